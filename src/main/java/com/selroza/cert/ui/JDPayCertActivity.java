/*
 * Runs a certification flow inside one fragment container. onCreate reads the start parameter from
 * the intent, and load then sends either an account query or a bind-card query, depending on the
 * static JDPCertParam.type. Each handler shows a progress indicator, stores its result in the
 * shared CertUiData, and then opens the SMS, user-selection or card-input fragment, or closes the
 * activity. realNameAuth submits the chosen card and passes the outcome to a caller's callback, or
 * pushes the SMS fragment. startFirstFragment replaces the container's content without a
 * back-stack entry, while startFragment adds one.
 */
package com.selroza.cert.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.request.CertRequestTask;
import com.selroza.cert.entity.AuthBindCardResultData;
import com.selroza.cert.entity.CertBankCardReqVo;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.QueryResultData;
import com.selroza.cert.protocol.AuthBindCardAParam;
import com.selroza.cert.protocol.QueryUserInfoParam;
import com.selroza.cert.protocol.RealNameAuthParam;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.maframe.UIData;

public class JDPayCertActivity extends CPActivity {
	/**
	 * Typed view of mUIData, assigned in onCreate before load runs, because every handler below
	 * writes into it.
	 */
	private CertUiData uiData = null;
	/**
	 * Both fragments are cached, so repeated queries show the same instance again instead of
	 * building a new one.
	 */
	private CertSelectUserFragment infoFragment = null;
	private CertCardInputFragment certFragment = null;
	private JDPCertParam certParam;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.jdpay_cert_activity);
        findViewById(R.id.jdpay_fragment_container).setBackgroundColor(getResources().getColor(R.color.transparent_background));
        // This cast relies on mUIData holding the CertUiData returned by initUIData.
        uiData = (CertUiData)mUIData;
        AppContext.activity = this;
        // If the extras or the "PARAM" entry are missing, the exception is swallowed and certParam
        // stays null. Loading still goes ahead, because the request fields are read from
        // JDPCertParam's static members, not from this instance.
        try{
        	certParam = (JDPCertParam)getIntent().getExtras().getSerializable("PARAM"); 
        	uiData.certParam = certParam;
        }catch(Exception e){
        	
        }
        
        load();
    }

    
    @Override
    protected UIData initUIData() {
        return new CertUiData();
    }
    

    @Override
    protected void load() {
        // type is a static field, so the branch depends on what was set before this activity
        // started, not on the intent.
        if ("NEEDAUTH".equals(JDPCertParam.type)) {
            queryUserInfo(certParam);
        }else {  
        	authBindCard(certParam, true, false);
        }
    }
    
    /**
     * 账户信息查询
     * 
     * @param param
     */
    @SuppressWarnings("unchecked")
    protected void queryUserInfo(JDPCertParam param) {
        QueryUserInfoParam req = new QueryUserInfoParam();
        req.bizSource = "FKM"; //在信息查询接口中对bizSource字段进行赋值
        req.bizTokenKey = JDPCertParam.bizTokenKey;
        req.token = JDPCertParam.token;
        new CertRequestTask(this).queryUserInfo(req, new ResultHandler() {
            @Override
            protected boolean onStart() {
                // Each request proceeds only when progress can be shown. If it cannot, the
                // activity closes and the false result is passed back to the task.
                boolean ret = showNetProgress(null);
                if (!ret) {
                    finish();
                }
                return ret;
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }
            @Override
            protected void onSuccess(Object result, String bid) {
                handleQueryResult((QueryResultData)result, bid);
            }

            @Override
            protected void onVerifyFailure(String msg) {
                super.onVerifyFailure(msg);
                MessageToast.makeText(msg).show();
                finish();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                MessageToast.makeText(msg).show();
                finish();
            }
            // Routes on nextStep. "FINISH" closes the activity, "NEEDCHECKSMS" opens a new SMS
            // fragment, and "NEEDAUTHBINDCARD" chains into the bind-card query as the first
            // fragment. Any other value, including null, shows the user-selection fragment.
            protected void handleQueryResult(QueryResultData result, String bid) {
                super.onSuccess(result, bid);
    			if (result == null) {
    				MessageToast.makeText("数据错误").show();
    				finish();
    			} else {
    				uiData.queryResult = result;
    				if ("FINISH".equals(result.nextStep)) {
    					finish();
    				}else if ("NEEDCHECKSMS".equals(result.nextStep)) {
    					CertSmsFragment fragment = new CertSmsFragment();
    					startFirstFragment(fragment);
    				} else if ("NEEDAUTHBINDCARD".equals(result.nextStep)) {
    					// 发起绑卡查询.
    					authBindCard(certParam, true, false);
    				} else {
    					if (infoFragment == null) {
    						infoFragment = new CertSelectUserFragment();
    					}
    					startFirstFragment(infoFragment);
    				}
    			}
    			
            }

        });
    }

    /**
     * realNameAuth calls onConfirm once its progress is visible, and calls onResult with the
     * request's outcome.
     */
    public interface ActionCallback {
		public void onResult(boolean result);

		public void onConfirm();
	}
    
	/**
	 * 请求查询绑卡接口
	 * 
	 * @param param
	 * @param needFirstFragment
	 * @param needNoUpdate
	 */
	public void authBindCard(JDPCertParam param, final boolean needFirstFragment, final boolean needNoUpdate) {
		AuthBindCardAParam req = new AuthBindCardAParam();
		req.bizTokenKey = JDPCertParam.bizTokenKey;
		req.token = JDPCertParam.token;
		// When needNoUpdate is true, uiData.userCardInfo must already be set, or this line throws
		// a NullPointerException.
		if (needNoUpdate) {
			req.defaultCreditId = uiData.userCardInfo.defaultCreditId;
		}
		new CertRequestTask(this).authBindCard(req, new ResultHandler() {

			@Override
			protected boolean onStart() {
				boolean ret = showNetProgress(null);
				if (!ret) {
					finish();
				}
				return ret;
			}

			@Override
			protected void onFinish() {
				dismissProgress();
			}
			@Override
	        protected void onSuccess(Object result, String msg) {
	            handleAuthResult((AuthBindCardResultData)result, msg);
	        }

			@Override
			protected void onVerifyFailure(String msg) {
				super.onVerifyFailure(msg);
				MessageToast.makeText(msg).show();
				finish();
			}

			@Override
			protected void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				MessageToast.makeText(msg).show();
				finish();
			}

			protected void handleAuthResult(AuthBindCardResultData result, String msg) {
				super.onSuccess(result, msg);
				if (null == result) {
					MessageToast.makeText("数据错误").show();
					finish();
				} else {
					// 保存result
					uiData.authResult = result;
					// The static flag is cleared on every result, so a true value left by an
					// earlier pre-filled call does not carry over to a fresh card input.
					CertCardInputFragment.useDefaultCredit = false;
					// When reusing the selected card, the name and certificate fields are filled
					// from userCardInfo and locked against editing. The certificate type comes
					// from the server's defaultCertType.
					if (needNoUpdate && result.certInfo != null) {
						CertCardInputFragment.useDefaultCredit = true;
						uiData.authResult.certInfo.fullName = uiData.userCardInfo.name;
						uiData.authResult.certInfo.isEditFullName = false;
						uiData.authResult.certInfo.certType = result.certInfo.defaultCertType;
						uiData.authResult.certInfo.certNum = DesUtil.decrypt(uiData.userCardInfo.certNo, "DES_KEY_PLACEHOLDER");
						uiData.authResult.certInfo.isEditCertType = false;
						uiData.authResult.certInfo.isEditCertNum = false;
					}

					// isCertInfoValid already shows the error toast, so the else branch only has
					// to close the activity.
					if (isCertInfoValid(result)) {
						if (certFragment == null) {
							certFragment = CertCardInputFragment.newInstance();
						}
						// load and the query chain both pass true, so the first card-input screen
						// replaces the content and back leaves the activity. With false, the
						// fragment is pushed and back returns to the previous screen.
						if (needFirstFragment) {
							startFirstFragment(certFragment);
						} else {
							startFragment(certFragment);
						}
					} else {
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * 发起请求进行实名认证
	 * 
	 * @param callback
	 */
	@SuppressWarnings("unchecked")
	public void realNameAuth(final ActionCallback callback) {
		RealNameAuthParam req = new RealNameAuthParam();
		// Without userCardInfo, the request carries only the token and an empty card object.
		CertBankCardReqVo cardVo = new CertBankCardReqVo();
		// userCardInfo可能为null
		if(uiData.userCardInfo != null) {	
			cardVo.cardId = uiData.userCardInfo.cardId;
			cardVo.needRealNameAuth = uiData.userCardInfo.needRealNameAuth;
			cardVo.userInfoId = uiData.userCardInfo.userInfoId;
	        req.signData = uiData.userCardInfo.signData;
		}
       
        req.token = JDPCertParam.token;
        req.bankCard = cardVo;
       		
		new CertRequestTask(this).realNameAuth(req, new TypedResultHandler() {

			@Override
			protected boolean onStart() {
				boolean ret = showNetProgress(null);
				// Unlike the other two handlers, failing to show progress here does not finish the
				// activity; onConfirm is simply skipped.
				if (ret && callback != null) {
					callback.onConfirm();
				}
				return ret;
			}

			@Override
			protected void onFinish() {
				dismissProgress();
			}
			@Override
	        protected void onSuccess(Object rr, Object msg, Object ctrl) {
	            handleSuccess((PayResultData)rr, (String)msg, (PayResultControl)ctrl);
	        }

			@Override
			protected void onVerifyFailure(Object msg, Object ctrl) {
				super.onVerifyFailure((String)msg, (PayResultControl)ctrl);
			}

			@Override
			protected void onInternalVerifyFailure(String msg) {
				
			}

			@Override
			protected void onFailure(int code, Object msg, Object ctrl) {
	            handleFailure(code, (String)msg, (PayResultControl)ctrl);
			}

	        // On failure the activity stays open. The toast is shown and the caller gets
	        // onResult(false).
	        protected void handleFailure(int op, String msg, PayResultControl control) {
	            super.onFailure(op, msg, control);
	            MessageToast.makeText(msg).show();
	            if (callback != null) {
	            	callback.onResult(false);
	            }
	        }
	        // A null result only shows a toast, and the callback is never called. A non-null
	        // result is stored, and then either the caller decides the next step or the SMS
	        // fragment is pushed onto the back stack.
	        protected void handleSuccess(PayResultData rr, String msg, PayResultControl ctrl) {
	            super.onSuccess(rr, msg, ctrl);
	            if(null == rr){
	            	MessageToast.makeText("数据错误").show();
	            }else{
	            	// 保存result
				    uiData.finalPayResult = rr;
				    uiData.payEnabled = false;
				    uiData.payStep = 1;
	            	if (callback != null) {
	            		callback.onResult(true);
				    } else {
						CertSmsFragment fragment = new CertSmsFragment();
						startFragment(fragment);
					}
	            }
	        }

		});
	}
	 
	/**
	 * The caller must pass a non-null result. The method returns false, shows a toast and logs
	 * when either logoUrl or certInfo is null.
	 */
	public static boolean isCertInfoValid(AuthBindCardResultData result) {
		if (result.logoUrl == null || result.certInfo == null) {
			MessageToast.makeText("数据错误").show();
			PayLogger.error(PayLogger.TAG, "H5Url or CertInfo is null ");
			return false;
		}
		return true;
	}
	/**
	 * Returns resultCode to the caller with an empty Intent and closes the activity.
	 */
	public void finishWithResult(int resultCode) {
		Intent data = new Intent();
		CPPayResultInfo payResultInfo = new CPPayResultInfo();
		setResult(resultCode, data);
		finish();
	}
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Falls back to a plain toast when either the control data or the dialog is missing; otherwise
	 * the dialog presents the control.
	 */
	public void showPayResult(String toastMsg, PayResultControl ctrl, CheckErrorDialog dialog) {
		if (ctrl == null || dialog == null) {
			MessageToast.makeText(toastMsg).show();
		} else {
			dialog.show(ctrl);
		}
	}

	public void onNotify(Object message, Object arg1) {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only request code 1051 is handled. The "jdpay_Result" JSON is parsed, and only a
		// "JDP_PAY_SUCCESS" status forwards the intent as RESULT_SUCCESS and closes the activity.
		// Any other status, a parse error or a null intent leaves the activity open.
		if (requestCode == 1051) {
			try {
				CPPayResultInfo info = JsonUtil.jsonToObject(result.getStringExtra("jdpay_Result"), CPPayResultInfo.class);
				if (info != null && "JDP_PAY_SUCCESS".equals(info.payStatus)) {
					MessageToast.makeText(getString(R.string.jdpay_paycode_sdd_hank_success)).show();
					
					setResult(RESULT_SUCCESS, result);
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
	 
	 
	 @Override
	 public void startFragment(Fragment fragment) {
		 // isDestroyed exists only from API 17, so the SDK check guards the call. On API 16 only
		 // isFinishing is tested. This keeps late network callbacks from touching a dead activity.
		 if (!isFinishing() && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && this.isDestroyed())) {
			 FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			 // The class name serves as both the fragment tag and the back-stack entry name.
			 fragmentTransaction.replace(R.id.jdpay_fragment_container, fragment, fragment.getClass().getName());
			 fragmentTransaction.addToBackStack(fragment.getClass().getName());
			 // commitAllowingStateLoss lets a callback that arrives after onSaveInstanceState
			 // commit without an exception, at the cost of possibly losing this transaction on
			 // restore.
			 fragmentTransaction.commitAllowingStateLoss();
		 }

	 }
	 @Override
	 public void startFirstFragment(Fragment fragment) {
		 if (!isFinishing() && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && this.isDestroyed())) {
			 FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			 // No back-stack entry is added, so pressing back from this fragment leaves the
			 // activity instead of revealing an earlier screen.
			 fragmentTransaction.replace(R.id.jdpay_fragment_container, fragment);
			 fragmentTransaction.commitAllowingStateLoss();
		 }
	 }

}
