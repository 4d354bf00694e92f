/*
 * Sends two sharing calls: getShareText goes through the caller's activity, while shareCallback
 * builds its HttpGroup directly. Each fills a DnsRecord of parameters, attaches it with the
 * callback, and executes. A failure while filling the record is printed, and the request is still
 * sent.
 */
package com.taldelor.sevenfresh.request;

import android.text.TextUtils;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;

import java.util.HashMap;

public class ShareRequests {
    public static void getShareText(BaseActivity ac, HttpGroup.ResultCallback resultCallback, String type, String shareType, String pageNo) {
        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.text.get");//设置当前的请求的functionId
        config.setShowLoading(false);
        try {
            DnsRecord record = new DnsRecord();
            record.put("type", type);
            // shareType and pageNo are sent only when non-empty, so null and "" both leave the key
            // out; type is put as given.
            if (!TextUtils.isEmpty(shareType)) {
                record.put("shareType", shareType);
            }
            if (!TextUtils.isEmpty(pageNo)) {
                record.put("pageNo", pageNo);
            }
            config.setParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(resultCallback);
        ac.request(config).execute2();

    }

    /**
     * 分享回调接口
     */
    public static void shareCallback(HttpGroup.ResultCallback resultCallback, String shareType, String pageNo) {
        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.share.callback");//设置当前的请求的functionId
        config.setShowLoading(false);
        try {
            DnsRecord record = new DnsRecord();
            // The pin comes from LoginHelper's current value. Unlike in getShareText, shareType
            // and pageNo are put unconditionally here.
            record.put("pin", LoginHelper.getHelper().getPin());
            record.put("shareType", shareType);
            record.put("pageNo", pageNo);
            config.setParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(resultCallback);

        // The timeout belongs to this config. The wsKey map below is passed to a static
        // RequestConfig method rather than to config, and that happens before execute2.
        config.setTimeout(1000);
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("wsKey", LoginHelper.getHelper().getA2());
        RequestConfig.setCommonParams(headersMap);
        // No activity is available here, so HttpGroup is built directly instead of through
        // BaseActivity.request.
        new HttpGroup(config).execute2();
    }
}
