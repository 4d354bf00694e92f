package com.quanotor.payment.generalflow.counter.ui.pay;

import com.quanotor.payment.generalflow.core.ui.BaseFragment;

/**
 * Page that pays the order; CPActivity.needRepleaceCurrentFragment answers true for it.
 */
public class PayFragment extends BaseFragment {
}
