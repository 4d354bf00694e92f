/*
 * Shows page progress as a row of dot ImageViews, with subclasses supplying the normal and
 * selected drawables. initView rebuilds the whole row and resets the selection, and it must run
 * before setCurrent, which indexes the dots array built there. The selected index is kept in
 * current so the previous dot can be cleared on the next change.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

public abstract class BaseIndicator extends LinearLayout implements HintView {
    private int count=0;
    private int current=0;
    private ImageView[] dots;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public abstract Drawable createNormalDrawable();

    public abstract Drawable createSelectedDrawable();

    public BaseIndicator(Context context) {
        super(context);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        current=0;
        setOrientation(LinearLayout.HORIZONTAL);
        // Code 1 centres the row, 0 aligns it left and 2 aligns it right; any other value leaves
        // the gravity unchanged.
        switch (gravity) {
            case 1:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                break;
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
        this.count = length;
        dots = new ImageView[length];
        // Each drawable is created once and shared by every dot.
        selectedDrawable = createSelectedDrawable();
        normalDrawable = createNormalDrawable();
        for (int i = 0; i < length; i++) {
            dots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, not dp.
            params.setMargins(10, 0, 10, 0);
            dots[i].setLayoutParams(params);
            dots[i].setBackgroundDrawable(normalDrawable);
            addView(dots[i]);
        }
        // With zero length, setCurrent returns at its range check.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Out-of-range indices are ignored, which includes every call while count is 0.
        if (current<0 || current>count-1)
            return;
        // The old dot is cleared first; when the index is unchanged, the second call re-selects
        // the same dot.
        dots[this.current].setBackgroundDrawable(normalDrawable);
        dots[current].setBackgroundDrawable(selectedDrawable);
        this.current=current;
    }

}
