/*
 * Works out a top margin that vertically centres a payment page's content block. computeTopMargin
 * fills in the app-wide screen size if it is still zero and reads the block's dimension resources
 * into static fields. It sums them into a content height and centres that in the space left after
 * the action bar, the status bar and a fixed reserve. The static fields are overwritten on each
 * call and are read only inside this method.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;

public class LayoutMetrics {
    private static int actionbarHeight;
    private static int cardTitleHeight;
    private static int cmvPaddingTop;
    private static int cmvPaddingBottom;
    private static int textSize;
    private static int cmvWidth;
    private static int cmvIconWidth;
    private static int horizontalPadding;
    private static int contentHeight;
    private static int cmvTextPaddingBottom;

    /**
     * 返回页面的内容部分上边距（为实现内容部分的自适应垂直居中布局）
     *
     * @return 页面的内容部分上边距
     */
    public static float computeTopMargin(Context context) {
        float topMargin = 0;
        try {
            // A zero width or height means the cached size was never set, so it is read from the
            // default display and stored back on XstoreApp for later callers.
            int screenHeight = XstoreApp.screenHeight;
            float screenWidth = XstoreApp.screenWidth;
            if (screenHeight == 0 || screenWidth == 0) {
                Display display = ((WindowManager)XstoreApp.initComponents().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                XstoreApp.screenWidth = display.getWidth();  //deprecated
                XstoreApp.screenHeight = display.getHeight();  //deprecated
                screenHeight = XstoreApp.screenHeight;
                screenWidth = XstoreApp.screenWidth;
            }
            Resources res = context.getResources();
            float scale = res.getDisplayMetrics().density;
            // 得到各个元素的高度
            actionbarHeight = res.getDimensionPixelSize(R.dimen.fresh_payment_actionbar_height);
            cardTitleHeight = res.getDimensionPixelSize(R.dimen.fresh_payment_card_title_height);
            cmvPaddingTop = res.getDimensionPixelSize(R.dimen.fresh_payment_card_cmv_padding_top);
            cmvPaddingBottom = res.getDimensionPixelSize(R.dimen.fresh_payment_card_cmv_padding_bottom);
            textSize = res.getDimensionPixelSize(R.dimen.text_size_13sp);
            cmvTextPaddingBottom = res.getDimensionPixelSize(R.dimen.fresh_payment_cmv_text_padding_bottom);
            // Sized from the width, 30.66% of (screen width − 2 × 15 dp), yet added below as a
            // height term; cmvIconWidth likewise takes the width less both side paddings.
            cmvWidth = (int) ((screenWidth - res.getDimensionPixelSize(R.dimen.common_15dp) * 2) * 0.3066);
            cmvIconWidth = (int) ((screenWidth - res.getDimensionPixelSize(R.dimen.common_15dp) * 2 - res.getDimensionPixelSize(R.dimen.fresh_payment_cmv_icv_padding_l_r) * 2) * 1.0f);
            horizontalPadding = res.getDimensionPixelSize(R.dimen.common_15dp) * 2;
            // 算出除了各项空隙总共的高度
            contentHeight = cardTitleHeight + cmvPaddingTop + cmvPaddingBottom + textSize
                    + cmvTextPaddingBottom + cmvWidth + cmvIconWidth + horizontalPadding + 9;
            // 算出留白底部的高度
            topMargin = (screenHeight - contentHeight - actionbarHeight
                    - 10 * scale
                    - 85 * scale
                    - XstoreApp.statusBarHeight) / 2;
            // The first try reserves 95 dp besides the content, action bar and status bar, halved
            // to split the gap between top and bottom; if that is negative the reserve drops to 70
            // dp. E.g. height 1920, content 1450, action bar 144 and status bar 72 at density 3
            // give (1920−1450−144−285−72)/2 = −15.5, so the retry gives (1920−1450−144−210−72)/2 =
            // 22.
            if (topMargin < 0) {
                topMargin = (screenHeight - contentHeight - actionbarHeight
                        - 10 * scale
                        - 60 * scale
                        - XstoreApp.statusBarHeight) / 2;
            }
            // Clamped so that a screen too short for the content puts it at the top rather than
            // shifting it upward.
            if (topMargin < 0) {
                topMargin = 0;
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, yields 0.
            e.printStackTrace();
            topMargin = 0;
        }
        return topMargin;
    }
}
