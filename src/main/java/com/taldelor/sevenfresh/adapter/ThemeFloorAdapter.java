/*
 * Shows the product items of one floor as RecyclerView cells through the createDataViewHolder,
 * bindDataViewHolder and getDataCount hooks of HeaderFooterAdapter. setFloorItems replaces the
 * list and refreshes all cells. Tapping a cell reports the item and its clsTag to the registered
 * OnRecommendClickListener. Tapping the add button logs an analytics event, then opens the product
 * detail page or adds the item to the cart, depending on the item's status. Both paths read the
 * item at click time, from view tags or from floorItems.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.PromotionTagHelper;
import com.taldelor.sevenfresh.util.StringUtils;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

public class ThemeFloorAdapter extends HeaderFooterAdapter implements View.OnClickListener {

    private LayoutInflater inflater;

    private BaseActivity host;
    /**
     * Held by reference. It is null until setFloorItems is called, and getDataCount treats null as
     * no items.
     */
    private List<BaseEntityFloorItem.FloorsBean.ItemsBean> floorItems;
    private OnRecommendClickListener itemClickListener = null;

    public ThemeFloorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.host = (BaseActivity) context;
    }


    public void setFloorItems(List<BaseEntityFloorItem.FloorsBean.ItemsBean> mList) {
        this.floorItems = mList;
        notifyDataSetChanged();
    }

    /**
     * Holds a single listener: a later call replaces it, and null turns off cell-level clicks.
     */
    public void setOnRecommendClickListener(OnRecommendClickListener ll) {
        this.itemClickListener = ll;

    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_item_recommend_add != v.getId() &&
                this.itemClickListener != null) {
            ProductDetailBean.WareInfoBean info = (ProductDetailBean.WareInfoBean) v.getTag();
            if (info != null && !StringUtils.isNullOrEmpty(info.getSkuId())) {
                this.itemClickListener.onRecommendAddClick(v, info.getSkuId(), (String) v.getTag(R.id.home_main_stag), info);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup p, int type) {
        Logger.log("onCreateItemViewHolder", "inflag");
        View view = inflater.inflate(R.layout.new_theme_floor_item, p, false);

        FloorViewHolder mFloorViewHolder = new FloorViewHolder(view);


        mFloorViewHolder.productImage = (ImageView) view.findViewById(R.id.iv_item_recommend);
        mFloorViewHolder.flagImage = (ImageView) view.findViewById(R.id.iv_item_recommend_left_top);
        mFloorViewHolder.addButton = (ImageView) view.findViewById(R.id.iv_item_recommend_add);
        mFloorViewHolder.nameText = (TextView) view.findViewById(R.id.tv_item_recommend_name);
        mFloorViewHolder.priceText = (TextView) view.findViewById(R.id.tv_product_detail_jd_price);
        mFloorViewHolder.unitText = (TextView) view.findViewById(R.id.tv_product_detail_sale_unit);
        mFloorViewHolder.promoLayout = (LinearLayout) view.findViewById(R.id.ll_sales_quick_main_theme);
        mFloorViewHolder.noStockLayout = (RelativeLayout) view.findViewById(R.id.iv_goods_nostock);
        mFloorViewHolder.outOfStockIcon = (TextView) view.findViewById(R.id.outonline_icon);
        mFloorViewHolder.emptyPromoView = view.findViewById(R.id.view_sales_quick_main_theme_null);
        view.setOnClickListener(this);

        // Cells are sized from screen width. On a 1080px screen where 25dp is 75px, 1080 / 3.3 =
        // 327, minus 75 gives a 252px square image, and the stock overlay gets the same square.
        int[] screenSize = DeviceUtils.getScreenSize(host);
        int imgWidth = (int) (screenSize[0] / 3.3 - DeviceUtils.dpToPx(host, 25));
        int marginTop = DeviceUtils.dpToPx(host, 10);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        lp.topMargin = marginTop;
        mFloorViewHolder.productImage.setLayoutParams(lp);
        mFloorViewHolder.noStockLayout.getLayoutParams().height = imgWidth;
        mFloorViewHolder.noStockLayout.getLayoutParams().width = imgWidth;
        // The corner flag is a fixed 49x15dp and shares the image's 10dp top margin.
        int width = DeviceUtils.dpToPx(host, 49);
        int height = DeviceUtils.dpToPx(host, 15);
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = marginTop;
        mFloorViewHolder.flagImage.setLayoutParams(lp);

        return mFloorViewHolder;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder h, final int position) {
        Logger.log("onCreateItemViewHolder", "onBindItemViewHolder");
        final BaseEntityFloorItem.FloorsBean.ItemsBean info = floorItems.get(position);
        if (info != null) {
            final FloorViewHolder holder = (FloorViewHolder) h;
            // 0 is passed as both the placeholder and the error image for the product and flag
            // images.
            int placehlder = 0;
            ImageLoader.loadImageWithPlaceholder(host, holder.productImage, info.getImgUrl(), placehlder, placehlder);
            // Empty names and units clear the text so a recycled cell does not show its previous
            // item's values.
            if (!StringUtils.isNullOrEmpty(info.getSkuName())) {
                holder.nameText.setText(info.getSkuName());
            } else {
                holder.nameText.setText("");
            }

            PriceTextUtils.setSpannablePrice(host, holder.priceText, info.getJdPrice(), false, 11);

            if (!StringUtils.isNullOrEmpty(info.getBuyUnit())) {
                holder.unitText.setText(info.getBuyUnit());
            } else {
                holder.unitText.setText("");
            }
            holder.addButton.setTag(info);
            // The listener reads floorItems.get(position) when tapped rather than the bound info,
            // so it uses whatever list is current at that moment. Status 1 or 5 opens the detail
            // page instead of adding to the cart. For other statuses, ClickCounter's own onClick
            // runs first, but only for non-pop items; then the cart helper adds the item, using
            // the product image as its view.
            holder.addButton.setOnClickListener(new ClickCounter(host, floorItems.get(position)) {
                @Override
                public void onClick(View v) {
                    BaseEntityFloorItem.FloorsBean.ItemsBean item = floorItems.get(position);
                    if (item == null) {
                        return;
                    }
                    //点商品购买埋点
                    AnalyticsTracker.trackEvent(floorItems.get(position).getClsTag() + "-1", "", floorItems.get(position).getSkuId(), new HashMap<String, String>());

                    if (floorItems.get(position).getStatus() == 1 || floorItems.get(position).getStatus() == 5) {
                        ProductDetailActivity.startDetail(host, floorItems.get(position).getSkuId(), floorItems.get(position));
                    } else {
                        if (!floorItems.get(position).isPop()) {
                            super.onClick(v);
                        }
                        CartHelper.addToCartWithFallbackView(host, floorItems.get(position), holder.productImage, null);
                    }
                }
            });
            // These two tags are what onClick reads back for the cell-level click.
            holder.itemView.setTag(floorItems.get(position));
            holder.itemView.setTag(R.id.home_main_stag, floorItems.get(position).getClsTag());

            PromotionTagHelper.addPromotionTags(host, holder.promoLayout, info);
            // The empty placeholder takes the strip's place only when PromotionTagHelper added no
            // tags.
            if (holder.promoLayout.getChildCount() > 0) {
                holder.emptyPromoView.setVisibility(View.GONE);
            } else {
                holder.emptyPromoView.setVisibility(View.VISIBLE);
            }
            // The stock overlay and the button's enabled state follow status, and buyButtonType 1
            // hides the button entirely.
            WareInfoViewHolderUtils.bindStateViews(holder.noStockLayout, holder.outOfStockIcon, null, info.getStatus());
            WareInfoViewHolderUtils.setButtonEnabled(holder.addButton, info.getStatus());
            if (info.getBuyButtonType() == 1) {
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
            }

            // The corner flag is shown only when its URL is non-empty.
            if (!StringUtils.isNullOrEmpty(info.getFlagImage())) {
                holder.flagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(host, holder.flagImage, info.getFlagImage(), placehlder, placehlder);
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getDataCount() {
        return floorItems == null ? 0 : floorItems.size();
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every data row uses the same view type, 1.
        return 1;
    }

    @Override
    public void onFooterBound() {

    }


    /**
     * Implemented by the screen to handle a cell tap; it receives the tapped view, the sku id, the
     * clsTag and the item.
     */
    public interface OnRecommendClickListener {

        void onRecommendAddClick(View itemView, String skuId, String clsTag, ProductDetailBean.WareInfoBean wareInfo);
    }

    public static class FloorViewHolder extends RecyclerView.ViewHolder {
        ImageView addButton;
        ImageView productImage;
        LinearLayout promoLayout;
        ImageView flagImage;
        TextView nameText;
        TextView priceText;
        TextView unitText;
        RelativeLayout noStockLayout;
        TextView outOfStockIcon;
        View emptyPromoView;//无促销时的占位

        public FloorViewHolder(View view) {
            super(view);
        }

    }
}
