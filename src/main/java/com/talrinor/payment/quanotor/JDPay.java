/*
 * Starts the cashier for a merchant app. access builds an explicit intent to the cashier activity,
 * which is named by a class string, adds the order as a serializable extra and starts the activity
 * for a result under REQUEST_CODE. The caller's onActivityResult therefore has to match request
 * 100 and result RESULT_CODE 1024 before it reads EXTRA_RESULT.
 */
package com.talrinor.payment.quanotor;

import android.app.Activity;
import android.content.Intent;

import com.talrinor.payment.quanotor.counter.entity.AccessParam;

/**
 * Entry of the cashier for a merchant app. access opens the cashier screen for the order in the
 * AccessParam (extra EXTRA_ACCESS_PARAM); the cashier ends with result code RESULT_CODE and its
 * outcome as JSON ({"payStatus":..,"errorCode":..}) in the extra EXTRA_RESULT.
 */
public class JDPay {
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 1024;
    public static final String EXTRA_ACCESS_PARAM = "accessParam";
    public static final String EXTRA_RESULT = "jdpay_Result";
    /**
     * The activity is named as a string and not as a class reference, so the compiler does not
     * catch a rename or move of that activity.
     */
    private static final String COUNTER_ACTIVITY = "com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity";

    public static void access(Activity activity, AccessParam param) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from the calling context, so the cashier
        // activity must be packaged and declared in the same app.
        intent.setClassName(activity, COUNTER_ACTIVITY);
        intent.putExtra(EXTRA_ACCESS_PARAM, param);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
