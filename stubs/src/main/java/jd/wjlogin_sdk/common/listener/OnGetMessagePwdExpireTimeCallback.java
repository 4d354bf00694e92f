/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of a call answering with an SMS code's lifetime in seconds. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnGetMessagePwdExpireTimeCallback {
    void onSuccess(int pwdExpireTime);

    void onError(String error);

    void onFail(FailResult failResult);
}
