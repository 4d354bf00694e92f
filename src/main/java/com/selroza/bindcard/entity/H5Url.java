/*
 * Holds the help, supported-bank and password-change page addresses that JDPBindCardResultData
 * carries as url.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 页面用到的H5地址
 */
public class H5Url implements Serializable {

    private static final long serialVersionUID = 1L;

    public String helpUrl;
    public String supportBankUrl;
    public String modifyPwdUrl;
}
