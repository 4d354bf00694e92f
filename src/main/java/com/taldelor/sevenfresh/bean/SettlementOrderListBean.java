package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SettlementOrderListBean implements Serializable {
    private boolean success;
    private String msg;
    private OrderBuyWareInfoBean orderBuyWareInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderBuyWareInfoBean getOrderBuyWareInfo() {
        return orderBuyWareInfo;
    }

    public void setOrderBuyWareInfo(OrderBuyWareInfoBean orderBuyWareInfo) {
        this.orderBuyWareInfo = orderBuyWareInfo;
    }

    public static class OrderBuyWareInfoBean implements Serializable {
        private String buyWareSumDesc;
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
