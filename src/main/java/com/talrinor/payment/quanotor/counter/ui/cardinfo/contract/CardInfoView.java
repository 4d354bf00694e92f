/*
 * Sets out what the card info presenter can do with its screen. It hands over the CardInfoParam to
 * fill, asks for listeners and focus, and reads the typed card back with buildCardInfo. Network
 * callbacks check isFragmentAdded before showing errors. getHostActivity gives the activity used
 * for requests, progress and navigation.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo.contract;

import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoParam;

/**
 * The card info screen of the cashier, filled and read by its presenter.
 */
public interface CardInfoView {

    void setPresenter(CardInfoPresenter presenter);

    void initView(CardInfoParam param);

    void focusFirstInput();

    void showKeyboardForName();

    void initCardNumTipListener();

    void initNextButtonListener();

    void initHideKeyboardListener();

    void reload();

    /**
     * Returns true when the screen dealt with the purpose itself.
     */
    boolean handlePurpose(String purpose);

    /**
     * The card details typed or changed on the screen, to be sent.
     */
    BankCardInfo2 buildCardInfo(CardInfoParam param);

    BaseFragment getFragment();

    void showErrorInfo(String message, ControlInfo controlInfo);

    boolean isFragmentAdded();

    CPActivity getHostActivity();
}
