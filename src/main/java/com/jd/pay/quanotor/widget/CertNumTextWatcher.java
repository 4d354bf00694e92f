/*
 * Reformats the field after each edit. afterTextChanged strips all separators and counts the
 * content characters before the cursor. It then rebuilds the text with separators at the
 * configured positions and puts the cursor back after the same number of characters.
 * beforeTextChanged records whether the edit deleted a single separator, and afterTextChanged
 * turns that into deleting the character before it. mFormatting keeps the watcher from reacting to
 * its own replace call.
 */
package com.jd.pay.quanotor.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/**
 * Keeps a number readable while it is typed: separator is put at the given positions of the
 * text (e.g. 4, 9, 14 for "6222 0000 1111 2222") and removed everywhere else. The cursor keeps
 * its place among the digits.
 */
public class CertNumTextWatcher implements TextWatcher {

    private final EditText mEdit;
    private final List<Integer> mPositions;
    private final char mSeparator;
    private boolean mFormatting = false;
    private boolean mSeparatorDeleted = false;

    public CertNumTextWatcher(EditText edit, List<Integer> positions, char separator) {
        mEdit = edit;
        mPositions = positions;
        mSeparator = separator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!mFormatting) {
            // Only a one-character delete of a separator counts; a replacement or a
            // multi-character delete clears the flag.
            mSeparatorDeleted = count == 1 && after == 0 && s.charAt(start) == mSeparator;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        // The flag is read and cleared at the start so it cannot carry over to a later edit, even
        // when no positions are set.
        boolean separatorDeleted = mSeparatorDeleted;
        mSeparatorDeleted = false;
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        String text = s.toString();
        int cursor = mEdit.getSelectionEnd();
        int contentBeforeCursor = 0;
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != mSeparator) {
                content.append(c);
                if (i < cursor) {
                    contentBeforeCursor++;
                }
            }
        }
        if (separatorDeleted && contentBeforeCursor > 0) {
            // Deleting a separator removes the digit in front of it.
            content.deleteCharAt(contentBeforeCursor - 1);
            contentBeforeCursor--;
        }
        StringBuilder formatted = new StringBuilder();
        int newCursor = -1;
        for (int i = 0; i < content.length(); i++) {
            // A while rather than an if, so consecutive positions such as 4 and 5 get two
            // separators. Separators go only before a content character, never at the end. With
            // positions 4 and 9, content "62220" becomes "6222 0".
            while (mPositions.contains(formatted.length())) {
                formatted.append(mSeparator);
            }
            // The cursor lands before the character that followed it, after any separator inserted
            // there. A cursor after 4 digits in "6222 0" becomes index 5.
            if (i == contentBeforeCursor) {
                newCursor = formatted.length();
            }
            formatted.append(content.charAt(i));
        }
        if (newCursor < 0) {
            // The cursor was after all the content, so it goes to the end.
            newCursor = formatted.length();
        }
        // No change is needed. Returning here also avoids a replace that would fire the watcher
        // again.
        if (formatted.toString().equals(text)) {
            return;
        }
        mFormatting = true;
        try {
            s.replace(0, s.length(), formatted.toString());
            // Clamped because s can end up shorter than formatted when a filter trims it.
            mEdit.setSelection(Math.min(newCursor, s.length()));
        } catch (Exception e) {
            // A length filter shorter than the formatted text keeps what it allows.
        } finally {
            mFormatting = false;
        }
    }
}
