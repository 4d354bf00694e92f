/*
 * Builds a horizontal input row from three children it creates itself: a weighted EditText, a
 * clear icon and a show/hide password toggle. The clear icon appears only while there is text and
 * the field is enabled, and the toggle is visible only in password mode. The constructor reads
 * hint, input type, text size, colour and password mode from the EditCancelView styleable, then
 * calls setupViews to add the children in that order and apply the mode. Text edits and clear taps
 * are reported through an optional EditCancelCallback set with setEditCancelCallBack.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.util.DeviceUtils;

public class EditCancelView extends LinearLayout {

    /**
     * Kept for creating the child views in setupViews.
     */
    private Context context;
    private String hint;// 提示语
    /**
     * Applied to the EditText only when password mode is off.
     */
    private int inputType;// 输入类型
    private ImageView deleteIcon;//删除ICON
    private ImageView passwordToggle;//是否密码显示状态切换ICON
    private EditText editText;//输入框
    /**
     * Pixel size from the attribute; addEditText passes it through DeviceUtils.pxToDp and applies
     * the result in dip units.
     */
    private int textSize;//字体大小
    private int textColor;//字体颜色
    /**
     * When true, the field gets a text-password input type and a visible toggle, whatever
     * inputType holds.
     */
    private boolean password;//是否使用密码

    public EditCancelView(Context context) {
        this(context,null);
    }

    public EditCancelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditCancelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index within the EditCancelView styleable: 0 input type (default
        // 1), 1 hint, 2 text size (default 15px), 3 colour (default black), 4 password flag
        // (default false).
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EditCancelView, defStyle, 0);
        // 获取提示文本
        hint = a.getString(1);
        // 获取输入文本类型
        inputType = a.getInt(0, 1);
        // 获取文字大小
        textSize = (int)a.getDimension(2, 15);
        //获取文字颜色
        textColor = a.getColor(3, Color.BLACK);
        //获取是否使用密码模式
        password = a.getBoolean(4, false);
        // Recycled right after reading; the values remain in the fields.
        a.recycle();
        this.context = context;
        // Must come after the fields above are set, since the child views are built from them.
        setupViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * addEditText must run before the other two adds and before the password branch, because they
     * use editText. The add order also fixes each child's left-to-right position in the row.
     */
    private void setupViews() {
        //设置成横向布局
        setOrientation(HORIZONTAL);
        //增加输入框
        addEditText();
        //增加清空按钮
        addDeleteIcon();
        //增加密码显示状态切换按钮
        addPasswordToggle();
        //默认无点击删除按钮和切换按钮
        if(password){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Masks the typed characters until the toggle is pressed.
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordToggle.setVisibility(View.VISIBLE);
        }else{
            editText.setInputType(inputType);
            passwordToggle.setVisibility(View.GONE);
        }
    }

    /**
     * 添加输入框
     */
    private void addEditText() {
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils.pxToDp(context,textSize));
        editText.setTextColor(textColor);
        editText.setIncludeFontPadding(false);
        /** 设置padding全为0,由父布局统一设置padding,有效防止EditText不居中 */
        editText.setPadding(0, 0, 0, 0);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // The watcher uses deleteIcon, which addDeleteIcon creates after this. The watcher runs
        // only on later text changes, by which point the icon exists.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cancelCallback != null) {
                    cancelCallback.onTextChanged(s.toString());
                }
                // The icon is made INVISIBLE rather than GONE, so it keeps its space in the row
                // and the EditText does not resize when the text is emptied.
                if (s != null && !TextUtils.isEmpty(s.toString()) && editText.isEnabled()) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cancelCallback != null) {
                    cancelCallback.onTextAfterChanged(s.toString());
                }
            }
        });
        // Keeps the input to a single line.
        editText.setLines(1);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 lets the EditText take all the width the two icons leave.
        params.weight = 1;
        params.setMargins(0, 0, 0, 0);
        addView(editText, params);
    }

    /**
     * 添加删除ICON按钮，用于一键清除输入框内容
     */
    private void addDeleteIcon() {
        deleteIcon = new ImageView(context);
        deleteIcon.setVisibility(View.INVISIBLE);
        deleteIcon.setImageResource(R.drawable.ic_delete_typing);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher first: it hides this icon and reports an
                // empty onTextChanged. onClear is called after that.
                editText.setText("");
                if (cancelCallback != null) {
                    cancelCallback.onClear();
                }
            }
        });
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        deleteIcon.setPadding(DeviceUtils.dpToPx(context,5), 0, DeviceUtils.dpToPx(context,5), 0);
        addView(deleteIcon, params);
    }

    private void addPasswordToggle() {
        passwordToggle = new ImageView(context);
        passwordToggle.setVisibility(View.GONE);
        passwordToggle.setImageResource(R.drawable.selector_pwd);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the text is currently shown plainly; each click flips both the
                // transformation method and the selected state.
                if(passwordToggle.isSelected()){
                    editText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    passwordToggle.setSelected(false);
                }else{
                    editText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    passwordToggle.setSelected(true);
                }
                // Changing the transformation method can move the cursor, so it is put back after
                // the last character.
                editText.setSelection(editText.getText().toString().length());
            }
        });
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        passwordToggle.setPadding(DeviceUtils.dpToPx(context,5), 0, DeviceUtils.dpToPx(context,5), 0);
        addView(passwordToggle, params);
    }

    /**
     * 此方法为默认hint的值,当xml中未定义hint属性时可使用此方法进行默认hint值的设置.
     * @param hint
     */
    public void setEditHintText(String hint) {
        if (editText == null) {
            return;
        }
        // A null or empty hint is ignored, so the hint from XML stays.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setEditHintText(int stringID) {
        if (editText == null) {
            return;
        }
        // Only positive resource ids are applied; 0 leaves the current hint.
        if (stringID > 0) {
            editText.setHint(stringID);
        }
    }
    public String getContent() {
        // Leading and trailing whitespace is removed before the text is returned.
        return editText != null ? editText.getText().toString().trim() : "";
    }

    public void setContent(String str) {
        if (editText == null) {
            return;
        }
        // Null or empty input leaves the current text in place, so this method cannot clear the
        // field; the clear icon does that.
        if (!TextUtils.isEmpty(str)) {
            editText.setText(str);
            // Same rule as the watcher: the icon is visible only while the field is enabled.
            if (editText.isEnabled()) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setEditable(boolean isEditable) {
        if (editText != null) {
            // Enabled and focusable change together, so a disabled field cannot take focus.
            editText.setEnabled(isEditable);
            editText.setFocusable(isEditable);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Focus settings go to the inner EditText, and the container's own focusable state is left
        // unchanged. The null check covers calls made before setupViews has created the EditText.
        if (editText != null) {
            editText.setFocusable(focusable);
        }
    }

    public void setSelection(int index) {
        // No null check here, so editText must already exist.
        editText.setSelection(index);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (editText != null) {
            // This replaces the clear action that addDeleteIcon set, so after this call tapping
            // the icon runs this listener instead of clearing the text.
            editText.setOnClickListener(onClickListener);
            deleteIcon.setOnClickListener(onClickListener);
        } else {
            super.setOnClickListener(onClickListener);
        }
    }
    /**
     * Optional; while it is null, text changes and clears are not reported.
     */
    private EditCancelCallback cancelCallback;

    public void setEditCancelCallBack(EditCancelCallback cancelCallback){
        this.cancelCallback = cancelCallback;
    }

    /**
     * For each edit, onTextChanged arrives before onTextAfterChanged; a tap on the clear icon ends
     * with onClear after those.
     */
    public interface EditCancelCallback {
        //输入框清空点击事件，无弹窗
        public void onClear ();
        //输入框文字变更事件
        public void onTextChanged (String content);
        //输入框文字变更后事件
        public void onTextAfterChanged (String content);
    }
}
