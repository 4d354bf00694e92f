/*
 * Sizes the popup just before it is shown, then leaves the rest to PopupWindow.
 */
package com.taldelor.sevenfresh.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down popup of all categories. Shown below an anchor it fills the screen below the anchor
 * only (on Android 7.0+ a MATCH_PARENT popup would otherwise cover the anchor too).
 */
public class CategoryPopupWindow extends PopupWindow {

    public CategoryPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Screen height minus the anchor's bottom edge on screen, e.g. 1920 - 300 = 1620 px.
            // On earlier versions the constructor's height stays.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            // Set before showing so the new height is the one used.
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
