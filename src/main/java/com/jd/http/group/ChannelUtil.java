/*
 * Reads the distribution channel that Walle embedded in the APK, and returns "mainstore" when none
 * is found or it is empty.
 */
package com.jd.http.group;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtil {
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "mainstore";
        }
        return channel;
    }
}
