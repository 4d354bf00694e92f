/*
 * An identity-number field on CPXInput. Keys are limited to digits and x or X, letters are
 * upper-cased, and length is capped at 18. getIdCard strips spaces. verify accepts a valid number
 * or any text for which isMasked is true; otherwise it calls onVerifyFail and shows a toast.
 */
package com.jd.pay.quanotor.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.ValidationUtils;
import com.jd.pay.quanotor.widget.MessageToast;

import java.util.ArrayList;

/**
 * 身份证输入框
 */
public class CPIdCardInput extends CPXInput {
    public CPIdCardInput(Context context) {
        super(context);
        init(context);
    }

    public CPIdCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private ArrayList<Integer> separatorPositions = null;
    private char separator = ' ';

    private void init(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_idcard));
        }
        separatorPositions = new ArrayList<Integer>();
        separator = ' ';
        separatorPositions.add(6);
        separatorPositions.add(15);
        mEdit.setId(R.id.cp_input_idcard);
        // Only the characters from getAcceptedChars are accepted. getInputType returns a text
        // class, so the keyboard can offer the letter X.
        mEdit.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'x', 'X', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        '0'};

                return numberChars;
            }
        });
        InputFilter inputfilter = new InputFilter() {

            @SuppressLint("DefaultLocale")
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The returned text replaces what was typed, so "x" is stored as "X" and digits
                // pass unchanged.
                return source.toString().toUpperCase();
            }
        };
        // Filters run in array order, so the length limit cuts the input before it is upper-cased.
        mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18), inputfilter });
    }

    /**
     * 获取去除分隔符后的输入框内容
     */
    public String getIdCard() {
        // Deletes every space in place; the index moves only past kept characters.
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
        // When isMasked is true, verification passes even if the text is not a valid number.
        if (ValidationUtils.isValidIdCard(getIdCard()) || isMasked()) {
            return true;
        } else {
            onVerifyFail();
            MessageToast toast = MessageToast.makeText(AppContext.sAppContext
                    .getString(R.string.tip_format_error_idcard));
            toast.show();
        }
        return false;
    }
}
