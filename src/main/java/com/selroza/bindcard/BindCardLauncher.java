/*
 * Launches the bind-card screen for a result and drops repeated calls. start checks the activity
 * and the network, stores the application context globally, then arms a one-second guard timer
 * that later clears the static launching flag. It puts the bind-card parameter and a
 * JSON-serialized AuthPayHandler into the Intent so the screen can rebuild the handler.
 */
package com.selroza.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.JDPay;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.JsonUtil;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.request.AuthPayHandler;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.talrinor.maframe.bury.BuryModule;

public class BindCardLauncher {
    private static boolean launching = false;
    /**
     * Runs once for 1000 ms and does nothing on tick. onFinish clears launching, so a second start
     * within a second of the first is ignored.
     */
    private static CountDownTimer guardTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            launching = false;
        }
    };

    public static void start(Activity activity, JDPBindCardParam payParam) {

        if (launching) {
            //如果正在启动，直接返回
            return;
        }

        // This exit and the no-network exit happen before launching is set, so neither blocks a
        // later call.
        if (activity == null) {
            return;
        }
        if (activity instanceof CPActivity) {
            CPActivity cpActivity = (CPActivity) activity;
            if (!cpActivity.checkNetWork()) {
                Toast.makeText(activity, activity.getString(R.string.error_net_unconnect), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AppContext.sAppContext = activity.getApplicationContext();

        BuryModule module = new BuryModule();
        module.moduleId = "bindCardForAuth";
        module.moduleName = "绑卡实名";

        launching = true;
        // Cancelling before start restarts the one-second window instead of running two timers.
        guardTimer.cancel();
        guardTimer.start();

        Intent intent = new Intent();
        intent.putExtra("JDPRequestMode", "1051");
        intent.putExtra("1051", payParam);
        AuthPayHandler payHandler = new AuthPayHandler(payParam);
        //把认证各个处理handle类的实例放入intent，交给activity使用
        String json = JsonUtil.objectToJson(payHandler, AuthPayHandler.class);
        intent.putExtra("jdpay_Processer", json);
        JDPay.mUnify = "JDPAY_PAYCODE_BINDCAED";
        intent.setClass(activity, JDPayBindCardActivity.class);
        activity.startActivityForResult(intent, 1051);
    }


}
