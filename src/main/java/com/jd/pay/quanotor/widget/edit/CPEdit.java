/*
 * Keeps one compound drawable at the right end and turns an ACTION_UP touch inside that drawable's
 * width into onRightIconClick. mIconState records which built-in icon is showing, but a
 * RightIconLoader, once set, takes every tap whatever the state. The focus listener installed in
 * init reports an event under mBuryName and asks the ParentScrollProcessor to scroll. It then
 * forwards every focus change to the EditFocusChangeListener, because setOnFocusChangeListener is
 * already used here.
 */
package com.jd.pay.quanotor.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.branorio.common.bury.autobury.JDPayBury;
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.dialog.TipDialog;

/**
 * The edit box inside every payment input. Its right end holds one icon: a delete icon that
 * clears the text, a tip icon that opens the field's TipDialog when tips are enabled, or the
 * icon of a RightIconLoader, whose onIconClick gets the tap.
 */
public class CPEdit extends EditText {

    private static final int ICON_NULL = 0;
    private static final int ICON_DEL = 1;
    private static final int ICON_TIP = 2;

    /**
     * Which built-in icon is shown; ignored while a RightIconLoader is set.
     */
    private int mIconState = ICON_NULL;
    private boolean mTipable = false;
    private TipContent mTipContent = null;
    private RightIconLoader mRightIconLoader = null;
    private EditFocusChangeListener mEditFocusChangeListener = null;
    private ParentScrollProcessor mParentScrollProcessor = null;
    private String mBuryName = null;

    public CPEdit(Context context) {
        super(context);
        init();
    }

    public CPEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Installed once here. Another setOnFocusChangeListener call would replace it and lose the
        // event report and the parent scroll, so callers use setEditFocusChangeListener.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus is reported only when a name has been set.
                    if (!TextUtils.isEmpty(mBuryName)) {
                        JDPayBury.onEvent(mBuryName);
                    }
                    if (mParentScrollProcessor != null) {
                        mParentScrollProcessor.process();
                    }
                }
                if (mEditFocusChangeListener != null) {
                    mEditFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setTipable(boolean tipable) {
        mTipable = tipable;
    }

    public void setTipContent(TipContent tipContent) {
        mTipContent = tipContent;
    }

    /**
     * Name under which a tap into this field is reported.
     */
    public void setBuryName(String buryName) {
        mBuryName = buryName;
    }

    public void setRightIconLoader(RightIconLoader loader) {
        mRightIconLoader = loader;
        if (loader != null) {
            // The loader's icon replaces whatever was shown, and mIconState keeps its old value. A
            // null loader leaves the current icon in place.
            showRightIcon(loader.loadIcon());
        }
    }

    public RightIconLoader getRightIconLoader() {
        return mRightIconLoader;
    }

    public void setEditFocusChangeListener(EditFocusChangeListener listener) {
        mEditFocusChangeListener = listener;
    }

    public void setParentScrollProcessor(ParentScrollProcessor processor) {
        mParentScrollProcessor = processor;
    }

    public void setRightDelIcon() {
        mIconState = ICON_DEL;
        showRightIcon(getResources().getDrawable(R.drawable.jdpay_common_ic_del_normal));
    }

    /**
     * The tip icon shows only when tips are enabled and there is a tip to show.
     */
    public void setRightTipIcon() {
        // The fallback to no icon clears any delete or tip icon left from before.
        if (mTipable && mTipContent != null) {
            mIconState = ICON_TIP;
            showRightIcon(getResources().getDrawable(R.drawable.jdpay_tip_info_icon));
        } else {
            setRightNullIcon();
        }
    }

    public void setRightNullIcon() {
        mIconState = ICON_NULL;
        showRightIcon(null);
    }

    public void setSelectionEnd() {
        Editable text = getText();
        // Moves the cursor to the end; null text puts it at 0.
        setSelection(text != null ? text.length() : 0);
    }

    private void showRightIcon(Drawable icon) {
        // Keeps the left, top and bottom drawables and changes only the right slot, sized to the
        // icon's intrinsic bounds.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit area is the icon's intrinsic width inside the right padding. With width 600,
        // padding 20 and a 48-wide icon, x from 532 up counts. Only ACTION_UP is checked, and a
        // disabled field passes the touch on.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            onRightIconClick();
            // Returning true consumes the up event, so super.onTouchEvent does not see it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onRightIconClick() {
        // Order matters: a loader wins, then delete, then tip. The tip branch checks mTipable and
        // mTipContent again because they can change after the icon was set.
        if (mRightIconLoader != null) {
            mRightIconLoader.onIconClick();
        } else if (mIconState == ICON_DEL) {
            // Clears the text; watchers on the field see this change like any other edit.
            setText("");
        } else if (mIconState == ICON_TIP && mTipable && mTipContent != null) {
            new TipDialog(getContext(), mTipContent).show();
        }
    }

    public interface EditFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * Asked to scroll the parent when the field takes focus, so the field is not hidden behind
     * the keyboard.
     */
    public interface ParentScrollProcessor {
        void process();
    }

    /**
     * Supplies the right icon of the field and handles taps on it.
     */
    public interface RightIconLoader {
        Drawable loadIcon();

        void onIconClick();
    }
}
