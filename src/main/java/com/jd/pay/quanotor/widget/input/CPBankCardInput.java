/*
 * A card-number field on CPXInput. init sets the label and hint only if the layout gave none,
 * allows digits only, and attaches CertNumTextWatcher with space positions 4, 9, 14 and 19.
 * getBankCardNumber removes the spaces again. verify checks the stripped number and, if it is
 * invalid, calls onVerifyFail and shows a toast.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.ValidationUtils;
import com.jd.pay.quanotor.widget.CertNumTextWatcher;
import com.jd.pay.quanotor.widget.MessageToast;

import java.util.ArrayList;

/**
 * 银行卡号码输入框
 */
public class CPBankCardInput extends CPXInput {

    private ArrayList<Integer> bankCardPositions = null;
    private char separator = ' ';

    public CPBankCardInput(Context context) {
        super(context);
        init(context);
    }

    public CPBankCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setErrorTip(context.getString(R.string.tip_format_error_bankcard));
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.jdpay_counter_card_num_key));
        }
        if (!hasHint()) {
            mEdit.setHint(context.getString(R.string.jdpay_input_hint_cardinput));
        }
        bankCardPositions = new ArrayList<Integer>();
        separator = ' ';
        // The positions are five apart, which is four characters plus one separator.
        bankCardPositions.add(4);
        bankCardPositions.add(9);
        bankCardPositions.add(14);
        bankCardPositions.add(19);
        mEdit.setId(R.id.cp_input_bankcard);
        mEdit.addTextChangedListener(new CertNumTextWatcher(mEdit, bankCardPositions, separator));
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 23 allows 19 digits plus the four separators.
        mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
    }

    /**
     * 获取银行卡卡号
     */
    public String getBankCardNumber() {
        // Index advances only when no character was deleted, so runs of separators are all
        // removed. For example, "6222 0212" becomes "62220212".
        StringBuffer text = new StringBuffer(getText());
        int index = 0;
        while (index < text.length()) {
            if (text.charAt(index) == separator) {
                text.deleteCharAt(index);
            } else {
                index++;
            }
        }
        return text.toString();
    }

    @Override
    public boolean verify() {
        // Validation sees the number without separators.
        if (ValidationUtils.isValidBankCard(getBankCardNumber())) {
            return true;
        } else {
            onVerifyFail();
            MessageToast toast = MessageToast.makeText(AppContext.sAppContext
                    .getString(R.string.tip_format_error_bankcard));
            toast.show();
        }
        return false;
    }
}
