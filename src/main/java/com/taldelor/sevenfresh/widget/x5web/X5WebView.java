/*
 * A web view that turns its settings on at construction, whether created from code or from XML.
 * Every page it loads therefore runs with JavaScript and DOM storage and is shown zoomed out to
 * the view's width.
 */
package com.taldelor.sevenfresh.widget.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Web view with the settings the app's pages need: JavaScript and DOM storage on, pages fit the
 * width.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with setLoadWithOverviewMode, this zooms a page that is wider than the view out
        // until its full width shows.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
