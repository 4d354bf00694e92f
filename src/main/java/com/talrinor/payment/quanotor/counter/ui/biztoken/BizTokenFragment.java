/*
 * View half of the password-setting pair. BizTokenPresenter's constructor attaches itself through
 * setPresenter, and the confirm tap hands the typed text to presenter.submit. The presenter then
 * calls showLoading and dismissLoading around the request.
 */
package com.talrinor.payment.quanotor.counter.ui.biztoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.talrinor.payment.quanotor.R;

/**
 * Screen where the user sets the 6-digit pay password the guide offered; the presenter sends it.
 */
public class BizTokenFragment extends BaseFragment {

    /**
     * Null until setPresenter runs; a tap before that does nothing.
     */
    protected BizTokenPresenter presenter;
    /**
     * Kept so the click listener can find the password field when tapped.
     */
    protected View rootView;

    /**
     * @param fullScreen whether the guide was shown full screen; this screen looks the same either way
     */
    public static BizTokenFragment newInstance(boolean fullScreen) {
        return new BizTokenFragment();
    }

    public void setPresenter(BizTokenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_biztoken_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.jdpay_biztoken_title)).setText(R.string.jdpay_biztoken_title);
        rootView.findViewById(R.id.jdpay_biztoken_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The text is read at tap time and sent as typed, with no length or digit
                    // check here.
                    presenter.submit(((EditText) rootView.findViewById(R.id.jdpay_biztoken_password)).getText().toString());
                }
            }
        });
        return rootView;
    }

    /**
     * Returns what showProgress returns; BizTokenPresenter's onStart uses it as its own result.
     */
    public boolean showLoading() {
        return showProgress(null);
    }

    public void dismissLoading() {
        dismissProgress();
    }
}
