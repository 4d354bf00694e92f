package com.taldelor.sevenfresh.request;

import android.text.TextUtils;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.UserUtil;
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
            // Only type is always sent. shareType and pageNo are left out when null or empty.
            if (!TextUtils.isEmpty(shareType)) {
                record.put("shareType", shareType);
            }
            if (!TextUtils.isEmpty(pageNo)) {
                record.put("pageNo", pageNo);
            }
            config.setJsonParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setResultCallback(resultCallback);
        ac.getHttpGroup(config).execute2();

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
            record.put("pin", UserUtil.getPin());
            // Unlike getShareText, shareType and pageNo are put even when empty.
            record.put("shareType", shareType);
            record.put("pageNo", pageNo);
            config.setJsonParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setResultCallback(resultCallback);

        // Connect timeout in milliseconds: 1000 = one second.
        config.setConnectTimeout(1000);
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("wsKey", LoginHelper.getHelper().getA2());
        // Static call: the map goes to RequestConfig itself, not to this config instance.
        RequestConfig.setHeaders(headersMap);
        // No activity is available here, so HttpGroup is built directly instead of through
        // BaseActivity.getHttpGroup.
        new HttpGroup(config).execute2();
    }
}
