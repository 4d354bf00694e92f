/*
 * Compound form field: a LinearLayout that inflates a layout and finds its edit box, left key
 * label and tip text by view tag. A single TextWatcher forwards each edit to the optional
 * TextChangeListener with the trimmed text and pings the one verify Observer after every change.
 * When tip status is on, the watcher, the default focus listener and setEnabled swap the edit's
 * right icon between tip, delete and none. Subclasses override verify, usually calling
 * onVerifyFail, and may override getTipContent. getTipContent is called from the constructor,
 * before subclass fields are initialised.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.widget.FormInput;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.edit.TipContent;

import java.util.Observer;

/**
 * FormInput包裹类
 */
public class CPXInput extends LinearLayout implements FormInput {

    /**
     * 核心EditText
     */
    protected CPEdit mEdit = null;
    /**
     * 文字提示textView
     */
    protected TextView mTipTxt = null;
    /**
     * 文字提示content
     */
    protected String mTipStr = null;

    /**
     * 错误提示content
     */
    protected String mErrorTipStr = null;

    /**
     * Left key label; setKeyText hides it and changes the edit padding when its text is empty.
     */
    private TextView mLeftTxt = null;

    /**
     * 校验Observer
     */
    private Observer mVerifyObserver = null;


    /**
     * 是否保持左边显示
     */
    private boolean mKeepLeft = false;

    /**
     * Container whose existing layout params get their height changed by setEditHeight.
     */
    private View mInputContainer = null;

    /**
     * When true, the right icon follows text and focus: tip icon when empty, delete icon when
     * focused with text, no icon otherwise.
     */
    private boolean mShowTipStatus = false;

    /**
     * Optional single listener; each callback also gets the trimmed text from getText.
     */
    private TextChangeListener mTextChangeListener;

    /**
     * Only attached to the edit by setShowTipStatus, so focus changes drive icons and the listener
     * only after that call.
     */
    private CPEdit.EditFocusChangeListener mDefaultFocusChangeListener = new CPEdit.EditFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (mEdit != null) {

                //设置焦点时图标状态
                if (mShowTipStatus) {
                    // Empty text shows the tip icon whether or not the field has focus.
                    if (TextUtils.isEmpty(getText())) {
                        mEdit.setRightTipIcon();
                    } else {
                        if (hasFocus) {
                            mEdit.setRightDelIcon();
                        } else {
                            mEdit.setRightNullIcon();
                        }

                    }
                }

                if (mTextChangeListener != null) {
                    mTextChangeListener.onFocusChanged(v, hasFocus, getText());
                }
            }

        }
    };

    /**
     * Registered on the edit in initView, so it sees every text change, including ones from
     * setText.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextChangeListener != null) {
                mTextChangeListener.onTextChanged(s, start, before, count, getText());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mTextChangeListener != null) {
                mTextChangeListener.onBeforeTextChanged(s, start, count, after, getText());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The observer is called with null arguments and must re-read the form state itself;
            // only the last observer passed to addObserver is held.
            if (mVerifyObserver != null) {
                mVerifyObserver.update(null, null);
            }
            if (mShowTipStatus) {
                // Unlike the focus listener, this leaves the icon as it is when text is non-empty
                // and the field is unfocused.
                if (TextUtils.isEmpty(getText())) {
                    mEdit.setRightTipIcon();
                } else if (!TextUtils.isEmpty(getText()) && mEdit.isFocused()) {
                    mEdit.setRightDelIcon();
                }
            }

            if (mTextChangeListener != null) {
                mTextChangeListener.onAfterTextChanged(s, getText());
            }
        }
    };

    /**
     * The context-only constructors apply the default height from cp_widget_height; the attrs
     * constructor instead uses the jdpay_height attribute when present.
     */
    public CPXInput(Context context) {
        super(context);
        initView(context, null);
        setDefaultHeight();
    }

    public CPXInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * Same as the context-only constructor, but also sets whether the edit's tip dialog is
     * enabled.
     */
    public CPXInput(Context context, boolean tipIconEnable) {
        super(context);
        initView(context, null);
        mEdit.setTipable(tipIconEnable);
        setDefaultHeight();
    }

    /**
     * 设置左侧文字是否一直显示
     *
     * @param alwaysShow 一直显示
     */
    public void setKeepleft(boolean alwaysShow) {
        // Re-applies the current key text so the edit padding is recomputed with the new mKeepLeft
        // value.
        mKeepLeft = alwaysShow;
        setKeyText(mLeftTxt.getText().toString());
    }

    private void setDefaultHeight() {

        int defaultHeight = AppContext.sAppContext.getResources().getDimensionPixelSize(R.dimen.cp_widget_height);

        setEditHeight(defaultHeight);
    }

    /**
     * Changes the container's layout params height in place; nothing happens if the container or
     * its params are missing.
     */
    private void setEditHeight(int height) {

        if (mInputContainer != null) {

            LayoutParams params = (LinearLayout.LayoutParams) mInputContainer.getLayoutParams();

            if (params != null) {
                params.height = height;
            }

        }
    }

    /**
     * 是否有左边key
     *
     * @return boolean
     */
    protected boolean hasKeyText() {
        return !TextUtils.isEmpty(mLeftTxt.getText());
    }

    /**
     * 是否有编辑框Hint
     *
     * @return boolean
     */
    protected boolean hasHint() {
        return !TextUtils.isEmpty(mEdit.getHint());
    }

    /**
     * 错误事件，聚焦当前控件
     */
    protected void onVerifyFail() {
        // Moves focus to the edit so the user lands on the field that failed; subclass verify
        // methods call this before showing their toast.
        mEdit.requestFocus();
    }

    /**
     * 设置是否显示显示弹出提示框
     *
     * @param isTip true显示，false不显示
     */
    public void setDialogTipEnable(boolean isTip) {
        if (mEdit != null) {
            mEdit.setTipable(isTip);
        }
    }

    /**
     * 获取core {@link CPEdit}
     */
    public CPEdit getEdit() {
        return mEdit;
    }

    /**
     * 设置编辑框文字颜色
     */
    public void setTextColor(int color) {
        if (mEdit != null) {
            mEdit.setTextColor(color);
        }
    }

    /**
     * 获取左边显示文字信息
     *
     * @return keyText
     */
    public String getKeyText() {
        return mLeftTxt != null ? mLeftTxt.getText().toString() : "";
    }

    /**
     * 设置左边显示
     *
     * @param keyText 左边显示信息
     */
    public void setKeyText(String keyText) {
        // An empty or null key hides the label and gives the edit equal middle padding on both
        // sides. A visible label gets the small left padding when mKeepLeft is true and the normal
        // input padding otherwise.
        mLeftTxt.setText(keyText);
        if (TextUtils.isEmpty(keyText)) {
            mLeftTxt.setVisibility(View.GONE);
            mEdit.setPadding(getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle), 0,
                    getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle), 0);
        } else {
            mLeftTxt.setVisibility(View.VISIBLE);
            mEdit.setPadding(getResources().getDimensionPixelSize(mKeepLeft ? R.dimen.padding_input_edit_small : R.dimen.padding_input_edit), 0,
                    getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle), 0);
        }
    }

    public CPEdit.RightIconLoader getRightIconLoader() {
        return mEdit.getRightIconLoader();
    }

    public void setRightIconLoader(CPEdit.RightIconLoader rightIconLoader) {
        mEdit.setRightIconLoader(rightIconLoader);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mEdit != null) {
            mEdit.setEnabled(enabled);
        }

        //设置焦点时图标状态
        if (mShowTipStatus && mEdit.isFocused() && !TextUtils.isEmpty(getText())) {
            // With tip status on: focused with text gives the delete icon, focused and empty gives
            // the tip icon, unfocused gives no icon.
            mEdit.setRightDelIcon();
        } else if (mShowTipStatus && mEdit.isFocused() && TextUtils.isEmpty(getText())) {
            mEdit.setRightTipIcon();
        } else if (mShowTipStatus) {
            mEdit.setRightNullIcon();
        }
    }

    /**
     * 获取输入内容
     *
     * @return 输入内容
     */
    public String getText() {
        // Trimmed text, so "  1234 " yields "1234" and whitespace-only input yields "", which
        // verify and isBlank treat as empty; null only if the edit is missing.
        return mEdit != null ? mEdit.getText().toString().trim() : null;
    }


    /**
     * 设置输入内容
     *
     * @param text 输入内容
     */
    public void setText(String text) {
        // Text is set first, then the cursor moves to its end.
        if (mEdit != null) {
            mEdit.setText(text);
            mEdit.setSelectionEnd();
        }
    }

    /**
     * Stored for subclasses; CPXPasswordInput uses it as the toast text on a failed verify.
     */
    public void setErrorTip(String errorTip) {
        mErrorTipStr = errorTip;
    }

    /**
     * 设置输入框提示信息
     *
     * @param tip 提示信息
     */
    public void setTip(String tip) {
        // Also overwrites mErrorTipStr, so the same text later appears in a subclass's failure
        // toast.
        mErrorTipStr = tip;
        mTipTxt.setText(mErrorTipStr);
        mTipTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 显示提示
     */
    public void showTip() {
        mTipTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示
     */
    protected void hideTip() {
        mTipTxt.setVisibility(View.GONE);
    }

    /**
     * The layout is inflated into this view. The three children are found by tag strings from
     * resources, so those tags must match the layout.
     */
    private void initView(Context context, AttributeSet attrs) {

        View root = LayoutInflater.from(context).inflate(R.layout.jdpay_common_cp_lifepay_input, this, true);

        mInputContainer = root.findViewById(R.id.input_container);

        mEdit = (CPEdit) root.findViewWithTag(context.getString(R.string.cp_input_edit));
        mLeftTxt = (TextView) root.findViewWithTag(context.getString(R.string.cp_input_left_txt));
        mTipTxt = (TextView) root.findViewWithTag(context.getString(R.string.cp_input_txt));

        // Attribute values are applied only when inflated from XML. The hint is always set from
        // the attribute, even when it is absent.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.jdpay_cp_input);
            Drawable background = ta.getDrawable(R.styleable.jdpay_cp_input_jdpay_background);
            if (background != null) {
                mEdit.setBackgroundDrawable(background);
            }
            String hint = ta.getString(R.styleable.jdpay_cp_input_jdpay_hint);
            mEdit.setHint(hint);
            int textColor = ta.getColor(R.styleable.jdpay_cp_input_jdpay_textColor, -1);
            if (textColor != -1) {
                mEdit.setTextColor(textColor);
            }
            mEdit.setTipable(ta.getBoolean(R.styleable.jdpay_cp_input_jdpay_isTip, false));

            // A height of 0 means the attribute is absent, and the layout's own height stays.
            int editHeightSize = ta.getDimensionPixelSize(R.styleable.jdpay_cp_input_jdpay_height, 0);
            if (editHeightSize != 0) {
                setEditHeight(editHeightSize);
            }

            // mKeepLeft is read before setKeyText so the padding chosen there uses it.
            mKeepLeft = ta.getBoolean(R.styleable.jdpay_cp_input_jdpay_keepLeft, false);
            String keyText = ta.getString(R.styleable.jdpay_cp_input_jdpay_keyText);
            setKeyText(keyText);
            ta.recycle();
        }
        // Extra watchers added through addTextChangedListener run alongside this one.
        mEdit.addTextChangedListener(mTextWatcher);
        // getTipContent is an overridable call made during construction; the base returns null.
        mEdit.setTipContent(getTipContent());
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    /**
     * 设置输入最大长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        // Non-positive lengths are ignored; a valid length replaces every existing filter with a
        // single LengthFilter.
        if (mEdit != null && maxLength > 0) {
            mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * 设置EdittText焦点改变事件
     *
     * @param listener {@link CPEdit.EditFocusChangeListener}
     */
    public void setEditFocusChangeListener(CPEdit.EditFocusChangeListener listener) {
        // Shares one slot on the edit with setShowTipStatus, so whichever runs last wins.
        mEdit.setEditFocusChangeListener(listener);
    }

    /**
     * Installs the default focus listener even when passed false, replacing any listener set
     * through setEditFocusChangeListener.
     */
    public void setShowTipStatus(boolean showTipStatus) {
        mShowTipStatus = showTipStatus;
        if (mShowTipStatus && mEdit != null) {
            mEdit.setRightTipIcon();
        }

        if (mEdit != null) {
            mEdit.setEditFocusChangeListener(mDefaultFocusChangeListener);
        }
    }

    public void setRightTipIcon() {
        mEdit.setRightTipIcon();
    }

    public void setRightNullIcon() {
        mEdit.setRightNullIcon();
    }

    public void setRightDelIcon() {
        mEdit.setRightDelIcon();
    }

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    @Override
    public void addObserver(Observer observer) {
        // Replaces rather than adds; only one observer is notified.
        mVerifyObserver = observer;
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mEdit.addTextChangedListener(textWatcher);
    }

    public void setKeyListener(KeyListener keyListener) {
        mEdit.setKeyListener(keyListener);
    }

    /**
     * Replaces the whole filter array, including any length limit from setMaxLength.
     */
    public void setInputFilter(InputFilter[] inputFilters) {
        mEdit.setFilters(inputFilters);
    }

    /**
     * 验证
     *
     * @return 是否验证通过
     */
    @Override
    public boolean verify() {
        // Passes for any text that is non-empty after trimming.
        return !TextUtils.isEmpty(getText());
    }


    @Override
    public boolean isBlank() {
        return TextUtils.isEmpty(getText());
    }

    /**
     * set tip content(示例),需要的Input可以覆写
     *
     * @return {@link TipContent}
     */
    protected TipContent getTipContent() {
        return null;
    }

    public void setParentScrollProcessor(CPEdit.ParentScrollProcessor processor) {
        mEdit.setParentScrollProcessor(processor);
    }

    /**
     * True when the text contains '*', e.g. "6222****1234"; empty text is never masked.
     */
    public boolean isMasked() {
        String text = getText();
        return !TextUtils.isEmpty(text) && text.contains("*");
    }

    /**
     * Callbacks from the internal watcher and the default focus listener; each also receives the
     * current trimmed text.
     */
    public interface TextChangeListener {
        void onFocusChanged(View v, boolean hasFocus, String text);

        void onTextChanged(CharSequence s, int start, int before, int count, String text);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after, String text);

        void onAfterTextChanged(Editable s, String text);
    }
}
