/*
 * Shows the activity_test layout inside BaseActivity and adds no further behaviour.
 */
package com.taldelor.sevenfresh.activity;

import android.os.Bundle;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
