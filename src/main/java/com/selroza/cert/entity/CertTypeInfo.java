/*
 * Certificate type code with its description, plus a static lookup that maps known codes to names.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 证件类型
 */
public class CertTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String certType;
    private String certTypeDesc;

    public String getCertType() {
        return certType;
    }

    public String getCertTypeDesc() {
        return certTypeDesc;
    }

    /**
     * 证件类型代码对应的名称，未知类型返回代码本身
     */
    public static String getCertTypeDescFromType(String certType) {
        // Comparing on the literal lets a null code fall through, so null is returned. Example: PA
        // gives 护照, and an unknown XX comes back as XX.
        if ("ID".equals(certType)) {
            return "身份证";
        } else if ("PA".equals(certType)) {
            return "护照";
        } else if ("HK".equals(certType)) {
            return "港澳通行证";
        } else if ("TW".equals(certType)) {
            return "台胞证";
        }
        return certType;
    }
}
