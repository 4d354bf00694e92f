/*
 * Drives one liveness capture from engine start to activity result. onCreate registers this
 * activity as the callback, initialises the engine and branches on NIsModelLoaded. When the model
 * is loaded, the camera opens as soon as the TextureView surface exists, either at once or in
 * onSurfaceTextureAvailable. Each preview frame goes to startLiveDetect while detecting is true.
 * stopDetect clears that flag and releases the camera, and every ending passes through it.
 * liveFaceConfig is static, so all instances share one config.
 */
package com.fenrelin.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelin.sample.R;
import com.fenrelin.sdk.LiveFaceConfig;
import com.fenrelin.sdk.LiveSDKUtil;

import java.io.IOException;

/**
 * The liveness capture screen. The host sets liveFaceConfig and starts it for a result: RESULT_OK
 * with EXTRA_RESULT (the liveness data, or the face verify request when returnDataType is 1), or
 * RESULT_CANCELED with EXTRA_FAIL_CODE. The engine is loaded first; only when its model is
 * loaded (which needs a valid licence) is the front camera opened and its frames detected.
 */
public class JDJRFaceCaptureBaseActivity extends Activity implements JDCNLiveCallback,
        TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_FAIL_CODE = "failCode";
    /** Fail code when the engine could not load its model, e.g. without a licence. */
    public static final int FAIL_CODE_PREPARE = LiveSDKUtil.JDCNNDKTypeInitEngine;
    /** Fail code when the camera could not be opened. */
    public static final int FAIL_CODE_CAMERA = -2;

    /**
     * Requested preview size; if the camera rejects 640 by 480, setParameters throws and the
     * capture ends with FAIL_CODE_CAMERA.
     */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    /**
     * Config of the capture under way, shared with LiveSDKUtil.
     */
    public static LiveFaceConfig liveFaceConfig = new LiveFaceConfig();

    private TextureView textureView;
    private ImageView im;
    private ImageView imsucc;
    private TextView time;
    private Camera camera;
    /**
     * Whether the opened camera faces front; when the device has no front camera, camera 0 is
     * opened and this is false.
     */
    private boolean frontCam;
    /**
     * True only between JDCNDetectStart and stopDetect; it guards frame delivery, pause and
     * resume, so a stopped engine receives no further calls.
     */
    private boolean detecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_capture_base);
        textureView = (TextureView) findViewById(R.id.main_textureview);
        im = (ImageView) findViewById(R.id.im);
        imsucc = (ImageView) findViewById(R.id.imsucc);
        time = (TextView) findViewById(R.id.time);
        // Registered before initEngine, so any event the engine raises from then on reaches this
        // activity.
        LiveSDKUtil.setLiveSDKUtilCallback(this);
        LiveSDKUtil.initEngine(this, PREVIEW_HEIGHT, PREVIEW_WIDTH);
        // The prepare outcome is decided here from NIsModelLoaded, and the matching callback is
        // called directly.
        if (LiveSDKUtil.NIsModelLoaded(this)) {
            JDCNLivePrepareSuccess();
        } else {
            JDCNLivePrepareFail();
        }
    }

    @Override
    public void JDCNLivePrepareSuccess() {
        time.setText("Look at the camera");
        // The listener covers a surface that appears later, and isAvailable covers one that
        // already exists; onSurfaceTextureAvailable will not open a second camera because camera
        // is then non-null.
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void JDCNLivePrepareFail() {
        time.setText("Face check unavailable: the face model is not loaded");
        finishWithFail(FAIL_CODE_PREPARE);
    }

    @Override
    public void JDCNLiveSuccess(String result) {
        // Stops the engine and releases the camera before finishing, so no further frame reaches
        // the engine; 0 is the stop code here, as in onDestroy and on surface loss.
        stopDetect(0);
        imsucc.setVisibility(View.VISIBLE);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }

    @Override
    public void JDCNLiveFail(int failCode) {
        // The failure code goes both to the engine stop and to the activity result; a negative
        // code from onPreviewFrame and FAIL_CODE_CAMERA both arrive here.
        stopDetect(failCode);
        time.setText("Face check failed (" + failCode + ")");
        finishWithFail(failCode);
    }

    @Override
    public void JDCNLiveFaceLost() {
        time.setText("Keep your face in the frame");
    }

    @Override
    public void JDCNLiveDidCropFaceFail() {
        time.setText("Face not clear, hold still");
    }

    @Override
    public void JDCNLiveActionFinish() {
        im.setVisibility(View.GONE);
    }

    @Override
    public void JDCNLivePose(int pose) {
    }

    @Override
    public void JDCNLiveActionChanged(int command) {
        im.setVisibility(View.VISIBLE);
    }

    private void finishWithFail(int failCode) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_FAIL_CODE, failCode));
        finish();
    }

    private void openCamera(SurfaceTexture surface) {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Picks the first front camera; if there is none, cameraId stays 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            // Info is read again for cameraId, because without a front camera the loop leaves info
            // describing the last camera it checked.
            Camera.getCameraInfo(cameraId, info);
            frontCam = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            // Parameters are applied before the orientation and the preview start; for the
            // orientation, a front camera with orientation 270 gets (360 - 270) % 360 = 90, while
            // a back camera uses its orientation unchanged.
            camera.setParameters(parameters);
            // A front camera's picture is mirrored, so it turns the other way.
            camera.setDisplayOrientation(frontCam ? (360 - info.orientation) % 360 : info.orientation);
            // The preview callback is attached before startPreview, so the first frame already
            // reaches onPreviewFrame.
            camera.setPreviewTexture(surface);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            JDCNLiveFail(FAIL_CODE_CAMERA);
            return;
        }
        // Engine setup runs only after the preview has started, so a failed open never starts
        // detection.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LiveSDKUtil.setFaceScreenSize(dm.widthPixels, dm.heightPixels);
        // getRotation returns 0 to 3, so ROTATION_90 becomes 90 degrees.
        int rotation = getWindowManager().getDefaultDisplay().getRotation() * 90;
        LiveSDKUtil.setFaceConfig(0, frontCam ? 1 : 0, 0, 0, 0, rotation, new int[0]);
        LiveSDKUtil.JDCNDetectStart();
        detecting = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before JDCNDetectStart or after a stop are dropped.
        if (!detecting) {
            return;
        }
        int code = LiveSDKUtil.startLiveDetect(data, 0, 0, getCacheDir().getAbsolutePath(), frontCam);
        // Only a negative code ends the capture; zero and positive codes let the next frame carry
        // on.
        if (code < 0) {
            JDCNLiveFail(code);
        }
    }

    private void stopDetect(int code) {
        // Checking detecting first means JDCNDetectStop runs only once, even though success,
        // failure, surface loss and onDestroy can each call stopDetect.
        if (detecting) {
            detecting = false;
            LiveSDKUtil.JDCNDetectStop(code);
        }
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopPreview, so no frame reaches
            // onPreviewFrame during release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume act only while detecting, so the engine is not called if detection
        // never started or has already stopped.
        if (detecting) {
            LiveSDKUtil.JDCNDetectPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detecting) {
            LiveSDKUtil.JDCNDetectResume();
        }
    }

    @Override
    protected void onDestroy() {
        stopDetect(0);
        // This runs even when detection never started, for example after a prepare failure.
        LiveSDKUtil.stopLiveRelease();
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // isFinishing skips a surface that appears after a failure has already finished the
        // screen, and camera == null prevents a second open.
        if (camera == null && !isFinishing()) {
            openCamera(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopDetect(0);
        // Returning true lets TextureView release the SurfaceTexture itself; the camera has
        // already been released above, so it no longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
