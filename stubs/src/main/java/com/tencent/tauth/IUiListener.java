// Stand-in for the unserved QQ open SDK (com.tencent.tauth), written for this project.
package com.tencent.tauth;

/**
 * Stand-in, written for this project, for the unserved QQ open SDK: the listener a QQ share
 * answers through.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
