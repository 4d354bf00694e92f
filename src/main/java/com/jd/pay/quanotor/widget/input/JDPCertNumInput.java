/*
 * ID-number field built on CPXInput. setCertType resets a security keyboard, binds it to this edit
 * with an ID-card layout for type "ID" and a general layout otherwise, and attaches a
 * CertNumTextWatcher sharing this field's space positions and space character. getCertNum returns
 * the text with all whitespace removed, and verify uses it. getTipContent supplies the tip text
 * that CPXInput attaches during construction.
 */
package com.jd.pay.quanotor.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CertNumTextWatcher;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.edit.TipContent;

import java.util.ArrayList;

/**
 * 证件号码
 */
public class JDPCertNumInput extends CPXInput {

    /**
     * Compared with getCertNum in verify; both branches of that comparison return true.
     */
    private String originText = "";

    private String certType;

    /**
     * 空格位置
     */
    private ArrayList<Integer> spaceIndexes = new ArrayList<>();

    /**
     * 空格字符
     */
    private char spaceChar = ' ';

    public JDPCertNumInput(Context context) {
        super(context);
    }

    public JDPCertNumInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置OriginText
     */
    public void setOriginText(String originText){
        this.originText = originText;
    }

    /**
     * 获取处理后的证件号码
     */
    public String getCertNum(){
        // Removes every whitespace run, so "1101 0119" becomes "11010119".
        return getText().replaceAll("\\s*", "");
    }

    /**
     * 校验证件号码是否非空
     */
    @Override
    public boolean verify(){
        // Fails only when the stripped number is empty; any non-empty number passes.
        if(TextUtils.isEmpty(getCertNum())){
            return false;
        }else if(TextUtils.isEmpty(originText) || !originText.equals(getCertNum())){
            return true;
        } else {
            return true;
        }
    }

    /**
     * 获取证件号码类型
     */
    public String getCertType(){
        return certType;
    }


    /**
     * Resets the keyboard before registering the edit; the context argument is not used.
     */
    public void setCertType(String type, Context context, CPSecurityKeyBoard keyBoard){
        keyBoard.reset();
        if("ID".equals(type)){
            keyBoard.registerEdit(getEdit(), KeyboardKind.Type.ID_CARD);
        }else{
            keyBoard.registerEdit(getEdit(), KeyboardKind.Type.GENERAL);
        }
        mEdit.addTextChangedListener(new CertNumTextWatcher(mEdit,spaceIndexes, spaceChar));
        certType = type;
    }

    @Override
    public CPEdit getEdit(){
        return super.getEdit();
    }

    @Override
    protected TipContent getTipContent() {
        // Built from fixed resource ids and reads no fields, which matters because CPXInput calls
        // this before this class's fields are initialised.
        TipContent tipContent = new TipContent();
        tipContent.titleResId = R.string.tip_mobile;
        tipContent.descResId = R.string.tip_mobile_desc;
        return tipContent;
    }

}
