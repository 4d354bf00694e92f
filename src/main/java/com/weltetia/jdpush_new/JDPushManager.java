package com.weltetia.jdpush_new;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.jdpush_new.util.MakeDeviceTokenListener;
import com.weltetia.jdpush_new.util.PushHelper;
import com.weltetia.jdpush_new.util.PushConnectTask;

/**
 * 推送管理类
 * 提供注册,注销推送通道
 * 注册设备
 * 绑定别名
 */
public class JDPushManager {

    private static final String TAG = JDPushManager.class.getSimpleName();

    public static void registerPush(Context context) {
        // Registration is attempted only when app id and secret are both non-null; otherwise the
        // call does nothing. The push service then watches the network and registers again.
        if ((PushHelper.getAppId(context) != null) && (PushHelper.getAppSecret(context) != null)) {
            new Thread(new PushConnectTask(context)).start();//通知服务器注册
            context.startService(new Intent(context, JDSPushService.class));
        }
    }

    /**
     * 注册设备
     *
     * @param context
     * @param channel
     * @param clientId
     */
    public static void registDevToken(Context context, int channel, String clientId) {
        PushHelper.sendDevTokenCommand(context, channel, clientId, (short) 2104);
    }

    /**
     * 绑定别名
     *
     * @param context
     * @param channel
     * @param jdpin
     * @param clientId
     */
    public static void bindClientId(Context context, int channel, String jdpin, String clientId) {
        PushHelper.sendBindCommand(context, channel, jdpin, clientId, (short) 2108);
    }

    /**
     * 解绑别名
     *
     * @param context
     * @param channel
     * @param jdpin
     * @param clientId
     */
    public static void unBindClientId(Context context, int channel, String jdpin, String clientId) {
        // Bind and unbind go through the same sender and differ only in command id, 2108 versus
        // 2110.
        PushHelper.sendBindCommand(context, channel, jdpin, clientId, (short) 2110);
    }

    /**
     * 统计推送服务打开方式
     */
    public static void recordOpenPushInfo(Context context, int jdPushType, String jdPin, String appid, int pushtype,
                                          String clientid, String packageName) {

        // For a non-zero jdPushType with no pin, a fallback is built from package and client id.
        // For example, "pkg" and "cid" give "pkg_cid".
        if ((jdPushType != 0) && (TextUtils.isEmpty(jdPin))) {
            jdPin = packageName + "_" + clientid;
        }

        // pushtype 1 sends command 2112; any other value sends 2122.
        short cmdid = (short) 2112;

        if (pushtype != 1) {
            cmdid = (short) 2122;
        }
        Log.e(TAG, jdPin + cmdid);
        PushHelper.sendOpenInfoCommand(context, jdPushType, jdPin, appid, cmdid);
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @param listener
     */
    public static void getDeviceToken(Context context, MakeDeviceTokenListener listener) {
        PushHelper.makeDeviceToken(context, listener);
    }

    /***
     * 关闭Push服务 关闭后不再接收服务器推送消息
     *
     * @param context
     */
    public static void unRegisterPush(Context context) {
        // Stopping the service runs its onDestroy, which unregisters handlers and the receiver and
        // then kills the process.
        context.stopService(new Intent(context, JDSPushService.class));
    }
}
