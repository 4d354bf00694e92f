/*
 * Renders one product cell of a theme floor's vertical list from the first item of the bound
 * floor. The constructor stores the flag and calls initView. initView's findViews caches the
 * views, sizes the product image, out-of-stock overlay and flag badge from the screen width, and
 * sends item layout taps to onClick. bindData then fills name, price, unit, promotion tags, stock
 * state and flag image and installs the add button listener. A tap on the cell opens the product
 * detail using the bean and class tag kept as tags on the item layout.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.adapter.CartHelper;
import com.taldelor.sevenfresh.adapter.ClickCounter;
import com.taldelor.sevenfresh.adapter.WareInfoViewHolderUtils;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.PromotionTagHelper;
import com.taldelor.sevenfresh.util.StringUtils;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;

public class VerticalProductItemView extends BaseFloorView implements View.OnClickListener {

    private View rootView;
    ImageView productImage;
    ImageView flagImage;
    ImageView addButton;
    TextView nameText;
    TextView priceText;
    TextView unitText;
    LinearLayout salesLayout;
    private boolean flag = false;
    RelativeLayout itemLayout;
    RelativeLayout noStockLayout;
    TextView outOnlineText;

    public VerticalProductItemView(Context context, boolean flag) {
        super(context);
        this.flag = flag;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_theme_item_floor_view, null, false);
        findViews();
        addView(rootView);
    }

    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean data) {
        super.bindData(data);
        setVerticalLayout(data);
    }

    private void setVerticalLayout(final BaseEntityFloorItem.FloorsBean floorData) {
        // Only the first item is used, so the floor must hold at least one; a null first entry
        // leaves the views untouched.
        final BaseEntityFloorItem.FloorsBean.ItemsBean bean = floorData.getItems().get(0);
        if (bean != null) {
            ImageLoader.loadImageWithPlaceholder(getContext(), productImage, bean.getImgUrl(), 0, 0);
            if (!StringUtils.isNullOrEmpty(bean.getSkuName())) {
                nameText.setText(bean.getSkuName());
            } else {
                nameText.setText("");
            }

            PriceTextUtils.setSpannablePrice(getContext(), priceText, bean.getJdPrice(), false, 11);

            if (!StringUtils.isNullOrEmpty(bean.getBuyUnit())) {
                unitText.setText(bean.getBuyUnit());
            } else {
                unitText.setText("");
            }

            // The bean is kept as the button's tag as well as being captured by the listener
            // below.
            addButton.setTag(bean);
            // A fresh listener on each bind keeps it tied to the current bean. Tracking, tagged
            // with the class tag plus "-1", fires before the status check.
            addButton.setOnClickListener(new ClickCounter(getActivity(), bean) {
                @Override
                public void onClick(View v) {
                    final BaseEntityFloorItem.FloorsBean.ItemsBean item = bean;
                    if (item != null && VerticalProductItemView.this.getActivity() != null) {
                        AnalyticsTracker.trackEvent(item.getClsTag() + "-1", "", item.getSkuId(), new HashMap<String, String>());
                        // Status 1 or 5 opens the product detail. Any other status adds to the
                        // cart, and the ClickCounter base handler runs first only when isPop() is
                        // false.
                        if (item.getStatus() == 1 || item.getStatus() == 5) {
                            ProductDetailActivity.startDetail(VerticalProductItemView.this.getActivity(), item.getSkuId(), item);
                        } else {
                            if (!item.isPop()) {
                                super.onClick(v);
                            }
                            CartHelper.addToCartWithFallbackView(VerticalProductItemView.this.getActivity(), (ProductDetailBean.WareInfoBean) item, productImage,null);
                        }
                    }
                }
            });

            // Tags go on itemLayout, the view whose clicks reach onClick, so onClick reads back
            // this same bean and class tag.
            itemLayout.setTag(bean);
            itemLayout.setTag(R.id.home_main_stag, bean.getClsTag());
            PromotionTagHelper.addPromotionTags(getContext(), salesLayout, bean);

            WareInfoViewHolderUtils.bindStateViews(noStockLayout, outOnlineText, null, bean.getStatus());
            WareInfoViewHolderUtils.setButtonEnabled(addButton, bean.getStatus());

            // A buy button type of 1 hides the add button; any other value shows it again on a
            // reused cell.
            if(bean.getBuyButtonType() == 1){
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }

            // Without a flag url the badge is hidden, so a recycled cell loses the previous item's
            // flag.
            if (!StringUtils.isNullOrEmpty(bean.getFlagImage())) {
                flagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(getContext(), flagImage, bean.getFlagImage(), 0, 0);
            } else {
                flagImage.setVisibility(View.GONE);
            }
        }
    }

    private void findViews() {
        productImage = (ImageView) rootView.findViewById(R.id.iv_item_recommend);
        flagImage = (ImageView) rootView.findViewById(R.id.iv_item_recommend_left_top);
        addButton = (ImageView) rootView.findViewById(R.id.iv_item_recommend_add);
        nameText = (TextView) rootView.findViewById(R.id.tv_item_recommend_name);
        priceText = (TextView) rootView.findViewById(R.id.tv_product_detail_jd_price);
        unitText = (TextView) rootView.findViewById(R.id.tv_product_detail_sale_unit);
        salesLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_quick_main_theme);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_theme_vertical_item_view);
        noStockLayout = (RelativeLayout) rootView.findViewById(R.id.iv_goods_nostock);
        outOnlineText = (TextView) rootView.findViewById(R.id.outonline_icon);

        int screenWidth = DeviceUtils.getScreenSize(getContext())[0];
        // The image side is a third of the screen minus 25 dp. On a 1080 px screen where 25 dp
        // comes to 75 px, 360 - 75 = 285 px; it is used for both sides, so the image is square.
        int productImageWidth = screenWidth / 3 - DeviceUtils.dpToPx(getContext(), 25.0F);//左图的宽
        int ductImageMarginTop = DeviceUtils.dpToPx(getContext(),10.0F);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(productImageWidth, productImageWidth);
        layoutParams.topMargin = ductImageMarginTop;
        productImage.setLayoutParams(layoutParams);

        //设置缺货layout宽高
        noStockLayout.getLayoutParams().height = productImageWidth;
        // The overlay's existing params are changed in place to the image's side, not replaced, so
        // its other layout settings stay as inflated.
        noStockLayout.getLayoutParams().width = productImageWidth;

        // The badge has a fixed 49 by 15 dp size and the same top margin as the image, so it sits
        // on the image's top edge.
        int flagWidth = DeviceUtils.dpToPx(getContext(),49.0F);
        int flagHeight = DeviceUtils.dpToPx(getContext(),15.0F);
        RelativeLayout.LayoutParams flagImageLayoutParams = new RelativeLayout.LayoutParams(flagWidth,flagHeight);
        flagImageLayoutParams.topMargin = ductImageMarginTop;
        flagImage.setLayoutParams(flagImageLayoutParams);

        itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only the vertical item layout id is handled. A missing bean or empty SKU id makes the
        // tap do nothing, and fast repeat taps are dropped.
        switch (view.getId()) {
            case R.id.rl_theme_vertical_item_view:  //主题楼层竖排条目跳转详情
                final ProductDetailBean.WareInfoBean wareInfoBean = (ProductDetailBean.WareInfoBean) view.getTag();
                if(wareInfoBean != null && !StringUtils.isNullOrEmpty(wareInfoBean.getSkuId())){
                    if(!FastClickUtil.isFastClick()){
                        ProductDetailActivity.startDetailFromActivity(getActivity(), wareInfoBean.getSkuId(), (String) view.getTag(R.id.home_main_stag), wareInfoBean);
                    }
                }
                break;
            default:
                break;
        }
    }
}
