/*
 * Receives the outcome of one QR decode: the ZXing result, or an error code with a message.
 */
package com.taldelor.sevenfresh.qrcode;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onSuccess(Result result);
    void onError(int errorCode, String msg);
}
