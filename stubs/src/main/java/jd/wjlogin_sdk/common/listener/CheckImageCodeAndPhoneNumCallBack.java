/* Stand-in, written for this project, for the unserved JD sign-in SDK: outcome of checking a phone number (with its picture code) before sign-up. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface CheckImageCodeAndPhoneNumCallBack {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);

    void onFail(FailResult failResult, PicDataInfo picDataInfo, BindResult bindResult);
}
