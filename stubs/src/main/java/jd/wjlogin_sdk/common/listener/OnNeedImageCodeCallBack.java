/* Stand-in, written for this project, for the unserved JD sign-in SDK: whether a picture code is needed: onSuccess gets the picture, or null when none is needed. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnNeedImageCodeCallBack {
    void onSuccess(PicDataInfo picDataInfo);

    void onError(String error);

    void onFail(FailResult failResult);
}
