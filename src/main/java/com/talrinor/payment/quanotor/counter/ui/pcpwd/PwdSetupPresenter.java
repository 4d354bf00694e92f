/*
 * Builds a BizTokenPresenter for PcPwdFragment with the host's biz token key and copies the URL
 * that PcPwdChecker found into the fragment, so check must have run before this constructor.
 */
package com.talrinor.payment.quanotor.counter.ui.pcpwd;

import com.talrinor.payment.quanotor.counter.ui.biztoken.BizTokenPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Sets the pay password from PcPwdFragment, which links to the account password page the checker
 * found.
 */
public class PwdSetupPresenter extends BizTokenPresenter {

    public PwdSetupPresenter(PcPwdFragment view, PcPwdChecker checker, CounterHost host) {
        super(view, host.payConfig.displayData.getPaySetInfo().getBizTokenKey(), host);
        view.modifyPcPwdUrl = checker.modifyPcPwdUrl;
    }
}
