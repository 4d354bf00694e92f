/*
 * Has two separate paths. reportShare sends a request through ShareRequests and ignores the
 * outcome, while both notifyCallback forms end in send, which broadcasts the result inside the
 * app. The boolean form uses XstoreApp.getInstance() as its context, and the Context form always
 * reports failure.
 */
package com.taldelor.sevenfresh.service;

import android.content.Context;
import android.content.Intent;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.request.ShareRequests;

/**
 * Passes on what became of a share: reportShare tells the server (7fresh.share.callback) that a
 * page was shared; notifyCallback tells the app's pages, by the broadcast ACTION_SHARE_RESULT with
 * the boolean extra "success", whether the share went through.
 */
public class ShareCallbackService {
    public static final String ACTION_SHARE_RESULT = "jd.sevenfresh.share.result";

    /** Reports a share of page pageNo with the given share type; the answer is not needed. */
    public static void reportShare(Context context, String shareType, String pageNo) {
        // All three callbacks are empty, so neither success nor failure has any effect here.
        ShareRequests.shareCallback(new HttpGroup.ResultCallback() {
            @Override
            public void onResponse2(HttpResult result) {
            }

            @Override
            public void onError2(HttpError error) {
            }

            @Override
            public void onComplete() {
            }
        }, shareType, pageNo);
    }

    /** The share went through (true) or not. */
    public static void notifyCallback(boolean success) {
        send(XstoreApp.getInstance(), success);
    }

    /** The share was cancelled or failed. */
    public static void notifyCallback(Context context) {
        send(context, false);
    }

    private static void send(Context context, boolean success) {
        // With no context nothing is broadcast and no error is raised.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SHARE_RESULT);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        // Receivers read the result under the key success.
        intent.putExtra("success", success);
        context.sendBroadcast(intent);
    }
}
