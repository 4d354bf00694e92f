/*
 * Binds product entries to list rows showing prices, promotion labels, stock state and an
 * add-to-cart button, using one of two row layouts chosen by listType. A tap on the button either
 * hands a pop item to the caller's Handler as message 11 or sends an add-to-cart request through
 * CartApi. On a successful response, an image flies from the row toward the host activity's cart,
 * and the host's badge view is set to the cart total from the response. Button labels default to
 * empty strings and only change through setButtonStyle; rows bound earlier keep their old style
 * until they are bound again.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.callback.Trigger;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.util.CartFlyAnimation;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.widget.CustomTextViewNoEnterFirst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsListAdapter extends AnimatedListAdapter {

    private List<ProductDetailBean.WareInfoBean> wareList;
    private LayoutInflater inflater;
    private Handler handler;
    private int listType = 0;// 1 使用分类列表样式，其他使用秒杀样式
    /**
     * Background and text colors for the add-to-cart button, replaced by setButtonStyle;
     * addCartBgRes is applied in both the enabled and the disabled branch of getItemView.
     */
    private int addCartBgRes = R.drawable.bg_add_shop_car_selector;
    private int addCartTextColorRes = R.color.color_252525;
    private int disabledTextColorRes = R.color.color_252525;
    /**
     * Button labels for items that can and cannot be added; both stay empty until setButtonStyle
     * sets them.
     */
    private String addCartText = "";
    private String disabledText = "";
    /**
     * Host must be a BaseActivity: the constructor casts to it, and postTask, getShopCartLayout
     * and goodsNumView are used from it.
     */
    private BaseActivity host;
    /**
     * Pixel value converted from 5dp in the constructor, used as the right margin after each
     * promotion label.
     */
    private int promoMargin = 0;
    private int imageSize = 0;
    /**
     * 是否显示加购按钮
     */
    private boolean showBuyButton = false;

    /**
     * A null list is replaced by a new empty list, so getCount and getItem never see null. A
     * non-null list is kept by reference, so later changes to it are read by the next binding.
     */
    public GoodsListAdapter(Activity host, Handler handler, List<ProductDetailBean.WareInfoBean> wareInfoList, int listType, boolean isShow) {
        super();
        if (wareInfoList == null) {
            this.wareList = new ArrayList<>();
        } else {
            this.wareList = wareInfoList;
        }
        this.inflater = LayoutInflater.from(host);
        this.host = (BaseActivity) host;
        this.handler = handler;
        this.listType = listType;
        imageSize = DeviceUtils.dpToPx(host, 75);
        promoMargin = DeviceUtils.dpToPx(host, 5);
        showBuyButton = isShow;
    }

    @Override
    public int getCount() {
        return wareList.size();
    }

    @Override
    public Object getItem(int position) {
        return wareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // The layout is chosen only when a row view is first created; a recycled view already has
        // the layout for this adapter's fixed listType.
        if (convertView == null) {
            if (listType == 1) {
                convertView = inflater.inflate(R.layout.item_list_goods_cat, null);
            } else {
                convertView = inflater.inflate(R.layout.item_list_seckill, null);
            }

            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        final ProductDetailBean.WareInfoBean ware = wareList.get(position);
        // The market price is shown struck through; INVISIBLE rather than GONE keeps its space in
        // the row.
        if (ware.getMarketPrice() != null) {
            PriceTextUtils.setSmallYenPrice(holder.originalPriceText, ware.getMarketPrice());
            holder.originalPriceText.setVisibility(View.VISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.INVISIBLE);

        }
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中横线
        holder.originalPriceText.getPaint().setAntiAlias(true);
        String oldPrice = ware.getJdPrice();
        // jdPrice appears twice: struck through here in oldPriceText, and plain in priceText
        // below. This one is hidden when the value is null or empty, while priceText is hidden
        // only when it is null.
        if (!TextUtils.isEmpty(oldPrice)) {
            holder.oldPriceText.setVisibility(View.VISIBLE);
            PriceTextUtils.setSmallYenPrice(holder.oldPriceText, oldPrice);

            holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPriceText.getPaint().setAntiAlias(true);
        } else {
            holder.oldPriceText.setVisibility(View.GONE);
        }
        List<ProductDetailBean.WareInfoBean.PromotionTypesBean> promoTypeList = ware.getPromotionTypes();
        // Labels are rebuilt on every bind. removeAllViews clears labels left by a recycled row,
        // then one green 11dp TextView is added per promotion with a non-null name, and all labels
        // share one LayoutParams with a right margin. A null list hides the strip but keeps its
        // space; an empty list leaves the strip visible and empty.
        if (promoTypeList != null) {//活动标签
            holder.promoLayout.setVisibility(View.VISIBLE);
            holder.promoLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, promoMargin, 0);
            for (ProductDetailBean.WareInfoBean.PromotionTypesBean promontionBean : promoTypeList) {
                if (promontionBean.getPromotionName() != null) {
                    TextView textView = new TextView(host);
                    textView.setIncludeFontPadding(false);
                    textView.setBackgroundResource(R.drawable.round_rect_promotion_bg);
                    textView.setText(promontionBean.getPromotionName());
                    textView.setTextColor(Color.parseColor("#00B50F"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView.setLayoutParams(params);
                    holder.promoLayout.addView(textView);
                }
            }
        } else {
            holder.promoLayout.setVisibility(View.INVISIBLE);
        }

        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中横线
        holder.originalPriceText.getPaint().setAntiAlias(true);
        holder.goodsName.setText(ware.getSkuName());
        final String price = ware.getJdPrice();
        if (price != null) {
            PriceTextUtils.setSmallYenPrice(holder.priceText, price);
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setVisibility(View.INVISIBLE);
        }
        holder.priceText.setIncludeFontPadding(false);
        // The host class is compared by simple name. Since the host is fixed for the adapter,
        // every row on that screen gets the larger 15dp name and 17dp price.
        if (host.getClass().getSimpleName().equals("NewGoodsActivity")) {
            holder.goodsName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        holder.unitText.setText(ware.getBuyUnit());
        ImageLoader.loadImageSimple(host, holder.goodsIcon, ware.getImgUrl());
        // isAddCart sets the enabled state and label; the status checks below may then override
        // the button's visibility, label and color.
        if (ware.isAddCart()) {
            holder.addToCartText.setBackgroundResource(addCartBgRes);
            holder.addToCartText.setText(addCartText);
            holder.addToCartText.setTextColor(host.getResources().getColor(addCartTextColorRes));
            holder.addCartLayout.setEnabled(true);
            holder.addToCartText.setEnabled(true);
        } else {
            holder.addToCartText.setBackgroundResource(addCartBgRes);
            holder.addToCartText.setEnabled(false);
            holder.addToCartText.setText(disabledText);
            holder.addToCartText.setTextColor(host.getResources().getColor(disabledTextColorRes));
            holder.addCartLayout.setEnabled(false);
        }

        holder.goodsName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.fresh_back_to_shopping_cart_text));
        holder.priceText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.tv_price_color));
        // Reset before the status branches so a recycled row does not keep the sold-out label or
        // stock overlay from its previous item.
        holder.yudingText.setVisibility(View.GONE);
        holder.noStockLayout.setVisibility(View.GONE);
        // Status 3 keeps the row normal but shows 已抢完, with the button labeled 购买 in the disabled
        // color. Statuses 5 and 1 cover the image with a white-text overlay and always hide the
        // button. Any other status shows the button only when showBuyButton is set.
        if (ware.getStatus() == 3) {//已抢完
            holder.noStockLayout.setVisibility(View.GONE);
            holder.yudingText.setVisibility(View.VISIBLE);
            holder.outOfStockIcon.setVisibility(View.GONE);
            holder.yudingText.setText("已抢完");
            holder.addToCartText.setVisibility(View.VISIBLE);
            holder.addToCartText.setTextColor(host.getResources().getColor(disabledTextColorRes));
            holder.addToCartText.setText("购买");
            if (showBuyButton) {
                holder.addToCartText.setVisibility(View.VISIBLE);
            } else {
                holder.addToCartText.setVisibility(View.GONE);
            }
        } else if (ware.getStatus() == 5) {//已售完
            holder.noStockLayout.setVisibility(View.VISIBLE);
            holder.outOfStockIcon.setVisibility(View.VISIBLE);
            holder.outOfStockIcon.setText(XstoreApp.getInstance().getResources().getText(R.string.out_of_stock));
            holder.outOfStockIcon.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.white));
            holder.outOfStockIcon.setBackgroundResource(R.drawable.out_stock_round_bg);
            holder.addToCartText.setVisibility(View.GONE);
        } else if (ware.getStatus() == 1) {
            holder.noStockLayout.setVisibility(View.VISIBLE);
            holder.outOfStockIcon.setText("下架");
            holder.outOfStockIcon.setVisibility(View.VISIBLE);
            holder.outOfStockIcon.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.white));
            holder.outOfStockIcon.setBackgroundResource(R.drawable.sold_out_round_bg);
            holder.addToCartText.setVisibility(View.GONE);
        } else {
            if (showBuyButton) {
                holder.addToCartText.setVisibility(View.VISIBLE);
            } else {
                holder.addToCartText.setVisibility(View.GONE);
            }
            holder.noStockLayout.setVisibility(View.GONE);
            holder.outOfStockIcon.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so it captures this row's ware, and FastClickUtil
        // drops rapid repeat taps. Pop items go to the caller's Handler as what 11 with the ware
        // in obj. Other items are added to the cart directly, with the product image as the
        // animation's start.
        holder.addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick())
                    return;
                if (ware.isPop()) {
                    Message msg = handler.obtainMessage();
                    msg.obj = ware;
                    msg.what = 11;
                    handler.sendMessage(msg);
                } else {
                    addToCart(ware, holder.goodsIcon);//加入购物车
                }
            }
        });
        // Only the last row hides its bottom divider; INVISIBLE keeps that row the same height as
        // the others.
        if (wareList.size() == position + 1) {
            holder.dividingLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividingLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 对应个体生成列表需要设置加入购物车的样式icon和文案
     */
    public void setButtonStyle(int addCartBg, int addCartTextColorRes, String addCartText, int disableBg, int disColorRes, String disabledText) {
        // Only rows bound afterwards pick up the new style, since nothing here triggers a rebind.
        this.addCartBgRes = addCartBg;
        this.addCartTextColorRes = addCartTextColorRes;
        this.addCartText = addCartText;
        this.disabledTextColorRes = disColorRes;
        this.disabledText = disabledText;
    }

    /**
     * 加入购物车
     */
    private void addToCart(final ProductDetailBean.WareInfoBean wareInfosBean, final View view) {

        // Builds a one-item request holding skuId, a buy quantity equal to the item's starting
        // purchase unit count, and the service tag; the numbers are sent as strings.
        List<CartBean.WareInfosBean> wareInfos = new ArrayList<>();
        if (wareInfosBean != null) {
            final CartBean.WareInfosBean infosBean = new CartBean.WareInfosBean();
            infosBean.setSkuId(wareInfosBean.getSkuId());
            infosBean.setBuyNum(wareInfosBean.getStartBuyUnitNum() + "");
            infosBean.setServiceTag(wareInfosBean.getServiceTagId() + "");
            wareInfos.add(infosBean);
            //商品列表增加购物车
            CartApi.addWaresToCart(host,
                    new CartBadgeUpdater(null) {
                        @Override
                        protected void refreshCount() {

                        }

                        @Override
                        protected void handleError(HttpError error) {
                            HudToast.showToast("添加失败");
                        }

                        @Override
                        public void handleResponse(final HttpResult response) {
                            try {
                                JSONObject object = response.getJson();
                                // Missing data skips all UI updates. A missing success counts as
                                // false. A missing allCartWaresNumber becomes 0, which flyToCart
                                // treats as an empty cart, hiding the badge.
                                JSONObject dataJsonObj = object.isNull("data") ? null : object.getJSONObject("data");
                                if (dataJsonObj != null) {
                                    final boolean success = !dataJsonObj.isNull("success") && dataJsonObj.getBoolean("success");
                                    final int count = dataJsonObj.isNull("allCartWaresNumber") ? 0 : dataJsonObj.getInt("allCartWaresNumber");
                                    if (host != null) {

                                        // The animation and badge change run through
                                        // host.postTask, and only when the response reports
                                        // success.
                                        host.postTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    flyToCart(wareInfosBean, view, count);
                                                }
                                            }
                                        });

                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, CartParams.getStoreId(), wareInfos, 1, false, false);
        }

    }

    /**
     * Starts the flight 45dp right of and below the given view's top-left corner in window
     * coordinates and flies a round_buy_layout image to the host's cart layout. When the
     * animation's trigger runs, it sets the host's badge from count.
     */
    public void flyToCart(ProductDetailBean.WareInfoBean wareInfo, View view, final int count) {
        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);//获取点在当前窗口内的绝对坐标
        startLocation[0] += DeviceUtils.dpToPx(XstoreApp.getInstance(), 45);
        startLocation[1] += DeviceUtils.dpToPx(XstoreApp.getInstance(), 45);
        LayoutInflater inflater = LayoutInflater.from(host);
        ImageView goods = (ImageView) inflater.inflate(R.layout.round_buy_layout, null);

        CartFlyAnimation.flyToCart(host, goods, host.getShopCartLayout(), startLocation, new Trigger() {
            @Override
            public void run() {
                if (host != null && host.goodsNumView != null) {
                    ViewGroup.LayoutParams goodsNumParams = host.goodsNumView.getLayoutParams();
                    // Badge sizing: 1 to 9 uses a 15x15dp round background, 10 to 99 a 23x15dp
                    // rounded rectangle, and above 99 shows 99+ in the wide shape; 0 or less hides
                    // the badge. For example, count 12 shows "12" at 23x15dp.
                    if (count > 0 && count <= 99) {
                        host.goodsNumView.setVisibility(View.VISIBLE);
                        host.goodsNumView.setText(count + "");
                        if (count > 9) {
                            host.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                            goodsNumParams.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                            goodsNumParams.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
                        } else {
                            host.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
                            goodsNumParams.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                            goodsNumParams.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                        }
                    } else if (count > 99) {
                        host.goodsNumView.setVisibility(View.VISIBLE);
                        host.goodsNumView.setText("99+");
                        host.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                        goodsNumParams.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                        goodsNumParams.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
                    } else {
                        host.goodsNumView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 商品列表控件持有类
     */
    private class GoodsViewHolder {
        View dividingLine;//底端分割线
        CustomTextViewNoEnterFirst goodsName;
        ImageView goodsIcon;
        TextView priceText;
        TextView unitText;
        TextView originalPriceText;
        TextView oldPriceText;
        LinearLayout promoLayout;//促销
        TextView addToCartText;
        LinearLayout addCartLayout;
        TextView qigouText;
        TextView beishuText;
        TextView yudingText;
        RelativeLayout noStockLayout;
        TextView outOfStockIcon;
        LinearLayout tagLayout;

        /**
         * Shared by both row layouts, so the ids bound in getItemView must exist in each;
         * findViewById returns null for a missing id.
         */
        GoodsViewHolder(View parent) {
            dividingLine = parent.findViewById(R.id.goodslist_dividing_line);
            tagLayout = (LinearLayout) parent.findViewById(R.id.layoutBiao);
            addCartLayout = (LinearLayout) parent.findViewById(R.id.add_cart_layout);
            promoLayout = (LinearLayout) parent.findViewById(R.id.promolayout);
            goodsIcon = (ImageView) parent.findViewById(R.id.iv_goods_icon);
            goodsName = (CustomTextViewNoEnterFirst) parent.findViewById(R.id.tv_goods_name);
            priceText = (TextView) parent.findViewById(R.id.price);
            unitText = (TextView) parent.findViewById(R.id.unit);
            originalPriceText = (TextView) parent.findViewById(R.id.price_yuanjia);
            noStockLayout = (RelativeLayout) parent.findViewById(R.id.iv_goods_nostock);
            oldPriceText = (TextView) parent.findViewById(R.id.old_goods_price);
            addToCartText = (TextView) parent.findViewById(R.id.im_add_to_shoppingcart);
            qigouText = (TextView) parent.findViewById(R.id.tvQigou);
            beishuText = (TextView) parent.findViewById(R.id.tvBeishu);
            yudingText = (TextView) parent.findViewById(R.id.tv_goods_yuding);
            outOfStockIcon = (TextView) parent.findViewById(R.id.outonline_icon);
        }
    }
}
