// Stand-in for the unserved arseeds scan SDK, written for this project.
package com.arseeds.ar;

/**
 * Stand-in, written for this project, for the unserved arseeds scan SDK: what CameraPreview
 * reports, on the main thread.
 */
public interface ScanCallback {
    /** A code was read from the camera picture. */
    void onScanResult(String result);

    /** The camera picture started (true) or stopped (false). */
    void onStateChanged(boolean state);
}
