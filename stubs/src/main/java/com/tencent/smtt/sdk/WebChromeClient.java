// Stand-in for the unserved Tencent X5 (TBS) web view SDK, written for this project.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * Stand-in, written for this project, for the X5 WebChromeClient. The stand-in WebView calls these
 * from the system web view's chrome client; the defaults leave the system behaviour in place.
 */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
