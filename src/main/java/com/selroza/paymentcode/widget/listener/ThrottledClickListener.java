/*
 * Passes a click to onValidClick only when more than intervalMillis has passed since the last
 * recorded click. lastClickTime is static, so every instance shares it and a click on one button
 * can suppress clicks on another. The time is recorded even for suppressed clicks, so steady
 * clicking faster than the interval is suppressed every time.
 */
package com.selroza.paymentcode.widget.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static long lastClickTime ;
    private long intervalMillis ;
    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis ;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick(v)){
            onValidClick(v);
        }
    }

    /**
     * 判断时间间隔是否可行
     */
    public boolean isFastClick(View view) {
        boolean flag = System.currentTimeMillis() - lastClickTime < intervalMillis;
        lastClickTime = System.currentTimeMillis();
        return flag ;
    }
    public abstract void onValidClick(View v);
}
