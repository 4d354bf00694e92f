/*
 * Callbacks a settlement screen provides: showing loading, hiding it and an empty state, opening
 * the address selector for a settlement, taking a delivery date bean and time bean with two int
 * values, refreshing price and order, and signalling submit and resubmit.
 */
package com.taldelor.sevenfresh.settlement;

import com.taldelor.sevenfresh.bean.SettlementBean;

public interface SettlementView {

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void openAddressSelector(SettlementBean settlementBean);

    void selectDeliveryTime(SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean deliveryDate,
                            int i,
                            SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean deliveryTimesBean,
                            int j);

    void refreshPrice();

    void onSubmitFinished();

    void refreshOrder();

    /**
     * Opens the coupon selector for the current order.
     */
    void resubmitSettlement();
}
