/*
 * Base for cashier callbacks that only toast their failures; subclasses override the start,
 * success and finish steps as needed.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.jd.pay.quanotor.widget.MessageToast;
import com.talrinor.maframe.ResultHandler;

/**
 * ResultHandler of a cashier request whose failure, inside the client or from the server, is only
 * shown to the user as a toast of its message.
 */
public class ToastResultHandler<DataType> extends ResultHandler<DataType> {

    @Override
    protected void onFailure(int code, String message) {
        MessageToast.makeText(message).show();
    }

    @Override
    protected void onVerifyFailure(String message) {
        MessageToast.makeText(message).show();
    }
}
