// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK. Without the SDK a message
 * cannot be handed to the Weibo client, so shareMessage returns to the calling activity the way
 * the SDK does (a single-top intent, received in onNewIntent) with a "cancelled" result, which
 * doResultIntent then reports to the callback.
 */
public class WbShareHandler {
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    /**
     * clientOnly is ignored, and the message never reaches the Weibo client. In the Weibo SDK,
     * false lets a share go through a web page when the client is missing.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass());
        result.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(KEY_ERRCODE, registered && message != null ? ERR_CANCEL : ERR_FAIL);
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(KEY_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
