/*
 * Base activity for swipe-back screens: onCreate locks the screen to portrait, then stores the
 * runtime subclass's simple name for subclasses to use.
 */
package com.obsarix.bdcodehelper.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.torsalor.android.slide.SwipeBackActivity;

/**
 * 描述:封装共有方法的Activity
 */
public class BaseActivity extends SwipeBackActivity {

    /**
     * Null until onCreate runs; for example, a subclass MainActivity stores "MainActivity".
     */
    protected String simpleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        recordSimpleName();
    }

    private void recordSimpleName() {
        simpleName = this.getClass().getSimpleName();
    }
}
