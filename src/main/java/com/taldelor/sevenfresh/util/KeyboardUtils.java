/*
 * Shows or hides the soft keyboard for a given view; both methods return early when the context or
 * view is null.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View editText) {
        if (context == null || editText == null) {
            return ;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The view is used only for its window token. Flags 0 hide the keyboard whether it was
            // shown implicitly or explicitly.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, View editText) {
        if (context == null || editText == null) {
            return ;
        }

        // Focus is requested first, because showSoftInput targets the view the input method is
        // attached to.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText,0);
        }
    }

}
