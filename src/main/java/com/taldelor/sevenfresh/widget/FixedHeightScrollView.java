/*
 * Scroll view whose height is capped at the display height minus 294dp when its context is an
 * Activity; otherwise it measures like a plain ScrollView.
 */
package com.taldelor.sevenfresh.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

import com.taldelor.sevenfresh.util.DeviceUtils;

public class FixedHeightScrollView extends ScrollView {
    private Context activityContext;

    public FixedHeightScrollView(Context context) {
        super(context);
        setActivityContext(context);
    }

    private void setActivityContext(Context context) {
        this.activityContext = context;
    }

    /**
     * The parent's height spec is replaced by an AT_MOST spec, so the view can be shorter than the
     * cap but never taller. For example, with a 1920px display and 294dp converting to 882px, the
     * cap is 1038px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cap the height at the screen height minus 294dp
        int newMeasureHeight;
        // Any failure here, such as a non-Activity context failing the cast, leaves the parent's
        // height spec untouched for the super call.
        try {
            Display display = ((Activity) activityContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            newMeasureHeight = displayMetrics.heightPixels - DeviceUtils.dpToPx(activityContext, 294);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    newMeasureHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
