/*
 * Gates error and info logging on a LOG_ENABLE flag read from the application's manifest
 * meta-data. initLogLevel must run first. Until it does, or if the flag is false or the lookup
 * fails, the level stays 0 and nothing is logged. Messages with a null tag or text are dropped.
 */
package com.obsarix.bdcodehelper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志工具
 */
@SuppressLint("SimpleDateFormat")
public class LogUtils2 {

    private static int logLevel = 0;

    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    public static void initLogLevel(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the application declares no meta-data, metaData is null and the exception is
            // caught below, leaving the level unchanged.
            boolean enable = applicationInfo.metaData.getBoolean("LOG_ENABLE", false);
            // 开启时输出所有等级的日志
            logLevel = enable ? Log.ASSERT : 0;
            Log.i("LogUtils", "enable:" + enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Log信息
     */
    public static void logError(String tag, String info) {
        if (tag != null && info != null) {
            if (Log.ERROR <= logLevel) {
                Log.e(tag, info);
            }
        }
    }

    /**
     * 创建Log信息
     */
    public static void logInfo(String tag, String info) {
        if (tag != null && info != null) {
            if (Log.INFO <= logLevel) {
                Log.i(tag, info);
            }
        }
    }

}
