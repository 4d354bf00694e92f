/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager, which needs the pager's
 * adapter already set, builds one tab per page and adds a listener. That listener's scroll
 * callbacks store the current page and fraction, scroll the strip and trigger redraws, and onDraw
 * paints the indicator, underline and dividers from that state. Every callback is passed on
 * afterwards to the listener given to setOnPageChangeListener. Style setters either redraw or
 * restyle the existing tabs; only setShouldExpand rebuilds them.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager (titles from the adapter's page titles) with a sliding
 * indicator under the current tab, a bottom underline and dividers between tabs. Tapping a tab
 * selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page count cached at the last rebuild; onDraw and scrollToChild treat 0 as nothing to draw
     * or scroll.
     */
    private int tabCount;
    /**
     * Written by PageListener.onPageScrolled and notifyDataSetChanged, and read by onDraw.
     * currentPositionOffset is the 0 to 1 fraction of the way to the next page.
     */
    private int currentPosition;
    private float currentPositionOffset;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private boolean shouldExpand;
    private boolean lineSizeByText;
    private int tabTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private float tabTextSize = 14;
    private int tabTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to at least the strip's width, which equal-weight
        // tabs need when shouldExpand is on.
        setFillViewport(true);
        // As a ViewGroup, HorizontalScrollView would otherwise skip onDraw, and the indicator
        // would never appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        dividerPaint.setStrokeWidth(dp(1));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // tabCount must agree with the container's children; onDraw and the listener also check
        // the child count in case they differ.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null page title gives a tab with empty text.
            addTab(i, title == null ? "" : title.toString());
        }
        // The indicator follows the pager's current page; the stored offset is left as it was.
        currentPosition = pager.getCurrentItem();
        // New tabs get the stored text size and colour here, since addTab sets neither.
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selects the page; the strip scrolls and redraws through the page callbacks
                // that follow.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Weight 1 with zero width splits the row evenly; otherwise each tab is as wide as its
        // text plus padding. This value is read once per tab, which is why setShouldExpand
        // rebuilds the tabs.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(tabTextSizeUnit, tabTextSize);
                tab.setTextColor(tabTextColor);
            }
        }
    }

    /**
     * Colours the tab at position with selectedColorRes and every other tab with normalColorRes.
     */
    public void setTabTextColor(int position, int selectedColorRes, int normalColorRes) {
        // Takes colour resource IDs, not colours. Colours set here last only until updateTabStyles
        // runs again and resets every tab to tabTextColor, through notifyDataSetChanged,
        // setTextColorResource or setTextSize.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(getResources().getColor(i == position ? selectedColorRes : normalColorRes));
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Leaves 52 dp of room before the target tab, except when the first tab is at rest. At
        // density 2, a tab at left 600 px with offset 0 scrolls to 496.
        if (position > 0 || offset > 0) {
            newScrollX -= dp(52);
        }
        // HorizontalScrollView.scrollTo clamps to the scrollable range, so a negative target stops
        // at 0.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor and whenever the stored position has no tab, for example
        // before the first build.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // indicator under the current tab, sliding towards the next one while scrolling
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Tab coordinates can be used directly because the canvas passed to onDraw is already
        // shifted by the scroll offset.
        float lineLeft = currentTab.getLeft() + textInset(currentTab);
        float lineRight = currentTab.getRight() - textInset(currentTab);
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextLeft = nextTab.getLeft() + textInset(nextTab);
            float nextRight = nextTab.getRight() - textInset(nextTab);
            // A linear blend between the two tabs: an offset of 0.25, a current left of 0 and a
            // next left of 200 give a left edge of 50.
            lineLeft = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextRight + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // underline over the full width
        rectPaint.setColor(underlineColor);
        // Spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between tabs
        dividerPaint.setColor(dividerColor);
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Drawn at each tab's right edge except the last one, inset by dividerPadding at top
            // and bottom.
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * With lineSizeByText the indicator is as wide as the tab's text, otherwise as the tab.
     */
    private float textInset(View tab) {
        if (!lineSizeByText || !(tab instanceof TextView)) {
            return 0;
        }
        TextView textView = (TextView) tab;
        // Measures with the tab's own paint, so the text size from updateTabStyles must already be
        // applied.
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        // Half the spare width on each side: a 200 px tab with 120 px of text gives 40, and text
        // wider than the tab gives 0.
        return Math.max(0, (tab.getWidth() - textWidth) / 2f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Converts the fraction into pixels of the current tab's width: halfway across a
                // 160 px tab gives 80.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, snaps to the selected tab with no offset, undoing any
                // partial scroll.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Page selection itself changes nothing in the strip; tab colours change only through
            // setTabTextColor.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    private int dp(float value) {
        // The cast truncates the float from applyDimension instead of rounding: 3 dp at density
        // 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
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
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setLineSizeByText(boolean lineSizeByText) {
        this.lineSizeByText = lineSizeByText;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * Text size of the tabs in the given TypedValue unit.
     */
    public void setTextSize(int unit, float size) {
        // Applies to existing tabs at once and to tabs built later.
        this.tabTextSizeUnit = unit;
        this.tabTextSize = size;
        updateTabStyles();
    }
}
