/*
 * Drives the bind-card details screen through the BindCardContract.Presenter it holds as view. The
 * constructor registers with that view, and start() takes the host activity, fills the screen,
 * resets session state and copies the business type into the pay info. checkRisk may start an
 * asynchronous risk validation. Its completion callback and a three-second timer both post to a
 * Handler that clears waitingRisk, and riskToken keeps the data from a successful call. Hooks left
 * empty here are for subclasses to override.
 */
package com.selroza.bindcard.ui.bind;

import android.os.Handler;
import android.os.Message;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.SmsCodeParser;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.selroza.bindcard.entity.CPPayChannel;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.ui.BindCardSession;

public class BasePresenter implements BindCardContract.View2 {

    protected final BindCardContract.Presenter view;
    protected final BindCardSession bindState;
    protected final CardInfoModel cardInfoModel;

    /**
     * Null until start() runs; runRiskValidation and subclasses read it, so they must not run
     * before start().
     */
    protected CPActivity activity;

    /**
     * Holds the encrypted data from the last successful risk call; a failed call empties it.
     */
    private String riskToken = "";
    private Message message = new Message();
    /**
     * Set by runRiskValidation and cleared by whichever success, error or timeout message arrives
     * first; later messages find it false and change nothing.
     */
    private boolean waitingRisk = true; // waiting for the risk result
    /**
     * Bound to the looper of the thread that constructs the presenter; the timer's what 3 falls to
     * the default branch.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // fetch risk token success
                    if (waitingRisk) {
                        waitingRisk = false;
                    }
                    break;
                case 2: // fetch risk token happened error
                    if (waitingRisk) {
                        waitingRisk = false;
                    }
                    break;
                default: // risk timeout
                    if (waitingRisk) {
                        waitingRisk = false;
                    }
                    break;
            }
        }
    };

    public BasePresenter(BindCardContract.Presenter view, BindCardSession bindState, CardInfoModel cardInfoModel) {
        this.view = view;
        this.bindState = bindState;
        this.cardInfoModel = cardInfoModel;
        // Registers before start() so the view can call back; a subclass constructor may repeat
        // this with the same object.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Taken first because the rest of the presenter reads activity.
        activity = view.getHostActivity();

        view.showCardInfo(cardInfoModel);
        view.setTipClickListener();
        view.setNextClickListener();

        // 清除银行卡信息
        bindState.bankCardInfo = null;

        // The full-view flag is one-shot: when set it is cleared and the page stays; when unset
        // the page is closed through finishPage.
        if (bindState.isFullView()) { // for full view
            bindState.setFullView(false);
        } else { // not full view, for half view
            view.finishPage();
        }

        // Copied only when a pay config exists and the type is non-empty by SmsCodeParser.isEmpty.
        if (bindState.getPayConfig() != null && !SmsCodeParser.isEmpty(bindState.getBusinessType())) {
            cardInfoModel.getPayInfo().setBusinessTypeToPayParam(bindState.getBusinessType());
        }
    }

    @Override
    public void showCvvInput(CPCVVInput cvvInput) {

    }

    @Override
    public void showPhoneInput(CPPhoneInput phoneInput) {

    }

    @Override
    public void cancelBind() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void checkRisk() {
        // Runs only for a default channel flagged needTdSigned; a null channel skips it silently.
        CPPayChannel cpPayChannel = getDefaultPayChannel();
        if (cpPayChannel != null && cpPayChannel.needTdSigned) { // 需要风控
            // 获取风控信息
            runRiskValidation("TDSDK_TYPE_NOTHING_PAYWAY");
        }
    }

    @Override
    public void checkCertLevel() {

    }

    @Override
    public void updateCertInfo(String certType, String certNum) {
        // Writes into the model's CertInfo; the mask field receives the same plain number as
        // certNum.
        this.cardInfoModel.getCertInfo().defaultCertType = certType;
        this.cardInfoModel.getCertInfo().certNum = certNum;
        this.cardInfoModel.getCertInfo().certNumMask = certNum;
    }

    @Override
    public void updatePhone(String phoneNum) {
        // Only the card's telephone changes; getPhone and isPhoneChanged keep using the number
        // captured when the model was built.
        this.cardInfoModel.getBankCardInfo().telephone = phoneNum;
    }

    /**
     * 执行风控校验
     *
     * @param businessType
     */
    private synchronized void runRiskValidation(String businessType) {
        // Reset before the timer and the call start, so the first of them to report clears it.
        waitingRisk = true;
        try {
            // notice risk delay, after 3 seconds
            final long delayMillis = 3000;
            // After 3000 ms this sends what 3; it is never removed, so it still fires after an
            // early answer but then finds waitingRisk false.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }, delayMillis);
            // The callback's parameter named message hides the field, hence
            // BasePresenter.this.message; resultCode 0 stores the string as riskToken and sends
            // what 1, any other code empties it and sends what 2.
            CPActivity.mJDTDRiskService.payRiskValidationWithData(activity, activity.getString(R.string.app_name), "", "TDSDK_TYPE_NOTHING_PAYWAY", new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String message) {
                    if (resultCode == 0) {
                        riskToken = message;
                        BasePresenter.this.message = new Message();
                        BasePresenter.this.message.what = 1;
                        handler.sendMessage(BasePresenter.this.message);
                    } else {
                        riskToken = "";
                        BasePresenter.this.message = new Message();
                        BasePresenter.this.message.what = 2;
                        handler.sendMessage(BasePresenter.this.message);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged; waitingRisk stays true until the timer fires, if it was
            // posted.
            PayLogger.error(PayLogger.TAG, "riskException:" + e.getMessage());
        }
    }

    private CPPayChannel getDefaultPayChannel() {
        if (bindState != null && bindState.payService != null && bindState.getPayConfig() != null && bindState.getPayConfig().payChannelList != null) {
            return bindState.getPayConfig().getPayChannel(bindState.payChannelIndex);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        popFragment();
    }

    @Override
    public boolean popFragment() {
        // Returns false and changes nothing when the host reports the last fragment; onBackPressed
        // ignores the result.
        if (view.getHostActivity().isLastFragment()) {
            return false;
        }
        // Removes the container in a committed transaction, then pops the back stack synchronously
        // before returning.
        view.getHostActivity().getSupportFragmentManager().beginTransaction().remove(view.getFragmentContainer()).commit();
        view.getHostActivity().getSupportFragmentManager().popBackStackImmediate();

        return true;
    }

    @Override
    public void showControlInfo(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // Hands the button action to ControlInfo with the shown fragment, error details, session
        // and the model's pay info.
        controlInfo.onButtonClick(view.getFragmentContainer(), checkErrorInfo, bindState, cardInfoModel.getPayInfo());
    }
}
