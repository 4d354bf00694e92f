/*
 * Drives the card input page and submits the entered card to a card-bin lookup. start rebuilds the
 * page from BindCardParams and the shared BindCardSession each time the fragment resumes, and the
 * view's inputs are saved into the params' CertInfo. On a valid lookup result, the session takes
 * the result, bind type and token, and a CardInfoFragment with its own presenter is started. A
 * back press on an empty back stack opens a cancel dialog, and cancelling sets a cancel status
 * before calling the host activity's finishPay.
 */
package com.selroza.bindcard.ui.cardinput;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.CPCardBinInfo;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.CertInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.selroza.bindcard.request.BindCardService;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.ui.bind.BasePresenter;
import com.selroza.bindcard.ui.bind.CardInfoFragment;
import com.selroza.bindcard.ui.bind.CardInfoModel;
import com.talrinor.maframe.TypedResultHandler;

public class CardInputPresenter implements BindCardContract.Presenter {


    /**
     * Assigned in start, not in the constructor. Later methods that use it rely on start having
     * run.
     */
    protected CPActivity activity;
    protected final BindCardContract.View2 view;
    protected final BindCardParams params;
    protected final BindCardSession bindData;

    /**
     * Holds the most recent delayed-keyboard timer. Each call to showKeyboardDelayed replaces it.
     */
    private CountDownTimer keyboardTimer= null;

    /**
     * Registers itself with the view right away, so the view has its presenter before the fragment
     * resumes and calls start.
     */
    public CardInputPresenter(BindCardContract.View2 view, BindCardSession bindData,
                              BindCardParams params) {
        this.view = view;
        this.bindData = bindData;
        this.params = params;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Fetched first because the later network, dialog and navigation steps in this class use
        // this activity.
        activity = view.getHostActivity();
        view.initViews();
        view.showPage(params);
        view.bindNextButton();
        // Drops any card-bin result from an earlier attempt, so a rebuilt page starts without one.
        bindData.cardBinInfo = null;

        /*
         * 清空卡号必须放在view.showPage之后，因为那里会设置卡号是否可编辑
         */
        if (bindData.needClearCardInfo) {
            view.clearCardNumber();
            // Reset so the card is cleared only once, not on every later resume.
            bindData.needClearCardInfo = false;
        }

        // Focus is set last, after any clearing, so it checks the final field contents.
        view.focusInput();
    }

    @Override
    public void showKeyboardDelayed() {

        // Uses a single 500 ms interval, so onFinish runs once about half a second after start and
        // then opens the keyboard.
        keyboardTimer =
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        view.showKeyboard();
                    }
                };
        keyboardTimer.start();
    }

    /**
     * 保存用户输入的银行卡号
     */
    @Override
    public void setCardNumber(String cardNum) {
        // Writes into the CertInfo held by params. showPage reads it back when the page is
        // rebuilt.
        CertInfo certInfo = params.getCertInfo();
        certInfo.setEncryptCardNo(cardNum);
    }

    /**
     * 保存用户输入的姓名
     */
    @Override
    public void setFullName(String name) {
        CertInfo certInfo = params.getCertInfo();
        certInfo.setFullName(name);
    }

    /**
     * 绑定姓名输入框
     */
    @Override
    public void bindNameInput(CPNameInput name) {
    }

    @Override
    public void checkCertLevel() {
        CertInfo certInfo = params.getCertInfo();
        String certLevel = certInfo.certlevel;
        if (TextUtils.isEmpty(certLevel)
                || !"1".equals(certLevel)) {
        }
    }

    @Override
    public void onSupportBankClicked() {
    }

    /**
     * 提交银行卡，姓名信息
     */
    @Override
    public void submitCardInfo(String cardNum, String fullName) {
        // Stores the submitted values first. The card number is then copied into the session's
        // order parameters before the lookup.
        CertInfo certInfo = params.getCertInfo();
        certInfo.setEncryptCardNo(cardNum);
        certInfo.setFullName(fullName);
        CPOrderPayParam orderPayParam = bindData.getOrderPayParam();
        orderPayParam.encryptCardNo = certInfo.getEncryptCardNo();
        // The token comes from params, not from the session.
        bindCard(orderPayParam, cardNum, fullName ,params.getToken());
    }

    /**
     * 取消绑卡流程
     */
    @Override
    public void cancelPayment() {
        // Sets the cancel status on the shared session, then calls finishPay with no result and no
        // message.
        bindData.payStatus = "JDP_PAY_CANCEL";
        ((JDPayBindCardActivity) activity).finishPay((CPPayResultInfo) null, (String) null);
    }

    /**
     * 点击物理返回键
     */
    @Override
    public boolean handleBackPressed() {

        boolean handle = false;

        // The back press is consumed and the cancel dialog shown only when no fragment is on the
        // back stack. Otherwise false is returned and the back press is left to the caller.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {

            handle = true;
            view.showCancelDialog();
        }

        return handle;
    }

    private void bindCard(CPOrderPayParam orderPayParam, final String cardNo, final String realName, String token) {

        // An empty token, card number or name, or a missing order parameter, stops here with a
        // toast and no request.
        if(TextUtils.isEmpty(token)||TextUtils.isEmpty(cardNo)||TextUtils.isEmpty(realName)||orderPayParam == null){
            MessageToast.makeText("数据错误").show();
            return;
        }

        BindCardService service = new BindCardService(activity);

        service.queryCardBin(orderPayParam, cardNo, realName, token, new TypedResultHandler<CPCardBinInfo, String, ControlInfo>() {

            @Override
            protected boolean onStart() {
                // Reports true and shows the loading indicator only when the view is still
                // attached and the network check passes.
                boolean flag = false;
                if(view.isViewAdded()){
                    if(activity.checkNetWork()){
                        flag = true;
                        view.showLoading(null);
                    }

                }

                return flag;
            }

            @Override
            protected void onFinish() {
                if(view.isViewAdded()){
                    view.hideLoading();
                }

            }

            @Override
            protected void onSuccess(CPCardBinInfo cardBinInfo, String message, ControlInfo controlInfo) {
                super.onSuccess(cardBinInfo, message, controlInfo);
                // Every callback checks isViewAdded, because the response can arrive after the
                // fragment has left the screen.
                if(view.isViewAdded()){
                    handleSuccess(cardBinInfo, message, controlInfo);
                }

            }

            @Override
            protected void onInternalVerifyFailure(String message) {
                if(view.isViewAdded()){
                    view.showError(message, null);
                }
            }

            @Override
            protected void onFailure(int code, String message, ControlInfo controlInfo) {
                if(view.isViewAdded()){
                    view.showError(message, controlInfo);
                }
            }

            @Override
            protected void onVerifyFailure(String message, ControlInfo controlInfo) {
                if(view.isViewAdded()){
                    view.showError(message, controlInfo);
                }

            }

            protected void handleSuccess(CPCardBinInfo cardBinInfo, String message, ControlInfo controlInfo) {
                // Skipped when checkData rejects the result, which leaves the page unchanged with
                // no message.
                if (CPCardBinInfo.checkData(cardBinInfo)) {
                    BankCardInfo bankCardInfo = cardBinInfo.bankCardInfo;
                    //解密姓名
                    CertInfo certInfo = bankCardInfo.certInfo;
                    if (!TextUtils.isEmpty(certInfo.fullName)) {
                        // Decrypts the returned name in place on the result object, before it is
                        // stored in the session and passed to CardInfoModel.
                        certInfo.fullName = DesUtil.decrypt(certInfo.fullName, "DES_KEY_PLACEHOLDER");
                    }
                    bindData.cardBinInfo = cardBinInfo;
                    bindData.bindType = "JDP_ADD_NEWCARD";
                    // 保存token
                    bindData.token = cardBinInfo.token;
                    // 进入下一步
                    String title = activity.getString(R.string.counter_complete_bankcardinfo);
                    String nextButton = activity.getResources().getString(R.string.next);
                    // Uses the name and card number as they were submitted, not the values from
                    // the result.
                    CardInfoModel model = new CardInfoModel(bankCardInfo, bankCardInfo.certInfo, realName, cardNo,
                            title, nextButton);
                    if (CardInfoModel.isValid(model)) {
                        CardInfoFragment fragment = CardInfoFragment.newInstance();
                        // The new presenter is not kept here. The fragment is started right after
                        // the presenter is built around it.
                        new BasePresenter(fragment, bindData, model);
                        activity.startFragment(fragment);
                    }
                }
            }
        });

    }
}
