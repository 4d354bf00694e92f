// Stand-in for the unserved Tencent X5 (TBS) web view SDK, written for this project.
package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in, written for this project, for the X5 JsPromptResult: answers a JavaScript prompt.
 */
public interface JsPromptResult {
    void confirm(String value);

    void confirm();

    void cancel();
}
