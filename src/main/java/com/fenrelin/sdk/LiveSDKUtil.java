/*
 * Wraps the native liveness-detection library behind static calls and relays native results to one
 * registered callback. Four calls (engine init, model-loaded check, detection and release) are
 * bracketed by CallNDKMethodBegin and CallNDKMethodEnd, but only while that call's static flag is
 * still false. Those two methods keep a per-type counter and a start time in stored preferences.
 * They use the static context, which is set by setLiveSDKUtilCallback, initEngine or
 * NIsModelLoaded, so one of these must run before the first startLiveDetect or stopLiveRelease.
 * The instance call* methods and dealWithReturnData forward to the static callback, so
 * setLiveSDKUtilCallback must be called before them.
 */
package com.fenrelin.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Log;

import com.fenrelin.sdk.activity.JDCNLiveCallback;
import com.fenrelin.sdk.activity.JDJRFaceCaptureBaseActivity;

import entity.SDKCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import utils.BitmapUtil;
import utils.LogUtil;

public class LiveSDKUtil {
    public final static int JDCNNDKTypeInitEngine = 901000;
    public final static int JDCNActionTypeNIsModelLoaded = 901001;
    public final static int JDCNActionTypeStartLiveDetect = 901002;
    public final static int JDCNActionTypeStopLiveRelease = 901003;
    public final static int JDCNActionTypeLoadSoThrowable = 901004;
    /**
     * Each flag becomes true after the first bracketed call of its type, and later calls then skip
     * the preference bookkeeping.
     */
    public static boolean JDCNNDKFlagInitEngine = false;
    public static boolean JDCNActionFlagNIsModelLoaded = false;
    public static boolean JDCNActionFlagStartLiveDetect = false;
    public static boolean JDCNActionFlagStopLiveRelease = false;
    public static boolean JDCNActionFlagsLoadSoThrowable = false;
    public static boolean JDCNNDKSoIsNotFound = false;
    private static Context context = null;
    private static ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private static RenderScript rs;
    private static JDCNLiveCallback mJDCNLiveCallbak;
    private RandomAccessFile file_test;

    /**
     * The callback is cast to Context, so the object passed in must also be a Context, such as an
     * Activity, or this throws ClassCastException. It then serves as both the receiver of results
     * and the preference context.
     */
    public static void setLiveSDKUtilCallback(JDCNLiveCallback jdcnLiveCallback) {
        mJDCNLiveCallbak = jdcnLiveCallback;
        context = (Context) mJDCNLiveCallbak;
    }

	/**
	 * Delegates with 480 as the width and 640 as the height.
	 */
	public static void initEngine(Context context) {
		LiveSDKUtil.context = context;
		initEngine(context, 480, 640);

	}

    public static void initEngine(Context context, int width, int height) {
        LiveSDKUtil.context = context;
        if (!JDCNNDKFlagInitEngine) {
            CallNDKMethodBegin(JDCNNDKTypeInitEngine);
        }
        // Loads the model from the app-private "caffe" directory, which getDir creates if it is
        // missing. A result other than 1 only prints a message, and the flag below is still set.
        int result = LiveSDKNative.NLoadingModel(context.getDir("caffe",
                Context.MODE_PRIVATE).getAbsolutePath());
        if (result != 1) {
            System.out.println("loading model failed!");
        }
        // This repeats the flag check made before the native call, so End runs exactly when Begin
        // ran. The flag is set only after End, which keeps the two checks in agreement.
        if (!JDCNNDKFlagInitEngine) {
            CallNDKMethodEnd(JDCNNDKTypeInitEngine);
            JDCNNDKFlagInitEngine = true;
        }

    }

	/**
	 * 判断检测器模型是否已经加载
	 *
	 * @return 所需模型是否已经加载
	 */
	public static boolean NIsModelLoaded(Context context){
        LiveSDKUtil.context = context;
        if (!JDCNActionFlagNIsModelLoaded) {
            CallNDKMethodBegin(JDCNActionTypeNIsModelLoaded);
        }
		boolean flag = LiveSDKNative.NIsModelLoaded();
        if (!JDCNActionFlagNIsModelLoaded) {
            CallNDKMethodEnd(JDCNActionTypeNIsModelLoaded);
            JDCNActionFlagNIsModelLoaded = true;
        }
        return flag;
	}

    /**
     * 检测活体
     *
     * @return 检测结果
     */
    public static int startLiveDetect(byte[] data, int top, int left,
                                      String path, boolean isFrontCam) {
        if (!JDCNActionFlagStartLiveDetect) {
            CallNDKMethodBegin(JDCNActionTypeStartLiveDetect);
        }
        // On the first call CallNDKMethodBegin has already used the static context, so that
        // context must have been set beforehand.
        int flag = LiveSDKNative.NJDCNLiveDetect(data, top, left, path, isFrontCam);
        if (!JDCNActionFlagStartLiveDetect) {
            CallNDKMethodEnd(JDCNActionTypeStartLiveDetect);
            JDCNActionFlagStartLiveDetect = true;
        }
        return flag;
    }

	/**
	 * 初始化设置宽高
	 */
	public static void setFaceScreenSize(int screenWidth, int screenHeight) {
		LiveSDKNative.setScreenSize(screenWidth, screenHeight);
	}

	/**
	 * 设置人脸配置
	 * @param shouldSavePic		是否保存图片
	 * @param isFrontCam		是否是前置
	 * @param actionID			动作序号
	 * @param defPose			默认姿态
	 * @param defAction			默认动作
	 * @param screenOr			屏幕旋转角度
	 * @param actions 			动作类型集合
	 */
	public static void setFaceConfig(int shouldSavePic, int isFrontCam, int actionID, int defPose, int defAction, int screenOr, int[] actions){
		LiveSDKNative.setConfig(shouldSavePic, isFrontCam, actionID, defPose, defAction, screenOr, actions);
	}

	/**
	 * 构建授权信息
	 */
	public static String setLicense(String key, String accessKeyId, String aesKey, String userKey, String behavior, String duration) {
		return LiveSDKNative.buildLicense(key, accessKeyId, aesKey, userKey, behavior, duration);
	}

	/**
	 * 加密data数据
	 */
	public static String encryptData(String data, String accessKeyId, String secretKey, String aesKey) {
		return LiveSDKNative.encryptData(data, accessKeyId, secretKey, aesKey);
	}

    public static void JDCNDetectStart() {
        LiveSDKNative.detectStart();
    }

    public static void JDCNDetectStop(int code) {
        LiveSDKNative.detectStop(code);
    }

    public static void JDCNDetectResume() {
        LiveSDKNative.detectResume();
    }

    public static void JDCNDetectPause() {
        LiveSDKNative.detectPause();
    }

    /**
     * 释放检测器里所有的资源
     */
    public static void stopLiveRelease() {
        // Release follows the same first-call bracketing as the other native calls, with the same
        // need for the static context to be set already.
        if (!JDCNActionFlagStopLiveRelease) {
            CallNDKMethodBegin(JDCNActionTypeStopLiveRelease);
        }
        LiveSDKNative.NJDCNLiveRelease();
        if (!JDCNActionFlagStopLiveRelease) {
            CallNDKMethodEnd(JDCNActionTypeStopLiveRelease);
            JDCNActionFlagStopLiveRelease = true;
        }
    }

    /**
     * Example for type 901002: the count under key "901002" goes from 0 to 1 and "901002_Time"
     * gets the current millis. End then brings the count back to 0 and the time back to 0. If the
     * process stops inside the native call, the count stays at 1 with a nonzero time. Both methods
     * are synchronized on the class, so a concurrent Begin and End cannot interleave their read
     * and write of the count.
     */
    public static synchronized void CallNDKMethodBegin(int ndkType) {
        int value = SPUtil.getIntValueByKey(context, ndkType + "", 0);
        SPUtil.putIntValueByKey(context, ndkType + "", ++value);
        SPUtil.putLongValueByKey(context, ndkType + "_Time", System.currentTimeMillis());
    }

    public static synchronized void CallNDKMethodEnd(int ndkType) {
        int value = SPUtil.getIntValueByKey(context, ndkType + "", 0);
        SPUtil.putIntValueByKey(context, ndkType + "", --value);
        SPUtil.putLongValueByKey(context, ndkType + "_Time", 0L);
    }

    public void callJDCNLivePrepareSuccess() {
        mJDCNLiveCallbak.JDCNLivePrepareSuccess();
    }

    public void callJDCNLivePrepareFail() {
        mJDCNLiveCallbak.JDCNLivePrepareFail();
    }

    public void callJDCNLiveSuccess() {
        mJDCNLiveCallbak.JDCNLivePrepareSuccess();
    }

    public void callJDCNLiveFail(int failCode) {
        mJDCNLiveCallbak.JDCNLiveFail(failCode);
    }

    public void callJDCNLiveFaceLost() {
        mJDCNLiveCallbak.JDCNLiveFaceLost();
    }

    public void callJDCNLiveDidCropFaceFail() {
        mJDCNLiveCallbak.JDCNLiveDidCropFaceFail();
    }

    public void callJDCNLiveActionFinish() {
        mJDCNLiveCallbak.JDCNLiveActionFinish();
    }

    public void callJDCNLivePose(int ndkType) {
        mJDCNLiveCallbak.JDCNLivePose(ndkType);
    }

    public void callJDCNLiveActionChange(int command) {
        mJDCNLiveCallbak.JDCNLiveActionChanged(command);
    }

    public void dealWithReturnData(byte[] sig_data, int[] sig_len, int[] bestImageInfos) {
        LogUtil.e("dealWithReturnData", "########################################");
        // The bytes are decoded with the platform default charset, and the same bytes are decoded
        // again for the closing log line.
        String result = new String(sig_data);
        // 返回类型为1时按业务信息组装校验请求，否则直接回调结果
        if (JDJRFaceCaptureBaseActivity.liveFaceConfig.returnDataType == 1) {
            SDKCommon.setVerifyReqByBusinessInfo(result, mJDCNLiveCallbak);
        } else {
            mJDCNLiveCallbak.JDCNLiveSuccess(result);
        }
        LogUtil.e("dealWithReturnData", new String(sig_data));
    }

    /**
     * If width times height is zero or negative, nothing is done and no file is written. Otherwise
     * bytes are copied into an RGB_565 bitmap, so the array must hold at least two bytes per
     * pixel. A shorter array makes copyPixelsFromBuffer throw, which is caught below and ends the
     * method.
     */
    private void writeFiel(String path, byte[] bytes, int width, int height) {
        int frameSize = width * height;
        if (frameSize > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            try {
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
                File f = new File(path);
                // Any existing file is deleted first, so the RandomAccessFile opens a fresh file
                // rather than overwriting the start of an old one.
                if (f.exists()) {
                    f.delete();
                }
                try {
                    file_test = new RandomAccessFile(f, "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                Log.v("System.out", e.toString());
                return;
            }

            BitmapUtil.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
            try {
                // Writes the original bytes array to the file, and the finally block closes the
                // file whether or not the write succeeds.
                file_test.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    file_test.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
