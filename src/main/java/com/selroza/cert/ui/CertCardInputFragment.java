/*
 * Shows the certificate entry screen of a certification flow. It fills the certificate type, name
 * and certificate-number inputs from the auth result held in the shared flow state, and sets up a
 * secure keyboard whose finish key presses the next button. On submit, the entries are encrypted
 * twice: a DesUtil copy is kept locally so a later bindCardInfo can refill the form, and an
 * EncryptTool copy is sent in an auth-verify request. A successful result carrying certificate
 * info is stored in the flow state and opens CardInfoFragment; failures show a toast or a
 * check-error dialog. onCreateView must run first, because it assigns flowState and rootView,
 * which every other method uses.
 */
package com.selroza.cert.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.input.CPBankCardInput;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.jd.pay.quanotor.widget.input.JDPCertNumInput;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.entity.AuthBindCardResultData;
import com.selroza.cert.entity.AuthVerifyResultData;
import com.selroza.cert.entity.CertInfo;
import com.selroza.cert.entity.CertTypeInfo;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.protocol.AuthVerifyParam;
import com.selroza.cert.request.CertRequestTask;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.selroza.cert.widget.input.JDPCertTypeInput;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.TypedResultHandler;

import java.util.List;

/**
 * 输入银行卡号界面
 */
public class CertCardInputFragment extends BaseFragment {

    /**
     * Static, so every instance shares it. When it is true and the flow has user card info,
     * submitCardInfo adds the default credit id to the request.
     */
    public static boolean useDefaultCredit = false;

    private View rootView;

    /**
     * Flow state shared through uiData and cast in onCreateView. This screen reads authResult and
     * userCardInfo from it and writes certInfo and authVerifyResult back.
     */
    private CertUiData flowState = null;

    private CPTitleBar titleBar;

    private CPSecurityKeyBoard keyBoard;//安全键盘

    private CPNameInput nameInput;//全称输入框

    private CPPhoneInput phoneInput;//手机号输入框

    private JDPCertTypeInput certTypeInput;//证件类型输入框

    private CPBankCardInput cardNumInput;//卡号输入框

    private JDPCertNumInput certNumEntry;//证件号输入框

    private JDPCertNumInput certNumInput;//详情证件号输入框

    private CPNameInput fullNameInput;//详情全称输入框

    private LinearLayout nameGroup;//姓名的group

    private LinearLayout fullLayout;// 外面的总布局

    private CPButton nextButton;//下一步的按钮

    private CPImageView logoImage;//logo图片

    private TextView pageDescText;//文本描述

    private boolean tipShown = false;//提示框是否已弹出，onResume时重置为false
    private JDPayScrollView scrollView;//滚动view

    /**
     * Holds the timer most recently started by scheduleKeyboard.
     */
    private CountDownTimer countDownTimer = null;

    private View bottomLogo = null;//底部图片

    private LinearLayout topLayout;// 最外成布局

    private CPTextView supportBankLink;//支持银行卡列表连接View

    /**
     * DES-encrypted copy of the last submitted certificate number, type and name, null until the
     * first submit. bindCardInfo decrypts it back into the auth result when the view is built
     * again on the same instance, so the user's entries win over the server values.
     */
    private CertInfo encryptedCertInfo;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static CertCardInputFragment newInstance() {
        Bundle bundle = new Bundle();
        CertCardInputFragment fragment = new CertCardInputFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * When true, the next afterTextChanged skips the notice dialog and then clears the flag, so it
     * suppresses only one change.
     */
    private boolean skipNextTextChange = false;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Shows the notice at most once per resume: tipShown blocks repeats until onResume resets
        // it. For example, typing three characters shows one dialog, not three.
        @Override
        public void afterTextChanged(Editable s) {
            if (!tipShown && !skipNextTextChange) {
                showNoticeDialog();
                tipShown = true;
            }
            if (skipNextTextChange) {
                skipNextTextChange = false;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // uiData must be a CertUiData or the cast throws. initViews reads flowState, so this
        // assignment has to come before it.
        flowState = (CertUiData) uiData;
        rootView = inflater.inflate(R.layout.jdpay_cert_cardinput_fragment, container, false);
        initViews();
        JDPayBury.onEvent("3A");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one-time notice and drops any verify result from an earlier pass, so coming
        // back to this screen starts without a stale result.
        tipShown = false;
        flowState.authVerifyResult = null;
    }

    /**
     * All views are looked up before bindCardInfo and setupScrollProcessors run, because both use
     * keyBoard, nextButton and the inputs.
     */
    public void initViews() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardbin_title);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_input_keyboard);

        logoImage = (CPImageView) rootView.findViewById(R.id.img_cert_pageDesc);
        pageDescText = (TextView) rootView.findViewById(R.id.txt_cert_pageDesc);
        certTypeInput = (JDPCertTypeInput) rootView.findViewById(R.id.jdpay_input_certtype);
        cardNumInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_input_counter_cardnum);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        nameGroup = (LinearLayout) rootView.findViewById(R.id.jdpay_caounter_carinput_name_group);
        certNumEntry = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        // Both fields resolve the same id, so certNumEntry and certNumInput refer to one view. The
        // same holds for nameInput and fullNameInput.
        certNumInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        fullNameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        // Registers inputs with the next button; applyCertInfo and setCertNumInfo add more only
        // when those inputs are editable.
        nextButton.observer(certNumInput);
        nextButton.observer(fullNameInput);
        bottomLogo = rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);
        scrollView = (JDPayScrollView) rootView.findViewById(R.id.jdpay_name_scrollview);
        fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
        topLayout = (LinearLayout) rootView.findViewById(R.id.top_view);

        // The activity's later scrollToView calls rely on having this scroll view.
        activity.setScrollView(scrollView);
        supportBankLink = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCardInfo();
                JDPayBury.onEvent("3A05");
            }
        });
        // Fills the form from the auth result already stored in the flow state.
        bindCardInfo(flowState.authResult);
        setupScrollProcessors();

    }

    /**
     * Does nothing when cardResultData is null, so the title, keyboard and tap handlers stay
     * unset. The keyboard is initialised before setCertType and setCertNumInfo register edits with
     * it, and the default type is filled in before either of them reads it.
     */
    public void bindCardInfo(AuthBindCardResultData cardResultData) {
        if (cardResultData != null) {
            if (!TextUtils.isEmpty(cardResultData.logoUrl)) {
                logoImage.setImageUrl(cardResultData.logoUrl);
                pageDescText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cardResultData.pageDesc)) {
                pageDescText.setText(cardResultData.pageDesc);
                pageDescText.setVisibility(View.VISIBLE);
            } else {
                pageDescText.setVisibility(View.GONE);
            }

            setTitle(cardResultData.title);
            initKeyBoard();

            if (cardResultData.certInfo != null) {
                if (TextUtils.isEmpty(cardResultData.certInfo.defaultCertType)) {
                    // The fallback is written into the shared auth result itself, so setCertType,
                    // which reads flowState.authResult, also sees "ID".
                    cardResultData.certInfo.defaultCertType = "ID";// 如果defaultCertType为空，就设为"ID"
                }
                setCertType(cardResultData.certInfo.defaultCertType);

            }

            // Runs only after an earlier submit: the user's decrypted entries overwrite the
            // server's certificate number and name before the inputs are filled.
            if (encryptedCertInfo != null && cardResultData.certInfo != null) {
                if (!TextUtils.isEmpty(encryptedCertInfo.certNum)) {
                    cardResultData.certInfo.certNum = DesUtil.decrypt(encryptedCertInfo.certNum, "GU/lQAsAme");
                }
                if (!TextUtils.isEmpty(encryptedCertInfo.fullName)) {
                    cardResultData.certInfo.fullName = DesUtil.decrypt(encryptedCertInfo.fullName, "GU/lQAsAme");
                }
            }

            applyCertInfo(cardResultData.certInfo);
            setCertNumInfo(cardResultData.certInfo);

            // Passing null leaves the phone input hidden and unregistered, because setupPhoneInput
            // acts only on a non-null marker.
            setupPhoneInput((EmptyUiMarker) null);
            focusNameInput();

            // Tapping empty space in any of these three containers hides the secure keyboard if it
            // is showing.
            fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
            scrollView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
        }
    }

    /**
     * Does nothing if nameInput has no edit; otherwise focuses it and shows the system keyboard
     * after a delay.
     */
    public void focusNameInput() {
        if (nameInput.getEdit() != null) {
            nameInput.getEdit().requestFocus();
            scheduleKeyboard();
        }
    }

    /**
     * onTick is empty, so only onFinish matters: the system keyboard opens 500 ms after this call.
     */
    public void scheduleKeyboard() {
        countDownTimer = new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showSoftKeyboard();
            }
        };
        countDownTimer.start();
    }


    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(nameInput.getEdit(), 1);
    }

    /**
     * Reads the certificate number, type and name once for two encodings. The DesUtil copy is kept
     * only in encryptedCertInfo; the EncryptTool copy goes to flowState.certInfo and to the
     * request. The type is sent unencrypted, and the name stays null when getText returns null.
     */
    private void submitCardInfo() {
        AuthVerifyParam param = new AuthVerifyParam();

        encryptedCertInfo = new CertInfo();
        encryptedCertInfo.certNum = DesUtil.encrypt(certNumInput.getCertNum(), "GU/lQAsAme");
        encryptedCertInfo.certType = certTypeInput.getCertType();

        if (fullNameInput.getText() != null) {
            encryptedCertInfo.fullName = DesUtil.encrypt(fullNameInput.getText().toString(), "GU/lQAsAme");
        }

        CertInfo cardInfo = new CertInfo();
        cardInfo.certNum = EncryptTool.encryptStr(certNumInput.getCertNum());
        cardInfo.certType = certTypeInput.getCertType();

        if (fullNameInput.getText() != null) {
            cardInfo.fullName = EncryptTool.encryptStr(fullNameInput.getText().toString());
        }

        flowState.certInfo = cardInfo;

        param.certNum = cardInfo.certNum;
        param.certType = cardInfo.certType;
        param.fullName = cardInfo.fullName;

        // The default credit id is sent only when the static flag is set and user card info
        // exists.
        if (flowState.userCardInfo != null && useDefaultCredit) {
            param.defaultCreditId = flowState.userCardInfo.defaultCreditId;
        }
        param.token = JDPCertParam.token;

        verifyAuth(param);
    }

    /**
     * Does nothing for null. When isShowCertInfo is false, the whole name group is hidden and no
     * name is filled in.
     */
    private void applyCertInfo(CertInfo certInfo) {
        if (certInfo != null) {
            if (!certInfo.isShowCertInfo) {
                nameGroup.setVisibility(View.GONE);
            } else {
                // Both branches show the decrypted name. The unmasked branch skips setText when
                // the decrypted name is empty, so any text already in the input stays.
                if (certInfo.isNameMask) {
                    nameInput.setText(DesUtil.decrypt(certInfo.fullName, "GU/lQAsAme"));
                } else {
                    //直接显示的添加文字
                    if (!TextUtils.isEmpty(DesUtil.decrypt(certInfo.fullName, "GU/lQAsAme"))) {
                        nameInput.setText(DesUtil.decrypt(certInfo.fullName, "GU/lQAsAme"));
                    }
                }

                // Editable when masked and isEditNameMask is true, or when unmasked and
                // isEditFullName is true. Example: isNameMask true and isEditNameMask false leaves
                // the name disabled and grey.
                if ((certInfo.isNameMask && certInfo.isEditNameMask) || (!certInfo.isNameMask && certInfo.isEditFullName)) {
                    nameInput.setEnabled(true);

                    // Only certificate level "2" attaches the watcher that shows the notice dialog
                    // when the name is edited.
                    if ("2".equals(certInfo.certlevel)) {
                        nameInput.addTextChangedListener(textWatcher);
                    }
                    nextButton.observer(nameInput);
                } else {
                    nameInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
                    nameInput.setEnabled(false);
                }

                JDPayBury.onEvent("3A02");
            }
        }
    }

    private void initKeyBoard() {
        keyBoard.init(activity);

        keyBoard.setNeedAnim(false);

        // The finish key submits only while the next button is enabled; performClick then runs the
        // same submit-and-report handler as a tap.
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    private void setTitle(String title) {
        titleBar.getTitleTxt().setText(title);

        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The back icon hands off to the activity's normal back handling.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }


    /**
     * The type list and selected default come from flowState.authResult, not from the argument.
     * The argument only picks the shown label, with an empty value falling back to "ID". Callers
     * must ensure authResult.certInfo is non-null.
     */
    private void setCertType(String defaultCertType) {
        certTypeInput.setCertTypes(flowState.authResult.certInfo.certTypeList, flowState.authResult.certInfo.defaultCertType, keyBoard, certNumEntry);

        if (!TextUtils.isEmpty(defaultCertType)) {

            certTypeInput.setCertTypeStr(CertTypeInfo.getCertTypeDescFromType(defaultCertType));

        } else {
            certTypeInput.setCertTypeStr(CertTypeInfo.getCertTypeDescFromType("ID"));
        }

        // The type input is only ever enabled here, never disabled, so when isEditCertType is
        // false it keeps its layout state.
        if (flowState.authResult.certInfo.isEditCertType) {
            certTypeInput.setEnabled(true);
        }

        certTypeInput.setVisibility(View.VISIBLE);
        JDPayBury.onEvent("3A03");
    }

    private void setCertNumInfo(CertInfo certInfo) {
        if (certInfo == null) {
            return;
        }
        List<CertTypeInfo> certTypes = certInfo.certTypeList;
        // Only a list holding exactly one "ID" type switches to the ID-card label, an 18-character
        // limit and the ID-card keyboard. A null list, an empty list or a list with two types all
        // use the general keyboard.
        if (certTypes != null && certTypes.size() == 1 && "ID".equals(certTypes.get(0).getCertType())) {
            certNumEntry.setKeyText(activity.getResources().getString(R.string.input_key_idcard));
            certNumEntry.setMaxLength(18);
            keyBoard.registerEdit(certNumEntry.getEdit(), KeyboardKind.Type.ID_CARD);
        } else {
            keyBoard.registerEdit(certNumEntry.getEdit(), KeyboardKind.Type.GENERAL);
        }
        certNumEntry.setCertType(certInfo.defaultCertType, activity, keyBoard);
        // When the number is shown, setText always runs, even with an empty value. When it is
        // hidden, setText runs only if a value exists, so existing text is not cleared.
        if (certInfo.isShowCertNum) {
            certNumEntry.setText(certInfo.certNum);
        } else {
            if (!TextUtils.isEmpty(certInfo.certNum)) {
                certNumEntry.setText(certInfo.certNum);
            }
        }

        // The number is editable and watched by the next button only if it is both shown and
        // editable; otherwise it is disabled and grey.
        if (certInfo.isShowCertNum && certInfo.isEditCertNum) {
            certNumEntry.setEnabled(true);
            nextButton.observer(certNumEntry);
        } else {
            certNumEntry.setEnabled(false);
            certNumEntry
                    .setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));

        }

        JDPayBury.onEvent("3A04");
    }

    /**
     * The marker acts only as a switch. When non-null, the phone input is shown, registered with
     * the number keyboard, and scrolls the next button into view when it gains focus.
     */
    private void setupPhoneInput(EmptyUiMarker paramEmptyUiMarker) {
        if (paramEmptyUiMarker != null) {
            phoneInput.setShowTipStatus(true);
            phoneInput.setDialogTipEnable(true);
            phoneInput.setVisibility(View.VISIBLE);
            if (phoneInput.getEdit() != null) {
                keyBoard.registerEdit(phoneInput.getEdit(), KeyboardKind.Type.NUMBER);
            }

            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        activity.scrollToView(nextButton);
                    }
                }
            });
        }
    }


    /**
     * Reports an event each time the cancel check runs, and always refuses cancellation.
     */
    @Override
    protected boolean isCancelable() {
        JDPayBury.onEvent("3A01");
        return false;
    }

    /**
     * Empties the card number, focuses it and opens the secure keyboard on it; the check-error
     * dialog's action calls this.
     */
    public void clearCardNumber() {
        cardNumInput.getEdit().setText("");
        cardNumInput.requestFocus();
        keyBoard.show(cardNumInput.getEdit());
    }

    public void hideKeyboard() {
        keyBoard.hide();
    }


    /**
     * The dialog's only button just dismisses it.
     */
    public void showNoticeDialog() {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setMessage(activity.getResources().getString(R.string.jdpay_card_info_fragment_tips));
        dialog.setPositiveButton(activity.getResources()
                        .getString(R.string.jdpay_small_free_risk_erro_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * A message with no controls gives a toast. A non-empty control list gives the error dialog
     * even when a message exists. When both are empty, nothing is shown. Example: message "x" with
     * an empty list shows a toast only.
     */
    public void showVerifyResult(String message, PayResultControl payResultControl) {
        boolean hasControl = payResultControl != null && !ListUtil.isEmpty(payResultControl.controlList);
        if (!TextUtils.isEmpty(message) && !hasControl) {
            MessageToast.makeText(message).show();
        } else if (payResultControl != null && !ListUtil.isEmpty(payResultControl.controlList)) {
            JDPayBury.onEvent("3B");
            final CheckErrorDialog dialog = new CheckErrorDialog(activity);
            dialog.setListener(new CheckErrorDialog.CheckErrorListener() {
                @Override
                public void onErrorAction(CheckErrorInfo checkErrorInfo) {
                    clearCardNumber();
                    dialog.handleMessage(checkErrorInfo.btnLink);
                    JDPayBury.onEvent("3B02");
                }

                @Override
                public void onShow() {
                    hideKeyboard();
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onExtraClick() {
                    JDPayBury.onEvent("3B03");
                }

            });
            ((JDPayCertActivity) activity).showPayResult(message, payResultControl, dialog);
        }
    }



    /**
     * Progress is shown at the start and dismissed at the finish. A verify failure routes to
     * showVerifyResult, an internal verify failure is ignored, and other failures toast the error
     * message.
     */
    private void verifyAuth(final AuthVerifyParam param) {
        final CertRequestTask requestTask = new CertRequestTask(activity);
        requestTask.authVerify(param, new TypedResultHandler<AuthVerifyResultData, String, PayResultControl>() {
            @Override
            protected boolean onStart() {
                return showProgress(null);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            @Override
            protected void onVerifyFailure(String errorCode, PayResultControl control) {
                super.onVerifyFailure(errorCode, control);
                showVerifyResult(errorCode, control);
            }

            @Override
            protected void onInternalVerifyFailure(String message) {
            }

            @Override
            protected void onFailure(int failCount, String errorMessage, PayResultControl control) {
                super.onFailure(failCount, errorMessage, control);
                MessageToast.makeText(errorMessage).show();

            }

            @Override
            protected void onSuccess(AuthVerifyResultData data, String responseCode, PayResultControl control) {
                super.onSuccess(data, responseCode, control);
                // Precedence on success: null data shows a toast; otherwise a response-level
                // control beats data.resultCtrl. Only when there is neither is the result stored,
                // and navigation happens only if data.certInfo is non-null; otherwise the screen
                // stays.
                if (data == null) {
                    MessageToast.makeText("数据错误").show();
                } else if (control != null) {
                    showVerifyResult(responseCode, control);
                } else if (data.resultCtrl != null) {
                    showVerifyResult(responseCode, data.resultCtrl);
                } else  {
                    flowState.authVerifyResult = data;

                    if (data.certInfo != null) {
                        CardInfoFragment fragment = CardInfoFragment.newInstance();
                        activity.startFragment(fragment);
                    }
                }
            }


        });


    }



    /**
     * When the certificate-number edit asks its parent to scroll, the activity scrolls the next
     * button into view.
     */
    private void setupScrollProcessors() {
        setScrollTarget(certNumEntry, nextButton);
    }

    /**
     * Skips silently if either the input or the target is null.
     */
    private void setScrollTarget(CPXInput input, final View target) {
        if (input != null && target != null) {
            input.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
                @Override
                public void process() {
                    activity.scrollToView(target);
                }
            });
        }
    }


}
