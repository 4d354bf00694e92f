/*
 * Short-lived activity that hands an incoming intent to the WeChat SDK, which then calls onReq or
 * onResp on this object. Every callback ends the activity, and a pay response is first forwarded
 * to PaymentActivity. The api created in onCreate is reused by onNewIntent.
 */
package com.taldelor.sevenfresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.activity.PaymentActivity;

/**
 * WeChat's pay callback: WeChat opens this activity with the PayResp of the PayReq sent by
 * PaymentActivity. The result code goes back to PaymentActivity as "wxResult", which then asks the
 * server for the order's pay status.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// handleIntent returns false for an intent the SDK does not recognize; no callback will
		// come then, so the activity closes at once.
		if (getIntent() == null || !api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the latest intent after a relaunch into this
		// instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are not served; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Logged for every response type, before the pay check.
		Logger.log("pay", "WeChat pay errCode: " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The running PaymentActivity (CLEAR_TOP) receives the result in onNewIntent.
			PaymentActivity.startPayment(this, 0L, resp.errCode);
		}
		// Runs for every response, so this activity never stays on screen.
		finish();
	}
}
