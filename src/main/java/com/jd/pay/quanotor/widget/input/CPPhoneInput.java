/*
 * Phone number field: a text watcher inserts spaces while typing, and the length filter allows 13
 * characters. verify strips the spaces before checking. A number is accepted if it is 11 digits
 * starting with 1, or if it equals the origin mobile set earlier through setOriginMobile.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.widget.CertNumTextWatcher;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.edit.TipContent;

import java.util.ArrayList;

/**
 * Mobile number the bank has on file, shown as "138 1234 5678". The number the server sent
 * (often masked) is kept as the origin mobile; left as it is, it passes the check unchanged.
 */
public class CPPhoneInput extends CPXInput {

    private static final char SEPARATOR = ' ';

    private String originMobile = null;

    public CPPhoneInput(Context context) {
        super(context);
        init(context);
    }

    public CPPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.counter_phone_number));
        }
        if (!hasHint()) {
            setHint(context.getString(R.string.counter_card_mobile));
        }
        mEdit.setId(R.id.cp_input_phone);
        setErrorTip(context.getString(R.string.tip_format_error_mobile));
        // Indexes 3 and 8 are where the spaces fall in the 13-character form, as in "138 1234
        // 5678".
        ArrayList<Integer> positions = new ArrayList<Integer>();
        positions.add(3);
        positions.add(8);
        mEdit.addTextChangedListener(new CertNumTextWatcher(mEdit, positions, SEPARATOR));
        mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 digits and two separators.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
    }

    public void setOriginMobile(String originMobile) {
        this.originMobile = originMobile;
    }

    /**
     * The typed number without separators.
     */
    public String getPhoneNumber() {
        String text = getText();
        // Every space is removed, so "138 1234 5678" gives "13812345678". A null text gives an
        // empty string, which fails both checks in verify.
        return text != null ? text.replace(String.valueOf(SEPARATOR), "") : "";
    }

    @Override
    public boolean verify() {
        String phone = getPhoneNumber();
        // Example: "13812345678" matches the pattern. A masked number such as "138****5678" does
        // not, but it passes when it equals originMobile exactly. An empty or unset origin mobile
        // never matches.
        if (phone.matches("1[0-9]{10}") || (!TextUtils.isEmpty(originMobile) && originMobile.equals(phone))) {
            return true;
        }
        onVerifyFail();
        MessageToast.makeText(AppContext.sAppContext.getString(R.string.tip_format_error_mobile)).show();
        return false;
    }

    @Override
    protected TipContent getTipContent() {
        TipContent tipContent = new TipContent();
        tipContent.titleResId = R.string.tip_mobile;
        tipContent.descResId = R.string.tip_mobile_desc;
        return tipContent;
    }
}
