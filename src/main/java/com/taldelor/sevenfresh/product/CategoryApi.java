/*
 * Sends category and category ware-list requests. Each method builds a RequestConfig through
 * RequestHelper, puts query values into a DnsRecord and executes through
 * act.request(conf).execute2(). Three methods call 7fresh.category.queryWareListByCid with
 * different fixed sort types and paging. Those three and queryChildCategories tag the request with
 * its function id. act is never null-checked, so it must be non-null. An exception while filling
 * params is only printed, and the request still goes out.
 */
package com.taldelor.sevenfresh.product;

import android.text.TextUtils;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class CategoryApi {

    /**
     * Sends no params.
     */
    public static void getAllCategories(BaseActivity act, HttpGroup.ResultCallback callback, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.category.getall");
        conf.setCallback(callback);
        act.request(conf).execute2();
    }

    /**
     * cid goes as cid1. sortType, and wins sent as ms, are added only when non-empty.
     */
    public static void queryChildCategories(BaseActivity act, HttpGroup.ResultCallback callback, long cid, String sortType, String wins) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.category.queryChildCids");
        conf.setTag("7fresh.category.queryChildCids");
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            params.put("cid1", cid);
            if (!TextUtils.isEmpty(sortType)) {
                params.put("sortType", sortType);
            }
            if (!TextUtils.isEmpty(wins)) {
                params.put("ms", wins);
            }
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }

    /**
     * cid is sent as aId and start as page. ms and pageSize are put without an emptiness check,
     * while sortType is added only when non-empty.
     */
    public static void queryWareListByCid(BaseActivity act, HttpGroup.ResultCallback callback, long cid, String pageSize, String start, String sortType, String wins) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.category.queryWareListByCid");
        conf.setTag("7fresh.category.queryWareListByCid");
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            params.put("aId", cid);
            params.put("page", start);
            params.put("ms", wins);
            params.put("pageSize", pageSize);
            if (!TextUtils.isEmpty(sortType)) {
                params.put("sortType", sortType);
            }
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }

    /**
     * Always sorts by sort_totalsales15_desc. Setting the callback after the params makes no
     * difference, since nothing is sent before execute2.
     */
    public static void queryCategoriesBySort(BaseActivity act, HttpGroup.ResultCallback callback, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.category.queryCatListBySort");
        try {
            DnsRecord params = new DnsRecord();
            params.put("sortType", "sort_totalsales15_desc");
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        conf.setCallback(callback);
        act.request(conf).execute2();
    }

    /**
     * Asks for page 0 with pageSize 50 for cid, sorted by sort_totalsales15_desc.
     */
    public static void queryWareListBySales(BaseActivity act, HttpGroup.ResultCallback callback, long cid) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.category.queryWareListByCid");
        conf.setTag("7fresh.category.queryWareListByCid");
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            params.put("aId", cid);
            params.put("sortType", "sort_totalsales15_desc");
            params.put("page", "0");
            params.put("pageSize", "50");
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }
    /**
     * A cid of 0 or less sends no aId, and wins is sent as ms only when non-empty. The sort is
     * fixed to sort_winsdate_desc.
     */
    public static void queryWareListByWinsDate(BaseActivity act, HttpGroup.ResultCallback callback, long cid, String pageSize, String page, String wins) {

        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.category.queryWareListByCid");
        conf.setTag("7fresh.category.queryWareListByCid");
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            if (cid > 0) {
                params.put("aId", cid);
            }
            if (!TextUtils.isEmpty(wins))
                params.put("ms", wins);

            params.put("sortType", "sort_winsdate_desc");
            params.put("page", page);
            params.put("pageSize", pageSize);
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        act.request(conf).execute2();
    }

}
