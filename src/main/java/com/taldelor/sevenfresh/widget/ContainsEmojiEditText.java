/*
 * Adds one InputFilter to the EditText in every constructor, after any filters already set, so
 * existing limits such as max length still apply. The filter tests each inserted piece with
 * containsEmoji and rejects the whole piece if any character matches.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji: typed or pasted text containing emoji is dropped.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range start..end is checked, not the text already in the
                // field.
                if (containsEmoji(source.subSequence(start, end).toString())) {
                    // Returning empty drops the whole insertion, so pasted text with ten letters
                    // and one emoji adds nothing. Returning null keeps the input unchanged.
                    return "";
                }
                return null;
            }
        };
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        setFilters(filters);
    }

    /**
     * True if the text holds any character outside the plain text ranges (surrogate pairs,
     * symbols and dingbats used by emoji). Null or empty text holds none.
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any char outside the listed ranges: controls other than 0x0, tab, LF and CR, and
     * the blocks 0x2000–0x20FF, 0x2600–0x27FF, the surrogates 0xD800–0xDFFF that emoji beyond the
     * BMP use, and 0xFFFE–0xFFFF. E.g. 'A' (0x41) passes and the high surrogate 0xD83D does not.
     */
    private static boolean isEmojiCharacter(char c) {
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0x1FFF))
                || ((c >= 0x2100) && (c <= 0x25FF))
                || ((c >= 0x2800) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)));
    }
}
