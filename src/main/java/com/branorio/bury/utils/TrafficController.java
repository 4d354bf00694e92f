/*
 * Tracks this app's own traffic by uid, sampling TrafficUtils receive plus transmit bytes once per
 * second on a java.util.Timer after a one-second delay. start fixes initialBytes and lastBytes as
 * the baseline. Each tick then reports three values: the change since the previous tick, the sum
 * of getTotalRxBytes and getTotalTxBytes, and the change since start. end cancels the timer, and a
 * later start takes a fresh baseline.
 */
package com.branorio.bury.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时去获取流量网络速度；
 */
public class TrafficController {

    private final long initialDelay = 1000;// 延迟一秒发送第一次

    private final long period = 1000;// 每秒发送一次

    private OnTrafficListener listener;
    private long initialBytes = 0;// 总初始流量值
    private long lastBytes = 0;// 每次流量差值

    private Timer timer = null;
    private int uid = 0;

    public TrafficController(Context mContext) {
        // A null context leaves uid at 0, so every later reading queries uid 0.
        if (mContext != null) {

            uid = mContext.getApplicationInfo().uid;
        }

    }

    public void end() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTrafficListener(OnTrafficListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer == null) {
            initialBytes = TrafficUtils.getUidRxBytes(uid)
                    + TrafficUtils.getUidTxBytes(uid);// 获得初始总流量，发送和接收之和
            lastBytes = initialBytes;
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    long currentBytes = TrafficUtils.getUidRxBytes(uid)
                            + TrafficUtils.getUidTxBytes(uid);// 获取当前总流量

                    // Example: a baseline of 5,000 followed by readings of 5,800 and then 6,000
                    // gives per-tick values of 800 and then 200, and cumulative values of 800 and
                    // then 1,000.
                    long valueBytes = currentBytes - lastBytes;// 获得与上一次之间的流量差
                    lastBytes = currentBytes;// 存下新的一次流量

                    if (null != listener) {
                        listener.onNetWorking(valueBytes, TrafficUtils
                                .getTotalRxBytes()
                                + TrafficUtils.getTotalTxBytes(), currentBytes
                                - initialBytes);
                    }
                }
            };
            timer = new Timer();
            timer.schedule(task, initialDelay, period);
        }
    }
}
