/*
 * Declares the view side a settlement screen implements: loading and error display, three
 * callbacks for submit outcomes, rendering of the order list, settlement and prices, a full
 * refresh, and accessors that return a SettlementBean and the ware info list.
 */
package com.taldelor.sevenfresh.settlement;

import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.bean.SettlementOrderListBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;

import java.util.List;

public interface SettlementContract {

    /**
     * UI接口
     */
    interface SettlementView {
        /**
         * 显示错误信息
         */
        void showError(RequestConfig requestConfig);

        /**
         * 显示加载页面
         */
        void setLoading(boolean show);

        /**
         * Each of the three submit callbacks below takes a SubmitOrderResultBean, split by which
         * outcome is being shown.
         */
        void showSubmitTip(SubmitOrderResultBean submitOrderResult);

        void showSubmitResult(SubmitOrderResultBean submitOrderResult);

        void showOrderFailure(SubmitOrderResultBean result);

        void showOrderList(SettlementOrderListBean orderListBean);

        void showSettlement(SettlementBean settlementBean);

        void showPriceInfo(SettlementBean settlementBean);

        SettlementBean getSettlementBean();

        void toggleBottomTipList();

        /**
         * 刷新整页商品信息
         */
        void refreshOrder();

        List<ProductDetailBean.WareInfoBean> getWareInfos();

    }


}
