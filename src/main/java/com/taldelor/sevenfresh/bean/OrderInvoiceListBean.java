package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class OrderInvoiceListBean implements Serializable {
    private boolean success;
    private String msg;
    private OrderDetailBean.OrderInfoBean.MyInvoiceBean myInvoice;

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

    public OrderDetailBean.OrderInfoBean.MyInvoiceBean getMyInvoice() {
        return myInvoice;
    }

    public void setMyInvoice(OrderDetailBean.OrderInfoBean.MyInvoiceBean myInvoice) {
        this.myInvoice = myInvoice;
    }
}
