package com.fenrelin.sdk;

/**
 * Stand-in, written for this project, for the face liveness SDK's native library (the JNI
 * bindings), which is not served. It only has the members LiveSDKUtil calls. It holds no model
 * and no licence: the licence check always refuses ("not licensed"), so no model is ever loaded
 * and every detection fails. Settings and the detect state are kept as given.
 */
public class LiveSDKNative {

    /** Code answered by NJDCNLiveDetect: no licence, so no model, so no detection. */
    public static final int CODE_NOT_LICENSED = -1;

    private static int screenWidth;
    private static int screenHeight;
    private static int[] config;
    private static int[] actions;
    /** 0 stopped, 1 running, 2 paused. */
    private static int detectState;
    private static int stopCode;

    /** Always answers not licensed. */
    private static boolean isLicensed() {
        return false;
    }

    /** 1 when the model is loaded; never, since there is no licence. */
    public static int NLoadingModel(String modelDir) {
        return isLicensed() ? 1 : 0;
    }

    public static boolean NIsModelLoaded() {
        return false;
    }

    public static int NJDCNLiveDetect(byte[] data, int top, int left, String path, boolean isFrontCam) {
        return CODE_NOT_LICENSED;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void setConfig(int shouldSavePic, int isFrontCam, int actionID, int defPose,
                                 int defAction, int screenOr, int[] actionList) {
        config = new int[]{shouldSavePic, isFrontCam, actionID, defPose, defAction, screenOr};
        actions = actionList == null ? null : actionList.clone();
    }

    /** No licence can be built here: answers an empty licence. */
    public static String buildLicense(String key, String accessKeyId, String aesKey, String userKey,
                                      String behavior, String duration) {
        return "";
    }

    /** Not licensed, so nothing is encrypted: answers an empty string. */
    public static String encryptData(String data, String accessKeyId, String secretKey, String aesKey) {
        return "";
    }

    public static void detectStart() {
        detectState = 1;
    }

    public static void detectStop(int code) {
        detectState = 0;
        stopCode = code;
    }

    public static void detectResume() {
        if (detectState == 2) {
            detectState = 1;
        }
    }

    public static void detectPause() {
        if (detectState == 1) {
            detectState = 2;
        }
    }

    public static void NJDCNLiveRelease() {
        detectState = 0;
        config = null;
        actions = null;
    }
}
