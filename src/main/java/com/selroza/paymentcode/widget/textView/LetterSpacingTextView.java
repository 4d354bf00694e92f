/*
 * Imitates letter spacing by putting a non-breaking space between each pair of characters and
 * shrinking those spaces horizontally. setText keeps the raw text and getText returns it without
 * the inserted spaces. Both setText and setLetterSpacing rebuild the displayed text from that raw
 * text.
 */
package com.selroza.paymentcode.widget.textView;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

  private float letterSpacing = 0;

  private CharSequence text;

  public LetterSpacingTextView(Context context) {
    super(context);
  }

  public LetterSpacingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setLetterSpacing(float letterSpacing) {
    this.letterSpacing = letterSpacing;
    applySpacing();
  }

  @Override
  public float getLetterSpacing() {
    return this.letterSpacing;
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    this.text = text;
    applySpacing();
  }

  @Override
  public CharSequence getText() {
    return text;
  }

  private void applySpacing() {
    if (this.text == null){
      return;
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < this.text.length(); i++) {
      builder.append(this.text.charAt(i));
      // No space follows the last character, so "AB" becomes "A", space, "B".
      if (i+1 < text.length()) {
        builder.append("\u00A0");
      }
    }
    SpannableString finalText = new SpannableString(builder.toString());
    if (builder.toString().length() > 1) {
      for (int i = 1; i<builder.toString().length(); i += 2 ) {
        // Inserted spaces sit at the odd indices. Their width scale is (letterSpacing + 1) / 10,
        // e.g. 0 gives 0.1 and 4 gives 0.5 of a normal space.
        finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    super.setText(finalText, BufferType.SPANNABLE);
  }
}
