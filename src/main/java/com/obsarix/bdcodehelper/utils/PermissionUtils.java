/*
 * Checks runtime permissions and, when one is missing, explains it in a dialog or asks the system
 * for it. Below Android 6.0 permissions are granted at install, so the checks treat them as
 * granted. Each check that can show a dialog first dismisses the previous one held in
 * permissionDialog if it is still showing. requestPermissions asks for every permission in
 * requiredPermissions that is still missing and has no rationale pending. The dialog's button
 * either requests that single permission again or opens the app settings page.
 */
package com.obsarix.bdcodehelper.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obsarix.bdcodehelper.view.dialog.DialogBuilder;

import java.util.ArrayList;

/**
 * 描述:权限管理工具
 */
public class PermissionUtils {

	/**
	 * Holds the last dialog shown by checkPermission or checkPermissions, so the next check can
	 * dismiss it before showing another.
	 */
	protected static Dialog permissionDialog;

	/**
	 * requestPermissions requests whichever of these are missing, filtered through
	 * getDeniedPermissions.
	 */
	private static final String[] requiredPermissions = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * 是否具有权限
	 * @param activity
	 * @param permission
	 * @return
	 */
	public static boolean hasPermission(Activity activity, String permission) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return true;
		}
		// A check that throws counts as not granted.
		int granted = PackageManager.PERMISSION_DENIED;
		try {
			granted = ActivityCompat.checkSelfPermission(activity,
					permission);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged at error level, so it appears only when LogUtils2 logging is enabled.
		LogUtils2.logError("PermissionUtils", "hasPermission:" + permission
				+ "   granted:" + granted);
		return granted == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 是否具有多个权限
	 * @param activity
	 * @param permissions
	 * @return
	 */
	public static boolean hasAllPermissions(Activity activity,
			String[] permissions) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return true;
		}
		// A null or empty list counts as all granted.
		if (permissions == null || permissions.length < 1) {
			return true;
		}
		for (String permission : permissions) {
			try {
				// Stops at the first permission not granted; a check that throws also counts as
				// not granted.
				if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否被拒绝该权限
	 * @param activity
	 * @param permission
	 * @return
	 */
	public static boolean isPermissionDenied(Activity activity,
			String permission) {
		// A null activity is treated like an older Android and reported as not denied.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
			return false;
		}
		int granted = PackageManager.PERMISSION_DENIED;
		try {
			granted = ActivityCompat.checkSelfPermission(activity,
					permission);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils2.logError("PermissionUtils", "isDenied:" + permission
				+ "   granted:" + granted);
		// With the default of PERMISSION_DENIED, a check that throws is reported as denied.
		return granted == PackageManager.PERMISSION_DENIED;
	}


	/**
	 * 判断权限权限   并手动弹出框
	 */
	public static boolean checkPermission(Activity activity, String permission) {
		boolean hasPermission = true;
		if (activity == null) {
			return false;
		}
		// Dismisses any dialog from an earlier check before deciding, so prompts don't stack.
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int granted = PackageManager.PERMISSION_DENIED;
			try {
				granted = ActivityCompat.checkSelfPermission(activity,
						permission);
			} catch (RuntimeException e) {
				Log.e("PermissionUtils", "RuntimeException:" + e.getMessage());
			}

			// Shows the dialog and returns false without requesting anything; the user acts
			// through the dialog's button.
			if (granted != PackageManager.PERMISSION_GRANTED) {
				hasPermission = false;
				permissionDialog = buildPermissionDialog(activity, permission);
				permissionDialog.show();
			}
		}
		return hasPermission;
	}

	/**
	 * 判断多个权限
	 * @param activity
	 * @param permissions
	 */
	public static void checkPermissions(Activity activity, String[] permissions) {
		if (activity == null) {
			return;
		}
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || permissions == null) {
			return;
		}

		// 如果有一个权限为未获取,弹出提示框就返回不在弹出
		for (String permission : permissions) {
			// 0 equals PERMISSION_GRANTED, but a check that throws returns early, so the value is
			// always set before it is compared.
			int granted = 0;
			try {
				granted = ActivityCompat.checkSelfPermission(activity,
						permission);
			} catch (RuntimeException e) {
				Log.e("PermissionUtils", "RuntimeException:" + e.getMessage());
				// A failing check ends the loop without showing any dialog.
				return;
			}
			if (granted != PackageManager.PERMISSION_GRANTED) {
				permissionDialog = buildPermissionDialog(activity, permission);
				permissionDialog.show();
				// Only the first missing permission in array order gets a dialog; with both CAMERA
				// and storage missing, only the CAMERA dialog appears.
				return;
			}
		}
	}

	/**
	 * 自动申请权限
	 * @param activity
	 */
	public static void requestPermissions(Activity activity) {
		if (activity == null) {
			return;
		}
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
			// needRetry false keeps only missing permissions with no rationale pending, such as
			// those never requested or denied with "don't ask again".
			ArrayList<String> permissions = getDeniedPermissions(activity, false);
			// A null list means a check threw, and then nothing is requested.
			if (permissions != null && permissions.size() > 0) {
				String[] denyPermissions = new String[permissions.size()];
				denyPermissions = permissions.toArray(denyPermissions);
				// Request code 100 arrives in the Activity's onRequestPermissionsResult; the
				// per-permission codes from getRequestCode are used only by the dialog button.
				ActivityCompat.requestPermissions(activity, denyPermissions,
						100);
			}
		}
	}

	public static ArrayList<String> getDeniedPermissions(Activity activity,
			boolean needRetry) {
		return filterPermissions(activity, needRetry, requiredPermissions);
	}

	/**
	 * 循环判断是否有权限
	 * @param activity
	 * @param needRetry
	 * @param permissions
	 * @return
	 */
	public static ArrayList<String> filterPermissions(Activity activity,
			boolean needRetry, String[] permissions) {
		ArrayList<String> deniedPermissions = new ArrayList<String>();
		// needRetry splits missing permissions by rationale state: true returns those the user has
		// denied before but can still be asked, and false returns the rest. Granted permissions
		// never appear.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			int granted = 0;
			try {
				granted = ActivityCompat.checkSelfPermission(activity,
						permission);
			} catch (RuntimeException e) {
				Log.e("PermissionUtils", "RuntimeException:" + e.getMessage());
				// Any check exception discards the partial results and returns null, so callers
				// must handle null.
				return null;
			}
			if (granted != PackageManager.PERMISSION_GRANTED) {
				boolean isRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
						permission);
				if (isRationale) {
					Log.e("PermissionUtils", "PermissionRationale:"
							+ permission + "  flag:" + needRetry);
					if (needRetry) {
						deniedPermissions.add(permission);
					}
				} else {
					Log.e("PermissionUtils", "PermissionRationale:"
							+ permission + "  flag:" + needRetry);
					if (!needRetry) {
						deniedPermissions.add(permission);
					}
				}
			}
		}
		return deniedPermissions;
	}



	/**
	 * 获取权限的请求码
	 */
	private static int getRequestCode(String permission) {
		// The codes are phone state 2, camera 4, storage 8 and location 6. Any other permission,
		// such as CALL_PHONE, gets 0. These codes reach onRequestPermissionsResult when the dialog
		// requests a single permission again.
		int code = 0;
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			code = 2;
		}else if(Manifest.permission.CAMERA.equals(permission)){
			code = 4;
		}else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
			code = 8;
		}else if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
			code = 6;
		}
		return code;
	}


	private static String getPermissionMessage(String permission) {
		// The %s template is filled with the permission's display name; for CAMERA it becomes the
		// camera wording. Phone state has its own fixed text, and any other permission, such as
		// CALL_PHONE, gets the template back as it stands.
		String message = "为了保证您安全、正常的使用Grocer生鲜，需要获取您的%s使用权限,请允许。";
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			message = "未获取您的电话使用权限，无法正常开启应用。请前往应用权限设置打开权限。";
		} else if (Manifest.permission.CAMERA.equals(permission)) {
			message = String.format(message, "相机");
		} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
			message = String.format(message, "存储");
		} else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
			message = String.format(message, "定位");
		}
		return message;
	}

	private static Dialog buildPermissionDialog(final Activity activity,
			String permission) {
		// The phone-state dialog has no cancel button and is not cancelable; every other
		// permission's dialog has both.
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return createPermissionDialog(activity, permission, false);
		} else {
			return createPermissionDialog(activity, permission, true);
		}

	}

	public static Dialog createPermissionDialog(final Activity activity,
			final String permission, boolean showCancel) {
		final String message = getPermissionMessage(permission);
		final int requestCode = getRequestCode(permission);

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setMessage(message);
		// The same flag decides both cancelability and whether a cancel button exists.
		builder.setCancelable(showCancel);
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A pending rationale means the system will still show its own prompt, so the
				// single permission is requested again with its getRequestCode value; otherwise
				// the app settings page opens, where the user grants it by hand.
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
						permission)) {
					ActivityCompat.requestPermissions(activity,
							new String[] { permission }, requestCode);
				} else {
					openAppSettings(activity);
				}
				dialog.dismiss();
			}
		});
		if (showCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling repeats the explanation as a toast before the dialog closes.
					ToastUtils.showToast(activity, message);
					dialog.dismiss();
				}
			});
		}

		return builder.create();
	}

	/**
	 * 打开权限设置界面
	 */
	public static void openAppSettings(Activity mContext) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package:<name> URI makes the settings screen open on this app's details page.
		Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
		intent.setData(uri);
		mContext.startActivity(intent);
	}

}
