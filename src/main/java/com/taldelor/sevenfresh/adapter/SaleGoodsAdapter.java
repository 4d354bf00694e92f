/*
 * Shows the goods of one order as product thumbnails, each marked with a gift badge when the order
 * item is a gift. onCreateViewHolder inflates the thumbnail and makes the adapter the click
 * handler of every item view. onBindViewHolder loads the image and stores the item's sku id as a
 * Long tag. onClick reads that tag back and passes it, with the view, to the listener set through
 * setOnGoodsClickListener.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.OrderListBean;

import java.util.List;

public class SaleGoodsAdapter extends RecyclerView.Adapter<SaleGoodsAdapter.GoodsViewHolder> implements View.OnClickListener {

    private BaseActivity context;
    private LayoutInflater inflater;

    private List<OrderListBean.PageInfoListBean.PageListBean.OrderItemsBean> orderItems;
    /**
     * Null until setOnGoodsClickListener is called, and clicks are ignored while it is null.
     */
    private OnGoodsClickListener listener = null;

    public SaleGoodsAdapter(BaseActivity context,
                            List<OrderListBean.PageInfoListBean.PageListBean.OrderItemsBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.orderItems = list;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Long set in onBindViewHolder and is unboxed into the listener's long
            // parameter.
            listener.onGoodsClick(v, (Long) v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return orderItems == null ? 0 : orderItems.size();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item its layout params from the
        // RecyclerView and leaves attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.item_mine_gallary_sale_goods, parent, false);
        GoodsViewHolder viewHolder = new GoodsViewHolder(view);
        viewHolder.goodsIcon = (ImageView) view.findViewById(R.id.iv_mine_buy_goods_icon);
        viewHolder.giftIcon = (ImageView) view.findViewById(R.id.iv_gift);
        view.setOnClickListener(this);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        ImageLoader.loadImageWithPlaceholder(context,
                holder.goodsIcon, orderItems.get(position).getImageUrl(), 0,0);
        // Both visibility states are set because holders are recycled, and GONE takes the badge
        // out of the layout.
        if (orderItems.get(position).isIsGift()) {
            holder.giftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.giftIcon.setVisibility(View.GONE);
        }
        // The tag has to be a Long because onClick casts it back to Long before unboxing.
        holder.itemView.setTag(Long.valueOf(orderItems.get(position).getSkuId()));
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsIcon;
        ImageView giftIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnGoodsClickListener {
        /**
         * Receives the clicked item view and the sku id read from its tag.
         */
        void onGoodsClick(View view, long skuId);
    }
}
