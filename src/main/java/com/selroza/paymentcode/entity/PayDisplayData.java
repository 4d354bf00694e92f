/*
 * Display fields of a payment result, held inside PayDisplayData's parent PayResultData. The
 * encrypted result for one integrator is decrypted on demand with PayCodeConfigProvider.DES_KEY.
 */
package com.selroza.paymentcode.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.selroza.paymentcode.PayCodeConfigProvider;

import java.io.Serializable;

/**
 * 支付结果展示信息
 */
public class PayDisplayData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 交易摘要，同一笔交易不变
     */
    public String summary;
    /**
     * 加密的7fresh支付结果
     */
    private String sevenFreshPayResult;

    /**
     * 解密7fresh支付结果，没有或解析失败时返回null
     */
    public SevenFreshJDPayCodePayResultInfo decodeSevenFreshPayResultInfo() {
        if (TextUtils.isEmpty(sevenFreshPayResult)) {
            return null;
        }
        // Any failure in decryption or parsing yields null. Nothing is cached, so each call
        // decrypts again.
        try {
            String json = DesUtil.decrypt(sevenFreshPayResult, PayCodeConfigProvider.DES_KEY);
            return new Gson().fromJson(json, SevenFreshJDPayCodePayResultInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
