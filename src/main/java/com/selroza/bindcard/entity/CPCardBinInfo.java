/*
 * Holds a card-bin lookup result, made of card info, a token and UI control info, with a static
 * check that these fields are present.
 */
package com.selroza.bindcard.entity;

import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.MessageToast;

import java.io.Serializable;

/**
 * 卡bin信息
 */
public class CPCardBinInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    public BankCardInfo bankCardInfo;
    public String token;
    public ControlInfo resultCtrl;

    /**
     * Returns false and shows a toast when the object, its card info, the cert info or the token
     * is null. Otherwise it returns true.
     */
    public static boolean checkData(CPCardBinInfo cardBinInfo) {

        boolean result = true;
        if (cardBinInfo == null || cardBinInfo.bankCardInfo == null || cardBinInfo.bankCardInfo.certInfo == null || cardBinInfo.token == null) {

            MessageToast.makeText("数据错误").show();
            PayLogger.log(PayLogger.TAG, "CPCardBinInfo is null");
            result = false;
        }

        return result;
    }
}
