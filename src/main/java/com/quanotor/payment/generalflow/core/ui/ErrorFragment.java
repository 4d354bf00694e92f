/*
 * Error page that CPActivity makes the root when a loading dialog is cancelled with action 2;
 * tapping anywhere on it calls load on mActivity.
 */
package com.quanotor.payment.generalflow.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotor.payment.generalflow.R;

public class ErrorFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jdpay_common_err_fragment, container, false);
		// The whole inflated view takes the click, and nothing happens while mActivity is null.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.load();
				}
			}
		});
		return view;
	}
}
