/*
 * Form submit button that observes a set of form inputs: each change recomputes the enabled state,
 * and an internal click listener runs every input's verify before the caller's listener.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Submit button of a form. It stays disabled until every observed input holds a value; a tap
 * first lets each input verify itself and reaches the click listener only when all pass. With
 * auto perform click on, the button clicks itself as soon as the last input is filled.
 */
public class CPButton extends Button {

    private final List<FormInput> mVerifiers = new ArrayList<>();
    private boolean mAutoPerformClick = false;
    /**
     * The caller's listener; the listener set on the View itself is always the internal verifying
     * one.
     */
    private OnClickListener mUserListener = null;

    private final Observer mInputObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            boolean complete = refreshEnabled();
            if (complete && mAutoPerformClick) {
                // performClick goes through the internal listener, so the inputs are still
                // verified before the caller's listener runs.
                performClick();
            }
        }
    };

    public CPButton(Context context) {
        super(context);
        init();
    }

    public CPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Installed through super so that the override below cannot replace it.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification stops at the first failing input, and the inputs after it are not
                // verified on that tap.
                for (FormInput input : mVerifiers) {
                    if (!input.verify()) {
                        return;
                    }
                }
                if (mUserListener != null) {
                    mUserListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the listener instead of installing it, so the verifying listener stays in front
        // of it.
        mUserListener = listener;
    }

    /**
     * Adds input to the fields this button waits for.
     */
    public void observer(FormInput input) {
        // Null and already observed inputs are ignored, so the observer is never added twice.
        if (input == null || mVerifiers.contains(input)) {
            return;
        }
        mVerifiers.add(input);
        input.addObserver(mInputObserver);
        // Refreshed at once, so a blank new input disables the button before it reports any
        // change.
        refreshEnabled();
    }

    public int getVerifiersSize() {
        return mVerifiers.size();
    }

    public void setAutoPerformClick(boolean autoPerformClick) {
        mAutoPerformClick = autoPerformClick;
    }

    private boolean refreshEnabled() {
        // With no inputs the loop never runs, so the button is enabled.
        boolean complete = true;
        for (FormInput input : mVerifiers) {
            if (input.isBlank()) {
                complete = false;
                break;
            }
        }
        setEnabled(complete);
        return complete;
    }
}
