/*
 * Sends search requests: hot words, spelling suggestions and the search itself. Both search
 * methods use function id and tag 7fresh.search.search. They copy the caller's string map into a
 * JSONObject as params, and searchWithFilters then adds each filter array under its key,
 * overwriting a map entry with the same key. Requests go through act.request(conf).execute2() with
 * no null check on act.
 */
package com.taldelor.sevenfresh.product;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchApi {

    public static void getHotWords(BaseActivity act, HttpGroup.ResultCallback callback, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.search.hotword");
        conf.setCallback(callback);
        act.request(conf).execute2();
    }

    public static void autoSpell(BaseActivity act, HttpGroup.ResultCallback callback, String keyword) {
        // Uses request type 0. The other methods here use 1 or the caller's type.
        RequestConfig conf = RequestHelper.createRequest(0);
        conf.setFunctionId("7fresh.search.autoSpell");
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            params.put("keyword", keyword);
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }

    public static void search(BaseActivity act, HttpGroup.ResultCallback callback, Map<String, String> map) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.search.search");
        conf.setTag("7fresh.search.search");
        conf.setCallback(callback);
        try {
            // new JSONObject(map) copies the entries now, so later changes to map do not reach the
            // request.
            JSONObject params = new JSONObject(map);
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }

    public static void searchWithFilters(BaseActivity act, HttpGroup.ResultCallback callback,
                                         Map<String, String> map, Map<String, JSONArray> filterMap) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.search.search");
        conf.setTag("7fresh.search.search");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject(map);
             if (filterMap != null)
             {
                 for (Map.Entry<String, JSONArray> filter: filterMap.entrySet())
                 {
                     // putOpt skips a null key or value, so a null filter array leaves any
                     // same-key map value in place.
                     params.putOpt(filter.getKey(), filter.getValue());
                 }
             }
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }
}
