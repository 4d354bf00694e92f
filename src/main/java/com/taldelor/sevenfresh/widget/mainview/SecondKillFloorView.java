/*
 * Builds a timed-sale floor from four parts: a heading, a countdown, a horizontal product list and
 * a sized background image. The heading shows the floor's time in a start or end format, depending
 * on whether the sale has begun. Every tap target goes through jumpToSecondKill to open
 * SeckillListActivity: the container, each list item, the footer view and the last-item gesture.
 * When the countdown finishes, a message is posted to the handler from getmHandle. bindData
 * creates a new layout manager and adapter on each call, while a flag stops the item decoration
 * from being added more than once.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.BrandFloorAdapter;
import com.taldelor.sevenfresh.adapter.RecommendAdapter2;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.widget.CountdownTextView;
import com.taldelor.sevenfresh.widget.HorizontalMoreRecyclerView;
import com.taldelor.sevenfresh.widget.SpacingItemDecoration;

public class SecondKillFloorView extends BaseFloorView {
    private View rootView;
    private HorizontalMoreRecyclerView recyclerView;
    private LinearLayout horizontalContainer;
    private TextView timeText;
    private CountdownTextView countdownView;
    /**
     * Set after the first decoration is added. RecyclerView keeps every decoration it is given, so
     * rebinding without this flag would add the spacing again each time.
     */
    private boolean itemDecorationAdded;


    public SecondKillFloorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_brand_floor_view, null, false);
        findViews();
        addView(rootView);
    }

    private void setCountDownTime(BaseEntityFloorItem.FloorsBean floorsBean) {
        // The finish listener is replaced on each bind. When it fires, it sends a Message with
        // what set to 12 to the handler from getmHandle, if that handler exists.
        countdownView.setOnTimeFinishListener(new CountdownTextView.OnTimeFinishListener() {
            @Override
            public void onTimeFinish() {
                if (getmHandle() != null) {
                    Handler handler = getmHandle();
                    Message msg = new Message();
                    msg.what = 12;
                    handler.sendMessage(msg);
                }

            }
        });
        long endTime = floorsBean.getRestseckillTime();
        // A remaining time of 0 leaves the countdown unstarted. Otherwise it is started with that
        // value and 1000.
        if (endTime != 0) {
            countdownView.start(endTime,1000);
        }

    }


    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean floor) {
        super.bindData(floor);
        // Both string formats are filled with floor.getTime(). isStarted decides which format is
        // used.
        if (floor.isStarted()) {
            timeText.setText(getContext().getString(R.string.main_second_kill_end_time_str, floor.getTime()));
        } else {
            timeText.setText(getContext().getString(R.string.main_second_kill_start_time_str, floor.getTime()));
        }
        // A fixed 245 dp, converted to pixels. It sets the container height and also sizes the
        // background image loaded at the end.
        int layoutHeight = DeviceUtils.dpToPx(getContext(), 245.0F);
        DeviceUtils.dpToPx(getContext(), 5.0F);

        int screenWidth = DeviceUtils.getScreenSize(getContext())[0];
        horizontalContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight));
        setCountDownTime(floor);
        horizontalContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSecondKill();
            }
        });

        // A new decoration is created on every bind, but it is only added to the list on the first
        // bind that has items.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DeviceUtils.dpToPx(getContext(), 2));


        // With no items, the list keeps the adapter and layout manager from the previous bind.
        if (floor != null && floor.getItems() != null && floor.getItems().size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            linearLayoutManager.setAutoMeasureEnabled(true);
            if (!itemDecorationAdded) {
                recyclerView.addItemDecoration(itemDecoration);
                itemDecorationAdded = true;
            }
            recyclerView.setLayoutManager(linearLayoutManager);

            // A new adapter is created on every bind. The skuId passed to the click callback is
            // ignored, because every item opens the same list screen.
            BrandFloorAdapter adapter = new BrandFloorAdapter(getContext(), floor.getItems());
            adapter.setOnItemClickListener(new RecommendAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String skuId) {
                    jumpToSecondKill();
                }
            });
            recyclerView.setAdapter(adapter);
            // The footer is inflated with a null parent, so WRAP_CONTENT params are set on it
            // explicitly.
            View footView = LayoutInflater.from(getContext()).inflate(R.layout.second_kill_recycle_foot_view, null);
            footView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            adapter.setFooterView(footView);
            footView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToSecondKill();
                }
            });
            // The last-item gesture of HorizontalMoreRecyclerView opens the same screen as the
            // footer.
            recyclerView.setOnLastItemClickLitener(new HorizontalMoreRecyclerView.OnLastItemClickListener() {
                @Override
                public void onLastItemClick() {
                    jumpToSecondKill();
                }
            });
        }

        // The background is loaded at screen width by the 245 dp height, with bg_settlement_img as
        // the fallback drawable.
        ImageLoader.loadSizedBackground(getContext(),floor.getImage(), R.drawable.bg_settlement_img, screenWidth, layoutHeight, horizontalContainer);
    }

    private void jumpToSecondKill() {
        // Nothing happens when no activity is available. The FastClickUtil check runs next, and
        // only then is the list screen started.
        if (getActivity() == null) {
            return;
        }
        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
            return;
        }
        SeckillListActivity.start(getActivity());
    }




    private void findViews() {
        recyclerView = (HorizontalMoreRecyclerView) rootView.findViewById(R.id.id_recyclerview_horizontal);
        horizontalContainer = (LinearLayout) rootView.findViewById(R.id.ll_brand_floor_view);
        timeText = (TextView) rootView.findViewById(R.id.iv_main_second_kill_time);
        countdownView = (CountdownTextView) rootView.findViewById(R.id.lefttime);
    }

}
