/*
 * Turns a liveness capture result into the final verify request. Business fields from the shared
 * live config are copied onto an HttpFaceVerifyReq, and device info is attached. The request's
 * JSON then goes to the callback's JDCNLiveSuccess on the caller's thread.
 */
package entity;

import android.content.Context;

import com.fenrelin.sdk.activity.JDCNLiveCallback;
import com.fenrelin.sdk.activity.JDJRFaceCaptureBaseActivity;

import java.util.ArrayList;
import java.util.List;

import info_get.DataCollectManager;

public class SDKCommon {

    /**
     * Wraps the liveness result into a face verify request made from the business info of the
     * current config and hands its JSON to the callback. Without a shield info in the business
     * info, the device info is collected here (the callback is a Context).
     */
    public static void setVerifyReqByBusinessInfo(String result, JDCNLiveCallback callback) {
        BussinessInfo info = JDJRFaceCaptureBaseActivity.liveFaceConfig.bussinessInfo;
        if (info == null) {
            // A missing business info is replaced by a freshly built one, so the getters below
            // always have an object to read.
            info = new BussinessInfo.Builder().build();
        }
        HttpFaceVerifyReq req = new HttpFaceVerifyReq();
        req.setAppName(info.getAppName());
        req.setAppAuthorityKey(info.getAppAuthorityKey());
        req.setBusinessId(info.getBusinessId());
        req.setVerifyBusinessType(info.getVerifyBusinessType());
        req.setPhotoType(info.getPhotoType());
        req.setLoginKey(info.getLoginKey());
        req.setPin(info.getPin());
        req.setName(info.getName());
        req.setIdCard(info.getIdCard());
        // The session id is copied only when present, so a null never replaces the value the
        // request starts with.
        if (info.getSessionId() != null) {
            req.setkFaceLiveSessionId(info.getSessionId());
        }
        DeviceInfo shieldInfo = info.getShieldInfo();
        if (shieldInfo == null) {
            // This cast needs the callback to also be a Context, such as an Activity implementing
            // JDCNLiveCallback; otherwise it throws ClassCastException.
            shieldInfo = DataCollectManager.initData((Context) callback);
        }
        req.setShieldInfo(shieldInfo);
        // The capture result becomes the single element of faceData.
        List<String> faceData = new ArrayList<String>();
        faceData.add(result);
        req.setFaceData(faceData);
        callback.JDCNLiveSuccess(req.toJson());
    }
}
