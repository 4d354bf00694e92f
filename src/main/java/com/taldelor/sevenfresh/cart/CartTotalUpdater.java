/*
 * Extends the badge callback to also show, for one promotion, its first message and the sum of its
 * checked wares' totals. handleResponse parses a code-0 reply's data into a CartBean with Gson,
 * stores it in cart and posts an empty message to totalHandler, then always calls onCartLoaded.
 * The handler finds the suit promotion whose id equals promotionId and writes both text views.
 * refreshCount and handleError do nothing here.
 */
package com.taldelor.sevenfresh.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.bean.CartBean;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CartTotalUpdater extends CartBadgeUpdater {
    public TextView totalView;
    public TextView promotionView;

    String promotionId;

    /**
     * The arguments are easy to misorder: bagView becomes totalView, priceView becomes
     * promotionView, and productsView is the badge.
     */
    public CartTotalUpdater(TextView bagView, TextView priceView, String promotionId, TextView productsView) {
        super(productsView);
        totalView = bagView;
        promotionView = priceView;
        this.promotionId = promotionId;
    }

    /**
     * Leaves totalView and promotionId null, so handleResponse skips parsing and only calls
     * onCartLoaded.
     */
    public CartTotalUpdater(TextView productsView) {
        super(productsView);
    }

    @Override
    protected void refreshCount() {
    }

    @Override
    protected void handleError(HttpError error) {
    }

    @Override
    public void handleResponse(HttpResult result) {
        if (totalView != null) {
            try {
                JSONObject response = result.getJson();
                JSONObject jsonData = response.isNull("data") ? null : response.getJSONObject("data");
                // A missing code counts as -1, so cart is replaced only when code is exactly 0 and
                // data is present.
                int status = response.isNull("code") ? -1 : response.getInt("code");
                if (status == 0 && jsonData != null) {
                    Gson gson = new Gson();
                    cart = gson.fromJson(jsonData.toString(), new TypeToken<CartBean>() {
                    }.getType());
                    Message msg = new Message();
                    msg.what = 0;
                    totalHandler.sendMessage(msg);

                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        onCartLoaded(result);
    }

    Handler totalHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (cart != null && cart.getSuitPromotions() != null && cart.getSuitPromotions().size() > 0) {
                BigDecimal totalPrice = new BigDecimal("0.00");
                for (CartBean.SuitPromotionsBean bean : cart.getSuitPromotions()) {
                    // promotionId must be non-null here. The first promotion with an equal id is
                    // used, and the loop stops after it.
                    if (bean == null || !promotionId.equals(bean.getPromotionId())) {
                        continue;
                    }
                    if (bean.getShowTexts() != null && bean.getShowTexts().size() > 0) {
                        promotionView.setText(bean.getShowTexts().get(0).getShowMsg2());
                    }
                    // sum the prices of the checked wares of the matching promotion
                    for (int i = 0; i < bean.getWareInfos().size(); i++) {
                        if (bean.getWareInfos().get(i).getCheck() == 1) {
                            // Sums as BigDecimal. For example, checked lines of 12.50 and 3.20
                            // plus an unchecked 5.00 give 15.70.
                            totalPrice = totalPrice.add(new BigDecimal(bean.getWareInfos().get(i).getTotalPrice()));
                        }
                    }
                    break;
                }
                // Written even when no promotion matched, in which case it shows 0.00.
                totalView.setText("合计: " + totalPrice);
            }
        }
    };
    private CartBean cart;

    public abstract void onCartLoaded(HttpResult result);
}
