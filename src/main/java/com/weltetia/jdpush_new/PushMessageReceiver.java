/*
 * Acts as the base receiver for push broadcasts. Each broadcast is wrapped with this receiver into
 * a job on PushIntentService's queue, and then that service is started. Subclasses handle the
 * message text in onMessageArrived.
 */
package com.weltetia.jdpush_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush_new.log.Log;

/**
 *
 *
 * 在您的工程内创建类，自继承于PushMessageReceiver，重写onMessageArrived（）函数，
 * 接受推送过来的消息，并处理
 *
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = PushMessageReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // The job is queued before the service is started, so a failed start is only logged.
        PushIntentService.addJob(new PushIntentService.PushJob(this,intent));
        Intent serviceIntent = new Intent(context, PushIntentService.class);
        try {
            context.startService(serviceIntent);
        } catch (Exception e) {
            Log.e(TAG, "JDPushIntenService--fail");
        }
    }
    /**
     * 消息处理
     *
     * @param context
     * @param pushinfo
     */
    public abstract void onMessageArrived(Context context, String pushinfo);

}
