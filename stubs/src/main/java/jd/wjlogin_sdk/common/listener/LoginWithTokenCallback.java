/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of signing in with a token from the JD app. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface LoginWithTokenCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
