/*
 * Feeds a list view with the goods of an after-service order, one row per ware, and tells the
 * hosting screen which row's after-service button was tapped. updateWareList replaces the rows and
 * asks the view to redraw. getView hands each row to bindItemView, which reuses or inflates the
 * row view and fills it from the ware at that position. A tap on a row's after-service text stores
 * that position in selectedIndex and then calls the registered listener, so getSelectedWare is
 * meaningful only inside or after that callback.
 */
package com.taldelor.sevenfresh.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AfterServiceActivity;
import com.taldelor.sevenfresh.bean.AfterServiceGoodBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AfterServiceGoodsAdapter extends BaseAdapter {
    private AfterServiceActivity activity;
    private LayoutInflater inflater;
    private List<AfterServiceGoodBean.WareListBean> wareList;


    /**
     * Starts at -1, meaning no row chosen yet, and is written only by the after-service click
     * handler, just before the listener fires.
     */
    private int selectedIndex = -1;

    public AfterServiceGoodsAdapter(AfterServiceActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        wareList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the bean's list, so later
     * changes to the bean don't alter the rows until this is called again. goodBean and its ware
     * list must be non-null, because ArrayList.addAll throws NullPointerException on a null
     * collection.
     */
    public void updateWareList(AfterServiceGoodBean goodBean) {
        wareList.clear();
        wareList.addAll(goodBean.getWareList());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wareList == null ? 0 : wareList.size();
    }

    @Override
    public Object getItem(int position) {
        return wareList == null ? null : wareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView);
    }

    private View bindItemView(final int position, View convertView) {
        final ViewHolder holder;
        // BaseAdapter's default getItemViewType returns 0, so case 0 binds every row. Any other
        // type would return convertView without binding it.
        int itemViewType = getItemViewType(position);
        View view = convertView;
        switch (itemViewType) {
            case 0:
                // A recycled view is reused only when its tag is this adapter's ViewHolder. Any
                // other view is replaced by a freshly inflated row.
                if (view != null && view.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    // Inflating with a null parent means the layout's root layout parameters are
                    // not applied; the list supplies its own.
                    view = inflater.inflate(R.layout.after_service_goods_list_item, null);
                    holder = new ViewHolder();
                    holder.picture = view.findViewById(R.id.iv_goods_pic);
                    holder.nameText = view.findViewById(R.id.tv_goods_name);
                    holder.specText = view.findViewById(R.id.tv_goods_specifications);
                    holder.processingText = view.findViewById(R.id.tv_goods_processing_method);
                    holder.originPriceText = view.findViewById(R.id.tv_origin_price);
                    holder.currentPriceText = view.findViewById(R.id.tv_current_price);
                    holder.currentPriceUnitText = view.findViewById(R.id.tv_current_price_unit);
                    holder.afterServiceText = view.findViewById(R.id.tv_after_service);
                    holder.numsText = view.findViewById(R.id.tv_goods_nums);
                    holder.divider = view.findViewById(R.id.divider);
                    view.setTag(holder);
                }
                ImageLoader.loadImageWithPlaceholder(activity, holder.picture, wareList.get(position).getImageUrl(), 0, 0);
                // Only the last row hides its divider. INVISIBLE keeps the divider's space, so
                // every row keeps the same height.
                if (position == getCount() - 1) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.nameText.setText(wareList.get(position).getSkuName());
                // Each optional field sets visibility in both branches, because a recycled row may
                // still carry the previous ware's state. INVISIBLE rather than GONE keeps the row
                // layout from shifting.
                if (!StringUtils.isNullOrEmpty(wareList.get(position).getSaleSpecDesc())) {
                    holder.specText.setVisibility(View.VISIBLE);
                    holder.specText.setText("规格：" + wareList.get(position).getSaleSpecDesc());
                } else {
                    holder.specText.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(wareList.get(position).getServiceTag())) {
                    holder.processingText.setVisibility(View.VISIBLE);
                    holder.processingText.setText("加工：" + wareList.get(position).getServiceTag());
                } else {
                    holder.processingText.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(wareList.get(position).getMarketPrice())) {
                    holder.originPriceText.setVisibility(View.VISIBLE);
                    PriceTextUtils.setPriceText(holder.originPriceText, wareList.get(position).getMarketPrice(), true);
                    // Paint.setFlags replaces all of the paint's flags with strike-through alone,
                    // so anti-aliasing has to be switched back on in the next step.
                    holder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.originPriceText.getPaint().setAntiAlias(true);
                } else {
                    holder.originPriceText.setVisibility(View.INVISIBLE);
                }
                // The current price is set unconditionally, unlike the market price above.
                PriceTextUtils.setPriceText(holder.currentPriceText, wareList.get(position).getJdPrice(), true);

                // Set only when non-empty; otherwise the view keeps whatever text it last showed,
                // which is the layout default or a previous ware's value on a recycled row.
                if (!StringUtils.isNullOrEmpty(wareList.get(position).getBuyNumDesc())) {
                    holder.numsText.setText(wareList.get(position).getBuyNumDesc());
                }

                // The same rule applies as for the count text. Appending an empty string just
                // yields a String for setText.
                if (!StringUtils.isNullOrEmpty(wareList.get(position).getBuyUnit())) {
                    holder.currentPriceUnitText.setText(wareList.get(position).getBuyUnit() + "");
                }
                // A new click listener is attached on every bind and captures this call's final
                // position, so a recycled row always reports the row it currently shows. The
                // selection is recorded only when a listener is registered.
                holder.afterServiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            selectedIndex = position;
                            listener.onAfterServiceClick();
                        }
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Caches the row's child views on the row through setTag, so rebinding skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        ImageView picture;
        TextView nameText;
        TextView specText;
        TextView processingText;
        TextView originPriceText;
        TextView currentPriceText;
        TextView currentPriceUnitText;
        TextView numsText;
        TextView afterServiceText;
        View divider;
    }

    public interface OnAfterServiceClickListener {
        void onAfterServiceClick();
    }

    private OnAfterServiceClickListener listener;

    /**
     * Only one listener is held; setting another replaces it, and null turns off both the callback
     * and the selection tracking.
     */
    public void setOnAfterServiceClickListener(OnAfterServiceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Precondition: a tap must already have set selectedIndex. While it is still -1, List.get
     * throws IndexOutOfBoundsException.
     */
    public AfterServiceGoodBean.WareListBean getSelectedWare() {
        return wareList.get(selectedIndex);
    }
}
