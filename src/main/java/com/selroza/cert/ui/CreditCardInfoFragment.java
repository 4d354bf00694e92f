/*
 * Runs a two-step identity check on a saved card from the user's card list. The user picks a card,
 * types the expiry date and CVV on a secure number keyboard, taps send to request an SMS code,
 * then submits that code. A successful send-code request stores its PayResultData in the shared
 * page data, and the confirm request later reads its signResult along with the same card, date and
 * CVV. Both requests carry the shared certification token and the selected card's signData. A
 * successful confirm either finishes the host activity or, when the next step is NEEDGUIDE,
 * finishes it with a JSON result.
 */
package com.selroza.cert.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.paymentcode.widget.dialog.HintDialog;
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
import com.selroza.cert.entity.CertBankCardReqVo;
import com.selroza.cert.entity.CertInfo;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.CreditCardResultData;
import com.selroza.cert.entity.CreditInfo;
import com.selroza.cert.entity.H5Url;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.cert.protocol.RealNameAuthConfirmParam;
import com.selroza.cert.protocol.RealNameAuthParam;
import com.selroza.cert.protocol.VerifyCardNoyParam;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.selroza.cert.widget.input.JDPCertTypeInput;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.TypedResultHandler;

// 完善银行卡信息第一页
public class CreditCardInfoFragment extends BaseFragment {
	
	/**
	 * Root of the inflated layout; every lookup in initViews searches it, so onCreateView assigns
	 * it before calling initViews.
	 */
	private View rootView;
	/**
	 * Carries only the fixed title and tip text built in onCreateView, which setupPage copies onto
	 * the page.
	 */
	private CreditCardResultData creditCardResult;
	private JDPayScrollView scrollView;
	private LinearLayout fullLayout;
	
	private CPSmsCheckCode smsCheckCode = null;  // 获取验证码view
	private TextView forgetView = null;  // 没有收到验证码
	/**
	 * Hidden in initViews and shown only after a send-code request succeeds for a user whose card
	 * info has a phone.
	 */
	private View smsTipView = null;  // 发送验证码提示消息
	/**
	 * Filled with the decrypted phone number in that same success handler.
	 */
	private TextView smsTipTxt;  // 发送验证码发送到的手机号码
	
	/**
	 * Shared page state cast from uiData: userCardInfo supplies the card list and phone,
	 * authVerifyResult the links, and finalPayResult is written by a successful send-code request
	 * and read by submitConfirm.
	 */
	private CertUiData pageData = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the host put a CertUiData in uiData; any other type throws ClassCastException
		// here.
		pageData = (CertUiData) uiData;

		rootView = inflater.inflate(R.layout.jdpay_cert_creditcard_info_fragment, container, false);
		creditCardResult = new CreditCardResultData();
		creditCardResult.title = "完善银行卡信息";
		creditCardResult.commonTip = "请完善以下银行卡信息用于本人身份认证";

		// Built before initViews because the setup methods read it: isValidate and isCVV are true
		// and bankCardType is non-null, so both the expiry and CVV rows end up visible.
		bankCardReqVo = new BankCardReqVo();
		bankCardReqVo.isValidate = true;
		bankCardReqVo.isCVV = true;
		bankCardReqVo.bankCardType = "";

		initViews(creditCardResult);
		JDPayBury.onEvent("2C");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setCardNumTipListener(){
		cardNumTipImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

	}

	/**
	 * Sets a listener that submits the confirm request; initViews later replaces it with one that
	 * also reports 2C07, because setupPage runs first.
	 */
	public void bindNextButton(){
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitConfirm();
			}
		});
	}
	
	/**
	 * Builds the send-code request from the selected card, the date and CVV as typed, the shared
	 * token and the card's signData. Only the send button calls this, after it has checked that
	 * date and CVV are filled. Any exception while building is caught and no request goes out.
	 */
	private void submitAuth(){
		RealNameAuthParam cpRealNameAuthParam = new RealNameAuthParam();
		try {
			CertBankCardReqVo certBanckCard = new CertBankCardReqVo();
			certBanckCard.cardId = selectedCredit.cardId;
			certBanckCard.needRealNameAuth = pageData.userCardInfo.needRealNameAuth;
			certBanckCard.userInfoId = selectedCredit.userInfoId;
			certBanckCard.validYear = validDateInput.getYear();
			certBanckCard.validMonth = validDateInput.getMonth();
			certBanckCard.cvv2 = cvvInput.getText();
			
			cpRealNameAuthParam.token = JDPCertParam.token;
			cpRealNameAuthParam.signData = selectedCredit.signData;
			cpRealNameAuthParam.bankCard = certBanckCard;
			
			requestRealNameAuth(cpRealNameAuthParam);
		} catch (Exception e) {
		}
	}
	
	private CPTitleBar titleBar;
	private View creditCardinfoLayout;
	private CPImageView creditlogo;
	private TextView cardNumTxt;
	private TextView cardHolderNameTxt;
	private TextView commonTipView;
	
	private CPXInput cardTypeInput;  // 发卡银行
	private LinearLayout promotionFrame;  // 促销内容
	private CPXInput promotionInput;
	
	private LinearLayout cardNumInputLayout;
	private CPBankCardInput cardnumInput;
	private CPImageView cardNumTipImg;
	
	private RelativeLayout validDateLayout;
	private CPValidDateInput validDateInput;
	private View validDateTipImg;
	
	private LinearLayout cvvLayout;
	private CPCVVInput cvvInput;
	
	
	private LinearLayout certTypeLayout; // 证件类型布局
	private JDPCertTypeInput certTypeInput;
	
	private RelativeLayout certNumLayout;  // 证件号布局
	private JDPCertNumInput certNumInput;
	private View idCardTipImg;
	
	private LinearLayout nameLayout;  // 姓名布局
	private CPNameInput nameInput; 
	
	private CPPhoneInput phoneInput;
	
	private CPButton nextButton;

	private CPTextView addBankCardProtocolView;
	private CPTextView bankProtocolUrlView;// 银行协议
	private CPSecurityKeyBoard securityKeyBoard;

	private LinearLayout topView;
	private CPTextView supportBankUrlView;

	// 完善银行卡
	private BankCardReqVo bankCardReqVo;
	
	private void initViews(CreditCardResultData data) {
		scrollView  = (JDPayScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview);
		fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
		
		topView = (LinearLayout) rootView.findViewById(R.id.top_view);
		securityKeyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
		nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
		
		//标题栏
		titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

		//当前信用卡
		creditCardinfoLayout = rootView.findViewById(R.id.jdpay_creditCardinfo_layout);
		creditlogo = (CPImageView) rootView.findViewById(R.id.creditcard_logo);
		cardNumTxt = (TextView) rootView.findViewById(R.id.jdpay_creditCardinfo_cardnum);
		cardHolderNameTxt = (TextView) rootView.findViewById(R.id.jdpay_creditCardinfo_name);
		
		commonTipView = (TextView) rootView.findViewById(R.id.jdpay_common_tip);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here;
		// 0,0,26,26 gives a 26-pixel square icon left of the tip text.
		Drawable drawable1 = getResources().getDrawable(R.drawable.cert_tip);
		drawable1.setBounds(0,0,26,26);
		commonTipView.setCompoundDrawables(drawable1,null,null,null);

		// 发卡银行
		cardTypeInput = (CPXInput) rootView.findViewById(R.id.jdpay_input_cardtype);


		promotionFrame = (LinearLayout) rootView.findViewById(R.id.jdpay_promation_frame);
		promotionInput = (CPXInput) rootView.findViewById(R.id.jdpay_promation_txt);
		//卡号
		cardNumInputLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
		cardnumInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
		cardNumTipImg = (CPImageView) rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);
		
		//有效期
		validDateLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_valid_date_layout);
		validDateInput = (CPValidDateInput) rootView.findViewById(R.id.jdpay_input_validdata);
		validDateTipImg = rootView.findViewById(R.id.valid_date_tip_img);
		
		// cvv
		cvvInput = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
		cvvLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cvv);
		
		// 证件类型
		certTypeLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_certtype_layout);
		certTypeInput = (JDPCertTypeInput) rootView.findViewById(R.id.jdpay_input_certtype);

		// 证件号
		certNumLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_input_cert_layout);
		certNumInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
		idCardTipImg = rootView.findViewById(R.id.id_card_tip_img);
		
		// 姓名
		nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_input_name);
		nameLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_name_layout);
		
		// 手机号码
		phoneInput = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);
		addBankCardProtocolView = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
		bankProtocolUrlView = (CPTextView) rootView.findViewById(R.id.jdpay_bank_protocol_url);
		// Hands the page's scroll view to the activity, which later receives the scrollToView
		// calls made through bindScrollTarget.
		activity.setScrollView((ScrollView)rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
		supportBankUrlView = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
		
		// 验证码
		smsCheckCode = (CPSmsCheckCode)rootView.findViewById(R.id.cp_checkcode_sms);
		
		smsTipView = rootView.findViewById(R.id.view_sms_tip);
		smsTipView.setVisibility(View.GONE);
		smsTipTxt = (TextView)rootView.findViewById(R.id.txt_sms_tip);
		forgetView = (TextView) rootView.findViewById(R.id.forget);
		// Opens the help dialog for users who did not receive the code.
		forgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSmsFailDialog();
			}
		});
		// Order matters: setupPage sets visibility and the keyboard before focusFirstEmpty
		// inspects which inputs are visible and enabled, and scroll targets are bound last.
		setupPage(data);
		focusFirstEmpty();
		bindScrollTargets();
		// Replaces the listener bindNextButton set inside setupPage, so a tap both submits the
		// confirm request and reports 2C07.
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 确定
				submitConfirm();
				JDPayBury.onEvent("2C07");
			}
		});
		
		// Tapping the current-card header opens the bottom card picker.
		creditCardinfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showCreditPicker();
				JDPayBury.onEvent("2C02");
			}
		});

		// Tapping outside the inputs hides the secure keyboard if it is showing; fullLayout gets
		// the same handler in setupPage.
		topView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (securityKeyBoard != null && securityKeyBoard.isShown()) {
					securityKeyBoard.hide();
				}
			}
		});
		
	}
	public void setupPage(CreditCardResultData data){
		setupKeyboard();

		setNextButtonText(getStringRes(R.string.next));

		// With null data the title bar and tip keep whatever the layout gives them.
		if (data != null) {
			setTitle(data.title); // 标题
		}

		if (data != null) {
			setCommonTip(data.commonTip);
		}

		// The card header is filled from the selected card, while the input setup calls that
		// follow read bankCardReqVo instead.
		refreshCredit();
		setupCardNumInput(bankCardReqVo);
		setupBankName(bankCardReqVo);
		// A fresh CertInfo with isShowCardNo true keeps the card-number row visible.
		CertInfo certInfo = new CertInfo();
		certInfo.isShowCardNo = true;
		setupCardNum(certInfo, bankCardReqVo);
		setupValidDate(bankCardReqVo);
		setupCvv(bankCardReqVo);

		// Passing null always hides the certificate-type row on this page.
		setupCertType(null);

		setupSmsCode();
		// Links are bound only when the verify result exists; otherwise their click handlers are
		// never set.
		if (pageData.authVerifyResult != null) {
			bindProtocolLinks(pageData.authVerifyResult);
			bindSupportBankLink(pageData.authVerifyResult.url);
		}

		setCardNumTipListener();
		bindNextButton();
		// Focuses the card number; initViews then runs focusFirstEmpty, which checks the
		// card-number row first.
		focusCardNum();

		fullLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (securityKeyBoard != null && securityKeyBoard.isShown()) {
					securityKeyBoard.hide();
				}
			}
		});

		scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
			@Override
			public void onScroll(int moved) {
			}
		});
	}

	/**
	 * A non-empty desc with no control entries becomes a toast. Any control entries instead open a
	 * CheckErrorDialog handed to the host, which must be the certification activity type for the
	 * cast to succeed. An empty desc with no controls shows nothing.
	 */
	public void handleVerifyResult(String desc, PayResultControl control) {
		if (!TextUtils.isEmpty(desc) && (control == null || ListUtil.isEmpty(control.controlList))) {
			MessageToast.makeText(desc).show();
		} else if (control != null && !ListUtil.isEmpty(control.controlList)) {

			final CheckErrorDialog dialog = new CheckErrorDialog(activity);
			dialog.setListener(new CheckErrorDialog.CheckErrorListener() {

				@Override
				public void onExtraClick() {
					// The dialog's extra action clears the card number and reopens the keyboard on
					// it.
					resetCardNum();
				}

				@Override
				public void onErrorAction(CheckErrorInfo link) {
					// Hands the tapped entry's btnLink back to the dialog to act on.
					dialog.handleMessage(link.btnLink);
				}

				@Override
				public void onShow() {
				}

				@Override
				public void onDismiss() {
					// Closing the dialog also hides the secure keyboard.
					securityKeyBoard.hide();
				}
			});

			((JDPayCertActivity) activity).showPayResult(desc, control, dialog);
		}
	}

	@Override
	protected boolean isCancelable() {
		// Reports 2C01 each time the base class asks, and always answers false.
		JDPayBury.onEvent("2C01");
		return false;
	}

	private void setCommonTip(String msg) {

		// Empty or null text hides the tip view instead of leaving a blank line.
		if (TextUtils.isEmpty(msg)) {
			commonTipView.setVisibility(View.GONE);
		} else {
			commonTipView.setText(msg);
			commonTipView.setVisibility(View.VISIBLE);
		}
	}

	private void setNextButtonText(String nextText) {
		nextButton.setText(nextText);
	}

	private void setupKeyboard() {
		securityKeyBoard.init(activity);
		securityKeyBoard.setNeedAnim(false);
		securityKeyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {

			@Override
			public void onFinish() {
				// Finishing input on the secure keyboard acts as a tap on next, but only while the
				// button is enabled.
				if (nextButton != null && nextButton.isEnabled()) {
					nextButton.performClick();
				}
			}
		});
	}

	public void resetCardNum() {
		// Clearing before focusing means the user retypes the whole number on the secure keyboard.
		cardnumInput.getEdit().setText("");
		cardnumInput.requestFocus();
		securityKeyBoard.show(cardnumInput.getEdit());
	}


	/**
	 * Each link row is hidden when its name is empty. When shown, a tap opens BrowserActivity with
	 * the URL under the "url" extra and does nothing if that URL is empty.
	 */
	private void bindProtocolLinks(final AuthVerifyResultData ver) {
		if (ver == null)
			return;

		if (TextUtils.isEmpty(ver.protocolName)) {
			addBankCardProtocolView.setVisibility(View.GONE);
		} else {
			addBankCardProtocolView.setText(ver.protocolName);
			addBankCardProtocolView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(ver.protocolUrl)) {
						Intent intent = new Intent();
						intent.putExtra("url", ver.protocolUrl);
						intent.setClass(activity, BrowserActivity.class);
						activity.startActivity(intent);
					}
				}
			});
		}

		if (TextUtils.isEmpty(ver.bankProtocolName)) {
			bankProtocolUrlView.setVisibility(View.GONE);
		} else {
			bankProtocolUrlView.setText(ver.bankProtocolName);
			bankProtocolUrlView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(ver.bankProtocolURL)) {
						Intent intent = new Intent();
						intent.putExtra("url", ver.bankProtocolURL);
						intent.setClass(activity, BrowserActivity.class);
						activity.startActivity(intent);
					}
				}
			});
		}
	}


	private void setupCertType(CertInfo certInfo) {

		// With a CertInfo the default type is always applied first; the row is then hidden,
		// disabled, or given the selectable list, checked in that order.
		if (certInfo == null) {
			certTypeLayout.setVisibility(View.GONE);
		} else {
			certTypeInput.setCertTypeStr(certInfo.defaultCertType);
			if (!certInfo.isShowCertType) {
				certTypeLayout.setVisibility(View.GONE);
			} else if (!certInfo.isEditCertType) {
				certTypeInput.setEnabled(false);
			} else {
				certTypeInput.setCertTypes(certInfo.certTypeList, certInfo.defaultCertType, securityKeyBoard, certNumInput);
			}
		}
	}


	private void setupCvv(BankCardReqVo bankCardReqVo) {
		// The row is hidden when the request object or its bankCardType is null or isCVV is false;
		// an empty bankCardType still shows it.
		if (bankCardReqVo == null || bankCardReqVo.bankCardType == null 
				|| !bankCardReqVo.isCVV) {
			cvvLayout.setVisibility(View.GONE);
		} else {
			cvvLayout.setVisibility(View.VISIBLE);
			JDPayBury.onEvent("2C04");
			cvvInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
			cvvInput.setShowTipStatus(true);
			cvvInput.setDialogTipEnable(true);
			if (cvvInput.getEdit() != null) {
				securityKeyBoard.registerEdit(cvvInput.getEdit(), KeyboardKind.Type.NUMBER);
			}else{
				if (bankCardReqVo.cvv2 != null) {
					cvvInput.setText(bankCardReqVo.cvv2);
				}
			}
			nextButton.observer(cvvInput);
		}
	}


	private void setupValidDate(BankCardReqVo bankCardReqVo) {
		if (bankCardReqVo == null || !bankCardReqVo.isValidate) {
			validDateLayout.setVisibility(View.GONE);
		} else {
			validDateLayout.setVisibility(View.VISIBLE);
			validDateInput.setDialogTipEnable(true);
			// The next button observes this input, as it does the CVV and SMS-code inputs
			// registered in their own setup methods.
			nextButton.observer(validDateInput);
			validDateInput.setTextChangeListener(validDateListener);
			// Preset as month/year only when a month is stored; the year is appended as stored.
			if (!TextUtils.isEmpty(bankCardReqVo.validMonth)) {
				validDateInput.setText(bankCardReqVo.validMonth + "/" + bankCardReqVo.validYear);
			}

			ValidDatePicker datePickers;

			// A new picker is bound to the date edit each time this runs; its picks arrive in
			// datePickerListener.
			datePickers = new ValidDatePicker(activity, datePickerListener);
			datePickers.bindEdit(validDateInput.getEdit());
			// With no year yet, the edit the picker was just bound to is clicked programmatically
			// as the page opens.
			if (TextUtils.isEmpty(validDateInput.getYear())) {
				validDateInput.getEdit().performClick();
			}
			validDateInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
			validDateTipImg.setVisibility(View.VISIBLE);
			// The tip icon opens a dialog explaining the expiry date.
			validDateTipImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TipContent content = new TipContent();
					content.titleResId = R.string.tip_validate;
					content.iconResId = R.drawable.quanotor_tip_icon_validate;
					TipDialog dialog = new TipDialog(activity, content);
					dialog.show();
				}
			});
		}
	}


	/**
	 * 填充银行卡号
	 */
	private void setupCardNum(CertInfo cardInfo, BankCardReqVo bankCardReqVo) {
		// The watcher is attached even when the row is hidden. This runs after setupCardNumInput
		// and sets the text again, choosing the masked or plain stored number by isBankCardMask;
		// the tip icon appears only when the number is editable.
		cardnumInput.setTextChangeListener(cardNumWatcher);
		if (cardInfo == null || !cardInfo.isShowCardNo) {
			cardNumInputLayout.setVisibility(View.GONE);
		} else {
			if (bankCardReqVo != null) {
				// 设置初始卡号
				if (cardInfo.isBankCardMask) {
					cardnumInput.setText(bankCardReqVo.bankCardNumMask);
				} else {
					cardnumInput.setText(bankCardReqVo.bankCardNum);
				}
			}
			cardnumInput.setKeyText(activity.getResources().getString(R.string.jdpay_counter_card_num_key));
			if (cardInfo.isEditCardNo) {
				cardNumTipImg.setVisibility(View.VISIBLE);
			} else {
				cardNumTipImg.setVisibility(View.GONE);
			}
			cardnumInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
		}
	}

	private void setupBankName(BankCardReqVo bankCardReqVo) {
		// The bank name is display-only: disabled and drawn in the secondary text colour.
		if (bankCardReqVo == null) {
			cardTypeInput.setVisibility(View.GONE);
		} else {
			cardTypeInput.setVisibility(View.VISIBLE);
			cardTypeInput.setText(bankCardReqVo.bankName);
			cardTypeInput.setEnabled(false);
			cardTypeInput.setTextColor(activity.getResources().getColor(R.color.jdpay_txt_secondary));
		}
	}


	/**
	 * Sends nothing when no card is selected, and any exception while building drops the submit.
	 * signResult exists only after a successful send-code request, so the expected order is send
	 * code, enter it, then confirm.
	 */
	private void submitConfirm() {
		try {

			// 点击下一步:调用确认接口
			RealNameAuthConfirmParam realNameAuthConfirm = new RealNameAuthConfirmParam();
			if (selectedCredit != null) {
				CertBankCardReqVo certBanckCard = new CertBankCardReqVo();
				certBanckCard.cardId = selectedCredit.cardId;
				if (pageData != null && pageData.userCardInfo != null) {
					certBanckCard.needRealNameAuth = pageData.userCardInfo.needRealNameAuth;
				}
				certBanckCard.userInfoId = selectedCredit.userInfoId;
				certBanckCard.cardId = selectedCredit.cardId;

				// Date and CVV are read at submit time, so they reflect what is typed now, not
				// what went with the code request.
				certBanckCard.validYear = validDateInput.getYear();
				certBanckCard.validMonth = validDateInput.getMonth();
				certBanckCard.cvv2 = cvvInput.getText();

				realNameAuthConfirm.bankCard = certBanckCard;
				realNameAuthConfirm.token = JDPCertParam.token;
				realNameAuthConfirm.signData = selectedCredit.signData;
				if (pageData != null && pageData.finalPayResult != null){
					realNameAuthConfirm.signResult = pageData.finalPayResult.signResult;
				}
				String smsCheckCodeStr = smsCheckCode.getEdit().getText().toString();
				// An empty SMS code leaves activeCode unset; otherwise it is encrypted with
				// EncryptTool before sending.
				if (!TextUtils.isEmpty(smsCheckCodeStr)) {
					realNameAuthConfirm.activeCode = EncryptTool.encryptStr(smsCheckCodeStr);
				}
				requestRealNameAuthConfirm(realNameAuthConfirm);
			}
		} catch (Exception e) {
		}

	}

	// 短信验证
	private void setupSmsCode() {

		// With AppContext.screenWidth below 600 the code hint is blank; otherwise it shows the
		// SMS-code label.
		if (AppContext.screenWidth < 600) {
			smsCheckCode.getCheckCodeEdit().setHint("");
		} else {
			smsCheckCode.getCheckCodeEdit().setHint(activity.getResources().getString(R.string.jdpay_sms_code));
		}

		smsCheckCode.setSendTipText(activity.getResources().getString(R.string.click_to_send));
		smsCheckCode.setSendTipTextColor(activity.getResources().getColor(R.color.jdpay_paycode_common_blue));
		smsCheckCode.setSendTipTextSize(13.0F);

		smsCheckCode.enableSend(true);
		smsCheckCode.setSendButtonBack(R.drawable.jdpay_common_lightbtn_bg_normal);
		smsCheckCode.getCheckCodeEdit().setKeyText("");
		// The code field uses the secure number keyboard. Of the two focus requests below, the
		// later one on the inner edit stands, until setupPage moves focus to the card number.
		securityKeyBoard.registerEdit(smsCheckCode.getEdit(), KeyboardKind.Type.NUMBER);
		smsCheckCode.getEdit().requestFocus();
		nextButton.observer(smsCheckCode.getCheckCodeEdit());
		smsCheckCode.getCheckCodeEdit().getEdit().requestFocus();

		// Send taps go to smsSendClickListener, which validates the form before requesting.
		smsCheckCode.setOnClickListener(smsSendClickListener);
		JDPayBury.onEvent("2C06");
	}

	private CPXInput.TextChangeListener cardNumInputListener = new CPXInput.TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count, String showStr) {
			if (TextUtils.isEmpty(cardnumInput.getBankCardNumber())
					|| count == 1)
				return;
			if (cardTypeInput.isShown()) return;
		}

		@Override
		public void onFocusChanged(View v, boolean hasFocus, String hint) {
			boolean isCardInputEmptyMode = TextUtils.isEmpty(cardnumInput.getBankCardNumber());
			boolean isCancel = cardTypeInput.isShown();
			if (isCardInputEmptyMode || isCancel)
				return;

			VerifyCardNoyParam param = new VerifyCardNoyParam();
			param.cardNo = EncryptTool.encryptStr(cardnumInput.getBankCardNumber());
			param.token = JDPCertParam.token;
		}

		@Override
		public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String message) {
		}

		@Override
		public void onAfterTextChanged(Editable s, String message) {
		}

	};

	private CPXInput.TextChangeListener cardNumWatcher = new CPXInput.TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count, String showStr) {
			if (count == 16 || count == 19) {

				VerifyCardNoyParam param = new VerifyCardNoyParam();
				param.cardNo = EncryptTool.encryptStr(cardnumInput.getBankCardNumber());
				param.token = JDPCertParam.token;
			}
		}

		@Override
		public void onFocusChanged(View v, boolean hasFocus, String hint) {
			VerifyCardNoyParam param = new VerifyCardNoyParam();
			param.cardNo = EncryptTool.encryptStr(cardnumInput.getBankCardNumber());
			param.token = JDPCertParam.token;
		}

		@Override
		public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String message) {
		}

		@Override
		public void onAfterTextChanged(Editable s, String message) {

		}
	};


	/** 身份证号控件输入提示 */
	private CPXInput.TextChangeListener certNumTipListener = new CPXInput.TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count, String message) {

		}

		@Override
		public void onFocusChanged(View v, boolean hasFocus, String message) {

			if (TextUtils.isEmpty(message)) {
				idCardTipImg.setVisibility(View.VISIBLE);
			} else {
				idCardTipImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String message) {

		}

		@Override
		public void onAfterTextChanged(Editable s, String message) {
			if (TextUtils.isEmpty(message)) {
				if (idCardTipImg.getVisibility() != View.GONE) {
					idCardTipImg.setVisibility(View.VISIBLE);
				}
			} else {
				idCardTipImg.setVisibility(View.GONE);
			}
		}
	};

	/** 有效期控件输入提示 */
	private CPXInput.TextChangeListener validDateListener = new CPXInput.TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count, String message) {
			// The same refresh runs on text change, focus change and after text change: the tip
			// icon shows only while the input's message is empty.
			validDateInput.setRightNullIcon();
			if (TextUtils.isEmpty(message)) {
				validDateTipImg.setVisibility(View.VISIBLE);
			} else {
				validDateTipImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFocusChanged(View v, boolean hasFocus, String message) {
			validDateInput.setRightNullIcon();
			if (TextUtils.isEmpty(message)) {
				validDateTipImg.setVisibility(View.VISIBLE);
			} else {
				validDateTipImg.setVisibility(View.GONE);
			}
			// Reports 2C03 on every focus change of the date input, gained or lost.
			JDPayBury.onEvent("2C03");
		}

		@Override
		public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String message) {

		}

		@Override
		public void onAfterTextChanged(Editable s, String message) {
			validDateInput.setRightNullIcon();
			if (TextUtils.isEmpty(message)) {
				validDateTipImg.setVisibility(View.VISIBLE);
			} else {
				validDateTipImg.setVisibility(View.GONE);
			}
		}
	};


	/** 有效期弹窗监听 */
	private ValidDatePicker.OnDatePickListener datePickerListener = new ValidDatePicker.OnDatePickListener() {

		@Override
		public void onInit(ValidDatePicker picker) {
		}

		@Override
		public void onDismiss() {
			// When the picker closes, focus moves on to the CVV input.
			cvvInput.requestFocus();
		}

		@Override
		public void onShow() {
		}

		@Override
		public boolean onDateChanged(int years, int month) {
			return false;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onDatePicked(int years, int month) {
			// Formats the pick as month/year: month 7 becomes "07", and a year longer than two
			// characters keeps only the characters from index 2 on, so a four-digit year gives its
			// last two digits.
			String y = String.valueOf(years);
			String m = String.valueOf(month);
			if (y.length() > 2) y = y.substring(2);
			validDateInput.setText((m.length() < 2 ? "0" + m : m) + "/" + y);
		}
	};

	/** 验证码发送按钮监听 */
	private View.OnClickListener smsSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order, expiry year then CVV, each with its own toast. Only when both
			// are filled does it send the request, start the countdown and focus the code field.
			// The countdown starts before any response arrives; a failed request stops it in
			// requestRealNameAuth.
			if (TextUtils.isEmpty(validDateInput.getYear())) {
				MessageToast.makeText("请输入有效期").show();
			} else if (TextUtils.isEmpty(cvvInput.getText())) {
				MessageToast.makeText("请输入安全码").show();
			} else {
				submitAuth();
				smsCheckCode.startCountDown();
				smsCheckCode.requestFocus();
				JDPayBury.onEvent("2C05");  // 点击发送短信验证码button
			}
		}
	};

	private void bindSupportBankLink(final H5Url url) {
		// The captured H5Url must be non-null when tapped, since supportBankUrl is read on each
		// click. The view is disabled around startActivity and re-enabled right after, within the
		// same click.
		supportBankUrlView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				supportBankUrlView.isEnabled();
				supportBankUrlView.setEnabled(false);
				Intent intent = new Intent();
				intent.putExtra("url", url.supportBankUrl);
				intent.setClass(activity, BrowserActivity.class);
				activity.startActivity(intent);
				supportBankUrlView.setEnabled(true);
			}
		});
	}

	
	private void setTitle(String title) {
		// Also wires the back arrow to the activity's back handling and registers the title bar
		// with the activity.
		titleBar.getTitleTxt().setText(title);
		titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
		titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
		titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.onBackPressed();
			}
		});
		activity.setTitleBar(titleBar);
	}
	
	/**
	 * Rebuilt every time the picker opens.
	 */
	private PayChannelDialog creditCardPicker;  // 信用卡选择
	/**
	 * Null until refreshCredit or showCreditPicker takes the first card, then replaced by picker
	 * selections; both request builders read it.
	 */
	public CreditInfo selectedCredit;  // 当前选择的卡
	// 默认第一张卡
	private void refreshCredit() {
		// Returns early without a card list, leaving the header unchanged. With no card chosen it
		// takes the first one; the header then shows its logo, its userInfoId in the number text
		// and its bankCardDesc in the name text.
		if (pageData.userCardInfo == null || ListUtil.isEmpty(pageData.userCardInfo.creditList))return;
		if (selectedCredit == null) {
			String defaultId = pageData.userCardInfo.defaultCreditId;
			selectedCredit = pageData.userCardInfo.creditList.get(0);
		}
		
		if (null != selectedCredit){
			creditlogo.setImageUrl(selectedCredit.logo);
			cardNumTxt.setText(selectedCredit.userInfoId);
			cardHolderNameTxt.setText(selectedCredit.bankCardDesc);
		}
		
	}

	private void setupCardNumInput(BankCardReqVo bankCardReqVo) {
		
		// A stored card number is decrypted with DesUtil before display; without one the input
		// stays empty. The number keyboard is registered and shown at once, so it is up as the
		// page opens.
		cardnumInput.setHint(activity.getResources().getString(R.string.jdpay_input_hint_cardinput));
		if (bankCardReqVo == null || TextUtils.isEmpty(bankCardReqVo.bankCardNum)){
		}else{
			cardnumInput.getEdit().setText(DesUtil.decrypt(bankCardReqVo.bankCardNum, "GU/lQAsAme"));
		}

		cardnumInput.setEnabled(true);
		cardnumInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
		securityKeyBoard.registerEdit(cardnumInput.getEdit(),KeyboardKind.Type.NUMBER);
		securityKeyBoard.show(cardnumInput.getEdit());
	}

	public void focusCardNum() {
		cardnumInput.requestFocus();
	}
	
	/**
	 * When an input asks its parent to scroll, the activity scrolls to the next section: date to
	 * the CVV row, CVV to the certificate row, certificate to phone, phone to the next button.
	 */
	private void bindScrollTargets(){
		bindScrollTarget(validDateInput, cvvLayout);
		bindScrollTarget(cvvInput, certNumLayout);
		bindScrollTarget(certNumInput, phoneInput);
		bindScrollTarget(phoneInput, nextButton);
	}
	
	
	/**
	 * A null input is skipped; otherwise the processor always scrolls to the target view through
	 * the activity.
	 */
	private void bindScrollTarget(CPXInput input, final View targetView) {
		if (input != null) {
			input.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {

				@Override
				public void process() {
					activity.scrollToView(targetView);
				}
			});
		}
	}
	
	public void focusFirstEmpty() {
		// Focuses the first usable input in a fixed order: card number, expiry date, CVV,
		// certificate number, name, phone. Only the first match gets focus; the date and CVV
		// branches also report 2C03 or 2C04, and the phone branch opens the secure keyboard.
		if (cardNumInputLayout.getVisibility() == View.VISIBLE && cardnumInput.getVisibility() == View.VISIBLE && cardnumInput.isEnabled()) {
			cardnumInput.requestFocus();
		}
		else if (validDateLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE && validDateInput.getVisibility() == View.VISIBLE && validDateInput.isEnabled()) {
			validDateInput.getEdit().requestFocus();
			JDPayBury.onEvent("2C03");
		}
		else if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
			cvvInput.requestFocus();
			JDPayBury.onEvent("2C04");
		}
		else if (certNumLayout.getVisibility() == View.VISIBLE && certNumInput.getVisibility() == View.VISIBLE && certNumInput.isEnabled()) {
			certNumInput.requestFocus();
		}
		else if(nameLayout.getVisibility() == View.VISIBLE && nameInput.getVisibility() == View.VISIBLE && nameInput.isEnabled()){
			nameInput.requestFocus();
		}
		else if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
			phoneInput.requestFocus();
			securityKeyBoard.show(phoneInput.getEdit());
		}
	}
	
	public String getStringRes(int id) {
		// Needs the fragment attached to an activity.
		return activity.getResources().getString(id);
	}

	private void showCreditPicker() {
		// Skipped while detached, since the dialog is built on the activity.
		if (!isAdded())
			return;
		
		// 标记最后一个条目
		if (!ListUtil.isEmpty(pageData.userCardInfo.creditList)) {
			
			// Flags the last entry with isAdd before each show, for example index 2 of three
			// cards; the flag is set on the shared list and never cleared here.
			int lastIndex = pageData.userCardInfo.creditList.size() - 1;
			pageData.userCardInfo.creditList.get(lastIndex).isAdd = true;
		}
		
		if (selectedCredit == null){
			selectedCredit = pageData.userCardInfo.creditList.get(0);
		}
		
		creditCardPicker = new PayChannelDialog(activity, pageData.userCardInfo.creditList, selectedCredit, R.style.transparentDialog, new PayChannelDialog.SelectListener() {
			@Override
			public void onSelected(CreditInfo item) {
				// A pick replaces the selected card and refreshes the header; later submits use
				// it.
				selectedCredit = item;
				refreshCredit();
			}
		});
		// The dialog sits at the bottom and uses the menustyle animation.
		Window window = creditCardPicker.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menustyle);
		creditCardPicker.show();
	}

	// 完善银行卡信息
	private void requestRealNameAuth(RealNameAuthParam request) {

		// Send-code request: progress shows on start and hides on finish. On success the result
		// goes to pageData.finalPayResult for the later confirm; on failure a toast is shown and
		// the countdown stopped; a signature-verify failure goes to handleVerifyResult.
		new CertRequestTask(activity).realNameAuth(request, new TypedResultHandler() {

			@Override
			protected void onFailure(int resultCode, Object desc, Object control) {
				handleFailure(resultCode, (String) desc, (PayResultControl) control);
			}

			@Override
			protected void onSuccess(Object result, Object desc, Object control) {
				handleSuccess((PayResultData) result, (String) desc, (PayResultControl) control);
			}

			@Override
			protected void onVerifyFailure(Object desc, Object error) {
				handleVerifyFailure((String) desc, (PayResultControl) error);
			}

			@Override
			protected void onInternalVerifyFailure(String desc) {
			}

			@Override
			protected boolean onStart() {
				return showProgress(null);
			}

			@Override
			protected void onFinish() {
				dismissProgress();
			}

			protected void handleSuccess(PayResultData result, String msg, PayResultControl control) {
				super.onSuccess(result, msg, control);
				if (result == null) {
					MessageToast.makeText("数据错误").show();
				} else {
					pageData.finalPayResult = result;
					// The sent-to message appears only when userCardInfo has a phone, which is
					// decrypted with DesUtil before display.
					if (!TextUtils.isEmpty(pageData.userCardInfo.phone)) {
						smsTipView.setVisibility(View.VISIBLE);
						String phoneNum = DesUtil.decrypt(pageData.userCardInfo.phone, "GU/lQAsAme");
						smsTipTxt.setText("已发送至手机号" + phoneNum + ",");
					}
				}
			}

			// 验签失败
			protected void handleVerifyFailure(String desc, PayResultControl control) {
				super.onVerifyFailure(desc, control);
				handleVerifyResult(desc, control);
			}

			protected void handleFailure(int result, String desc, PayResultControl control) {
				super.onFailure(result, desc, control);
				MessageToast.makeText(desc).show();
				smsCheckCode.stopCountDown();
			}
		});
	}
	
	// 短信验证确认
	private void requestRealNameAuthConfirm(RealNameAuthConfirmParam authParam) {
		// Every confirm is tagged with bizSource FKM before sending.
		authParam.bizSource="FKM";
		new CertRequestTask(activity).realNameAuthConfirm(authParam, new TypedResultHandler() {

			@Override
			protected void onFailure(int resultCode, Object desc, Object control) {
				handleFailure(resultCode, (String) desc, (PayResultControl) control);
			}

			@Override
			protected void onSuccess(Object result, Object desc, Object control) {
				handleSuccess((PayResultData) result, (String) desc, (PayResultControl) control);
			}

			@Override
			protected void onVerifyFailure(Object desc, Object error) {
				handleVerifyFailure((String) desc, (PayResultControl) error);
			}

			@Override
			protected void onInternalVerifyFailure(String desc) {
			}

			@Override
			protected boolean onStart() {
				return showProgress(null);
			}

			@Override
			protected void onFinish() {
				dismissProgress();
			}

			// 验签失败
			protected void handleVerifyFailure(String desc, PayResultControl control) {
				super.onVerifyFailure(desc, control);
				handleVerifyResult(desc, control);
			}

			protected void handleFailure(int result, String desc, PayResultControl control) {
				super.onFailure(result, desc, control);
				MessageToast.makeText(desc).show();
				// After the toast, handleVerifyResult also runs, which opens the error dialog when
				// control entries are present.
				handleVerifyResult(desc, control);
			}

			protected void handleSuccess(PayResultData result, String msg, PayResultControl control) {
				super.onSuccess(result, msg, control);
				if (result == null) {
					MessageToast.makeText("数据错误").show();
				} else {
					// NEEDGUIDE finishes with the first pay-set entry as the result; any other
					// next step closes the activity without setting a result here.
					if (result.nextStep.equals("NEEDGUIDE")) {
						finishWithResult(result);
					} else {	
						activity.finish();  // 完成
					}
				}
			}
		});
	}
	
	private void finishWithResult(PayResultData obj) {
        // Needs a non-empty paySetInfoList; only the first entry is serialized, and the next step
        // goes under GIDETYPE with RESULT_SUCCESS.
        String result = JsonUtil.objectToJson(obj.paySetInfoList.get(0), PaySetInfo.class);
       	Intent intent = new Intent();
       	intent.putExtra("jdpay_Result", result);
		intent.putExtra("GIDETYPE", obj.nextStep);
		activity.setResult(CPActivity.RESULT_SUCCESS, intent);
        activity.finish();
        
    }

	private HintDialog smsFailDialog;

	/**
	 * 收不到验证码提示弹窗
	 */
	private void showSmsFailDialog() {
		// A new dialog is built on every tap; the field holds only the latest one.
		smsFailDialog = new HintDialog(activity, activity.getString(R.string.jdpay_paycode_sms_code_fail_tip),
				activity.getString(R.string.jdpay_paycode_sms_code_help));
		smsFailDialog.show();
	}
}
