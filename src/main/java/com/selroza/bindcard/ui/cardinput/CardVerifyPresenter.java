/*
 * Checks a typed card number and holder name with the card-bin service and, when the reply passes,
 * opens the card-details page. submitCardInfo needs the session's bind result and bind param, and
 * sends the tokens with the card data. While the screen is attached, every failure kind is routed
 * to view.showError. On success it builds a CardInfoModel and starts a CardInfoFragment driven by
 * a NewCardPresenter, whose checkRisk then submits authentication.
 */
package com.selroza.bindcard.ui.cardinput;

import android.text.TextUtils;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.CPCardBinInfo;
import com.selroza.bindcard.entity.CertInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.entity.JDPBindCardResultData;
import com.selroza.bindcard.protocol.JDPVerifyCardBinParam;
import com.selroza.bindcard.request.BindCardService;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.ui.bind.CardInfoFragment;
import com.selroza.bindcard.ui.bind.CardInfoModel;
import com.selroza.bindcard.ui.bind.NewCardPresenter;
import com.talrinor.maframe.TypedResultHandler;

/**
 * 校验卡号，通过后进入卡信息页面
 */
public class CardVerifyPresenter extends CardInputPresenter {
    public CardVerifyPresenter(BindCardContract.View2 view, BindCardSession bindData, BindCardParams params) {
        super(view, bindData, params);
        view.setPresenter(this);
    }

    @Override
    public void submitCardInfo(final String cardNo, final String cardHolder) {
        JDPBindCardResultData bindResult = bindData.bindResult;
        JDPBindCardParam params = bindData.bindParam;
        // bindResult is only checked here, never read further; if either value is missing, the
        // request stops with a toast.
        if (bindResult == null || params == null) {
            MessageToast.makeText("数据错误").show();
            return;
        }
        // 校验银行卡
        JDPVerifyCardBinParam verifyParam = new JDPVerifyCardBinParam();
        verifyParam.setCardHolder(cardHolder);
        verifyParam.setCardNo(cardNo);
        verifyParam.token = params.token;
        verifyParam.setBizTokenKey(params.bizTokenKey);
        BindCardService service = new BindCardService(view.getHostActivity());
        service.verifyCardBin(verifyParam, new TypedResultHandler<CPCardBinInfo, String, ControlInfo>() {

            @Override
            protected boolean onStart() {
                // Returns true, after showing loading, only while the screen is attached and the
                // network is up.
                if (view.isViewAdded() && activity.checkNetWork()) {
                    view.showLoading(null);
                    return true;
                }
                return false;
            }

            @Override
            protected void onSuccess(CPCardBinInfo data, String msg, ControlInfo controlInfo) {
                handleSuccess(data, msg, controlInfo);
            }

            @Override
            protected void onVerifyFailure(String msg, ControlInfo controlInfo) {
                // All failure callbacks end in view.showError; onFailure's int code is ignored.
                showError(msg, controlInfo);
            }

            @Override
            protected void onInternalVerifyFailure(String exception) {
                if (view.isViewAdded()) {
                    view.showError(exception, null);
                }
            }

            @Override
            protected void onFinish() {
                // Loading is hidden only if the screen is still attached.
                if (view.isViewAdded()) {
                    view.hideLoading();
                }
            }

            @Override
            protected void onFailure(int code, String msg, ControlInfo controlInfo) {
                showErrorCode(code, msg, controlInfo);
            }

            protected void showErrorCode(int code, String msg, ControlInfo controlInfo) {
                if (view.isViewAdded()) {
                    view.showError(msg, controlInfo);
                }
            }

            protected void showError(String msg, ControlInfo controlInfo) {
                if (view.isViewAdded()) {
                    view.showError(msg, controlInfo);
                }
            }

            protected void handleSuccess(CPCardBinInfo data, String msg, com.selroza.bindcard.entity.ControlInfo controlInfo) {
                // Runs the base handler's onSuccess before the custom handling.
                super.onSuccess(data, msg, controlInfo);
                // 当返回ResultCtrl进行错误提示
                if (data != null && data.resultCtrl != null) {
                    // The page is not opened in this case, although the call succeeded.
                    view.showError(msg, data.resultCtrl);
                } else {
                    if (data != null && TextUtils.isEmpty(data.token)) {
                        // An empty token in the reply is replaced by the session's bind token.
                        data.token = bindData.bindParam.token;
                    }
                    // A detached screen or data failing checkData ends here with nothing shown.
                    if (!view.isViewAdded() || !CPCardBinInfo.checkData(data)) {
                        return;
                    }
                    BankCardInfo bankCardInfo = data.bankCardInfo;
                    CertInfo certInfo = bankCardInfo.certInfo;
                    if (!TextUtils.isEmpty(certInfo.fullName)) {
                        // Decrypted in place on the reply's CertInfo, before the model is built
                        // from it.
                        certInfo.fullName = DesUtil.decrypt(certInfo.fullName, "GU/lQAsAme");
                    }
                    String title = activity.getString(R.string.counter_complete_bankcardinfo);
                    String buttonText = activity.getResources().getString(R.string.next);
                    // Holder and number are the user's inputs captured by submitCardInfo, not
                    // reply values; the same CertInfo goes in twice, and the model constructor may
                    // decrypt its certNum too.
                    final CardInfoModel cardInfoModel = new CardInfoModel(bankCardInfo, bankCardInfo.certInfo, cardHolder, cardNo, title, buttonText);
                    // isValid toasts and logs on failure itself, so a false result needs no
                    // further handling.
                    if (CardInfoModel.isValid(cardInfoModel)) {
                        CardInfoFragment cardInfoFragment = CardInfoFragment.newInstance();
                        // The constructor binds the presenter to the fragment through
                        // setPresenter; the object is not kept here.
                        new NewCardPresenter(cardInfoFragment, bindData, cardInfoModel);
                        activity.startFragment(cardInfoFragment);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // The cancel status is in the session before finishWithResult runs; returning true marks
        // the back press handled.
        bindData.payStatus = "JDP_PAY_CANCEL";
        ((JDPayBindCardActivity)activity).finishWithResult(null, null);
        return true;
    }

    @Override
    public void checkCertLevel() {
        String certLevel = params.getCertInfo().certlevel;

        if (TextUtils.isEmpty(certLevel)) {
            return;
        }

        if (!"1".equals(certLevel)) {
        }
    }

    @Override
    public void onSupportBankClicked() {
        //Do nothing
    }

    @Override
    public void bindNameInput(CPNameInput nameInput) {

    }
}
