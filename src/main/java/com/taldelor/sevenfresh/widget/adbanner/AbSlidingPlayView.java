/*
 * Layers a BannerViewPager over a row of dot views, sharing one views list with
 * BannerPagerAdapter. setViews and addViews change that list, notify the adapter and rebuild one
 * dot per page; page changes recolour the dots. Auto paging is a self-reposting Runnable on a
 * main-thread Handler, gated by the playing flag. Taps arrive from the pager's single-touch
 * listener with the page index.
 */
package com.taldelor.sevenfresh.widget.adbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through the given views, with a row of dots (the page line) at the bottom and
 * automatic paging between startPlay and stopPlay. A tap reports the page index.
 */
public class AbSlidingPlayView extends FrameLayout {

    /**
     * In ms, both between automatic page moves and before the first move after startPlay.
     */
    private static final long PLAY_DELAY = 3000;

    private final BannerViewPager viewPager;
    private final LinearLayout pageLine;
    /**
     * The same list instance is given to the adapter, so what the adapter shows after
     * notifyDataSetChanged is exactly this list.
     */
    private final ArrayList<View> views = new ArrayList<View>();
    private final BannerPagerAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerClickListener onItemClickListener;
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first; with three pages, page 2 goes to (2 + 1) % 3
            // = 0. With zero or one page, or once playing is false, the task stops reposting and
            // only startPlay starts it again.
            if (playing && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        adapter = new BannerPagerAdapter(context, views);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageLine = new LinearLayout(context);
        pageLine.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Places the dot row 8 dp above the bottom edge.
        lineParams.bottomMargin = dp(8);
        pageLine.setGravity(Gravity.CENTER);
        addView(pageLine, lineParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageLine(position);
            }
        });
        viewPager.setOnSingleTouchListener(new BannerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int index) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(index);
                }
            }
        });
    }

    /**
     * Gravity of the dot row, e.g. Gravity.CENTER.
     */
    public void setPageLineHorizontalGravity(int gravity) {
        // Vertical centring is always added; for example, Gravity.LEFT puts the dots at the left,
        // centred in the row's height.
        pageLine.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the pages.
     */
    public void setViews(List<View> newViews) {
        // Clearing and then reusing addViews refreshes the adapter and the dots in one place.
        views.clear();
        addViews(newViews);
    }

    /**
     * Appends pages.
     */
    public void addViews(List<View> newViews) {
        // A null list changes no pages but still refreshes the adapter and the dots.
        if (newViews != null) {
            views.addAll(newViews);
        }
        adapter.notifyDataSetChanged();
        // The dots are rebuilt from scratch, so their count always equals the page count.
        pageLine.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(getContext());
            // Each dot is 6 dp with 3 dp margins on both sides, so 12 dp per page in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            pageLine.addView(dot, params);
        }
        // Highlights whatever item the pager is on after the change, since its current index can
        // survive the data update.
        updatePageLine(viewPager.getCurrentItem());
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void startPlay() {
        playing = true;
        // Removing any pending run before posting keeps repeated startPlay calls from running
        // several chains and paging faster.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, PLAY_DELAY);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops pending paging but leaves playing true; paging does not resume on
        // reattach until startPlay is called again.
        handler.removeCallbacks(playTask);
    }

    private void updatePageLine(int selected) {
        for (int i = 0; i < pageLine.getChildCount(); i++) {
            // A new drawable for each dot on every update, so no two dots share colour state.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are white at about half opacity.
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            pageLine.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(float value) {
        // Converts dp to px, rounded to the nearest pixel; for example, 6 dp at density 2.75 gives
        // 16.5 + 0.5, which truncates to 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
