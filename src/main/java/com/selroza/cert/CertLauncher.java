/*
 * Opens JDPayCertActivity for a result; the caller receives the outcome in onActivityResult under
 * its requestCode.
 */
package com.selroza.cert;

import android.app.Activity;
import android.content.Intent;

import com.jd.pay.quanotor.core.AppContext;
import com.selroza.cert.ui.JDPayCertActivity;

/**
 * 启动实名认证
 */
public class CertLauncher {

    public static void start(Activity activity, JDPCertParam param, int requestCode) {
        // A null activity makes the call a no-op; no context is set and nothing is started.
        if (activity == null) {
            return;
        }
        // Sets the global AppContext before the cert screens start, using the application context
        // rather than the activity.
        AppContext.sAppContext = activity.getApplicationContext();
        Intent intent = new Intent();
        intent.putExtra("PARAM", param);
        intent.setClass(activity, JDPayCertActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
