/*
 * Custom keyboard view that registered EditTexts use in place of the system input method.
 * registerEdit maps an edit to a key set and hooks its touch and focus events; show then hides the
 * system input, focuses the edit, rebuilds the key rows and makes the view visible. Each key press
 * edits the current edit's Editable at its selection. Call init with the hosting Activity or
 * Dialog first so the window's soft input can be forced hidden.
 */
package com.jd.pay.quanotor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app keyboard for card numbers, ID numbers, check codes and passwords, so that what is typed
 * never goes through the system input method. Each registered edit gets this keyboard with its
 * key set when it is tapped or focused; the finish key hides it and tells the finish listener.
 */
public class CPSecurityKeyBoard extends LinearLayout {

    /**
     * Marker labels matched by equals in addRow and onKey; ordinary keys are single characters, so
     * they never match these.
     */
    private static final String KEY_DELETE = "DEL";
    private static final String KEY_SHIFT = "SHIFT";
    /**
     * The last letter row also gets shift in front and delete at the end.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    /**
     * Registered edits and their key sets; the listeners check membership here, so clearing the
     * map makes them do nothing without removing them.
     */
    private final Map<EditText, KeyboardKind.Type> mEdits = new LinkedHashMap<>();
    /**
     * Set by init; while it is null the window's soft input mode is left alone.
     */
    private Window mWindow = null;
    private LinearLayout mKeyContainer = null;
    /**
     * The edit that key presses go to; while it is null every key except shift does nothing.
     */
    private EditText mCurrentEdit = null;
    /**
     * Kept so that shift can rebuild the same key set.
     */
    private KeyboardKind.Type mCurrentType = null;
    private boolean mNeedAnim = true;
    /**
     * Stays set across show calls, so the next letter keyboard opens in the same case.
     */
    private boolean mUpperCase = false;
    private OnKeyBoardFinishListener mFinishListener = null;

    public CPSecurityKeyBoard(Context context) {
        super(context);
        initView(context);
    }

    public CPSecurityKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.jdpay_common_security_keyboard_layout, this, true);
        mKeyContainer = (LinearLayout) findViewById(R.id.cp_keyboard_view);
        View finish = findViewById(R.id.txt_action);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first, so the listener already sees the keyboard gone.
                hide();
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        });
        setVisibility(GONE);
    }

    /**
     * Binds the keyboard to the window of the screen it sits in.
     */
    public void init(Activity activity) {
        mWindow = activity != null ? activity.getWindow() : null;
    }

    public void init(Dialog dialog) {
        mWindow = dialog != null ? dialog.getWindow() : null;
    }

    public void setNeedAnim(boolean needAnim) {
        mNeedAnim = needAnim;
    }

    public void setOnKeyBordFinishLisener(OnKeyBoardFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Makes edit take its input from this keyboard with the given key set. Registering the same
     * edit again changes its key set.
     */
    public void registerEdit(final EditText edit, KeyboardKind.Type type) {
        if (edit == null) {
            return;
        }
        // Checked before put so that the listeners below are installed only on the first
        // registration.
        boolean known = mEdits.containsKey(edit);
        mEdits.put(edit, type != null ? type : KeyboardKind.Type.GENERAL);
        // If the keyboard is showing for this edit, the new key set appears at once.
        if (edit == mCurrentEdit && isShown()) {
            showKeys(mEdits.get(edit));
        }
        if (known) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setShowSoftInputOnFocus exists from API 21; below that, only hideSystemInput keeps
            // the system input away.
            edit.setShowSoftInputOnFocus(false);
        }
        edit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEdits.containsKey(edit) && edit.isEnabled()) {
                    show(edit);
                }
                // Returning false leaves the touch to the edit, so tapping still places the
                // cursor.
                return false;
            }
        });
        // The earlier focus listener is kept and called first; a focus listener set on the edit
        // after registration replaces this one.
        final OnFocusChangeListener previous = edit.getOnFocusChangeListener();
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (previous != null) {
                    previous.onFocusChange(v, hasFocus);
                }
                if (!mEdits.containsKey(edit)) {
                    return;
                }
                if (hasFocus) {
                    show(edit);
                } else if (mCurrentEdit == edit) {
                    mCurrentEdit = null;
                }
            }
        });
    }

    /**
     * Forgets every registered edit and hides the keyboard.
     */
    public void reset() {
        mEdits.clear();
        mCurrentEdit = null;
        hide();
    }

    /**
     * Shows the keyboard for edit, which takes focus. An edit that was not registered gets the
     * letter and digit keys.
     */
    public void show(EditText edit) {
        if (edit == null) {
            return;
        }
        KeyboardKind.Type type = mEdits.get(edit);
        if (type == null) {
            // GENERAL covers both unregistered edits and a null type given at registration.
            type = KeyboardKind.Type.GENERAL;
        }
        mCurrentEdit = edit;
        // Done before focus is requested, so the system input is already told to stay hidden when
        // focus arrives.
        hideSystemInput(edit);
        if (!edit.isFocused()) {
            edit.requestFocus();
        }
        // The keys are rebuilt on every show, so the password key set is shuffled again on each
        // tap or focus.
        showKeys(type);
        // The animation runs only when the view goes from hidden to visible, not when it switches
        // between edits.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (mNeedAnim) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.jdpay_cp_keyboard_translate_show));
            }
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            // clearAnimation stops a show animation that is still running, so GONE takes effect at
            // once.
            clearAnimation();
            setVisibility(GONE);
        }
    }

    private void hideSystemInput(EditText edit) {
        if (mWindow != null) {
            // ALWAYS_HIDDEN keeps the system input hidden even when the window regains focus.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    private void showKeys(KeyboardKind.Type type) {
        mCurrentType = type;
        mKeyContainer.removeAllViews();
        // NUMBER gets ordered digits with a blank bottom-left key, PASSWORD the same with shuffled
        // digits, ID_CARD an X in that corner, and any other type a digit row of 10 above letter
        // rows of 10, 9 and 9 keys.
        switch (type) {
            case NUMBER:
                addDigitRows(digits(false), "");
                break;
            case PASSWORD:
                addDigitRows(digits(true), "");
                break;
            case ID_CARD:
                addDigitRows(digits(false), "X");
                break;
            default:
                addRow(digits(false));
                for (int i = 0; i < LETTER_ROWS.length; i++) {
                    List<String> keys = new ArrayList<>();
                    if (i == LETTER_ROWS.length - 1) {
                        keys.add(KEY_SHIFT);
                    }
                    for (char c : LETTER_ROWS[i].toCharArray()) {
                        keys.add(String.valueOf(mUpperCase ? Character.toUpperCase(c) : c));
                    }
                    if (i == LETTER_ROWS.length - 1) {
                        keys.add(KEY_DELETE);
                    }
                    addRow(keys);
                }
                break;
        }
    }

    /**
     * Ten labels, 1 to 9 and then 0, shuffled with Collections.shuffle's default random source
     * when asked.
     */
    private static List<String> digits(boolean shuffle) {
        List<String> keys = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        if (shuffle) {
            Collections.shuffle(keys);
        }
        return keys;
    }

    /**
     * Three rows of three digits, then extra, the last digit and delete.
     */
    private void addDigitRows(List<String> digits, String extra) {
        for (int row = 0; row < 3; row++) {
            // subList views: row 0 takes indices 0 to 2 and row 2 takes 6 to 8, leaving index 9
            // for the bottom row.
            addRow(digits.subList(row * 3, row * 3 + 3));
        }
        List<String> last = new ArrayList<>();
        last.add(extra);
        last.add(digits.get(9));
        last.add(KEY_DELETE);
        addRow(last);
    }

    private void addRow(List<String> keys) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        int height = getResources().getDimensionPixelSize(R.dimen.key_height);
        for (final String key : keys) {
            TextView keyView = new TextView(getContext());
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(getResources().getColor(R.color.jdpay_key_text));
            keyView.setBackgroundResource(R.drawable.jdpay_btn_keyboard_key);
            if (KEY_DELETE.equals(key)) {
                keyView.setBackgroundResource(R.drawable.jdpay_cp_key_delete);
            } else if (KEY_SHIFT.equals(key)) {
                keyView.setBackgroundResource(mUpperCase ? R.drawable.jdpay_cp_key_shift_upper : R.drawable.jdpay_cp_key_shift);
            } else {
                keyView.setText(key);
            }
            // An empty label, the blank corner key, is disabled so it takes up space but ignores
            // taps.
            keyView.setEnabled(key.length() > 0);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            // Width 0 with weight 1 splits a row evenly, so keys in a 9-key row are wider than
            // those in a 10-key row.
            row.addView(keyView, new LayoutParams(0, height, 1));
        }
        mKeyContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onKey(String key) {
        if (KEY_SHIFT.equals(key)) {
            // Shift flips the case and rebuilds the current key set; the digit-only sets have no
            // shift key.
            mUpperCase = !mUpperCase;
            showKeys(mCurrentType);
            return;
        }
        EditText edit = mCurrentEdit;
        if (edit == null || !edit.isEnabled()) {
            return;
        }
        Editable text = edit.getText();
        // The selection bounds can be -1 when there is no selection and can come reversed, so both
        // are ordered and clamped: a selection from 5 back to 2 gives start 2 and end 5.
        int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
        int end = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
        if (KEY_DELETE.equals(key)) {
            // Delete removes the selection if there is one, otherwise the character before the
            // cursor, and nothing at position 0.
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // replace overwrites the selection or inserts at the cursor; it edits the Editable
            // directly, so the input filters and text watchers on the edit still see the change.
            text.replace(start, end, key);
        }
    }

    public interface OnKeyBoardFinishListener {
        void onFinish();
    }
}
