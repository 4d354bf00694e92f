/*
 * Switches an empty-state view between preset looks by numeric state code. It finds the icon and
 * tip views inside the given view and loads the drawable and string for the state from the
 * context's resources.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

public class EmptyStateUtils {

    /**
     * Returns without changes when context or view is null, or when the view lacks iv_icon or
     * tv_tip. Only states 1 and 2 change anything; for any other code the current icon and text
     * stay as they are.
     */
    public static void showEmptyState(Context context, View view, int state) {
        if (view == null) {
            return;
        }
        if (context == null) {
            return;
        }
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView messageTextView = (TextView) view.findViewById(R.id.tv_tip);
        if (iconImageView == null || messageTextView == null) {
            return;
        }
        switch (state) {
            case 1:
                iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_net_work_err));
                messageTextView.setText(context.getResources().getString(R.string.fresh_empty_net_err));
                break;
            case 2:
                iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_search_result));
                messageTextView.setText(context.getResources().getString(R.string.fresh_empty_search_no_result));
                break;
            default:
                break;
        }
    }
}
