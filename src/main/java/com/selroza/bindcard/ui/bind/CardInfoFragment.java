/*
 * Renders a card-binding form and collects what the user enters. showCardInfo looks up every
 * widget in the view that onCreateView inflated, then fills each field from a CardInfoModel: it
 * hides the field, shows it read-only, or makes it editable and registers it with the shared
 * secure keyboard and with the next button's observer. Every method that touches a widget
 * therefore needs showCardInfo to have run first. The object given to setPresenter receives the
 * user's values and actions, and each call to it is guarded by a null check. parseCardInfo turns
 * the visible and changed fields into a BankCardInfo and keeps it in lastCardInfo, and
 * bindValidDate falls back to that saved value on a later showCardInfo.
 */
package com.selroza.bindcard.ui.bind;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.ListUtil;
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
import com.jd.pay.quanotor.widget.picker.ValidDatePicker;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.BankCardType;
import com.selroza.bindcard.entity.CertInfo;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.cert.entity.CertTypeInfo;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.widget.dialog.ControlDialogController;
import com.jd.pay.quanotor.widget.input.JDPCertNumInput;
import com.selroza.cert.widget.input.JDPCertTypeInput;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.branorio.common.bury.autobury.JDPayBury;

import java.util.List;

/**
 * Implements BindCardContract.Presenter toward the contract object passed to setPresenter. That
 * object is stored in the field named presenter, and this class calls it for start, risk checks,
 * popping the fragment and showing control info.
 */
public class CardInfoFragment extends BaseFragment implements BindCardContract.Presenter {

    private View rootView;
    private JDPayScrollView cardInfoScrollView;
    private LinearLayout fullLayout;
    private LinearLayout topLayout;
    private CPTitleBar titleBar;

    private TextView commonTipText;

    private CPXInput bankNameInput;

    private LinearLayout promotionLayout;
    private CPXInput promotionText;

    private LinearLayout cardNumLayout;
    private CPBankCardInput cardNumInput;
    private CPImageView cardNumTipImage;

    private RelativeLayout validDateLayout;
    private CPValidDateInput validDateInput;
    private View validDateTipImage;
    private LinearLayout cvvLayout;
    private CPCVVInput cvvInput;

    private LinearLayout certTypeLayout;
    private JDPCertTypeInput certTypeInput;
    private RelativeLayout certLayout;
    private JDPCertNumInput certNumInput;
    private View idCardTipImage;
    private LinearLayout nameLayout;
    private CPNameInput nameInput;

    private CPPhoneInput phoneInput;

    private CPTextView protocolText;
    private CPTextView bankProtocolText;
    private CPButton nextButton;

    private CPSecurityKeyBoard securityKeyboard;

    private ValidDatePicker datePicker;

    /**
     * Stays null until setPresenter runs. Every use checks for null, so the form still renders
     * without it and simply skips those callbacks.
     */
    private BindCardContract.View2 presenter;

    /**
     * Holds the result of the most recent parseCardInfo call. bindValidDate uses its month and
     * year to prefill the expiry field when a later model has no validMonth.
     */
    private BankCardInfo lastCardInfo;

    /**
     * The arguments Bundle is empty. All data reaches the fragment later through showCardInfo, not
     * through its arguments.
     */
    public static CardInfoFragment newInstance() {
        Bundle args = new Bundle();
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment machinery can attach the view itself.
        // Widgets are not looked up here; that happens in showCardInfo.
        rootView = inflater.inflate(R.layout.jdpay_common_cardinfo_fragment, container, false);
        // Logs this analytics event each time the view is created, not only the first time.
        JDPayBury.onEvent("4D");
        return rootView;
    }

    @Override
    public void onResume() {
        // presenter.start runs on every resume, so whatever it triggers runs again when the user
        // returns, for example from the BrowserActivity that the protocol links open.
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setTipClickListener() {
        cardNumTipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onBackPressed();
                }
            }
        });
    }

    @Override
    public void setNextClickListener() {
        // nextButton is assigned only in showCardInfo, so this must be called after it; otherwise
        // nextButton is still null.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("4D03");
                submit();
            }
        });
    }

    /**
     * Copies the current cert type, cert number and phone into the presenter before checkRisk, so
     * the risk check works on what is on screen now and not on the values the model was loaded
     * with.
     */
    private void submit() {
        if (presenter != null) {
            presenter.updateCertInfo(certNumInput.getCertType(), certNumInput.getCertNum());
            presenter.updatePhone(phoneInput.getPhoneNumber());
        }
        checkEmptyFields();
        if (presenter != null) {
            presenter.checkRisk();
        }
    }

    @Override
    public void showCardInfo(CardInfoModel cardInfoModel) {
        // All widget fields are looked up here and not in onCreateView. Every bind method below,
        // and the public methods that read these fields, depend on this block having run.
        cardInfoScrollView = rootView.findViewById(R.id.jdpay_cardinfo_scrollview);
        fullLayout = rootView.findViewById(R.id.jdpay_full_layout);
        topLayout = rootView.findViewById(R.id.top_view);
        securityKeyboard = rootView.findViewById(R.id.jdpay_security_keyboard);
        nextButton = rootView.findViewById(R.id.btn_next);

        titleBar = rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

        commonTipText = rootView.findViewById(R.id.jdpay_common_tip);
        // setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws nothing
        // unless bounds are set, so the icon is given explicit bounds of 26 by 26 pixels first.
        Drawable phoneTipDrawable = getResources().getDrawable(R.drawable.cert_tip);
        phoneTipDrawable.setBounds(0, 0, 26, 26);
        commonTipText.setCompoundDrawables(phoneTipDrawable, null, null, null);

        bankNameInput = rootView.findViewById(R.id.jdpay_input_cardtype);

        promotionLayout = rootView.findViewById(R.id.jdpay_promation_frame);
        promotionText = rootView.findViewById(R.id.jdpay_promation_txt);

        cardNumLayout = rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
        cardNumInput = rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
        cardNumTipImage = rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);

        validDateLayout = rootView.findViewById(R.id.jdpay_valid_date_layout);
        validDateInput = rootView.findViewById(R.id.jdpay_input_validdata);
        validDateTipImage = rootView.findViewById(R.id.valid_date_tip_img);
        cvvInput = rootView.findViewById(R.id.jdpay_input_cvv);
        cvvLayout = rootView.findViewById(R.id.jdpay_cvv);

        certTypeLayout = rootView.findViewById(R.id.jdpay_input_certtype_layout);
        certTypeInput = rootView.findViewById(R.id.jdpay_input_certtype);
        certLayout = rootView.findViewById(R.id.jdpay_input_cert_layout);
        certNumInput = rootView.findViewById(R.id.jdpay_input_cert);
        idCardTipImage = rootView.findViewById(R.id.id_card_tip_img);
        nameInput = rootView.findViewById(R.id.jdpay_input_name);
        nameLayout = rootView.findViewById(R.id.jdpay_input_name_layout);

        phoneInput = rootView.findViewById(R.id.jdpay_input_mobile);

        protocolText = rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        bankProtocolText = rootView.findViewById(R.id.jdpay_bank_protocol_url);

        // Hands the scroll view to the host activity. The activity's scrollToView calls made in
        // bindScrollTarget rely on it.
        activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));

        BankCardInfo bankCardInfo = cardInfoModel.getBankCardInfo();
        CertInfo certInfo = cardInfoModel.getCertInfo();

        // The keyboard is initialised before the bind calls because several of them call
        // securityKeyboard.registerEdit, and bindCertType passes the keyboard on to the cert type
        // input. bindValidDate reads lastCardInfo, so a second showCardInfo can prefill the date
        // from the previous parse.
        initKeyboard();
        setTitle(cardInfoModel.getTitle());
        showCommonTip(bankCardInfo.commonTip);
        bindBankName(bankCardInfo);
        bindPromotion(bankCardInfo);
        bindCardNum(certInfo, bankCardInfo);
        bindValidDate(bankCardInfo);
        bindCvv(bankCardInfo);
        bindCertType(certInfo);
        bindCertNum(cardInfoModel);
        bindName(certInfo);
        bindPhoneInput(cardInfoModel);
        bindProtocolLinks(bankCardInfo);
        setNextButtonText(cardInfoModel.getButtonText());
        bindScrollTargets();

        if (presenter != null) {
            presenter.cancelBind();
        }

        // Tapping empty space in the full layout, or in the top area below, closes the secure
        // keyboard if it is showing; otherwise tapping does nothing.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityKeyboard != null && securityKeyboard.isShown()) {
                    securityKeyboard.hide();
                }
            }
        });

        cardInfoScrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityKeyboard != null && securityKeyboard.isShown()) {
                    securityKeyboard.hide();
                }
            }
        });
    }

    @Override
    public void setPresenter(BindCardContract.View2 viewContract) {
        presenter = viewContract;
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public boolean showLoading(String text) {
        // Returns whatever showProgress reports, so callers learn whether the progress indicator
        // was actually shown.
        return showProgress(text);
    }

    @Override
    public boolean isViewAdded() {
        // Lets the presenter check whether the fragment is still attached before it touches the
        // view.
        return isAdded();
    }

    /**
     * There are three outcomes. A non-empty message with no control list shows a toast. A
     * non-empty control list opens a control dialog, whether or not there is a message. An empty
     * message with no controls shows nothing.
     */
    @Override
    public void showErrorWithControl(String errorMsg, ControlInfo controlInfo) {
        if (!TextUtils.isEmpty(errorMsg) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            MessageToast.makeText(errorMsg).show();
        } else if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            // The host is cast to JDPayBindCardActivity to show the dialog, so this branch needs
            // that activity as host or the cast throws ClassCastException.
            final ControlDialogController dialogController = new ControlDialogController(activity);
            dialogController.setListener(new ControlDialogController.ControlListener() {
                @Override
                public void onPrepare() {
                    // The keyboard is hidden as the dialog prepares, so the dialog opens with no
                    // keyboard over the form.
                    securityKeyboard.hide();
                }

                @Override
                public void onErrorAction(CheckErrorInfo checkErrorInfo) {
                    // The error action chosen in the dialog goes back to the presenter together
                    // with the full controlInfo, which the lambda captures from this method's
                    // arguments.
                    if (presenter != null) {
                        presenter.showControlInfo(controlInfo, checkErrorInfo);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
            ((JDPayBindCardActivity) activity).showControlDialog(errorMsg, controlInfo, dialogController);
        }
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    /**
     * Logs the back event first. Without a presenter it reports the page as not cancelable;
     * otherwise popFragment decides.
     */
    @Override
    protected boolean isCancelable() {
        JDPayBury.onEvent("4D01");
        if (presenter == null) {
            return false;
        }
        return presenter.popFragment();
    }

    /**
     * A null or empty tip hides the line completely instead of leaving an empty icon row.
     */
    private void showCommonTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            commonTipText.setVisibility(View.GONE);
        } else {
            commonTipText.setText(tip);
            commonTipText.setVisibility(View.VISIBLE);
        }
    }

    private void setNextButtonText(String buttonText) {
        nextButton.setText(buttonText);
    }

    private void initKeyboard() {
        securityKeyboard.init(activity);
        securityKeyboard.setNeedAnim(false);
        // The keyboard's finish key acts like a tap on the next button, but only while the button
        // is enabled; a disabled button leaves the finish key with no effect.
        securityKeyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    /**
     * Each link is hidden when its display name is empty. When a link is shown but its URL is
     * empty, tapping it does nothing.
     */
    private void bindProtocolLinks(final BankCardInfo cardInfo) {

        if (TextUtils.isEmpty(cardInfo.protocolName)) {
            protocolText.setVisibility(View.GONE);
        } else {
            protocolText.setText(cardInfo.protocolName);
            protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(cardInfo.protocolUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", cardInfo.protocolUrl);
                        intent.setClass(activity, BrowserActivity.class);

                        // Before leaving for the browser, the current cert and phone values are
                        // pushed into the presenter, the same way submit does, so the presenter
                        // holds what the user typed when onResume calls start again.
                        if (presenter != null) {
                            presenter.updateCertInfo(certNumInput.getCertType(), certNumInput.getCertNum());
                            presenter.updatePhone(phoneInput.getPhoneNumber());
                        }

                        activity.startActivity(intent);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(cardInfo.bankProtocolName)) {
            bankProtocolText.setVisibility(View.GONE);
        } else {
            bankProtocolText.setText(cardInfo.bankProtocolName);
            bankProtocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bank link repeats the platform link's steps, but reads bankProtocolName
                    // and bankProtocolURL instead.
                    if (!TextUtils.isEmpty(cardInfo.bankProtocolURL)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", cardInfo.bankProtocolURL);
                        intent.setClass(activity, BrowserActivity.class);

                        if (presenter != null) {
                            presenter.updateCertInfo(certNumInput.getCertType(), certNumInput.getCertNum());
                            presenter.updatePhone(phoneInput.getPhoneNumber());
                        }

                        activity.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * The phone field is always shown. The model's phone becomes the origin value, and
     * parseCardInfo later compares against it through isPhoneChanged. The field is prefilled only
     * when the card info carries a non-empty telephone.
     */
    private void bindPhoneInput(CardInfoModel cardInfoModel) {
        BankCardInfo cardInfo = cardInfoModel.getBankCardInfo();
        phoneInput.setOriginMobile(cardInfoModel.getPhone());
        if (!TextUtils.isEmpty(cardInfo.telephone)) {
            phoneInput.setText(cardInfo.telephone);
        }

        phoneInput.setShowTipStatus(true);
        if (presenter != null) {
            presenter.showPhoneInput(phoneInput);
        }

        phoneInput.setDialogTipEnable(true);
        phoneInput.setVisibility(View.VISIBLE);
        // Phone entry uses the numeric secure keyboard, and the next button observes this field.
        securityKeyboard.registerEdit(phoneInput.getEdit(), KeyboardKind.Type.NUMBER);
        nextButton.observer(phoneInput);
        JDPayBury.onEvent("4D02");
    }

    /**
     * The default type string is set even when the layout is hidden. A shown but non-editable
     * selector is disabled; an editable one gets the type list together with the keyboard and the
     * cert number input, so changing the type can reconfigure number entry.
     */
    private void bindCertType(CertInfo certInfo) {
        certTypeInput.setCertTypeStr(certInfo.defaultCertType);
        if (!certInfo.isShowCertType) {
            certTypeLayout.setVisibility(View.GONE);
        } else {
            if (!certInfo.isEditCertType) {
                certTypeInput.setEnabled(false);
            } else {
                certTypeInput.setCertTypes(certInfo.certTypeList, certInfo.defaultCertType,
                            securityKeyboard, certNumInput);
            }
        }
    }

    /**
     * Hiding the layout here also makes parseCardInfo skip the cert number, because that method
     * checks certLayout visibility.
     */
    private void bindCertNum(CardInfoModel cardInfoModel) {
        CertInfo certInfo = cardInfoModel.getCertInfo();
        if (!certInfo.isShowCertNumMask) {
            certLayout.setVisibility(View.GONE);
        } else {
            List<CertTypeInfo> certTypeList = certInfo.certTypeList;
            // Only a list with exactly one entry of type "ID" gets the ID-card label, an
            // 18-character limit and the ID-card keyboard. For example, a list holding ID and one
            // other type falls to the general keyboard with no length limit set here.
            if (certTypeList.size() == 1 && "ID".equals(certTypeList.get(0).getCertType())) {
                certNumInput.setKeyText(activity.getResources().getString(R.string.input_key_idcard));
                certNumInput.setMaxLength(18);
                securityKeyboard.registerEdit(certNumInput.getEdit(), KeyboardKind.Type.ID_CARD);
            } else {
                securityKeyboard.registerEdit(certNumInput.getEdit(), KeyboardKind.Type.GENERAL);
            }
            certNumInput.setCertType(certInfo.defaultCertType, activity, securityKeyboard);
            certNumInput.setShowTipStatus(true);
            certNumInput.setDialogTipEnable(true);
            // A masked number shows certNumMask and an unmasked one shows certNum when that is
            // non-empty. In both cases the origin text comes from the model's getCertNumMask.
            if (certInfo.isCertNumMask) {
                certNumInput.setText(certInfo.certNumMask);
                certNumInput.setOriginText(cardInfoModel.getCertNumMask());
            } else if (!TextUtils.isEmpty(certInfo.certNum)) {
                certNumInput.setText(certInfo.certNum);
                certNumInput.setOriginText(cardInfoModel.getCertNumMask());
            }

            // The number is editable only when it is masked and the mask may be edited; only then
            // is it observed by the next button and watched by idCardTextWatcher. Every other
            // combination disables it, hides the tip icon and greys the text.
            if (certInfo.isCertNumMask && certInfo.isEditCertNumMask) {
                certNumInput.setEnabled(true);
                nextButton.observer(certNumInput);
                certNumInput.setTextChangeListener(idCardTextWatcher);
            } else if (!certInfo.isCertNumMask
                    || (certInfo.isCertNumMask && !certInfo.isEditCertNumMask)) {
                certNumInput.setEnabled(false);
                idCardTipImage.setVisibility(View.GONE);
                certNumInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
            }

            idCardTipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_idcard;
                    tipContent.descResId = R.string.tip_idcard_desc;
                    TipDialog dialog = new TipDialog(
                            activity, tipContent);
                    if (presenter != null) {
                        presenter.checkCertLevel();
                    }
                    dialog.show();
                }
            });
        }
    }

    /**
     * The CVV row appears only when the card type is known, is a credit card, and the card asks
     * for CVV. Otherwise the whole row is hidden, and parseCardInfo leaves cvv2 unset.
     */
    private void bindCvv(BankCardInfo cardInfo) {
        if (cardInfo.bankCardType == null || !BankCardType.isCreditCard(cardInfo.bankCardType)
                || !cardInfo.isCVV) {
            cvvLayout.setVisibility(View.GONE);
        } else {
            cvvInput.setShowTipStatus(true);
            cvvInput.setDialogTipEnable(true);
            if (cvvInput.getEdit() != null) {
                securityKeyboard.registerEdit(cvvInput.getEdit(), KeyboardKind.Type.NUMBER);
            }
            nextButton.observer(cvvInput);
            if (presenter != null) {
                presenter.showCvvInput(cvvInput);
            }
        }
    }

    private void bindValidDate(final BankCardInfo cardInfo) {

        // The expiry row appears only for a credit card that asks for validation.
        if (!BankCardType.isCreditCard(cardInfo.bankCardType)
                || !cardInfo.isValidate) {
            validDateLayout.setVisibility(View.GONE);
        } else {
            validDateInput.setDialogTipEnable(true);
            nextButton.observer(validDateInput);

            // The prefill is taken from the model's month and year first, and from the last parsed
            // card info second. With neither, the field stays empty.
            if (cardInfo.validMonth != null) {
                validDateInput.setText(cardInfo.validMonth + "/" + cardInfo.validYear);
            } else if (lastCardInfo != null) {
                validDateInput.setText(lastCardInfo.validMonth + "/" + lastCardInfo.validYear);
            }
            validDateInput.setTextChangeListener(validDateTextWatcher);

            // The picker is bound to the edit before the performClick below, so the click reaches
            // a field that already has the picker attached.
            datePicker = new ValidDatePicker(activity, datePickerListener);
            datePicker.bindEdit(validDateInput.getEdit());

            // When no year is present after prefilling, the edit is clicked programmatically, so
            // an empty expiry prompts the user straight away.
            if (TextUtils.isEmpty(validDateInput.getYear())) {
                validDateInput.getEdit().performClick();
            }

            validDateTipImage.setVisibility(View.VISIBLE);
            validDateTipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleResId = R.string.tip_validate;
                    tipContent.iconResId = R.drawable.quanotor_tip_icon_validate;
                    TipDialog dialog = new TipDialog(
                            activity, tipContent);
                    if (presenter != null) {
                        presenter.refreshView();
                    }
                    dialog.show();
                }
            });
        }
    }

    /**
     * The card number is always read-only and greyed, shown masked or in full depending on
     * isBankCardMask. Only its tip image depends on isEditCardNo.
     */
    private void bindCardNum(CertInfo certInfo, BankCardInfo cardInfo) {
        if (!certInfo.isShowCardNo) {
            cardNumLayout.setVisibility(View.GONE);
        } else {
            if (certInfo.isBankCardMask) {
                cardNumInput.setText(cardInfo.bankCardNumMask);
            } else {
                cardNumInput.setText(cardInfo.bankCardNum);
            }
            cardNumInput.setKeyText(activity.getResources().getString(R.string.jdpay_counter_card_num_key));
            cardNumInput.setEnabled(false);
            if (certInfo.isEditCardNo) {
                cardNumTipImage.setVisibility(View.VISIBLE);
            } else {
                cardNumTipImage.setVisibility(View.GONE);
            }
            cardNumInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
        }
    }

    /**
     * The bank name is display-only: always disabled and shown in the secondary colour.
     */
    private void bindBankName(BankCardInfo cardInfo) {
        bankNameInput.setText(cardInfo.bankName);
        bankNameInput.setEnabled(false);
        bankNameInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
    }

    /**
     * The promotion row is shown, in red, only when there is a discount description; otherwise the
     * whole frame is hidden.
     */
    private void bindPromotion(BankCardInfo cardInfo) {
        promotionText.setEnabled(false);
        if (!TextUtils.isEmpty(cardInfo.bankDiscountDesc)) {
            promotionText.setText(cardInfo.bankDiscountDesc);
            promotionText.setTextColor(activity.getResources().getColor(R.color.red));
            promotionLayout.setVisibility(View.VISIBLE);
        } else {
            promotionLayout.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The back image goes through activity.onBackPressed and then logs the same event that
        // isCancelable logs.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
                JDPayBury.onEvent("4D01");
            }
        });
        activity.setTitleBar(titleBar);
    }

    /**
     * The name field is shown when isShowNameMask is set and is then always registered with the
     * general keyboard. It becomes editable, and observed by the next button, only in two cases:
     * masked with isEditNameMask, or unmasked with isEditFullName.
     */
    private void bindName(CertInfo certInfo) {
        if (!certInfo.isShowNameMask) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameInput.setShowTipStatus(true);
            nameInput.setDialogTipEnable(true);
            if (nameInput.getEdit() != null) {
                securityKeyboard.registerEdit(nameInput.getEdit(), KeyboardKind.Type.GENERAL);
            }
            if (certInfo.isNameMask) {
                nameInput.setText(certInfo.nameMask);
            } else if (!TextUtils.isEmpty(certInfo.fullName)) {
                nameInput.setText(certInfo.fullName);
            }
            if (certInfo.isNameMask && certInfo.isEditNameMask) {
                nameInput.setEnabled(true);
                nextButton.observer(nameInput);
            } else if (!certInfo.isNameMask && certInfo.isEditFullName) {
                nameInput.setEnabled(true);
                nextButton.observer(nameInput);
            } else {
                nameInput.setEnabled(false);
            }
            // The secondary text colour is applied in every shown case, including when the field
            // is editable.
            nameInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
        }
    }

    /**
     * Links each input to the view that follows it, so scrolling for one field brings the next one
     * into view. For example, the phone input scrolls to the next button.
     */
    private void bindScrollTargets() {
        bindScrollTarget(validDateInput, cvvLayout);
        bindScrollTarget(cvvInput, certLayout);
        bindScrollTarget(certNumInput, phoneInput);
        bindScrollTarget(phoneInput, nextButton);
    }

    /**
     * A null input is skipped. target is captured as final so the processor scrolls to the same
     * view every time it fires.
     */
    private void bindScrollTarget(CPXInput input, final View target) {
        if (input != null) {
            input.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
                @Override
                public void process() {
                    activity.scrollToView(target);
                }
            });
        }
    }

    /**
     * Builds a delta rather than a full copy. certType is always set, but other fields are filled
     * only when their row is visible, editable or changed, so unchanged prefilled values stay null
     * in the result.
     */
    @Override
    public BankCardInfo parseCardInfo(CardInfoModel cardInfoModel) {
        CertInfo certInfo = cardInfoModel.getCertInfo();
        BankCardInfo cardInfo = cardInfoModel.getBankCardInfo();
        CertInfo newCertInfo = new CertInfo();
        newCertInfo.certType = certTypeInput.getCertType();
        // The cert number is sent only if its row is shown, its mask is editable and the model
        // says the entered number differs. An untouched masked value is never sent back.
        if (certLayout.getVisibility() == View.VISIBLE) {
            if (certInfo.isEditCertNumMask
                    && cardInfoModel.isCertNumChanged(certNumInput.getCertNum())) {
                newCertInfo.certNum = certNumInput.getCertNum();
            }
        }

        // A cardholder name from the model takes priority over anything typed in the name field.
        if (!TextUtils.isEmpty(cardInfoModel.getCardHolder())) {
            newCertInfo.fullName = cardInfoModel.getCardHolder();
        } else {
            if (nameLayout.getVisibility() == View.VISIBLE) {
                // The two checks cannot both pass, since one needs isNameMask and the other needs
                // it false. Each sends the typed name only when it differs from the value the
                // field was prefilled with, so an unchanged mask gives a null fullName.
                if (certInfo.isNameMask && certInfo.isEditNameMask
                        && !nameInput.getText().equals(certInfo.nameMask)) {
                    newCertInfo.fullName = nameInput.getText();
                }

                if (!certInfo.isNameMask && certInfo.isEditFullName
                        && !nameInput.getText().equals(certInfo.fullName)) {
                    newCertInfo.fullName = nameInput.getText();
                }
            }
        }

        BankCardInfo bankCardInfo = new BankCardInfo();
        bankCardInfo.certInfo = newCertInfo;
        // The phone is included only when the model reports it changed from the origin number set
        // in bindPhoneInput.
        if (cardInfoModel.isPhoneChanged(phoneInput.getPhoneNumber())) {
            bankCardInfo.telephone = phoneInput.getPhoneNumber();
        }
        // Expiry and CVV are read only from rows that were shown, so a debit card's result carries
        // no date or CVV.
        if (validDateLayout.getVisibility() == View.VISIBLE) {
            bankCardInfo.validYear = validDateInput.getYear();
            bankCardInfo.validMonth = validDateInput.getMonth();
        }
        if (cvvLayout.getVisibility() == View.VISIBLE) {
            bankCardInfo.cvv2 = cvvInput.getText();
        }
        // Card number, bank code and card type are copied from the model only when the model has a
        // card number.
        if (!TextUtils.isEmpty(cardInfoModel.getCardNo())) {
            bankCardInfo.bankCardNum = cardInfoModel.getCardNo();
            bankCardInfo.bankCodeEn = cardInfo.bankCodeEn;
            bankCardInfo.bankCardType = cardInfo.bankCardType;
        }
        // Stored for bindValidDate, which uses it as the expiry fallback the next time the form is
        // bound.
        lastCardInfo = bankCardInfo;

        return bankCardInfo;
    }

    public void checkEmptyFields() {
        StringBuffer stringBuffer = new StringBuffer();
        if (bankNameInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bankNameInput.getText())) {
                stringBuffer.append(",");
            }
        }
        if (cardNumInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(cardNumInput.getBankCardNumber())) {
                stringBuffer.append(",");
            }
        }
        if (validDateInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(validDateInput.getYear()
                    + validDateInput.getMonth())) {
                stringBuffer.append(",");
            }
        }
        if (cvvInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(cvvInput.getText())) {
                stringBuffer.append(",");
            }
        }
        if (certTypeInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(certTypeInput.getCertType())) {
                stringBuffer.append(",");
            }
        }
        if (certNumInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(certNumInput.getText())) {
                stringBuffer.append(",");
            }
        }
        if (nameInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(nameInput.getText())) {
                stringBuffer.append(",");
            }
        }
        if (phoneInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
            }
        }
    }

    // Moves focus to the first shown and editable field.
    @Override
    public void finishPage() {
        if (cardNumLayout.getVisibility() == View.VISIBLE) {
            if (cardNumInput.getVisibility() == View.VISIBLE
                    && cardNumInput.isEnabled()) {
                cardNumInput.requestFocus();
                return;
            }
        }

        if (validDateLayout.getVisibility() == View.VISIBLE) {
            if (validDateLayout.getVisibility() == View.VISIBLE) {
                if (validDateInput.getVisibility() == View.VISIBLE
                        && validDateInput.isEnabled()) {
                    // The expiry step focuses the inner edit, not the input wrapper that the other
                    // steps focus.
                    validDateInput.getEdit().requestFocus();
                    return;
                }
            }
        }
        if (cvvLayout.getVisibility() == View.VISIBLE) {
            if (validDateLayout.getVisibility() == View.VISIBLE) {
                if (cvvInput.getVisibility() == View.VISIBLE
                        && cvvInput.isEnabled()) {
                    cvvInput.requestFocus();
                    return;
                }
            }
        }
        if (certLayout.getVisibility() == View.VISIBLE) {
            if (certNumInput.getVisibility() == View.VISIBLE
                    && certNumInput.isEnabled()) {
                certNumInput.requestFocus();
                return;
            }
        }

        if (nameLayout.getVisibility() == View.VISIBLE) {
            if (nameInput.getVisibility() == View.VISIBLE
                    && nameInput.isEnabled()) {
                nameInput.requestFocus();
                return;
            }
        }

        if (phoneInput.getVisibility() == View.VISIBLE
                && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            // Only this final step also opens the secure keyboard explicitly, and then only when
            // no earlier field took focus.
            securityKeyboard.show(phoneInput.getEdit());
        }
    }

    /**
     * Used only for an editable masked cert number. It shows the tip icon on focus change while
     * the text is empty and hides it once text is present.
     */
    private CPXInput.TextChangeListener idCardTextWatcher = new CPXInput.TextChangeListener() {
        @Override
        public void onFocusChanged(View v, boolean hasFocus, String text) {
            if (TextUtils.isEmpty(text)) {
                idCardTipImage.setVisibility(View.VISIBLE);
            } else {
                idCardTipImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String text) {
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String text) {
        }

        @Override
        public void onAfterTextChanged(Editable s, String text) {
            if (TextUtils.isEmpty(text)) {
                if (idCardTipImage.getVisibility() != View.GONE) {
                    idCardTipImage.setVisibility(View.VISIBLE);
                }
            } else {
                idCardTipImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The same rule runs on focus change, on each text change and after each change. Each pass
     * resets the right icon, then shows the tip icon only while the expiry text is empty.
     */
    private CPXInput.TextChangeListener validDateTextWatcher = new CPXInput.TextChangeListener() {
        @Override
        public void onFocusChanged(View v, boolean hasFocus, String text) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(text)) {
                validDateTipImage.setVisibility(View.VISIBLE);
            } else {
                validDateTipImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String text) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(text)) {
                validDateTipImage.setVisibility(View.VISIBLE);
            } else {
                validDateTipImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String text) {
        }

        @Override
        public void onAfterTextChanged(Editable s, String text) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(text)) {
                validDateTipImage.setVisibility(View.VISIBLE);
            } else {
                validDateTipImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Callbacks from the date picker created in bindValidDate.
     */
    private ValidDatePicker.OnDatePickListener datePickerListener = new ValidDatePicker.OnDatePickListener() {
        @Override
        public void onInit(ValidDatePicker picker) {
        }

        @Override
        public void onDismiss() {
            // When the picker closes, focus moves on to the CVV input, the field that follows the
            // expiry in the form.
            cvvInput.requestFocus();
        }

        // Shows the picked date as MM/YY.
        @Override
        public void onDatePicked(int year, int month) {
            String yearStr = String.valueOf(year);
            String monthStr = String.valueOf(month);
            // For example, a picked year of 2045 keeps "45", and month 7 is padded to "07", so the
            // field shows 07/45. A month of 11 has two digits already and is left as is.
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
        public boolean onDateChanged(int year, int month) {
            return false;
        }

        @Override
        public void onShow() {

        }
    };

    @Override
    public BaseFragment getFragmentContainer() {
        // Returns this fragment, so the contract can reach it as a BaseFragment.
        return this;
    }
}
