/*
 * Runs as a long-lived push service. On creation it installs a crash handler, registers the event
 * handler, goes to the foreground and registers the message broadcast receiver; onDestroy undoes
 * both registrations and then ends the process. Each start request raises a custom event, and
 * removing the app's task schedules the service to start again.
 */
package com.weltetia.jdpush_new;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.weltetia.jdpush_new.connect.MsgCenterReceiver;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.log.Log;
import com.weltetia.jdpush_new.util.JdPushCrashHandler;

/**
 * PUSH SDK 后台常驻进程service
 *
 */
public class JDSPushService extends Service {


    static final String TAG = JDSPushService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "start service and begin push connect");
        JdPushCrashHandler.getInstance().init(this);
        JDPushEventHandler.getInstance().register();
        showForegroundNotification();
        MsgCenterReceiver.getReceiver().registBroadcastReceiver(this);
        Log.d(TAG, "service start complate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");
        JDPushEventHandler.getInstance().sentCustomerEvent(6, this);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "service 杀死了");
        JDPushEventHandler.getInstance().unregister();
        MsgCenterReceiver.getReceiver().unregisterReceiver(this);
        // Ends the whole process, so both unregister calls must run before this line.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "app progress be killed ...");
        Intent localIntent = new Intent(getApplicationContext(), getClass());
        PendingIntent localPendingIntent = PendingIntent.getService(getApplicationContext(), 1, localIntent, PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) getApplicationContext().getSystemService(Service.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, 1000L + SystemClock.elapsedRealtime(), localPendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    //显示前台通知
    private void showForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this).build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // Running in the foreground makes the system less likely to kill the service;
        // startForeground needs a nonzero id, here 1.
        startForeground(1, notification);

    }
}
