/*
 * Error page fragment whose whole inflated view is one tap target: a tap anywhere asks the cached
 * CPActivity host to load again, and does nothing if no host is cached.
 */
package com.jd.pay.quanotor.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.jdpaycode.R;

public class ErrorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.jdpay_common_err_fragment, container, false);
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity!=null){
                    activity.load();
                }
            }
        });
        return mMainView;
    }
}
