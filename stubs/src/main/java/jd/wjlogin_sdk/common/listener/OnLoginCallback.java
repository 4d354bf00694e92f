/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of a password sign-in. A failure may bring a picture code to answer, and a page for an SMS check. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);

    void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo);
}
