/*
 * Subclasses implement currentTraffic; onNetWorking is the entry point. Overriding onNetWorking is
 * the only way to use deltaBytes and deviceTotalBytes, because the default passes on
 * bytesSinceStart alone.
 */
package com.branorio.bury.utils;

/**
 * Told this app's traffic on each TrafficController tick. onNetWorking gets the bytes since the
 * last tick, the device total and the app's bytes since start(); currentTraffic gets the last.
 */
public abstract class OnTrafficListener {

    public void onNetWorking(long deltaBytes, long deviceTotalBytes, long bytesSinceStart) {
        currentTraffic(bytesSinceStart);
    }

    public abstract void currentTraffic(long traffic);
}
