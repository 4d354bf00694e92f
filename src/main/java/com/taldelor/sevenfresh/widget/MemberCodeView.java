/*
 * Inflates the pay/member layout into this LinearLayout and makes both its pay-code area and its
 * member-code area open PaymentCodeActivity with the argument 0.
 */
package com.taldelor.sevenfresh.widget;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;

public class MemberCodeView extends LinearLayout {
    private FragmentActivity activity;
    private LinearLayout payCodeView;
    private RelativeLayout memberCodeView;
    public MemberCodeView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // With attachToRoot true the inflated hierarchy becomes this view's child, so the
        // findViewById calls below find both areas.
        LayoutInflater.from(this.activity).inflate(R.layout.pay_member_layout, this, true);
        payCodeView = (LinearLayout) findViewById(R.id.pay_code);
        memberCodeView = (RelativeLayout) findViewById(R.id.member_code);
        bindClicks();
    }

    private void bindClicks() {
        // Both areas launch the same screen with the same argument, so a tap on either behaves
        // alike; the stored activity is the launch context.
        payCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeActivity.start(activity, 0);
            }
        });
        memberCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeActivity.start(activity, 0);
            }
        });
    }
}
