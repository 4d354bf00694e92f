/*
 * Bundles what one next-step guidance decision needs: the hosting fragment and Android context,
 * the bind-card session, the CPPayInfo request and CPPayResponse data, an error message, the
 * chosen next step, and whether to add to the back stack. Every field is set through a setter and
 * returned unchanged. The one computed method, isShowDialog, reads control info from the session.
 */
package com.selroza.bindcard.entity;

import android.content.Context;

import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.util.ListUtil;
import com.selroza.bindcard.ui.BindCardSession;

import java.io.Serializable;

public class ServerGuideInfo implements Serializable {

    private BaseFragment fragment;
    private Context context;
    private BindCardSession payData;
    private CPPayInfo payParam;
    private String errorMessage;
    private String nextStep;
    private CPPayResponse data;
    private boolean isAddBackStack;

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public CPPayInfo getPayParam() {
        return payParam;
    }

    public void setPayParam(CPPayInfo payParam) {
        this.payParam = payParam;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BindCardSession getPayData() {
        return payData;
    }

    public void setPayData(BindCardSession payData) {
        this.payData = payData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public boolean isAddBackStack() {
        return isAddBackStack;
    }

    public void setAddBackStack(boolean addBackStack) {
        isAddBackStack = addBackStack;
    }

    public CPPayResponse getData() {
        return data;
    }

    public void setData(CPPayResponse data) {
        this.data = data;
    }

    /**
     * payData must be set before this is called, because it is dereferenced without a null check.
     * The method returns true only when the session's controlInfo exists and ListUtil.isEmpty
     * reports that its controlList is not empty.
     */
    public boolean isShowDialog() {
        return payData.controlInfo != null && !ListUtil.isEmpty(payData.controlInfo.controlList);
    }
}
