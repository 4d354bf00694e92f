/*
 * Logs errors through android.util.Log, turning a null message into the text null.
 */
package utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
