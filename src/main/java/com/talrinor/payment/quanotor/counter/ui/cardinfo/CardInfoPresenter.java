/*
 * Runs the card details step of a new-card payment. The constructor binds itself to the view, and
 * start fills the screen from the shared CardInfoParam and then wires it. The cert and phone
 * values typed here are written back into that param, so the screen refills from it. Submitting
 * reads the card from the view and sends it with the session key, pay id and token held in
 * CounterHost. A success hands the outcome to the host CounterActivity to end the cashier, while a
 * failure stays on this screen as an error.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Card info step of paying with a new card: fills the screen from the card found for the typed
 * number and pays through the new-card channel with the details typed here.
 */
public class CardInfoPresenter implements com.talrinor.payment.quanotor.counter.ui.cardinfo.contract.CardInfoPresenter {

    private final CardInfoFragment view;
    private final CounterHost host;
    /**
     * Shared with the screen: initView and buildCardInfo read it, and saveCertInfo and savePhone
     * write into it.
     */
    private final CardInfoParam param;

    public CardInfoPresenter(CardInfoFragment view, CounterHost host, CardInfoParam param) {
        this.view = view;
        this.host = host;
        this.param = param;
        // The view gets its presenter as soon as the presenter is built, so callers only need to
        // construct it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The fields are filled from param first, then the listeners are attached, and focus is
        // taken last.
        view.initView(param);
        view.initCardNumTipListener();
        view.initNextButtonListener();
        view.initHideKeyboardListener();
        view.focusFirstInput();
    }

    @Override
    public void onNameFocused() {
        view.showKeyboardForName();
    }

    /**
     * Another card number is typed on the card entry screen, which comes back cleared.
     */
    @Override
    public void onCardNumTipClick() {
        // Set before the pop, so the flag is already true when the card entry screen shows again.
        host.needClearCardNo = true;
        view.getHostActivity().backToFragment();
    }

    @Override
    public boolean handleBack() {
        // Always false, so a back press is never consumed here.
        return false;
    }

    /**
     * A control button is first offered to the screen; one that closes the cashier ends the
     * payment as cancelled.
     */
    @Override
    public void onControlAction(ControlInfo controlInfo, CheckErrorInfo button) {
        // A null button does nothing, and when handlePurpose returns true the view has already
        // acted on the link, so nothing else runs.
        if (button == null || view.handlePurpose(button.btnLink)) {
            return;
        }
        // A link that the view did not handle and that does not close the counter or the SDK is
        // ignored.
        if ((ControlInfo.CLOSE_COUNTER.equals(button.btnLink) || ControlInfo.CLOSE_SDK.equals(button.btnLink))) {
            ((CounterActivity) view.getHostActivity()).querySessionUserInfo("JDP_PAY_CANCEL", null);
        }
    }

    /**
     * Kept in the shown card's data, so the screen shows them again when it comes back.
     */
    @Override
    public void saveCertInfo(String certType, String certNum) {
        // The cert number goes to certNumMask when the input is masked and to certNum otherwise,
        // so each call changes only one of the two.
        param.getInputControl().defaultCertType = certType;
        if (param.getInputControl().isCertNumMask) {
            param.getInputControl().certNumMask = certNum;
        } else {
            param.getInputControl().certNum = certNum;
        }
    }

    @Override
    public void savePhone(String phone) {
        param.getBankCardInfo().telephone = phone;
    }

    @Override
    public void submit() {
        // Held final so that every callback uses the activity the request was started from.
        final CPActivity activity = view.getHostActivity();
        BankCardInfo2 card = view.buildCardInfo(param);
        new CounterApi(activity).payNewCard(host.orderPayParam.sessionKey, host.payId, host.payToken, card,
                new TypedResultHandler<PayResultData, String, ControlInfo>() {
                    @Override
                    protected boolean onStart() {
                        // Because of the && short-circuit, showNetProgress is only called while
                        // the fragment is still added.
                        return view.isFragmentAdded() && activity.showNetProgress(null);
                    }

                    // Every success ends the cashier through the session query. A null data passes
                    // null for both values, which keeps host.payStatus, while a status such as
                    // "JDP_PAY_SUCCESS" is stored and then checked with the server.
                    @Override
                    protected void onSuccess(PayResultData data, String message, ControlInfo control) {
                        ((CounterActivity) activity).querySessionUserInfo(data == null ? null : data.payStatus,
                                data == null ? null : data.errorCode);
                    }

                    @Override
                    protected void onFailure(int code, String message, ControlInfo control) {
                        // An error that arrives after the fragment is removed is dropped instead
                        // of being drawn on a detached screen.
                        if (view.isFragmentAdded()) {
                            view.showErrorInfo(message, control);
                        }
                    }

                    @Override
                    protected void onVerifyFailure(String message, ControlInfo control) {
                        if (view.isFragmentAdded()) {
                            view.showErrorInfo(message, control);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Takes down the progress that onStart showed.
                        activity.dismissProgress();
                    }
                });
    }
}
