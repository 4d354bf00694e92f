/*
 * A birthday field on CPXInput. It allows digits only, at most eight, sets an error tip and hint,
 * and turns tips off on the edit. getBirthday strips spaces. verify checks the result with
 * isValidBirthday and, on failure, calls onVerifyFail and shows a format-error toast.
 * getTipContent supplies a title and description.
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

import java.util.ArrayList;

/**
 * 出生日期输入框
 */
public class CPBirthDayInput extends CPXInput {

    private ArrayList<Integer> separatorPositions = null;
    private char separator = ' ';

    public CPBirthDayInput(Context context) {
        super(context);
        init(context);
    }

    public CPBirthDayInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from each constructor after super, so mEdit already exists.
     */
    protected void init(Context context) {
        separatorPositions = new ArrayList<Integer>();
        separator = ' ';

        setErrorTip(context.getString(R.string.jdpay_pay_birthday_error));

        setHint(getContext().getString(R.string.jdpay_pay_birthday_hint));

        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters the edit already had, leaving only the eight-character
        // limit.
        mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        mEdit.setTipable(false);
    }

    /**
     * Forwards the name to the inner edit.
     */
    public void setBuryName(String buryName) {
        mEdit.setBuryName(buryName);
    }

    /**
     * 获取去除分隔符后的出生日期
     */
    public String getBirthday() {
        // Deletes every space in place; the index moves only past kept characters. For example,
        // "1990 0131" becomes "19900131".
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
        if (ValidationUtils.isValidBirthday(getBirthday())) {
            return true;
        } else {
            onVerifyFail();
            MessageToast toast = MessageToast.makeText(AppContext.sAppContext
                    .getString(R.string.jdpay_pay_birthday_fomat_error));
            toast.show();
        }
        return false;
    }

    @Override
    protected TipContent getTipContent() {
        // Only a title and description are given; no icon is set.
        TipContent tipContent = new TipContent();
        tipContent.titleResId = R.string.jdpay_pay_birthday_info_title;
        tipContent.descResId = R.string.jdpay_pay_birthday_info_des;
        return tipContent;
    }
}
