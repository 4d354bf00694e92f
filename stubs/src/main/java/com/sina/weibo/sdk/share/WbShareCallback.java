// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.share;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: how a Weibo share ends.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
