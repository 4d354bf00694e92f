/*
 * A HorizontalScrollView holding one LinearLayout row of TextView tabs. setData rebuilds the row;
 * setSelecteTab recolours the tabs, scrolls the chosen one toward the centre and redraws. onDraw
 * paints a 1-px underline across the row, 1-px dividers between tabs, and an indicator under the
 * selected tab, spanning either the tab or just its text. Style setters store a value and then
 * restyle existing tabs or invalidate; tabs added later pick up the same fields in addTab.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.callback.IndexCallback;

import java.util.List;

/**
 * Scrollable row of category tabs with an indicator line under the selected one. A tap selects
 * the tab and reports its index to the listener; selecting from code does not report.
 */
public class SlidingTabView extends HorizontalScrollView {

    /**
     * The scroll view's only child; every tab lives in this row.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexCallback thirdCateListener;
    /**
     * May hold an index with no tab, such as -1; then no tab is highlighted and no indicator is
     * drawn.
     */
    private int selectedTab;

    private int tabPaddingH;
    /**
     * Stays 0 until setTabPadding is called.
     */
    private int tabPaddingV;
    private int dividerColor = 0x1A000000;
    private int underlineColor = 0x1A000000;
    private int indicatorColor = 0xFF3A7BD5;
    private int indicatorHeight;
    /**
     * When true, the indicator is narrowed to the width of the tab's text instead of the whole
     * tab.
     */
    private boolean lineSizeByText;
    private int textColor = 0xFF333333;
    private int curTextColor = 0xFF3A7BD5;
    private int textSizePx;

    public SlidingTabView(Context context) {
        this(context, null);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the row to at least the view's width. setWillNotDraw(false) is
        // needed because a ViewGroup skips onDraw by default, and without it no lines or indicator
        // would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Defaults in px: 12 dp horizontal padding and a 2 dp indicator; at density 3 these are 36
        // px and 6 px. The 14 sp text size also follows the user's font scale.
        float density = getResources().getDisplayMetrics().density;
        tabPaddingH = (int) (12 * density);
        indicatorHeight = (int) (2 * density);
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setThirdCateListener(IndexCallback listener) {
        this.thirdCateListener = listener;
    }

    /**
     * Shows one tab per category and selects the given one.
     */
    public void setData(List<Category> categories, int selected) {
        tabsContainer.removeAllViews();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                // A null category still gets an empty tab, so tab indexes stay aligned with list
                // indexes.
                addTab(i, category == null ? "" : category.getName());
            }
        }
        // Selecting after the rebuild makes the highlight and the scroll target the new tabs.
        setSelecteTab(selected);
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the callback already sees
                // the new index through getSelecteTab.
                setSelecteTab(position);
                if (thirdCateListener != null) {
                    thirdCateListener.onIndex(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getSelecteTab() {
        return selectedTab;
    }

    /**
     * Highlights the tab and scrolls it into view.
     */
    public void setSelecteTab(int position) {
        selectedTab = position;
        updateTabStyles();
        // An index with no tab is still stored and restyles every tab as unselected, but nothing
        // scrolls.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            final View tab = tabsContainer.getChildAt(position);
            // Posted because tab positions are set only by layout, and tabs just added by setData
            // have not been laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Lines up the tab's centre with the view's centre. For example, a tab at left
                    // 600 with width 100 in a 400 px view scrolls to 600 - 150 = 450. Tabs near
                    // the start clamp to 0.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedTab ? curTextColor : textColor);
            // Re-applying size and padding here lets setTextSize and setTabPadding take effect on
            // tabs that already exist.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawn in the scroll view's content coordinates, so the lines and the indicator move with
        // the tabs. The underline spans the whole row width, not just the visible part.
        canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        // Draws count - 1 dividers, one at the right edge of each tab except the last, covering
        // the middle half of the height.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
        }
        if (selectedTab < 0 || selectedTab >= count) {
            return;
        }
        TextView tab = (TextView) tabsContainer.getChildAt(selectedTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (lineSizeByText) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            // The inset is half of the free space beside the text, clamped at 0. For example, a
            // 120 px tab with 80 px of text gives 20 px on each side.
            float inset = Math.max(0, (tab.getWidth() - textWidth) / 2f);
            left += inset;
            right -= inset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setTabPadding(int horizontal, int vertical) {
        this.tabPaddingH = horizontal;
        this.tabPaddingV = vertical;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Takes a colour resource id, not a colour value; the same holds for the two text colour
        // setters below.
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setLineSizeByText(boolean lineSizeByText) {
        this.lineSizeByText = lineSizeByText;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setCurTextColorResource(int resId) {
        this.curTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * Text size in px.
     */
    public void setTextSize(int textSizePx) {
        // Applied as a raw px size, so unlike the 14 sp default it does not follow the font scale.
        this.textSizePx = textSizePx;
        updateTabStyles();
    }
}
