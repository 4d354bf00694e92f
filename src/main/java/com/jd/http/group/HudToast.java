/*
 * Shows a centered custom toast from any thread. Each public helper posts to the application's
 * main handler. displayToast then inflates the toast_hud layout, fills or hides its title,
 * message, image and icon views, and attaches the result to one shared Toast. showForDuration
 * shows it at once on a timer thread and cancels it after 1000 or 5000 ms. Each new toast cancels
 * the shared dismiss timer first, so an older countdown cannot hide a newer message early.
 */
package com.jd.http.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.http.app.MainApplication;
import com.jd.imageutil.R;

import java.util.Timer;
import java.util.TimerTask;

public class HudToast {
    /**
     * Single Toast reused by every call; it is created with the application context the first time
     * one is displayed.
     */
    public static Toast toast;
    /**
     * These view fields always point at the most recently inflated layout, because each display
     * replaces them.
     */
    public static ImageView iconView;
    public static TextView messageView;
    /**
     * Pending cancel task of the last toast shown; it is cancelled and replaced on each display,
     * so only the latest countdown can hide the shared Toast.
     */
    private static Timer dismissTimer;

    public static void showToast(final String message) {
        MainApplication.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                displayToast(MainApplication.instance, null, message, null, null, false);
            }
        });
    }

    public static void showToastLong(final String message) {
        MainApplication.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                displayToast(MainApplication.instance, null, message, null, null, true);
            }
        });
    }

    public static void showToastRes(final int resId) {
        MainApplication.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                displayToast(MainApplication.instance, null, MainApplication.instance.getString(resId), null, null, false);
            }
        });
    }

    /**
     * Decodes the drawable on the calling thread and passes it as the large image. The empty title
     * keeps the title view visible, but blank.
     */
    public static void showToastWithIcon(int resId, int icon) {
        final String message = MainApplication.instance.getString(resId);
        Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.instance.getResources(), icon);
        showToastWithBitmap("", message, bitmap);
    }

    public static void showToastWithIcon(final String message, int icon) {
        Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.instance.getResources(), icon);
        showToastWithBitmap("", message, bitmap);
    }

    public static void showToastWithBitmap(final String title, final String message, final Bitmap icon) {
        MainApplication.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                displayToast(MainApplication.instance, title, message, icon, null, false);
            }
        });
    }

    /**
     * Unlike the three-argument overload, this one puts the bitmap in the small icon view and
     * shows no title or large image.
     */
    public static void showToastWithBitmap(final String message, final Bitmap icon) {
        MainApplication.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                displayToast(MainApplication.instance, null, message, null, icon, false);
            }
        });
    }

    /**
     * Runs on the main thread when reached through the posting helpers. A null title, message or
     * image hides its view, and the icon view appears only for a non-null icon. A fresh view is
     * inflated on every call and replaces the one previously set on the shared Toast.
     */
    private static void displayToast(Context context, String title, String message, Bitmap image, Bitmap icon, boolean longTime) {
        // Stops the previous toast's dismiss countdown before the same Toast is reused.
        if (dismissTimer != null) dismissTimer.cancel();
        if (toast == null)
            toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_hud, null);
        ImageView imageView = ((ImageView) v.findViewById(R.id.ImageView));
        TextView msgText = ((TextView) v.findViewById(R.id.message));
        messageView = ((TextView) v.findViewById(R.id.message_toast));
        iconView = ((ImageView) v.findViewById(R.id.icon));

        if (image == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageBitmap(image);
        }
        if (title == null) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(title);
        }
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The dismiss timer below cancels the toast after 5000 ms when longTime is set, otherwise
        // after 1000 ms.
        toast.setDuration(Toast.LENGTH_LONG);
        if (longTime) {
            showForDuration(toast, 5000);
        } else {
            showForDuration(toast, 1000);
        }
    }

    public static void showForDuration(final Toast toast, int duration) {
        // show() runs on a new timer thread with no delay, so the caller returns before the toast
        // appears.
        final Timer showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0);

        // Cancelling here as well covers callers that invoke this method directly rather than
        // through displayToast.
        if (dismissTimer != null) dismissTimer.cancel();

        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            public void run() {
                // Cancelling showTimer ends its background thread, which would otherwise stay
                // alive after its single task has run.
                toast.cancel();
                showTimer.cancel();
            }
        }, duration);
    }

}
