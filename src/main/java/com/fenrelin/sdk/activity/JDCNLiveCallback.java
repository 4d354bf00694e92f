/*
 * Callbacks from the detection engine; JDJRFaceCaptureBaseActivity implements them by updating its
 * hints and finishing with a result on success or failure.
 */
package com.fenrelin.sdk.activity;

/**
 * Events of the liveness detection. The implementer must be a Context (an Activity), see
 * LiveSDKUtil.setLiveSDKUtilCallback.
 */
public interface JDCNLiveCallback {

    void JDCNLivePrepareSuccess();

    void JDCNLivePrepareFail();

    void JDCNLiveSuccess(String result);

    void JDCNLiveFail(int failCode);

    void JDCNLiveFaceLost();

    void JDCNLiveDidCropFaceFail();

    void JDCNLiveActionFinish();

    void JDCNLivePose(int pose);

    void JDCNLiveActionChanged(int command);
}
