/*
 * Single-method callback that receives the payment outcome as a boolean.
 */
package com.jd.pay.quanotor.util.payloading.listener;

/**
 * Told when a payment's loading animation ends, and whether the payment went through.
 */
public interface LoadingListener {

    void onLoadingFinish(boolean success);
}
