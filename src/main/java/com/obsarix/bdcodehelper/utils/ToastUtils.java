/*
 * Shows a short-duration toast with the given text; call it from the main thread.
 */
package com.obsarix.bdcodehelper.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述:Toast工具类封装(Application)
 */
public class ToastUtils {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
