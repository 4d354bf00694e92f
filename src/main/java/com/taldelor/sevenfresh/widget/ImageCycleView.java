/*
 * Shows one ViewPager page per sub view of a CMS item, with a row of dots over the bottom edge
 * marking the selected page. Each page is an ImageView whose image loading and clicks go to the
 * OnSettlementListener. Automatic paging is a Runnable that re-posts itself on the main-thread
 * Handler, moving one page every three seconds and wrapping to the first. The autoScroll flag
 * survives detaching, so the task resumes when the view is attached again. Pages are not cached: a
 * page the pager destroys is rebuilt, and its image loaded again, when it comes back into range.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.bean.DynamicHomeObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel over the sub views of a CMS item: one page per sub view, dot indicator at the
 * bottom, optional automatic paging. Loading and clicks are left to the OnSettlementListener.
 */
public class ImageCycleView extends FrameLayout {

    /** Carousel styles. */
    public enum CYCLE_T {
        CYCLE_VIEW_NORMAL
    }

    public interface OnSettlementListener {
        void onItemClick(DynamicHomeObj.DynamicCMS subview, View v);

        void loadImage(String url, ImageView imageView);
    }

    private static final long AUTO_SCROLL_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper, so the task and its page changes run on the UI thread whichever
     * thread starts scrolling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DynamicHomeObj.DynamicCMS> items = new ArrayList<DynamicHomeObj.DynamicCMS>();
    private OnSettlementListener listener;
    private CYCLE_T cycleType = CYCLE_T.CYCLE_VIEW_NORMAL;
    /**
     * Both sizes are read only when a page is built, so pages that already exist keep their old
     * size.
     */
    private int imgHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int imgWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting when auto paging is off or there is at most one page. With three
            // pages, page 2 moves on to page 0.
            if (autoScroll && items.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
                handler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setCycle_T(CYCLE_T cycleType) {
        this.cycleType = cycleType;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * Width of each image in px; -1 fills the page.
     */
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the sub views of cms, starting at the first page.
     */
    public void setImageResources(DynamicHomeObj.DynamicCMS cms, OnSettlementListener listener) {
        this.listener = listener;
        // Copies the sub views into items, which the adapter and the scroll task both read. A null
        // item or list leaves an empty carousel.
        items.clear();
        if (cms != null && cms.getSubViews() != null) {
            items.addAll(cms.getSubViews());
        }
        indicatorLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        // A new adapter on each call, so the pages of the previous item set are dropped.
        viewPager.setAdapter(new CyclePagerAdapter());
        // Colours the dots for page 0 directly rather than waiting for onPageSelected.
        updateIndicator(0);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing the task first keeps at most one pending, so repeated calls do not speed up
        // paging.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, AUTO_SCROLL_DELAY);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves autoScroll unchanged; onAttachedToWindow reads it to restart the task.
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot gets the opaque colour and the others the translucent one; every
            // dot gets a fresh drawable on each call.
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px
        // (4.5 + 0.5).
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DynamicHomeObj.DynamicCMS item = items.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            // These are FrameLayout.LayoutParams, since the class is a FrameLayout; the image is
            // centred at imgWidth by imgHeight.
            page.addView(imageView, new LayoutParams(imgWidth, imgHeight, Gravity.CENTER));
            if (listener != null && item != null) {
                listener.loadImage(item.getImgUrl(), imageView);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item is captured per page, while the listener is read at click time.
                        listener.onItemClick(item, v);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
