/*
 * Application that, on create, records itself as the shared instance, initialises ParamBuilder and
 * stores the default display's width and height in static fields for the rest of the app.
 */
package com.taldelor.sevenfresh.base;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.jd.http.app.MainApplication;
import com.jd.http.group.ParamBuilder;

public class BaseApplication extends MainApplication {
    public static String appName = "";
    public static int screenWidth;
    public static int screenHeight;

    private boolean debugEnabled = false;

    private static BaseApplication baseInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    /**
     * Returns the instance stored by onCreate; if asked before then, it constructs a plain
     * BaseApplication and keeps it.
     */
    public static synchronized BaseApplication getBaseApplication() {
        if (baseInstance == null) {
            baseInstance = new BaseApplication();
        }
        return baseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is set before getBaseApplication() is called below, so the system service comes
        // from this application.
        baseInstance = this;

        ParamBuilder.init(this);

        WindowManager wm = (WindowManager) getBaseApplication().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Read once at startup, so later rotation or display changes are not reflected in these
        // fields.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        initComponents();
    }

    private void initComponents() {
    }

}
