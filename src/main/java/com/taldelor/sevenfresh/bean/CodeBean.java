/*
 * Holds three strings: code, codeUrl and code2Url. Nothing checks their content or whether the
 * URLs are well formed, and any of them may be null.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class CodeBean implements Serializable {
    private String code;
    private String codeUrl;
    private String code2Url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getCode2Url() {
        return code2Url;
    }

    public void setCode2Url(String code2Url) {
        this.code2Url = code2Url;
    }
}
