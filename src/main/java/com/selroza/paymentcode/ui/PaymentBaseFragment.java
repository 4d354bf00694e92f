/*
 * Base fragment that registers itself with its host activity on attach, if the host implements
 * PaymentCodeListener. Subclasses must answer back presses.
 */
package com.selroza.paymentcode.ui;

import android.app.Activity;

import com.jd.pay.quanotor.core.ui.BaseFragment;

/**
 * 付款码Fragment基类：添加到宿主时向其登记自己，宿主先把返回键交给它处理
 */
public abstract class PaymentBaseFragment extends BaseFragment {

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        if (act instanceof PaymentCodeListener) {
            ((PaymentCodeListener) act).setPaymentFragment(this);
        }
    }

    /**
     * @return true 表示已处理返回键
     */
    public abstract boolean onBackPressed();
}
