package com.talrinor.payment.quanotor.counter.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.branorio.common.bury.autobury.JDPayBury;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.widget.dialog.ControlDialog;

/**
 * Activity hosting the cashier's screens in its fragment container; its UIData is the session's
 * CounterHost.
 */
public class CounterActivity extends CPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_counter_activity);
    }

    @Override
    protected UIData initUIData() {
        return new CounterHost();
    }

    /**
     * Reports that a risk control dialog is shown, under its error code.
     */
    public void reportControlDialog(ControlInfo controlInfo) {
        if (controlInfo != null && !TextUtils.isEmpty(controlInfo.errorCode)) {
            JDPayBury.onEvent(controlInfo.errorCode);
        }
    }

    /**
     * Shows dialog with controlInfo's buttons; message, when given, replaces the dialog's own
     * text.
     */
    public void showControlDialog(String message, ControlInfo controlInfo, ControlDialog dialog) {
        if (dialog == null || controlInfo == null || isFinishing()) {
            return;
        }
        dialog.setControlInfo(message, controlInfo);
        dialog.show();
    }
}
