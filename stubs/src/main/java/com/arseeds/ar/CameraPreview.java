// Stand-in for the unserved arseeds scan SDK, written for this project.
package com.arseeds.ar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Stand-in, written for this project, for the unserved arseeds scan SDK's camera view: shows the
 * back camera's picture and reads bar and QR codes from it with zxing, frame by frame on a
 * background thread. The same code is not reported twice within two seconds. A cover of the
 * colour given to setBackgroundId lies over the picture.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final long REPEAT_INTERVAL = 2000;

    private final SurfaceView surfaceView;
    private final View cover;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private boolean surfaceReady;
    private boolean previewing;
    private ScanCallback scanCallback;
    private String lastResult;
    private long lastResultTime;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover = new View(context);
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    /** Colour of the cover over the camera picture (transparent shows the picture). */
    public void setBackgroundId(int color) {
        cover.setBackgroundColor(color);
    }

    /** Opens the back camera; false when it cannot be opened (no camera, no permission, busy). */
    public boolean startCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        try {
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            // Keep the camera's own settings.
        }
        if (decodeThread == null) {
            decodeThread = new HandlerThread("CameraPreviewDecode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        if (surfaceReady) {
            startPreview();
        }
        return true;
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        if (previewing) {
            previewing = false;
            notifyState(false);
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    public void setFlashLight(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            // No flash on this camera.
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
            camera.setOneShotPreviewCallback(this);
            notifyState(true);
        } catch (Exception e) {
            previewing = false;
        }
    }

    private void notifyState(final boolean state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback != null) {
                    scanCallback.onStateChanged(state);
                }
            }
        });
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decodeHandler == null || data == null) {
            return;
        }
        final Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            deliver(text);
                        }
                        if (camera != null && previewing) {
                            camera.setOneShotPreviewCallback(CameraPreview.this);
                        }
                    }
                });
            }
        });
    }

    private void deliver(String text) {
        long now = System.currentTimeMillis();
        if (text.equals(lastResult) && now - lastResultTime < REPEAT_INTERVAL) {
            return;
        }
        lastResult = text;
        lastResultTime = now;
        if (scanCallback != null) {
            scanCallback.onScanResult(text);
        }
    }

    /** Reads a code from the NV21 frame; the picture is tried as it comes and turned upright. */
    private String decode(byte[] data, int width, int height) {
        String text = decodeLuminance(data, width, height);
        if (text == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            text = decodeLuminance(rotated, height, width);
        }
        return text;
    }

    private String decodeLuminance(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null && !previewing) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }
}
