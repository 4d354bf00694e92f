/*
 * Resuming an activity asks the shared EventHook to hook it, and pausing asks it to release, so
 * hooking follows whichever activity is in the foreground. The other lifecycle calls do nothing.
 */
package com.weltetia.jdma.analytics.codeless.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hooks the resumed activity's views for codeless tracking and releases them when it pauses.
 */
public class CodelessLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        EventHook.getInstance().hookActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // release gets no activity, so it acts on whatever the hook currently holds.
        EventHook.getInstance().release();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
