/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of handing sign-in over to the JD app. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface CheckAppSignCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
