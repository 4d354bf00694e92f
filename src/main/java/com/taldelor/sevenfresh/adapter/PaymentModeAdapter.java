/*
 * Turns the pay channels of a PayOrderInfoBean into PaymentModeBean rows for a list, with one
 * checked row held as an index. The constructor maps channel codes 1, 2 and 13 to rows in channel
 * order and ignores other codes. It then appends held-back rows at the end: channel 1 when
 * showMore is set, and channel 13 as a disabled row when the amount due exceeds the staff balance.
 * getView reads both the list and payOrderInfo, and with showMore it draws the last row as the
 * "more" layout.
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
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.bean.PaymentModeBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeAdapter extends BaseAdapter {
    private boolean showMore;
    private Context context;
    private ArrayList<PaymentModeBean> paymentModes;
    private PayStatusBean.PayOrderInfoBean payOrderInfo;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is checked by default; no range is enforced.
     */
    private int selectedPosition = 0;

    public PaymentModeAdapter(Context context,PayStatusBean. PayOrderInfoBean payOrderInfo,boolean showMore) {
        this.context = context;
        this.showMore = showMore;
        this.payOrderInfo = payOrderInfo;
        paymentModes = new ArrayList<PaymentModeBean>();
        boolean isShowJDPay = false;
        boolean isShowStaff = false;
        if (payOrderInfo != null) {
            List<PayStatusBean.PayOrderInfoBean.PayChannelsBean> payChannels = payOrderInfo.getPayChannels();
            if (payChannels != null && payChannels.size() > 0) {

                for (PayStatusBean.PayOrderInfoBean.PayChannelsBean payChannelsBean : payChannels) {
                    try {
                        // A channel string that does not parse as an integer throws; the catch
                        // below skips that channel and the loop goes on.
                        int channelCode = Integer.valueOf(payChannelsBean.getChannel());
                        switch (channelCode) {
                            case 1:
                                // With showMore, channel 1 is held back and appended after the
                                // loop. getView then draws whichever row ends up last as the
                                // "more" row.
                                if (showMore) {
                                    isShowJDPay = true;
                                } else {
                                    paymentModes.add(new PaymentModeBean(R.drawable.ic_jdpay, context.getString(R.string.fresh_jd_payment), 1, true));
                                }
                                break;
                            case 2:
                                paymentModes.add(new PaymentModeBean(R.drawable.ic_wxpay, context.getString(R.string.fresh_wechat_pay), 2, true));
                                break;
                            case 13:
                                //员工卡支付
                                if (payOrderInfo.getPay_bal() > payOrderInfo.getStaff_balance()) {
                                    //余额不足
                                    isShowStaff = true;
                                } else {
                                    paymentModes.add(new PaymentModeBean(R.drawable.staffpay, context.getString(R.string.fresh_usercard_pay), 13, true));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Channel 1 is appended before the disabled staff row, so when both are held back the
        // staff row ends up last.
        if (isShowJDPay) {
            paymentModes.add(new PaymentModeBean(R.drawable.ic_jdpay, context.getString(R.string.fresh_jd_payment), 1, true));
        }
        if (isShowStaff) {
            paymentModes.add(new PaymentModeBean(R.drawable.staffpay_un, context.getString(R.string.fresh_usercard_pay), 13, false));
        }
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return paymentModes == null ? 0 : paymentModes.size();
    }

    /**
     * Out-of-range positions get a fresh placeholder bean (icon 0, empty name, channel 0) instead
     * of null.
     */
    public PaymentModeBean getPaymentMode(int position) {
        if (paymentModes != null && position < paymentModes.size() && position >= 0) {
            return paymentModes.get(position);
        } else {
            return new PaymentModeBean(0, "", 0, true);
        }

    }

    @Override
    public Object getItem(int position) {
        return getPaymentMode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentModeHolder holder;
        if (convertView == null) {
            holder = new PaymentModeHolder();
            convertView = inflater.inflate(R.layout.payment_mode_item, null);
            holder.icon = convertView.findViewById(R.id.iv_payment_icon);
            holder.nameText = convertView.findViewById(R.id.tv_payment_mode);
            holder.infoText = convertView.findViewById(R.id.tv_payment_info);
            holder.checkBox = convertView.findViewById(R.id.iv_checkbox_jd);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.itemLayout = convertView.findViewById(R.id.rl_payment_item);
            holder.moreLayout = convertView.findViewById(R.id.rl_paymode_more);
            convertView.setTag(holder);
        } else {
            holder = (PaymentModeHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(context.getResources().getDrawable(paymentModes.get(position).getIconId()));
        holder.nameText.setText(paymentModes.get(position).getName());
        // Only staff card rows show the info line: the balance in yuan when usable, otherwise the
        // insufficient-balance text.
        if (paymentModes.get(position).getChannel() == 13) {
            holder.infoText.setVisibility(View.VISIBLE);
            if (paymentModes.get(position).isCanUse()) {
                holder.infoText.setText(context.getString(R.string.usercard_yue) + payOrderInfo.getStaff_balance() + context.getString(R.string.yuan));
            } else {
                holder.infoText.setText(context.getString(R.string.usercard_yuebuzu));
            }
        } else {
            holder.infoText.setVisibility(View.GONE);
        }
        // Exactly one row shows the checked box, the one at selectedPosition; an index outside the
        // list leaves every row unchecked.
        if (selectedPosition == position) {
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.ic_coupon_checkbox_select));
        } else {
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.ic_coupon_checkbox_unselect));
        }
        // Both layouts are set on every bind because recycled rows keep their earlier visibility.
        if (showMore && position == (getCount() - 1)) {
            holder. itemLayout.setVisibility(View.GONE);
            holder. moreLayout.setVisibility(View.VISIBLE);
        }else{
            holder. itemLayout.setVisibility(View.VISIBLE);
            holder. moreLayout.setVisibility(View.GONE);
        }
        // INVISIBLE hides the last row's divider while keeping its space, so the row height does
        // not change.
        if (position == (getCount() - 1)) {
            holder. divider.setVisibility(View.INVISIBLE);
        }else{
            holder. divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class PaymentModeHolder {
        ImageView icon;
        TextView nameText, infoText;
        ImageView checkBox;
        View divider;
        RelativeLayout itemLayout;
        RelativeLayout moreLayout;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the index without checking its range and redraws every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public boolean isShowMore() {
        return showMore;
    }

    /**
     * Only redraws. The list built in the constructor is not rebuilt, so a held-back channel 1 row
     * keeps its place.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        notifyDataSetChanged();
    }
}
