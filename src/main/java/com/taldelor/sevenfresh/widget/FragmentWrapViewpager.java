package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ViewPager whose height follows the content of the current fragment.
 */
public class FragmentWrapViewpager extends ViewPager {
    public FragmentWrapViewpager(Context context) {
        super(context);
    }

    public FragmentWrapViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     * <p>
     * <p>When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.</p>
     * <p>
     * <p>The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override {@link #onMeasure(int, int)} to provide better measurements of
     * their content.</p>
     * <p>
     * <p>If this method is overridden, it is the subclass's responsibility to make sure the
     * measured height and width are at least the view's minimum height and width
     * ({@link #getSuggestedMinimumHeight()} and
     * {@link #getSuggestedMinimumWidth()}).</p>
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @see #getMeasuredWidth()
     * @see #getMeasuredHeight()
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see android.view.View.MeasureSpec#getMode(int)
     * @see android.view.View.MeasureSpec#getSize(int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives child 0 a measured height and this pager a width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Resizing only happens when the parent passes an AT_MOST height.
        boolean wrapContent = (heightMode == MeasureSpec.AT_MOST);

        View child = getChildAt(0);

        int width = getMeasuredWidth();
        if (child != null) {
            int height = child.getMeasuredHeight();
            if (wrapContent) {
                // Locks the second pass to the width found in the first pass.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                // The cap is the current fragment view's natural height plus child 0's height (when
                // child 0 is not that view) plus 5dp. For example, 300 + 40 + 10 = 350px at
                // density 2. The adapter must return a Fragment from instantiateItem.
                View current = ((Fragment) adapter.instantiateItem(FragmentWrapViewpager.this, getCurrentItem())).getView();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureViewHeight(current) + (current == child ? 0 : height) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics()), MeasureSpec.AT_MOST);
            }
        }

        // The second pass applies the adjusted specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Measuring UNSPECIFIED in both directions gives the view's natural size. A
     * null view gives 0.
     */
    public int measureViewHeight(View v) {
        int heightMeasureSpec = 0;
        if (v != null) {
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = v.getMeasuredHeight();
        }
        return heightMeasureSpec;
    }
}
