/*
 * A fragment that shows a form for completing a bank card's details: bank name, discount text,
 * card number, expiry date, CVV, cardholder name, certificate type and number, phone, and two
 * protocol links. The presenter is injected through setPresenter and passes a CardInfoParam to
 * initView, which finds every view and decides each field's visibility, prefilled text and
 * editability from the param's card info and input-control flags. buildCardInfo later reads the
 * fields back into a new BankCardInfo2 that carries only what was shown, changed or supplied by
 * the param. Every input except the name registers with the in-page secure keyboard, while the
 * name field opens the system keyboard. Focus moves through a fixed chain of inputs. The next
 * button, or finishing the secure keyboard while that button is enabled, hands the certificate and
 * phone entries to the presenter and then submits.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.selroza.bindcard.entity.BankCardType;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.CardInputControl;
import com.selroza.cert.entity.CertTypeInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.contract.CardInfoPresenter;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.contract.CardInfoView;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.MessageToast;
import com.talrinor.payment.quanotor.widget.dialog.ControlDialog;
import com.jd.pay.quanotor.widget.dialog.TipDialog;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.edit.TipContent;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.input.CPBankCardInput;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.jd.pay.quanotor.widget.input.CPValidDateInput;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.jd.pay.quanotor.widget.input.JDPCertNumInput;
import com.selroza.cert.widget.input.JDPCertTypeInput;
import com.jd.pay.quanotor.widget.picker.ValidDatePicker;
import com.jd.pay.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * 验证银行卡的绑定信息，个人信息等
 */
public class CardInfoFragment extends BaseFragment implements CardInfoView {
    /**
     * Set as the view tag on the card number, name, certificate number and phone inputs when they
     * are prefilled from the param. focusFirstInput checks this tag, but only on the card number
     * and name inputs, and skips those two when it is set.
     */
    private String tagValue = "server";
    private TextView textBottomTip;
    /**
     * Can stay null until setPresenter is called, so every use below checks it first.
     */
    private CardInfoPresenter presenter;
    private View rootView;
    private LinearLayout layoutRoot;

    private CPTitleBar titleBar;

    private CPXInput inputCardType;
    private TextView textCardType;

    private LinearLayout layoutPromotion;
    private CPXInput inputPromotion;
    private TextView textPromotion;

    private LinearLayout layoutCardNum;
    private CPBankCardInput inputCardNum;
    private CPImageView imgCardNumTip;

    private RelativeLayout layoutValidDate;
    private CPValidDateInput inputValidDate;
    private ValidDatePicker validDatePicker;
    private View imgValidDateTip;

    private LinearLayout layoutCvv;
    private CPCVVInput inputCvv;

    private LinearLayout layoutCertType;
    private JDPCertTypeInput inputCertType;

    private RelativeLayout layoutCertNum;
    private JDPCertNumInput inputCertNum;
    private View imgIdCardTip;
    private View imgPhoneTip;
    private View imgNameTip;

    private LinearLayout layoutName;
    private CPNameInput inputName;

    private CPPhoneInput inputPhone;
    private CPTextView textAddBankProtocol;
    private CPTextView textBankProtocol;
    private CPButton buttonNext;
    /**
     * The in-page keyboard that cvv, certificate number and phone edits register with. Each edit
     * is registered with a KeyboardKind type. initKeyboard must run before any registration.
     */
    private CPSecurityKeyBoard keyboard;

    /**
     * An instance field. It is never reset, so the event below is recorded at most once per
     * fragment, even if the form is reloaded.
     */
    private boolean firstCertNumInput = true;
    /**
     * Attached in applyCertNum only when the certificate number is a mask the user may edit, so
     * none of these callbacks run for a read-only number.
     */
    private CPXInput.TextChangeListener certNumListener = new CPXInput.TextChangeListener() {

        @Override
        public void onAfterTextChanged(Editable s, String curText) {
            if (firstCertNumInput) {
                JDPayBury.onEvent("COMPLETE_BANK_INFO5");
                firstCertNumInput = false;
            }
            // When the text is empty the tip icon is made visible, unless it is already GONE,
            // which keeps it hidden. Once there is text, the icon is always hidden.
            if (TextUtils.isEmpty(curText)) {
                if (imgIdCardTip.getVisibility() != View.GONE) imgIdCardTip.setVisibility(View.VISIBLE);
            } else {
                imgIdCardTip.setVisibility(View.GONE);
                // Once an ID-type number reaches the 18-character maximum that applyCertNum sets
                // for ID certificates, focus jumps straight to the phone edit.
                if (inputCertType.getCertType().equals("ID") && curText.length() == 18) {
                    inputPhone.getEdit().requestFocus();
                }
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int before, int count, String curText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String curText) {
        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String curText) {
            // The tip icon shows only while the field is not focused. The focus-loss branch shows
            // it even if the text-change branch above had set it to GONE.
            if (hasFocus) {
                imgIdCardTip.setVisibility(View.GONE);
            } else {
                imgIdCardTip.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Records the phone event at most once per fragment instance, in the same way as
     * firstCertNumInput.
     */
    private boolean firstPhoneInput = true;
    private CPXInput.TextChangeListener phoneListener = new CPXInput.TextChangeListener() {

        @Override
        public void onAfterTextChanged(Editable s, String curText) {
            if (firstPhoneInput) {
                JDPayBury.onEvent("COMPLETE_BANK_INFO7");
                firstPhoneInput = false;
            }
            // When the phone text is exactly 13 characters long, the next button is scrolled into
            // view. Shorter or longer text does nothing here.
            if (curText != null && curText.length() == 13) {
                activity.scrollToView(buttonNext);
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int before, int count, String curText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String curText) {
        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String curText) {
            if (hasFocus) {
                imgPhoneTip.setVisibility(View.GONE);
            } else {
                imgPhoneTip.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Guards the one-time name event. Text changes do nothing else here. Focus only toggles the
     * name tip icon.
     */
    private boolean firstNameInput = true;
    private CPXInput.TextChangeListener nameListener = new CPXInput.TextChangeListener() {

        @Override
        public void onAfterTextChanged(Editable s, String curText) {
            if (firstNameInput) {
                JDPayBury.onEvent("COMPLETE_BANK_INFO2");
                firstNameInput = false;
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int before, int count, String curText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String curText) {

        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String curText) {
            if (hasFocus) {
                imgNameTip.setVisibility(View.GONE);
            } else {
                imgNameTip.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Any change or focus event on the expiry input resets its right icon and shows the expiry tip
     * image, through clearValidDateIcon.
     */
    private CPXInput.TextChangeListener validDateListener = new CPXInput.TextChangeListener() {

        @Override
        public void onAfterTextChanged(Editable s, String curText) {
            CardInfoFragment.this.clearValidDateIcon();
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int before, int count, String curText) {
            CardInfoFragment.this.clearValidDateIcon();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String curText) {

        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String curText) {
            CardInfoFragment.this.clearValidDateIcon();
        }
    };

    /**
     * These flags are set only inside applyValidDate, applyName and applyCvv, when the field is
     * shown. isNotMasked reads the first two, so it is valid only after applyValidDate and
     * applyName, as initView orders them.
     */
    private boolean hasValidDate = false;// 是否需要填写有效日期
    private boolean hasNameMask = false;// 是否需要填写持卡人姓名
    private boolean hasCvv = false;//是否需要填写cvv

    /**
     * Called from validDateListener before, after and on focus change, so the tip image is visible
     * again after every edit.
     */
    private void clearValidDateIcon() {
        inputValidDate.setRightNullIcon();
        imgValidDateTip.setVisibility(View.VISIBLE);
    }

    /**
     * Uses an empty arguments bundle. All real data arrives later through initView.
     */
    public static CardInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_cardinfo_fragment, container, false);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Sets pan mode while this form is shown, so the window pans to keep the focused field
            // visible instead of resizing. onStop switches the mode back to always-hidden plus
            // resize.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the start event in onResume, so each visible period of the form is bounded
        // by one start event and one end event.
        JDPayBury.onEvent("COMPLETE_BANK_INFO_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("COMPLETE_BANK_INFO_START");
        if (presenter != null) {
            // Runs on every resume, including the return from the protocol browser. reload and
            // processPurpose use the same presenter.start call.
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        // The picker exists only when the expiry field was shown, so it may be null here.
        if (validDatePicker != null) {
            validDatePicker.dismiss();
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onStop();
    }

    @Override
    public void setPresenter(CardInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Picks the first input still waiting for the user, in this order: card number, expiry, CVV,
     * name, certificate number, phone. The card number and name inputs are skipped when the tag
     * shows they were prefilled.
     */
    @Override
    public void focusFirstInput() {
        if (layoutCardNum.getVisibility() == View.VISIBLE && inputCardNum.getVisibility() == View.VISIBLE && inputCardNum.isEnabled()
                && inputCardNum.getTag() == null) {
            inputCardNum.requestFocus();
        } else if (layoutValidDate.getVisibility() == View.VISIBLE && inputValidDate.getVisibility() == View.VISIBLE && inputValidDate.isEnabled()) {
            // The expiry date comes from the picker dialog, so the secure keyboard is hidden
            // first. The click then opens the picker, but only if it is not already on screen.
            keyboard.hide();
            if (!validDatePicker.isShowing()) {
                inputValidDate.getEdit().requestFocus();
                inputValidDate.getEdit().performClick();
            }
        } else if (layoutCvv.getVisibility() == View.VISIBLE &&
                layoutValidDate.getVisibility() == View.VISIBLE &&
                inputCvv.getVisibility() == View.VISIBLE &&
                inputCvv.isEnabled()) {
            // CVV is chosen only when the expiry layout is also visible. It is registered again
            // with the number keyboard so the secure keyboard targets this edit.
            inputCvv.requestFocus();
            if (inputCvv.getEdit() != null) {
                keyboard.registerEdit(inputCvv.getEdit(), KeyboardKind.Type.NUMBER);
            }
        } else if (layoutName.getVisibility() == View.VISIBLE && inputName.getVisibility() == View.VISIBLE && inputName.isEnabled()
                && inputName.getTag() == null) {
            // The presenter is told the name got focus. showKeyboardForName then runs through the
            // name focus listener set in applyName.
            if (inputName.getEdit() != null) {
                inputName.getEdit().requestFocus();
                if (presenter != null) {
                    presenter.onNameFocused();
                }
            }
        } else if (layoutCertNum.getVisibility() == View.VISIBLE && inputCertNum.getVisibility() == View.VISIBLE && inputCertNum.isEnabled()) {
            // The certificate number and phone inputs both show the secure keyboard directly
            // against their own edit.
            inputCertNum.requestFocus();
            keyboard.show((EditText) inputCertNum.getEdit());
        } else if (inputPhone.getVisibility() == View.VISIBLE && inputPhone.isEnabled()) {
            inputPhone.requestFocus();
            keyboard.show((EditText) inputPhone.getEdit());
        }
    }

    /**
     * Same chain as focusFirstInput minus the card number and expiry steps, and without the tag
     * check on the name. The date picker's pick and dismiss callbacks call it to move on after the
     * expiry date.
     */
    public void focusNextInput() {
        if (layoutCvv.getVisibility() == View.VISIBLE &&
                layoutValidDate.getVisibility() == View.VISIBLE &&
                inputCvv.getVisibility() == View.VISIBLE &&
                inputCvv.isEnabled()) {
            inputCvv.requestFocus();
            if (inputCvv.getEdit() != null) {
                keyboard.registerEdit(inputCvv.getEdit(), KeyboardKind.Type.NUMBER);
            }

        } else if (layoutName.getVisibility() == View.VISIBLE && inputName.getVisibility() == View.VISIBLE && inputName.isEnabled()) {
            if (inputName.getEdit() != null) {
                inputName.getEdit().requestFocus();
                if (presenter != null) {
                    presenter.onNameFocused();
                }
            }

        } else if (layoutCertNum.getVisibility() == View.VISIBLE && inputCertNum.getVisibility() == View.VISIBLE && inputCertNum.isEnabled()) {
            inputCertNum.requestFocus();
            keyboard.show((EditText) inputCertNum.getEdit());
        } else if (inputPhone.getVisibility() == View.VISIBLE && inputPhone.isEnabled()) {
            inputPhone.requestFocus();
            keyboard.show((EditText) inputPhone.getEdit());
        }
    }

    /**
     * The name is the one field that takes the system keyboard. The secure keyboard is hidden
     * first so the two keyboards never overlap.
     */
    @Override
    public void showKeyboardForName() {
        keyboard.hide();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputName.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The card number input itself is always disabled by applyCardNum. Tapping this tip icon is
     * the only route for changes, and it is handled by the presenter.
     */
    @Override
    public void initCardNumTipListener() {
        imgCardNumTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.onCardNumTipClick();
            }
        });
    }

    /**
     * Records the click event, then saves the entries and submits through submitCardInfo.
     * initKeyboard's finish callback reaches this listener through performClick.
     */
    @Override
    public void initNextButtonListener() {
        buttonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("COMPLETE_BANK_INF10");
                submitCardInfo();
            }
        });
    }

    /**
     * Both the title bar and the root layout hide the secure keyboard, and the system keyboard
     * when the name is focused, on a tap. Either view is skipped if it is still null.
     */
    @Override
    public void initHideKeyboardListener() {
        // 点击titleBar隐藏键盘
        if (titleBar != null) {
            titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
        // 点击标题栏和键盘区域以外，隐藏键盘
        if (layoutRoot != null) {
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
    }

    /**
     * 重新加载信息
     */
    @Override
    public void reload() {
        // Goes through the same presenter.start call as onResume and processPurpose.
        reloadData();
    }

    /**
     * Order matters here. All views must be found before any apply* call. initKeyboard must run
     * before applyCvv, applyCertNum and applyPhone register their edits. applyCertType follows
     * applyValidDate and applyName. bindInputChain runs last, once
     * every input is configured.
     */
    @Override
    public void initView(CardInfoParam param) {
        layoutRoot = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_root_layout);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
        buttonNext = (CPButton) rootView.findViewById(R.id.btn_next);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

        textBottomTip = (TextView) rootView.findViewById(R.id.jdpay_common_tip_bottom);
        inputCardType = (CPXInput) rootView.findViewById(R.id.jdpay_input_cardtype);
        textCardType = (TextView) rootView.findViewById(R.id.jdpay_cardtype_txt_view);

        layoutPromotion = (LinearLayout) rootView.findViewById(R.id.jdpay_promation_frame);
        inputPromotion = (CPXInput) rootView.findViewById(R.id.jdpay_promation_txt);
        textPromotion = (TextView) rootView.findViewById(R.id.jdpay_promation_txt_view);

        layoutCardNum = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
        inputCardNum = (CPBankCardInput) rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
        imgCardNumTip = (CPImageView) rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);

        layoutValidDate = (RelativeLayout) rootView.findViewById(R.id.jdpay_valid_date_layout);
        inputValidDate = (CPValidDateInput) rootView.findViewById(R.id.jdpay_input_validdata);
        imgValidDateTip = rootView.findViewById(R.id.valid_date_tip_img);

        inputCvv = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
        layoutCvv = (LinearLayout) rootView.findViewById(R.id.jdpay_cvv);

        layoutCertType = (LinearLayout) rootView.findViewById(R.id.jdpay_input_certtype_layout);
        inputCertType = (JDPCertTypeInput) rootView.findViewById(R.id.jdpay_input_certtype);

        layoutCertNum = (RelativeLayout) rootView.findViewById(R.id.jdpay_input_cert_layout);
        inputCertNum = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        imgIdCardTip = rootView.findViewById(R.id.id_card_tip_img);

        imgPhoneTip = rootView.findViewById(R.id.id_phone_tip_img);
        imgNameTip = rootView.findViewById(R.id.id_name_tip_img);

        inputName = (CPNameInput) rootView.findViewById(R.id.jdpay_input_name);
        layoutName = (LinearLayout) rootView.findViewById(R.id.jdpay_input_name_layout);

        inputPhone = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);
        textAddBankProtocol = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        textBankProtocol = (CPTextView) rootView.findViewById(R.id.jdpay_bank_protocol_url);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview);
        // The activity keeps this scroll view. The scrollToView calls in this class ask the
        // activity to scroll it.
        activity.setScrollView(scrollView);

        BankCardInfo2 bankCardInfo = param.getBankCardInfo();
        CardInputControl cardInputControl = param.getInputControl();
        // The keyboard is set up before any apply step, because applyCvv, applyCertNum and
        // applyPhone register edits with it.
        initKeyboard();
        applyTitle(param.getTitle());
        showBottomTip(bankCardInfo.commonTip);
        applyBankName(bankCardInfo);
        applyDiscount(bankCardInfo);
        applyCardNum(cardInputControl, bankCardInfo);
        applyValidDate(bankCardInfo);
        applyCvv(bankCardInfo);
        applyName(cardInputControl);
        applyCertType(cardInputControl);
        applyCertNum(param);
        applyPhone(param);
        applyProtocols(bankCardInfo);
        setNextButtonText(param.getButtonText());
        bindInputChain();
    }

    /**
     * Returns true only when the purpose was handled here by reloading. The caller gets false for
     * any other purpose.
     */
    @Override
    public boolean handlePurpose(String purpose) {
        return processPurpose(purpose);
    }

    /**
     * A control button asking to complete the card info again keeps the user on this screen,
     * filled afresh.
     */
    private boolean processPurpose(String purpose) {
        // The constants are on the left side of equals, so a null purpose simply returns false.
        if ("COMPLETEBANKCARD".equals(purpose) || "BACKTOCOMPLETE".equals(purpose)) {
            reloadData();
            return true;
        }
        return false;
    }

    /**
     * Has no effect while no presenter is set.
     */
    private void reloadData() {
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * 构造数据对象
     */
    @Override
    public BankCardInfo2 buildCardInfo(CardInfoParam param) {
        CardInputControl cardInputControl = param.getInputControl();
        BankCardInfo2 bankCardInfo = param.getBankCardInfo();
        CardInputControl userInputControl = new CardInputControl();
        // The certificate type is always copied, even when its layout is hidden, so the default
        // type from applyCertType is sent in that case too.
        userInputControl.certType = inputCertType.getCertType();
        // The certificate number is sent only when its layout is visible, the mask is editable,
        // and the param reports that the value differs from what it holds.
        if (layoutCertNum.getVisibility() == View.VISIBLE && cardInputControl.isEditCertNumMask) {
            if (param.isCertNumChanged(inputCertNum.getCertNum())) {
                userInputControl.certNum = inputCertNum.getCertNum();
            }

        }

        // A full name already stored on the param takes priority, and the name input is then
        // ignored.
        if (!TextUtils.isEmpty(param.getFullName())) {
            userInputControl.fullName = param.getFullName();
        } else {
            if (layoutName.getVisibility() == View.VISIBLE) {
                //此处区分当前的输入的姓名为Mask还是全名
                if (cardInputControl.isNameMask && cardInputControl.isEditNameMask && !inputName.getText().equals(cardInputControl.nameMask)) {
                    // For a masked name, the text counts as a new full name only if it differs
                    // from the mask. If the user leaves the mask as shown, equals is true and
                    // fullName stays unset.
                    userInputControl.fullName = inputName.getText();
                }

                // For an unmasked, editable full name, the entered text is sent only when it
                // differs from the prefilled full name.
                if (!cardInputControl.isNameMask && cardInputControl.isEditFullName && !inputName.getText().equals(cardInputControl.fullName)) {
                    userInputControl.fullName = inputName.getText();
                }
            }
        }
        BankCardInfo2 userInputCardInfo = new BankCardInfo2();
        userInputCardInfo.certInfo = userInputControl;
        // The phone is included only when the param reports it differs from the number it holds.
        if (param.isPhoneChanged(inputPhone.getPhoneNumber())) {
            userInputCardInfo.telephone = inputPhone.getPhoneNumber();
        }
        // Year and month are read only while the expiry layout is visible. They are the values the
        // picker wrote into the input.
        if (layoutValidDate.getVisibility() == View.VISIBLE) {
            userInputCardInfo.validYear = inputValidDate.getYear();
            userInputCardInfo.validMonth = inputValidDate.getMonth();
        }

        if (layoutCvv.getVisibility() == View.VISIBLE) {
            userInputCardInfo.cvv2 = inputCvv.getText();
        }

        // The card number comes from the param, not the disabled input. The bank code and card
        // type are copied from the param's card info only when that number is present.
        if (!TextUtils.isEmpty(param.getBankCardNum())) {
            userInputCardInfo.bankCardNum = param.getBankCardNum();
            userInputCardInfo.bankCodeEn = bankCardInfo.bankCodeEn;
            userInputCardInfo.bankCardType = bankCardInfo.bankCardType;
        }
        return userInputCardInfo;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    protected boolean isCancelable() {
        // Back navigation is allowed only when a presenter exists and its handleBack returns true.
        return null == presenter ? false : presenter.handleBack();
    }

    @Override
    public void showErrorInfo(String message, ControlInfo controlInfo) {
        // Three cases. A message with no control list shows a toast. A non-empty control list
        // shows a control dialog, whatever the message. An empty message with no control list
        // shows nothing.
        if (!TextUtils.isEmpty(message) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            MessageToast.makeText(message).show();
        } else if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) activity).reportControlDialog(controlInfo);
            // The host activity must be a CounterActivity, or the casts in this branch throw
            // ClassCastException. The dialog hides the secure keyboard when it appears and sends
            // each button's data, together with the same controlInfo, to the presenter.
            ControlDialog control = new ControlDialog(activity);
            control.setListener(new ControlDialog.ControlDialogListener() {

                @Override
                public void onShow() {
                    keyboard.hide();
                }

                @Override
                public void onButtonClick(CheckErrorInfo data) {
                    if (presenter != null) presenter.onControlAction(controlInfo, data);
                }

                @Override
                public void onDismiss() {
                }
            });
            ((CounterActivity) activity).showControlDialog(message, controlInfo, control);
        }
    }

    /**
     * Lets the presenter check whether the fragment is still attached before updating views.
     */
    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    /**
     * The default certificate type string is set even when the layout is hidden, because
     * buildCardInfo reads it regardless of visibility.
     */
    private void applyCertType(CardInputControl controlInfo) {
        inputCertType.setCertTypeStr(controlInfo.defaultCertType);
        if (!controlInfo.isShowCertType) {
            layoutCertType.setVisibility(View.GONE);
        } else {
            if (!controlInfo.isEditCertType) {
                inputCertType.setEnabled(false);
            } else {
                // Only an editable selector receives the type list, the keyboard and the
                // certificate number input. A read-only selector keeps just the default type
                // string.
                inputCertType.setCertTypes(controlInfo.certTypeList, controlInfo.defaultCertType, keyboard, inputCertNum);
            }
        }
    }

    private void applyCardNum(CardInputControl controlInfo, BankCardInfo2 bankCardInfo) {
        if (!controlInfo.isShowCardNo) {
            layoutCardNum.setVisibility(View.GONE);
        } else {
            // Shows the masked number or the full number, depending on the mask flag. The tag is
            // set only when the chosen text is non-empty, which is what focusFirstInput checks.
            if (controlInfo.isBankCardMask) {
                if (!TextUtils.isEmpty(bankCardInfo.bankCardNumMask)) {
                    inputCardNum.setText(bankCardInfo.bankCardNumMask);
                    inputCardNum.setTag(tagValue);
                }
            } else {
                if (!TextUtils.isEmpty(bankCardInfo.bankCardNum)) {
                    inputCardNum.setText(bankCardInfo.bankCardNum);
                    inputCardNum.setTag(tagValue);
                }
            }
            inputCardNum.setKeyText(activity.getResources().getString(R.string.jdpay_counter_card_num_key));
            // Always disabled once shown. isEditCardNo only controls whether the tip icon, the
            // route to the presenter, is visible.
            inputCardNum.setEnabled(false);
            if (controlInfo.isEditCardNo) {
                imgCardNumTip.setVisibility(View.VISIBLE);
            } else {
                imgCardNumTip.setVisibility(View.GONE);
            }
            inputCardNum.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
        }
    }

    private void applyValidDate(BankCardInfo2 bankCardInfo) {
        // The expiry field appears only for a credit card whose info sets isValidate. Otherwise it
        // stays GONE and no picker is created.
        if (!BankCardType.isCreditCard(bankCardInfo.bankCardType) || !(bankCardInfo.isValidate)) {
            layoutValidDate.setVisibility(View.GONE);
        } else {
            // This flag, the next-button observer and the picker are set only in this branch, so
            // validDatePicker is non-null exactly when this field is shown.
            hasValidDate = true;
            inputValidDate.setDialogTipEnable(true);
            buttonNext.observer(inputValidDate);
            inputValidDate.setTextChangeListener(validDateListener);
            // The picker is bound to the input's edit. Its pick callback writes the formatted date
            // back into the input.
            validDatePicker = new ValidDatePicker(activity, validDatePickListener);
            if (inputValidDate.getEdit() != null) {
                validDatePicker.bindEdit(inputValidDate.getEdit());
            }
            imgValidDateTip.setVisibility(View.VISIBLE);
            imgValidDateTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_validate;
                    tipContent.iconResId = R.drawable.quanotor_tip_icon_validate;
                    new TipDialog(activity, tipContent).show();
                }
            });
        }
    }

    private void applyCvv(BankCardInfo2 bankCardInfo) {
        // CVV is shown only for a non-null card type that is a credit card and whose info sets
        // isCVV.
        if (bankCardInfo.bankCardType == null || !BankCardType.isCreditCard(bankCardInfo.bankCardType) || !(bankCardInfo.isCVV)) {
            layoutCvv.setVisibility(View.GONE);
        } else {
            hasCvv = true;
            inputCvv.setShowTipStatus(true);
            inputCvv.setDialogTipEnable(true);
            if (inputCvv.getEdit() != null) {
                // Registered with the number keyboard. focusFirstInput and focusNextInput register
                // it again when they move focus here.
                keyboard.registerEdit(inputCvv.getEdit(), KeyboardKind.Type.NUMBER);
            }
            buttonNext.observer(inputCvv);
        }
    }

    private void applyName(CardInputControl controlInfo) {
        if (!controlInfo.isShowNameMask) {
            layoutName.setVisibility(View.GONE);
        } else {
            hasNameMask = true;
            inputName.setKeyText(getString(R.string.input_key_cardholder_card_info));
            inputName.setShowTipStatus(true);
            inputName.setDialogTipEnable(true);
            // Prefills the mask or the full name, matching isNameMask, and tags the input only
            // when that text is non-empty.
            if (controlInfo.isNameMask) {
                if (!TextUtils.isEmpty(controlInfo.nameMask)) {
                    inputName.setText(controlInfo.nameMask);
                    inputName.setTag(tagValue);
                }
            } else {
                if (!TextUtils.isEmpty(controlInfo.fullName)) {
                    inputName.setText(controlInfo.fullName);
                    inputName.setTag(tagValue);
                }
            }

            // The name becomes editable, and is watched by the next button, only when the shown
            // form, mask or full name, has its own edit flag set. Otherwise it is disabled and
            // drawn in the not-modifiable colour.
            if (controlInfo.isNameMask && controlInfo.isEditNameMask) {
                inputName.setEnabled(true);
                buttonNext.observer(inputName);
            } else if (!controlInfo.isNameMask && controlInfo.isEditFullName) {
                inputName.setEnabled(true);
                buttonNext.observer(inputName);
            } else {
                inputName.setEnabled(false);
                inputName.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
            }
            // Focus here always swaps the secure keyboard for the system keyboard through
            // showKeyboardForName.
            inputName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showKeyboardForName();
                    }
                }

            });
            // Also toggles the name tip icon on focus. Tapping the icon opens the cardholder tip
            // dialog.
            inputName.setTextChangeListener(nameListener);
            imgNameTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_cardholder;
                    tipContent.descResId = R.string.tip_cardholder_desc;
                    new TipDialog(activity, tipContent).show();
                }
            });
        }
    }

    private void applyCertNum(CardInfoParam param) {
        CardInputControl controlInfo = param.getInputControl();
        if (!controlInfo.isShowCertNumMask) {
            layoutCertNum.setVisibility(View.GONE);
        } else {
            List<CertTypeInfo> certTypeItems = controlInfo.certTypeList;
            // The keyboard type is chosen from the first entry of the type list, not from the
            // default type. An ID entry gets the ID-card keyboard and an 18-character limit. Any
            // other entry gets the general keyboard. An empty list registers no keyboard at all.
            if (certTypeItems.size() >= 1) {
                if ("ID".equals(certTypeItems.get(0).getCertType())) {
                    inputCertNum.setKeyText(activity.getResources().getString(R.string.input_key_idcard));
                    inputCertNum.setMaxLength(18);
                    keyboard.registerEdit(inputCertNum.getEdit(), KeyboardKind.Type.ID_CARD);
                } else {
                    keyboard.registerEdit(inputCertNum.getEdit(), KeyboardKind.Type.GENERAL);
                }
            }

            // The default type, the activity and the keyboard are handed to the input.
            inputCertNum.setCertType(controlInfo.defaultCertType, activity, keyboard);
            inputCertNum.setShowTipStatus(true);
            inputCertNum.setDialogTipEnable(true);
            // A masked number is tagged as prefilled. An unmasked number gets the same text and
            // origin value but no tag.
            if (controlInfo.isCertNumMask) {
                if (!TextUtils.isEmpty(controlInfo.certNumMask)) {
                    inputCertNum.setText(controlInfo.certNumMask);
                    inputCertNum.setOriginText(param.getOriginCertNum());
                    inputCertNum.setTag(tagValue);
                }
            } else {
                // The unmasked branch skips both setText and setOriginText when certNum is empty.
                if (!TextUtils.isEmpty(controlInfo.certNum)) {
                    inputCertNum.setText(controlInfo.certNum);
                    inputCertNum.setOriginText(param.getOriginCertNum());
                }
            }


            // Only a masked number with isEditCertNumMask is editable and observed. An unmasked
            // number is always read-only here, and its tip icon is hidden.
            if (controlInfo.isCertNumMask && controlInfo.isEditCertNumMask) {
                inputCertNum.setEnabled(true);
                buttonNext.observer(inputCertNum);
                inputCertNum.setTextChangeListener(certNumListener);
            } else {
                inputCertNum.setEnabled(false);
                imgIdCardTip.setVisibility(View.GONE);
                inputCertNum.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
            }

            imgIdCardTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_idcard;
                    tipContent.descResId = R.string.tip_idcard_desc;
                    new TipDialog(activity, tipContent).show();
                }
            });
            // Focusing the certificate number scrolls the next button into view, so both the phone
            // field and the button stay reachable.
            inputCertNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        activity.scrollToView(buttonNext);
                    }
                }

            });
        }
    }

    private void applyPhone(CardInfoParam param) {
        BankCardInfo2 bankCardInfo = param.getBankCardInfo();
        // The origin mobile is set before any text, for every param. The phone field is always
        // shown, unlike the other optional fields.
        inputPhone.setOriginMobile(param.getOriginMobile());
        if (!TextUtils.isEmpty(bankCardInfo.telephone)) {
            inputPhone.setText(bankCardInfo.telephone);
            // Prefilled numbers are tagged the same way as other server-filled inputs, though
            // focusFirstInput does not check the tag on the phone.
            inputPhone.setTag(tagValue);
        }
        inputPhone.setShowTipStatus(true);
        inputPhone.setDialogTipEnable(true);
        inputPhone.setVisibility(View.VISIBLE);
        if (inputPhone.getEdit() != null) {
            // The phone uses the number keyboard, is watched by the next button, and scrolls the
            // button into view on focus.
            keyboard.registerEdit(inputPhone.getEdit(), KeyboardKind.Type.NUMBER);
        }
        buttonNext.observer(inputPhone);
        inputPhone.setTextChangeListener(phoneListener);
        inputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.scrollToView(buttonNext);
                }
            }

        });
        imgPhoneTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipContent tipContent = new TipContent();
                tipContent.titleResId = R.string.tip_mobile;
                tipContent.descResId = R.string.tip_mobile_desc;
                new TipDialog(activity, tipContent).show();
            }
        });
    }

    private void applyProtocols(BankCardInfo2 bankCardInfo) {
        // Each protocol link is hidden when its name is empty. When a name is present, a click
        // always records the event but opens the browser only when a URL is set.
        if (TextUtils.isEmpty(bankCardInfo.protocolName)) {
            textAddBankProtocol.setVisibility(View.GONE);
        } else {
            textAddBankProtocol.setText(bankCardInfo.protocolName);
            textAddBankProtocol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("COMPLETE_BANK_INFO9");
                    if (!TextUtils.isEmpty(bankCardInfo.protocolUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", bankCardInfo.protocolUrl);
                        intent.setClass(activity, BrowserActivity.class);
                        if (presenter != null) {
                            // Before leaving for the browser, the current certificate and phone
                            // entries are handed to the presenter, as submitCardInfo does before
                            // submitting.
                            presenter.saveCertInfo(inputCertNum.getCertType(), inputCertNum.getCertNum());
                            presenter.savePhone(inputPhone.getPhoneNumber());
                        }
                        activity.startActivity(intent);
                    }

                }
            });
        }

        // Same handling as the first link, with its own event key and URL field.
        if (TextUtils.isEmpty(bankCardInfo.bankProtocolName)) {
            textBankProtocol.setVisibility(View.GONE);
        } else {
            textBankProtocol.setText(bankCardInfo.bankProtocolName);
            textBankProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("COMPLETE_BANK_INF11");
                    if (!TextUtils.isEmpty(bankCardInfo.bankProtocolURL)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", bankCardInfo.bankProtocolURL);
                        intent.setClass(activity, BrowserActivity.class);
                        if (presenter != null) {
                            presenter.saveCertInfo(inputCertNum.getCertType(), inputCertNum.getCertNum());
                            presenter.savePhone(inputPhone.getPhoneNumber());
                        }
                        activity.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * The bank name is read-only, so its text and hint both use the not-modifiable colour.
     */
    private void applyBankName(BankCardInfo2 bankCardInfo) {
        textCardType.setText(bankCardInfo.bankName);
        textCardType.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
        textCardType.setHintTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
    }

    private void setNextButtonText(String temp) {
        buttonNext.setText(temp);
    }

    // 显示底部提示信息
    private void showBottomTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            textBottomTip.setVisibility(View.GONE);
        } else {
            textBottomTip.setText(tip);
            textBottomTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The promotion row appears only when a discount description exists, and its text is red.
     */
    private void applyDiscount(BankCardInfo2 bankCardInfo) {
        if (!TextUtils.isEmpty(bankCardInfo.bankDiscountDesc)) {
            textPromotion.setText(bankCardInfo.bankDiscountDesc);
            textPromotion.setTextColor(activity.getResources().getColor(R.color.red));
            layoutPromotion.setVisibility(View.VISIBLE);
        } else {
            layoutPromotion.setVisibility(View.GONE);
        }

    }

    private void applyTitle(String title) {
        titleBar.getTitleTxt().setText(title);
        // The left image shows the back icon resource. A tap records an event and forwards to the
        // activity's back handling.
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("COMPLETE_BANK_INFO1");
                activity.onBackPressed();
            }
        });
        // The title bar is handed to the activity after its text and back button are configured.
        activity.setTitleBar(titleBar);
    }

    /**
     * Entries are saved before submit so the presenter submits with the user's current certificate
     * and phone values. Without a presenter, nothing happens.
     */
    private void submitCardInfo() {
        if (presenter != null) {
            presenter.saveCertInfo(inputCertNum.getCertType(), inputCertNum.getCertNum());
            presenter.savePhone(inputPhone.getPhoneNumber());
        }
        if (presenter != null) presenter.submit();
    }

    private void hideKeyboard() {
        // 隐藏随机键盘
        if (keyboard != null && keyboard.isShown()) {
            // The secure keyboard is hidden only while it is shown.
            keyboard.hide();
        }
        // 隐藏系统软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system keyboard is hidden only when the name edit is focused, since the name is the
        // one field this class opens that keyboard for.
        if (imm.isActive() && inputName != null && inputName.getEdit() != null && inputName.getEdit().isFocused()) {
            imm.hideSoftInputFromWindow(inputName.getEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Animation is turned off. Finishing the keyboard acts like tapping next, but only while the
     * button is enabled, so an incomplete form is not submitted this way.
     */
    private void initKeyboard() {
        // 设置键盘
        keyboard.init(activity);
        keyboard.setNeedAnim(false);
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (buttonNext != null && buttonNext.isEnabled()) {
                    buttonNext.performClick();
                }
            }
        });
    }

    private ValidDatePicker.OnDatePickListener validDatePickListener = new ValidDatePicker.OnDatePickListener() {

        @Override
        public boolean onDateChanged(int year, int month) {
            return false;
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onInit(ValidDatePicker picker) {
        }

        @Override
        public void onDatePicked(int year, int month) {
            // Formats the picked date as MM/YY. A year longer than two digits keeps only its last
            // two digits, and a single-digit month gets a leading zero, so month 7 becomes 07.
            String yearStr = String.valueOf(year);
            String monthStr = String.valueOf(month);
            if (yearStr.length() > 2) {
                yearStr = yearStr.substring(2);
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }
            inputValidDate.setText(monthStr + "/" + yearStr);
            // After a pick, focus moves on to the next field in the chain.
            CardInfoFragment.this.focusNextInput();
        }

        @Override
        public void onDismiss() {
            // Dismissing the picker also moves focus on, so closing it without picking still
            // advances the form.
            CardInfoFragment.this.focusNextInput();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * True only when initView showed neither the expiry field nor the name field, since
     * applyValidDate and applyName are the only places that set these flags.
     */
    private boolean isNotMasked() {
        return !hasValidDate && !hasNameMask;
    }

    // 输入框获得焦点时，将下一个控件滚动到可见区域
    private void bindInputChain() {
        // Each pair follows the form's top-to-bottom order. The last input, the phone, points at
        // the next button.
        bindScrollProcessor(inputValidDate, inputCvv);
        bindScrollProcessor(inputCvv, inputName);
        bindScrollProcessor(inputName, inputCertNum);
        bindScrollProcessor(inputCertNum, inputPhone);
        bindScrollProcessor(inputPhone, buttonNext);
    }

    /**
     * A null input is skipped. Otherwise the input's scroll processor scrolls the activity's
     * scroll view to the anchor.
     */
    private void bindScrollProcessor(CPXInput input, final View anchor) {
        if (input != null) {
            input.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
                @Override
                public void process() {
                    activity.scrollToView(anchor);
                }
            });
        }
    }
}
