/*
 * Response of authVerify: page text, SMS type, two protocol name and link pairs, URLs, updated
 * CertInfo, and a resultCtrl holding a message and buttons.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 证件信息校验结果
 */
public class AuthVerifyResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String commonTip;
    public String sendMsgType;
    public String protocolName;
    public String protocolUrl;
    public String bankProtocolName;
    public String bankProtocolURL;
    public H5Url url;
    public CertInfo certInfo;
    public PayResultControl resultCtrl;
}
