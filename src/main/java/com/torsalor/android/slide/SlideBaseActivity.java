/*
 * Base activity that registers itself with SlideHelper when created and removes itself when
 * destroyed. It then forwards its destruction to whatever callbacks another activity installed
 * through setLifecycleCallbacks, so that activity can drop its reference. setSlideEnabled only
 * records a mode value here.
 */
package com.torsalor.android.slide;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 接管前一Activity生命周期
 *
 */
class SlideBaseActivity extends AppCompatActivity implements LifecycleCallbacksHolder {
    /**
     * Holds at most one callbacks object; each set replaces the last, and null clears it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private boolean postCreated = false;
    private int slideMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlideHelper.addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!postCreated) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SlideHelper.removeActivity(this);
        if (lifecycleCallbacks != null) {
            // Only the destroyed event is forwarded; no other lifecycle method reaches the
            // callbacks.
            lifecycleCallbacks.onActivityDestroyed(this);
        }
    }

    @Override
    public void setLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        this.lifecycleCallbacks = callbacks;
    }

    public void setSlideEnabled(boolean enabled) {
        if (enabled) {
            // Mode 1 means sliding is enabled and 0 means it is disabled.
            slideMode = 1;
        }else{
            slideMode = 0;
        }
    }
}
