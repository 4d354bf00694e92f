/*
 * Wraps each hooked activity's window callback so the screen position of every finger lift is
 * recorded, and repeatedly walks the activity's decor view tree to attach tracking handlers to
 * views by their type. hookActivity installs TouchCallback and creates one TraversalScheduler. The
 * scheduler runs ViewTraverser at once, again 20 ms after a burst of global layouts, and every
 * 5000 ms after each walk. ViewTraverser stores tags on views so later walks can skip or reuse
 * earlier work, and passes views to HandlerRegistry.dispatch. release restores saved long-click
 * listeners on the tracked views and stops the scheduler; all work posts to one main-looper
 * handler.
 */
package com.weltetia.jdma.analytics.codeless.hook;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltetia.jdma.analytics.codeless.click.AutoCompleteHandler;
import com.weltetia.jdma.analytics.codeless.click.CheckBoxHandler;
import com.weltetia.jdma.analytics.codeless.click.CheckedTextViewHandler;
import com.weltetia.jdma.analytics.codeless.click.ChronometerHandler;
import com.weltetia.jdma.analytics.codeless.click.DatePickerHandler;
import com.weltetia.jdma.analytics.codeless.click.EditTextHandler;
import com.weltetia.jdma.analytics.codeless.click.ExpandableListTracker;
import com.weltetia.jdma.analytics.codeless.click.GalleryTracker;
import com.weltetia.jdma.analytics.codeless.click.GridViewTracker;
import com.weltetia.jdma.analytics.codeless.click.ListViewTracker;
import com.weltetia.jdma.analytics.codeless.click.RadioButtonTracker;
import com.weltetia.jdma.analytics.codeless.click.RadioGroupTracker;
import com.weltetia.jdma.analytics.codeless.click.RatingBarHandler;
import com.weltetia.jdma.analytics.codeless.click.SeekBarHandler;
import com.weltetia.jdma.analytics.codeless.click.SpinnerHandler;
import com.weltetia.jdma.analytics.codeless.click.TextViewHandler;
import com.weltetia.jdma.analytics.codeless.click.ViewClickHandler;
import com.weltetia.jdma.analytics.codeless.click.ViewClickPassHandler;
import com.weltetia.jdma.analytics.codeless.click.ViewPagerHandler;
import com.weltetia.jdma.analytics.codeless.click.ViewTagHandler;
import com.weltetia.jdma.analytics.codeless.click.HandlerRegistry;
import com.weltetia.jdma.analytics.codeless.tool.ChooseConstants;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.common.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * @desc 进行View监听事件的注册
 */
public class EventHook {

    /**
     * JDTAG
     */
    private final String tag = EventHook.class.getSimpleName();

    /**
     * Lazily created single instance, built by getInstance under a class lock.
     */
    private static EventHook instance;

    /**
     * 处理器
     */
    private Handler handler;

    /**
     * 遍历调度器
     */
    private TraversalScheduler scheduler;

    /**
     * 事件绑定管理器
     */
    private HandlerRegistry bindManager;

    /**
     * Weak references to views that carried the bind-event tag during a walk while hookEnabled was
     * set. Stays null until the first trackView call, and release sets it back to null.
     */
    private ArrayList<WeakReference<View>> trackedViews;

    /**
     * The handler uses the main looper, so every scheduled traversal runs on the UI thread, where
     * views may be read and changed.
     */
    private EventHook() {
        handler = new Handler(Looper.getMainLooper());
        bindManager = new HandlerRegistry();
    }

    /**
     * 获取eventHock实例
     *
     * @return
     */
    public static EventHook getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (EventHook.class) {
                if (instance == null) {
                    instance = new EventHook();
                }
            }
        }
        return instance;
    }

    /**
     * 开始进行hook
     *
     * @param activity
     */
    public void hookActivity(Activity activity) {
        //如果窗口被替换了,本质上就是重写了dispatchTouchEvent等，在这里要重写dispatchTouchEvent是为了拿到当前手势的点击位置，需要在dispatchTouchEvent里面做一些处理
        Window.Callback window = activity.getWindow().getCallback();
        // Wraps only when the callback is not already a TouchCallback, so calling hookActivity
        // again on the same activity does not stack wrappers.
        if (!TouchCallback.class.isAssignableFrom(window.getClass())) {
            activity.getWindow().setCallback(new TouchCallback(window));
        }
        //开始调度，创建
        if (scheduler == null) {
            // A scheduler is built only while none exists. Later activities reuse the one bound to
            // the first decor view until release clears it.
            ViewTraverser traverser = new ViewTraverser();
            View view = activity.getWindow().getDecorView();
            scheduler = new TraversalScheduler(view, handler, traverser);
        }
    }

    /**
     * 释放EventHook资源
     */
    public void release() {
        if (trackedViews != null) {
            // Listeners are restored before the list is cleared, because the list is the only
            // record of which views were changed.
            resetLongClickListeners();
            trackedViews.clear();
            trackedViews = null;
        }
        if (scheduler != null) {
            // stop does not tear down at once; it posts a last run that removes the layout
            // listener.
            scheduler.stop();
            scheduler = null;
        }
    }

    /**
     * 重置OnLongClickListener
     */
    private void resetLongClickListeners() {
        // Each view's original long-click listener is read from its own tag. If that tag was never
        // set, null is passed and the listener is cleared.
        int total = trackedViews.size();
        for (int i = 0; i < total; i++) {
            WeakReference<View> trackedViewRef = trackedViews.get(i);
            // Skips entries whose view has been garbage collected.
            if (trackedViewRef == null || trackedViewRef.get() == null) {
                continue;
            }
            // Gallery children get per-child listeners. Other AdapterViews restore their item
            // long-click listener. RadioGroup and ViewPager restore on each current child, and any
            // other view restores on itself.
            if (AdapterView.class.isAssignableFrom(trackedViewRef.get().getClass())) {
                if (Gallery.class.isAssignableFrom(trackedViewRef.get().getClass())) {
                    int len = ((Gallery) trackedViewRef.get()).getChildCount();
                    for (int num = 0; num < len; num++) {
                        View childView = ((Gallery) trackedViewRef.get()).getChildAt(num);
                        childView.setOnLongClickListener((View.OnLongClickListener) childView.getTag(CodelessKeys.viewOriginalLongListenerKey));
                    }
                } else {
                    ((AdapterView) trackedViewRef.get()).setOnItemLongClickListener((AdapterView.OnItemLongClickListener) trackedViewRef.get().getTag(CodelessKeys.viewOriginalLongListenerKey));
                }
            } else if (RadioGroup.class.isAssignableFrom(trackedViewRef.get().getClass())) {
                int len = ((RadioGroup) trackedViewRef.get()).getChildCount();
                for (int num = 0; num < len; num++) {
                    View childView = ((RadioGroup) trackedViewRef.get()).getChildAt(num);
                    childView.setOnLongClickListener((View.OnLongClickListener) childView.getTag(CodelessKeys.viewOriginalLongListenerKey));
                }
            } else if (ViewPager.class.isAssignableFrom(trackedViewRef.get().getClass())) {
                int len = ((ViewPager) trackedViewRef.get()).getChildCount();
                for (int num = 0; num < len; num++) {
                    View childView = ((ViewPager) trackedViewRef.get()).getChildAt(num);
                    childView.setOnLongClickListener((View.OnLongClickListener) childView.getTag(CodelessKeys.viewOriginalLongListenerKey));
                }
            } else {
                trackedViewRef.get().setOnLongClickListener((View.OnLongClickListener) trackedViewRef.get().getTag(CodelessKeys.viewOriginalLongListenerKey));
            }
        }
    }

    /**
     * Returns the live list, not a copy. It may be null before any view is tracked or after
     * release.
     */
    public ArrayList<WeakReference<View>> getTrackedViews() {
        return trackedViews;
    }

    /**
     * 添加跟踪的view
     *
     * @param view
     */
    private void trackView(View view) {
        if (trackedViews == null) {
            trackedViews = new ArrayList<>();
        }
        // A linear scan by equals keeps a view from being added twice, so each call costs time in
        // proportion to the list length. Cleared references are not removed here.
        boolean isExist = false;
        if (!trackedViews.isEmpty()) {
            Iterator<WeakReference<View>> iterator = trackedViews.iterator();
            while (iterator.hasNext()) {
                WeakReference<View> trackedViewRef = iterator.next();
                if (trackedViewRef.get() != null && trackedViewRef.get().equals(view)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                trackedViews.add(new WeakReference<>(view));
            }
        } else {
            // An empty list needs no duplicate check, so the view is added directly.
            trackedViews.add(new WeakReference<>(view));
        }
    }

    /**
     * 操作调度器
     */
    private static class TraversalScheduler implements ViewTreeObserver.OnGlobalLayoutListener, Runnable {

        /**
         * JDTAG
         */
        private final String tag = TraversalScheduler.class.getSimpleName();
        /**
         * WeakReferences are used so that we don't hold strong references to the Views
         * we are tracking, which could lead to memory leaks.
         */
        private WeakReference<View> viewRef;
        private Handler handler;
        private ViewTraverser traverser;
        private boolean running = true;
        private boolean stopped = false;

        /**
         * 扫描器
         *
         * @param decorView
         * @param handler
         * @param traverser
         */
        public TraversalScheduler(View decorView, Handler handler, ViewTraverser traverser) {
            // Only a weak reference to the decor view is held, so once it is collected, run sees
            // null and shuts itself down.
            this.viewRef = new WeakReference<>(decorView);
            this.running = true;
            this.stopped = false;
            this.handler = handler;
            this.traverser = traverser;

            ViewTreeObserver vto = decorView.getViewTreeObserver();
            // The layout listener is added only if the observer is alive; otherwise only the 5000
            // ms repost keeps walks going.
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(this);
            }
            // The first walk runs synchronously inside the constructor, on whatever thread called
            // hookActivity.
            run();
        }

        @Override
        public void onGlobalLayout() {
            // Removing the pending run before posting debounces layout bursts. For layouts at 0,
            // 10 and 15 ms, only the run posted at 15 ms survives, firing at 35 ms. This also
            // cancels any pending 5000 ms run.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 20);
        }

        @Override
        public void run() {
            // After removeLayoutListener sets running to false, any run still queued on the
            // handler does nothing.
            if (running) {
                View rootView = viewRef.get();
                // Shuts down when the decor view has been collected or stop has set stopped.
                if (rootView == null || stopped) {
                    removeLayoutListener();
                } else {
                    CommonUtil.commonUtilLog(tag, "------traversal--view start-------");
                    long start = System.currentTimeMillis();
                    // The cast needs the decor view to be a ViewGroup.
                    traverser.traverse((ViewGroup) rootView);
                    long cost = System.currentTimeMillis() - start;
                    CommonUtil.commonUtilLog(tag, "---traversal--view time =" + cost + " milliseconds");
                    // Removing before reposting keeps at most one pending run, so walks repeat
                    // 5000 ms apart, counted from the end of each walk.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 5000);
                }
            }
        }

        /**
         * 停止
         */
        public void stop() {
            // The flag is set first and then a run is posted, so teardown happens on the handler
            // thread in order with runs already queued.
            stopped = true;
            this.handler.post(this);
        }

        /**
         * 移除布局监听器
         */
        private void removeLayoutListener() {
            // The running guard makes listener removal happen at most once.
            if (running) {
                View rootView = viewRef.get();
                if (rootView != null) {
                    ViewTreeObserver vto = rootView.getViewTreeObserver();
                    if (vto.isAlive()) {
                        // Before API 16, removal is available only as
                        // removeGlobalOnLayoutListener; later levels use
                        // removeOnGlobalLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeGlobalOnLayoutListener(this);
                        } else {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }
            running = false;
        }
    }

    /**
     * 数据绑定
     */
    private class ViewTraverser {
        /**
         * Recursive depth-first walk whose depth equals the depth of the view hierarchy below the
         * decor view.
         */
        public void traverse(ViewGroup rootView) {
            int childCount = rootView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = rootView.getChildAt(i);
                // Tracking is separate from binding, so a view with the bind tag is recorded even
                // if it is skipped below.
                if (ChooseConstants.hookEnabled && childView.getTag(CodelessKeys.bindEventKey) != null) {
                    trackView(childView);
                }
                // The parent's list markers are copied to each child before the skip check, so
                // every descendant of a list, skipped or not, carries the marker and the list view
                // it sits in.
                if (rootView.getTag(CodelessKeys.subviewListComponentKey) != null) {
                    childView.setTag(CodelessKeys.subviewListComponentKey, rootView.getTag(CodelessKeys.subviewListComponentKey));
                }
                if (rootView.getTag(CodelessKeys.subviewListComponentTypeKey) != null) {
                    childView.setTag(CodelessKeys.subviewListComponentTypeKey, rootView.getTag(CodelessKeys.subviewListComponentTypeKey));
                }
                // Skips views with the mark tag, and views already bound unless they sit inside a
                // list component. Bound views inside a list are processed again on every walk.
                if (childView.getTag(CodelessKeys.markViewKey) != null
                        || (childView.getTag(CodelessKeys.jdListenerKey) != null && childView.getTag(CodelessKeys.subviewListComponentKey) == null)) {
                    continue;
                }
                // On later walks, the class cached by bindViewType goes straight to dispatch,
                // without re-running the type chain.
                Class<?> listenerClass = (Class<?>) childView.getTag(CodelessKeys.listenerClassKey);
                // A bound view is flagged and its children are not visited. An unbound ViewGroup
                // is searched further below.
                if (listenerClass != null ? bindManager.dispatch(listenerClass, childView) : bindViewType(childView)) {
                    childView.setTag(CodelessKeys.jdListenerKey, true);
                } else if (childView instanceof ViewGroup) {
                    if (AbsListView.class.isAssignableFrom(childView.getClass())) {
                        // List marker 0 means an AbsListView ancestor and 1 means a RecyclerView
                        // ancestor. The list view itself is stored as the type tag only while
                        // hookEnabled is set.
                        childView.setTag(CodelessKeys.subviewListComponentKey, 0);//ListView
                        if (ChooseConstants.hookEnabled) {
                            childView.setTag(CodelessKeys.subviewListComponentTypeKey, childView);//记录所在的列表View
                        }
                    }
                    if (RecyclerView.class.isAssignableFrom(childView.getClass())) {
                        childView.setTag(CodelessKeys.subviewListComponentKey, 1);//RecyclerView
                        if (ChooseConstants.hookEnabled) {
                            childView.setTag(CodelessKeys.subviewListComponentTypeKey, childView);//记录所在的列表View
                        }
                    }
                    // Children of the group get the markers set above through the copy at the top
                    // of the loop.
                    traverse((ViewGroup) childView);
                }
            }
        }

        /**
         * 绑定view类型,为其分配处理程序进行申请
         *
         * @param childView
         * @return
         */
        private boolean bindViewType(View childView) {
            // Checks run from specific to general, because isAssignableFrom also matches
            // subclasses. RadioButton, CheckBox, AutoCompleteTextView, EditText, CheckedTextView
            // and Chronometer are TextViews, so they must come before the TextView branch.
            // ExpandableListView comes before ListView, and ViewGroup and View are last. The
            // handler class is stored as a tag before dispatch, even if dispatch fails, so the
            // next walk uses it directly.
            boolean is = false;
            Class<? extends View> clz = childView.getClass();
            if (RadioButton.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, RadioButtonTracker.class);
                is = bindManager.dispatch(RadioButtonTracker.class, childView);
            } else if (CheckBox.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, CheckBoxHandler.class);
                is = bindManager.dispatch(CheckBoxHandler.class, childView);
            } else if (SeekBar.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, SeekBarHandler.class);
                is = bindManager.dispatch(SeekBarHandler.class, childView);
            } else if (RatingBar.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, RatingBarHandler.class);
                is = bindManager.dispatch(RatingBarHandler.class, childView);
            } else if (AutoCompleteTextView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, AutoCompleteHandler.class);
                is = bindManager.dispatch(AutoCompleteHandler.class, childView);
            } else if (EditText.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, EditTextHandler.class);
                is = bindManager.dispatch(EditTextHandler.class, childView);
            } else if (CheckedTextView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, CheckedTextViewHandler.class);
                is = bindManager.dispatch(CheckedTextViewHandler.class, childView);
            } else if (Chronometer.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, ChronometerHandler.class);
                is = bindManager.dispatch(ChronometerHandler.class, childView);
            } else if (TextView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, TextViewHandler.class);
                is = bindManager.dispatch(TextViewHandler.class, childView);
            } else if (Spinner.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, SpinnerHandler.class);
                is = bindManager.dispatch(SpinnerHandler.class, childView);
            } else if (DatePicker.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, DatePickerHandler.class);
                is = bindManager.dispatch(DatePickerHandler.class, childView);
            } else if (ExpandableListView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, ExpandableListTracker.class);
                is = bindManager.dispatch(ExpandableListTracker.class, childView);
            } else if (Gallery.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, GalleryTracker.class);
                is = bindManager.dispatch(GalleryTracker.class, childView);
            } else if (WebView.class.isAssignableFrom(clz)
                    || com.tencent.smtt.sdk.WebView.class.isAssignableFrom(clz)) {
                CommonUtil.commonUtilLog(tag, "- JDWebView  addEventHockOfView--view=" + childView.getClass().getSimpleName());
                childView.setTag(CodelessKeys.listenerClassKey, ViewTagHandler.class);
                is = bindManager.dispatch(ViewTagHandler.class, childView);
            } else if (ListView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, ListViewTracker.class);
                is = bindManager.dispatch(ListViewTracker.class, childView);
            } else if (GridView.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, GridViewTracker.class);
                is = bindManager.dispatch(GridViewTracker.class, childView);
            } else if (RadioGroup.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, RadioGroupTracker.class);
                is = bindManager.dispatch(RadioGroupTracker.class, childView);
            } else if (ViewPager.class.isAssignableFrom(clz)) {
                childView.setTag(CodelessKeys.listenerClassKey, ViewPagerHandler.class);
                is = bindManager.dispatch(ViewPagerHandler.class, childView);
            } else if (ViewGroup.class.isAssignableFrom(clz)) {
                // Any other ViewGroup gets the pass-through handler. If dispatch fails, traverse
                // still descends into it.
                childView.setTag(CodelessKeys.listenerClassKey, ViewClickPassHandler.class);
                is = bindManager.dispatch(ViewClickPassHandler.class, childView);
            } else if (View.class.isAssignableFrom(clz)) {
                // 点击事件
                childView.setTag(CodelessKeys.listenerClassKey, ViewClickHandler.class);
                is = bindManager.dispatch(ViewClickHandler.class, childView);
            }
            // Any View matches the last branch, so the result always comes from a dispatch call.
            return is;
        }
    }

    /**
     * 窗口回调
     */
    private class TouchCallback extends WindowCallbackBase {
        /**
         * Keeps the activity's original callback, which WindowCallbackBase is given to forward to.
         */
        public TouchCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only finger-up events are recorded. Raw screen coordinates are cut to ints and
            // stored in shared static fields for handlers to read. Every event, recorded or not,
            // is then passed on unchanged.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ChooseConstants.lastTouchX = (int) event.getRawX();
                ChooseConstants.lastTouchY = (int) event.getRawY();
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
