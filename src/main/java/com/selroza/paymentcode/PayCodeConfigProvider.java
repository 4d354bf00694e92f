/*
 * Holds the process-wide state the payment code page reads; start fills that state and opens
 * PaymentCodeActivity for a result. start must run before any payment code request or cache
 * access. It sets AppContext.sAppContext, which PaymentCodeCache needs to reach SharedPreferences.
 * It also copies login data into the PayCodeProtocol statics that every BaseParam captures when
 * built, and stores the listener and broadcast manager in statics. The singleton keeps the
 * integrator source and the per-integrator param between screens.
 */
package com.selroza.paymentcode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.pay.quanotor.core.AppContext;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.ui.PaymentCodeActivity;
import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;

/**
 * 付款码入口：保存接入方的参数与回调，并打开付款码页面
 */
public class PayCodeConfigProvider {

    /**
     * 种子等加密信息的DES密钥
     */
    public static final String DES_KEY = "GU/lQAsAme";

    /**
     * 付款码页面内部广播（支付结果推送、关闭页面）
     */
    public static LocalBroadcastManager broadcastManager;

    private static PayCodeConfigProvider instance;
    private static JDPayCodeListener listener;

    /**
     * 接入方
     */
    public String source;
    /**
     * 打开付款码的来源模块
     */
    public String fromModuleName;

    private SevenFresh4JDParam sevenFresh4JDparam;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized PayCodeConfigProvider getInstance() {
        if (instance == null) {
            instance = new PayCodeConfigProvider();
        }
        return instance;
    }

    public static JDPayCodeListener getListener() {
        return listener;
    }

    /**
     * Never returns null: if start stored none, an empty param is created and kept.
     */
    public SevenFresh4JDParam getSevenFresh4JDparam() {
        if (sevenFresh4JDparam == null) {
            sevenFresh4JDparam = new SevenFresh4JDParam();
        }
        return sevenFresh4JDparam;
    }

    /**
     * 打开付款码页面，结果通过 onActivityResult(requestCode) 返回
     */
    public static void start(Activity activity, int requestCode, JDPayCodeParam param, JDPayCodeListener codeListener) {
        // A null activity or param returns silently: no state changes and no result reaches
        // onActivityResult.
        if (activity == null || param == null) {
            return;
        }
        // The application context outlives the activity, so the cache and request code can keep
        // using it after this activity finishes.
        AppContext.sAppContext = activity.getApplicationContext();
        broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        // Replaced on every start, even with null.
        listener = codeListener;

        PayCodeConfigProvider provider = getInstance();
        provider.source = param.source;
        provider.sevenFresh4JDparam = param.getSevenFresh4JDparam();

        PayCodeProtocol.jdId = param.jdId;
        PayCodeProtocol.token = param.token;
        // The login token is the session of the payment code requests; without it AppContext
        // counts the user as logged out.
        AppContext.sessionKey = param.token;

        Intent intent = new Intent();
        intent.setClass(activity, PaymentCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // Zero animation ids turn off the transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 回到接入方应用的首页
     */
    public static void returnToJdmall(Activity activity) {
        // Relaunches this app's own launch activity; CLEAR_TOP finishes any activities above it if
        // it is already in the task. Without a launch intent nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
