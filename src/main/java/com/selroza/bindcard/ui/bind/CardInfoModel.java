/*
 * Holds what the card-details screen shows and compares against: the card, its certificate data,
 * holder, number, labels, and baselines for certificate number and phone. These baselines are
 * taken once, at construction. isValid gates a model before a screen is opened for it, and the
 * is...Changed methods tell whether user input differs from the baselines.
 */
package com.selroza.bindcard.ui.bind;

import android.text.TextUtils;

import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.CPPayInfo;
import com.selroza.bindcard.entity.CertInfo;

/**
 * 卡信息加载Model
 */
public class CardInfoModel {
    private BankCardInfo bankCardInfo;
    private CertInfo certInfo;
    private String title;
    private String buttonText;
    private String cardHolder;
    private String cardNo;

    private String certNumMask;
    private String phone;
    /**
     * A fresh CPPayInfo per model; BasePresenter.start writes the business type into it.
     */
    private CPPayInfo payInfo = new CPPayInfo();

    /**
     * Both bankCardInfo and certInfo are dereferenced, so neither may be null.
     */
    public CardInfoModel(BankCardInfo bankCardInfo, CertInfo certInfo, String cardHolder, String cardNo, String title, String buttonText) {
        this.bankCardInfo = bankCardInfo;
        this.certInfo = certInfo;
        this.cardHolder = cardHolder;
        this.cardNo = cardNo;

        this.title = title;
        this.buttonText = buttonText;


        this.phone = bankCardInfo.telephone;
        // A server-masked number becomes the baseline. Otherwise a non-empty certNum is decrypted
        // with DesUtil in place, altering the caller's CertInfo, and the plain value becomes the
        // baseline. With neither, certNumMask stays null.
        if (certInfo.isCertNumMask) {
            certNumMask = certInfo.certNumMask;
        } else if(!TextUtils.isEmpty(certInfo.certNum)) {
            certInfo.certNum = DesUtil.decrypt(certInfo.certNum, "GU/lQAsAme");
            certNumMask = certInfo.certNum;
        }
    }

    public static boolean isValid(CardInfoModel model) {
        if (model == null) {
            MessageToast.makeText("数据错误").show();
            PayLogger.error(PayLogger.TAG, "CardInfoModel is null");
            return false;
        } else {

            BankCardInfo bankCardInfo = model.getBankCardInfo();
            // Checks the card's own certInfo, not the certInfo field; both failure paths toast and
            // log the same text.
            if (bankCardInfo != null && bankCardInfo.certInfo != null && !ListUtil.isEmpty(bankCardInfo.certInfo.certTypeList)
                    && !TextUtils.isEmpty(bankCardInfo.certInfo.defaultCertType)) {

                return true;
            } else {
                PayLogger.error(PayLogger.TAG, "CardInfoModel is null");
                MessageToast.makeText("数据错误").show();
                return false;
            }
        }
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getCertNumMask() {
        return certNumMask;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isCertNumChanged(String certNum) {
        // Null or empty input always counts as changed. For example, baseline "1234" with input
        // "1234" gives false, with "" gives true, and a null baseline makes every input changed.
        if (!TextUtils.isEmpty(certNum) && certNum.equals(certNumMask) ) {
            return false;
        }
        return true;
    }

    public boolean isPhoneChanged(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.equals(this.phone) ) {
            return false;
        }
        return true;
    }

    public CPPayInfo getPayInfo() {
        return payInfo;
    }
}
