/*
 * Cardholder name field built on CPXInput. It sets a default label only when the layout gave none
 * and limits the name to 30 characters. When the base check rejects the name, it marks the field
 * as failed and shows a toast.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.edit.TipContent;

/**
 * Card holder's name.
 */
public class CPNameInput extends CPXInput {

    public CPNameInput(Context context) {
        super(context);
        init(context);
    }

    public CPNameInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cardholder));
        }
        mEdit.setId(R.id.cp_input_name);
        setErrorTip(context.getString(R.string.tip_format_error_bankcard_user));
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * Any name that is not blank passes; a masked name as the server sent it passes too.
     */
    @Override
    public boolean verify() {
        if (super.verify()) {
            return true;
        }
        // On failure the field is marked first, then a toast with the same text as the error tip
        // is shown; the method returns false either way.
        onVerifyFail();
        MessageToast.makeText(AppContext.sAppContext.getString(R.string.tip_format_error_bankcard_user)).show();
        return false;
    }

    @Override
    protected TipContent getTipContent() {
        // A new TipContent is built on each call; iconResId stays 0, so the tip has no icon.
        TipContent tipContent = new TipContent();
        tipContent.titleResId = R.string.tip_cardholder;
        tipContent.descResId = R.string.tip_cardholder_desc;
        return tipContent;
    }
}
