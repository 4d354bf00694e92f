/*
 * Shows whether the user has authorised deduction-based payment and lets them bind or unbind it,
 * in a WeChat mode or a JD mode. On resume, the WeChat mode queries sign status through PayApi and
 * the JD mode loads member info through UserApi. Binding in WeChat mode fetches signed order
 * parameters, builds the entrust page URL and opens it inside WeChat; the next resume then polls
 * whether signing finished. Each HTTP callback parses the JSON envelope and reports through a
 * message code to uiHandler, which updates isOpened and the views.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ApplyWxTrustBean;
import com.taldelor.sevenfresh.bean.MembershipInfoBean;
import com.taldelor.sevenfresh.h.user.PayApi;
import com.taldelor.sevenfresh.h.user.UserApi;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.NoPaddingTextView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Payment-authorisation screen. The "type" extra picks the mode: 1 uses the fresh_pay_card strings
 * and the JD pay icon; 0 and any other value use the WeChat entrust strings. Network callbacks
 * never touch views; they post codes to uiHandler, which does all UI updates.
 */
public class EntrustActivity extends BaseActivity {
	private TextView statusText;
	private TextView changeStatusView;
	/**
	 * Last state passed to setOpenStatus. It decides whether the change button unbinds or binds,
	 * and which result finish() returns.
	 */
	private boolean isOpened;
	private IWXAPI wxApi;
	private View emptyView;
	private LinearLayout contentListLayout;
	private RelativeLayout contentLayout;
	private TextView quoteTipText;
	private String entrustQuota;
	private TextView entrustTipText;
	private NoPaddingTextView payTitleText;
	private ImageView payIcon;
	/**
	 * Incremented before each sign-status query and sent as that request's tag. It starts at -1,
	 * so the first query carries 0. EntrustQueryCallback drops any response whose echoed tag
	 * differs from the current value.
	 */
	private int requestSerial =-1;
	/**
	 * Set once the WeChat signing request has been sent, so the next onResume polls the signing
	 * outcome instead of running the plain status query. Codes 1004 and 1005 clear it.
	 */
	private boolean waitingWxSign;
	/**
	 * Keeps a second resume from starting another signing poll while one is still running. Codes
	 * 1004 and 1005 release it.
	 */
	private boolean queryPending;
	private TextView netErrorView;
	private int entrustType;
	private ImageView interestImage;
	/**
	 * Written by MembershipInfoCallback before it posts 1007, so the handler reads the new value
	 * when it decides whether to show interestImage.
	 */
	private boolean hasDiscount;
	private String interestPicUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_layout);
		initViews();
		initData();
	}

	private void initViews() {
		statusText = (TextView) findViewById(R.id.tv_open_status);
		changeStatusView = (TextView) findViewById(R.id.tv_change_entrust_status);
		interestImage=(ImageView)findViewById(R.id.iv_jd_interestpoints);
		changeStatusView.setOnClickListener(this);
		emptyView = findViewById(R.id.empty_view);
		contentListLayout=(LinearLayout)findViewById(R.id.lv_content);
		contentLayout=(RelativeLayout)findViewById(R.id.rl_content);
		quoteTipText=(TextView)findViewById(R.id.tv_entrust_quote_tip);
		payTitleText=(NoPaddingTextView)findViewById(R.id.nptv_pay_title);
		payIcon=(ImageView)findViewById(R.id.iv_pay_icon);
		entrustTipText=(TextView)findViewById(R.id.tv_entrust_tip);
		netErrorView = (TextView) findViewById(R.id.net_error_request);
		// Shown at start. Tapping it retries the status query for the current mode.
		netErrorView.setVisibility(View.VISIBLE);
		netErrorView.setOnClickListener(this);
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent!=null){
			// A missing intent or a missing extra leaves entrustType at 0, the WeChat mode.
			entrustType=intent.getIntExtra("type",0);
		}
		switch (entrustType){
			case 1:
				setTitle(getString(R.string.fresh_pay_card));
				payTitleText.setText(getString(R.string.fresh_pay_card));
				statusText.setVisibility(View.GONE);
				payIcon.setImageResource(R.drawable.ic_jdpay);
				entrustQuota=ParamBuilder.getString("jdEntrustQuota","");
				interestPicUrl=ParamBuilder.getString("intersPic","");
				// At creation MembershipInfoCallback has not run yet, so hasDiscount is still
				// false and this hides the image. The 1007 handler repeats the check once member
				// info arrives.
				if (hasDiscount&& !TextUtils.isEmpty(interestPicUrl)){
					interestImage.setVisibility(View.VISIBLE);
					ImageLoader.loadImageWithHttp(this,interestPicUrl,interestImage);
				}else {
					interestImage.setVisibility(View.GONE);
				}
				entrustTipText.setText(getString(R.string.fresh_jd_entrust_tip));
				break;
			default:
				setTitle(getString(R.string.fresh_entrust_pay));
				payTitleText.setText(getString(R.string.fresh_wx_entrust_pay));
				interestImage.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				payIcon.setImageResource(R.drawable.ic_wxpay);
				entrustQuota= ParamBuilder.getString("entrustQuota","");
				entrustTipText.setText(getString(R.string.fresh_wx_entrust_tip));
				break;
		}
		// An empty stored quota leaves the layout's own text in place.
		if (!TextUtils.isEmpty(entrustQuota)){
			quoteTipText.setText(entrustQuota);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		switch (entrustType){
			case 0:
				// When returning from WeChat after a bind attempt, poll whether signing completed,
				// with at most one poll at a time. Otherwise run the plain status query.
				if(waitingWxSign) {
					if(!queryPending) {
						queryPending = true;
						PayApi.searchIsOpen(this, new TrustQueryCallback(), String.valueOf(++requestSerial),1);
					}
				} else {
					// Pre-increment before sending. For example, serial -1 becomes 0 on the first
					// resume, so only a response tagged 0 is accepted.
					PayApi.searchUserSignStatus(this, new EntrustQueryCallback(),String.valueOf(++requestSerial),1);
				}
				break;
			case 1:
				// JD mode takes its opened state from member info, not from a sign-status query.
				// Types other than 0 and 1 load nothing on resume.
				UserApi.getMemberInfo(this, new MembershipInfoCallback());
				break;
			default:
				break;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_change_entrust_status:
				// When opened, ask for confirmation before unbinding. Each mode calls its own
				// cancel API, and that API's callback posts the closed state.
				if(isOpened){
					String tip;
					switch (entrustType){
						case 1:
							tip=getString(R.string.fresh_makesure_unbind_jd);
							break;
						default:
							tip=getString(R.string.fresh_makesure_unbind_wx);
							break;
					}
					LoadingDialogHelper.createBuilder(this).setCancelable(false).setTheme(R.style.alert).setMessage(tip)
							.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									switch (entrustType){
										case 0:
											// On success, TrustSignStatusCallback forces
											// sign_status to "1", so the 1001 handler shows the
											// closed state.
											PayApi.cancelOpened(EntrustActivity.this, new TrustSignStatusCallback());
											break;
										case 1:
											// On success, TrustApplyCallback posts 1007 with
											// false, which switches the button back to bind.
											PayApi.jdCancelOpened(EntrustActivity.this, new TrustApplyCallback());
											break;
										default:
											break;
									}
									dialog.dismiss();
								}
							}, getResources().getColor(R.color.bg_blue_B_light_blue)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
				}else {
					// When not opened, the default branch binds through WeChat and case 1 opens
					// PaymentCodeActivity instead.
					switch (entrustType){
						default:
							// The WeChat client is created lazily and shared with the 1002
							// handler, which repeats this same check.
							if(wxApi == null) {
								wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
								wxApi.registerApp("YOUR_WX_APP_ID");
							}
							if(!wxApi.isWXAppInstalled()) {
								HudToast.showToast(getString(R.string.fresh_not_found_wx));
								return;
							}
							PayApi.applyForOpen(this, new WxPaySignCallback());
							// Set after the request is sent, so the next onResume, for example
							// after returning from WeChat, polls the signing outcome.
							waitingWxSign = true;
							break;
						case 1:
							PaymentCodeActivity.start(this,0);
							break;
					}
				}
				break;
			case R.id.net_error_request:
				// The retry follows the mode's own load path. On the status-query path it also
				// bumps requestSerial, so a late response to an older query is discarded.
				if(entrustType==1){
					UserApi.getMemberInfo(this, new MembershipInfoCallback());
				}else {
					PayApi.searchUserSignStatus(this, new EntrustQueryCallback(),String.valueOf(++requestSerial),1);
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Records the state and relabels the change button. WeChat mode also shows a coloured opened
	 * or closed badge and stores the state through setAgreementAccepted. For modes other than 0
	 * and 1, only isOpened changes.
	 */
	private void setOpenStatus(boolean isOpen) {
		this.isOpened= isOpen;
		switch (entrustType){
			case 1:
				statusText.setVisibility(View.GONE);
				if(isOpen) {
					changeStatusView.setText(getString(R.string.fresh_unbind));
				} else {
					changeStatusView.setText(getString(R.string.fresh_entrust_bind));
				}
				break;
			case 0:
				XstoreApp.initComponents().setAgreementAccepted(isOpen);
				statusText.setVisibility(View.VISIBLE);
				if(isOpen){
					statusText.setText(getString(R.string.fresh_opened));
					statusText.setBackgroundResource(R.drawable.bg_open_status_opened);
					changeStatusView.setText(getString(R.string.fresh_unbind));
				} else {
					statusText.setText(getString(R.string.fresh_closed));
					statusText.setBackgroundResource(R.drawable.bg_open_status_closed);
					changeStatusView.setText(getString(R.string.fresh_entrust_bind));
				}
			default:
				break;
		}

	}

	/**
	 * Launches without expecting a result. initData reads type to pick the mode.
	 */
	public static void start(Activity activity,int type){
		Intent intent=new Intent(activity, EntrustActivity.class);
		intent.putExtra("type",type);
		activity.startActivity(intent);
	}

	/**
	 * Under the given request code, the caller receives RESULT_OK or RESULT_CANCELED from
	 * finish().
	 */
	public static void startForResult(Activity activity,int code,int type){
		Intent intent=new Intent(activity,EntrustActivity.class);
		intent.putExtra("type",type);
		activity.startActivityForResult(intent,code);
	}


	/**
	 * Turns the server's signed contract parameters into the WeChat entrust page URL and posts it
	 * as code 1002. Non-zero codes, missing data and HTTP errors post nothing.
	 */
	private class WxPaySignCallback implements HttpGroup.ResultCallback{
		@Override
		public void onResponse2(HttpResult response) {
			try {
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code ==0 && data != null) {
					Gson gson=new Gson();
					ApplyWxTrustBean bean=gson.fromJson(data.toString(),new TypeToken<ApplyWxTrustBean>(){}.getType());
					if(bean!= null && bean.getPayOrderInfo()!=null) {
						ApplyWxTrustBean.PayOrderInfoBean info = bean.getPayOrderInfo();
						HashMap<String, String> params = new HashMap<>();
						params.put("appid", info.getAppid());
						params.put("contract_code", info.getContract_code());
						params.put("contract_display_account", info.getContract_display_account());
						params.put("mch_id", info.getMch_id());
						// Only notify_url is URL-encoded here; the other values go in exactly as
						// the server returned them.
						params.put("notify_url", URLEncoder.encode(info.getNotify_url()));
						params.put("plan_id", info.getPlan_id());
						params.put("request_serial", String.valueOf(info.getRequest_serial()));
						params.put("timestamp", info.getTimestamp());
						params.put("version", info.getVersion());
						params.put("sign", info.getSign());
						String wxUrl = HttpGroup.appendQueryParams("https://api.mch.weixin.qq.com/papay/entrustweb", params);
						Message message=new Message();
						message.what=1002;
						message.obj=wxUrl;
						uiHandler.sendMessage(message);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete() {

		}

		@Override
		public void onError2(HttpError error) {

		}
	}

	/**
	 * Reports signed (1004) only when sign_status is "4". Every other outcome, including HTTP
	 * errors and parse failures, reports not signed (1005), so queryPending is released either
	 * way.
	 */
	private class TrustQueryCallback implements HttpGroup.ResultCallback {
		@Override
		public void onError2(HttpError error) {
			uiHandler.obtainMessage(1005).sendToTarget();
		}

		@Override
		public void onResponse2(HttpResult response) {
			boolean isSuccess = false;
			try {
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code ==0 && data!=null) {
					Gson gson=new Gson();
					ApplyWxTrustBean bean=gson.fromJson(data.toString(),new TypeToken<ApplyWxTrustBean>(){}.getType());
					if(bean!= null && bean.getPayOrderInfo()!=null) {
						ApplyWxTrustBean.PayOrderInfoBean info = bean.getPayOrderInfo();
						if("4".equals(info.getSign_status()) ) {
							uiHandler.obtainMessage(1004).sendToTarget();
							isSuccess = true;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(!isSuccess) {
				uiHandler.obtainMessage(1005).sendToTarget();
			}
		}

		@Override
		public void onComplete() {

		}
	}

	/**
	 * Handles the WeChat unbind reply. On success it reuses the 1001 path: it fills in a
	 * PayOrderInfo if one is missing and sets sign_status to "1", which the handler reads as not
	 * opened because only "4" counts as opened.
	 */
	private class TrustSignStatusCallback implements HttpGroup.ResultCallback{
		@Override
		public void onResponse2(HttpResult response) {
			try {
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code ==0 && data != null) {
					Gson gson=new Gson();
					ApplyWxTrustBean bean=gson.fromJson(data.toString(),new TypeToken<ApplyWxTrustBean>(){}.getType());
					if(bean!= null && bean.isSuccess()) {
						if(bean.getPayOrderInfo() == null) {
							bean.setPayOrderInfo(new ApplyWxTrustBean.PayOrderInfoBean());
						}
						bean.getPayOrderInfo().setSign_status("1");
						Message message = new Message();
						message.what = 1001;
						message.obj = bean;
						uiHandler.sendMessage(message);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete() {

		}

		@Override
		public void onError2(HttpError error) {

		}
	}

	/**
	 * Handles the JD unbind reply. Success is posted as 1007 with false, the same code that member
	 * info uses, so the view switches to the bind state.
	 */
	private class TrustApplyCallback implements HttpGroup.ResultCallback{
		@Override
		public void onResponse2(HttpResult response) {
			try {
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code ==0 && data != null) {
					Gson gson=new Gson();
					ApplyWxTrustBean bean=gson.fromJson(data.toString(),new TypeToken<ApplyWxTrustBean>(){}.getType());
					if(bean!= null && bean.isSuccess()) {
						Message message = new Message();
						message.what = 1007;
						message.obj=false;
						uiHandler.sendMessage(message);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete() {

		}

		@Override
		public void onError2(HttpError error) {

		}
	}

	/**
	 * In JD mode, opened means pageViewType equals 3. Any failure posts 1005, which shows the
	 * closed state and leaves the content and empty views as they were.
	 */
	private class MembershipInfoCallback implements HttpGroup.ResultCallback{

		@Override
		public void onResponse2(HttpResult response) {
			try {
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code==0&&data != null) {
					Gson gson=new Gson();
					MembershipInfoBean bean=gson.fromJson(data.toString(),new TypeToken<MembershipInfoBean>(){}.getType());
					if(bean!=null&&bean.getMemberinfo()!=null){
						Message message=new Message();
						message.what=1007;
						hasDiscount=bean.getMemberinfo().isJdPayHasDiscount();
						message.obj=bean.getMemberinfo().getPageViewType()==3;
						uiHandler.sendMessage(message);
						return;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			uiHandler.obtainMessage(1005).sendToTarget();
		}

		@Override
		public void onComplete() {

		}

		@Override
		public void onError2(HttpError error) {
			uiHandler.obtainMessage(1005).sendToTarget();
		}
	}
	/**
	 * Stale responses return without posting anything. A current response that fails to parse, or
	 * lacks code 0, data or PayOrderInfo, posts 1003 to show the empty view. HTTP errors post
	 * nothing.
	 */
	private class EntrustQueryCallback implements HttpGroup.ResultCallback {
		@Override
		public void onResponse2(HttpResult response) {
			try {
				// ignore responses to outdated requests
				int reqCode = ResponseCodeUtil.parseInt(response.getMessage());
				if(reqCode != requestSerial){
					return;
				}
				JSONObject jo = new JSONObject(response.getBody());
				JSONObject data = !jo.isNull("data") ? jo.getJSONObject("data") : null;
				int code = -1;
				if(!jo.isNull("code")) {
					code = jo.getInt("code");
				}
				if(code ==0 && data != null) {
					Gson gson=new Gson();
					ApplyWxTrustBean bean=gson.fromJson(data.toString(),new TypeToken<ApplyWxTrustBean>(){}.getType());
					if(bean!= null && bean.getPayOrderInfo()!=null) {
						Message message = new Message();
						message.what = 1001;
						message.obj = bean;
						uiHandler.sendMessage(message);
						return;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			uiHandler.obtainMessage(1003).sendToTarget();
		}

		@Override
		public void onComplete() {

		}

		@Override
		public void onError2(HttpError error) {

		}
	}

	@Override
	public void finish() {
		// Every exit through finish() reports the last known state to a caller that used
		// startForResult.
		setResult(isOpened? RESULT_OK:RESULT_CANCELED);
		super.finish();
	}

	@Override
	public ViewGroup getContainer() {
		return contentLayout;
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 1001: // sign status loaded
					ApplyWxTrustBean info = (ApplyWxTrustBean) msg.obj;
					// Both senders of 1001 guarantee a non-null PayOrderInfo, and sign_status "4"
					// means opened.
					setOpenStatus("4".equals(info.getPayOrderInfo().getSign_status()));
					contentListLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					break;
				case 1007: // member info loaded
					// Member info sends the result of pageViewType==3, while the JD unbind reply
					// sends false.
					boolean isJDPay=(boolean) msg.obj;
					setOpenStatus(isJDPay);
					if (hasDiscount&& !TextUtils.isEmpty(interestPicUrl)){
						interestImage.setVisibility(View.VISIBLE);
						ImageLoader.loadImageWithHttp(EntrustActivity.this,interestPicUrl,interestImage);
					}else {
						interestImage.setVisibility(View.GONE);
					}
					contentListLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					break;
				case 1002: // open the WeChat signing page
					if(wxApi == null) {
						wxApi = WXAPIFactory.createWXAPI(EntrustActivity.this, "YOUR_WX_APP_ID", true);
						wxApi.registerApp("YOUR_WX_APP_ID");
					}
					if(!wxApi.isWXAppInstalled()) {
						HudToast.showToast(getString(R.string.fresh_not_found_wx));
						return;
					}
					// The signing page is opened inside WeChat through an OpenWebview request that
					// carries the URL built by WxPaySignCallback.
					OpenWebview.Req req = new OpenWebview.Req();
					req.url = (String) msg.obj;
					wxApi.sendReq(req);
					break;
				case 1005: // not signed
					// Clears both WeChat polling flags, so the next resume goes back to the plain
					// status query.
					queryPending = false;
					waitingWxSign = false;
					setOpenStatus(false);
					break;
				case 1004: // signed
					queryPending = false;
					waitingWxSign = false;
					setOpenStatus(true);
					break;
				case 1003: // load failed
					emptyView.setVisibility(View.VISIBLE);
					contentListLayout.setVisibility(View.GONE);
					break;
			}
		}
	};
}
