/*
 * Start state of the card info screen. The constructor keeps the lookup's card and entry controls,
 * the typed name and number and the texts, and snapshots the cert number and phone those objects
 * hold at that moment. checkData decides whether the screen has enough to start. The two change
 * checks compare later edits against the snapshots.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.CardInputControl;

import java.io.Serializable;

/**
 * What the card info screen starts from: the card the server found for the typed number, what
 * may be shown and edited, the typed name and number, and the screen's texts. The cert number
 * and phone the server sent are kept as the originals that edits are told from.
 */
public class CardInfoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BankCardInfo2 bankCardInfo;
    private final CardInputControl inputControl;
    private final String fullName;
    private final String bankCardNum;
    private final String title;
    private final String buttonText;
    /**
     * Copied at construction, so changes to inputControl.certNum afterwards do not move it.
     */
    private final String originCertNum;
    private final String originMobile;

    public CardInfoParam(BankCardInfo2 bankCardInfo, CardInputControl inputControl, String fullName,
                         String bankCardNum, String title, String buttonText) {
        this.bankCardInfo = bankCardInfo;
        this.inputControl = inputControl;
        this.fullName = fullName;
        this.bankCardNum = bankCardNum;
        this.title = title;
        this.buttonText = buttonText;
        // A missing control or card gives a null original instead of throwing, and checkData
        // rejects such a param anyway.
        this.originCertNum = inputControl == null ? null : inputControl.certNum;
        this.originMobile = bankCardInfo == null ? null : bankCardInfo.telephone;
    }

    public static boolean checkData(CardInfoParam param) {
        // Checks only the card and the controls; fullName, the card number and the texts may still
        // be null.
        return param != null && param.bankCardInfo != null && param.inputControl != null;
    }

    public BankCardInfo2 getBankCardInfo() {
        return bankCardInfo;
    }

    public CardInputControl getInputControl() {
        return inputControl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getOriginCertNum() {
        return originCertNum;
    }

    public String getOriginMobile() {
        return originMobile;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so null against a null original is unchanged,
     * while "" against a null original counts as changed; original "1101" and input "1101" give
     * false.
     */
    public boolean isCertNumChanged(String certNum) {
        return !TextUtils.equals(certNum, originCertNum);
    }

    /**
     * Same rule as isCertNumChanged, applied to the phone that bankCardInfo held at construction.
     */
    public boolean isPhoneChanged(String phone) {
        return !TextUtils.equals(phone, originMobile);
    }
}
