/*
 * Shows the hint centred while the field is empty and unfocused. While the field has focus, the
 * hint is removed and the text is aligned left and vertically centred. The hint is captured once
 * at construction and restored when focus leaves an empty field.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;

public class HintCenterEditText extends android.support.v7.widget.AppCompatEditText {
 
	public String hintText;
 
	public HintCenterEditText(Context context) {
		super(context);
 
		rememberHint();
	}
 
	public HintCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
 
		rememberHint();
	}
 
	public HintCenterEditText(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		rememberHint();
	}
 
	/**
	 * Grab the original hint.
	 */
	private void rememberHint() {
		// Null when no hint is set; later setHint calls do not update this copy.
		this.hintText = getHint() != null ? getHint().toString() : null;
	}
 
	/**
	 * 焦点变化时切换提示语和对齐方式
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			setHint("");
			setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		} else {
 
			// If text remains when focus leaves, it stays left-aligned and no hint is shown.
			if (getText().toString().equals("")) {
				setHint(hintText);
				setGravity(Gravity.CENTER);
			}
		}
 
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
