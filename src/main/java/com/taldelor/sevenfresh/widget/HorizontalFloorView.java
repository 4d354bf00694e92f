/*
 * Horizontally scrolling floor on the dynamic home page. The constructor inflates horizonlistview
 * into this view; initViews then finds the scroll view, list container and title, and
 * addChildViews asks DynamicViewFactory to build every sub-CMS into the list container using the
 * shared handler and key. For seckill floors, a touch listener on the scroll view watches for the
 * right end of the list. Dragging there slides the list 40 pixels left, and releasing opens
 * SeckillListActivity while the list slides back. If floor or its sub-views are null, the
 * constructor stops before inflating anything, so the view stays empty and its view fields stay
 * null.
 */
package com.taldelor.sevenfresh.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DynamicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFloorView extends LinearLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout listContainer;
    DynamicHomeObj.DynamicCMS floor;
    private Context context;
    protected int targetWidth;
    List<DynamicHomeObj.DynamicCMS> cmsItems = new ArrayList<>();
    private Handler handler;
    private String cmsKey;
    private TextView titleView;

    public HorizontalFloorView(Context context, DynamicHomeObj.DynamicCMS floor, Handler handler, String key) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.cmsKey = key;
        // Converts 280dp to pixels for this device, for example 840 px at a density of 3.
        this.targetWidth = DeviceUtils.dpToPx(context, 280f);

        // This check runs before floor is stored, so initViews and addChildViews, which both read
        // floor, are never reached with a null floor.
        if (floor == null || floor.getSubViews() == null) {
            return;
        }
        this.floor = floor;

        LayoutInflater.from(HorizontalFloorView.this.context).inflate(R.layout.horizonlistview, this, true);
        initViews();
        addChildViews();
    }

    private void initViews() {

        scrollView = (HorizontalScrollView) findViewById(R.id.horizonscrool);

        if (floor.isSeckillFloor()) {
            scrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    HorizontalScrollView view = (HorizontalScrollView) v;
                    // scrolled to the right end: show a bounce and open the seckill list on release
                    if (view.getChildAt(0).getMeasuredWidth() <= view.getScrollX() + view.getWidth() + 2) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                SeckillListActivity.start(context);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "translationX", -40f, 0);
                                animator.setDuration(300);
                                animator.start();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A new 300 ms animator starts for every move event received while
                                // at the end.
                                ObjectAnimator animator2 = ObjectAnimator.ofFloat(scrollView, "translationX", 0, -40f);
                                animator2.setDuration(300);
                                animator2.start();
                                break;
                            default:
                                break;
                        }
                    }
                    // Returning false lets the HorizontalScrollView keep handling the event and go
                    // on scrolling normally.
                    return false;
                }
            });
        }

        listContainer = (LinearLayout) findViewById(R.id.listcontainer);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    private void addChildViews() {
        List<DynamicHomeObj.DynamicCMS> subViews = floor.getSubViews();

        if (subViews != null) {
            int len = subViews.size();
            for (int index = 0; index < len; index++) {

                final DynamicHomeObj.DynamicCMS subViewCMS = subViews.get(index);
                // Each sub-CMS is built non-compact into listContainer, in list order, with the
                // same handler and key this floor was given.
                DynamicViewFactory.getInstance(handler, cmsKey).buildView(listContainer, subViewCMS, context, false, cmsKey);
            }
        }
    }

}
