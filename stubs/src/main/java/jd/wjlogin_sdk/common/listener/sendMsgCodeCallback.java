/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of asking for an SMS sign-in code; the success result carries the resend wait in seconds. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

public interface sendMsgCodeCallback {
    void onSuccess(SuccessResult successResult);

    void onError(String error);

    void onFail(FailResult failResult);
}
