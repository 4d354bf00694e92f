/*
 * Defines the contract between the SMS check-code screen and its presenter. SmsPresenter
 * implements Presenter and SmsFragment implements View2. The presenter pushes layout mode, order
 * data, countdown and loading state into the view through View2. The view sends user actions back
 * through the Presenter methods.
 */
package com.selroza.bindcard.ui.presenter;

import com.jd.pay.quanotor.BasePresenter;
import com.jd.pay.quanotor.BaseView;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;

public interface SmsContract {

    interface Presenter extends BasePresenter {

        /**
         * 重绑逻辑处理
         */
        void showRebindDialog();


        /**
         * 取消支付逻辑处理
         */
        void cancelPay();


        /**
         * 判断是半屏还是全屏验证码输入框
         */
        boolean isFullView();

        /**
         * The names do not match their callers: SmsFragment calls onResume when the check-code
         * view is clicked and onPause when the submit button is clicked, not from lifecycle
         * callbacks.
         */
        void onResume();
        void onPause();
        void onMessage(String msg);

        /**
         * Called from the control dialog's error action, with the same ControlInfo that was passed
         * to showControlDialog.
         */
        void onButtonClick(ControlInfo info, CheckErrorInfo checkErrorInfo);
    }

    interface View2 extends BaseView<Presenter> {

        /**
         * If controlInfo is null or has an empty control list, SmsFragment only shows errorMessage
         * as a toast.
         */
        void showControlDialog(String errorMessage, ControlInfo controlInfo);

        String getStringById(int id);

        void initViews(boolean isFullView);

        CPActivity getPayActivity();

        BaseFragment getPayFragment();

        void bindListeners();

        void setLogoUrl(String replace);

        void startCountdown();

        String getCheckCode();

        void disableSubmit();

        void enableSubmit();

        void setCheckCodeHint(String titleName);

        void clearCheckCode();

        void hideKeyboard();

        void stopCountdown();

        void setShouldPay(String shouldPay);

        void setPayDesc(String admin);

        void setDiscountDesc(String discountDesc);

        void setAmount(String onlinePayMoneyText);

        void setPayText(String text);

        boolean isKeyboardShown();

        void dismissLoadingDelayed();

        void showMessage(String message);

        void hideLoadingView();
    }
}
