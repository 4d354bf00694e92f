/*
 * Wraps one OrderDetailBean.OrderInfoBean.MyInvoiceBean, so its invoice list follows that shared
 * class exactly.
 */
package com.taldelor.sevenfresh.bean;

public class OrderInvoiceListBean extends BaseBean {
    private OrderDetailBean.OrderInfoBean.MyInvoiceBean myInvoice;

    public OrderDetailBean.OrderInfoBean.MyInvoiceBean getMyInvoice() {
        return myInvoice;
    }

    public void setMyInvoice(OrderDetailBean.OrderInfoBean.MyInvoiceBean myInvoice) {
        this.myInvoice = myInvoice;
    }
}
