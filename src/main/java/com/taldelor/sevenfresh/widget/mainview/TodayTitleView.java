/*
 * Shows a single heading for a "today" floor: the constructor inflates the layout and caches its
 * one text view, and bindData copies the floor's first title into it.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.util.StringUtils;

public class TodayTitleView extends BaseFloorView {

    private View rootView;
    private TextView titleText;

    public TodayTitleView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_today_title_floor_view, null, false);
        findViews();

        addView(rootView);
    }

    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean data) {
        super.bindData(data);
        // A null or empty title clears the text, so a recycled view keeps no earlier heading.
        if (!StringUtils.isNullOrEmpty(data.getFirstTitle())) {
            titleText.setText(data.getFirstTitle());
        } else {
            titleText.setText("");
        }
    }

    private void findViews() {
        titleText = (TextView) rootView.findViewById(R.id.iv_main_today_title);
    }
}
