/*
 * Shows a web page inside the app. onCreate copies the launching intent's extras into BrowserData,
 * wires the title bar, JavaScript bridge and loading listener, sets cookies, and then loads either
 * inline HTML or a URL first resolved by a server request. Later title-action taps, window focus,
 * activity results and back presses are all turned into JavaScript calls on the page. The screen
 * closes with result code 1005 when it needs to hand callbackParam back to its caller.
 */
package com.selroza.paymentcode.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.widget.title.CPAction;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.jd.pay.quanotor.widget.web.CPWebView;
import com.jd.pay.quanotor.widget.web.PayJsFunction;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.paymentcode.entity.DealH5UrlResultData;
import com.selroza.paymentcode.protocol.DealH5UrlParam;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.branorio.network.protocol.RequestParam;
import android.webkit.WebView;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;

import java.util.List;

public class BrowserActivity extends CPActivity {
	/**
	 * Set in onCreate to the same object as mUIData and null until then, which is why
	 * setSimpleTitle and handleBackPress check it for null.
	 */
	private BrowserData browserData = null;
	private CPWebView webView = null;
	private CPTitleBar titleBar = null;
	// 自定义的Title监听器
	private CPTitleBar.ActionClickListener titleActionListener = new CPTitleBar.ActionClickListener() {
		@Override
		public void onClick(CPAction action) {
			if (action != null) {
				// Calls the page's global JavaScript function named by menuAction with no
				// arguments; for example, "share" becomes javascript:share(). A null action is
				// ignored.
				webView.loadUrl("javascript:" + action.menuAction + "()");
			}
		}

	};
	
	/* *
	 * WebView加载页面监听
	 */
	private CPWebView.PageLoadingCallback webViewListener = new CPWebView.PageLoadingCallback() {
		// These overrides only forward to super, but onBackPressed asks this same instance for
		// isLoading(), so it must stay the listener set on the web view.
		@Override
		protected void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		

		@Override
		protected void onProgressChanged(int newProgress) {
			super.onProgressChanged(newProgress);
		}
		

		@Override
		protected void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Keeps the keyboard hidden on entry and shrinks the window when it opens, so page inputs
		// are not covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// This cast only works because initUIData returns a BrowserData.
		browserData = (BrowserData) mUIData;
		browserData.title = getIntent().getStringExtra("title");
		browserData.mainUrl = getIntent().getStringExtra("url");
		browserData.isPost = getIntent().getBooleanExtra("post", false);
		browserData.type = getIntent().getStringExtra("type");
		browserData.callBackParam = getIntent().getStringExtra("callbackParam");
		
		browserData.postParam = (RequestParam) getIntent().getSerializableExtra("postParams");
		// 关闭sdk
		browserData.closeSDK = getIntent().getStringExtra("closeSDK");
		
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.jdpay_common_browser_activity);
		
		webView = (CPWebView)findViewById(R.id.web_main);
		titleBar = (CPTitleBar) findViewById(R.id.title_bar);
		titleBar.setActionClickListener(titleActionListener);
		
		
		// The bridge is registered under the name "QuanoTor" before any page loads, so the first
		// page can already call it.
		PayJsFunction function = new PayJsFunction(webView.getWebView());
		// 添加 QuanoTor js接口
		webView.addJsInterface(function, "QuanoTor");
		// 添加网页加载监听
		webView.setLoadingListener(webViewListener);
		// 设置cookie
		setCookies();
		setSimpleTitle(browserData.title);
		
		// A title reported by the page replaces the one from the intent.
		webView.setOriginalTitleListener(new CPWebView.TitleListener() {
			@Override
			public void doSet(String title) {
				BrowserActivity.this.setSimpleTitle(title);
			}
		});
		
		
		// 加载网页
		if ("DATA".equals(browserData.type)) {
			// When type is "DATA", mainUrl holds HTML markup that is loaded directly without a
			// server lookup. Any other type, including null, goes through loadUrl. Both run after
			// setCookies.
			webView.loadHtml(browserData.mainUrl);
		} else {
			loadUrl(browserData.mainUrl);
		}
		
	}
	
	
	/**
	 * 静默获取跳转H5
	 * @param url  原始页面地址
	 */
	private void loadUrl(final String url){
		// A null or empty url starts no request and loads nothing.
		if (!TextUtils.isEmpty(url)) {
			DealH5UrlParam param = new DealH5UrlParam();
			param.sessionKey = param.token;
			param.token = null;
			param.url = url;// 将路径封装对象里
			// Asks the server for a jump URL for the page. On success that URL is loaded; every
			// failure path falls back to loading the original url.
			new PaymentCodeRequest(BrowserActivity.this).dealH5Url(param, new ResultHandler() {
				@Override
				protected void onSuccess(Object data, String vResult) {
					handleResult((DealH5UrlResultData) data, vResult);
				}

				@Override
				protected boolean onStart() {
					return showNetProgress(null);
				}


				protected void handleResult(DealH5UrlResultData res, String respMsg) {
					
					// A missing result or an empty jumpUrl is treated as a failure, so the
					// original url is loaded instead.
					if (res == null || TextUtils.isEmpty(res.jumpUrl)) {
						onFailure(-1,"");
						return;
					}
					String jurmpURl = res.jumpUrl;
					webView.loadUrl(jurmpURl);	
				}
				
				@Override
				protected void onFailure(int resultcode, String respMsg) {
					// Both failure and verify failure end here, so the page always gets a URL even
					// when the lookup fails.
					webView.loadUrl(url);
				}
				
				@Override
				protected void onVerifyFailure(String data) {
					onFailure(-1, data);
				}

				@Override
				protected void onFinish() {
					// Dismisses the progress shown in onStart, whichever way the request ended.
					dismissProgress();
				}
			});
		}
	}

	@Override
	protected UIData initUIData() {
		return new BrowserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recorded on every resume so code that reads AppContext.currentActivity reaches this
		// screen while it is in front.
		AppContext.currentActivity = this;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//获得焦点时，如果指定了回调函数且不是等待结果的回调，则调用并释放
		if(hasFocus && !TextUtils.isEmpty(this.browserData.getCallback()) && !this.browserData.isCallbackForResult()) {
			webView.loadUrl("javascript:" + this.browserData.getCallback() + "()");
			this.browserData.releaseCallback();
		}
	}

	/**
	 * 文件选择及插件结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 12231) {
			// This runs even when data is null, so a cancelled pick still reaches the file
			// chooser.
			webView.handleFileChooserResult(data, resultCode);
		}
		
		if(data!=null){
			//将返回结果传给js回调
			if (requestCode == 1000 && 2000 == resultCode && !TextUtils.isEmpty(PayJsFunction.getJsCallback())) {
				String res = (String) data.getSerializableExtra("jdpay_Result");
				if (res != null) {
					webView.loadUrl("javascript:" + PayJsFunction.getJsCallback() + "('" + res + "')");
				}
				PayJsFunction.clearJsCallback();
			}
			if (requestCode == 100 && resultCode == RESULT_SUCCESS && !TextUtils.isEmpty(PayJsFunction.getJsCallback())) {
				String res = (String) data.getSerializableExtra("jdpay_Result");
				if (res != null) {
					webView.loadUrl("javascript:" + PayJsFunction.getJsCallback() + "('" + res + "')");
				}
				PayJsFunction.clearJsCallback();
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		if(!TextUtils.isEmpty(browserData.goBackListener)){
			// While the page is still loading, a back press is ignored. Otherwise the script calls
			// the page's listener and runs internal.goBack() unless the listener returns 1 or
			// throws.
			if(!webViewListener.isLoading()) {
				// 如果已经自定义返回键监听器，则优先监听
				webView.loadUrl("javascript:try{ if (1 != " + browserData.goBackListener
						+ "()){internal.goBack();}}catch(e){ internal.goBack();}");
			}
		}else{
			handleBackPress();
		}
	}
    /**
     * 处理返回键事件
     */
    private void handleBackPress() {
        // Posted to the UI thread because it touches the web view and finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (webView != null && webView.canGoBack()) {
                  // 页面可以后退，则执行页面后退操作
                  webView.goBack();
              } else {
                  // 没有可后退的页面，则返回APP
                  if(browserData != null && browserData.callBackParam != null) {
                      // Result 1005 with callbackParam is set only when callbackParam exists; in
                      // every case the activity finishes.
                      Intent i = new Intent();
                      i.putExtra("callbackParam", browserData.callBackParam);
                      setResult(1005, i);
                  }
                  finish();
              }
            }
        });
    }

	@Override
	public void setSimpleTitle(String title) {
		titleBar.setVisibility(View.VISIBLE);
		
		// A non-empty closeSDK makes the back button finish with result 1005 and TYPE "2".
		// Otherwise it just finishes without setting a result.
		if (browserData != null && !TextUtils.isEmpty(browserData.closeSDK)) {
			titleBar.setBackClickListener(backListener);
		} else {
			titleBar.setBackClickListener(closeListener);
		}
		titleBar.setSimpleTitle(title);
		titleBar.setLeftImgVisible(true);
		
		// 0 and -1 both mean no colour. Any other value, for example a colour int such as
		// 0xFF3366CC, switches the left icon to cancel and tints the bar.
		if (browserData != null && (browserData.titleBackgroundColor != 0 && browserData.titleBackgroundColor != -1)) {
			titleBar.setLeftImageUrl(null, R.drawable.jdpay_icon_cancel);
			titleBar.setTitleBarColor(browserData.titleBackgroundColor);
		}
	}
	
	@Override
	public void setActions(List<CPAction> actions) {
		// titleBar is null until onCreate has run, so calls made before then are dropped.
		if(titleBar != null) {
			titleBar.setActions(actions);
		}
	}

	@Override
	public void setTitleBarVisible(boolean visible) {
		if(titleBar != null) {
			titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
		
	};
	
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finishWithType("2");
		}
		
	};
	
	/**
	 * Always returns result 1005 with a TYPE extra; callbackParam is added only when it is not
	 * null.
	 */
	public void finishWithType(String type) {
		Intent intent = new Intent();
		intent.putExtra("TYPE", type);
		if(browserData != null && browserData.callBackParam != null) {
			intent.putExtra("callbackParam", browserData.callBackParam);
		}
		setResult(1005, intent);
		finish();
	}

    /**
     * 设置cookie
     */
	private void setCookies() {
		try {
			// Every cookie is written against mainUrl with Domain .payment.example and Path /.
			String url = browserData.mainUrl;
			CookieManager cm = CookieManager.getInstance();
			if (cm != null) {
				// 必要参数传递H5
				cm.setCookie(url, "jdpay_browserId" + "=" + "paycode" + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "jdpay_appVersion" + "=" + AppContext.getAppVersion() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "jdpay_sdkVersion" + "=" + AppContext.getSdkVersion() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "jdpay_appId" + "=" + AppContext.getAppId() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "deviceId" + "=" + AppContext.getDeviceId() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "mac" + "=" + AppContext.getMac() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "osPlatform" + "=" + "android" + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "deviceType" + "=" + Build.MANUFACTURER + "-" + Build.PRODUCT + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "UUID" + "=" + JDPayBury.getUuid() + ";Domain=.payment.example;Path=/");
				cm.setCookie(url, "userIdIdentifier" + "=" + AppContext.getUserIdIdentifier() + ";Domain=.payment.example;Path=/");
				
				// Before Lollipop, CookieSyncManager has to sync for the cookies to reach the web
				// view's store.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					CookieSyncManager csm = CookieSyncManager.createInstance(this);
					csm.sync();
				}
			}
		} catch (Exception e) {
			// A failure is only logged, and the page still loads without the remaining cookies.
			JDPayCommonSDKLog.error(e.getMessage());
		}
	}
}
