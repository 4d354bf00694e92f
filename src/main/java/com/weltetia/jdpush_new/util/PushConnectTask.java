/*
 * Builds a register request holding the app secret and posts it synchronously with
 * PushHelper.postCommand, so whoever calls run blocks on the network call.
 */
package com.weltetia.jdpush_new.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this app and device with the push server, on the thread that runs it.
 */
public class PushConnectTask implements Runnable {

    private final Context context;

    public PushConnectTask(Context context) {
        // Only the application context is kept, so the task holds no Activity. The fallback covers
        // contexts whose getApplicationContext is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("appSecret", PushHelper.getAppSecret(context));
        } catch (JSONException ignored) {
        }
        PushHelper.postCommand(context, PushHelper.CMD_REGISTER_APP, body);
    }
}
