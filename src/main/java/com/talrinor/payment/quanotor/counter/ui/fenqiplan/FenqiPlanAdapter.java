/*
 * Feeds a list view with the plans of one PlanInfo. A row layout is inflated only when no recycled
 * view is given, and its child views are cached in a ViewHolder stored as the row's tag. Each bind
 * writes the logo, title and remark, then either enables the row in the normal text colour or
 * greys it out and disables it. forceEnabled skips the per-plan canUse check so enabled styling is
 * applied regardless of canUse. Only the plan whose pid equals planData.defaultPlanId gets the
 * blue selection icon.
 */
package com.talrinor.payment.quanotor.counter.ui.fenqiplan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.image.CPImageView;

public class FenqiPlanAdapter extends BaseAdapter {
    protected Context context;
    private PlanInfo planData;
    /**
     * When true, the canUse flag of each plan is not consulted when styling its row.
     */
    private boolean forceEnabled; //是否强制可点

    public FenqiPlanAdapter(Context context, PlanInfo planData, boolean forceEnabled) {
        this.context = context;
        this.planData = planData;
        this.forceEnabled = forceEnabled;
    }

    /**
     * Returns null when there is no data or the list is empty; otherwise position must lie inside
     * the list, because get is called without a range check.
     */
    public FenqiPlan getPlan(int position) {
        if (planData == null || ListUtil.isEmpty(planData.planList)) {
            return null;
        }
        return planData.planList.get(position);
    }

    protected void bindViewHolder(final ViewHolder holder, FenqiPlan plan) {
        holder.container.setVisibility(View.VISIBLE);
        // Keeps the bound plan on the container's tag, replacing whatever plan a recycled row held
        // before.
        holder.container.setTag(plan);

        holder.logoView.setVisibility(View.VISIBLE);
        if (plan != null) {
            holder.logoView.setImageUrl(plan.logo);
            holder.titleText.setText(plan.info);
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(plan.remark);
            // The tip icon is reset to visible and empty on every bind, because a recycled row may
            // have hidden it or shown the select icon for another plan.
            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setImageBitmap(null);
            if (forceEnabled) {
                highlightSelected(holder, plan);
            } else {
                //根据plan的canUse状态显示高亮程度，非高亮不可点
                if (plan.canUse) {
                    highlightSelected(holder, plan);
                } else {
                    // An unusable plan gets the grey not-modify colour and loses the tip icon.
                    holder.container.setEnabled(false);
                    holder.logoView.setEnable(false);
                    holder.titleText.setEnabled(false);
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                    holder.subText.setEnabled(false);
                    holder.tipIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Enables the row in the table text colour. The blue select icon appears only when a non-empty
     * defaultPlanId equals this plan's pid; other enabled rows hide the icon. Example: with
     * defaultPlanId "3" and rows with pids "1" and "3", only the second row shows the icon.
     */
    private void highlightSelected(final ViewHolder holder, FenqiPlan plan) {
        if (holder != null && plan != null) {
            holder.container.setEnabled(true);
            holder.logoView.setEnable(true);
            holder.titleText.setEnabled(true);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
            holder.subText.setEnabled(true);
            if (!TextUtils.isEmpty(planData.defaultPlanId) && plan.pid.equals(planData.defaultPlanId)) {
                holder.tipIcon.setImageResource(R.drawable.jdpay_select_icon_blue);
            } else {
                holder.tipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows for a missing PlanInfo or a list that ListUtil treats as empty, the
        // same case in which getPlan returns null.
        if (planData == null || ListUtil.isEmpty(planData.planList)) {
            return 0;
        }
        return planData.planList.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing is available to recycle, so the row is inflated and its
        // children are looked up once; later calls reuse the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_fenqi_item, parent, false);
            holder = new ViewHolder();
            holder.container = (ViewGroup) convertView.findViewById(R.id.jdpay_pay_fenqi_layout_common_item);
            holder.logoView = (CPImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_logo);
            holder.titleText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_main);
            holder.subText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_second);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_img_tip);
            holder.divider = convertView.findViewById(R.id.jdpay_pay_fenqi_view_line);
            holder.promoText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_promation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, getPlan(position));
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so getView avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        public ViewGroup container = null;
        public CPImageView logoView = null;
        public TextView titleText = null;
        public TextView subText = null;
        public ImageView tipIcon = null;
        public View divider = null;
        public TextView promoText = null;
    }
}
