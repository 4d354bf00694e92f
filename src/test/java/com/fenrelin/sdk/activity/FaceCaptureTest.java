/*
 * Builds the face capture screen twice in a row. Each time it must finish during setup with a
 * canceled result and the prepare failure code. Its time view must show the unavailable-model
 * message, and LiveSDKUtil must report no model loaded.
 */
package com.fenrelin.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenrelin.sample.R;
import com.fenrelin.sdk.LiveSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The capture screen loads the engine first; without a licence its model never loads. */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {

    @Test
    public void captureEndsAtTheRefusedLicence() {
        // A second start in the same process must end exactly as the first did.
        for (int start = 0; start < 2; start++) {
            Activity capture = Robolectric.buildActivity(JDJRFaceCaptureBaseActivity.class).setup().get();
            assertTrue(capture.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
            assertEquals(JDJRFaceCaptureBaseActivity.FAIL_CODE_PREPARE, shadowOf(capture).getResultIntent()
                    .getIntExtra(JDJRFaceCaptureBaseActivity.EXTRA_FAIL_CODE, 0));
            assertEquals("Face check unavailable: the face model is not loaded",
                    ((TextView) capture.findViewById(R.id.time)).getText().toString());
            // LiveSDKUtil is asked directly, so the failure the screen shows is checked against
            // the engine's own state.
            assertFalse(LiveSDKUtil.NIsModelLoaded(capture));
        }
    }
}
