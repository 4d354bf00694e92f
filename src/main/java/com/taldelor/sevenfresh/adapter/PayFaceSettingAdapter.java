/*
 * Lists face-pay settings with one row per config showing its title and bottom text, and hides
 * rows whose config is not marked for display.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.PayFacePayBean;

import java.util.List;

public class PayFaceSettingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as passed; a null list gives zero rows.
     */
    private final List<PayFacePayBean.FacePayConfigBean> configs;
    private final LayoutInflater inflater;

    public PayFaceSettingAdapter(Context context,List<PayFacePayBean.FacePayConfigBean> configs) {
        this.context = context;
        this.configs = configs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than throwing for a null list or an index outside 0 to size-1.
        return configs == null || configs.size() == 0 || i < 0 || i >= configs.size() ? null : configs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        PayFaceViewHolder holder;
        // With a single view type, a recycled view comes from this method and carries a
        // PayFaceViewHolder tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pay_setting, null);
            holder = new PayFaceViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.payWeixinText = (TextView) view.findViewById(R.id.tv_pay_weixin);
            view.setTag(holder);
        } else {
            holder = (PayFaceViewHolder) view.getTag();
        }
        holder.titleText.setText(configs.get(position).getTitle());
        holder.payWeixinText.setText(configs.get(position).getShowBottomText());
        // A hidden row still counts in getCount; only its view is set to GONE, and each bind of a
        // reused view sets visibility again.
        if (configs.get(position).isDisplay()){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public class PayFaceViewHolder {
        private TextView titleText;
        private TextView payWeixinText;
    }
}
