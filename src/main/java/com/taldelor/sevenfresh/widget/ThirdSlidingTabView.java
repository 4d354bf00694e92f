/*
 * Inherits all tab building, selection and drawing from SlidingTabView. setCategories simply calls
 * setData, so it rebuilds the tabs and selects the given index without notifying the tab listener.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taldelor.sevenfresh.bean.Category;

import java.util.List;

/**
 * Tab row of the third-level categories on the category product list.
 */
public class ThirdSlidingTabView extends SlidingTabView {

    public ThirdSlidingTabView(Context context) {
        super(context);
    }

    public ThirdSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdSlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCategories(List<Category> categories, int selected) {
        setData(categories, selected);
    }
}
