/*
 * Posts and cancels download notifications under a caller-chosen id through a process-wide
 * singleton. Below 100 percent, each call replaces the notification with one showing the
 * percentage. At 100 or more, it shows a completion notice whose tap opens the downloaded file as
 * a PDF, and falls back to a notice with no tap action if building that intent fails. Either
 * method fetches the NotificationManager lazily on first use.
 */
package com.taldelor.sevenfresh.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jd.http.group.Logger;

import com.obsarix.bdcodehelper.utils.FileOpenUtils;
import com.obsarix.bdcodehelper.utils.FileUtil;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;

import java.io.File;

public class NotificationHelper {
	private Context context;
	private Notification notification;
	private NotificationManager notificationManager;
	private static NotificationHelper instance;

	private NotificationHelper(Context con) {
		this.context = con;
	}

	/**
	 * The Context from the first call is kept in the static instance, and Contexts passed on later
	 * calls are ignored.
	 */
	public synchronized static NotificationHelper getInstance(Context con) {
		if (instance == null) {
			instance = new NotificationHelper(con);
		}
		return instance;
	}

	public void showDownloadProgress(int notificationId, int progress,
			String fileName) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// progress is not clamped: any value of 100 or more produces the completion notice, and a
		// negative value shows as text such as -5%.
		if (progress >= 100) {
			try {
				// fileName serves both as the title suffix and as the name looked up by
				// FileUtil.getExistingFile.
				File file = FileUtil.getExistingFile(fileName);
				Intent intent = FileOpenUtils.buildViewIntentNewTask(
						FileOpenUtils.getFileUri(XstoreApp.initComponents(),file),
						"application/pdf");
				PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{intent}, Intent.FLAG_ACTIVITY_NEW_TASK);
				notification = new NotificationCompat.Builder(context)
						.setContentTitle("下载" + fileName)
						.setContentText("下载完成")
						.setSmallIcon(R.mipmap.ic_launcher)
						.setTicker(context.getString(R.string.app_name))
						.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).build();
			} catch (Exception e) {
				// If building fails, a completion notification without a tap action is posted
				// below.
				e.printStackTrace();
				Logger.error("error","打开文件失败", null);
				notification = new NotificationCompat.Builder(context)
						.setContentTitle("下载" + fileName)
						.setContentText("下载完成")
						.setSmallIcon(R.mipmap.ic_launcher)
						.setTicker(context.getString(R.string.app_name))
						.setWhen(System.currentTimeMillis()).build();
			}
		} else {
			String text = progress + "%";
			notification = new NotificationCompat.Builder(context)
					.setContentTitle("下载" + fileName).setContentText(text)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setTicker(context.getString(R.string.app_name))
					.setWhen(System.currentTimeMillis()).setContentIntent((PendingIntent) null).build();
		}
		// Auto-cancel removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting under the same id replaces the earlier notification, so one id tracks one
		// download from progress to completion.
		notificationManager.notify(notificationId, notification);
	}

	public void cancelNotification(int id) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(id);
	}
}
