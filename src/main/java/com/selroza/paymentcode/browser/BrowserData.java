/*
 * Data passed to the browser page: title, URL or inline content, POST settings, title colour,
 * back-key behaviour, and the name of a callback the page registered.
 */
package com.selroza.paymentcode.browser;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.UIData;

/**
 * 浏览器页面数据
 */
public class BrowserData implements UIData {

    private static final long serialVersionUID = 1L;

    public String title;
    public String mainUrl;
    public boolean isPost;
    /**
     * DATA 表示 mainUrl 是网页内容
     */
    public String type;
    /**
     * 关闭页面时回传给调用方
     */
    public String callBackParam;
    public RequestParam postParam;
    /**
     * 不为空时返回键关闭整个SDK
     */
    public String closeSDK;
    /**
     * 网页注册的返回键监听函数名
     */
    public String goBackListener;
    public int titleBackgroundColor;

    /**
     * 网页注册的回调函数名；forResult为true时等待页面结果后再调用
     */
    private String callback;
    private boolean callbackForResult;

    public String getCallback() {
        return callback;
    }

    public boolean isCallbackForResult() {
        return callbackForResult;
    }

    /**
     * Clears the name and its forResult flag together, so afterwards getCallback returns null and
     * isCallbackForResult returns false.
     */
    public void releaseCallback() {
        callback = null;
        callbackForResult = false;
    }
}
