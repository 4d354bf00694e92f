/*
 * Shows the invoice's tag and, for one invoice combination that lacks a tax number, a tip with a
 * triangle pointer in place of the bottom divider. Every branch of bindInvoice sets the tip,
 * divider and triangle together, so they always appear as one consistent state. Taps on the
 * invoice row pass a fast-click filter and then go to the listener's hideLoading.
 */
package com.taldelor.sevenfresh.settlement;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.InvoiceBean;

public class SettlementInvoiceCard extends LinearLayout {
    private RelativeLayout invoiceLayout;
    private TextView invoiceTypeText;
    private RelativeLayout invoiceNumTipLayout;
    private View bottomLine;
    private RelativeLayout triangleLayout;

    public SettlementInvoiceCard(Context context) {
        super(context);
        initView();
    }

    public SettlementInvoiceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettlementInvoiceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_invoice_card, this, true);
        // 发票部分
        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_invoice);
        invoiceTypeText = (TextView) findViewById(R.id.tv_invoice_type_content);
        invoiceNumTipLayout = (RelativeLayout) findViewById(R.id.ll_invoice_num_tip);
        bottomLine = findViewById(R.id.view_invoice_bottom_line);
        triangleLayout = (RelativeLayout) findViewById(R.id.rl_invoice_triangle);
        // The tap handler forwards nothing until setListener has been called.
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.hideLoading();
                }
            }
        });
    }

    /**
     * A null invoice resets the card to the same state as the non-matching branch below: empty
     * tag, tip and triangle hidden, divider visible.
     */
    public void bindInvoice(InvoiceBean invoice) {
        if (invoice == null) {
            invoiceTypeText.setText("");
            invoiceNumTipLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            triangleLayout.setVisibility(View.GONE);
            return;
        }

        invoiceTypeText.setText(invoice.getInvoiceTag());

        // 没有填写纳税人识别号的情况下,提示
        if (invoice.getUniqueType() == 2001 && invoice.getHeadType() == 2 && TextUtils.isEmpty(invoice.getTaxNo())) {
            invoiceNumTipLayout.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            triangleLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceNumTipLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            triangleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned through setListener; null until then.
     */
    private SettlementView listener;

    public void setListener(SettlementView view) {
        listener = view;
    }
}
