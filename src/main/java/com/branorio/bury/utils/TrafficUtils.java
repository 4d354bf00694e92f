/*
 * Wraps TrafficStats to give plain byte counts, received and sent separately, for the whole device
 * or for one uid.
 */
package com.branorio.bury.utils;

import android.net.TrafficStats;

/**
 * Byte counters since boot; 0 where the device does not support them.
 */
public class TrafficUtils {

    public static long getTotalRxBytes() {
        return valid(TrafficStats.getTotalRxBytes());
    }

    public static long getTotalTxBytes() {
        return valid(TrafficStats.getTotalTxBytes());
    }

    public static long getUidRxBytes(int uid) {
        return valid(TrafficStats.getUidRxBytes(uid));
    }

    public static long getUidTxBytes(int uid) {
        return valid(TrafficStats.getUidTxBytes(uid));
    }

    private static long valid(long bytes) {
        // TrafficStats.UNSUPPORTED is -1, so an unsupported reading becomes 0 and cannot lower a
        // sum of counters.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
