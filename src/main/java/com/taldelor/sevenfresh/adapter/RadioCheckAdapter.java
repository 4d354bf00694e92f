/*
 * Shows a single-choice list of strings with a check icon on each row. setSelectedPosition and
 * setHideCheck store their value and then request a redraw. getView marks only the row whose
 * position equals selectedPosition as selected, and hides every icon while hideCheck is true.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

import java.util.List;

public class RadioCheckAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * -1 means nothing is selected, because list positions start at 0.
     */
    private int selectedPosition = -1;
    private boolean hideCheck;

    public RadioCheckAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RadioViewHolder viewHolder = null;
        // 条目视图每次都重新创建，不复用 convertView
        if (true) {

            convertView = View.inflate(context, R.layout.radio_check_item, null);

            viewHolder = new RadioViewHolder();

            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_cancal_order_reason_content);

            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_cancal_order_reason_select);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RadioViewHolder) convertView.getTag();
        }

        // Both branches are needed so each rebuilt row gets its selected state set explicitly.
        if(selectedPosition == position){
            viewHolder.selectIcon.setSelected(true);
        }else{
            viewHolder.selectIcon.setSelected(false);
        }

        viewHolder.textView.setText(items.get(position));

        if(hideCheck){
            viewHolder.selectIcon.setVisibility(View.GONE);
        }else{
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class RadioViewHolder {
        TextView textView;
        ImageView selectIcon;
    }

    public int getSelectedPosition(){

        return selectedPosition;
    }

    /**
     * No range check is done: -1 or any out-of-range value simply leaves every row unselected.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Applies to all rows at once.
     */
    public void setHideCheck(boolean hideCheck){
        this.hideCheck = hideCheck;
        notifyDataSetChanged();
    }
}
