// Stand-in for the unserved QQ open SDK (com.tencent.tauth), written for this project.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in, written for this project, for the unserved QQ open SDK. There is no QQ SDK in this
 * build, so a share cannot reach QQ: shareToQQ answers its listener with an error saying QQ
 * sharing is not installed, posted on the main thread as the SDK would. Results coming back
 * through onActivityResult are answered as a cancel.
 */
public class Tencent {
    /** Error code the stand-in reports: the QQ share component is not installed. */
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        // Unlike the QQ SDK, which hands the share to the QQ app, this stub ignores activity and
        // params and always answers onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ share is not installed", null));
            }
        });
    }

    /**
     * Nothing was sent to QQ, so no result belongs to it: returns false and leaves the listener
     * alone.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** A result handed over explicitly carries no QQ answer: it counts as cancelled. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
