package com.quanotor.payment.generalflow.counter.ui.payoption;

import com.quanotor.payment.generalflow.core.ui.BaseFragment;

/**
 * Page choosing the way to pay; CPActivity.needRepleaceCurrentFragment answers true for it.
 */
public class PayOptionFragment extends BaseFragment {
}
