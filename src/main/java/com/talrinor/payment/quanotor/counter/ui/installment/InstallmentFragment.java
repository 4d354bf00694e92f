/*
 * Shows the installment plan list for the counter, taking its CounterHost from uiData.
 * onCreateView sets up the title bar and the recommended channel's remark. It then builds an
 * InstallmentAdapter from the planInfo of the first entry in counterProcessor.combinList that has
 * one. onResume asks that adapter to redraw.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;
import com.jd.pay.quanotor.widget.title.CPTitleBar;

public class InstallmentFragment extends BaseFragment {
    /**
     * The plan ListView; installmentAdapter is the adapter set on it.
     */
    private ListView adapter = null;
    private InstallmentAdapter installmentAdapter;
    private CounterHost payDelegate = null;
    private CPTitleBar titleBar = null;
    private TextView remarkText = null;
    private PlanInfo planInfo = null;

    public InstallmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);
        this.payDelegate = (CounterHost)this.uiData;
        // Without a CounterHost the fragment returns no view.
        if (this.payDelegate == null) {
            return null;
        } else {
            this.titleBar = (CPTitleBar)rootView.findViewById(R.id.jdpay_pay_fenqi_title);
            this.titleBar.getTitleTxt().setText(this.activity.getResources().getString(R.string.jdpay_pay_fenqi_title));
            this.remarkText = (TextView)rootView.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
            this.activity.setTitleBar(this.titleBar);
            CombinChannel channel = this.payDelegate.counterProcessor.getCommendChannel();
            // With no recommended channel, the page keeps only its title and has no list, remark
            // or back handler.
            if (channel == null) {
                return rootView;
            } else {
                this.remarkText.setText(channel.remark);

                this.titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
                this.titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
                this.titleBar.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InstallmentFragment.this.activity.onBackPressed();
                    }
                });
                // The bar is set a second time so the host receives it after its back listener is
                // attached.
                this.activity.setTitleBar(this.titleBar);
                this.adapter = (ListView)rootView.findViewById(R.id.jdpay_pay_fenqi_listview);
                // If the combined channel list is null, the method returns null instead of the
                // inflated view.
                if (this.payDelegate != null && this.payDelegate.counterProcessor != null && this.payDelegate.counterProcessor.combinList != null) {
                    // Only the first combined channel with a planInfo is used. If none has one,
                    // the list gets no adapter.
                    for (CombinChannel combinChannel : this.payDelegate.counterProcessor.combinList) {
                        if (combinChannel.planInfo != null) {
                            this.planInfo = combinChannel.planInfo;
                            break;
                        }
                    }

                    if (this.planInfo != null) {
                        this.installmentAdapter = new InstallmentAdapter(this.activity, this.planInfo, this.payDelegate);
                        this.adapter.setAdapter(this.installmentAdapter);
                    }

                    return rootView;
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null when no plan was found, so there is nothing to redraw.
        if (this.installmentAdapter != null) {
            this.installmentAdapter.notifyDataSetChanged();
        }

    }
}
