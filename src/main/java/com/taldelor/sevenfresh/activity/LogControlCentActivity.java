/*
 * Screen with three buttons that call the Lolly log library: onCreate binds each button to this
 * activity, and onClick dispatches by view id to show, hide or save.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.fenleren.android.lolly.Lolly;

public class LogControlCentActivity extends BaseActivity {


    private View openLogButton;
    private View closeLogButton;
    private View saveLogButton;

    public static void start (Activity activity) {
        activity.startActivity(new Intent(activity, LogControlCentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_control_center);

        openLogButton = findViewById(R.id.btn_open_log);
        closeLogButton = findViewById(R.id.btn_close_log);
        saveLogButton = findViewById(R.id.btn_save_log);

        openLogButton.setOnClickListener(this);
        closeLogButton.setOnClickListener(this);
        saveLogButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; ids other than the three buttons pass through the
        // switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_open_log:
                // The three strings are passed to showLolly as given.
                Lolly.showLolly(this, new String[]{"HttpGroup", "lsp", "xcq"});
                break;
            case R.id.btn_close_log:
                Lolly.hideLolly(this);
                break;
            case R.id.btn_save_log:
                Lolly.saveLog(this);
                break;
        }
    }
}
