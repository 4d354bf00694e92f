/*
 * Script bridge for a payment page's WebView. setCallback stores a function name in one static
 * field shared by every instance, which other code reads with getJsCallback and empties with
 * clearJsCallback. close finishes the WebView's activity.
 */
package com.jd.pay.quanotor.widget.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Functions the payment pages call on the "QuanoTor" object. A page that starts something
 * answering later leaves the name of its callback, which the browser calls with the result.
 */
public class PayJsFunction {

    /**
     * Static, so a later setCallback from any page overwrites the name; it stays set until
     * clearJsCallback is called.
     */
    private static String sJsCallback = null;

    private final WebView mWebView;

    public PayJsFunction(WebView webView) {
        mWebView = webView;
    }

    public static String getJsCallback() {
        return sJsCallback;
    }

    public static void clearJsCallback() {
        sJsCallback = null;
    }

    /**
     * Remembers the page function that receives the result of what the page starts next.
     */
    @JavascriptInterface
    public void setCallback(String callbackName) {
        sJsCallback = callbackName;
    }

    /**
     * Closes the payment page.
     */
    @JavascriptInterface
    public void close() {
        final Context context = mWebView != null ? mWebView.getContext() : null;
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            });
        }
    }
}
