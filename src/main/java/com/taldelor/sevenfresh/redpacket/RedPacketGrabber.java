/*
 * Sends the red-packet grab request through RequestSender and reports the parsed result to one
 * static RedPacketCallback. grabRedPacket stores the callback in the static listener before
 * sending. A later call therefore replaces it, and a reply to an earlier call then reaches the
 * newer callback. The inner listener turns resultData, or else data, into a RedPacketBean with
 * Gson.
 */
package com.taldelor.sevenfresh.redpacket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.RedPacketBean;
import com.taldelor.sevenfresh.api.RequestSender;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 抢红包类
 */

public class RedPacketGrabber {

    private static RedPacketCallback listener;

    private static class RedPacketGrabListener implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            if (listener != null) {
                String data = result.getBody();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject json = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    JSONObject childJson = jsonObject.isNull("resultData") ? null : jsonObject.getJSONObject("resultData");
                    // "resultData" takes precedence over "data"
                    String json1 = childJson == null ? json == null ? "" : json.toString() : childJson.toString();
                    // When both keys are missing or null the string is empty and onSuccess is
                    // skipped, so the caller hears neither success nor error.
                    if (!TextUtils.isEmpty(json1)) {
                        Gson gson = new Gson();
                        RedPacketBean redPacketBean = gson.fromJson(json1, new TypeToken<RedPacketBean>() {
                        }.getType());
                        listener.onSuccess(redPacketBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError2(HttpError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onComplete() {

        }
    }

    public static void grabRedPacket(BaseActivity act, HashMap<String, String> params, RedPacketCallback callback) {
        listener = callback;
        RequestSender.sendRequestWithFlag(act, new RedPacketGrabListener(), 1, "7fresh.index.grabRedPacket", params, true, 1039, false);
    }

}
