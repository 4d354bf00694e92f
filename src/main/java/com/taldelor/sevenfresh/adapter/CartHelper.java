/*
 * Static helpers for adding a product to the cart and animating the result. The two view-based
 * entry points take the tapped view's window position, shift it 45dp on both axes and store it on
 * the ware bean. Products flagged isPop then open a ProductRangeDialog. Other products fly
 * straight to the cart target, which is the tab hint view in MainActivity and the shop-cart layout
 * elsewhere. addToCartRemote sends a one-item add request through CartApi, using either the
 * caller's callback or an inline handler that reads the returned cart count and posts a badge
 * update. updateCartBadge sizes and labels the badge from that count.
 */
package com.taldelor.sevenfresh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.ShoppingCartActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.callback.Trigger;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;
import com.taldelor.sevenfresh.util.CartFlyAnimation;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CartHelper {

    /**
     * Returns silently if the activity, bean or view is null. In ShoppingCartActivity the dialog
     * is built with its third argument set to true and no update listener, and non-pop products
     * get no animation.
     */
    public static void addToCartWithCallback(final BaseActivity activity, ProductDetailBean.WareInfoBean wareInfoBean,
                                             View fallbackView, final ShoppingCartFragment.CartRequestCallback callBack){
        if (activity == null || wareInfoBean == null || fallbackView == null) {
            return;
        }

        // getLocationInWindow writes window coordinates into the array, and both axes are then
        // shifted by 45dp. If 45dp converts to 135px, a view at (100, 300) gives a start point of
        // (235, 435).
        int[] location = new int[2];
        fallbackView.getLocationInWindow(location);
        location[0] += DeviceUtils.dpToPx(XstoreApp.initComponents(), 45.0F);
        location[1] += DeviceUtils.dpToPx(XstoreApp.initComponents(), 45.0F);
        // The start point travels on the bean, and the dialog listener and flyToCart read it back
        // through getLoction.
        wareInfoBean.setLoction(location);

        if (wareInfoBean.isPop()) {
            //需要弹框
            ProductRangeDialog productRangeDialog = null;
            if (!(activity instanceof ShoppingCartActivity)) {
                productRangeDialog = new ProductRangeDialog(activity, wareInfoBean, false, callBack, true);
                productRangeDialog.setOnCartUpdateListener(new ProductRangeDialog.OnCartUpdateListener() {
                    @Override
                    public void onCartUpdated(int goodsNumber, ProductDetailBean.WareInfoBean wareInfo) {
                        // Skips the animation when the dialog reports no ware info or no start
                        // point.
                        if(wareInfo != null && wareInfo.getLoction() != null){
                            ImageView animImage = (ImageView) LayoutInflater.from(XstoreApp.initComponents()).inflate(R.layout.round_buy_layout, null);

                            // Only MainActivity supplies a target here. In any other activity
                            // panelCart is null and the animation is skipped.
                            View panelCart = (activity instanceof MainActivity) ? ((MainActivity)activity).getTabHintView() : null;
                            if(panelCart != null){
                                CartFlyAnimation.flyToCart(activity, animImage, panelCart, wareInfo.getLoction(), new Trigger() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                productRangeDialog = new ProductRangeDialog(activity, wareInfoBean, true, callBack, true);
            }
            productRangeDialog.show();

        } else {
            //不需要弹框，直接播放加车动画
            if (!(activity instanceof ShoppingCartActivity)) {
                flyToCart(activity, wareInfoBean, null);
            }
        }
    }

    /**
     * Works like addToCartWithCallback but has no request callback. The dialog is built without
     * the ShoppingCartActivity distinction, and the target falls back to the shop-cart layout
     * outside MainActivity.
     */
    public static void addToCartWithFallbackView(final BaseActivity activity, ProductDetailBean.WareInfoBean wareInfoBean,
                                                 View fallbackView, View panelCart){
        if (activity == null || wareInfoBean == null || fallbackView == null) {
            return;
        }

        int[] location = new int[2];
        fallbackView.getLocationInWindow(location);
        location[0] += DeviceUtils.dpToPx(XstoreApp.initComponents(), 45.0F);
        location[1] += DeviceUtils.dpToPx(XstoreApp.initComponents(), 45.0F);
        wareInfoBean.setLoction(location);

        if (wareInfoBean.isPop()) {
            //需要弹框
            ProductRangeDialog productRangeDialog = null;
            productRangeDialog = new ProductRangeDialog(activity, wareInfoBean, false);
            productRangeDialog.setOnCartUpdateListener(new ProductRangeDialog.OnCartUpdateListener() {
                @Override
                public void onCartUpdated(final int goodsNumber, ProductDetailBean.WareInfoBean wareInfo) {
                    if(wareInfo.getLoction() != null){
                        ImageView animImage = (ImageView) LayoutInflater.from(XstoreApp.initComponents()).inflate(R.layout.round_buy_layout, null);
                        View newPanelCart = (activity instanceof MainActivity)
                                ? ((MainActivity) activity).getTabHintView() : activity.getShopCartLayout();
                        if(newPanelCart != null){
                            // The Trigger passed here refreshes the goods badge with the
                            // goodsNumber reported by the dialog, and the message badge in
                            // MainActivity.
                            CartFlyAnimation.flyToCart(activity, animImage, newPanelCart, wareInfo.getLoction(), new Trigger() {
                                @Override
                                public void run() {
                                    if (activity.goodsNumView != null) {
                                        activity.updateCartBadge(goodsNumber, activity.goodsNumView);
                                    }
                                    if (activity instanceof MainActivity) {
                                        ((MainActivity) activity).refreshMessageBadge();
                                    }
                                }
                            });
                        }

                    }
                }
            });
            productRangeDialog.show();
        } else {
                // panelCart may be null; flyToCart then picks the default target for the activity.
                flyToCart(activity, wareInfoBean, panelCart);
        }
    }

    /**
     * Sends nothing when wareInfoBean is null. The quantity sent is StringHelper.multiplyDecimal
     * applied to the start-buy unit number and buyNum, and the service tag id is turned into a
     * string by concatenation.
     */
    public static void addToCartRemote(final BaseActivity activity, ProductDetailBean.WareInfoBean wareInfoBean,
                                       int buyNum, final ShoppingCartFragment.CartRequestCallback callBack){
        List<CartBean.WareInfosBean> wareInfosBeanList = new ArrayList<>();

        if (wareInfoBean != null) {
            CartBean.WareInfosBean bean = new CartBean.WareInfosBean();
            bean.setSkuId(wareInfoBean.getSkuId());
            String numResult = StringHelper.multiplyDecimal(wareInfoBean.getStartBuyUnitNum(), String.valueOf(buyNum));
            bean.setBuyNum(numResult);
            bean.setServiceTag(wareInfoBean.getServiceTagId() + "");
            wareInfosBeanList.add(bean);

            if (callBack != null) {
                CartApi.addWaresToCart(activity, callBack, CartParams.getStoreId(), wareInfosBeanList, 1, false, true);
            } else {
                // Without a caller callback, an inline CartBadgeUpdater handles the reply itself.
                CartApi.addWaresToCart(activity, (HttpGroup.ResultCallback) new CartBadgeUpdater(null) {

                    @Override
                    public void handleResponse(HttpResult result) {
                        // success defaults to false and count to 0 when their fields are absent or
                        // null. A missing "data" object means nothing is posted, and any parse
                        // exception is caught and dropped.
                        int count = 0;
                        JSONObject response = null;
                        try {
                            JSONObject resultJsonObject = result.getJson();
                            response = resultJsonObject.isNull("data") ? null : resultJsonObject.getJSONObject("data");
                            boolean success = false;
                            if(response != null) {
                                if(!response.isNull("success"))
                                    success = response.getBoolean("success");

                                if(!response.isNull("allCartWaresNumber"))
                                    count = response.getInt("allCartWaresNumber");

                                if (activity != null) {
                                    final boolean successFinal = success;
                                    final int finalCount = count;
                                    // The badge change is handed to activity.postTask rather than run
                                    // in this callback, and runs only for a successful response.
                                    activity.postTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (successFinal) {
                                                updateCartBadge(activity, finalCount);
                                            }
                                        }
                                    });
                                }

                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    protected void handleError(HttpError error) {
                        // A failed request shows a fixed failure toast and leaves the badge
                        // unchanged.
                        HudToast.showToast("添加失败");
                    }

                    @Override
                    protected void refreshCount() {

                    }
                }, CartParams.getStoreId(), wareInfosBeanList, 1, false, false);
            }

        }
    }


    /**
     * Uses the start point stored on the bean earlier. With a null fallbackView, the target is the
     * tab hint view in MainActivity and the shop-cart layout otherwise.
     */
    private static void flyToCart(BaseActivity activity, ProductDetailBean.WareInfoBean wareInfoBean, View fallbackView){
        ImageView animImage = (ImageView) LayoutInflater.from(activity).inflate(R.layout.round_buy_layout, null);
        if(fallbackView == null){
            fallbackView = (activity instanceof MainActivity)
                    ? ((MainActivity) activity).getTabHintView() : activity.getShopCartLayout();
        }
        CartFlyAnimation.flyToCart(activity, animImage, fallbackView, wareInfoBean.getLoction(), new Trigger() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The message badge in MainActivity is refreshed before the goodsNumView null check, so it
     * runs even when there is no goods badge. Counts 1–9 use the round 15×15dp badge. Counts 10–99
     * use the 15×23dp rounded rectangle; for example, 42 shows "42" 23dp wide. Counts above 99
     * show "99+" in the rectangle, and 0 or negative hides the badge.
     */
    private static void updateCartBadge(BaseActivity activity, int cartCount) {
        if(activity != null && activity instanceof MainActivity){
            ((MainActivity) activity).refreshMessageBadge();
        }
        if (activity == null || activity.goodsNumView == null)
            return;
        ViewGroup.LayoutParams lp = activity.goodsNumView.getLayoutParams();
        if (cartCount > 0 && cartCount <= 99) {
            activity.goodsNumView.setVisibility(View.VISIBLE);
            activity.goodsNumView.setText("" + cartCount);
            if (cartCount > 9) {
                activity.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                lp.height = DeviceUtils.dpToPx(XstoreApp.initComponents(), 15.0F);
                lp.width = DeviceUtils.dpToPx(XstoreApp.initComponents(), 23.0F);
            } else {
                activity.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
                lp.height = DeviceUtils.dpToPx(XstoreApp.initComponents(), 15.0F);
                lp.width = DeviceUtils.dpToPx(XstoreApp.initComponents(), 15.0F);
            }
        } else if (cartCount > 99) {
            activity.goodsNumView.setVisibility(View.VISIBLE);
            activity.goodsNumView.setText("99+");
            activity.goodsNumView.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
            lp.height = DeviceUtils.dpToPx(XstoreApp.initComponents(), 15.0F);
            lp.width = DeviceUtils.dpToPx(XstoreApp.initComponents(), 23.0F);
        } else {
            activity.goodsNumView.setVisibility(View.GONE);
        }
    }

}
