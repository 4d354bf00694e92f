/*
 * Runnable example of a host screen asking for a face capture. It fills the static capture config
 * on JDJRFaceCaptureBaseActivity, starts the capture screen for a result, then builds that screen
 * from the intent Robolectric recorded. The screen finishes during setup because its model never
 * loads, so the result is canceled with the prepare failure code. The screen's message, the result
 * and the collected device data are printed as well as asserted.
 */
package com.fenrelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrelin.sample.R;
import com.fenrelin.sdk.activity.JDJRFaceCaptureBaseActivity;

import entity.BussinessInfo;
import info_get.DataCollectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the host's part (README): mvn -q -B test -Dtest=FaceCheckExample. A host screen
 * sets the capture config and starts the face capture screen for a result; the native library's
 * stand-in refuses the licence, so the model never loads and the screen ends with the prepare
 * failure. Then the host collects the device data DataCollectManager gathers. Both are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckExample {
    /**
     * Request code for the capture start. The result is read from the capture screen's shadow, not
     * through the host's onActivityResult, so this code is never compared.
     */
    private static final int REQUEST_FACE = 7;

    @Test
    public void run() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // liveFaceConfig is static, so it must be set before the capture screen is created, and it
        // stays set for anything later in the same JVM.
        JDJRFaceCaptureBaseActivity.liveFaceConfig.returnDataType = 1;
        JDJRFaceCaptureBaseActivity.liveFaceConfig.bussinessInfo = new BussinessInfo.Builder()
                .AppName("7fresh").BusinessId("face-pay").VerifyBusinessType("pay").build();
        host.startActivityForResult(new Intent(host, JDJRFaceCaptureBaseActivity.class), REQUEST_FACE);

        // Robolectric only records the start. The recorded intent is taken and the screen is built
        // from it, so the screen sees the same intent the host sent.
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(JDJRFaceCaptureBaseActivity.class, started).setup().get();
        int resultCode = shadowOf(capture).getResultCode();
        // A missing extra reads as 0, which fails the compare with FAIL_CODE_PREPARE below.
        int failCode = shadowOf(capture).getResultIntent()
                .getIntExtra(JDJRFaceCaptureBaseActivity.EXTRA_FAIL_CODE, 0);
        System.out.println("capture screen: \"" + ((TextView) capture.findViewById(R.id.time)).getText()
                + "\" finishing=" + capture.isFinishing() + " resultCode=" + resultCode + " failCode=" + failCode);
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals(JDJRFaceCaptureBaseActivity.FAIL_CODE_PREPARE, failCode);

        // Device data is collected with the host activity as context; toString(2) indents the JSON
        // by two spaces.
        System.out.println("device data: " + DataCollectManager.initData(host).getJsonData().toString(2));
    }
}
