/*
 * Shows delivery dates as a single-choice list, with the row at selectedPosition drawn highlighted
 * and the rest plain. Clicking a different row reports its index through OnDateSelectedListener.
 * Every click then stores the position and redraws, so the highlight moves.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SettlementBean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDateAdapter extends BaseAdapter {

    public interface OnDateSelectedListener {
        void onDateSelected(int selectedPostion);
    }

    /**
     * Public, and replaced by the constructor's list, which is held by reference; getCount treats
     * null as empty.
     */
    public List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean> dates = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts at the first row, so the first date is highlighted until changed.
     */
    private int selectedPosition = 0;

    private OnDateSelectedListener listener;

    public DeliveryDateAdapter(List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean> dates, Context context) {
        this.dates = dates;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        return getDate(position);
    }

    public SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean getDate(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        RelativeLayout itemLayout;
        TextView dateText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean storeDate = dates.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pop_delivery_item_with_checkbox, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.pop_delivery_item_data);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pop_delivery);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because the captured position changes when the row is recycled.
        // Clicking the already selected row skips the callback but still redraws.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    listener.onDateSelected(position);
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        // Both branches restyle because a recycled row may carry the other state.
        if (selectedPosition == position) {
            updateItemStyle(holder.itemLayout, holder.dateText, true);
        } else {
            updateItemStyle(holder.itemLayout, holder.dateText, false);
        }

        holder.dateText.setText(storeDate.getShowDeliveryDate());

        return convertView;
    }

    private void updateItemStyle(View view, TextView storeDeliveryText, boolean isChecked) {
        if (isChecked) {
            storeDeliveryText.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
            view.setBackgroundColor(context.getResources().getColor(R.color.fresh_delivery_gray));
        } else {
            storeDeliveryText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight moves only when the list is next
     * refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
