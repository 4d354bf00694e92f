/*
 * Gathers the push SDK's server traffic. The send methods build a command-specific JSON body and
 * queue it on a single-thread executor. postCommand, on whichever thread runs it, adds appId,
 * deviceToken and packageName and does one blocking HTTP POST. getDeviceToken owns the per-install
 * token in shared preferences, made on first use and reused afterward. Manifest meta-data is read
 * again on every call through getMetaData.
 */
package com.weltetia.jdpush_new.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.jdpush_new.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Commands to the push server. Each is a JSON object posted to PUSH_SERVER + command id, carrying
 * the app id and the device token; commands are sent one at a time off the caller's thread. The
 * app id and secret come from the manifest meta-data JDPUSH_APPID and JDPUSH_APPSECRET; the
 * meta-data JDPUSH_SERVER, when set, takes the place of PUSH_SERVER.
 */
public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Public and not final, so it can be reassigned at run time. A JDPUSH_SERVER meta-data value
     * still takes precedence over it in postCommand.
     */
    public static String PUSH_SERVER = "https://push.example/jdpush/cmd/";

    /** registers this app on this device with the server */
    public static final short CMD_REGISTER_APP = 2102;

    private static final String PREFS = "jdpush";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    /**
     * One worker thread runs queued commands one after another in submission order.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static String getAppId(Context context) {
        return getMetaData(context, "JDPUSH_APPID");
    }

    public static String getAppSecret(Context context) {
        return getMetaData(context, "JDPUSH_APPSECRET");
    }

    /**
     * The token that identifies this installation to the push server, made once and kept.
     */
    public static void makeDeviceToken(Context context, MakeDeviceTokenListener listener) {
        // getDeviceToken never returns null or empty, so the listener always gets a token, and the
        // listener is called on the caller's thread.
        String token = getDeviceToken(context);
        if (listener != null) {
            listener.onMakeDeviceToken(token);
        }
    }

    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        // An empty stored value is treated like a missing one and replaced. The token is a random
        // UUID with its dashes removed, so 36 characters become 32 hex digits.
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory preferences at once, so a later call in this process
            // sees the same token. synchronized keeps two threads from each making a different
            // token.
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Tells the server the client id a third-party channel gave this device.
     */
    public static void sendDevTokenCommand(Context context, int channel, String clientId, short cmd) {
        JSONObject body = new JSONObject();
        // A null clientId is left out of the body, since JSONObject.put with a null value removes
        // the key. put also swallows JSONException, so the command still goes out.
        put(body, "channel", channel);
        put(body, "clientId", clientId);
        sendCommand(context, cmd, body);
    }

    /**
     * Binds (or unbinds, by cmd) the user pin to this device.
     */
    public static void sendBindCommand(Context context, int channel, String jdpin, String clientId, short cmd) {
        JSONObject body = new JSONObject();
        put(body, "channel", channel);
        put(body, "pin", jdpin);
        put(body, "clientId", clientId);
        sendCommand(context, cmd, body);
    }

    /**
     * Reports how the user opened the app from a push message.
     */
    public static void sendOpenInfoCommand(Context context, int jdPushType, String jdPin, String appid, short cmd) {
        JSONObject body = new JSONObject();
        put(body, "pushType", jdPushType);
        put(body, "pin", jdPin);
        put(body, "openAppId", appid);
        sendCommand(context, cmd, body);
    }

    public static void sendCommand(Context context, final short cmd, final JSONObject body) {
        // The Context is used later inside the queued task, so the application context is captured
        // instead of a possibly short-lived one.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                postCommand(app, cmd, body);
            }
        });
    }

    /**
     * Posts the command on the caller's thread; true when the server answers 2xx.
     */
    public static boolean postCommand(Context context, short cmd, JSONObject body) {
        // These keys are written into the caller's body object, so a body passed in is changed,
        // and any same-named keys it held are overwritten.
        put(body, "appId", getAppId(context));
        put(body, "deviceToken", getDeviceToken(context));
        put(body, "packageName", context.getPackageName());
        HttpURLConnection connection = null;
        try {
            String server = getMetaData(context, "JDPUSH_SERVER");
            // The command id is appended as decimal text; for CMD_REGISTER_APP the URL is the base
            // followed by 2102.
            connection = (HttpURLConnection) new URL((server != null ? server : PUSH_SERVER) + cmd).openConnection();
            // The 15-second connect and read timeouts bound how long one command can hold the
            // single sender thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // The response body is opened only to be closed. Error statuses take getErrorStream
            // because getInputStream throws for codes of 400 and above.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            Log.d(TAG, "command " + cmd + " -> " + status);
            // Only 2xx counts as success: 204 gives true, while 302 or 404 give false.
            return status >= 200 && status < 300;
        } catch (Exception e) {
            Log.e(TAG, "command " + cmd + " failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String getMetaData(Context context, String key) {
        try {
            // A missing package or meta-data bundle yields null, so callers fall back to
            // PUSH_SERVER or leave the key out of the body.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString lets numeric meta-data come back as text; an integer value 123 returns
            // "123".
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static void put(JSONObject body, String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
