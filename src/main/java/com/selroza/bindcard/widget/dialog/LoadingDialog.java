/*
 * Shows a non-cancelable loading dialog sized to the screen below the top of the window's visible
 * frame, with a title bar whose back arrow dismisses it and forwards the back press to the
 * activity. The view is built in onCreate from one of two layouts picked by the static useFullView
 * flag; the full layout also shows the bottom logo from the session's pay config. The context is
 * cast to JDPayBindCardActivity and Activity, and in full view also to CPActivity. dismissCurrent
 * closes whatever instance the static current field holds.
 */
package com.selroza.bindcard.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.payloading.JDPayLoadingView;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;

public class LoadingDialog extends Dialog {

    /**
     * Shared by all instances and read only when a dialog builds its view, so it must be set
     * before the dialog is first created.
     */
    public static boolean useFullView = false;
    private static LoadingDialog current;

    private JDPayLoadingView loadingView;
    private View contentView;
    private Context context;
    private CPTitleBar titleBar;
    private LinearLayout titleLayout;

    protected LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Synchronized on the class; clears current even when it was not showing, and any exception
     * from dismiss is logged rather than thrown.
     */
    public static synchronized void dismissCurrent() {
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
            current = null;
        } catch (Exception e) {
            PayLogger.log(PayLogger.TAG, "ex:" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // With no context no view is set and the window is not resized.
        if (context == null) {
            PayLogger.log(PayLogger.TAG, "context is null");
            return;
        }

        if (!useFullView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_common_loading, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_common_loading_full, null);
            CPImageView imageView = (CPImageView) contentView.findViewById(R.id.jdpay_bottom_logo_imageview);
            BindCardSession bindCardSession = (BindCardSession) ((CPActivity) context).mUIData;
            // Without a session or a bottom description the logo keeps whatever the layout gives
            // it.
            if (bindCardSession != null && bindCardSession.hasBottomDesc()) {
                imageView.setImageUrl(bindCardSession.getPayConfig().payBottomDesc);
            }
        }

        // Each dialog keeps its own loading view.
        loadingView = (JDPayLoadingView) contentView.findViewById(R.id.jdpay_loading);
        // The title bar is also handed to the activity through setTitleBar.
        titleBar = (CPTitleBar) contentView.findViewById(R.id.pay_success_page_anim_title);
        titleBar.getTitleTxt().setText(context.getResources().getString(R.string.jdpay_pay_result_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        ((JDPayBindCardActivity) context).setTitleBar(titleBar);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((JDPayBindCardActivity) context).onBackPressed();
            }
        });

        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        adjustFullScreen(lp);
        // Back key presses do not close the dialog; only explicit dismiss calls, such as the title
        // bar arrow or dismissCurrent, do.
        setCancelable(false);
    }

    private void adjustFullScreen(ViewGroup.LayoutParams layoutParams) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Height is the screen height minus the top of the visible frame, e.g. 1920 pixels with
        // frame.top 60 gives 1860; width is the full screen width.
        layoutParams.height = displayMetrics.heightPixels - frame.top;
        layoutParams.width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        // The title layout loses the same frame.top, e.g. a height of 150 becomes 90.
        params.height = params.height - frame.top;

        titleLayout.setLayoutParams(params);
    }
}
