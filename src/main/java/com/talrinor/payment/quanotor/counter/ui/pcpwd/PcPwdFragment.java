/*
 * Shows the BizTokenFragment screen and also reveals a link view that opens modifyPcPwdUrl in
 * BrowserActivity. The URL field is read only when the link is tapped, so PwdSetupPresenter may
 * fill it in after the view exists.
 */
package com.talrinor.payment.quanotor.counter.ui.pcpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selroza.paymentcode.browser.BrowserActivity;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.biztoken.BizTokenFragment;

/**
 * Pay password setting for an account with an account (PC) password: the same screen, with a
 * link to the page where the account password is changed.
 */
public class PcPwdFragment extends BizTokenFragment {

    String modifyPcPwdUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The inherited layout must contain this view; findViewById returns null otherwise and the
        // next line throws.
        View link = view.findViewById(R.id.jdpay_biztoken_modify_pc_pwd);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Read at tap time, so a value assigned after onCreateView is still the one sent.
                intent.putExtra("url", modifyPcPwdUrl);
                // activity is the field inherited from BizTokenFragment.
                intent.setClass(activity, BrowserActivity.class);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
