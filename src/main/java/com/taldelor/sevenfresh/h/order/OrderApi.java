/*
 * Sends the settlement and order-submission calls. calcOrder, submitOrder and removeNoGoods all
 * serialize the same SettlementBean.OrderInfoBean through buildOrderJson, so price calculation,
 * out-of-stock removal and submit share one payload shape. getOrderBuyWareList sends only the ware
 * list, built by buildWareInfosJson. buildOrderJson writes the store id from CartParams back into
 * the bean before reading it, so the bean is changed as a side effect. Every call executes through
 * the activity's requestWithPtKey and delivers results to the caller's callback.
 */
package com.taldelor.sevenfresh.h.order;

import android.text.TextUtils;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettleCouponBean;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {
    public static void calcOrder(BaseActivity activity, SettlementBean.OrderInfoBean orderInfoBean, HttpGroup.ResultCallback callback) {
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.order.calcOrder");
        config.setCallback(callback);
        JSONObject params = buildOrderJson(orderInfoBean);
        config.setParams(params);
        config.setNeedLogin(false);
        // Caching is enabled for the calculation and ware-list fetches but not for submitOrder or
        // removeNoGoods.
        config.setCacheEnabled(true);
        activity.requestWithPtKey(config).execute2();
    }

    public static void getOrderBuyWareList(BaseActivity activity, HttpGroup.ResultCallback callback, List<ProductDetailBean.WareInfoBean> buyWareInfos) {
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.order.getOrderBuyWareList");
        config.setCallback(callback);
        // With a null or empty list no params are set here, and the request is sent anyway.
        if (buyWareInfos != null && buyWareInfos.size() > 0) {
            JSONObject params = buildWareInfosJson(buyWareInfos);
            config.setParams(params);
        }
        config.setNeedLogin(false);
        config.setCacheEnabled(true);
        activity.requestWithPtKey(config).execute2();
    }

    public static void submitOrder(BaseActivity activity, SettlementBean.OrderInfoBean orderInfoBean, HttpGroup.ResultCallback callback, int method) {
        // Unlike its siblings, submit takes the request type from the caller instead of fixing it
        // at 1.
        RequestConfig config = RequestHelper.createRequest(method);
        config.setFunctionId("7fresh.order.submit");
        config.setCallback(callback);
        JSONObject params = buildOrderJson(orderInfoBean);
        config.setParams(params);
        config.setNeedLogin(false);
        activity.requestWithPtKey(config).execute2();
    }

    public static void removeNoGoods(BaseActivity activity, SettlementBean.OrderInfoBean orderInfoBean, HttpGroup.ResultCallback callback) {
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.order.removeNoGoods");
        config.setCallback(callback);
        JSONObject params = buildOrderJson(orderInfoBean);
        config.setParams(params);
        activity.requestWithPtKey(config).execute2();
    }

    /**
     * 构建订单json
     *
     * @param mOrderInfo
     * @return
     */
    public static JSONObject buildOrderJson(SettlementBean.OrderInfoBean mOrderInfo) {
        // Most keys are written only when their source value is present, so the payload shape
        // varies with the bean's state. A few flags near the end are written unconditionally.
        JSONObject params = new JSONObject();
        try {
            // The store id is refreshed from CartParams on every build, and an empty value stores
            // 0. A non-numeric value throws NumberFormatException, which is caught here, leaving
            // the bean's previous store id in place.
            try {
                mOrderInfo.setStoreId(TextUtils.isEmpty(CartParams.getStoreId()) ? 0 : Integer.valueOf(CartParams.getStoreId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Coordinates are sent only when the bean reports a local staff coupon. In the else
            // branch, putting null removes the key in org.json, so lat and lon are simply absent.
            if (mOrderInfo.isLocalHasStaffCoupon()) {
                params.put("lat", mOrderInfo.getLat());
                params.put("lon", mOrderInfo.getLon());
            } else {
                params.put("lat", null);
                params.put("lon", null);
            }
            // A store id of 0, as set for an empty CartParams value, omits storeId.
            if (mOrderInfo.getStoreId() > 0) {
                params.put("storeId", mOrderInfo.getStoreId());
            }
            if (!TextUtils.isEmpty(mOrderInfo.getPin())) {
                params.put("pin", mOrderInfo.getPin());
            }
            // The address is sent as a nested object with all eight fields copied from the bean,
            // including mobileEpt next to mobile.
            if (mOrderInfo.getAddressInfo() != null) {
                JSONObject addressInfoObject = new JSONObject();
                addressInfoObject.put("addressId", mOrderInfo.getAddressInfo().getAddressId());
                addressInfoObject.put("where", mOrderInfo.getAddressInfo().getWhere());
                addressInfoObject.put("isDefault", mOrderInfo.getAddressInfo().getIsDefault());
                addressInfoObject.put("mobile", mOrderInfo.getAddressInfo().getMobile());
                addressInfoObject.put("userName", mOrderInfo.getAddressInfo().getUserName());
                addressInfoObject.put("lat", mOrderInfo.getAddressInfo().getLat());
                addressInfoObject.put("lon", mOrderInfo.getAddressInfo().getLon());
                addressInfoObject.put("mobileEpt", mOrderInfo.getAddressInfo().getMobileEpt());
                params.put("addressInfo", addressInfoObject);
            }
            // Shipment info is sent only when a delivery date is set, and the start and end times
            // are copied without their own check.
            if (mOrderInfo.getShipmentInfo() != null && mOrderInfo.getShipmentInfo().getDeliveryDate() != null) {
                JSONObject shipmentInfoObject = new JSONObject();
                shipmentInfoObject.put("deliveryDate", mOrderInfo.getShipmentInfo().getDeliveryDate());
                shipmentInfoObject.put("shipStartTime", mOrderInfo.getShipmentInfo().getShipStartTime());
                shipmentInfoObject.put("shipEndTime", mOrderInfo.getShipmentInfo().getShipEndTime());
                params.put("shipmentInfo", shipmentInfoObject);
            }

            if (mOrderInfo.getCalOrderInfo() != null) {
                JSONObject calOrderInfoObject = new JSONObject();
                calOrderInfoObject.put("rePrice", mOrderInfo.getCalOrderInfo().getRePrice());
                calOrderInfoObject.put("totalPrice", mOrderInfo.getCalOrderInfo().getTotalPrice());
                calOrderInfoObject.put("freight", mOrderInfo.getCalOrderInfo().getFreight());
                params.put("calOrderInfo", calOrderInfoObject);
            }
            if (mOrderInfo.getCouponInfoList() != null && mOrderInfo.getCouponInfoList().size() > 0) {
                JSONArray couponJsonArray = new JSONArray();
                for (SettleCouponBean.CouponBean bean : mOrderInfo.getCouponInfoList()) {
                    couponJsonArray.put(SettleCouponBean.CouponBean.toJsonObject(bean));
                }
                params.put("couponInfo", couponJsonArray);
            }
            // usedCoupon, outOfStockStrategy, isCheckPrice and nowBuy are written even when the
            // optional blocks above are skipped.
            params.put("usedCoupon", mOrderInfo.getUsedCoupon());
            params.put("outOfStockStrategy", mOrderInfo.getOutOfStockStrategy());
            InvoiceBean invoiceBean = mOrderInfo.getInvoiceInfo();
            if (invoiceBean != null) {//没有发票不传的逻辑
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("headType", invoiceBean.getHeadType());
                // Empty optional invoice strings are left out rather than sent as empty values.
                // headType, uniqueType and contentType are always copied.
                if (!TextUtils.isEmpty(invoiceBean.getTitle()))
                    jsonObject.put("title", invoiceBean.getTitle());
                jsonObject.put("uniqueType", invoiceBean.getUniqueType());
                jsonObject.put("contentType", invoiceBean.getContentType());
                if (!TextUtils.isEmpty(invoiceBean.getTaxNo()))
                    jsonObject.put("taxNo", invoiceBean.getTaxNo());
                if (!TextUtils.isEmpty(invoiceBean.getMobile()))
                    jsonObject.put("mobile", invoiceBean.getMobile());
                if (!TextUtils.isEmpty(invoiceBean.getMobileMask()))
                    jsonObject.put("mobileMask", invoiceBean.getMobileMask());
                params.put("invoiceInfo", jsonObject);
            }
            params.put("isCheckPrice", mOrderInfo.getIsCheckPrice());
            // Unlike buildWareInfosJson, each ware entry here also carries features.
            List<ProductDetailBean.WareInfoBean> wareInfos = mOrderInfo.getWareInfos();
            if (wareInfos != null && wareInfos.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (ProductDetailBean.WareInfoBean bean : wareInfos) {
                    JSONObject wareInfosObject = new JSONObject();
                    wareInfosObject.put("buyNum", bean.getBuyNum());
                    wareInfosObject.put("skuId", bean.getSkuId());
                    wareInfosObject.put("serviceTagId", bean.getServiceTagId());
                    wareInfosObject.put("features", bean.getFeatures());
                    jsonArray.put(wareInfosObject);
                }
                params.put("wareInfos", jsonArray);
            }
            params.put("nowBuy", mOrderInfo.getNowBuy());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 构建商品类型json串
     *
     * @param wareInfos
     * @return
     */
    private static JSONObject buildWareInfosJson(List<ProductDetailBean.WareInfoBean> wareInfos) {
        // Returns an empty object when the list is null or empty. getOrderBuyWareList already
        // filters that case before calling.
        JSONObject params = new JSONObject();
        try {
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
        return params;
    }
}
