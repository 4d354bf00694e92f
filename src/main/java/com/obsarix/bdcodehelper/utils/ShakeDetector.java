/*
 * Detects shakes from the accelerometer and reports them through an OnShakeListener. One shared
 * instance, created from the first Context passed to getInstance, receives sensor events between
 * startListening and stopListening. release unregisters and drops the SensorManager, after which
 * startListening does nothing. Each reading that arrives at least 100 ms after the last accepted
 * one is checked axis by axis against a per-device threshold in m/s². Any axis beyond the
 * threshold fires onShake when a listener is set, and readings closer together are skipped.
 */
package com.obsarix.bdcodehelper.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;

/**
 * 处理摇一摇功能类
 */
public class ShakeDetector {
    /**
     * A process-wide singleton that keeps the first Context it was given for as long as the
     * process lives.
     */
    private static ShakeDetector instance;

    private Context context;
    private SensorManager sensorManager;
    private OnShakeListener shakeListener;

    // 记录上一次传感器的值
    private float lastX;
    private float lastY;
    private float lastZ;
    // 记录上一次检测时间
    private long lastShakeTime;

    private Vibrator vibrator;

    private ShakeDetector(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static synchronized ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    /**
     * 获取不同机型的摇动加速度阈值
     *
     * @return 阈值
     */
    public static int getShakeThreshold() {
        // The brand is lowercased for the contains checks, but model matching is case-sensitive.
        String brand = Build.BRAND.toLowerCase();
        String model = Build.MODEL.trim();
        // The default is 18 m/s² for brands not listed; gravity alone is about 9.8, so a phone
        // lying still stays below it.
        int se = 18;
        // For example, an honor device whose model contains "KIW" gets 15, while any other honor
        // or huawei model gets 35.
        if (brand.contains("honor") || brand.contains("huawei")) {
            if (model.contains("STF")) {
                se = 35;
            } else if (model.contains("KIW")) {
                se = 15;
            } else {
                se = 35;
            }
        } else if (brand.contains("xiaomi")) {
            // Xiaomi models are matched exactly, unlike the substring checks above.
            if ("MI NOTE LTE".equals(model)) {
                se = 35;
            } else if ("Redmi Note 4X".equals(model)) {
                se = 25;
            } else {
                se = 19;
            }
        } else if (brand.contains("samsung")) {
            se = 19;
        } else if (brand.contains("meizu")) {
            se = 36;
        } else if (brand.contains("360")) {
            se = 36;
        }
        return se;
    }

    // 加个开关, 要开才注册监听
    public void startListening() {
        // Does nothing after release(), because sensorManager is then null.
        if (sensorManager != null) {
            // 注册监听
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL); // 使用默认采样频率
        }
    }

    public void stopListening() {
        if (sensorManager != null) {
            // 取消监听
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public void release() {
        if (sensorManager != null) {
            // 取消监听
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    // 震动200ms
    public void vibrate() {
        vibrator.vibrate(200);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 加速度传感器
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // 获取xyz三轴的值
                float x = event.values[0], y = event.values[1], z = event.values[2];

                // Looked up on every reading; the result depends only on Build fields, so it is
                // the same each time.
                int shakeThreshold = ShakeDetector.getShakeThreshold();

                // 跳过过于频繁的值变化
                long nowTime = System.currentTimeMillis();
                // lastShakeTime starts at 0, so the first reading is always accepted. With a
                // threshold of 18, a reading (3, 20, 9) fires because |y| = 20 > 18, while (-17,
                // 5, 9) does not.
                long diffTime = nowTime - lastShakeTime;

                // 如果两次变化时间大于100毫秒
                if (diffTime >= 100) {
                    // 判断是否是摇晃
                    if (Math.abs(x) > shakeThreshold
                            || Math.abs(y) > shakeThreshold
                            || Math.abs(z) > shakeThreshold) {
                        // 检测到摇一摇, 触发
                        LogUtils2.logInfo("ShakeLog", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
                        if (shakeListener != null) {
                            shakeListener.onShake();
                        }
                    }

                    float deltaX = x - lastX;
                    float deltaY = y - lastY;
                    float deltaZ = z - lastZ;

                    // 记录现在的时间和值
                    lastShakeTime = nowTime;
                    // Stored only for accepted readings, so these fields hold the values from the
                    // last reading that passed the 100 ms gate.
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * There is only one listener: a new call replaces the old one, and null stops shake callbacks.
     */
    public void setShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    // 定义一个OnShakeListener的唯一回掉方法
    public interface OnShakeListener {
        void onShake();
    }
}
