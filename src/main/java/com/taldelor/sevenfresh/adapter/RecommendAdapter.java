/*
 * Shows recommended products in a RecyclerView, one item_recommend row per WareInfosBean. Each
 * bound row stores its bean as the tag of both the row view and its add button. The adapter itself
 * listens for clicks on both, so onClick reads the bean back from the clicked view and routes it
 * to addClickListener or itemClickListener. onCreateViewHolder and onBindViewHolder only delegate
 * to createRecommendHolder and bindRecommendHolder.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.RecommendBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<RecommendBean.WareInfosBean> items;
    /**
     * Either listener may be null, and clicks of that kind are then dropped.
     */
    private RecommendAdapter.OnItemClickListener itemClickListener = null;
    private RecommendAdapter.OnAddClickListener addClickListener;

    public RecommendAdapter(BaseActivity activity, List<RecommendBean.WareInfosBean> items) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(RecommendAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view id tells the add button apart from the row itself, since both share this
        // listener.
        if (R.id.iv_item_recommend_add == v.getId()) {
            if (addClickListener != null) {
                addClickListener.onAddClick((RecommendBean.WareInfosBean) v.getTag());
            }
        } else {
            if (itemClickListener != null) {
                RecommendBean.WareInfosBean item = (RecommendBean.WareInfosBean) v.getTag();
                // Item clicks pass the bean's skuId along with the bean taken from the row's tag.
                itemClickListener.onItemClick(v, item.getSkuId(), item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Click listeners are attached once here because RecyclerView reuses holders; binding only
     * updates the tags they read.
     */
    public RecommendAdapter.RecommendHolder createRecommendHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend, parent, false);
        RecommendAdapter.RecommendHolder holder = new RecommendAdapter.RecommendHolder(view);
        holder.image = view.findViewById(R.id.iv_item_recommend);
        holder.divider = view.findViewById(R.id.view_line);
        holder.addButton = view.findViewById(R.id.iv_item_recommend_add);
        holder.nameText = view.findViewById(R.id.tv_item_recommend_name);
        holder. priceText = view.findViewById(R.id.tv_product_detail_jd_price);
        holder.unitText = view.findViewById(R.id.tv_product_detail_sale_unit);
        holder.noStockLayout = view.findViewById(R.id.iv_goods_nostock);
        holder.offlineText = view.findViewById(R.id.outonline_icon);

        holder.addButton.setOnClickListener(this);
        view.setOnClickListener(this);
        return holder;
    }

    public void setOnAddClickListener(RecommendAdapter.OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    public void bindRecommendHolder(RecommendAdapter.RecommendHolder holder, int position) {
        RecommendBean.WareInfosBean item = items.get(position);
        // A null bean skips binding entirely, so the reused row keeps whatever it last showed.
        if (item != null) {
            // The last item hides its divider line.
            if (position == items.size() - 1) {
                holder. divider.setVisibility(View.GONE);
            } else {
                holder. divider.setVisibility(View.VISIBLE);
            }
            // Placeholder and error images are both given as 0.
            ImageLoader.loadImageWithPlaceholder(activity,holder.image,items.get(position).getImgUrl(),0,0);
            if (!StringUtils.isNullOrEmpty(item.getSkuName())) {
                holder. nameText.setText(item.getSkuName());
            }else
                holder. nameText.setText("");
            // The name is limited to one line and cut with an ellipsis at the end.
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
            holder.nameText.setMaxLines(1);
            PriceTextUtils.setPriceText(holder.priceText, item.getJdPrice(), false);
            if (!StringUtils.isNullOrEmpty(item.getBuyUnit()))
                holder.unitText.setText(item.getBuyUnit());
            else
                holder.unitText.setText("");

            // These tags are what onClick reads, so they must be refreshed on every bind.
            holder.addButton.setTag(item);
            holder.itemView.setTag(items.get(position));
            // Stock and offline markers and the add button's enabled state all come from the item
            // status through WareInfoViewHolderUtils; no view is passed as the third argument.
            WareInfoViewHolderUtils.bindStateViews(holder.noStockLayout, holder.offlineText, null, item.getStatus());
            WareInfoViewHolderUtils.setButtonEnabled(holder.addButton, item.getStatus());
        }
    }

    public static class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View divider;
        ImageView addButton;
        TextView nameText, priceText,unitText;
        RelativeLayout noStockLayout;
        TextView offlineText;

        public RecommendHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendHolder((RecommendAdapter.RecommendHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String skuId, RecommendBean.WareInfosBean productTag);
    }

    public interface OnAddClickListener {
        void onAddClick(RecommendBean.WareInfosBean productTag);
    }

}
