/*
 * Renders the bank card entry page and forwards user actions to a presenter. Every resume calls
 * presenter.start, which then calls initViews, showPage, bindNextButton and focusInput, so views
 * are looked up only after onCreateView has inflated the layout. The page fills the card and name
 * fields from the params' CertInfo and wires a secure number keyboard. It sends the current card
 * number and name to the presenter on submit and before opening the supported-banks page. The
 * tipShown and skipTip flags decide when the name-change warning dialog appears.
 */
package com.selroza.bindcard.ui.cardinput;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.input.CPBankCardInput;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.CertInfo;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.H5Url;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.widget.dialog.ControlDialogController;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.branorio.common.bury.autobury.JDPayBury;

public class CardInputFragment extends BaseFragment implements BindCardContract.View2 {

    private View rootView;
    private LinearLayout fullLayout;
    private BindCardContract.Presenter presenter;
    private CPTitleBar titleBar;
    private CPImageView certImage;
    private TextView certDesc;
    private CPSecurityKeyBoard keyboard;
    private CPBankCardInput cardNumberInput;
    private CPNameInput nameInput;
    private LinearLayout nameGroup;
    private CPButton nextButton;
    private CPTextView supportBankLink;
    private JDPayScrollView scrollView;
    /**
     * Set once the name warning dialog has been shown. It is reset on every resume, so the dialog
     * can appear once per visit.
     */
    private boolean tipShown;
    /**
     * When true, the next name text change shows no dialog and clears this flag. It is set just
     * before the browser page is opened.
     */
    private boolean skipTip;
    /**
     * Marks the supported-banks click as in progress while the browser activity is being started.
     */
    private boolean linkBusy;

    /**
     * Creates the fragment with an empty argument bundle. A presenter is attached later, when one
     * is constructed with this view.
     */
    public static CardInputFragment newInstance() {
        Bundle args = new Bundle();
        CardInputFragment fragment = new CardInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout here. Child views are found later in initViews, which
        // presenter.start calls.
        rootView = inflater.inflate(R.layout.jdpay_common_cardinput_fragment, container, false);
        JDPayBury.onEvent("4C");

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        //该标志用于控制，提示dialog的显示情况
        tipShown = false;
        // The whole page is rebuilt on every resume, including after coming back from the browser
        // or a later step. Listeners and field values are therefore set again each time from
        // CertInfo.
        if (presenter != null) {
            presenter.start();
        }

    }

    @Override
    public void bindNextButton() {
        // setOnClickListener replaces any earlier listener, so repeated start calls do not stack
        // handlers.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves both values into CertInfo through the presenter. submitCardInfo then
                // writes the same two fields again before making its request.
                sendCardInfo();

                if (presenter != null) {
                    presenter.submitCardInfo(cardNumberInput.getBankCardNumber(), nameInput.getText());
                }
                JDPayBury.onEvent("4C03");
            }
        });
    }

    @Override
    public void initViews() {
        // All lookups read from rootView, so this must run after onCreateView.
        scrollView = (JDPayScrollView) rootView.findViewById(R.id.jdpay_scrollview_layout);
        fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardbin_title);
        certImage = (CPImageView) rootView.findViewById(R.id.img_cert_pageDesc);
        certDesc = (TextView) rootView.findViewById(R.id.txt_cert_pageDesc);
        // Default tip text. showPage replaces it when the params carry their own tip.
        certDesc.setText(activity.getString(R.string.jdpay_bind_tip));
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_input_keyboard);
        cardNumberInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_input_counter_cardnum);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        nameGroup = (LinearLayout) rootView.findViewById(R.id.jdpay_caounter_carinput_name_group);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        supportBankLink = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
    }

    @Override
    public void showPage(BindCardParams params) {
        setupTitleBar(params.getTitle());
        if (!TextUtils.isEmpty(params.imageUrl)) {
            certImage.setImageUrl(params.imageUrl);
            certDesc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(params.tipText)) {
            certDesc.setText(params.tipText);
            certDesc.setVisibility(View.VISIBLE);
        } else {
            certDesc.setVisibility(View.GONE);
        }

        // The keyboard is initialised before populateCardInfo registers the card field with it and
        // may show it, so this order must stay.
        setupKeyboard();
        // The name field is set up before the card field. Either field may be registered with
        // nextButton.observer depending on its editability.
        bindNameField(params.getCertInfo());
        populateCardInfo(params);
        setupSupportBankLink(params.getH5Url());

        if (presenter != null) {
            presenter.checkCertLevel();
        }

        // Tapping empty page space hides the secure keyboard if it is open.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboard != null && keyboard.isShown()) {
                    keyboard.hide();
                }
            }
        });

        scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }
        });
    }

    @Override
    public void focusInput() {
        // Focuses the name field only when it is visible, enabled and empty, and then asks the
        // presenter to open the soft keyboard after a delay. In every other case focus goes to the
        // card number field.
        if (nameInput.isShown() &&
                nameInput.isEnabled() &&
                TextUtils.isEmpty(nameInput.getText())) {
            if (nameInput.getEdit() != null) {
                nameInput.getEdit().requestFocus();
                if (presenter != null) {
                    presenter.showKeyboardDelayed();
                }
            }
        } else {
            cardNumberInput.requestFocus();
        }
    }

    @Override
    public void showKeyboard() {
        // Requests the system soft keyboard with SHOW_IMPLICIT, which marks the request as not
        // coming directly from the user.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * h5Url must not be null. Its supportBankUrl is passed to the browser activity under the "url"
     * extra.
     */
    private void setupSupportBankLink(final H5Url h5Url) {
        supportBankLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (presenter != null) {
                    presenter.onSupportBankClicked();
                }

                // The link is disabled and linkBusy is set while the input is saved and the
                // browser is started. Both are reset before the handler returns.
                if (!linkBusy) {
                    supportBankLink.isEnabled();
                    supportBankLink.setEnabled(false);
                    linkBusy = true;
                    // Input is saved first because returning from the browser resumes this
                    // fragment, and start rebuilds the fields from CertInfo.
                    prepareBrowserLaunch();
                    Intent intent = new Intent();
                    intent.putExtra("url", h5Url.supportBankUrl);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                    linkBusy = false;
                    supportBankLink.setEnabled(true);
                }
                JDPayBury.onEvent("4C04");
            }
        });
    }

    /**
     * Rebuilding the page writes the saved name back into nameInput, which can fire nameWatcher.
     * skipTip makes that next change pass without the dialog.
     */
    private void prepareBrowserLaunch() {
        // 临时存储卡号和姓名，用于返回时显示
        sendCardInfo();

        // 返回后姓名回填时不弹出提示框
        skipTip = true;
    }

    /**
     * Copies the current field values into the params' CertInfo through the presenter. It does
     * nothing when no presenter is attached.
     */
    private void sendCardInfo() {
        if (presenter != null) {
            presenter.setCardNumber(cardNumberInput.getBankCardNumber());
            presenter.setFullName(nameInput.getText());
        }
    }

    private void populateCardInfo(final BindCardParams params) {
        final CertInfo certInfo = params.getCertInfo();

        if (! TextUtils.isEmpty(params.getHint())) {
            cardNumberInput.setHint(params.getHint());
        }
        // A non-empty stored card number is DES-decrypted and shown in the card field.
        if (!TextUtils.isEmpty(certInfo.getEncryptCardNo())) {
            cardNumberInput.getEdit().setText(DesUtil.decrypt(certInfo.getEncryptCardNo(), "DES_KEY_PLACEHOLDER"));
        }
        // When the card field is editable, the next button observes it, and the secure number
        // keyboard is bound to it and shown at once. Otherwise the field is only disabled and no
        // keyboard is attached.
        if (certInfo.isEditIndexCardNo()) {
            nextButton.observer(cardNumberInput);
            cardNumberInput.setEnabled(true);
            keyboard.registerEdit(cardNumberInput.getEdit(), KeyboardKind.Type.NUMBER); //设置输入控件
            keyboard.show(cardNumberInput.getEdit());
			JDPayBury.onEvent("4C02");
        } else {
            cardNumberInput.setEnabled(false);
        }
    }

    private void bindNameField(CertInfo certInfo) {
        if (presenter != null) {
            presenter.bindNameInput(nameInput);
        }
        // When isShowCertInfo is false, the whole name group is hidden, and the name field is
        // neither filled nor observed by the next button.
        if (!certInfo.isShowCertInfo) {
            nameGroup.setVisibility(View.GONE);
        } else {
            nameInput.setShowTipStatus(true);
            nameInput.setDialogTipEnable(true);
            // 这里注意当姓名脱敏的时候，直接显示该脱敏姓名
            if (certInfo.isNameMask) {
                nameInput.setText(certInfo.nameMask);
            } else if (!TextUtils.isEmpty(certInfo.fullName)) {
                nameInput.setText(certInfo.fullName);
            }

            // 判断姓名框是否可点击
            // 当姓名为脱敏姓名并且可编辑以及不是脱敏姓名并可编辑
            // 可点击
            if ((certInfo.isNameMask && certInfo.isEditNameMask)
                    || (!certInfo.isNameMask && certInfo.isEditFullName)) {
                nameInput.setEnabled(true);

                // 认证级别为2时监听姓名输入变化，首次修改时弹出提示
                if ("2".equals(certInfo.certlevel)) {
                    nameInput.addTextChangedListener(nameWatcher);
                }
                // Only an editable name field takes part in enabling the next button. A read-only
                // or hidden name field does not.
                nextButton.observer(nameInput);

            } else {
                // 姓名不可点击设置不可点击以及设置控件的颜色
                nameInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
                nameInput.setEnabled(false);
            }
        }
    }

    private void setupKeyboard() {
        keyboard.init(activity);
        keyboard.setNeedAnim(false);
        // The keyboard's finish key acts like pressing the next button, but only while that button
        // is enabled. This keeps the checks the button observes in force.
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    private void setupTitleBar(String title) {
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the activity's back handling rather than closing the
                // page directly.
                activity.onBackPressed();
            }
        });

        activity.setTitleBar(titleBar);

    }

    @Override
    protected boolean isCancelable() {
        // Records a tracking event, then returns presenter.handleBackPressed(), or false when no
        // presenter is attached.
        JDPayBury.onEvent("4C01");

        boolean handle = false;

        if (presenter != null) {
            handle = presenter.handleBackPressed();

        }

        return handle;
    }

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: after coming back from the browser, skipTip is true, so the first change
            // shows nothing and clears skipTip. The next edit shows the dialog once and sets
            // tipShown, and later edits stay silent until the next resume.
            if (!tipShown && !skipTip) {
                showNameTip();
                tipShown = true;
            }
            if (skipTip) {
                skipTip = false;
            }
        }
    };

    @Override
    public void clearCardNumber() {
        cardNumberInput.getEdit().setText("");
        cardNumberInput.requestFocus();
        keyboard.show(cardNumberInput.getEdit());
    }

    @Override
    public void showCancelDialog() {

        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setMessage(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        // The positive button only closes the dialog and keeps the user on the page. The negative
        // button is the one that cancels the payment through the presenter.
        dialog.setPositiveButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.cancelPayment();
                }
            }
        });

        // Hides the secure keyboard before the dialog is shown.
        hideKeyboard();
        dialog.show();
    }

    @Override
    public void setPresenter(BindCardContract.Presenter p) {
        // Called from the presenter's constructor. Until then, every presenter call in this class
        // is skipped by its null check.
        this.presenter = p;
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    public void hideKeyboard() {
        keyboard.hide();
    }

    /**
     * Offers only a close button. Whether it appears again is controlled by tipShown in
     * nameWatcher.
     */
    public void showNameTip() {
        final PayAlertDialog dialog =
                new PayAlertDialog(activity);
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
    public boolean showLoading(String msg) {
        return super.showProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return super.isAdded();
    }

    @Override
    public void showError(String msg, ControlInfo controlInfo) {
        // A message with no control actions becomes a toast. Any non-empty control list, with or
        // without a message, opens a control dialog through the host activity, which must be a
        // JDPayBindCardActivity. An empty message with no controls shows nothing.
        if (!TextUtils.isEmpty(msg)
                && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            MessageToast.makeText(msg).show();
        } else if (null != controlInfo && !ListUtil.isEmpty(controlInfo.controlList)) {
            final ControlDialogController controller =
                    new ControlDialogController(activity);
            controller.setListener(new ControlDialogController.ControlListener() {
                @Override
                public void onErrorAction(CheckErrorInfo info) {
                    // A dialog action first clears the card number and reopens the keyboard, then
                    // lets the controller handle the button link.
                    clearCardNumber();
                    controller.handleAction(info.btnLink);
                }

                @Override
                public void onPrepare() {
                    // Hides the secure keyboard before the control dialog appears.
                    hideKeyboard();
                }

                @Override
                public void onDismiss() {

                }
            });
            ((JDPayBindCardActivity) activity).showControlDialog(msg, controlInfo, controller);
        }
    }

    @Override
    public CPActivity getHostActivity() {
        // Returns the base fragment's CPActivity. start reads it before making any other view
        // call.
        return getCPActivity();
    }
}
