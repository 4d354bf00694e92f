/*
 * Shows a full-screen sheet with refresh, unbind, change and cancel actions. The first three
 * forward to an optional WxPayActionListener. Every tap on any of the four actions closes the
 * popup, with or without a listener. Lifting a finger above the top of the pop_layout panel also
 * closes it, while the dimmed area and AnimBottom animation frame the sheet.
 */
package com.taldelor.sevenfresh.popup;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

/**
 * @Description 更多操作的弹窗
 */
public class WxPayPopup extends PopupWindow implements View.OnClickListener {
    private final View contentView;

    private TextView refreshText;
    private TextView unbindText;
    private TextView changeText;
    private TextView cancelText;
    private WxPayActionListener listener;

    public WxPayPopup(Context curContext) {
        LayoutInflater inflater = (LayoutInflater) curContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_wx_pay, null);

        refreshText = (TextView) contentView.findViewById(R.id.tv_refresh);
        unbindText = (TextView) contentView.findViewById(R.id.tv_unbind);
        changeText = (TextView) contentView.findViewById(R.id.tv_change);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);

        refreshText.setOnClickListener(this);
        unbindText.setOnClickListener(this);
        changeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setClippingEnabled(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 触摸其他区域取消选择
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge is the boundary: an ACTION_UP with a y above it counts as a
                // tap outside the sheet.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Down and move events return true, so the view keeps receiving the gesture and
                // can see its ACTION_UP.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (y < height) {
                        dismiss();
                    } else {
                        // Releases inside the panel return false and leave the popup open.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case, so it reaches default and only dismisses.
        switch (v.getId()) {
            case R.id.tv_refresh:
                // Without a listener, an action click just closes the popup.
                if (null != listener) {
                    listener.onRefresh();
                }
                break;
            case R.id.tv_unbind:
                if (null != listener) {
                    listener.onUnbind();
                }
                break;
            case R.id.tv_change:
                if (null != listener) {
                    listener.onChange();
                }
                break;
            default:
                break;
        }
        // The popup is dismissed after the listener callback has returned.
        dismiss();
    }

    public void setListener(WxPayActionListener listener) {
        this.listener = listener;
    }

    public interface WxPayActionListener{
        void onRefresh();

        void onUnbind();

        void onChange();
    }
}
