/*
 * Response of the auth and confirmAuth calls, as registered in BindCardProtocols.
 * finishPay(CPPayResponse) in JDPayBindCardActivity reads nextStep and displayData to decide
 * whether to return pay-password guide data instead of a pay status.
 */
package com.selroza.bindcard.entity;

/**
 * 鉴权/确认支付接口的返回数据
 */
public class CPPayResponse extends ResultData {

    private static final long serialVersionUID = 1L;

    /**
     * 下一步
     */
    public String nextStep;
    /**
     * 短信签名结果，确认时回传
     */
    public String signResult;
    /**
     * 收不到短信时的重新绑卡方式：CHECKMOBILE 或 MODIFYCARDINFO
     */
    private String reBindCardType;

    public DisplayData displayData;

    public String getReBindCardType() {
        return reBindCardType;
    }
}
