/*
 * Shows an empty search-result page, with an optional message taken from the start intent. From
 * there the user can retry by scanning, go home, or go back.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

public class NoResultActivity extends BaseActivity implements View.OnClickListener {

    public static void start(BaseActivity activity, String msg) {
        Intent intent = new Intent(activity, NoResultActivity.class);
        // Read back in initViews; a null or empty message keeps the layout's default tip.
        intent.putExtra("msg", msg);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_result);
        pageId = "0010";
        initViews();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.navigation_title_tv)).setText(getResources().getText(R.string.fresh_search_result));

        String msg = getIntent().getStringExtra("msg");
        if(!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.empty_tips)).setText(msg);
        }

        findViewById(R.id.goto_main).setOnClickListener(this);
        findViewById(R.id.try_again).setOnClickListener(this);
        findViewById(R.id.navigation_left_btn).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_again:
                // Retry opens the scanner and finishes this screen, so back does not return here.
                ScanActivity.launch(this);
                finish();
                break;
            // Home and back both only set app state 0; this handler does not finish the screen.
            case R.id.goto_main:
                setAppState(0);
                break;
            case R.id.navigation_left_btn:
                setAppState(0);
                break;
        }
    }
}
