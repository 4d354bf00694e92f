/*
 * Renders a fixed floor with two buttons whose labels are read from stored parameters. A built-in
 * string is used when a stored value is missing or empty. Both buttons open PaymentCodeActivity
 * with argument 0. bindData adds nothing to the base class, so all setup happens once in the
 * constructor.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.util.StringUtils;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class PayFloorView extends BaseFloorView {


    private View rootView;
    private TextView jdPayText;
    private LinearLayout payCardLayout;
    private TextView memberCardText;
    private LinearLayout memberCardLayout;
    /**
     * Both labels start as empty strings, so if the lookup throws, the checks below still run and
     * supply a label.
     */
    private String jdPayString = "";
    private String memberCardString = "";

    public PayFloorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_model, null, false);
        findViews();
        addView(rootView);
    }

    private void findViews() {
        memberCardText = (TextView) rootView.findViewById(R.id.tv_memeber_card);
        jdPayText = (TextView) rootView.findViewById(R.id.tv_pay_jd);
        payCardLayout = (LinearLayout) rootView.findViewById(R.id.pay_card);
        payCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeActivity.start(getActivity(), 0);
            }
        });
        memberCardLayout = (LinearLayout) rootView.findViewById(R.id.member_card);
        memberCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the pay card listener, this one returns early when
                // FastClickUtil.isFastClick() reports true.
                if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                    return;
                }
                PaymentCodeActivity.start(getActivity(), 0);
            }
        });
        // If the first lookup throws, the second one never runs. memberCardString then stays empty
        // and receives its default label below.
        try {
            jdPayString = ParamBuilder.getString("jdpaytxt");
            memberCardString = ParamBuilder.getString("membershiptxt");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        // A null or empty value from either lookup is replaced with a hardcoded default label.
        if (StringUtils.isNullOrEmpty(jdPayString)) {
            jdPayString = "\u4eac\u4e1c\u652f\u4ed8";
        }
        if (StringUtils.isNullOrEmpty(memberCardString)) {
            memberCardString = "\u4f1a\u5458\u7801";
        }
        memberCardText.setText(memberCardString);
        jdPayText.setText(jdPayString);
    }

    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean floor) {
        super.bindData(floor);
    }
}
