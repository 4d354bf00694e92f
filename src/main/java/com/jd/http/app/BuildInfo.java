/*
 * Looks up the running package's version code through the package manager of the shared
 * MainApplication and returns it as text, from one lazily created instance.
 */
package com.jd.http.app;

import android.content.Context;

/**
 * The build number of the running app: its version code.
 */
public class BuildInfo {
    private static BuildInfo instance;

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized BuildInfo getInstance() {
        if (instance == null) {
            instance = new BuildInfo();
        }
        return instance;
    }

    public String getBuild() {
        Context context = MainApplication.getInstance();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            // Any failure of the package lookup gives "" rather than an exception.
            return "";
        }
    }
}
