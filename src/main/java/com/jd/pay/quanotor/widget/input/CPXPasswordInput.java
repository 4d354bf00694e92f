/*
 * Password field built on CPXInput. passwordShown selects both the edit's transformation method
 * (plain or masked) and the right icon, which comes from passwordIconLoader. Tapping that icon
 * calls setPasswordShow with the flag inverted. verify checks the text with
 * ValidationUtils.isValidPassword, which takes the highLevelCheck flag. On failure it focuses the
 * field and toasts mErrorTipStr, or a default message. Both flags are saved to and restored from a
 * SavedState parcel.
 */
package com.jd.pay.quanotor.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.ValidationUtils;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.edit.CPEdit;

/**
 * 密码输入框
 */
public class CPXPasswordInput extends CPXInput {

    /**
     * False at start, so the field opens masked and shows the "show" icon.
     */
    private boolean passwordShown = false;
    /**
     * Only set to true by setHighLevelCheck or by a restore; passed to the password check.
     */
    private boolean highLevelCheck = false;

    /**
     * Icons are loaded on first use by the icon loader and then cached.
     */
    private Drawable mHideIcon = null;
    private Drawable mShowIcon = null;

    public CPXPasswordInput(Context context) {
        super(context);
        initPasswordView(context);
    }

    public CPXPasswordInput(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPasswordView(context);
    }

    @SuppressLint("NewApi")
    protected void initPasswordView(Context context) {

        // Keeps a key text already set from XML; otherwise uses the default password label.
        if (! hasKeyText()) {
            setKeyText(context.getString(R.string.password));
        }
        // The edit gets the fixed id cp_input_pwd.
        mEdit.setId(R.id.cp_input_pwd);
        setLongClickable(false);
        // The loader must be set before setPasswordShow, which reads it to draw the icon.
        setRightIconLoader(passwordIconLoader);
        setPasswordShow(passwordShown);
        setBackgroundResource(R.drawable.jdpay_pwd_input_bg);
    }

    public void setHighLevelCheck() {
        this.highLevelCheck = true;
    }

    /**
     * Changes only the flag and the icon; the transformation method stays as it was, unlike
     * setPasswordShow.
     */
    public void setPassword(boolean pwdShow) {
        passwordShown = pwdShow;

        Drawable rigthIcon = getRightIconLoader() == null ? null : getRightIconLoader().loadIcon();
        mEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, rigthIcon, null);
        invalidate();
    }

    /**
     * True shows plain text and false masks it. The flag is stored before the icon is loaded, so
     * the loader picks the matching icon.
     */
    public void setPasswordShow(boolean passwordShow) {
        if(passwordShow){
            mEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordShown = passwordShow;


        Drawable rigthIcon = getRightIconLoader() == null ? null : getRightIconLoader().loadIcon();
        mEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, rigthIcon, null);

        // Puts the cursor at the length of the trimmed text.
        mEdit.setSelection(getText().length());
    }

    /**
     * A disabled field gets no icon. Shown text gets the "hide" icon and masked text the "show"
     * icon.
     */
    private CPEdit.RightIconLoader passwordIconLoader = new CPEdit.RightIconLoader(){

        @Override
        public Drawable loadIcon() {
            Drawable icon = null;
            if(isEnabled()){
                if(passwordShown){
                    if(mHideIcon == null){
                        mHideIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_hide);
                    }
                    icon = mHideIcon;
                }else{
                    if(mShowIcon == null){
                        mShowIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_show);
                    }
                    icon = mShowIcon;
                }
            }
            return icon;
        }

        @Override
        public void onIconClick(){
            setPasswordShow(!passwordShown);
        }
    };

    @Override
    public boolean verify() {
        // Passes when the trimmed text satisfies isValidPassword with the current highLevelCheck.
        if (ValidationUtils.isValidPassword(getText(),highLevelCheck)) {
            return true;
        } else {
            onVerifyFail();
            MessageToast.makeText(
                    !TextUtils.isEmpty(mErrorTipStr) ? mErrorTipStr :
                            AppContext.sAppContext.getString(R.string.tip_format_error_password)).show();
            return false;
        }
    }


    /**
     * {@link android.view.View#onSaveInstanceState()}
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Booleans are stored as ints, 1 for true and 0 for false.
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.passwordShown = passwordShown ? 1 : 0;
        ss.highLevelCheck = highLevelCheck ? 1 : 0;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState goes straight to the superclass.
        if (! (state instanceof SavedState)){ //校验state类型
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only the two fields are restored here; the transformation method and icon are not
        // reapplied in this method.
        passwordShown = ss.passwordShown == 1;
        highLevelCheck = ss.highLevelCheck == 1;
    }

    /**
     * The parcel constructor must read the ints in the order writeToParcel writes them:
     * passwordShown, then highLevelCheck.
     */
    public static class SavedState extends View.BaseSavedState {

        int passwordShown;
        int highLevelCheck;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.passwordShown = in.readInt();
            this.highLevelCheck = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.passwordShown);
            out.writeInt(this.highLevelCheck);
        }

        /**
         * Lets the framework rebuild SavedState from a parcel through the private constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
