/*
 * Handles the body returned for the default-address request. When its code is 0 and data is
 * present, the data is parsed with Gson and its default address is saved through LocationHelper
 * with its store id. An ACTION_UPDATE_ADDRESS broadcast carrying that address is then sent if the
 * context is still alive.
 */
package com.taldelor.sevenfresh.request.address;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.bean.DefaultAddressBean;
import com.taldelor.sevenfresh.map.LocationHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DefaultAddressListener implements HttpGroup.ResultCallback {

    /**
     * Held weakly so that a pending request does not keep the context from being collected; once
     * it is gone, the broadcast is skipped.
     */
    private WeakReference<Context> contextRef;

    public DefaultAddressListener(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError2(HttpError error) {

    }

    @Override
    public void onResponse2(HttpResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getBody());
            JSONObject dataJson = null;
            // A missing or JSON-null code stays -1 and a missing data stays null, so either case
            // skips all work below. For example {"code":0,"data":{...}} proceeds, while
            // {"code":1,"data":{...}} does nothing.
            int code = -1;

            if (jsonObject.isNull("data")) {
                dataJson = null;
            } else {
                dataJson = jsonObject.getJSONObject("data");
            }
            if (jsonObject.isNull("code")) {
                code = -1;
            } else {
                code = jsonObject.getInt("code");
            }
            if (code == 0 && dataJson != null) {

                Gson gson = new Gson();
                DefaultAddressBean addressResultBean = gson.fromJson(dataJson.toString(), new TypeToken<DefaultAddressBean>() {
                }.getType());

                if (addressResultBean != null && addressResultBean.getDefaultAddress() != null) {
                    // The numeric store id is turned into a string with String.valueOf before
                    // saving.
                    LocationHelper.saveAddress(addressResultBean.getDefaultAddress(), String.valueOf(addressResultBean.getDefaultAddress().getStoreId()));
                    if (contextRef != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            Intent intent = new Intent("ACTION_UPDATE_ADDRESS");
                            intent.putExtra("addressBean", addressResultBean.getDefaultAddress());
                            context.sendBroadcast(intent);
                            Logger.debug("DefaultAddressListener", "sendBroadcast");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a body that is not a JSON object or data Gson cannot map, is
            // printed and the response is dropped.
            e.printStackTrace();
        }
    }
}
