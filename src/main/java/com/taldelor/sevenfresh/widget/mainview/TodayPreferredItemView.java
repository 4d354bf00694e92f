/*
 * Renders one product card of a "today preferred" floor from the first item of the bound floor.
 * findViews runs once from the constructor: it caches the views, sizes the product image and
 * out-of-stock overlay from the screen width, and sends item layout taps to onClick. bindData then
 * fills name, ad text, price, unit, promotion tags, stock state and flag image, and installs the
 * add button listener. That listener opens the product detail or adds to the cart depending on
 * item status, while onClick opens the detail from the bean and class tag kept as view tags.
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

public class TodayPreferredItemView extends BaseFloorView implements View.OnClickListener {

    private View rootView;
    ImageView productImage;
    ImageView flagImage;
    View dividerView;
    ImageView addButton;
    TextView nameText;
    TextView priceText;
    TextView unitText;
    TextView adsText;
    LinearLayout salesLayout;
    private RelativeLayout itemLayout;
    RelativeLayout noStockLayout;
    TextView outOnlineText;

    public TodayPreferredItemView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.today_perferr_floor_item, null, false);
        findViews();

        addView(rootView);
    }

    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean data) {
        super.bindData(data);
        // Only the first item is shown, so the floor must carry at least one item; a null first
        // entry leaves every view as it was.
        final BaseEntityFloorItem.FloorsBean.ItemsBean bean = data.getItems().get(0);
        if (bean != null) {
            ImageLoader.loadImageWithPlaceholder(getContext(), productImage, bean.getImgUrl(), R.drawable.bg_settlement_img,R.drawable.bg_settlement_img);
            if (!StringUtils.isNullOrEmpty(bean.getSkuName())) {
                nameText.setText(bean.getSkuName());
            } else {
                nameText.setText("");
            }

            if (!StringUtils.isNullOrEmpty(bean.getAdvertisement())) {
                adsText.setText(bean.getAdvertisement());
            } else {
                adsText.setText("");
            }

            PriceTextUtils.setSpannablePrice(getContext(), priceText, bean.getJdPrice(), false, 11);

            if (!StringUtils.isNullOrEmpty(bean.getBuyUnit())) {
                unitText.setText(bean.getBuyUnit());
            } else {
                unitText.setText("");
            }

            // A new listener is built on each bind so it always acts on the current bean. The
            // tracking event, tagged with the item's class tag plus "-1", fires before either
            // branch.
            addButton.setOnClickListener(new ClickCounter(getActivity(), bean) {
                @Override
                public void onClick(View v) {
                    BaseEntityFloorItem.FloorsBean.ItemsBean item = bean;
                    if (item != null && TodayPreferredItemView.this.getActivity() != null) {
                        AnalyticsTracker.trackEvent(item.getClsTag() + "-1", "", item.getSkuId(), new HashMap<String, String>());
                        // Status 1 or 5 opens the product detail instead of adding to the cart.
                        // Any other status adds to the cart, and the ClickCounter base handler
                        // runs first only when isPop() is false.
                        if (item.getStatus() == 1 || item.getStatus() == 5) {
                            ProductDetailActivity.startDetail(TodayPreferredItemView.this.getActivity(), item.getSkuId(), item);
                        } else {
                            if (!item.isPop()) {
                                super.onClick(v);
                            }
                            CartHelper.addToCartWithFallbackView(TodayPreferredItemView.this.getActivity(), (ProductDetailBean.WareInfoBean) item, productImage,null);
                        }
                    }
                }
            });
            // The bean and its class tag are stored as tags so a click handler can read them back
            // later.
            rootView.setTag(bean);
            rootView.setTag(R.id.home_main_stag, bean.getClsTag());
            PromotionTagHelper.addPromotionTags(getContext(), salesLayout, bean);

            // The stock overlay, the off-line label and whether the add button is enabled all
            // follow the item status.
            WareInfoViewHolderUtils.bindStateViews(noStockLayout, outOnlineText, null, bean.getStatus());
            WareInfoViewHolderUtils.setButtonEnabled(addButton, bean.getStatus());

            // A buy button type of 1 hides the add button and any other value shows it, so a
            // reused view is reset either way.
            if(bean.getBuyButtonType() == 1){
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }

            // The badge is hidden when no flag url is given, so a previous item's flag does not
            // linger.
            if (!StringUtils.isNullOrEmpty(bean.getFlagImage())) {
                flagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(getContext(), flagImage, bean.getFlagImage(), 0, 0);
            } else {
                flagImage.setVisibility(View.GONE);
            }
        }
    }

    private void findViews() {
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_today_item);
        productImage = (ImageView) rootView.findViewById(R.id.iv_item_recommend);
        flagImage = (ImageView) rootView.findViewById(R.id.iv_item_recommend_left_top);
        addButton = (ImageView) rootView.findViewById(R.id.iv_item_recommend_add);
        nameText = (TextView) rootView.findViewById(R.id.tv_item_recommend_name);
        priceText = (TextView) rootView.findViewById(R.id.tv_product_detail_jd_price);
        unitText = (TextView) rootView.findViewById(R.id.tv_product_detail_sale_unit);
        adsText = (TextView) rootView.findViewById(R.id.tv_item_recommend_name_ads);
        salesLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_quick_main_theme);
        dividerView = rootView.findViewById(R.id.view_divider_today_perferr);
        noStockLayout = (RelativeLayout) rootView.findViewById(R.id.iv_goods_nostock);
        outOnlineText = (TextView) rootView.findViewById(R.id.outonline_icon);
        // replaced by the cart listener set in bind
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseEntityFloorItem.FloorsBean.ItemsBean tag = (BaseEntityFloorItem.FloorsBean.ItemsBean) v.getTag();
            }
        });
        // Scales 130 units of a 375-wide design to the screen. On a 1080 px screen, 1080 * 130 /
        // 375 = 374 px after integer division; multiplying first keeps the early division from
        // losing precision.
        int productWidth = DeviceUtils.getScreenSize(getContext())[0] * 130 / 375;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(productWidth, productWidth);
        productImage.setLayoutParams(layoutParams);
        // One square params object serves both the image and the overlay, so the overlay covers
        // exactly the image area.
        noStockLayout.setLayoutParams(layoutParams);
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only the item layout id is handled. Its tag must hold the bean as a WareInfoBean, and a
        // missing bean or empty SKU id makes the tap do nothing.
        switch (view.getId()) {
            case R.id.rl_today_item:
                final ProductDetailBean.WareInfoBean wareInfoBean = (ProductDetailBean.WareInfoBean) view.getTag();
                if(wareInfoBean != null && !StringUtils.isNullOrEmpty(wareInfoBean.getSkuId())){
                    if(!FastClickUtil.isFastClick()){
                        // Repeated fast taps are dropped; the class tag stored under
                        // home_main_stag is passed along with the SKU and bean.
                        ProductDetailActivity.startDetailFromActivity(getActivity(), wareInfoBean.getSkuId(), (String) view.getTag(R.id.home_main_stag), wareInfoBean);
                    }
                }
                break;
            default:
                break;
        }
    }
}
