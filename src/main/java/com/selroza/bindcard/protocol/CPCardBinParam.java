/*
 * Card-bin query request. appId, payParam and token are sent as they are, while encrypt() rewrites
 * the card fields.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.RequestParam;
import com.jd.pay.quanotor.util.crypto.EncryptTool;

/**
 * 卡bin查询入参
 */
public class CPCardBinParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String token;
    public String cardNo;
    public String cardHolder;

    @Override
    public void encrypt() {
        // Replaces both values in place with their EncryptTool form. A second call would encrypt
        // the ciphertext again, so it must run only once per object.
        cardNo = EncryptTool.encryptStr(cardNo);
        cardHolder = EncryptTool.encryptStr(cardHolder);
    }
}
