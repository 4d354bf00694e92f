/*
 * Subclasses implement currentSpeed; onGetNetSpeed is the entry point, and by default it forwards
 * the value unchanged.
 */
package com.branorio.bury.utils;

/**
 * Told the device-wide speed in bytes per second each time NetSpeedController samples it.
 */
public abstract class OnNetSpeedListener {

    public void onGetNetSpeed(long speed) {
        currentSpeed(speed);
    }

    public abstract void currentSpeed(long speed);
}
