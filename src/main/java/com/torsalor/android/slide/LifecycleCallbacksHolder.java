/*
 * Lets another object install the lifecycle callbacks that an activity reports its own events to.
 */
package com.torsalor.android.slide;

import android.app.Application;

/**
 * 接管Activity生命周期
 *
 */
public interface LifecycleCallbacksHolder {
    void setLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);
}
