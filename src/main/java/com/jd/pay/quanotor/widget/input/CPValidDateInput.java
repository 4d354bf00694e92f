/*
 * Card expiry-date field built on CPXInput. It sets its label, error tip and hint from string
 * resources, hides the cursor and caps input at five characters. getMonth, getYear and verify all
 * first pass the trimmed text to ValidationUtils.isValidDate. getMonth and getYear then slice the
 * first two and last two characters. verify focuses the field and shows a toast when the check
 * fails.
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

/**
 * 卡有效期
 */
public class CPValidDateInput extends CPXInput {

    public CPValidDateInput(Context context) {
        super(context);
        initViews(context);
    }

    public CPValidDateInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs after the CPXInput constructor, so mEdit and the left label already exist here.
     */
    private void initViews(final Context context) {

        setKeyText(context.getString(R.string.input_key_validate));
        setErrorTip(context.getString(R.string.tip_format_error_valid_date));
        setHint(context.getString(R.string.counter_card_validdate));
        mEdit.setCursorVisible(false);
        // TYPE_NULL keeps the system soft keyboard from opening for this field, so text has to
        // arrive some other way.
        mEdit.setInputType(InputType.TYPE_NULL);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }


    /**
     * Returns "" when the check fails; otherwise the last two characters, so a passing "12/25"
     * gives "25".
     */
    public String getYear() {
        String text = getText();
        if (ValidationUtils.isValidDate(text)) {
            return text.substring(text.length() - 2, text.length());
        }
        return "";
    }

    /**
     * Returns "" when the check fails; otherwise the first two characters, so a passing "12/25"
     * gives "12".
     */
    public String getMonth() {
        String text = getText();
        if (ValidationUtils.isValidDate(text)) {
            return text.substring(0, 2);
        }
        return "";
    }

    @Override
    public boolean verify() {
        String text = getText();
        if (ValidationUtils.isValidDate(text)) {
            return true;
        } else {
            onVerifyFail();
            MessageToast.makeText(AppContext.sAppContext.getString(R.string.tip_format_error_valid_date)).show();
            return false;
        }
    }
}
