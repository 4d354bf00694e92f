/*
 * Response of authBindCard: page title, description, logo and the cert package's CertInfo flags.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 认证绑卡信息查询结果
 */
public class AuthBindCardResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String pageDesc;
    public String logoUrl;
    public CertInfo certInfo;
}
