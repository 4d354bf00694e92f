// Stand-in for part of the com.jude.rollviewpager library, written for this project: a ViewPager
// that turns to the next page every playDelay ms, with a HintView showing the current page along
// its bottom edge. Playing pauses while the user touches it and while it is off screen.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RollPagerView extends FrameLayout {

    /**
     * Lets an adapter translate pager positions before they reach the hint view.
     */
    public interface HintViewDelegate {
        void setCurrentPosition(int current, HintView hintView);

        void initView(int len, int gravity, HintView hintView);
    }

    private final ViewPager viewPager;
    private HintView hintView;
    private int hintGravity = 1;
    private int playDelay = 3000;
    private boolean touching;
    private HintViewDelegate hintViewDelegate = new HintViewDelegate() {
        @Override
        public void setCurrentPosition(int current, HintView hintView) {
            if (hintView != null) {
                hintView.setCurrent(current);
            }
        }

        @Override
        public void initView(int len, int gravity, HintView hintView) {
            if (hintView != null) {
                hintView.initView(len, gravity);
            }
        }
    };

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            schedule();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * Only the FrameLayout reads attrs here. The rollviewpager library also takes the play delay
     * and hint gravity from layout attributes, which this stub leaves at its field defaults.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hintViewDelegate.setCurrentPosition(position, hintView);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setHintViewDelegate(HintViewDelegate delegate) {
        hintViewDelegate = delegate;
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = viewPager.getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        // Registered before the pager sees the adapter, so an adapter may reposition the pager first.
        adapter.registerDataSetObserver(dataObserver);
        viewPager.setAdapter(adapter);
        initHint();
        schedule();
    }

    /**
     * Time in ms each page stays before the next one is shown.
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    /**
     * The hint view must be a View; it replaces any earlier one.
     */
    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView((View) hintView);
        }
        hintView = hint;
        if (hint != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 24), Gravity.BOTTOM);
            addView((View) hint, lp);
            initHint();
        }
    }

    private void initHint() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || hintView == null) {
            return;
        }
        hintViewDelegate.initView(adapter.getCount(), hintGravity, hintView);
        hintViewDelegate.setCurrentPosition(viewPager.getCurrentItem(), hintView);
    }

    private void schedule() {
        removeCallbacks(playTask);
        if (playDelay > 0 && isAttachedToWindow() && getVisibility() == VISIBLE) {
            postDelayed(playTask, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        schedule();
    }
}
