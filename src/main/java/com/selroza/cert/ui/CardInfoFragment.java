/*
 * Collects bank card details for a certification flow and submits them for authorization. The view
 * is built once in onCreateView: initViews looks up the views, populateView configures each row
 * with the shared security keyboard and the next button, and the focus and scroll helpers finish
 * the setup. Typing a card number of 16 or 19 characters, or touching the phone field, sends a
 * card-number check whose answer reveals the bank name, expiry and CVV rows. Next either runs that
 * check first or, once the bank name row is shown, builds the authorization request. On success
 * that request stores its result on the shared CertUiData and opens CertSmsFragment, and the bank
 * name row's visibility is the state that ties these paths together.
 */
package com.selroza.cert.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.TipDialog;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.edit.TipContent;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.input.CPBankCardInput;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.jd.pay.quanotor.widget.input.CPValidDateInput;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.jd.pay.quanotor.widget.input.JDPCertNumInput;
import com.jd.pay.quanotor.widget.picker.ValidDatePicker;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.request.CertRequestTask;
import com.selroza.cert.entity.AuthVerifyResultData;
import com.selroza.cert.entity.BankCardReqVo;
import com.selroza.cert.entity.CertInfo;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.H5Url;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.VerifyCardNoResultData;
import com.selroza.cert.protocol.CPPayParamAuthParam;
import com.selroza.cert.protocol.VerifyCardNoyParam;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.selroza.cert.widget.input.JDPCertTypeInput;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;

/**
 * Holds every form view as a field that initViews fills once, so every setup method and listener
 * below assumes initViews has already run and must not be called before onCreateView.
 */
public class CardInfoFragment extends BaseFragment {

    /** 页面根布局 */
    private View rootView;

    /** 支付首页的背景内容布局View */
    private LinearLayout topView;

    /**
     * Found by the same id that initViews also passes to activity.setScrollView, so the activity
     * and this field refer to one scroll view.
     */
    private JDPayScrollView cardInfoScrollView;
    /** 内容详情布局 */
    private LinearLayout fullLayout;
    /** 输入的银行卡的卡片信息 */
    private BankCardReqVo bankCardReq;
    /** 标题栏 */
    private CPTitleBar titleBar;
    /** 下一步按钮 */
    private CPButton nextButton;
    /** 信用卡帮助 */
    private CPImageView cardNumTipImg;
    /** 信用卡有效日期提示 */
    private View validDateTipImg;
    /** 持卡人证件号输入框提示 */
    private View idCardTipImg;
    private CPXInput promotionInput;
    private LinearLayout promotionFrame;

    /**绑定新卡的信息 */
    private CertUiData certUiData = null;
    /** 校验银行卡号后，返回的数据 */
    private VerifyCardNoResultData verifyResult;

    /** 有效期布局 */
    private RelativeLayout validDateLayout;
    /** 绑卡流程中的安全键盘 */
    private CPSecurityKeyBoard keyboard;
    /**
     * Banner for the server's commonTip; setTipText hides it entirely when the tip is empty, and
     * initViews gives it a 26 by 26 pixel leading icon.
     */
    private TextView commonTipView;
    /** 银行卡卡名 */
    private CPXInput cardTypeInput;
    /** 信用卡卡号输入框整体布局 */
    private LinearLayout cardNumLayout;
    /** 绑卡流程中的信用卡卡号输入框 */
    private CPBankCardInput bankCardInput;
    /** 绑卡流程中的CVV输入框 */
    private LinearLayout cvvLayout;
    /**
     * CVV field inside cvvLayout; its text becomes cvv2 in submitCardInfo, and only a non-empty
     * value marks the request with isCVV.
     */
    private CPCVVInput cvvInput;
    /** 跳转到支持银行卡 */
    private CPTextView supportBankUrlText;
    /** 绑卡协议的文本 */
    private CPTextView protocolUrlText;
    /** 认证协议的文本 */
    private CPTextView bankProtocolUrlText;
    /**
     * Expiry field; submitCardInfo reads its year and month separately, and its text is written as
     * month/year either from a stored request or by the date picker.
     */
    private CPValidDateInput validDateInput;
    /** 绑卡流程中的持卡人输入框 */
    private CPNameInput nameInput;
    /** 持卡人输入框整体布局 */
    private LinearLayout nameLayout;
    /** 绑卡流程中的证件类型选择 */
    private LinearLayout certTypeLayout;
    /**
     * Configured only when setupCertType receives a CertInfo; populateView passes null, so on this
     * screen its row stays hidden.
     */
    private JDPCertTypeInput certTypeInput;
    /** 证件号输入框布局 */
    private RelativeLayout certLayout;
    /**
     * Certificate number field; it takes part in the focus order and the scroll chain, and is
     * handed to certTypeInput.setCertTypes together with the keyboard when types are editable.
     */
    private JDPCertNumInput certNumInput;
    /** 绑卡流程中的手机号输入框
     *
     */
    private CPPhoneInput phoneInput;

    /**
     * Creates the fragment with an empty argument bundle; its real input comes from uiData, which
     * onCreateView casts to CertUiData.
     */
    public static CardInfoFragment newInstance() {
        Bundle args = new Bundle();
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // uiData comes from BaseFragment and must already be a CertUiData when the view is
        // created, or this cast throws ClassCastException; the authVerifyResult it carries drives
        // the title, the tip and the protocol links.
        certUiData = (CertUiData) uiData;
        rootView = inflater.inflate(R.layout.jdpay_cert_cardinfo_fragment, container, false);
        initViews(certUiData.authVerifyResult);
        // Records the page-open event before the view is returned.
        JDPayBury.onEvent("3C");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void bindCardNumTipListener() {
        cardNumTipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Sets a click listener that submits the form; initViews later calls setOnClickListener again
     * on the same button, and because a View keeps only one click listener, the later one, which
     * also logs 3C05, is the one in effect.
     */
    public void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCardInfo();
            }
        });
    }

    /**
     * 校验银行卡号
     */
    private void verifyCardNo() {
        // The card number goes through EncryptTool before it is placed in the request and is sent
        // with the shared JDPCertParam.token; the answer arrives asynchronously in
        // requestVerifyCardNo's handler.
        VerifyCardNoyParam verifyCardNoyParam = new VerifyCardNoyParam();
        verifyCardNoyParam.cardNo = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());
        verifyCardNoyParam.token = JDPCertParam.token;
        requestVerifyCardNo(verifyCardNoyParam);
    }

    /**
     * Next works in two stages: while the bank name row is hidden, a press only verifies the card
     * number, and a successful check shows that row; a later press builds the authorization
     * request. If the number listener already verified the card successfully, the first press goes
     * straight to the second stage.
     */
    private void submitCardInfo() {
        if (!cardTypeInput.isShown()) {//卡类型未显示时先查卡
            //点击下一步时需要校验卡号是否可用
            verifyCardNo();
        } else {
            // A fresh BankCardReqVo is built on every submit, and its bank code, type and name
            // come from the last successful check stored in verifyResult.
            CPPayParamAuthParam bankCardRequestVo = new CPPayParamAuthParam();
            bankCardReq = new BankCardReqVo();
            bankCardReq.bankCardNum = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());

            if (verifyResult != null) {
                bankCardReq.bankCardType = verifyResult.bankCardType;
                bankCardReq.bankCodeEn = verifyResult.bankCodeEn;
                bankCardReq.bankName = verifyResult.bankName;
            }
            // isCVV is set true only when a CVV was typed; otherwise it is left untouched.
            bankCardReq.cvv2 = cvvInput.getText();
            if (!TextUtils.isEmpty(bankCardReq.cvv2)) {
                bankCardReq.isCVV = true;
            }

            bankCardReq.telephone = EncryptTool.encryptStr(phoneInput.getPhoneNumber());
            bankCardReq.validYear = validDateInput.getYear();
            bankCardReq.validMonth = validDateInput.getMonth();

            // defaultCreditId is copied only when certUiData holds user card info.
            if (certUiData.userCardInfo != null) {
                bankCardReq.defaultCreditId = certUiData.userCardInfo.defaultCreditId;
            }
            // isValidate depends on the year alone, so a month entered with an empty year does not
            // set it.
            if (!TextUtils.isEmpty(bankCardReq.validYear)) {
                bankCardReq.isValidate = true;
            }
            // This sendMsgType is replaced by submitAuth with a fixed value before the request is
            // sent.
            if (certUiData.authVerifyResult != null) {
                bankCardRequestVo.sendMsgType = certUiData.authVerifyResult.sendMsgType;
            }
            bankCardReq.certInfo = certUiData.certInfo;
            bankCardRequestVo.bankCard = bankCardReq;
            // The same request object is also kept on certUiData, so it stays reachable after this
            // fragment has submitted.
            certUiData.bankCardReq = bankCardReq;

            bankCardRequestVo.signData = "";
            bankCardRequestVo.token = JDPCertParam.token;
            submitAuth(bankCardRequestVo);
        }
    }

    /**
     * Every lookup goes through rootView, so this must run after inflation. After populateView,
     * focusFirstEmptyField picks the first editable row and setupParentScrolling wires the
     * auto-scroll, and the final next-button listener replaces the one set during populateView.
     */
    public void initViews(AuthVerifyResultData authVerifyResultData) {
        cardInfoScrollView = (JDPayScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview);
        fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
        topView = (LinearLayout) rootView.findViewById(R.id.top_view);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);
        commonTipView = (TextView) rootView.findViewById(R.id.jdpay_common_tip);
        // setCompoundDrawables draws a drawable with the bounds it already has, so setBounds must
        // come first or the icon would have empty bounds; the size is in pixels.
        Drawable drawable = CardInfoFragment.this.getResources().getDrawable(R.drawable.cert_tip);
        drawable.setBounds(0, 0, 26, 26);
        commonTipView.setCompoundDrawables(drawable, null, null, null);
        cardTypeInput = (CPXInput) rootView.findViewById(R.id.jdpay_input_cardtype);
        promotionFrame = (LinearLayout) rootView.findViewById(R.id.jdpay_promation_frame);
        promotionInput = (CPXInput) rootView.findViewById(R.id.jdpay_promation_txt);
        cardNumLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
        bankCardInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
        cardNumTipImg = (CPImageView) rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);
        validDateLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_valid_date_layout);
        validDateInput = (CPValidDateInput) rootView.findViewById(R.id.jdpay_input_validdata);
        validDateTipImg = rootView.findViewById(R.id.valid_date_tip_img);
        cvvInput = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
        cvvLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cvv);
        certTypeLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_certtype_layout);
        certTypeInput = (JDPCertTypeInput) rootView.findViewById(R.id.jdpay_input_certtype);
        certLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_input_cert_layout);
        certNumInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        idCardTipImg = rootView.findViewById(R.id.id_card_tip_img);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_input_name);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_name_layout);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);
        protocolUrlText = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        bankProtocolUrlText = (CPTextView) rootView.findViewById(R.id.jdpay_bank_protocol_url);
        activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
        supportBankUrlText = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
        activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
        populateView(authVerifyResultData);
        // 焦点定位到第一个待填项
        focusFirstEmptyField();
        setupParentScrolling();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("3C05");
                submitCardInfo();
            }
        });
    }

    /**
     * Configures the rows in a fixed order, keyboard first, because later setup methods register
     * their edits with it and setupCardInput shows it. It reads the bankCardReq field, which is
     * still null on first creation, so the bank name, expiry and CVV rows start hidden and the
     * card and phone fields start empty until a verification response refills the rows.
     */
    public void populateView(AuthVerifyResultData authVerifyResultData) {
        setupKeyboard();
        setNextText(getStringById(R.string.next));

        if (authVerifyResultData != null) {
            setupTitleBar(authVerifyResultData.title);
            setTipText(authVerifyResultData.commonTip);
        }

        setupCardInput(bankCardReq);
        setupBankName(bankCardReq);
        // A fresh CertInfo with isShowCardNo forced true keeps the card number row visible
        // regardless of server data.
        CertInfo certInfo = new CertInfo();
        certInfo.isShowCardNo = true;
        setupCardNumber(certInfo, bankCardReq);
        setupValidDate(bankCardReq);
        setupCvv(bankCardReq);
        // Passing null hides the certificate type row.
        setupCertType(null);
        setupPhone(bankCardReq);
        // The protocol links and the support-bank link are wired only when a verify result exists;
        // otherwise those views keep their layout defaults.
        if (certUiData.authVerifyResult != null) {
            setupProtocols(certUiData.authVerifyResult);
            setupSupportBankLink(certUiData.authVerifyResult.url);
        }

        bindCardNumTipListener();
        bindNextButton();
        focusCardNumber();

        // Tapping empty parts of the content area or the top view dismisses the security keyboard
        // if it is showing.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboard != null && keyboard.isShown()) {
                    keyboard.hide();
                }
            }
        });

        cardInfoScrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
            @Override
            public void onScroll(int n) {
            }
        });

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboard != null && keyboard.isShown()) {
                    keyboard.hide();
                }
            }
        });

    }


    /**
     * 处理错误提示信息或错误弹窗
     */
    public void showResultMessage(String msg, PayResultControl control) {
        // Three outcomes: a non-empty message with no control entries becomes a toast; any
        // non-empty controlList becomes a CheckErrorDialog shown by the activity, whatever the
        // message is; an empty message with no control entries shows nothing. For example, message
        // "x" with control null gives a toast.
        if (!TextUtils.isEmpty(msg) && (control == null || ListUtil.isEmpty(control.controlList))) {
            MessageToast.makeText(msg).show();
        } else if (control != null && !ListUtil.isEmpty(control.controlList)) {
            // The dialog's callbacks tie back to this form: showing it hides the keyboard, its
            // extra action clears the card number for re-entry, and a button click passes that
            // button's btnLink to the dialog.
            final CheckErrorDialog dialog = new CheckErrorDialog(activity);
            dialog.setListener(new CheckErrorDialog.CheckErrorListener() {

                @Override
                public void onErrorAction(CheckErrorInfo clickedInfo) {
                    dialog.handleMessage(clickedInfo.btnLink);
                }

                @Override
                public void onShow() {
                    keyboard.hide();
                }

                @Override
                public void onExtraClick() {
                    clearCardNumber();
                }

                @Override
                public void onDismiss() {
                }
            });
            //notify the parent activity to handle this event
            ((JDPayCertActivity) activity).showPayResult(msg, control, dialog);
        }
    }

    /**
     * Reports the page as not cancelable, and logs the event each time the base class asks.
     */
    @Override
    protected boolean isCancelable() {
        JDPayBury.onEvent("3C01");
        return false;
    }

    private void setTipText(String str) {
        // An empty tip uses GONE rather than INVISIBLE, so the banner takes no space.
        if (TextUtils.isEmpty(str)) {
            commonTipView.setVisibility(View.GONE);
        } else {
            commonTipView.setText(str);
            commonTipView.setVisibility(View.VISIBLE);
        }
    }

    private void setNextText(String str) {
        nextButton.setText(str);
    }

    /**
     * The keyboard's finish key acts as Next only while the button is enabled, so finishing on a
     * form that leaves the button disabled does nothing.
     */
    private void setupKeyboard() {
        keyboard.init(activity);
        keyboard.setNeedAnim(false);
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    /**
     * Empties the edit directly, puts focus back on the card field and opens the security keyboard
     * on it; the error dialog's extra action uses this.
     */
    public void clearCardNumber() {
        bankCardInput.getEdit().setText("");
        bankCardInput.requestFocus();
        keyboard.show(bankCardInput.getEdit());
    }

    /**
     * Each link is hidden when its display name is empty. When shown, a tap opens BrowserActivity
     * with the URL under the "url" extra, and the tap does nothing if the URL is empty while the
     * name is present; only the first link logs 3C04.
     */
    private void setupProtocols(final AuthVerifyResultData data) {
        //绑卡协议设置
        if (TextUtils.isEmpty(data.protocolName)) {
            protocolUrlText.setVisibility(View.GONE);
        } else {
            protocolUrlText.setText(data.protocolName);
            protocolUrlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("3C04");
                    if (!TextUtils.isEmpty(data.protocolUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", data.protocolUrl);
                        intent.setClass(activity, BrowserActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        //收银台绑卡认证协议设置
        if (TextUtils.isEmpty(data.bankProtocolName)) {
            bankProtocolUrlText.setVisibility(View.GONE);
        } else {
            bankProtocolUrlText.setText(data.bankProtocolName);
            bankProtocolUrlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.bankProtocolURL)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", data.bankProtocolURL);
                        intent.setClass(activity, BrowserActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 手机号设置
     */
    private void setupPhone(BankCardReqVo bankCardReq) {
        // setOriginMobile receives the stored telephone even when it is empty, while the visible
        // text is set only for a non-empty value. The phone field is always shown, uses the
        // numeric security keyboard and is observed by the next button.
        if (bankCardReq != null) {
            phoneInput.setOriginMobile(bankCardReq.telephone);
            if (!TextUtils.isEmpty(bankCardReq.telephone)) {
                phoneInput.setText(bankCardReq.telephone);
            }
        }
        phoneInput.setTextChangeListener(phoneListener);
        phoneInput.setShowTipStatus(true);
        phoneInput.setDialogTipEnable(true);
        phoneInput.setVisibility(View.VISIBLE);
        keyboard.registerEdit(phoneInput.getEdit(), KeyboardKind.Type.NUMBER);
        nextButton.observer(phoneInput);
    }

    /**
     * 证件类型设置，证件号验证设置
     */
    private void setupCertType(CertInfo certInfo) {
        // Three states: no CertInfo, or isShowCertType false, hides the row; isEditCertType false
        // shows the default type but disables the input; otherwise the list, the default type, the
        // keyboard and certNumInput go to setCertTypes. setCertTypeStr runs before the branch, so
        // even a hidden row receives the default type.
        if (certInfo == null) {
            certTypeLayout.setVisibility(View.GONE);
        } else {
            certTypeInput.setCertTypeStr(certInfo.defaultCertType);

            if (!certInfo.isShowCertType) {
                certTypeLayout.setVisibility(View.GONE);
            } else if (!certInfo.isEditCertType) {
                certTypeInput.setEnabled(false);
            } else {
                certTypeInput.setCertTypes(certInfo.certTypeList, certInfo.defaultCertType, keyboard, certNumInput);
            }
        }
    }

    /**
     * 绑卡流程中的CVV输入框设置
     */
    private void setupCvv(BankCardReqVo bankCardReqVo) {
        //验证信用卡输入信息接口响应isCVV或者isValidate为ture时信用卡有效期验证和CVV验证输入框才显示
        if (bankCardReqVo == null || bankCardReqVo.bankCardType == null || !bankCardReqVo.isCVV) {
            cvvLayout.setVisibility(View.GONE);
        } else {
            // Shown only for a non-null request with a non-null bankCardType and isCVV true;
            // verification responses copy bankCardType, so a response with isCVV set but no card
            // type keeps the row hidden.
            cvvLayout.setVisibility(View.VISIBLE);
            JDPayBury.onEvent("3C06");
            cvvInput.setTextColor(this.activity.getResources().getColor(R.color.status_bar_bg));
            cvvInput.setShowTipStatus(true);
            cvvInput.setDialogTipEnable(true);
            // When the input has an edit, that edit is registered with the numeric keyboard; cvv2
            // is written into the input only in the other branch, when getEdit returns null.
            if (cvvInput.getEdit() != null) {
                keyboard.registerEdit(cvvInput.getEdit(), KeyboardKind.Type.NUMBER);
            } else if (bankCardReqVo.cvv2 != null){
                cvvInput.setText(bankCardReqVo.cvv2);
            }
            nextButton.observer(cvvInput);
        }
    }

    /**
     * 绑卡流程中的信用卡有效期输入框的设置
     */
    private void setupValidDate(BankCardReqVo bankCardReqVo) {
        //验证信用卡输入信息接口响应isCVV或者isValidate为ture时信用卡有效期验证和CVV验证输入框才显示
        if (bankCardReqVo == null || !bankCardReqVo.isValidate) {
            validDateLayout.setVisibility(View.GONE);
        } else {
            // Shown only when the request says isValidate. A stored month is shown as validMonth
            // and validYear joined by a slash, and a new ValidDatePicker is bound to the edit each
            // time the row is shown.
            validDateLayout.setVisibility(View.VISIBLE);
            JDPayBury.onEvent("3C07");
            validDateInput.setDialogTipEnable(true);
            nextButton.observer(validDateInput);
            validDateInput.setTextChangeListener(validDateListener);
            if (!TextUtils.isEmpty(bankCardReqVo.validMonth)) {
                validDateInput.setText(bankCardReqVo.validMonth + "/" + bankCardReqVo.validYear);
            }
            // The picker reports through datePickerListener, whose onDatePicked writes the
            // month/year text and whose onDismiss moves focus to the CVV field.
            ValidDatePicker datePicker = new ValidDatePicker(activity, datePickerListener);
            datePicker.bindEdit(validDateInput.getEdit());
            validDateInput.setTextColor(this.activity.getResources().getColor(R.color.status_bar_bg));
            validDateTipImg.setVisibility(View.VISIBLE);
            // The tip icon opens a TipDialog with the expiry title and icon resources.
            validDateTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_validate;
                    tipContent.iconResId = R.drawable.quanotor_tip_icon_validate;
                    new TipDialog(CardInfoFragment.this.activity, tipContent).show();
                }
            });
        }
    }

    /**
     * 绑卡流程中的信用卡卡号输入框的设置
     */
    private void setupCardNumber(CertInfo certInfo, BankCardReqVo bankCardReqVo) {
        // The listener and the observer are attached even when the row ends up hidden. When
        // isShowCardNo is set, the text comes from bankCardNumMask if isBankCardMask is set,
        // otherwise from bankCardNum as stored.
        bankCardInput.setTextChangeListener(bankCardListener);
        nextButton.observer(bankCardInput);

        if (certInfo != null && certInfo.isShowCardNo) {
            if (bankCardReqVo != null) {
                if (certInfo.isBankCardMask) {
                    bankCardInput.setText(bankCardReqVo.bankCardNumMask);
                } else {
                    bankCardInput.setText(bankCardReqVo.bankCardNum);
                }
            }
            bankCardInput.setKeyText((activity.getResources()).getString(R.string.jdpay_counter_card_num_key));
            // The help icon is visible only when the card number is editable.
            if (certInfo.isEditCardNo) {
                cardNumTipImg.setVisibility(View.VISIBLE);
            } else {
                cardNumTipImg.setVisibility(View.GONE);
            }

            bankCardInput.setTextColor(this.activity.getResources().getColor(R.color.status_bar_bg));
        } else {
            cardNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑卡流程中的信用卡卡名输入框的设置
     */
    private void setupBankName(BankCardReqVo bankCardReqVo) {
        // A null request hides the bank name row, which is how an emptied card number resets it;
        // otherwise the row shows bankName read-only. The row's visibility is the flag that
        // submitCardInfo and the phone listener check to tell whether a card check has succeeded.
        if (bankCardReqVo == null ) {
            cardTypeInput.setVisibility(View.GONE);
        } else {
            cardTypeInput.setVisibility(View.VISIBLE);
            cardTypeInput.setText(bankCardReqVo.bankName);
            cardTypeInput.setEnabled(false);
            cardTypeInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
        }
    }

    /**
     * 绑卡流程中的信用卡支持银行设置
     */
    private void setupSupportBankLink(final H5Url h5Url) {
        // Opens the page from h5Url.supportBankUrl in BrowserActivity, with the link disabled
        // around the startActivity call.
        supportBankUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportBankUrlText.isEnabled();
                supportBankUrlText.setEnabled(false);
                Intent intent = new Intent();
                intent.putExtra("url", h5Url.supportBankUrl);
                intent.setClass(activity, BrowserActivity.class);
                activity.startActivity(intent);
                supportBankUrlText.setEnabled(true);
            }
        });
    }

    /**
     * 设置TitleBar
     */
    private void setupTitleBar(String title) {
        // Sets the title text and a back arrow that hands off to the activity's back handling,
        // then registers the bar with the activity.
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);

    }

    /**
     * 绑卡流程中的信用输入框设置
     */
    private void setupCardInput(BankCardReqVo bankCardReqVo) {
        // A stored bankCardNum goes through DesUtil.decrypt before it is shown. The input is
        // forced enabled, which the first branch of focusFirstEmptyField checks, and the keyboard
        // opens on it right away.
        bankCardInput.setHint(activity.getResources().getString(R.string.jdpay_input_hint_cardinput));
        if (bankCardReqVo != null && !TextUtils.isEmpty(bankCardReqVo.bankCardNum)) {
            bankCardInput.getEdit().setText(DesUtil.decrypt(bankCardReqVo.bankCardNum, "GU/lQAsAme"));
        }
        nextButton.observer(bankCardInput);

        bankCardInput.setEnabled(true);
        bankCardInput.setTextColor(this.activity.getResources().getColor(R.color.status_bar_bg));
        keyboard.registerEdit(bankCardInput.getEdit(), KeyboardKind.Type.NUMBER);
        keyboard.show(bankCardInput.getEdit());//展示键盘
    }

    public void focusCardNumber() {
        bankCardInput.requestFocus();
    }


    /**
     * 设置ScrollView的滚动
     */
    private void setupParentScrolling() {
        // Chains each input to the row after it: when validDateInput asks its parent to scroll,
        // the activity scrolls to the CVV row, and so on down to the next button, so the following
        // field comes into view.
        setScrollTarget(validDateInput, cvvLayout);
        setScrollTarget(cvvInput, certLayout);
        setScrollTarget(certNumInput, phoneInput);
        setScrollTarget(phoneInput, nextButton);
    }

    /**
     * A null input is skipped, so a row that findViewById did not find does not break the chain.
     */
    private void setScrollTarget(CPXInput input, final View view) {
        if (input != null) {
            input.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {

                @Override
                public void process() {
                    activity.scrollToView(view);
                }
            });
        }
    }

    /**
     * 焦点定位到第一个待填项
     * 逻辑层级：信用卡号 ->有效期 ->校验码
     */
    public void focusFirstEmptyField() {
        // After the CVV row the order continues with certificate number, name and phone. The first
        // row that is visible and enabled wins, each branch logs its own event, and only the phone
        // branch also opens the keyboard.
        if (cardNumLayout.getVisibility() == View.VISIBLE && bankCardInput.getVisibility() == View.VISIBLE && bankCardInput.isEnabled()) {
            bankCardInput.requestFocus();
            JDPayBury.onEvent("3C02");
        } else if (validDateLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE && validDateInput.getVisibility() == View.VISIBLE && validDateInput.isEnabled()) {
            if (validDateInput.getEdit() != null) {
                validDateInput.getEdit().requestFocus();
            }
            JDPayBury.onEvent("3C07");
        } else if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
            cvvInput.requestFocus();
            JDPayBury.onEvent("3C06");
        } else if (certLayout.getVisibility() == View.VISIBLE && certNumInput.getVisibility() == View.VISIBLE && certNumInput.isEnabled()) {
            certNumInput.requestFocus();
        } else if (nameLayout.getVisibility() == View.VISIBLE && nameInput.getVisibility() == View.VISIBLE && nameInput.isEnabled()) {
            nameInput.requestFocus();
        } else if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            keyboard.show(phoneInput.getEdit());
            JDPayBury.onEvent("3C03");
        }
    }

    /**
     * Resolves through the host activity, so it is valid only while the fragment is attached.
     */
    public String getStringById(int id) {
        return this.activity.getResources().getString(id);
    }

    /**
     * 信用卡信息校验监听
     */
    private final TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int state, int start, int end) { }

        @Override
        public void onTextChanged(CharSequence s, int state, int start, int end) {
            // The fourth TextWatcher argument is the number of characters just inserted, so this
            // verifies when exactly 16 or 19 characters arrive in one edit, such as a paste. It
            // resets the dependent rows when a change inserts nothing, which includes any
            // deletion.
            if (end == 16 || end == 19) {
                VerifyCardNoyParam verifyCardNoyParam = new VerifyCardNoyParam();
                verifyCardNoyParam.cardNo = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());
                verifyCardNoyParam.token = JDPCertParam.token;
                requestVerifyCardNo(verifyCardNoyParam);
            } else if (end == 0) {
                setupBankName(null);
                setupValidDate(null);
                setupCvv(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * 手机号码输入监听
     */
    private CPXInput.TextChangeListener phoneListener = new CPXInput.TextChangeListener() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String changeContent) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String inputContent) {
            // Typing in the phone field re-verifies the card when a card number exists and either
            // count is 1 or the bank name row is still hidden; while the row is hidden, every
            // change sends a request.
            if (!TextUtils.isEmpty(bankCardInput.getBankCardNumber()) && (count == 1 || !cardTypeInput.isShown())) {
                verifyCardNo();
            }
        }

        @Override
        public void onAfterTextChanged(Editable s, String s2) {

        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String changeContent) {
            // A focus change in either direction re-verifies only while the bank name row is
            // hidden, and then logs 3C03.
            if (!TextUtils.isEmpty(bankCardInput.getBankCardNumber()) && !cardTypeInput.isShown()) {
                //点击下一步时需要校验卡号是否可用
                VerifyCardNoyParam verifyCardNoyParam = new VerifyCardNoyParam();
                verifyCardNoyParam.cardNo = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());
                verifyCardNoyParam.token = JDPCertParam.token;
                requestVerifyCardNo(verifyCardNoyParam);
            }
            JDPayBury.onEvent("3C03");
        }
    };

    /**
     * 信用卡输入监听
     */
    private CPXInput.TextChangeListener bankCardListener = new CPXInput.TextChangeListener() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String changeContent) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String inputContent) {
            // Decides by the length of the number from getBankCardNumber, not by the raw edit
            // text: 16 or 19 characters send a check, other non-zero lengths such as 17 or 18 do
            // nothing, and 0 hides the bank name, expiry and CVV rows by passing null. A request
            // goes out on reaching 16, so typing on to 19 sends two.
            String cardNumber = bankCardInput.getBankCardNumber();
            int length = cardNumber == null ? 0 : cardNumber.length();
            if (length == 16 || length == 19) {
                VerifyCardNoyParam verifyCardNoyParam = new VerifyCardNoyParam();
                verifyCardNoyParam.cardNo = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());
                verifyCardNoyParam.token = JDPCertParam.token;
                requestVerifyCardNo(verifyCardNoyParam);
            } else if (length == 0) {
                setupBankName(null);
                setupValidDate(null);
                setupCvv(null);
            }
        }

        @Override
        public void onAfterTextChanged(Editable s, String strings) {
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String changeContent) {
            //点击下一步时需要校验卡号是否可用
            VerifyCardNoyParam verifyCardNoyParam = new VerifyCardNoyParam();
            // Verifies on every focus change, whether gaining or losing focus, regardless of the
            // current length, including an empty number.
            verifyCardNoyParam.cardNo = EncryptTool.encryptStr(bankCardInput.getBankCardNumber());
            verifyCardNoyParam.token = JDPCertParam.token;
            requestVerifyCardNo(verifyCardNoyParam);

            JDPayBury.onEvent("3C02");
        }
    };

    /**
     * 持卡人证件号码输入监听
     */
    private CPXInput.TextChangeListener idCardTipListener = new CPXInput.TextChangeListener() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String changeContent) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String inputContent) {
        }

        @Override
        public void onAfterTextChanged(Editable s, String inputContext) {
            if (TextUtils.isEmpty(inputContext)) {
                if (idCardTipImg.getVisibility() != View.GONE) {
                    idCardTipImg.setVisibility(View.VISIBLE);
                }
            } else {
                // Any non-empty certificate number hides the tip image.
                idCardTipImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String changeContent) {
            // On a focus change the tip image shows only while the certificate number is empty.
            if (TextUtils.isEmpty(changeContent)) {
                idCardTipImg.setVisibility(View.VISIBLE);
            } else {
                idCardTipImg.setVisibility(View.GONE);
            }
        }
    };

    /**
     *绑卡流程中的信用卡有效期输入监听
     */
    private CPXInput.TextChangeListener validDateListener = new CPXInput.TextChangeListener() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String changeContent) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String inputContent) {
            // All three callbacks apply the same rule: clear the right-side icon, and show the tip
            // image only while the expiry text is empty.
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(inputContent)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAfterTextChanged(Editable s, String inputContext) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(inputContext)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String changeContent) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(changeContent)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }
            JDPayBury.onEvent("3C07");
        }
    };

    /**
     * 绑卡流程中的信用卡有效期选择监听
     */
    private ValidDatePicker.OnDatePickListener datePickerListener = new ValidDatePicker.OnDatePickListener() {

        @Override
        public boolean onDateChanged(int year, int month) {
            return false;
        }

        @Override
        public void onInit(ValidDatePicker picker) {
        }

        @Override
        public void onDismiss() {
            // Closing the picker moves focus straight to the CVV field, the row that follows
            // expiry in focusFirstEmptyField's order.
            cvvInput.requestFocus();
            JDPayBury.onEvent("3C07");
        }

        @Override
        public void onDatePicked(int year, int month) {
            String yearStr = String.valueOf(year);
            String monthStr = String.valueOf(month);
            // Builds month/year text: a four-digit year keeps only its last two digits and a
            // one-digit month gains a leading zero, so month 3 becomes "03"; a year of two or
            // fewer digits and a two-digit month pass unchanged.
            if (yearStr.length() > 2) {
                yearStr = yearStr.substring(2);
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }

            validDateInput.setText(monthStr + "/" + yearStr);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onShow() {

        }
    };

    /**
     * 校验银行卡号，并按结果刷新卡名、有效期和CVV输入框
     */
    private void requestVerifyCardNo(VerifyCardNoyParam validYry) {
        // Sends the check through CertRequestTask; onStart returns the activity's network check
        // and onFinish dismisses progress. Success goes to handleResult, which first lets the base
        // class process the data.
        new CertRequestTask(activity).verifyCardNo(validYry, new ResultHandler() {

            @Override
            protected void onSuccess(Object data, String message) {
                this.handleResult((VerifyCardNoResultData) data, message);
            }

            @Override
            protected boolean onStart() {
                return activity.checkNetWork();
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            @Override
            protected void onVerifyFailure(String errCode) {
                super.onVerifyFailure(errCode);
            }

            @Override
            protected void onFailure(int errorCode, String s) {
                super.onFailure(errorCode, s);
            }

            protected void handleResult(VerifyCardNoResultData data, String message) {
                super.onSuccess(data, message);
                // A null payload changes no rows and shows no message.
                if (data != null) {
                    if (data.resultCtrl != null) {//验证卡号出错的提示信息处理
                        showResultMessage(message, data.resultCtrl);
                    } else {
                        // A clean response becomes verifyResult, which submitCardInfo later reads
                        // for the bank code, type and name. A new BankCardReqVo carrying only the
                        // bank fields and the isValidate and isCVV flags rebuilds the three
                        // dependent rows, and since it has no month, the expiry text is not
                        // prefilled from it.
                        verifyResult = data;
                        BankCardReqVo bankCardReqVo = new BankCardReqVo();
                        bankCardReqVo.bankCodeEn = data.bankCodeEn;
                        bankCardReqVo.bankCardType = data.bankCardType;
                        bankCardReqVo.bankName = data.bankName;
                        bankCardReqVo.isValidate = data.isValidate;
                        bankCardReqVo.isCVV = data.isCVV;
                        setupBankName(bankCardReqVo);
                        setupValidDate(bankCardReqVo);
                        setupCvv(bankCardReqVo);
                    }
                }
            }
        });
    }

    /**
     * 提交认证
     */
    private void submitAuth(CPPayParamAuthParam bankCardRequestVo) {
        // Replaces whatever sendMsgType submitCardInfo copied, so every request carries this
        // constant.
        bankCardRequestVo.sendMsgType = "AUTHBINDCARD";
        new CertRequestTask(activity).payParamAuth(bankCardRequestVo, new TypedResultHandler() {

            @Override
            protected boolean onStart() {
                // Shows the progress indicator, and its return value is what onStart reports.
                return showProgress(null);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            // A verification failure passes errCode as the message text to showResultMessage, so
            // it becomes a toast when the control list is empty and a dialog when it has entries.
            protected void handleVerifyFailure(String errCode, PayResultControl errMessage) {
                super.onVerifyFailure(errCode, errMessage);
                showResultMessage(errCode, errMessage);
            }

            @Override
            protected void onVerifyFailure(Object errCode, Object errMessage) {
                handleVerifyFailure((String) errCode, (PayResultControl) errMessage);
            }

            @Override
            protected void onInternalVerifyFailure(String message) {

            }

            @Override
            protected void onFailure(int errorCode, Object o, Object o2) {
                handleFailure(errorCode, (String) o, (PayResultControl) o2);
            }

            // Any other failure lets the base class handle it, then shows errMessage as a toast.
            protected void handleFailure(int errorCode, String errMessage, PayResultControl control) {
                super.onFailure(errorCode, errMessage, control);
                MessageToast.makeText(errMessage).show();
            }

            protected void handleSuccess(PayResultData data, String errMessage, PayResultControl control) {
                super.onSuccess(data, errMessage, control);
                // A null result only shows a toast and stays on this page.
                if (data == null) {
                    MessageToast.makeText("数据错误").show();
                } else {
                    // The display title is replaced with the one from certUiData.authResult, so
                    // that object must be set whenever displayData is present.
                    if (data.displayData != null) {
                        data.displayData.title = certUiData.authResult.title;
                    }
                    // Stores the result, marks payment enabled, resets payStep to 0 and then
                    // starts CertSmsFragment through the activity.
                    certUiData.payResult = data;
                    certUiData.payEnabled = true;
                    certUiData.payStep = 0;
                    CertSmsFragment certSmsFragment = new CertSmsFragment();
                    activity.startFragment(certSmsFragment);
                }
            }

            @Override
            protected void onSuccess(Object o, Object message, Object control) {
                handleSuccess((PayResultData) o, (String) message, (PayResultControl) control);
            }
        });
    }

}
