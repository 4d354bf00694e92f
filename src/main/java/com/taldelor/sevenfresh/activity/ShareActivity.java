/*
 * Shows a bottom-anchored share sheet that sends a title, text, image and link to WeChat chat or
 * timeline, QQ or Qzone, Weibo, or the clipboard. onCreate copies a HashMap of params from the
 * launching intent into the share fields, and onClick then sends each tapped row to one sharing
 * path. picOnly switches every channel from a link card to a locally stored picture. WeChat paths
 * set the shared flag so onResume closes the sheet when the user returns. QQ and Weibo results
 * come back through onActivityResult and onNewIntent into listeners that toast, notify the front
 * end and finish.
 */
package com.taldelor.sevenfresh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.CommonConstants;
import com.jd.http.group.HudToast;
import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.service.ShareCallbackService;
import com.taldelor.sevenfresh.share.ShareImageUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {
    private LinearLayout wechatFriendLayout, wechatCircleLayout, qqLayout,sinaLayout,qzoneLayout,copyLayout,lineLayout;
    private TextView cancelView;
    /**
     * These default to empty strings, so later calls such as targetUrl.contains and trim still
     * work when params is missing or lacks a key.
     */
    private String shareTitle = "", shareText = "", imageUrl = "", targetUrl = "";
    private IWXAPI wxApi;
    private WbShareHandler shareHandler;
    private AuthInfo authInfo;
    /**
     * Set only by the two WeChat paths once a request has been sent; onResume reads it to close
     * the sheet after the user comes back, because no WeChat result is delivered to this class.
     */
    private boolean shared;
    private String from;
    /**
     * A single listener instance is passed both to shareToQQ and to the result handlers in
     * onActivityResult, so every QQ outcome reaches the same toast, notify and finish logic.
     */
    QqShareListener qqListener = new QqShareListener();
    private Tencent tencent = null;
    private TextView titleView, tipView;
    /**
     * Read from the isSharePicOnly extra; when true, each channel shares the picture file from
     * ShareImageUtils.getSharePicPath instead of a link card, and the copy row is hidden.
     */
    private boolean picOnly = false;
    private String localImagePath;

    /**
     * Leaves picOnly false, so the copy-link row is shown; the params keys read later are title,
     * text, picture, targetUrl and from.
     */
    public static void startShare(BaseActivity activity, HashMap<String, String> params, String title, String tip) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("title", title);
        intent.putExtra("tip", tip);
        activity.startActivity(intent);
    }

    /**
     * Same launch as above but also carries isSharePicOnly; the order of the putExtra calls has no
     * effect.
     */
    public static void startShare(BaseActivity activity, HashMap<String, String> params, boolean isSharePicOnly, String title, String tip) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("isSharePicOnly", isSharePicOnly);
        intent.putExtra("params", params);
        intent.putExtra("tip", tip);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Returns true only when all four strings are non-null and non-empty, e.g. ("a", "b", "", "d")
     * gives false.
     */
    public static boolean allNotEmpty(String first, String second, String third, String fourth) {
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third) && !TextUtils.isEmpty(fourth);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the popup enter/exit pair when opening; finish later replaces the closing
        // animation with none.
        overridePendingTransition(R.anim.jdpay_popwindow_enter,R.anim.jdpay_popwindow_exit);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        setContentView(R.layout.share_choose_dialog);
        Intent intent = getIntent();
        // The unchecked cast matches the HashMap put by startShare; a missing extra yields null
        // and leaves every share field at its default.
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra("params");
        picOnly = intent.getBooleanExtra("isSharePicOnly", false);
        if (params != null) {
            String title = params.get("title");
            String text = params.get("text");
            String picture = params.get("picture");
            String targetUrl = params.get("targetUrl");
            if (title != null) shareTitle = title;
            if (text != null) shareText = text;
            if (!TextUtils.isEmpty(picture)) {
                imageUrl = picture.trim();
            } else {
                imageUrl = "drawable://" + getApplicationInfo().icon;
            }
            from=params.get("from");
            if (targetUrl != null) this.targetUrl = URLDecoder.decode(targetUrl);
            Logger.log("ShareActivity", "标题 ：" + shareTitle + "\n内容： " + shareText + "\n图片：" + imageUrl + "\n链接： " + this.targetUrl);
        }
        // The WeChat API is created before the views get click listeners, so wxApi exists before
        // any tap.
        initWxApi();
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.share_pofit_onclick);
        // Title and tip come from plain intent extras, separate from the params map; an empty
        // title keeps the layout's text, and an empty tip hides the tip view.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

        tipView = (TextView) findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tip"))) {
            tipView.setText(getIntent().getStringExtra("tip"));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }


        wechatFriendLayout = (LinearLayout) findViewById(R.id.share_wechat_friend_linear);
        wechatCircleLayout = (LinearLayout) findViewById(R.id.share_wechat_friend_circle_linear);
        sinaLayout = (LinearLayout) findViewById(R.id.share_sina_linear);
        qqLayout = (LinearLayout) findViewById(R.id.share_qq_linear);
        qzoneLayout=(LinearLayout) findViewById(R.id.share_qzone_linear);
        copyLayout=(LinearLayout) findViewById(R.id.share_copy_linear);
        lineLayout=(LinearLayout) findViewById(R.id.line_2);
        cancelView = (TextView) findViewById(R.id.share_cancel_tv);
        wechatFriendLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Bottom gravity, full width and content height make the activity sit like a sheet at the
        // screen's bottom edge.
        Window window = this.getWindow();
        //设置显示屏幕位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager. LayoutParams. MATCH_PARENT;
        wl.height = WindowManager. LayoutParams. WRAP_CONTENT;
        window.setAttributes(wl);
        // Pic-only mode hides the copy-link row together with the line_2 divider.
        if (picOnly) {
            lineLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.VISIBLE);
        }



	}

    @Override
    public void onBackPressed() {
        // Routes back presses through finish so its zero-animation override applies.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation is replaced by none; every close path
        // (cancel, copy, listeners, onResume) goes through here.
        overridePendingTransition(0,0);

    }

    @Override
    public void onClick(View v) {
        // Type 0 selects the WeChat chat session and 1 the timeline; QQ and Qzone share shareToQq,
        // differing only by its flag. Copy finishes at once, since it opens no external app.
        switch (v.getId()) {
            case R.id.share_wechat_friend_linear:
                if (picOnly) {
                    shareWechatLocal(0);
                } else {
                    shareWechatWeb(0);
                }

                break;
            case R.id.share_wechat_friend_circle_linear:
                if (picOnly) {
                    shareWechatLocal(1);
                } else {
                    shareWechatWeb(1);
                }
                break;
            case R.id.share_qq_linear:
                shareToQq(false);
                break;
            case R.id.share_sina_linear:
                shareToWeibo();
                break;
            case R.id.share_copy_linear:
                copyLink();
                finish();
                break;
            case R.id.share_qzone_linear:
                shareToQq(true);
                break;
            case R.id.share_cancel_tv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the QQ result to qqListener; for the request and result codes checked below,
        // the data is also passed to handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                qqListener);
        // QQ分享的请求码及分享结果码
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, qqListener);
            }
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the sheet when the user returns after a WeChat send, because only those paths set
        // shared.
        if (shared) {
            finish();
        }
    }

    private void initWxApi() {
        // The same app id is used to create and register the API; registration runs before any
        // sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void  shareWechatLocal(int type){
        // Without WeChat installed, only a toast is shown and the sheet stays open.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            localImagePath=ShareImageUtils.getSharePicPath(this);
            // decodeFile returns null if the file is missing or unreadable; then no thumbnail is
            // attached.
            Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
            WXImageObject wxImageObject = new WXImageObject(bitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
            // The image object is set as the message's media, so the picture is what gets shared.
            mediaMessage.mediaObject = wxImageObject;
            if (bitmap != null) {
                // For a 4-byte-per-pixel source, 80×97×4 = 31,040 bytes, under the 32 KB limit, so
                // scaleBitmap only runs for pixel formats using more bytes.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 97, true);
                if (thumbBmp.getByteCount() > 1024 * 32) {
                    thumbBmp = scaleBitmap(thumbBmp, 1024 * 32);
                }
                // compressToBytes recycles only the thumbnail; the full bitmap stays held by the
                // image object.
                mediaMessage.thumbData = compressToBytes(thumbBmp, true);
            }
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // Each request gets a fresh timestamp string as its transaction.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = mediaMessage;
            request.scene = (type==0)?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(request);
            reportProductShare();
            shared = true;
        } else {
            HudToast.showToast(getString(R.string.fresh_not_found_wx));
        }

    }

    /**
     * PNG is lossless, so the quality value 90 has no effect. When needRecycle is true, the source
     * is recycled right after compressing, so callers must not use it afterwards.
     */
    private static byte[] compressToBytes(Bitmap source, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 90, output);
        if (needRecycle) {
            source.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;


    }

    /**
     * Loads the preview image asynchronously; success and failure both send the same link card,
     * and failure just omits the thumbnail. shared is set inside the callback, so onResume can
     * only finish after a send.
     */
    private void  shareWechatWeb(int type){
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            final WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = shareTitle;
            mediaMessage.description = shareText;
            ImageLoader.loadBitmap(this, imageUrl, new ImageLoader.Callback2() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        // A 128×128 thumbnail at 4 bytes per pixel is 65,536 bytes, over the
                        // limit; scaleBitmap divides each side by √2 ≈ 1.414, giving 90×90 =
                        // 32,400 bytes.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                        if (thumbBmp.getByteCount() > 1024 * 32) {
                            thumbBmp = scaleBitmap(thumbBmp, 1024 * 32);
                        }
                        mediaMessage.thumbData = compressToBytes(thumbBmp, true);
                    }

                    SendMessageToWX.Req request = new SendMessageToWX.Req();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = mediaMessage;
                    request.scene = (type==0)?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(request);
                    reportProductShare();
                    shared = true;
                }

                @Override
                public void onFailure() {
                    SendMessageToWX.Req request = new SendMessageToWX.Req();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = mediaMessage;
                    request.scene = (type==0)?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(request);
                    reportProductShare();
                    shared = true;
                }
            });
        } else {
            HudToast.showToast(getString(R.string.fresh_not_found_wx));
        }

	}

    /**
     * 判断qq是否安装
     */
    public boolean isQqInstalled(Context context) {
        // Scans every installed package for the exact name com.tencent.mobileqq, and returns false
        // when the list is null.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void shareToQq(boolean isQzone) {
        // A new Tencent instance replaces the field on every tap.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (!isQqInstalled(ShareActivity.this)) {
            HudToast.showToast("您还未安装QQ");
        } else {
            Bundle bundle = new Bundle();
            // Pic-only sends just the local picture path and target URL. The other branch sends
            // title, summary, link and an image.
            if (picOnly) {
                bundle.putInt("req_type", 5);
                bundle.putString("targetUrl", targetUrl);
                localImagePath=ShareImageUtils.getSharePicPath(this).toString();
                bundle.putString("imageLocalUrl", localImagePath);
            } else {
                bundle.putInt("req_type", 1);
                bundle.putString("title", shareTitle);
                bundle.putString("summary", shareText);
                bundle.putString("targetUrl", targetUrl);
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    bundle.putString("imageUrl", imageUrl);
                } else {
                    localImagePath=ShareImageUtils.createShareIconUri(imageUrl, this).toString();
                    localImagePath=localImagePath.substring(8);
                    bundle.putString("imageLocalUrl",localImagePath );
                }
            }

            // Qzone differs only by the added cflag entry; the rest of the bundle is identical.
            if (isQzone) {
                bundle.putInt("cflag", 1);
            }
            bundle.putString("appName", "GroceryApp");
            // No shared flag is set here; the sheet stays open until qqListener finishes it.
            tencent.shareToQQ(this, bundle, qqListener);
            reportProductShare();
        }

	}

    /**
     * 复制链接
     */
    public void copyLink() {
        // The clip is set even when targetUrl is empty or blank; only the toast text depends on
        // whether the trimmed link has content.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("分享链接", targetUrl + ""));
        if (!TextUtils.isEmpty(targetUrl.trim())) {
            HudToast.showToast("复制成功");
        } else {
            HudToast.showToast("复制内容为空");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The Weibo result arrives as a new intent and is handled only if an earlier shareToWeibo
        // created shareHandler; each delivery gets a fresh callback object.
        super.onNewIntent(intent);
        // 接收wbsdkvideoitemactivity回调的数据
        if (shareHandler != null)
            shareHandler.doResultIntent(intent, new WeiboShareCallback());
    }

    /**
     * 腾讯QQ回调接口
     */
    private class QqShareListener implements IUiListener {
        /**
         * Each outcome shows a toast, notifies the front end and closes the sheet; errors are
         * reported as cancels.
         */
        @Override
        public void onError(UiError error) {
            HudToast.showToast("分享出错");
            Logger.log("share", "---------QQ------------分享出错");
            notifyShareCancel();
            finish();

		}

		@Override
		public void onCancel() {
            HudToast.showToast("分享取消");
            Logger.log("share", "---------QQ------------分享取消");
            notifyShareCancel();
            finish();

		}

		@Override
		public void onComplete(Object response) {
            HudToast.showToast("分享成功");
            notifyShareSuccess();
            Logger.log("share", "---------QQ------------分享成功");
            finish();

		}
	}

    //----------------新浪微博---------------------------
    private void shareToWeibo() {
        // AuthInfo and WbSdk.install run only on the first Weibo tap of this activity instance;
        // shareHandler is likewise created and registered once and then reused.
        if (authInfo == null) {
            authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            WbSdk.install(this,authInfo);
        }
        if (!WbSdk.isWbInstall(this)) {
            HudToast.showToast("您还未安装微博");
        } else {
            if (shareHandler == null) {
                shareHandler = new WbShareHandler(this);
                shareHandler.registerApp();
            }
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (picOnly) {
                // Pic-only decodes the local file synchronously and sends only the image; a null
                // bitmap makes buildImageObject return null, so the message then has no image.
                localImagePath=ShareImageUtils.getSharePicPath(this);
                Bitmap bitmap=BitmapFactory.decodeFile(localImagePath);
                weiboMessage.imageObject = buildImageObject(bitmap);
                shareHandler.shareMessage(weiboMessage, true);
                reportProductShare();
            } else {
                // picOnly is false on this branch, so both callbacks attach the text and web page
                // objects. Success uses the loaded bitmap, and failure uses the launcher icon.
                ImageLoader.loadBitmap(this, imageUrl, new ImageLoader.Callback2() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!picOnly) {
                            weiboMessage.textObject = buildTextObject();
                            weiboMessage.mediaObject = buildWebpageObject(bitmap);
                        }
                        weiboMessage.imageObject = buildImageObject(bitmap);
                        shareHandler.shareMessage(weiboMessage, true);
                        reportProductShare();
                    }

                    @Override
                    public void onFailure() {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        if (!picOnly) {
                            weiboMessage.textObject = buildTextObject();
                            weiboMessage.mediaObject = buildWebpageObject(bitmap);
                        }
                        weiboMessage.imageObject = buildImageObject(bitmap);
                        shareHandler.shareMessage(weiboMessage, true);
                    }
                });
            }
        }
    }

    /**
     * Copies the current share fields; no state is kept beyond the returned object.
     */
    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        textObject.title = shareTitle;
        textObject.actionUrl = targetUrl;
        return textObject;
    }

    /**
     * Returns null for a null bitmap. Large images are capped near 2 MB, e.g. 1080×1920×4 =
     * 8,294,400 bytes gives a factor of ≈1.989 and 543×965 = 2,095,980 bytes.
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.title = shareTitle;
        imageObject.description = shareText;
        imageObject.actionUrl = targetUrl;

        if (bitmap.getByteCount() > 1024 * 1024 * 2) {
            bitmap = scaleBitmap(bitmap, 1024 * 1024 * 2);
        }
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Each call gets a new GUID as its identifier, and the thumbnail is capped at 32 KB by
     * scaleBitmap.
     */
    private WebpageObject buildWebpageObject(Bitmap bitmap) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = shareTitle;
        webpageObject.description = shareText;
        if (bitmap.getByteCount() > 1024 * 32) {
            bitmap = scaleBitmap(bitmap, 1024 * 32);
        }
        webpageObject.setThumbImage(bitmap);
        webpageObject.actionUrl = targetUrl;
        webpageObject.defaultText = shareText;
        return webpageObject;
    }

    /**
     * Mirrors QqShareListener: toast, notify, then finish; a failure is reported as a cancel.
     */
    private class WeiboShareCallback implements WbShareCallback {

        @Override
        public void onWbShareSuccess() {
            HudToast.showToast("分享成功");
            notifyShareSuccess();
            finish();
        }

        @Override
        public void onWbShareCancel() {
            HudToast.showToast("分享取消");
            notifyShareCancel();
            finish();
        }

        @Override
        public void onWbShareFail() {
            HudToast.showToast("分享出错");
            notifyShareCancel();
            finish();
        }
    }

    /**
     * 上报分享完成接口
     */
    private void reportProductShare() {
        // Runs only for shares opened with from equal to from_product_detail. It takes the skuId
        // value from the link: for "...?skuId=123&x=1" the tail is "skuId=123&x=1", end is 9, and
        // the value is "123"; without '&' the value runs to the end of the link.
        if ("from_product_detail".equals(from)){
            String pageNo=  targetUrl.substring(targetUrl.indexOf("skuId="));
            int end = pageNo.indexOf("&");
            pageNo=pageNo.substring(pageNo.indexOf("=")+1, end < 0 ? pageNo.length() : end);
            Logger.log("share","pageNo:"+pageNo);
            ShareCallbackService.reportShare(this,"1",pageNo);
        }
    }

    /**
     * 分享成功回调通知前端
     */
    public void notifyShareSuccess() {
        // Only links containing CommonConstants.detailUrl notify the front end; success passes
        // true, while cancel uses the overload that takes this activity.
        if (targetUrl.contains(CommonConstants.detailUrl)) {
            ShareCallbackService.notifyCallback(true);
        }
    }

    /**
     * 分享取消回调通知前端
     */
    public void notifyShareCancel() {
        if (targetUrl.contains(CommonConstants.detailUrl)) {
            ShareCallbackService.notifyCallback(this);
        }
    }

    /*
     * 按比例缩小图片，使其字节数不超过指定大小
     * */
    @SuppressLint("NewApi")
    private Bitmap scaleBitmap(Bitmap origin, int ThumBmpSize) {
        // Divides both sides by √(bytes/limit), so pixel count and byte size drop by that ratio,
        // and truncating to int keeps the result at or under the limit. It returns origin
        // unchanged when it already fits or when scaling throws, and never recycles origin.
        Logger.log("ShareActivity", "scaleThumbImage");
        Bitmap bmp = origin;
        try {
            if (bmp.getByteCount() > ThumBmpSize) {
                float i = ThumBmpSize;
                double j = bmp.getByteCount();
                double se = Math.sqrt(1.0 * j / i);
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / se), (int) (bmp.getHeight() / se), true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;

    }
}
