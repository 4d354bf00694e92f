/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of asking for an SMS code; onSuccess gets the seconds until a new code may be asked for. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnGetMessageCodeCallback {
    void onSuccess(int pwdExpireTime);

    void onError(String error);

    void onFail(FailResult failResult);
}
