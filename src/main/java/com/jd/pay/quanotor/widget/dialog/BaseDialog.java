/*
 * onCreate removes the title, sets the subclass layout and pins the window to the bottom at full
 * width and wrapped height. It then calls initViews, so subclasses find their views only after the
 * content is set.
 */
package com.jd.pay.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that sits at the bottom of the screen across its full width, as the half-screen payment
 * steps do. Subclasses give the layout and find their views in initViews.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        // getWindow can return null, and then the placement changes are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
