/*
 * A pay result with its next step. Each check compares RESULT_NEST_STEP exactly, so a null or
 * differently cased value makes all three false.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 推送或轮询得到的支付结果，RESULT_NEST_STEP 为结果的下一步
 */
public class ResultPushInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String RESULT_NEST_STEP;
    public PayResultData payResultData;

    public boolean isPaySuccess() {
        return "FINISH".equals(RESULT_NEST_STEP);
    }

    /**
     * 需要校验支付密码
     */
    public boolean isPWDVerify() {
        return "NEEDCHECKPWD".equals(RESULT_NEST_STEP);
    }

    /**
     * 需要指纹验证
     */
    public boolean isINGERPRINTVerify() {
        return "NEEDCHECKFINGERPRINT".equals(RESULT_NEST_STEP);
    }
}
