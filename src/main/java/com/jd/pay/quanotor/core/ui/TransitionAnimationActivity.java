/*
 * Base activity that replaces the default window transitions with slide animations when it starts
 * another screen and when it finishes.
 */
package com.jd.pay.quanotor.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jd.lib.jdpaycode.R;

/**
 * Slides the next screen in from the right when one is started (every start goes through the
 * three-argument startActivityForResult), and out to the right when this one finishes.
 */
public abstract class TransitionAnimationActivity extends FragmentActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // overridePendingTransition must come right after the start or finish call for the
        // platform to apply it to that transition, so it follows super.
        overridePendingTransition(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
    }
}
