/*
 * Turns each pushed text into a status-bar notification that opens MessageCenterActivity when
 * tapped. onMessageArrived first takes a title and body from the text, falling back to the app
 * name and the raw text. It then builds the tap intent, makes sure the channel exists on Android
 * 8.0+, and posts the notification under an id taken from the text.
 */
package com.taldelor.sevenfresh.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.weltetia.jdpush_new.PushMessageReceiver;

import org.json.JSONObject;

/**
 * The app's receiver of push messages (manifest action com.weltetia.jdpush_new.MESSAGE, the
 * message in the "pushinfo" extra): each message becomes a notification that opens the message
 * centre. A message is JSON with "title" and "content"; any other text is shown as it is.
 */
public class PushMsgReceiver extends PushMessageReceiver {

    private static final String CHANNEL = "push";

    @Override
    public void onMessageArrived(Context context, String pushinfo) {
        // Null or empty text posts nothing.
        if (TextUtils.isEmpty(pushinfo)) {
            return;
        }
        String title = context.getString(R.string.app_name);
        String content = pushinfo;
        try {
            JSONObject message = new JSONObject(pushinfo);
            // optString keeps the fallback when the key is missing, e.g. {"content":"Sale"} gives
            // the app name as title and Sale as body.
            title = message.optString("title", title);
            content = message.optString("content", pushinfo);
        } catch (Exception e) {
            // not JSON: the text itself is the message
        }
        Intent intent = new Intent(context, MessageCenterActivity.class);
        // Needed because the activity is started from a receiver context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent; the intent has no extras, so each one opens the same page. Android 12 and
        // later require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this runs for every
            // message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setContentTitle(title).setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).build();
        // The notification is removed once tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Each message gets its own notification.
        manager.notify(pushinfo.hashCode(), notification);
    }
}
