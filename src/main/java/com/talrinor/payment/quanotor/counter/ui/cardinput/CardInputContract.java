/*
 * Declares the two sides of the card number input screen: the presenter drives the view through
 * View2, and the view hands typed input and back presses to the Presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinput;

import com.jd.pay.quanotor.BasePresenter;
import com.jd.pay.quanotor.BaseView;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public interface CardInputContract {

    /**
     * The loading, added-state and setPresenter calls made on this view come from BaseView,
     * because View2 declares none of them.
     */
    interface View2 extends BaseView<CardInputContract.Presenter> {

        void showCardInfo(CardInputInfo cardInfo);

        void showVerifyError(String errorInfo, ControlInfo controlInfo);

        void bindNextButton();

        void initViews();

        void focusInvalidField();

        void clearCardNumber();

        void showCancelDialog();

        CPActivity getHostActivity();

        void showKeyboard();

        void bindHideKeyboardListener();
    }

    interface Presenter extends BasePresenter {

        void setCertNum(String certNum);

        void verifyCardInfo(String cardNumber, String fullName);

        void cancelPay();

        void setFullName(String fullName);

        boolean onBackPressed();

        void delayShowKeyboard();
    }
}
