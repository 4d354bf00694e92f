package com.quanotor.payment.generalflow.counter.ui.payinfo;

import com.quanotor.payment.generalflow.core.ui.BaseFragment;

/**
 * Page with the order's payment details; CPActivity.isLastPayInfoFragment checks for it on top.
 */
public class PayInfoFragment extends BaseFragment {
}
