/*
 * Receives callbacks from the WeChat OpenSDK. onCreate and onNewIntent hand the launching intent
 * to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onReq opens an in-app
 * screen from the extInfo URI carried in an app message, and onResp reports a share result to
 * ShareCallbackService and shows a toast. Every path ends in finish(), so the activity does not
 * stay open.
 */
package com.taldelor.sevenfresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jd.http.group.HudToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.service.ShareCallbackService;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() == null){
			finish();
		}else{
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() matching the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WXAppExtendObject object = (WXAppExtendObject)(((ShowMessageFromWX.Req) req).message.mediaObject);
		if(!StringUtils.isBlank(object.extInfo)){
			Intent intent = new Intent();
			intent.setData(Uri.parse(object.extInfo));
			intent.setPackage(getPackageName());
			// Starts only when some activity in this package resolves the URI, so startActivity
			// cannot fail for lack of a target.
			if(intent.resolveActivity(getPackageManager()) != null){
				startActivity(intent);
			}
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK notifies with true; cancel and every other code use the overload that takes
		// this activity.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			ShareCallbackService.notifyCallback(true);
			HudToast.showToast("分享成功");
		}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			ShareCallbackService.notifyCallback(this);
			HudToast.showToast("分享取消");
		}else{
			ShareCallbackService.notifyCallback(this);
			HudToast.showToast("分享出错");
		}
		Logger.log("share","---------微信回调errCode:------------"+resp.errCode);
		finish();
	}


}
