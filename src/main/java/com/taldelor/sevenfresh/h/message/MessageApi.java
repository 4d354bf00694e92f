/*
 * Wraps the two message-center calls. Both read an integer JDPUSH_APPID from the application's
 * manifest meta-data and send it as appId in a DnsRecord params map. Both then execute through the
 * activity's requestWithPtKey with the caller's callback. getMessageInfoList also sends a page
 * number and a fixed page size.
 */
package com.taldelor.sevenfresh.h.message;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.DnsRecord;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class MessageApi {


    public static void getMessageInfoList(BaseActivity activity, HttpGroup.ResultCallback callback, int pageNum, int requestMethod) {
        RequestConfig request = RequestHelper.createRequest(requestMethod);
        request.setFunctionId("7fresh.message.getMessageInfoList");
        // A failure while reading the meta-data, such as a missing package entry or a null
        // metaData bundle, is caught below. The request is still sent, but without the params set
        // here.
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            int fresh_push_app_id = info.metaData.getInt("JDPUSH_APPID");
            DnsRecord param = new DnsRecord();
            param.put("appId", fresh_push_app_id);
            param.put("pageNumber", pageNum);
            // The page size is fixed at 10 and pageNum is passed through unchanged, so the caller
            // decides which value the first page uses.
            param.put("pageCount", 10);

            request.setParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setCallback(callback);
        activity.requestWithPtKey(request).execute2();
    }

    public static void readMessage(BaseActivity activity, HttpGroup.ResultCallback callback, int msgSeq) {
        RequestConfig request = RequestHelper.createRequest(0);
        request.setFunctionId("7fresh.message.readMessage");
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            int fresh_push_app_id = info.metaData.getInt("JDPUSH_APPID");
            DnsRecord param = new DnsRecord();
            param.put("appId", fresh_push_app_id);
            request.setParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setCallback(callback);
        request.setRequestType(0);
        activity.requestWithPtKey(request).execute2();
    }
}
