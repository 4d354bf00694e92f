/*
 * Holds the settings of one promotion element, read and written through getters and setters, with
 * no logic of its own. With no constructor, ints start at 0, booleans at false and Strings at
 * null.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape,
 * and adding or renaming fields changes it.
 */
public class MemberPromBean implements Serializable {

    private int elementId;
    private int moduleId;
    private String title;
    private String imgUrl;
    private String toFunc;
    private boolean display;
    private String urlType;
    private String clientFun;
    /**
     * needLogin is a String while needParam and display are booleans, so callers compare it as
     * text rather than test it as a flag.
     */
    private String needLogin;
    private boolean needParam;
    private boolean isCanClose;

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getToFunc() {
        return toFunc;
    }

    public void setToFunc(String toFunc) {
        this.toFunc = toFunc;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getClientFun() {
        return clientFun;
    }

    public void setClientFun(String clientFun) {
        this.clientFun = clientFun;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedParam() {
        return needParam;
    }

    public void setNeedParam(boolean needParam) {
        this.needParam = needParam;
    }

    /**
     * The getter and setter take the field name isCanClose and add an is or set prefix, giving
     * isIsCanClose and setIsCanClose.
     */
    public boolean isIsCanClose() {
        return isCanClose;
    }

    public void setIsCanClose(boolean isCanClose) {
        this.isCanClose = isCanClose;
    }
}
