/*
 * Static screen that only inflates the invoice notice layout and sets its title; it has no state,
 * requests or listeners.
 */
package com.taldelor.sevenfresh.activity;

import android.os.Bundle;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

public class InvoiceNotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_notes);
        setTitleRes(R.string.fresh_invoice_notice);
    }
}
