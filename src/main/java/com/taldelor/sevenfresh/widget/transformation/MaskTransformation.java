/*
 * Changes only how an input's letters are displayed, never the stored text, by mapping one
 * alphabet onto the other.
 */
package com.taldelor.sevenfresh.widget.transformation;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of an input in one case without changing what is stored: upper case when
 * constructed with true (e.g. tax numbers), lower case otherwise.
 */
public class MaskTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final boolean upperCase;

    public MaskTransformation(boolean upperCase) {
        this.upperCase = upperCase;
    }

    @Override
    protected char[] getOriginal() {
        // The base class replaces each character found in this array with the one at the same
        // index of getReplacement. With true, 'a' shows as 'A', so "ab1" displays as "AB1" while
        // getText() still returns "ab1", and digits pass through unchanged.
        return upperCase ? LOWER : UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return upperCase ? UPPER : LOWER;
    }
}
