/*
 * verifyCardBin request. Its card fields can only be set through setters, and they hold plain
 * values until encrypt() runs.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.RequestParam;
import com.jd.pay.quanotor.util.crypto.EncryptTool;

/**
 * 校验卡号入参
 */
public class JDPVerifyCardBinParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    private String bizTokenKey;
    private String cardNo;
    private String cardHolder;

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public void encrypt() {
        // Overwrites the values from setCardNo and setCardHolder with EncryptTool output, and
        // leaves bizTokenKey and token untouched. A repeated call would encrypt twice.
        cardNo = EncryptTool.encryptStr(cardNo);
        cardHolder = EncryptTool.encryptStr(cardHolder);
    }
}
