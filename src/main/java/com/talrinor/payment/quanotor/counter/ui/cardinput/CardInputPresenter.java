/*
 * Drives the card input screen. start fills the view from CardInputInfo, the setters keep typed
 * values in its cert control, and verifyCardInfo sends the card number, name and channel token
 * through CounterApi. On success it stores the result and token on the shared CounterHost and
 * opens CardInfoFragment with its own presenter; failures go back to the view as a toast or a
 * control dialog. The activity is taken from the view in start, so the calls that use it need
 * start to have run.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinput;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CardInputControl;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoParam;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

public class CardInputPresenter implements CardInputContract.Presenter {

    protected final CardInputContract.View2 view;
    protected final CounterHost host;
    protected final CardInputInfo cardInfo;
    /**
     * Null until start takes it from the view; cancelPay, onBackPressed and verifyCard read it.
     */
    protected CPActivity activity;
    /**
     * Replaced by each call to delayShowKeyboard.
     */
    private CountDownTimer delayTimer = null;

    /**
     * Registers itself with the view at once, so the view already has a presenter when start
     * runs.
     */
    public CardInputPresenter(CardInputContract.View2 view,
                              CounterHost host,
                              CardInputInfo cardInfo) {
        this.view = view;
        this.host = host;
        this.cardInfo = cardInfo;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        activity = view.getHostActivity();
        view.initViews();
        view.showCardInfo(cardInfo);
        view.bindNextButton();
        // Drops the result of any earlier verification each time the screen starts; onSuccess sets
        // it again.
        host.bankCardResult = null;
        if (host.needClearCardNo) {
            view.clearCardNumber();
            // Reset so the clear happens only once.
            host.needClearCardNo = false;
        }
        view.focusInvalidField();
        view.bindHideKeyboardListener();
    }

    @Override
    public void setCertNum(String newCardNumber) {
        cardInfo.getCertInfo().setCertNum(newCardNumber);
    }


    @Override
    public void verifyCardInfo(String cardNumber, String fullName) {
        CardInputControl cardInputControl = cardInfo.getCertInfo();
        cardInputControl.setCertNum(cardNumber);
        cardInputControl.setFullName(fullName);
        CPOrderPayParam orderPayParam = host.getOrderPayParam();
        if (orderPayParam != null) {
            orderPayParam.encryptCardNo = cardInputControl.getEncryptCardNo();
            verifyCard(orderPayParam, cardNumber, fullName, cardInfo.getToken());
        }
    }


    @Override
    public void cancelPay() {
        host.payStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) activity).querySessionUserInfo(null,null);
    }

    @Override
    public void setFullName(String fullName) {
        cardInfo.getCertInfo().setFullName(fullName);
    }

    /**
     * The cancel dialog appears only when the back stack is empty. Otherwise this returns false so
     * the stack can pop. Before start, activity is null and this also returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            view.showCancelDialog();
            return true;
        }
        return false;
    }

    private void verifyCard(final CPOrderPayParam param, final String cardNumber,
                            final String fullName, String token) {
        if (TextUtils.isEmpty(token)
                || TextUtils.isEmpty(cardNumber)
                || param == null) {
            MessageToast.makeText("数据错误").show();
            return;
        }
        CounterApi openVerifyApi = new CounterApi(activity);
        openVerifyApi.verifyCardInfo(param, cardNumber, fullName, token,
                new TypedResultHandler<BankCardResult, String, ControlInfo>() {
                    @Override
                    protected boolean onStart() {
                        // Returns false when the fragment is detached or checkNetWork fails;
                        // loading is shown only when it returns true.
                        if (view.isViewAdded()
                                && activity.checkNetWork()) {
                            view.showLoading(null);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected void onFinish() {
                        // Every callback checks isViewAdded, so a response that arrives after the
                        // fragment has left does not touch its views.
                        if (view.isViewAdded()) {
                            view.dismissLoading();
                        }
                    }

                    @Override
                    protected void onVerifyFailure(String msg, ControlInfo controlInfo) {
                        if (view.isViewAdded()) {
                            view.showVerifyError(msg, controlInfo);
                        }
                    }

                    @Override
                    protected void onInternalVerifyFailure(String msg) {
                        if (view.isViewAdded()) {
                            view.showVerifyError(msg, null);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, String msg, ControlInfo controlInfo) {
                        if (view.isViewAdded()) {
                            view.showVerifyError(msg, controlInfo);
                        }
                    }

                    @Override
                    protected void onSuccess(BankCardResult data, String msg, ControlInfo controlInfo) {
                        super.onSuccess(data, msg, controlInfo);

                        // Only data that passes BankCardResult.checkData moves on. The returned
                        // full name arrives encrypted and is decrypted in place before use.
                        if (view.isViewAdded() && BankCardResult.checkData(data)) {

                            BankCardInfo2 bankCardInfo = data.bankCardInfo;
                            CardInputControl certInfo = bankCardInfo.certInfo;
                            if (!TextUtils.isEmpty(certInfo.fullName)) {
                                certInfo.fullName = DesUtil.decrypt(certInfo.fullName, "<card-crypto-key>");
                            }
                            // The result, the channel id and the new token are stored on the
                            // shared host.
                            host.bankCardResult = data;
                            host.payChannelId = "JDP_ADD_NEWCARD";
                            host.payToken = data.token;

                            String title2 = activity.getString(R.string.counter_complete_bankcardinfo);
                            String nextText = activity.getResources().getString(R.string.next);
                            // The next screen gets the name and number typed here, along with the
                            // returned card info.
                            CardInfoParam cardInfoParam = new CardInfoParam( bankCardInfo,
                                    bankCardInfo.certInfo, fullName, cardNumber, title2, nextText);
                            // An invalid param opens nothing and shows no message.
                            if (CardInfoParam.checkData(cardInfoParam)) {
                                CardInfoFragment cardInfoFragment = CardInfoFragment.newInstance();
                                new CardInfoPresenter(cardInfoFragment, host, cardInfoParam);
                                activity.startFragment(cardInfoFragment);
                            }
                        }
                    }
                });
    }

    @Override
    public void delayShowKeyboard() {
        delayTimer = new CountDownTimer(500L, 500L) {

            @Override
            public void onFinish() {
                view.showKeyboard();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        delayTimer.start();

    }
}
