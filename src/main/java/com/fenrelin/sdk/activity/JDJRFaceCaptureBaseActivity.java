package com.fenrelin.sdk.activity;

import android.app.Activity;

import com.fenrelin.sdk.LiveFaceConfig;

public class JDJRFaceCaptureBaseActivity extends Activity {

    /**
     * Config of the capture under way, shared with LiveSDKUtil.
     */
    public static LiveFaceConfig liveFaceConfig = new LiveFaceConfig();
}
