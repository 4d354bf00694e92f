/*
 * Response of the cert queryUserInfo call: the next step, page text and the accounts, with
 * defaultUserInfo naming the one selected by default.
 */
package com.selroza.cert.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 账户信息查询结果
 */
public class QueryResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nextStep;
    public String title;
    public String commonTip;
    /**
     * 默认选中的账户
     */
    public String defaultUserInfo;
    public List<UserCardInfo> userCardInfos;
}
