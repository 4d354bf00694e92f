/*
 * Submits a newly entered card for authentication when the details screen asks for the risk check.
 * The card is parsed from the screen into the session and sent through payService.payWithAuth with
 * the session's tokens. On a result or an error, the callback writes the response and message into
 * the session and opens an SmsFragment with a ConfirmModel in full view. Events carrying a code
 * and message are instead shown on the current screen.
 */
package com.selroza.bindcard.ui.bind;

import android.text.TextUtils;

import com.jd.pay.quanotor.core.ui.ResultCallback;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.selroza.bindcard.entity.CPPayInfo;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.protocol.CPPayParamAuth;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.ui.presenter.ConfirmModel;
import com.selroza.bindcard.ui.presenter.ConfirmPresenter;
import com.selroza.bindcard.ui.presenter.SmsFragment;

import java.io.Serializable;

/**
 * 新卡信息提交 presenter
 */
public class NewCardPresenter extends BasePresenter {

    public NewCardPresenter(BindCardContract.Presenter view, BindCardSession bindData, CardInfoModel cardInfoModel) {
        super(view, bindData, cardInfoModel);
        // Repeats the base constructor's registration with the same object.
        view.setPresenter(this);
    }

    @Override
    public void checkRisk() {
        // Replaces the base risk validation: this presenter goes straight to authentication.
        submitAuth();
    }

    /**
     * 提交新卡鉴权
     */
    private void submitAuth() {
        // Stored in the session first; the pay parameter reads its bank card from there.
        bindState.bankCardInfo = view.parseCardInfo(cardInfoModel);

        CPPayParamAuth payParam = new CPPayParamAuth();
        payParam.bankCard = bindState.bankCardInfo.getPayParamBankCard();
        // The channel id is fixed for new cards; both tokens come from the session's bindParam,
        // which must be set.
        payParam.payChannelId = "JDP_ADD_NEWCARD";
        payParam.bizTokenKey = bindState.bindParam.bizTokenKey;
        payParam.token = bindState.bindParam.token;
        bindState.payService.payWithAuth(activity, payParam, new ResultCallback() {
            @Override
            public boolean isReady() {
                // Shows loading and returns true only while the screen is attached and the network
                // is up.
                if (view.isViewAdded() && activity.checkNetWork()) {

                    view.showLoading(null);
                    return true;
                }
                return false;
            }

            @Override
            public void reload() {
                view.hideLoading();
            }

            @Override
            public void onError(Object data, Serializable errorCode) {
                // The error code's text is the fallback message, and a CPPayResponse with
                // displayData overrides it: code "E1" with resultMsg "fail" leaves "fail".
                if (errorCode != null) {
                    bindState.resultMessage = errorCode.toString();
                }
                if (data != null && data instanceof CPPayResponse) {
                    bindState.payResponse = (CPPayResponse)data;
                    if (bindState.payResponse.displayData != null) {
                        bindState.resultMessage = bindState.payResponse.displayData.resultMsg;
                    }
                }
                // Even on error the flow continues to the SMS page exactly as in onResult; this
                // sets the flag that BasePresenter.start reads.
                bindState.setFullView(true);
                ConfirmModel confirmModel = ConfirmModel.create(bindState, CPPayInfo.getPayInfoWithDefaultPayChannel(bindState), bindState.payResponse);
                confirmModel.setUseFullView(true);
                SmsFragment smsFragment = SmsFragment.newInstance();
                new ConfirmPresenter(smsFragment, bindState, confirmModel);
                ((JDPayBindCardActivity)activity).startFragment(smsFragment, false);
            }

            @Override
            public void onEvent(String code, String msg, Object data) {
                if (view.isViewAdded()) {
                    // A message without a code comes as the code, with an empty msg.
                    String shown = TextUtils.isEmpty(msg) ? code : msg;
                    // Both branches pass data through; non-null data must be a ControlInfo for the
                    // cast.
                    if (data != null) {
                        view.showErrorWithControl(shown, (ControlInfo)data);
                    } else {
                        view.showErrorWithControl(shown, null);
                    }
                }
            }

            @Override
            public void onResult(Object data, Serializable message) {
                // Null data shows an error and stays here; a result that is not a CPPayResponse
                // keeps whatever payResponse the session already held.
                if (data == null) {
                    view.showErrorWithControl("数据错误", null);
                } else {
                    if (data instanceof CPPayResponse) {
                        bindState.payResponse = (CPPayResponse)data;
                        if (bindState.payResponse.displayData != null) {
                            bindState.resultMessage = bindState.payResponse.displayData.resultMsg;
                        }
                    }
                    bindState.setFullView(true);
                    ConfirmModel confirmModel = ConfirmModel.create(bindState, CPPayInfo.getPayInfoWithDefaultPayChannel(bindState), bindState.payResponse);
                    confirmModel.setUseFullView(true);
                    SmsFragment smsFragment = SmsFragment.newInstance();
                    new ConfirmPresenter(smsFragment, bindState, confirmModel);
                    ((JDPayBindCardActivity)activity).startFragment(smsFragment, false);
                }
            }

            @Override
            public void onErrorCode(int code, String exception, String msg) {
                // The exception text becomes the code, so with an empty msg it is what onEvent
                // shows; the int code is dropped.
                onEvent(exception, msg, null);
            }
        });
    }

    /**
     * These hooks stay empty, as in BasePresenter.
     */
    @Override
    public void cancelBind() {

    }

    @Override
    public void checkCertLevel() {

    }

    @Override
    public void showCvvInput(CPCVVInput cvvInput) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void showPhoneInput(CPPhoneInput phoneInput) {

    }
}
