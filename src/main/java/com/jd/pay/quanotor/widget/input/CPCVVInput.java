/*
 * A CVV field on CPXInput. It sets a default label if the layout gave none, allows digits only,
 * caps input at three, and enables tips. verify passes the raw text to isValidCvv and, on failure,
 * calls onVerifyFail and shows a toast. getTipContent supplies an icon and title.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.ValidationUtils;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.edit.TipContent;

/**
 * CVV输入框
 */
public class CPCVVInput extends CPXInput{
    public CPCVVInput(Context context) {
        super(context);
        init(context);
    }

    public CPCVVInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cvv2));
        }
        mEdit.setId(R.id.cp_input_cvv);
        setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));

        setHint(getContext().getString(R.string.counter_card_cvv));

        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any existing filters with the three-character limit.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        mEdit.setTipable(true);
    }

    public void setBuryName(String buryName) {
        mEdit.setBuryName(buryName);
    }

    @Override
    public boolean verify() {
        // The raw text is checked because this class inserts no separators.
        if (ValidationUtils.isValidCvv(getText())) {
            return true;
        } else {
            onVerifyFail();
            MessageToast toast = MessageToast.makeText(AppContext.sAppContext.getString(R.string.tip_format_error_bankcard_cvv));
            toast.show();
        }
        return false;
    }

    @Override
    protected TipContent getTipContent() {
        // Here the tip has an icon and title but no description.
        TipContent tipContent = new TipContent();
        tipContent.iconResId = R.drawable.jdpay_tip_icon_safenum;
        tipContent.titleResId = R.string.tip_security_num;
        return tipContent;
    }
}
