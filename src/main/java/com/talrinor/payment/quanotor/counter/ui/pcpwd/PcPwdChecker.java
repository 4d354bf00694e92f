/*
 * Reads modifyPcPwdUrl from the host's pay config into a field and returns whether it is
 * non-empty, so PwdSetupPresenter can hand the same value to the fragment after check has run.
 */
package com.talrinor.payment.quanotor.counter.ui.pcpwd;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Check before a pay password is set for an account that has an account (PC) password: the page
 * where that password is changed must be known, so the setting screen can link to it.
 */
public class PcPwdChecker {

    String modifyPcPwdUrl;

    public boolean check(CounterHost host) {
        // A missing config or url block gives null rather than throwing, and the next line then
        // returns false.
        modifyPcPwdUrl = host.getPayConfigInfo() == null || host.getPayConfigInfo().url == null ? null
                : host.getPayConfigInfo().url.modifyPcPwdUrl;
        return !TextUtils.isEmpty(modifyPcPwdUrl);
    }
}
