/*
 * ListView with pull-to-refresh and pull-up load-more. Drags at the top grow the HeaderView's
 * height, and drags at the bottom grow the FooterView's bottom margin, each by the finger's travel
 * divided by 1.8. Releasing past a threshold starts a refresh or a load and calls the
 * XListViewListener. A Scroller then animates the header or footer back, and computeScroll applies
 * each frame. Callers end these operations with stopRefresh and stopLoadMore. The list registers
 * itself as its own scroll listener and forwards events to the one set through
 * setOnScrollListener.
 */
package com.jd.loadmore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.obsarix.bdcodehelper.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no touch in progress; onTouchEvent seeds it from the first event it sees and resets
     * it on release.
     */
    private float lastTouchY = -1;
    /**
     * Tells computeScroll whether the running scroll drives the header height or the footer
     * margin.
     */
    private int scrollTarget;
    private boolean footerAdded = false;
    private boolean pullRefreshEnable = true;
    private boolean refreshing = false;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = false;
    private boolean loading = false;

    private HeaderView headerView;
    private RelativeLayout headerContent;
    private Scroller scroller;
    private FooterView footerView;
    private LinearLayout footerContainer;

    /**
     * Measured once from headerContent. It is both the pull distance that triggers a refresh and
     * the height the header settles at while refreshing.
     */
    private int headerHeight;
    private OnScrollListener scrollListener;
    private XListViewListener listener;
    /**
     * Cached from onScroll for the bottom-edge checks in onTouchEvent; it counts header and footer
     * rows.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called because this class's override only stores an outside listener.
        super.setOnScrollListener(this);

        // true turns off the header's frame animation.
        headerView = new HeaderView(context, true);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        addHeaderView(headerView);

        footerView = new FooterView(context);
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, params);

        // The listener removes itself after the first layout, so headerHeight is read once. Until
        // then headerHeight is 0 and any pull passes the refresh threshold.
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerContent.getHeight();
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            observer.removeGlobalOnLayoutListener(this);
                        else
                            observer.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * The footer is added only once, however often the adapter changes; before the first
     * setAdapter the list has no footer.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // INVISIBLE rather than GONE, so the header content keeps its size.
        headerContent.setVisibility(pullRefreshEnable ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * 设置footer的背景颜色
     */
    public void setXFootBGColor(int colorInt) {
        if (footerView != null)
            footerView.setFootTextViewBg(colorInt);
    }

    /**
     * Disabling collapses the footer and drops its click handler. Enabling also clears the loading
     * flag and lets a tap start a load when none is running.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;

        if (!pullLoadEnable) {
            footerView.setBottomMargin(0);
            footerView.hideContent();
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.showContent();
            footerView.setState(FooterView.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /**
     * Only acts while refreshing, so a second call, or a call with no refresh, does nothing.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setState(FooterView.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    private void invokeLoadMore() {
        if (pullLoadEnable) {
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void invokeRefresh() {
        if (pullRefreshEnable) {
            if (listener != null)
                listener.onRefresh();
        }
    }

    /**
     * delta arrives already divided by OFFSET_RADIO. The header shows ready once it is taller than
     * headerHeight, and its state is left alone while refreshing. setSelection(0) keeps the list
     * pinned to its top while the header grows.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

        if (pullRefreshEnable && !refreshing) {
            if (headerView.getVisibleHeight() > headerHeight) {
                headerView.setState(HeaderView.STATE_READY);
            } else {
                headerView.setState(HeaderView.STATE_NORMAL);
            }
        }
        setSelection(0);
    }

    /**
     * The header rests at 0 normally and at headerHeight while refreshing. For example, refreshing
     * at height 300 with headerHeight 120 scrolls by -180 over 400 ms, while refreshing at 100
     * leaves the header as it is.
     */
    private void resetHeader() {
        int height = headerView.getVisibleHeight();
        if (height == 0)
            return;
        if (refreshing && height <= headerHeight)
            return;

        int finalHeight = 0;
        if (refreshing && (height > headerHeight)) {
            finalHeight = headerHeight;
        }

        scrollTarget = SCROLL_TARGET_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    private void updateFooterMargin(float delta) {
        int height = footerView.getBottomMargin();
        height += (int) delta;
        if (pullLoadEnable && !loading) {
            // This literal 50 equals PULL_LOAD_MORE_DELTA, the threshold checked on release.
            if (height > 50) {
                footerView.setState(FooterView.STATE_READY);
            } else {
                footerView.setState(FooterView.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    /**
     * Scrolls the margin from its current value back to 0, for example 80 to 0 over 400 ms.
     */
    private void resetFooter() {
        int height = footerView.getBottomMargin();
        if (height > 0) {
            scrollTarget = SCROLL_TARGET_FOOTER;
            scroller.startScroll(0, height, 0, -height, 400);
            invalidate();
        }
    }

    /**
     * loading is set before the listener is called, so the footer tap and auto-load, which both
     * check it, skip a second start. It stays true until stopLoadMore or setPullLoadEnable(true).
     */
    private void startLoadMore() {
        loading = true;
        footerView.setState(FooterView.STATE_REFRESHING);
        invokeLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastTouchY when no ACTION_DOWN has set it, so the first move gives a delta of 0.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 36 px move down at the top grows the header by 20 px (36 / 1.8).
                float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header takes the move when the first row is visible and either the header is
                // already open or the finger moves down. Otherwise, at the bottom, upward travel
                // is negated, so pulling up 18 px adds 10 to the footer margin.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 第一个view可见
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeScrollCallback();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 最后一个view可见
                    updateFooterMargin(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every other action, including up and cancel, is treated as a release.
            default:
                lastTouchY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // 第一个view可见
                    if (pullRefreshEnable
                            && headerView.getVisibleHeight() > headerHeight) {
                        // A refresh starts only on release past headerHeight; resetHeader then
                        // settles the header at headerHeight instead of 0.
                        refreshing = true;
                        headerView.setState(HeaderView.STATE_REFRESHING);
                        invokeRefresh();
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // 最后一个view可见
                    if (pullLoadEnable
                            && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    // The footer always springs back to 0, loading or not.
                    resetFooter();
                }
                break;
        }
        // Always passed on so normal list scrolling still works.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs once per frame while the Scroller is active; postInvalidate requests the next frame
        // until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == SCROLL_TARGET_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            invokeScrollCallback();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Auto-load fires when scrolling stops with the last adapter row, footer included,
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && !loading) {
            if (getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    private static final int SCROLL_TARGET_HEADER = 0;
    private static final int SCROLL_TARGET_FOOTER = 1;

    /**
     * Drag resistance: the header or footer moves 1/1.8 of the finger's travel.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * A scroll listener that implements this also hears each header drag and each scroller frame.
     */
    public interface ScrollCallback extends OnScrollListener {
        void onListScrolled(View listView);
    }

    private void invokeScrollCallback() {
        if (scrollListener instanceof ScrollCallback) {
            ((ScrollCallback) scrollListener).onListScrolled(this);
        }
    }

    /**
     * onRefresh follows a header release past its threshold; onLoadMore follows a footer release,
     * a tap or an auto-load. stopRefresh and stopLoadMore reset the header and footer afterwards.
     */
    public static interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
