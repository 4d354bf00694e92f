/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of asking for a token that opens a web page signed in. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnReqJumpTokenCallback {
    void onSuccess(String url, String token);

    void onError(String error);

    void onFail(FailResult failResult);
}
