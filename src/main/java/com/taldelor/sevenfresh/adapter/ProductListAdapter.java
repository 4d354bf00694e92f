/*
 * Binds a list of product wares to rows for an AnimatedListAdapter. Each row gets the image, name,
 * struck-through market price, promotion tags, current price, unit, stock state and an add-to-cart
 * button. A tap on the button runs the ClickCounter click for wares that are not pop and then
 * always adds the ware through CartHelper. The tap also logs an analytics event that carries the
 * row position. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.PromotionTagHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListAdapter extends AnimatedListAdapter {

    private List<ProductDetailBean.WareInfoBean> wares;
    private LayoutInflater inflater;
    private BaseActivity context;

    /**
     * Unlike the constructor, this does not turn null into an empty list, and it does not notify.
     * The caller must call notifyDataSetChanged, and a null list makes getCount throw.
     */
    public void setWares(List<ProductDetailBean.WareInfoBean> wares) {
        this.wares = wares;
    }

    /**
     * The activity must be a BaseActivity, or the cast throws ClassCastException. A null ware list
     * becomes an empty list, so getCount can call size() safely.
     */
    public ProductListAdapter(Activity context, Handler handler, List<ProductDetailBean.WareInfoBean> wares) {
        if (wares == null) {
            this.wares = new ArrayList<>();
        } else {
            this.wares = wares;
        }
        this.inflater = LayoutInflater.from(context);
        this.context = (BaseActivity) context;
    }

    /*
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return wares.size();
    }

    /*
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return wares.get(position);
    }

    /*
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductDetailBean.WareInfoBean config = wares.get(position);

        ImageLoader.loadImageSimple(context, holder.goodsIcon, config.getImgUrl());

        holder.goodsName.setText(config.getSkuName());
        holder.goodsName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.app_black));

        if (config.getMarketPrice() != null) {
            PriceTextUtils.setSmallYenPrice(holder.priceOriginal, config.getMarketPrice());
            holder.priceOriginal.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the price's space, so rows with and without a
            // market price line up.
            holder.priceOriginal.setVisibility(View.INVISIBLE);
        }
        // setFlags replaces every paint flag, so anti-aliasing is switched back on in the next
        // line after the strike-through is set.
        holder.priceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.priceOriginal.getPaint().setAntiAlias(true);//抗锯齿

        // Tags from the previous ware of a recycled row are cleared before the new ones are added.
        holder.promoLayout.removeAllViews();
        PromotionTagHelper.addPromotionTags(context, holder.promoLayout, config);
        // The layout is hidden when the helper added no tag views.
        if (holder.promoLayout.getChildCount() > 0) {
            holder.promoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.promoLayout.setVisibility(View.INVISIBLE);
        }

        String priceString = config.getJdPrice();
        if (priceString != null) {
            PriceTextUtils.setSmallYenPrice(holder.price, priceString);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.price.setIncludeFontPadding(false);
        holder.price.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.app_green));
        holder.unit.setText(config.getBuyUnit());

        if (config.isAddCart()) {
            holder.addToCartIcon.setEnabled(true);
        } else {
            holder.addToCartIcon.setEnabled(false);
        }
        // Reset to GONE before bindStateViews gets the ware status, so a recycled row does not
        // keep an earlier out-of-stock overlay.
        holder.noStockLayout.setVisibility(View.GONE);
        WareInfoViewHolderUtils.bindStateViews(holder.noStockLayout, holder.outonlineIcon, holder.yudingText, config.getStatus());

        // A new listener is made on each bind so that it captures the current position and ware.
        holder.addToCartIcon.setOnClickListener(new ClickCounter(this.context, wares.get(position)) {
            @Override
            public void onClick(View view) {
                // Pop wares skip the ClickCounter behaviour, but they are still added to the cart
                // below.
                if (!wares.get(position).isPop()) {
                    super.onClick(view);
                }

                //加入购物车
                CartHelper.addToCartWithFallbackView(context, wares.get(position), holder.goodsIcon, null);
                // The position is sent as a string; row 3 gives index "3".
                HashMap<String, String> params = new HashMap<>();
                params.put("index", "" + position);
                AnalyticsTracker.trackEvent("201708241|94", "", wares.get(position).getSkuId(), params);
            }
        });

        return convertView;
    }

    /**
     * Looks up all the row's views once when the row is inflated.
     */
    private class ViewHolder {
        ImageView goodsIcon;
        TextView goodsName;
        TextView price;
        TextView unit;
        TextView priceOriginal;
        LinearLayout layBiao;
        LinearLayout promoLayout;
        RelativeLayout noStockLayout;
        TextView oldPrice;
        ImageView addToCartIcon;
        TextView qigouText;
        TextView beishuText;
        TextView yudingText;
        TextView outonlineIcon;

        ViewHolder(View v) {
            layBiao = (LinearLayout) v.findViewById(R.id.layoutBiao);
            promoLayout = (LinearLayout) v.findViewById(R.id.promolayout);
            goodsIcon = (ImageView) v.findViewById(R.id.iv_goods_icon);
            goodsName = (TextView) v.findViewById(R.id.tv_goods_name);
            price = (TextView) v.findViewById(R.id.price);
            unit = (TextView) v.findViewById(R.id.unit);
            priceOriginal = (TextView) v.findViewById(R.id.price_yuanjia);
            noStockLayout = (RelativeLayout) v.findViewById(R.id.iv_goods_nostock);
            oldPrice = (TextView) v.findViewById(R.id.old_goods_price);
            addToCartIcon = (ImageView) v.findViewById(R.id.im_add_to_shoppingcart);
            qigouText = (TextView) v.findViewById(R.id.tvQigou);
            beishuText = (TextView) v.findViewById(R.id.tvBeishu);
            yudingText = (TextView) v.findViewById(R.id.tv_goods_yuding);
            outonlineIcon = (TextView) v.findViewById(R.id.outonline_icon);
        }
    }

}
