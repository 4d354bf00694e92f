/*
 * Runs a checkout screen. It opens the address, invoice, coupon and goods-list screens with
 * request codes. It recalculates the order through OrderApi.calcOrder, and it submits it through
 * OrderApi.submitOrder, either at once or after a single location fix. Each server reply goes to
 * an inner callback, which reads a JSON envelope with "code" and "data", maps data to a bean with
 * Gson and passes the result to the view. A parsed calc reply restores the chosen delivery slot
 * and then asks for the ware list. A successful removeNoGoods reply calls submitOrder again with
 * the view's current order.
 */
package com.taldelor.sevenfresh.settlement;

import android.Manifest;
import android.text.TextUtils;

import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.CouponActivity;
import com.taldelor.sevenfresh.activity.GoodsListActivity;
import com.taldelor.sevenfresh.activity.InvoiceEditActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettleCouponBean;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.bean.SettlementBean.OrderInfoBean;
import com.taldelor.sevenfresh.bean.SettlementOrderListBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;
import com.taldelor.sevenfresh.h.order.OrderApi;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.map.SingleLocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementPresenter implements LocationCallback {

    /**
     * Activity used to launch every screen and passed as the context to each OrderApi call and
     * permission check.
     */
    private final BaseActivity context;
    private final SettlementContract.SettlementView view;
    /**
     * Created on the first location request once permissions are granted, and reused after that;
     * stopLocating sets it back to null so the next request builds and registers a fresh helper.
     */
    private SingleLocationHelper locationHelper;

    public SettlementPresenter(BaseActivity context, SettlementContract.SettlementView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Sends -1 as the address id when the bean, its order info or its address is null; otherwise
     * it sends the id of the order's current address, and the selection comes back under request
     * code 3001.
     */
    public void openAddressSelector(SettlementBean settlementBean) {
        int addressId = -1;
        if (settlementBean != null && settlementBean.getOrderInfo() != null
                && settlementBean.getOrderInfo().getAddressInfo() != null) {
            addressId = settlementBean.getOrderInfo().getAddressInfo().getAddressId();
        }
        AddressReceiverActivity.startForResult(context, 3001, 2, addressId);
    }

    /**
     * Prepares the order for a price recalculation and sends it with SettlementCallback. A null
     * orderInfo is replaced by an empty bean; a non-null one is changed in place unless the
     * address check below swaps it for a new bean.
     */
    public void submitOrder(SettlementBean.OrderInfoBean orderInfo,
                            List<ProductDetailBean.WareInfoBean> wareInfos) {
        OrderInfoBean mOrderInfo = orderInfo;
        if (mOrderInfo == null) {
            mOrderInfo = new OrderInfoBean();
        }
        // 保留发票信息，重建订单信息后仍沿用
        InvoiceBean invoiceBean = mOrderInfo.getInvoiceInfo();
        // This writes into the caller's bean, so the view's order info holds the new wares even
        // when the rebuilt bean is the one sent.
        mOrderInfo.setWareInfos(wareInfos);
        // nowBuy is 1 for a non-empty ware list and 0 for a null or empty one.
        if (wareInfos!=null&&wareInfos.size()>0) {
            mOrderInfo.setNowBuy(1);
        }else {
            mOrderInfo.setNowBuy(0);
        }
        // 本地缓存的地址
        AddressInfoBean info = LocationHelper.getSavedAddress();
        // 地址改变时需要清除优惠券的信息
        if (info != null && mOrderInfo.getAddressInfo() != null
                && info.getAddressId() != mOrderInfo.getAddressInfo().getAddressId()
                && info.getAddressId() > 0) {
            // Only a positive saved id that differs from the order's id triggers this; apart from
            // the wares and now-buy flag set again here, everything set on the old bean is dropped,
            // and the invoice kept above is put back below.
            mOrderInfo = new OrderInfoBean();
            mOrderInfo.setWareInfos(wareInfos);
            mOrderInfo.setNowBuy(wareInfos != null && wareInfos.size() > 0 ? 1 : 0);
        }
        // 设置用户地址
        if (mOrderInfo.getAddressInfo() == null) {
            // Runs when the order has no address, which is always the case for a rebuilt bean.
            // With no saved address it stays null; otherwise only the saved id is copied into a
            // new bean. For example, saved id 12 and no order address gives an order address with
            // id 12 and no other fields.
            if (info == null) {
                mOrderInfo.setAddressInfo(null);
            } else {
                AddressInfoBean addressInfoBean = new AddressInfoBean();
                addressInfoBean.setAddressId(info.getAddressId());
                mOrderInfo.setAddressInfo(addressInfoBean);
            }
        }

        // The invoice read before any rebuild goes back on the order here; when there was none, an
        // empty InvoiceBean is sent, so calcOrder never gets a null invoice.
        if (invoiceBean == null) {
            mOrderInfo.setInvoiceInfo(new InvoiceBean());
        } else {
            mOrderInfo.setInvoiceInfo(invoiceBean);
        }

        OrderApi.calcOrder(context, mOrderInfo, new SettlementCallback());
    }

    /**
     * Sends the order with submitOrder mode 1, either at once or after a single location fix; a
     * null bean or null order info does nothing. isNeedReset sets the price-check flag to 0 before
     * either path.
     */
    public void loadSettlement(SettlementBean settlementBean, boolean isNeedReset) {
        if (settlementBean != null && settlementBean.getOrderInfo() != null) {
            SettlementBean.OrderInfoBean orderInfo = settlementBean.getOrderInfo();
            if (isNeedReset) {
                orderInfo.setIsCheckPrice(0);
            }
            // Without location, lat and lon are cleared and the staff-coupon flag is false; both
            // location paths set that flag to true instead.
            if (!settlementBean.isNeedLoc()) {
                settlementBean.getOrderInfo().setLat(null);
                settlementBean.getOrderInfo().setLon(null);
                orderInfo.setLocalHasStaffCoupon(false);
                OrderApi.submitOrder(context, orderInfo, new SubmitResultCallback(), 1);
            } else {
                String[] locations = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                // Both fine and coarse permission must be granted. Otherwise only the permission
                // request is made and nothing is submitted, so a later loadSettlement call must
                // retry.
                if (PermissionUtils.hasAllPermissions(context, locations)) {
                    // The listener is registered only when the helper is created, so this
                    // presenter is never added twice.
                    if (locationHelper == null) {
                        locationHelper = new SingleLocationHelper();
                        locationHelper.addListener(this);
                    }
                    // 正在定位就不继续了
                    if (!locationHelper.isLocating()) {
                        // Loading is switched off in onLocated or onError once the order has been
                        // submitted.
                        view.setLoading(true);
                        locationHelper.locateOnce();
                    }
                } else {
                    PermissionUtils.checkPermissions(context, locations);
                }
            }
        }
    }

    /**
     * Creates an empty invoice if the order has none and, when its mobile is empty, fills it from
     * the order's address. setMobile takes getMobileEpt and setMobileMask takes getMobile. The
     * editor is then opened with request code 3004.
     */
    public void openInvoiceEditor(SettlementBean settlementBean) {
        if (settlementBean != null && settlementBean.getOrderInfo() != null) {
            if (settlementBean.getOrderInfo().getInvoiceInfo() == null) {
                settlementBean.getOrderInfo().setInvoiceInfo(new InvoiceBean());
            }
            if (TextUtils.isEmpty(settlementBean.getOrderInfo().getInvoiceInfo().getMobile())) {
                // The fill only happens when the order has an address; otherwise the editor opens
                // with an empty mobile.
                if (settlementBean != null && settlementBean.getOrderInfo() != null &&
                        settlementBean.getOrderInfo().getAddressInfo() != null) {
                    settlementBean.getOrderInfo().getInvoiceInfo().setMobile(settlementBean.getOrderInfo().getAddressInfo().getMobileEpt());
                    settlementBean.getOrderInfo().getInvoiceInfo().setMobileMask(settlementBean.getOrderInfo().getAddressInfo().getMobile());
                }
            }
            InvoiceEditActivity.startEditForResult(context, 0, settlementBean.getOrderInfo().getInvoiceInfo(), 3004);
        }
    }

    /**
     * Opens the selector under request code 3002, but only when calc info exists and both
     * totalPrice and freight are non-empty; otherwise nothing happens.
     */
    public void openCouponSelector(SettlementBean settlementBean, ArrayList<ProductDetailBean.WareInfoBean> wareInfos) {
        if (settlementBean != null && settlementBean.getOrderInfo() != null &&
                settlementBean.getOrderInfo().getCalOrderInfo() != null) {
            String totalPrice = settlementBean.getOrderInfo().getCalOrderInfo().getTotalPrice();
            String freight = settlementBean.getOrderInfo().getCalOrderInfo().getFreight();

            ArrayList<SettleCouponBean.CouponBean> couponBeans = (ArrayList<SettleCouponBean.CouponBean>)
                    settlementBean.getOrderInfo().getCouponInfoList();

            if (!TextUtils.isEmpty(totalPrice) && !TextUtils.isEmpty(freight)) {
                CouponActivity.launch(context, 3002, totalPrice, freight,couponBeans,wareInfos);
            }
        }
    }

    /**
     * Asks the server to drop goods that are not available; SubmitOrderCallback recalculates on
     * success. main must not be null, because its order info is read directly.
     */
    public void verifyOrder(SettlementBean main) {
        OrderApi.removeNoGoods(context, main.getOrderInfo(), new SubmitOrderCallback());
    }


    /**
     * Opens the list only for more than one ware; with exactly one, nothing happens. A non-null
     * orderList must have a non-null ware info and ware list.
     */
    public void openGoodsList(SettlementOrderListBean orderList) {
        if (orderList != null && orderList.getOrderBuyWareInfo().getWareInfos().size() > 1) {
            GoodsListActivity.start(context, orderList);
        }
    }

    /**
     * Stops the helper but keeps it for reuse. It reads the view's current bean, not the one given
     * to loadSettlement. Coordinates are stored as strings from String.valueOf, and a null
     * location clears them. If the view has no bean or order info, nothing is submitted and
     * loading stays on.
     */
    @Override
    public void onLocated(LocationBean location) {
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        SettlementBean settlementBean = view.getSettlementBean();
        if (settlementBean != null && settlementBean.getOrderInfo() != null) {
            if (location != null) {
                settlementBean.getOrderInfo().setLat(String.valueOf(location.getLat()));
                settlementBean.getOrderInfo().setLon(String.valueOf(location.getLon()));
            } else {
                settlementBean.getOrderInfo().setLat(null);
                settlementBean.getOrderInfo().setLon(null);
            }
            settlementBean.getOrderInfo().setLocalHasStaffCoupon(true);
            OrderApi.submitOrder(context, settlementBean.getOrderInfo(), new SubmitResultCallback(), 1);
            view.setLoading(false);
        }
    }

    /**
     * Does the same as a null location: the order is still submitted, without coordinates.
     * errorCode and msg are not used.
     */
    @Override
    public void onError(int errorCode, String msg) {
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        SettlementBean settlementBean = view.getSettlementBean();
        if (settlementBean != null && settlementBean.getOrderInfo() != null) {
            settlementBean.getOrderInfo().setLat(null);
            settlementBean.getOrderInfo().setLon(null);
            settlementBean.getOrderInfo().setLocalHasStaffCoupon(true);
            OrderApi.submitOrder(context, settlementBean.getOrderInfo(), new SubmitResultCallback(), 1);
            view.setLoading(false);
        }
    }

    /**
     * Frees the helper and clears the field, so the next located load builds a new helper.
     */
    public void stopLocating() {
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
    }

    /**
     * 结算
     */
    private class SettlementCallback implements HttpGroup.ResultCallback {

        /**
         * A null result does nothing. A missing "code" reads as -1 and a missing "data" reads as
         * null. A non-zero code, null data, a null parsed bean or a JSONException all fall through
         * to showError.
         */
        @Override
        public void onResponse2(HttpResult result) {
            // 更新界面
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getBody());
                    JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                    if (code == 0 && data != null) {
                        SettlementBean settlementBean = new Gson().fromJson(data.toString(), new TypeToken<SettlementBean>() {
                        }.getType());
                        if (settlementBean != null) {

                            if (settlementBean.getOrderInfo() != null) {
                                // The used-coupon flag is reset to 0 on every parsed reply, before
                                // the success check.
                                settlementBean.getOrderInfo().setUsedCoupon(0);
                            }
                            // Success with order info restores the slot and shows the settlement.
                            // A failure that is not the last order refreshes the order. A failure
                            // on the last order without delivery support shows price info. In any
                            // other case nothing is shown, but the ware list is still fetched.
                            if (settlementBean.isSuccess() && settlementBean.getOrderInfo() != null) {
                                // 尝试还原选择的时间段
                                if (settlementBean.getOrderInfo().getShipmentInfo() != null) {
                                    String deliveryDate = settlementBean.getOrderInfo().getShipmentInfo().getDeliveryDate();
                                    String shipStartTime = settlementBean.getOrderInfo().getShipmentInfo().getShipStartTime();
                                    String shipEndTime = settlementBean.getOrderInfo().getShipmentInfo().getShipEndTime();
                                    // Finds the index of the server's delivery date and, inside
                                    // it, the time entry with the same start and end. The loops do
                                    // not break, so the last match wins; with no match, the parsed
                                    // positions stay as they are. For example, dates [d0, d1] with
                                    // deliveryDate d1 and a match at time entry 1 give date
                                    // position 1 and time position 1.
                                    if (!TextUtils.isEmpty(deliveryDate)
                                            && !TextUtils.isEmpty(shipStartTime)
                                            && !TextUtils.isEmpty(shipEndTime)) {
                                        List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean> deliveryDates = settlementBean.getOrderInfo().getShipmentInfo().getDeliveryDates();
                                        if (deliveryDates != null) {
                                            for (int i = 0; i < deliveryDates.size(); i++) {
                                                SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean deliveryDate1 = deliveryDates.get(i);
                                                if (deliveryDate.equals(deliveryDate1.getDeliveryDate())) {
                                                    List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean> deliveryTimes = deliveryDate1.getDeliveryTimes();
                                                    if (deliveryTimes != null) {
                                                        for (int j = 0; j < deliveryTimes.size(); j++) {
                                                            SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean deliveryTimesBean = deliveryTimes.get(j);
                                                            if (shipStartTime.equals(deliveryTimesBean.getShipStartTime())
                                                                    && shipEndTime.equals(deliveryTimesBean.getShipEndTime())) {
                                                                settlementBean.getOrderInfo().getShipmentInfo().setSelectDatePos(i);
                                                                settlementBean.getOrderInfo().getShipmentInfo().setSelectTimePos(j);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                view.showSettlement(settlementBean);
                            } else if (!settlementBean.isSuccess() && !settlementBean.islastOrder()) {
                                view.refreshOrder();
                            } else if (!settlementBean.isSuccess() && !settlementBean.isSupportDelivery()) {
                                view.showPriceInfo(settlementBean);
                            }
                            // The return skips showError; the ware list is requested with the
                            // view's wares.
                            OrderApi.getOrderBuyWareList(context, new OrderListCallback(), view.getWareInfos());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.showError(result.getRequest());
            }
        }

        /**
         * Network failures call no view method here or in the other callbacks.
         */
        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * 带提交的结算
     */
    private class SubmitResultCallback implements HttpGroup.ResultCallback {

        /**
         * With code 0 and data present: success with submit info shows the result, success without
         * it does nothing, failure with info shows a tip, and failure without info shows the
         * failure dialog. A null parsed bean shows the dialog with null. A non-zero code or a JSON
         * error shows nothing.
         */
        @Override
        public void onResponse2(HttpResult result) {
            // 更新界面
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                if (code == 0 && data != null) {
                    SubmitOrderResultBean submitOrderResultBean = new Gson().fromJson(data.toString(),
                            new TypeToken<SubmitOrderResultBean>() {
                            }.getType());
                    if (submitOrderResultBean != null) {

                        if (submitOrderResultBean.isSuccess()) {
                            if (submitOrderResultBean.getSubmitOrderInfo() != null) {
                                view.showSubmitResult(submitOrderResultBean);
                            }
                        } else {
                            if (submitOrderResultBean.getSubmitOrderInfo() != null) {
                                view.showSubmitTip(submitOrderResultBean);
                            } else {
                                // 提交失败，弹出提示框
                                view.showOrderFailure(submitOrderResultBean);
                            }
                        }
                    } else {
                        // 提交失败，弹出提示框
                        view.showOrderFailure((SubmitOrderResultBean) null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }

    private class SubmitOrderCallback implements HttpGroup.ResultCallback {

        /**
         * Only code 0 with a successful bean, and a view holding a bean with order info, leads on.
         * Then the bottom tip list is toggled and submitOrder runs again with the view's order and
         * wares; every other reply is silent.
         */
        @Override
        public void onResponse2(HttpResult result) {
            // 更新界面
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                if (code == 0 && data != null) {
                    SubmitOrderResultBean submitOrderResultBean = new Gson().fromJson(data.toString(),
                            new TypeToken<SubmitOrderResultBean>() {
                            }.getType());
                    if (submitOrderResultBean != null && submitOrderResultBean.isSuccess()) {
                        SettlementBean settlementBean = view.getSettlementBean();
                        if (settlementBean != null && settlementBean.getOrderInfo() != null) {
                            view.toggleBottomTipList();
                            submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(),
                                    view.getWareInfos());
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }

    private class OrderListCallback implements HttpGroup.ResultCallback {

        /**
         * Needs code 0 and a non-empty ware list to show the order list; anything else, any
         * exception included, shows the error for the request. A null result does nothing.
         */
        @Override
        public void onResponse2(HttpResult result) {
            // 更新界面
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getBody());
                    JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                    if (code == 0 && data != null) {
                        SettlementOrderListBean settlementOrderListBean =
                                new Gson().fromJson(data.toString(), new TypeToken<SettlementOrderListBean>() {
                                }.getType());

                        if (settlementOrderListBean != null && settlementOrderListBean.getOrderBuyWareInfo() != null &&
                                settlementOrderListBean.getOrderBuyWareInfo().getWareInfos() != null &&
                                settlementOrderListBean.getOrderBuyWareInfo().getWareInfos().size() > 0) {
                            view.showOrderList(settlementOrderListBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showError(result.getRequest());
            }
        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }

}
