/*
 * A URLSpan drawn with the base link styling but without an underline.
 */
package com.talrinor.payment.quanotor.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn in the link colour without an underline.
 */
public class CPURLSpanNoUnderline extends URLSpan {

    public CPURLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This must come after the base call, which would otherwise set the underline again.
        ds.setUnderlineText(false);
    }
}
