/*
 * Shows a list of grabbed red packets as coupon cards in a RecyclerView. Binding formats the
 * amount and picks the usage icon and text from the limit code. It takes the description from the
 * coupon type, then waits for the date view's first layout to check whether its text fits the
 * width. setRedPackets swaps the list and refreshes all rows.
 */
package com.taldelor.sevenfresh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.RedPacketBean;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder> {

    private final DecimalFormat amountFormat;
    private List<RedPacketBean.GrabRedPacketsBean> redPackets;
    private LayoutInflater inflater;

    public RedPacketAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // No grouping and no forced decimals, so trailing zeros are dropped: 5.0 shows "5" and
        // 5.50 shows "5.5".
        amountFormat = new DecimalFormat("###################.###########");
    }

    @Override
    public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedPacketViewHolder(inflater.inflate(R.layout.home_coupon_red_packet_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final RedPacketViewHolder holder, int position) {
        RedPacketBean.GrabRedPacketsBean bean = redPackets.get(position);
        double amount = bean.getAmount();
        double needMoney = bean.getNeedMoney();
        int type;
        String typeTxt;
        final String validate = bean.getValidate();

        holder.amountText.setText(amountFormat.format(amount));
        int limit = bean.getLimit();
        // Codes 1 to 3 each pick their own icon and text. Any other code uses the general icon
        // with the code 2 text.
        switch (limit) {
            case 1:
                type = R.drawable.item_type_common;
                typeTxt = "线上及门店通用";
                break;
            case 2:
                type = R.drawable.item_type_online;
                typeTxt = "线上购物";
                break;
            case 3:
                type = R.drawable.item_type_store;
                typeTxt = "门店购物";
                break;
            default:
                typeTxt = "线上购物";
                type = R.drawable.item_type_common;
                break;
        }
        holder.typeText.setText(typeTxt);
        holder.typeImage.setImageResource(type);

        int couponType = bean.getCouponType();
        String msg;
        // Only type 2 uses the amounts; needMoney 99 and amount 10 produce a threshold text
        // containing 99 and 10. Unknown types fall back to the type 1 text.
        switch (couponType) {
            case 1:
                msg = "代金券";
                break;
            case 2:
                msg = "满" + amountFormat.format(needMoney) + "减" + amountFormat.format(amount);
                break;
            case 3:
                msg = "运费券";
                break;
            case 4:
                msg = "加工券";
                break;
            default:
                msg = "代金券";
                break;
        }
        holder.msgText.setText(msg);

        // The view's width is 0 until it is laid out, so the fit check runs after layout. A new
        // listener is added on every bind.
        holder.validateText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so it runs once per registration, even when the setText below
                // triggers another layout.
                removeLayoutListener(holder.validateText, this);
                int itemW = holder.validateText.getWidth();
                TextPaint paint = holder.validateText.getPaint();
                // Uses the view's own text size so the measured width matches what is drawn.
                paint.setTextSize(holder.validateText.getTextSize());
                int textWidth = (int) paint.measureText(validate);
                // Text wider than the view is broken after every "-" so it wraps there. Text
                // without "-", or text that fits, is shown unchanged.
                if (textWidth > itemW) {
                    if (validate.contains("-")) {
                        String newText = validate.replace("-", "-\n");
                        holder.validateText.setText(newText);
                    } else {
                        holder.validateText.setText(validate);
                    }
                } else {
                    holder.validateText.setText(validate);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows no rows until setRedPackets supplies a list.
        return redPackets == null ? 0 : redPackets.size();
    }

    public void setRedPackets(List<RedPacketBean.GrabRedPacketsBean> redPackets) {
        this.redPackets = redPackets;
        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener l) {
        // Below API 16 the older method name is used instead. SuppressLint covers the newer call,
        // which runs only when this check passes.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(l);
        }
    }

    class RedPacketViewHolder extends RecyclerView.ViewHolder {
        private TextView amountText;
        private ImageView typeImage;
        private TextView typeText;
        private TextView msgText;
        private TextView validateText;

        private RedPacketViewHolder(View view) {
            super(view);
            amountText = (TextView) view.findViewById(R.id.item_money_tv);
            msgText = (TextView) view.findViewById(R.id.item_msg_tv);
            typeText = (TextView) view.findViewById(R.id.item_type_tv);
            typeImage = (ImageView) view.findViewById(R.id.item_type_img);
            validateText = (TextView) view.findViewById(R.id.item_date_tv);
        }
    }
}
