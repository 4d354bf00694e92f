/*
 * Lists settlement toast texts as selectable rows and tracks a single selection by position.
 * setSelectedPosition changes the selection and redraws, getView marks the matching row's
 * checkbox, and getSelectedText reads back the chosen entry's message.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SettlementBean;

import java.util.List;

public class ShowTextAdapter extends BaseAdapter {
    private List<SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean> toasts;
    private final LayoutInflater inflater;
    private Context context;

    /**
     * Starts at 0, so the first entry counts as selected until changed; any negative value means
     * none.
     */
    private int selectedPosition; // -1 无选中

    public ShowTextAdapter(Context context, List<SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean> toasts) {
        this.toasts = toasts;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
    }

    @Override
    public int getCount() {
        return toasts == null ? 0 : toasts.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean getItemAt(int i) {
        // List.get throws for an index outside the list, so callers must stay in range;
        // getSelectedText checks first.
        return toasts == null ? null : toasts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ShowTextViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.stoke_item, null);
            holder = new ShowTextViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_stoke_checkbox);
            holder.nameText = (TextView) view.findViewById(R.id.tv_item_name);
            view.setTag(holder);
        } else {
            holder = (ShowTextViewHolder) view.getTag();
        }
        holder.nameText.setText(toasts.get(i).getShowMsg());

        // The mark uses the checkbox's selected state, not its checked state, and is reset on
        // every bind so reused rows don't keep it.
        if (selectedPosition >= 0 && selectedPosition == i) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
        return view;
    }

    public class ShowTextViewHolder {
        CheckBox checkBox;
        TextView nameText;
    }

    public void setSelectedPosition(int position) {

        // Redraws only on a real change; setting the same position again does nothing.
        if (position != selectedPosition) {

            selectedPosition = position;
            notifyDataSetChanged();
        }

    }

    public String getSelectedText() {

        // Example: with 3 entries, positions 0 to 2 return that entry, while 3 or -1 give null.
        SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean selected =
                selectedPosition >= 0 && selectedPosition < getCount() ? getItemAt(selectedPosition) : null;

        // Returns an empty string when the list is null or nothing is selected.
        return selected != null ? selected.getShowMsg() : "";
    }
}
