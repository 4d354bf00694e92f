/*
 * Describes the source of each report: userId starts as "" for the app to fill, and the client
 * name, provider, phone type and OS release are copied when the object is built.
 */
package com.branorio.bury;

/**
 * Who and what the reported data comes from: the user (empty until set by the app) and the
 * client and device, filled in when created.
 */
public class BuryAccountInfo {

    public String userId = "";
    public String clientName = RunningContext.CLIENT_NAME;
    public String provider = RunningContext.PROVIDER;
    public String phoneType = RunningContext.PHONE_TYPE;
    public String osVersion = android.os.Build.VERSION.RELEASE;
    public String macAddress;

    public BuryAccountInfo() {
        // Without an app context in RunningContext, macAddress stays null.
        if (RunningContext.sAppContext != null) {
            macAddress = RunningContext.getLocalMacAddress();
        }
    }
}
