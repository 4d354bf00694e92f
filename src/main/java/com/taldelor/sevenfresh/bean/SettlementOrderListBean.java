/*
 * Carries one summary of the goods being bought: a description string and the list of items.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SettlementOrderListBean extends BaseBean {
    private OrderBuyWareInfoBean orderBuyWareInfo;

    public OrderBuyWareInfoBean getOrderBuyWareInfo() {
        return orderBuyWareInfo;
    }

    public void setOrderBuyWareInfo(OrderBuyWareInfoBean orderBuyWareInfo) {
        this.orderBuyWareInfo = orderBuyWareInfo;
    }

    public static class OrderBuyWareInfoBean implements Serializable {
        private String buyWareSumDesc;
        /**
         * Uses SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean instead of
         * ProductDetailBean.WareInfoBean, which the other wareInfos lists use. These items have
         * the SkuListItemBean fields, with skuId as a String, so code written for WareInfoBean
         * cannot take them directly.
         */
        private List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> wareInfos;

        public String getBuyWareSumDesc() {
            return buyWareSumDesc;
        }

        public void setBuyWareSumDesc(String buyWareSumDesc) {
            this.buyWareSumDesc = buyWareSumDesc;
        }

        public List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> getWareInfos() {
            return wareInfos;
        }

        public void setWareInfos(List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> wareInfos) {
            this.wareInfos = wareInfos;
        }
    }
}
