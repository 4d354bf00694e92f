/*
 * Lists the delivery time slots of a settlement order as a single-choice list, where only the row
 * at selectedPosition shows its check mark and highlighted text. getView recycles rows through a
 * ViewHolder stored as the row's tag. Its click handler stores the tapped position, redraws the
 * whole list and then tells the optional listener. setData and setSelectedPosition only change
 * fields, so the list redraws only when notifyDataSetChanged is called. The type value is kept
 * alongside the data and returned by getType.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SettlementBean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTimeAdapter extends BaseAdapter {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
    
    /**
     * This list is public and is replaced wholesale by the constructor and setData. A null list
     * gives a count of zero, but getView and getSelectedDeliveryTime index into it directly.
     */
    public  List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean> deliveryTimes = new ArrayList<>(); 
    private LayoutInflater inflater;

    private Context context;
    /**
     * Starts at the first slot, so a new adapter shows row 0 as chosen before any tap. It is not
     * reset by setData and is not checked against the list size.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener listener;
    /**
     * Stored with the data and only read back through getType.
     */
    private int type = 0;

    public DeliveryTimeAdapter(List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean> deliveryTimes, Context context,
                               int type) {
        this.deliveryTimes = deliveryTimes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }
    public void setData(List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean> deliveryTimes, int type) {
        this.deliveryTimes = deliveryTimes;
        this.type = type;
    }

    @Override
    public int getCount() {
        return deliveryTimes != null ? deliveryTimes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDeliveryTime(position);
    }

    public SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean getDeliveryTime(int position) {
        return deliveryTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the slot itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean deliveryTimeBean = deliveryTimes.get(position);

        ViewHolder viewHolder;

        // A fresh row is inflated only when there is no view to recycle; otherwise the holder
        // saved in the row's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.pop_delivery_item_with_checkbox, null);

            viewHolder.timeText = (TextView) convertView.findViewById(R.id.pop_delivery_item_data);
            viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.ic_delivery_checkbox);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_pop_delivery);
            viewHolder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.divider.setVisibility(View.VISIBLE);
        // A new listener is set on every call because it captures this call's position. Reusing
        // the old one would make a recycled row report the position it was first bound at.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Redrawing every row moves the check mark: the old row rebinds as unselected and
                // the tapped one as selected, and only then is the listener told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        // One of the two states is applied on each bind, so a recycled row drops the selected look
        // of its previous slot.
        if (selectedPosition == position) {
            updateItemState(viewHolder.container, viewHolder.timeText, viewHolder.checkbox, true);
        } else {
            updateItemState(viewHolder.container, viewHolder.timeText, viewHolder.checkbox, false);
        }

        viewHolder.timeText.setText(deliveryTimeBean.getShowShipTime());
        return convertView;
    }

    private void updateItemState(View container, TextView timeText, ImageView checkbox, boolean isSelected) {
        if (isSelected) {
            timeText.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
            checkbox.setVisibility(View.VISIBLE);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
            // INVISIBLE rather than GONE keeps the checkbox's space in the row layout.
            checkbox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs selectedPosition inside the current list: with two slots and selectedPosition 3, the
     * get call throws IndexOutOfBoundsException.
     */
    public SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean getSelectedDeliveryTime() {
        return deliveryTimes.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw the list; notifyDataSetChanged is needed for rows to show the new selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        TextView timeText;
        ImageView checkbox;
        RelativeLayout container;
        View divider;
    }

    public int getType(){
        return type;
    }
}
