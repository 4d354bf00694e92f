/*
 * Adds nothing to RecyclerView but its three constructors, each passing its arguments straight to
 * the matching superclass constructor. The caller must set the layout manager and adapter.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView used for the horizontal product strips in list rows and on the detail page.
 */
public class RecycleWidget extends RecyclerView {

    public RecycleWidget(Context context) {
        super(context);
    }

    public RecycleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
