/*
 * Sets out what the card info screen reports to its presenter: focus and taps, cert and phone
 * values to keep, back presses, control buttons and submission. The presenter decides what each of
 * these leads to.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo.contract;

import com.jd.pay.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/**
 * What the card info screen hands on: taps, typed values kept across pages, back and submit.
 */
public interface CardInfoPresenter extends BasePresenter {

    void onNameFocused();

    void onCardNumTipClick();

    /**
     * Returns true when the back press was consumed.
     */
    boolean handleBack();

    void onControlAction(ControlInfo controlInfo, CheckErrorInfo button);

    void saveCertInfo(String certType, String certNum);

    void savePhone(String phone);

    void submit();
}
