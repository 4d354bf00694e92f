/*
 * Binds a list of ChannelCoupon entries to ListView rows for the coupon picker and marks the entry
 * whose pid matches the selected coupon. getView inflates a row once and caches its child views in
 * a ViewHolder stored as the row's tag. It then passes the holder and the coupon at that position
 * to bindItem. bindItem resets every visibility it handles on each call, because a recycled row
 * still carries the state of the coupon it showed before. The list and selected coupon are set
 * only in the constructor, and CouponFragment builds a new adapter for each list it is given.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.image.CPImageView;

import java.util.List;

/**
 * 优惠券选择页面适配器
 */
public class CouponAdapter extends BaseAdapter {

    protected Context context = null;

    private List<ChannelCoupon> coupons;
    /**
     * This coupon is compared with each row by pid only. If it is null, or its pid is empty, no
     * row is marked.
     */
    private ChannelCoupon selected;

    public CouponAdapter(Context context, List<ChannelCoupon> coupons, ChannelCoupon selected) {
        this.context = context;
        this.coupons = coupons;
        this.selected = selected;
    }


    /**
     * Returns null when ListUtil reports the list empty, so getView and the fragment's click
     * listener can receive a null coupon. Otherwise the position goes straight to List.get with no
     * range check here.
     */
    public ChannelCoupon getCoupon(int position) {
        return ListUtil.isEmpty(coupons) ? null : coupons.get(position);
    }


    /**
     * 更新列表项数据
     * @param item 列表viewHolder
     * @param coupon 优惠券信息
     */
    protected void bindItem(ViewHolder item, ChannelCoupon coupon) {
        item.layout.setVisibility(View.VISIBLE);
        item.layout.setTag(coupon);
        item.logo.setVisibility(View.VISIBLE);

        if (coupon != null) {
            item.logo.setImageUrl(coupon.logo);
            item.title.setText(coupon.info);

            if (TextUtils.isEmpty(coupon.remark)) {
                item.timeText.setVisibility(View.GONE);
            } else {
                item.timeText.setVisibility(View.VISIBLE);
                item.timeText.setText(coupon.remark);
            }

            if (TextUtils.isEmpty(coupon.getUseDesc())) {
                item.useDesc.setVisibility(View.GONE);
            } else {
                item.useDesc.setVisibility(View.VISIBLE);
                item.useDesc.setText(coupon.getUseDesc());
            }

            // The tip is shown and cleared first because the row may be recycled. Without this, a
            // check icon or hidden state left by the previous coupon would stay until a branch
            // below sets it.
            item.tipImage.setVisibility(View.VISIBLE);
            item.tipImage.setImageBitmap(null);

            if(coupon.canUse){
                item.layout.setEnabled(true);
                item.logo.setEnable(true);
                item.title.setEnabled(true);
                item.title.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
                item.timeText.setEnabled(true);
                item.useDesc.setEnabled(true);
                // 添加选中标记
                if (selected != null && !TextUtils.isEmpty(selected.pid) && coupon.pid.equals(selected.pid)) {
                    item.tipImage.setImageResource(R.drawable.jdpay_select_icon_blue);
                } else {
                    item.tipImage.setVisibility(View.GONE);
                }
            }else{
                // Unusable coupons are disabled, greyed and never marked, even when their pid
                // equals the selected one.
                item.layout.setEnabled(false);
                item.logo.setEnable(false);
                item.title.setEnabled(false);
                item.title.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                item.timeText.setEnabled(false);
                item.useDesc.setEnabled(false);
                item.tipImage.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getCount() {
        return ListUtil.isEmpty(coupons) ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int i) {
        return getCoupon(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder item;
        // A null convertView means no row is available to reuse, so the layout is inflated and its
        // children are looked up once. Later calls recover them from the tag without calling
        // findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_coupon_item, parent, false);

            item = new ViewHolder();
            item.layout = (ViewGroup) convertView.findViewById(R.id.jdpay_pay_coupon_layout_common_item);
            item.logo = (CPImageView) convertView.findViewById(R.id.jdpay_pay_coupon_logo);
            item.title = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_main);
            item.timeText = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_start_and_end_time);
            item.useDesc = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_use_desc);
            item.tipImage = (ImageView) convertView.findViewById(R.id.jdpay_pay_coupon_img_tip);
            item.divider = convertView.findViewById(R.id.jdpay_pay_coupon_view_line);
            item.promotion = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_promation);

            convertView.setTag(item);

        } else {
            item = (ViewHolder) convertView.getTag();
        }

        bindItem(item, getCoupon(position));
        return convertView;
    }


    /**
     * Caches one inflated row's child views; the holder is stored as that row view's tag.
     */
    public static class ViewHolder {
        public ViewGroup layout = null;
        public CPImageView logo = null;
        public TextView title = null;
        public TextView timeText = null;
        public TextView useDesc = null;
        public ImageView tipImage = null;
        public View divider = null;
        public TextView promotion = null;
    }
}
