/*
 * Adds a "pull past the end to see more" gesture to a horizontal RecyclerView. Dragging left while
 * the last item is fully visible widens the right padding of a HeaderFooterAdapter footer and
 * swaps its label once the stretch is large. On release, onLastItemClick is reported if the
 * stretch reached 80px. dispatchTouchEvent keeps horizontal drags from the parent, while
 * onTouchEvent tracks the stretch in dragWidth and lastRawX and still passes every event to normal
 * RecyclerView handling. An optional scroll listener snaps by swipeWidth when scrolling stops, and
 * footer updates are posted to run after the current event.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.HeaderFooterAdapter;
import com.taldelor.sevenfresh.util.DeviceUtils;

public class HorizontalMoreRecyclerView extends RecyclerView {
    /**
     * Snap step used by snapToItem: 130dp converted to pixels.
     */
    protected int swipeWidth;
    //最大允许的拖动宽度
    protected int maxDragWidth;

    private OnLastItemClickListener lastItemClickListener;

    /**
     * 是否替换原有的滚动逻辑
     */
    private boolean goRedirect = true;

    /**
     * Coordinates of the previous event, used by dispatchTouchEvent to compare horizontal and
     * vertical movement.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Off by default, so scrolling does not snap until setCheckForReset(true) is called.
     */
    private boolean checkForReset = false;
    private int pointerMode = 0;

    public HorizontalMoreRecyclerView(Context context) {
        super(context);
        initDimensions();
    }

    public HorizontalMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    /**
     * 初始化
     */
    private void initDimensions() {
        // scrollListener is a field initializer, so it is already assigned when the constructor
        // body reaches this call.
        setOnScrollListener(scrollListener);
        swipeWidth = DeviceUtils.dpToPx(getContext(),130);
        maxDragWidth = DeviceUtils.dpToPx(getContext(),67);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x =(int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the parent allowed to intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                // A move must go more than 5px further across than up or down before the parent is
                // told not to intercept; that request stays until the next ACTION_DOWN clears it.
                // Example: 12px across and 6px down qualifies, while 10px across and 6px down does
                // not.
                if (Math.abs(deltaX) > Math.abs(deltaY)+5) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        // Updated on every action, so each move is compared with the event just before it.
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }
    /**
     * -1 means there is no reference point, so the next event in redirect mode uses its own raw X.
     */
    float lastRawX;
    /**
     * Stretch in pixels past the last item; set back to 1 at the end of each gesture.
     */
    float dragWidth;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled;
        // With redirect off, the gesture gets plain RecyclerView handling; an exception thrown
        // there is swallowed and the event is reported as unhandled.
        if(!goRedirect) {
            handled = false;
            try {
                handled = super.onTouchEvent(e);
            } catch (Throwable ignored) {
            }
        } else {
            if (lastRawX == -1) {
                lastRawX = e.getRawX();
            }

            float speed;
            switch (e.getAction()) {
                // There is no break here, so lifting a second finger runs the release logic below.
                case MotionEvent.ACTION_POINTER_UP: {

                }
                case MotionEvent.ACTION_UP: {
                    // The LayoutManager must be a LinearLayoutManager or a subclass, and an
                    // adapter must be set. A failing cast or call is caught, so the reset after
                    // this block still runs.
                    try {
                        if (getLayoutManager()!=null) {
                            // Fires only when the last completely visible item is the last adapter index and the stretch
                            // reached 80px.
                            if (((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1 && dragWidth >= 80) {
                                notifyLastItemClick();
                            }
                            // The label and padding are reset whether or not the listener fired.
                            setLoadText(getResources().getString(R.string.slide_view_more));
                            setBlankPadding(0);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    // Clears the stretch and reference point for the next gesture.
                    dragWidth=1;
                    lastRawX = -1;
                    break;
                }
                // Falls into the default branch, which does the same reset as a release but does
                // not notify the listener.
                case MotionEvent.ACTION_CANCEL:
                setBlankPadding(0);
                default:
                        setBlankPadding(0);
                        lastRawX = -1;
                        dragWidth=1;
                        break;

                // A new gesture takes its reference point here; pointerMode records whether a
                // second pointer has gone down.
                case MotionEvent.ACTION_DOWN: {
                    lastRawX = e.getRawX();
                    pointerMode = 1;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    lastRawX = e.getRawX();
                    pointerMode = 2;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (pointerMode == 1) {
                        speed = e.getRawX() - lastRawX;
                    } else {
                        if ( e.getPointerCount() == 2) {
                            speed = Math.min(e.getX(0) - lastRawX, e.getX(1) - lastRawX);
                        }
                    }
                    // The step is the change in raw X since the previous event; moving left gives
                    // a negative step, which widens the stretch.
                    speed = e.getRawX() - lastRawX;
                        lastRawX = e.getRawX();
                        try {
                            if (getLayoutManager()!=null&&((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                                // Example: moving 30px left gives a step of -30, which adds 20px;
                                // the stretch is then capped at maxDragWidth.
                                dragWidth += -speed / 1.5f;
                                if (dragWidth > maxDragWidth) {
                                    dragWidth = maxDragWidth;
                                }
                                // At two thirds of the cap, the footer label switches to the
                                // release text; with a cap of 134px, that happens from about 88px.
                                if(dragWidth >= (maxDragWidth * 0.66f)) {
                                    setLoadText(getResources().getString(R.string.slide_release_load_more));
                                }
                                Log.d("HorizontalMoreRecycler","width=="+dragWidth);
                                // The footer TextView's right padding is set to the stretch in
                                // pixels.
                                setBlankPadding((int) dragWidth);
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                        break;
                    }
                }

                    handled = false;
                    try {
                        // In redirect mode every action still reaches RecyclerView, so normal
                        // scrolling continues alongside the stretch tracking.
                        handled = super.onTouchEvent(e);
                    } catch (Throwable ignored) {
                    }
                }
                return handled;
            }



            private void notifyLastItemClick() {
                if(lastItemClickListener!=null){
                    lastItemClickListener.onLastItemClick();
                }
            }

            /**
             * 设置底部留白
             *
             * @param padding
             */
            private void setBlankPadding(final int padding) {
                // Posted, so the footer change runs after the current event. Nothing happens
                // unless the adapter is a HeaderFooterAdapter with a footer, and that footer must
                // contain a TextView with id more_blank.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdapter() != null && getAdapter() instanceof HeaderFooterAdapter && ((HeaderFooterAdapter) getAdapter()).getFooterView() != null) {
                            TextView view = (TextView) ((HeaderFooterAdapter) getAdapter()).getFooterView().findViewById(R.id.more_blank);
                            view.setPadding(0, 0, padding, 0);
                        }
                    }
                });
            }

            /**
             * 设置底部提示语
             *
             * @param text
             */
            private void setLoadText(final String text) {
                // Needs the same adapter and footer as setBlankPadding, and the footer must
                // contain a TextView with id iv_text.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdapter() != null && getAdapter() instanceof HeaderFooterAdapter && ((HeaderFooterAdapter) getAdapter()).getFooterView() != null) {
                            TextView view = (TextView) ((HeaderFooterAdapter) getAdapter()).getFooterView().findViewById(R.id.iv_text);
                            view.setText(text);
                        }
                    }
                });
            }


        private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Snapping only happens when setCheckForReset(true) was called.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (checkForReset) {
                        snapToItem();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        /**
         * 设置末尾item点击监听
         *
         * @param listener
         */
        public void setOnLastItemClickLitener(OnLastItemClickListener listener) {
            // Optional; while it is null, a release past the threshold only resets the footer.
            this.lastItemClickListener = listener;
        }

        /**
         * True by default; false hands every touch straight to RecyclerView with no stretch
         * tracking.
         */
        public void setGoRedirect(boolean goRedirect) {
            this.goRedirect = goRedirect;
        }

        int scrollOffset = 0;

        /**
         * Snaps by the first child's left offset. For swipeWidth 260, left -150 is past half, so
         * it scrolls 110 forward unless the last completely visible item is already the last index. Left -100 scrolls back 100.
         * At least one child must be laid out.
         */
        private void snapToItem() {//滚动完成后自动调整位置
            int childLeft = getChildAt(0).getLeft();
            if (childLeft != 0) {
                // swipeWidth >> 1 is half the snap step.
                if (Math.abs(childLeft) > (swipeWidth >> 1)) {
                    if (((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() < getAdapter().getItemCount() - 1) {
                        smoothScrollBy(swipeWidth - Math.abs(childLeft), 0);
                    }
                } else {
                    smoothScrollBy(-Math.abs(childLeft), 0);
                }
            }
        }

        /**
         * Takes effect the next time scrolling becomes idle.
         */
        public void setCheckForReset(boolean checkForReset) {
            this.checkForReset = checkForReset;
        }

        /**
         * Called on a release whose stretch reached 80px while the last item was fully visible.
         */
        public interface OnLastItemClickListener{
            //末尾item单击
            void onLastItemClick();
        }

    }
