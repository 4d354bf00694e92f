/*
 * Identity data of the person being verified, with show and edit flags for each field.
 * AuthBindCardResultData, AuthVerifyResultData and BankCardReqVo use it. Unlike the bindcard
 * CertInfo, it has no masked-value fields and uses isShowCertNum and isEditCertNum for the number.
 */
package com.selroza.cert.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 认证人证件信息及各项的显示、编辑控制
 */
public class CertInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fullName;
    public boolean isNameMask;
    public boolean isEditNameMask;
    public boolean isEditFullName;
    public boolean isShowCertInfo;
    /**
     * 认证级别
     */
    public String certlevel;

    public String certType;
    public String defaultCertType;
    public List<CertTypeInfo> certTypeList;
    public boolean isShowCertType;
    public boolean isEditCertType;

    public String certNum;
    public boolean isShowCertNum;
    public boolean isEditCertNum;

    public boolean isShowCardNo;
    public boolean isBankCardMask;
    public boolean isEditCardNo;
}
