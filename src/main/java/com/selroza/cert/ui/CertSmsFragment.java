/*
 * Shows the SMS verification code screen of the certification flow and submits the entered code to
 * the server. The screen uses a full-screen or half-screen layout, chosen by
 * certUiData.payEnabled. onCreateView inflates that layout, wires the security keyboard to the
 * code field and starts the resend countdown. It then calls initViews, which fills the title and
 * tip texts from the stored results and ends in bindListeners. certUiData.payStep selects the
 * branch throughout: 1 means real-name confirmation with codes sent through the hosting
 * JDPayCertActivity, while any other value uses confirm-auth and payParamAuth requests. A
 * successful confirm either hands a guide entry back to the caller or closes the activity, and
 * failures show a toast or a CheckErrorDialog.
 */
package com.selroza.cert.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.SmsCodeMonitor;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.jd.pay.quanotor.util.payloading.SmallCircleView;
import com.jd.pay.quanotor.util.payloading.listener.CircleListener;
import com.jd.pay.quanotor.util.payloading.listener.LoadingListener;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.entity.CertBankCardReqVo;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.cert.protocol.CPPayParamAuthParam;
import com.selroza.cert.protocol.ConfirmAuthParam;
import com.selroza.cert.protocol.RealNameAuthConfirmParam;
import com.selroza.cert.request.CertRequestTask;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.selroza.paymentcode.widget.dialog.HintDialog;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.TypedResultHandler;

import java.util.Observable;
import java.util.Observer;

/**
 * 短信验证
 */
public class CertSmsFragment extends BaseFragment {

	protected CPSmsCheckCode smsCodeInput = null;
	protected CPButton confirmButton = null;
	private CPTitleBar titleBar = null;
	protected CPSecurityKeyBoard keyboard;
	private CPTextView shouldPayText;
	private CPTextView shouldPayDescText;
	CPImageView bottomLogo;
	private JDPayScrollView scrollView;
	private LinearLayout fullLayout, topView;
	protected View inputView;
	private SmallCircleView circleView;
	private TextView payText, cannotReceiveText, tipText, payTargetDesText, payAmountText;
	private ViewGroup rootView;
	/**
	 * Cast from the base class's uiData in onCreateView. Every listener and request callback reads
	 * it, so none of them may run before the view has been created.
	 */
	private CertUiData certUiData = null;
	private LoadingListener loader;

	/**
	 * 重新获取验证码
	 */
	private View.OnClickListener resendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Delegates to requestSmsCode, so the payStep branch decides which request sends the
			// new code.
			requestSmsCode();
		}
	};

	/**
	 * 按钮点击
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// 统计
			JDPayBury.onEvent("3D05");
			JDPayBury.onEvent("3D03");
			// Any exception while building the request, such as a null certUiData.finalPayResult
			// or payResult, is caught here and shown as a data error toast instead of crashing the
			// screen.
			try {
				// 构造参数
				if (certUiData.payStep == 1) {
					// 实名认证
					RealNameAuthConfirmParam realNameAuthConfirmParam = new RealNameAuthConfirmParam();
					// When userCardInfo is null, nothing is built or submitted, so a tap in the
					// real-name step does nothing.
					if (certUiData.userCardInfo != null) {
						CertBankCardReqVo bankCardReq = new CertBankCardReqVo();
						bankCardReq.cardId = certUiData.userCardInfo.cardId;
						bankCardReq.needRealNameAuth = certUiData.userCardInfo.needRealNameAuth;
						bankCardReq.userInfoId = certUiData.userCardInfo.userInfoId;
						bankCardReq.cardId = certUiData.userCardInfo.cardId;
						bankCardReq.validYear = certUiData.userCardInfo.validYear;
						bankCardReq.validMonth = certUiData.userCardInfo.validMonth;
						bankCardReq.cvv2 = certUiData.userCardInfo.cvv2;
						bankCardReq.defaultCreditId = certUiData.userCardInfo.defaultCreditId;
						realNameAuthConfirmParam.bankCard = bankCardReq;
						realNameAuthConfirmParam.token = JDPCertParam.token;
						realNameAuthConfirmParam.signData = certUiData.userCardInfo.signData;
						realNameAuthConfirmParam.signResult = certUiData.finalPayResult.signResult;
						// The code is encrypted before sending, and an empty field leaves
						// activeCode unset instead of passing an empty value to the encryptor.
						String activeCode = smsCodeInput.getEdit().getText().toString();
						if (!TextUtils.isEmpty(activeCode)) {
							realNameAuthConfirmParam.activeCode = EncryptTool.encryptStr(activeCode);
						}
						submitRealNameAuth(realNameAuthConfirmParam);
					}
				} else {

					// In the non-real-name branch, payResult and authVerifyResult must already be
					// set, because their fields are read without null checks.
					ConfirmAuthParam param = new ConfirmAuthParam();
					param.bankCard = certUiData.bankCardReq;
					param.token = JDPCertParam.token;
					param.signResult = certUiData.payResult.signResult;
					param.sendMsgType = certUiData.authVerifyResult.sendMsgType;
					param.signData = "";
					String activeCode = smsCodeInput.getEdit().getText().toString();
					if (!TextUtils.isEmpty(activeCode)) {
						param.activeCode = EncryptTool.encryptStr(activeCode);
					}
					// 提交服务器
					submitConfirmAuth(param);
				}

			} catch (Exception e) {
				MessageToast.makeText("数据错误").show();
			}

		}
	};

	/**
	 * 获取不到短信验证码提示
	 */
	private View.OnClickListener helpListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			JDPayBury.onEvent("3D02");
			showSmsFailTip();
		}
	};

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		// In the real-name step the activity sends the code. The countdown starts only when
		// onConfirm fires, and it is stopped again if onResult reports failure, so the resend
		// control is not locked after a failed send.
		if (certUiData.payStep == 1) {
			((JDPayCertActivity) activity).realNameAuth(new JDPayCertActivity.ActionCallback() {

				@Override
				public void onConfirm() {
					smsCodeInput.startCountDown();
				}

				@Override
				public void onResult(boolean success) {
					if (!success) {
						smsCodeInput.stopCountDown();
					}
				}
			});
		} else {
			try {
				CPPayParamAuthParam cpPayParamAuthParam = new CPPayParamAuthParam();
				// This sendMsgType is overwritten with a fixed value by submitBindCard before the
				// request goes out.
				if (certUiData.authVerifyResult != null) {
					cpPayParamAuthParam.sendMsgType = certUiData.authVerifyResult.sendMsgType;
				}
				cpPayParamAuthParam.bankCard = certUiData.bankCardReq;
				// The token is copied only when certParam exists, even though the value itself is
				// read from the static JDPCertParam.token.
				if (certUiData.certParam != null) {
					cpPayParamAuthParam.token = JDPCertParam.token;
				}
				cpPayParamAuthParam.signData = "";

				submitBindCard(cpPayParamAuthParam);
			} catch (Exception e) {
			}
		}
		// Recorded for both branches, including when building the bind-card request threw.
		JDPayBury.onEvent("3D04");
	}

	/**
	 * 显示无法获取短信验证码提示
	 */
	private void showSmsFailTip() {
		HintDialog dialog = new HintDialog(activity, activity.getString(R.string.jdpay_paycode_sms_code_fail_tip),
				activity.getString(R.string.jdpay_paycode_sms_code_help));
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// uiData must be a CertUiData, otherwise this cast throws ClassCastException.
		certUiData = (CertUiData) uiData;
		if (certUiData.payEnabled) {
			rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_cert_sms_fragment, container, false);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_cert_sms_half_fragment, container, false);
		}
		smsCodeInput = (CPSmsCheckCode) rootView.findViewById(R.id.cp_checkcode_sms);
		keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
		// The keyboard is initialised before registerEdit attaches it to the code field as a
		// numeric keyboard.
		keyboard.init(activity);
		smsCodeInput.getCheckCodeEdit().setHint(activity.getResources().getString(R.string.jdpay_sms_code));
		smsCodeInput.getCheckCodeEdit().setKeyText("");
		keyboard.registerEdit(smsCodeInput.getEdit(), KeyboardKind.Type.NUMBER);
		smsCodeInput.getEdit().requestFocus();
		// The countdown starts as soon as the view is built, without this fragment requesting a
		// code first.
		startCountdown();
		// initViews has to run after smsCodeInput and keyboard are looked up, because it attaches
		// listeners to both.
		initViews(certUiData.payEnabled);
		JDPayBury.onEvent("3D");
		return rootView;
	}

	/**
	 * The full and half layouts use different view ids, so payEnabled must match the layout
	 * inflated in onCreateView. Otherwise the lookups in the chosen branch find nothing.
	 */
	public void initViews(boolean payEnabled) {
		circleView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
		circleView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
		payText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
		cannotReceiveText = (TextView) rootView.findViewById(R.id.jdpay_can_not_receive_sms_code);
		bottomLogo = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
		if (payEnabled) {
			payTargetDesText = (TextView) rootView.findViewById(R.id.payment_target_des);
			// 全屏
			titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_full_title);
			titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
			titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
			payAmountText = (TextView) rootView.findViewById(R.id.jdpay_txt_pay_amount);
			payTargetDesText.setVisibility(View.GONE);
			scrollView = (JDPayScrollView) rootView.findViewById(R.id.jdpay_counter_full_sms_scrollview);
			fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
			activity.setScrollView(scrollView);
			inputView = rootView.findViewById(R.id.jdpay_paysms_full_input_view);
			shouldPayText = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldpay);
			shouldPayDescText = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldPayDesc);
			shouldPayDescText.setVisibility(View.VISIBLE);
			// In the full layout, the description comes from payResult and falls back to the
			// default SMS text when pageDesc is missing or empty.
			if (certUiData.payResult != null && certUiData.payResult.displayData != null && !TextUtils.isEmpty(certUiData.payResult.displayData.pageDesc)) {
				shouldPayDescText.setText(certUiData.payResult.displayData.pageDesc);
			} else {
				shouldPayDescText.setText(R.string.jdpay_free_check_txt_sms);
			}
			payText.setText(R.string.confirm);
			scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {

				@Override
				public void onScroll(int y) {

				}
			});
		} else {
			// 半屏
			titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_half_title);
			titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
			titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
			titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
			fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
			topView = (LinearLayout) rootView.findViewById(R.id.top_view);
			tipText = (TextView) rootView.findViewById(R.id.txt_tip);
			// In the half layout, the tip comes from finalPayResult instead of payResult, with the
			// same fallback text.
			if (certUiData.finalPayResult != null && certUiData.finalPayResult.displayData != null && !TextUtils.isEmpty(certUiData.finalPayResult.displayData.commonTip)) {
				tipText.setText(certUiData.finalPayResult.displayData.commonTip);
			} else {
				tipText.setText(R.string.jdpay_free_check_txt_sms);
			}
			inputView = rootView.findViewById(R.id.jdpay_paysms_half_input_view);
			payText.setText(R.string.confirm);
		}
		// 设置标题栏
		if (certUiData.payStep == 1) {
			//实名认证
			if (certUiData.finalPayResult != null && certUiData.finalPayResult.displayData != null
					&& !TextUtils.isEmpty(certUiData.finalPayResult.displayData.title)) {
				// The real-name step takes its title from finalPayResult, and other steps take it
				// from payResult. Both fall back to the generic authentication title.
				titleBar.getTitleTxt().setText(certUiData.finalPayResult.displayData.title);
			} else {
				titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_sms_title_auth));
			}
		} else {
			if (certUiData.payResult != null && certUiData.payResult.displayData != null && !TextUtils.isEmpty(certUiData.payResult.displayData.title)) {
				titleBar.getTitleTxt().setText(certUiData.payResult.displayData.title);
			} else {
				titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_sms_title_auth));
			}
		}
		activity.setTitleBar(titleBar);
		titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the real-name step, back closes the whole activity. Other steps go through
				// onBackPressed, so the activity decides where to return.
				if (certUiData.payStep == 1) {
					//实名认证
					activity.finish();
				} else {
					activity.onBackPressed();
				}
				JDPayBury.onEvent("3D01");
			}
		});
		confirmButton = (CPButton) rootView.findViewById(R.id.jdpay_sms_sure_btn);
		confirmButton.setAutoPerformClick(false);

		circleView.setVisibility(View.GONE);
		confirmButton.observer(smsCodeInput.getCheckCodeEdit());
		keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {

			@Override
			public void onFinish() {
				// Pressing the keyboard's finish key confirms only when the button is enabled, so
				// it follows the same path as tapping the button.
				if (confirmButton != null && confirmButton.isEnabled()) {
					confirmButton.performClick();
				}
			}
		});

		// The monitor is registered with the activity, and its observer writes any non-null value
		// into the code field. The cast requires the monitor to deliver the code as a String.
		SmsCodeMonitor.getInstance().register(activity);
		SmsCodeMonitor.getInstance().setObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				if (arg != null && smsCodeInput != null) {
					smsCodeInput.setCheckCode((String) arg);
				}
			}
		});

		smsCodeInput.getCheckCodeEdit().setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {

			@Override
			public void process() {
				// When the code field asks its parent to scroll, the activity scrolls so that the
				// confirm button is in view.
				activity.scrollToView(confirmButton);
			}
		});

		// topView is only looked up in the half layout, so it stays null in the full layout and
		// this tap-to-hide handler is skipped there.
		if (topView != null) {
			topView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (keyboard != null && keyboard.isShown()) {
						keyboard.hide();
					}
				}
			});
		}
		fullLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (keyboard != null && keyboard.isShown()) {
					keyboard.hide();
				}
			}
		});

		// Runs last, because bindListeners needs confirmButton and circleView to have been found
		// above.
		bindListeners();
	}

	/**
	 * 注册监听器
	 */
	public void bindListeners() {
		setResendClickListener(resendListener);
		setConfirmClickListener(confirmListener);
		setCannotReceiveClickListener(helpListener);
		// circleView is hidden in initViews, but its completion listener is still attached.
		// Completion forwards success to loader only when loader is set.
		circleView.setCircleListner(new CircleListener() {

			@Override
			public void onCircleComplete() {
				if (loader != null) {
					loader.onLoadingFinish(true);
				}
			}
		});
	}

	/**
	 * 支付点击
	 */
	public void setConfirmClickListener(View.OnClickListener listener) {
		// The setters check for null views, so calling them before the layout exists just skips
		// the binding.
		if (confirmButton != null) {
			confirmButton.setOnClickListener(listener);
		}
	}

	/**
	 * 无法获取短信验证码提示点击
	 */
	public void setCannotReceiveClickListener(View.OnClickListener listener) {
		if (cannotReceiveText != null) {
			cannotReceiveText.setOnClickListener(listener);
		}
	}

	/**
	 * 获取短信验证码
	 */
	public void setResendClickListener(View.OnClickListener listener) {
		if (smsCodeInput != null) {
			smsCodeInput.setOnClickListener(listener);
		}
	}

	/**
	 * 获取验证码倒计时开始
	 */
	public void startCountdown() {
		// An OutOfMemoryError from starting the countdown is caught, so view creation continues
		// without the timer.
		try {
			if (smsCodeInput != null) {
				smsCodeInput.startCountDown();
			}
		} catch (OutOfMemoryError e) {

		}
	}

	@Override
	protected boolean isCancelable() {
		// The real-name step closes the activity and reports true. Every other step returns false.
		boolean cancel = false;
		JDPayBury.onEvent("3A01");
		if (certUiData.payStep == 1) {
			//实名认证
			activity.finish();
			cancel = true;
		}
		return cancel;
	}

	public void showPayResultOrTip(String resultDesc, PayResultControl control) {
		// With no control entries a plain toast is enough. Otherwise a CheckErrorDialog is built
		// and passed to the activity together with the control data.
		if (control == null || ListUtil.isEmpty(control.controlList)) {
			MessageToast.makeText(resultDesc).show();
		} else {
			final CheckErrorDialog dialog = new CheckErrorDialog(activity);
			dialog.setListener(new CheckErrorDialog.CheckErrorListener() {

				@Override
				public void onErrorAction(CheckErrorInfo info) {
					// Each error action hands the button link of the chosen entry back to the same
					// dialog for handling.
					dialog.handleMessage(info.btnLink);
				}

				@Override
				public void onShow() {

				}

				@Override
				public void onExtraClick() {

				}

				@Override
				public void onDismiss() {

				}
			});
			((JDPayCertActivity) activity).showPayResult(resultDesc, control, dialog);
		}
	}

	private void submitRealNameAuth(RealNameAuthConfirmParam param) {
		// All real-name confirmations are sent with this fixed business source value.
		param.bizSource = "FKM";
		CertRequestTask task = new CertRequestTask(activity);
		task.realNameAuthConfirm(param, new TypedResultHandler<PayResultData, String, PayResultControl>() {

			@Override
			protected boolean onStart() {
				// The result of showProgress is returned as the start decision, and onFinish
				// dismisses the progress indicator again.
				return showProgress(null);
			}

			@Override
			protected void onSuccess(PayResultData result, String message, PayResultControl control) {
				super.onSuccess(result, message, control);
				if (result == null) {
					MessageToast.makeText("数据错误").show();
				} else {
					// A nextStep of NEEDGUIDE sends the first guide entry back to the caller. Any
					// other value, including null, just closes the activity.
					if ("NEEDGUIDE".equals(result.nextStep)) {
						//查看开通指引
						goToGuide(result);
					} else {
						activity.finish();
					}
				}
			}

			protected void onVerifyFailure(String errMsg, PayResultControl control) {
				super.onVerifyFailure(errMsg, control);
				showPayResultOrTip(errMsg, control);
			}

			@Override
			protected void onInternalVerifyFailure(String message) {
			}

			protected void onFailure(int errCode, String errMsg, PayResultControl control) {
				super.onFailure(errCode, errMsg, control);
				MessageToast.makeText(errMsg).show();
				showPayResultOrTip(errMsg, control);
			}

			protected void onFinish() {
				dismissProgress();
			}
		});
	}

	/**
	 * 提交校验信息
	 */
	private void submitConfirmAuth(ConfirmAuthParam param) {
		CertRequestTask task = new CertRequestTask(activity);
		task.confirmAuth(param, new TypedResultHandler<PayResultData, String, PayResultControl>() {

			@Override
			protected boolean onStart() {
				return showProgress(null);
			}

			@Override
			protected void onSuccess(PayResultData result, String message, PayResultControl control) {
				super.onSuccess(result, message, control);
				if (result == null) {
					MessageToast.makeText("数据错误").show();
				} else {
					if ("NEEDGUIDE".equals(result.nextStep)) {
						//查看开通指引
						goToGuide(result);
					} else {
						activity.finish();
					}
				}
			}

			protected void onVerifyFailure(String errMsg, PayResultControl control) {
				super.onVerifyFailure(errMsg, control);
				showPayResultOrTip(errMsg, control);
			}

			@Override
			protected void onInternalVerifyFailure(String message) {
			}

			protected void onFailure(int errCode, String errMsg, PayResultControl control) {
				super.onFailure(errCode, errMsg, control);
				MessageToast.makeText(errMsg).show();
				showPayResultOrTip(errMsg, control);
			}

			protected void onFinish() {
				dismissProgress();
			}
		});
	}

	/**
	 * 绑卡
	 */
	private void submitBindCard(CPPayParamAuthParam param) {
		param.sendMsgType = "AUTHBINDCARD";
		CertRequestTask task = new CertRequestTask(activity);
		task.payParamAuth(param, new TypedResultHandler<PayResultData, String, PayResultControl>() {
			@Override
			protected boolean onStart() {
				// The countdown starts only after showProgress succeeds, so a refused start leaves
				// the timer untouched.
				if (!showProgress(null)) {
					return false;
				}
				smsCodeInput.startCountDown();
				return true;
			}

			@Override
			protected void onSuccess(PayResultData result, String message, PayResultControl control) {
				super.onSuccess(result, message, control);
				if (result == null) {
					MessageToast.makeText("数据错误").show();
				} else {
					// The returned display title is replaced by the one from authResult when both
					// are present.
					if (result.displayData != null && certUiData.authResult != null) {
						result.displayData.title = certUiData.authResult.title;
					}
					// Stores the result for the next confirm tap. With payStep set to 0, that tap
					// takes the confirm-auth branch and reads signResult from this payResult. The
					// layout itself is not re-inflated.
					certUiData.payResult = result;
					certUiData.payEnabled = true;
					certUiData.payStep = 0;
				}
			}

			protected void onVerifyFailure(String errMsg, PayResultControl control) {
				super.onVerifyFailure(errMsg, control);
				showPayResultOrTip(errMsg, control);
			}

			@Override
			protected void onInternalVerifyFailure(String message) {
			}

			protected void onFailure(int errCode, String errMsg, PayResultControl control) {
				super.onFailure(errCode, errMsg, control);
				MessageToast.makeText(errMsg).show();
				// A request failure stops the countdown, so the user can ask for a new code right
				// away.
				smsCodeInput.stopCountDown();
			}

			protected void onFinish() {
				dismissProgress();
			}
		});
	}

	/**
	 * 跳转到开通指引页
	 * @param payResultData
	 */
	private void goToGuide(PayResultData payResultData) {
		// paySetInfoList must be non-null and non-empty, and only its first entry is passed on as
		// JSON. The caller receives RESULT_SUCCESS, with the JSON under "jdpay_Result" and
		// nextStep under "GIDETYPE".
		String guide = JsonUtil.objectToJson(payResultData.paySetInfoList.get(0), PaySetInfo.class);
		Intent it = new Intent();
		it.putExtra("jdpay_Result", guide);
		it.putExtra("GIDETYPE", payResultData.nextStep);
		activity.setResult(CPActivity.RESULT_SUCCESS, it);
		activity.finish();
	}
}
