/*
 * Android fragment for entering a new bank card: a number field on a secure number keyboard, an
 * optional holder name field, a next button and a link to supported banks. Each onResume calls
 * presenter.start, which calls initViews, showCardInfo, bindNextButton and the focus methods here,
 * so the screen is rebuilt on every resume. Typed input goes back through setCertNum, setFullName
 * and verifyCardInfo, and back presses reach the presenter through isCancelable. The flags
 * tipShown and suppressTip let a tip dialog appear at most once per resume on name edits.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CardInputControl;
import com.talrinor.payment.quanotor.counter.entity.UrlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.talrinor.payment.quanotor.widget.dialog.ControlDialog;
import com.jd.pay.quanotor.widget.input.CPBankCardInput;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.jd.pay.quanotor.widget.title.CPTitleBar;

public class CardInputFragment extends BaseFragment implements CardInputContract.View2 {

    private CPTitleBar titleBar;
    private CPSecurityKeyBoard keyboard;
    private CPBankCardInput cardInput;
    private CPNameInput nameInput;
    private LinearLayout nameGroup;
    private LinearLayout cardBinLayout;
    private CPButton nextButton;
    private CPTextView supportBankView;

    /**
     * True once the tip dialog has been shown; onResume resets it so the tip can show again after
     * the next resume.
     */
    private boolean tipShown;
    /**
     * Set by submitInput before leaving for the browser. The name watcher skips the tip for the
     * one change that follows, then clears it.
     */
    private boolean suppressTip;
    private boolean browsing;
    private View rootView;
    private CardInputContract.Presenter presenter;
    /**
     * Gates a tracking event and an error log on the first name change. It is never reset, so this
     * fires once per fragment instance.
     */
    private boolean firstNameInput = true;
    /**
     * Attached in applyCertInfo only when the name is editable and certlevel is "2", so the tip
     * logic runs only in that case.
     */
    private final TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (firstNameInput) {
                JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK2");
                PayLogger.error(PayLogger.TAG,"ADD_NEW_BANK_CARD_WEAK2");
                firstNameInput = false;
            }
            // the tip is shown once per resume, skipping the change that follows submitInput()
            if (!tipShown) {
                if (!suppressTip) {
                    showCardInfoTips();
                    tipShown = true;
                }
            }
            // Cleared whether or not the tip showed, so suppressTip never spans more than one name
            // change.
            if (suppressTip) {
                suppressTip = false;
            }
        }
    };
    /**
     * Only gates a one-time tracking event on the first card number change, then stays false for
     * this instance.
     */
    private boolean shouldClearCardNumber =true;
    //增加卡号框的内容变化监听，用于埋点记录用户的输入操作行为
    TextWatcher cardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(shouldClearCardNumber){
                JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK4");
                shouldClearCardNumber = false;
            }

        }
    };


    /**
     * Sets up the name field from the control. With isShowCertInfo false, the whole name group is
     * hidden and the field is disabled. Otherwise the field shows the mask when isNameMask is set,
     * or else a non-empty full name, and it becomes editable only if the edit flag that matches
     * the shown value is true.
     */
    private void applyCertInfo(CardInputControl cardInputControl) {

        if (!cardInputControl.isShowCertInfo) {
            nameGroup.setVisibility(View.GONE);
            nameInput.setEnabled(false);
        } else {
            nameInput.setShowTipStatus(true);
            nameInput.setDialogTipEnable(true);
            if (cardInputControl.isNameMask) {
                nameInput.setText(cardInputControl.nameMask);
            } else if (!TextUtils.isEmpty(cardInputControl.fullName)) {
                nameInput.setText(cardInputControl.fullName);
            }
            // For example, isNameMask true with isEditNameMask false stays locked even when
            // isEditFullName is true, because only the mask flag is checked in that case.
            if ((cardInputControl.isNameMask && cardInputControl.isEditNameMask) ||
                    (!cardInputControl.isNameMask && cardInputControl.isEditFullName)) {
                nameInput.setEnabled(true);
                if ("2".equals(cardInputControl.certlevel)) {
                    nameInput.addTextChangedListener(nameTextWatcher);
                }
                // Only an editable name field is registered with the next button, as the card
                // field is in applyCardInfo.
                nextButton.observer(nameInput);
            } else {
                // A locked name is drawn in the not-modifiable text color and disabled.
                nameInput.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
                nameInput.setEnabled(false);
            }
        }

    }

    /**
     * Binds the supported-banks text to open BrowserActivity with supportBankUrl. The typed input
     * is saved and suppressTip is armed first.
     */
    private void bindSupportBankLink(final UrlInfo urlInfo) {
        supportBankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK6");
                if (!browsing) {
                    supportBankView.isEnabled();
                    supportBankView.setEnabled(false);
                    browsing = true;
                    // Runs before the browser opens, so the presenter holds the latest card number
                    // and name and the next name change skips the tip.
                    submitInput();
                    Intent intent = new Intent();
                    intent.putExtra("url", urlInfo.supportBankUrl);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                    browsing = false;
                    supportBankView.setEnabled(true);
                }
            }
        });

    }

    /**
     * Fills the card field. A non-empty hint replaces the layout's hint, and a non-empty encrypted
     * card number is decrypted with DesUtil and prefilled. The field is editable with the secure
     * keyboard only when isEditIndexCardNo is true.
     */
    private void applyCardInfo(CardInputInfo cardInfo) {

        CardInputControl cardInputControl = cardInfo.getCertInfo();
        if (!TextUtils.isEmpty(cardInfo.getHint())) {
            cardInput.setHint(cardInfo.getHint());
        }
        if (!TextUtils.isEmpty(cardInputControl.getEncryptCardNo())) {
            String realCardNo = DesUtil.decrypt(cardInputControl.getEncryptCardNo(),
                    "<card-crypto-key>");
            cardInput.getEdit().setText(realCardNo);
        }

        // When editable, the field is tied to the next button, registered with the keyboard as a
        // number field, and the keyboard is opened on it. Otherwise the field is only disabled and
        // no keyboard is shown.
        if (cardInputControl.isEditIndexCardNo()) {
            nextButton.observer(cardInput);
            cardInput.setEnabled(true);
            keyboard.registerEdit(cardInput.getEdit(), KeyboardKind.Type.NUMBER);
            keyboard.show((EditText) cardInput.getEdit());
        } else {
            cardInput.setEnabled(false);
        }

    }

    /**
     * Sets the title text and a visible back image. Tapping the image records a tracking event and
     * then goes through the activity's back handling; the bar is then handed to the activity.
     */
    private void setupTitle(String title) {
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK1");
                // Goes through the activity's back handling, so isCancelable below and the
                // presenter decide whether to show the cancel dialog.
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }

    /**
     * Creates the fragment with an empty arguments bundle. The presenter is attached later, when
     * the CardInputPresenter constructor calls setPresenter.
     */
    public static CardInputFragment newInstance() {
        Bundle args = new Bundle();

        CardInputFragment fragment = new CardInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: input is saved first, then suppressTip is set for the name change that
     * follows.
     */
    private void submitInput() {
        syncInputsToPresenter();
        suppressTip = true;
    }

    /**
     * Copies the card number and the name field text into the presenter's control, even when the
     * name field is disabled or hidden. Without a presenter it does nothing.
     */
    private void syncInputsToPresenter() {
        if (presenter != null) {
            presenter.setCertNum(cardInput.getBankCardNumber());
            presenter.setFullName(nameInput.getText());
        }
    }

    /**
     * The keyboard's finish key acts like tapping next, but only while the next button is enabled.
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
     * Reopens the secure keyboard on the card field when it is hidden. It is used after a control
     * dialog button so typing can resume.
     */
    private void ensureKeyboardAttached() {
        if (!keyboard.isShown()) {
            keyboard.show((EditText) cardInput.getEdit());
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }


    @Override
    public void setPresenter(CardInputContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showCardInfo(CardInputInfo cardInfo) {

        setupTitle(cardInfo.getTitle());
        setupKeyboard();
        applyCertInfo(cardInfo.getCertInfo());
        applyCardInfo(cardInfo);
        bindSupportBankLink(cardInfo.getBankUrl());

    }

    @Override
    public void showVerifyError(String errorInfo, ControlInfo controlInfo) {

        if (!TextUtils.isEmpty(errorInfo) &&
                (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            MessageToast.makeText(errorInfo).show();
        } else if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) activity).reportControlDialog(controlInfo);
            final ControlDialog dialog = new ControlDialog(activity);
            dialog.setListener(new ControlDialog.ControlDialogListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onButtonClick(CheckErrorInfo checkErrorInfo) {
                    // After the button's link is handled, the card field's keyboard is shown again
                    // if it is hidden.
                    dialog.handleBtnLink(checkErrorInfo.btnLink);
                    ensureKeyboardAttached();
                }

                @Override
                public void onDismiss() {

                }
            });
            ((CounterActivity) activity).showControlDialog(errorInfo,
                    controlInfo, dialog);
        }

    }

    @Override
    public boolean showLoading(String s) {
        return showProgress(s);
    }

    @Override
    public void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncInputsToPresenter();
                String fullName = "";
                if (nameInput.isEnabled()) {
                    fullName = nameInput.getText();
                }
                if (presenter != null) {
                    // Both the tracking event and the request need a presenter.
                    JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK7");
                    presenter.verifyCardInfo(cardInput.getBankCardNumber(), fullName);
                }
            }
        });
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void initViews() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardbin_title);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_input_keyboard);
        cardInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_input_counter_cardnum);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        nameGroup = (LinearLayout) rootView.findViewById(R.id.jdpay_caounter_carinput_name_group);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        supportBankView = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
        cardBinLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_verify_cardbin_layout);
        addCardTextWatcher();
    }

    @Override
    public void focusInvalidField() {
        if (nameInput.isEnabled() && TextUtils.isEmpty(nameInput.getText())) {
            if (nameInput.getEdit() != null) {
                nameInput.getEdit().requestFocus();
                if (presenter != null) {
                    presenter.delayShowKeyboard();
                }
            }
        } else {
            cardInput.requestFocus();
        }
    }

    @Override
    public void clearCardNumber() {
        cardInput.getEdit().setText("");
        cardInput.requestFocus();
        keyboard.show((EditText) cardInput.getEdit());
    }

    @Override
    public void showCancelDialog() {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setMessage(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.cancelPay();
                        }
                    }
                });
        hideKeyboard();
        dialog.show();
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void bindHideKeyboardListener() {
        if (cardBinLayout != null) {
            cardBinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboard != null && keyboard.isShown()) {
                        keyboard.hide();
                    }
                }
            });
        }

    }

    public void addCardTextWatcher() {
        cardInput.addTextChangedListener(cardTextWatcher);
    }

    public void hideKeyboard() {
        keyboard.hide();
    }

    /**
     * Shows the card info tip with a single close button; the name watcher calls it at most once
     * per resume.
     */
    public void showCardInfoTips() {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setMessage(activity.getResources().getString(R.string.jdpay_card_info_fragment_tips));
        dialog.setNegativeButton(activity.getResources().getString(R.string.jdpay_small_free_risk_erro_close),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here. View lookups wait for initViews, which is called through start.
        rootView = inflater.inflate(R.layout.jdpay_counter_cardinput_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the closing tracking event, paired with the start event sent in onResume.
        JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before start, so the tip can show once again after each resume.
        tipShown = false;
        JDPayBury.onEvent("ADD_NEW_BANK_CARD_WEAK_START");
        // If setPresenter has not run yet, resuming leaves the views unfilled.
        if (presenter != null) {
            presenter.start();
        }
    }


    @Override
    protected boolean isCancelable() {
        if (presenter != null) {
            return presenter.onBackPressed();
        }
        return false;
    }
}
