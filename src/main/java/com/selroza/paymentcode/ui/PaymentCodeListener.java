/*
 * Host side of PaymentBaseFragment.onAttach, which passes the attaching fragment here.
 */
package com.selroza.paymentcode.ui;

/**
 * 付款码页面宿主：记录当前展示的付款码Fragment，用于处理返回键
 */
public interface PaymentCodeListener {

    void setPaymentFragment(PaymentBaseFragment fragment);
}
