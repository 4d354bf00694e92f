/*
 * Numeric password edit, capped at six characters and masked by default. Every text change first
 * notifies the single observer, and then, when the length is exactly six, the input listener.
 * verify and isBlank both rest on that same length check.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.jd.pay.quanotor.widget.FormInput;
import com.jd.pay.quanotor.widget.edit.CPEdit;

import java.util.Observer;

/**
 * The 6-digit mobile payment password. The listener is told as soon as the sixth digit is in.
 */
public class CPMobilePwdInput extends CPEdit implements FormInput {

    public static final int LENGTH = 6;

    private TextInputListener mTextInputListener = null;
    private Observer mObserver = null;

    public CPMobilePwdInput(Context context) {
        super(context);
        init();
    }

    public CPMobilePwdInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at six, so afterTextChanged never sees more than six
        // characters. The listener fires whenever an edit leaves exactly six, including retyping
        // the last digit after a delete.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Long-press is off, so the selection and paste menu does not open on this field.
        setLongClickable(false);
        setPassword(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mObserver != null) {
                    // The observer gets no arguments: it is only a signal that the content
                    // changed, and it must read the field itself.
                    mObserver.update(null, null);
                }
                if (s.length() == LENGTH && mTextInputListener != null) {
                    mTextInputListener.onInputFinished();
                }
            }
        });
    }

    /**
     * true hides the digits.
     */
    public void setPassword(boolean hidden) {
        setTransformationMethod(hidden ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
    }

    public void setTextInputListener(TextInputListener listener) {
        mTextInputListener = listener;
    }

    @Override
    public void addObserver(Observer observer) {
        // Only one observer is kept; a later call replaces the earlier one.
        mObserver = observer;
    }

    @Override
    public boolean verify() {
        Editable text = getText();
        return text != null && text.length() == LENGTH;
    }

    @Override
    public boolean isBlank() {
        // Blank here means anything other than six digits, so a field holding three digits counts
        // as blank too.
        return !verify();
    }

    public interface TextInputListener {
        void onInputFinished();
    }
}
