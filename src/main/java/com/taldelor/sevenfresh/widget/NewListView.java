/*
 * Lets row children take focus, and gives the list itself focus only when no descendant wants it,
 * so an input field in a row keeps focus. Every constructor applies the same two settings.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the comment screen; rows with input fields keep the focus they take.
 */
public class NewListView extends ListView {

    public NewListView(Context context) {
        super(context);
        init();
    }

    public NewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setItemsCanFocus(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
}
