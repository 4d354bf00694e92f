/*
 * Handles a link whose host is "virtual": it pulls a token and an action out of it and, for a
 * third-party login action, hands the token to the app by broadcast. It reads the parameters from
 * a "params" query value first, which may be JSON, percent-encoded JSON or comma-separated
 * key=value pairs, and otherwise from plain "token" and "action" query values. The activity shows
 * nothing and finishes once the link is handled.
 */
package com.taldelor.sevenfresh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldelor.sevenfresh.app.XstoreApp;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The link is handled on every resume and the activity then finishes, so nothing stays on
        // screen.
        handleVirtualIntent(this, getIntent());
        finish();
    }

    public void handleVirtualIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(intent.getAction()) && "virtual".equals(uri.getHost())) {
             handleLoginUri(uri);
        }
    }

    private void handleLoginUri(Uri uri) {
        String loginParam = uri.getQueryParameter("params");
        JSONObject loginParams = null;
        try {
            loginParams = parseParamsToJson(loginParam);
            // An empty result means the decoded query value did not parse, so the raw text after
            // "params=" is cut from the full URI string and tried again.
            if (loginParams == null || loginParams.length() < 1) {
                String fullUriStr = uri.toString();
                String preStr = "params=";
                loginParam = fullUriStr.substring(fullUriStr.indexOf(preStr) + preStr.length(), fullUriStr.length());
                // Percent-encoded JSON such as {%22token%22:...} is decoded as UTF-8 before the
                // second parse.
                if (loginParam.startsWith("{%22")) {
                    loginParam = URLDecoder.decode(loginParam, "utf-8");
                }
                loginParams = parseParamsToJson(loginParam);
            }
        } catch (Exception e) {
            // Any failure here, including a missing params value reaching parseParamsToJson,
            // leaves loginParams null, so the plain query values are used below.
            loginParams = null;
        }
        String partnerToken = null;
        String action = null;
        if (loginParams != null) {
            partnerToken = loginParams.optString("token");
            action = loginParams.optString("action");
        } else {
            partnerToken = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }
        if (!TextUtils.isEmpty(partnerToken) && !TextUtils.isEmpty(action) && action.equalsIgnoreCase("thirdPartyLogin")) {
            Context appContext = XstoreApp.initComponents().getApplicationContext();
            // setPackage limits this to the app's own package. LoginActivity's thirdLoginReceiver
            // listens for this action and reads the "thirdToken" extra.
            Intent fromOpenApp = new Intent("com.jd.wjloginclient.jdloginreceiver");
            fromOpenApp.setPackage(appContext.getPackageName());
            fromOpenApp.putExtra("thirdToken", partnerToken);
            appContext.sendBroadcast(fromOpenApp);
        }

    }

    // Accepts either a JSON object or comma-separated key=value pairs.
    private static JSONObject parseParamsToJson(String params) {
        JSONObject jObj = new JSONObject();
        if (params.startsWith("{")) {
            try {
                return new JSONObject(params);
            } catch (JSONException e) {
            }
            // Text that starts with "{" but is not valid JSON gives an empty object, which the
            // caller treats as a failed parse.
            return jObj;
        }
        try {
            if (!TextUtils.isEmpty(params)) {
                // For example, "token=abc, action=thirdPartyLogin" gives
                // {"token":"abc","action":"thirdPartyLogin"}. A pair with no '=' is skipped, and
                // "a=b=c" keeps only "a" to "b".
                String[] keyValues = params.trim().split(",");
                for (String kv : keyValues) {
                    String[] kvArrays = kv.trim().split("=");
                    if (kvArrays == null || kvArrays.length < 2) {
                        continue;
                    }
                    try {
                        jObj.put(kvArrays[0], kvArrays[1]);
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return jObj;
    }
}
