// Stand-in for the unserved Tencent X5 (TBS) web view SDK, written for this project.
package com.tencent.smtt.sdk;

/**
 * Stand-in, written for this project, for the X5 ValueCallback: receives the result of
 * WebView.evaluateJavascript.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
