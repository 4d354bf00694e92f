/*
 * Binds a list of goods to list rows, inflating one sku_list_item per row and reusing it through a
 * ViewHolder kept in the row's tag. Each row shows the picture, the name and the quantity text.
 * When showPrice is true and a price is present, the row also shows the price, formatted with the
 * currency string, with an optional unit after it. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged to redraw.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;

import java.util.List;

/**
 * Rows of goods returned with a submit result (e.g. out of stock): picture, name, quantity and,
 * unless turned off, the price.
 */
public class SkuListAdapter extends BaseAdapter {

    private Context context;
    private List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skus;
    /**
     * Set once at construction; false hides the price view in every row.
     */
    private boolean showPrice;

    public SkuListAdapter(Context context, List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skus) {
        // The two-argument form always shows prices.
        this(context, skus, true);
    }

    public SkuListAdapter(Context context, List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skus, boolean showPrice) {
        this.context = context;
        this.skus = skus;
        this.showPrice = showPrice;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return skus == null ? 0 : skus.size();
    }

    @Override
    public SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean getItem(int position) {
        // Not range checked; getView only calls it with positions below getCount.
        return skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sku_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_sku_image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_sku_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_sku_num);
            holder.price = (TextView) convertView.findViewById(R.id.tv_sku_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean sku = getItem(position);
        // For a null entry the recycled row keeps the contents of whatever item it showed before.
        if (sku == null) {
            return convertView;
        }
        ImageLoader.loadImageWithPlaceholder(context, holder.image, sku.getImageUrl(), R.drawable.bg_settlement_img, 0);
        holder.name.setText(sku.getSkuName());
        // A null or empty quantity text becomes "", so a recycled row never keeps another item's
        // quantity.
        holder.num.setText(TextUtils.isEmpty(sku.getBuyNumDesc()) ? "" : sku.getBuyNumDesc());
        if (showPrice && !TextUtils.isEmpty(sku.getJdPrice())) {
            // With a price of 12.80 and a unit of kg, the text is the formatted currency string
            // followed by /kg; without a unit, only the formatted string is shown.
            String price = context.getString(R.string.fresh_RMB_price_symbol, sku.getJdPrice());
            if (!TextUtils.isEmpty(sku.getBuyUnit())) {
                price = price + "/" + sku.getBuyUnit();
            }
            holder.price.setText(price);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            // The view is hidden explicitly because a recycled row may have made it visible for an
            // earlier item.
            holder.price.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The views of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView num;
        TextView price;
    }
}
