/*
 * Callback through which PushHelper.makeDeviceToken hands over the stored or newly made token.
 */
package com.weltetia.jdpush_new.util;

/**
 * Receives the device token once it is known.
 */
public interface MakeDeviceTokenListener {

    void onMakeDeviceToken(String deviceToken);
}
