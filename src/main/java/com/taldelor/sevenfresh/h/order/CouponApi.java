/*
 * Builds the two coupon requests used at settlement. getCoupons sends the order totals plus a
 * compact buyNum/skuId/serviceTagId entry for each ware. getCouponRule serializes each available
 * coupon and each already selected coupon through CouponBean.toJsonObject. Both use
 * createRequest(1) and execute through the activity's requestWithPtKey with the caller's callback.
 */
package com.taldelor.sevenfresh.h.order;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettleCouponBean;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponApi {
    public static void getCoupons(BaseActivity activity, HttpGroup.ResultCallback callback, String totalPrice, String freight, List<ProductDetailBean.WareInfoBean> wareInfos) {
        RequestConfig request = RequestHelper.createRequest(1);
        request.setFunctionId("7fresh.order.getCoupons");
        JSONObject params = new JSONObject();
        try {
            params.put("totalPrice", totalPrice);
            params.put("freight", freight);
            // A null or empty ware list leaves out the wareInfos key entirely rather than sending
            // an empty array.
            if (wareInfos != null && wareInfos.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (ProductDetailBean.WareInfoBean bean : wareInfos) {
                    JSONObject wareInfosObject = new JSONObject();
                    wareInfosObject.put("buyNum", bean.getBuyNum());
                    wareInfosObject.put("skuId", bean.getSkuId());
                    wareInfosObject.put("serviceTagId", bean.getServiceTagId());
                    jsonArray.put(wareInfosObject);
                }
                params.put("wareInfos", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setParams(params);
        request.setCallback(callback);
        activity.requestWithPtKey(request).execute2();
    }

    public static void getCouponRule(BaseActivity activity, List<SettleCouponBean.CouponBean> couponInfos,
                                     List<SettleCouponBean.CouponBean> selectedCouponInfos, HttpGroup.ResultCallback callback) {
        // Without the full coupon list nothing is sent, and the callback is never called.
        if (couponInfos == null) {
            return;
        }
        if (selectedCouponInfos == null) {// 已选的优惠券，没有也传为 []
            selectedCouponInfos = new ArrayList<>();
        }
        RequestConfig request = RequestHelper.createRequest(1);
        request.setFunctionId("7fresh.order.getCouponRule");
        JSONObject params = new JSONObject();
        JSONArray couponsJsonArray = new JSONArray();
        JSONArray selectedCouponsJsonArray = new JSONArray();
        try {
            for (SettleCouponBean.CouponBean bean : couponInfos) {
                couponsJsonArray.put(SettleCouponBean.CouponBean.toJsonObject(bean));
            }
            for (SettleCouponBean.CouponBean bean : selectedCouponInfos) {
                selectedCouponsJsonArray.put(SettleCouponBean.CouponBean.toJsonObject(bean));
            }
            // The selected array may be empty. For example, 5 available coupons with none chosen
            // send 5 entries under allcouponInfo and [] under selectedCouponInfo.
            params.put("allcouponInfo", couponsJsonArray);
            params.put("selectedCouponInfo", selectedCouponsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParams(params);
        request.setCallback(callback);
        activity.requestWithPtKey(request).execute2();
    }
}
