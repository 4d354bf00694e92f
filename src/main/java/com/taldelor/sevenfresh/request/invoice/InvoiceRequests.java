/*
 * Sends invoice requests: fetching invoice attributes, applying for an invoice, and checking a tax
 * number. appInvoice relies on buildInvoiceJson to turn an InvoiceBean into the request body,
 * adding optional fields only when they have text. The other two methods attach at most one field.
 */
package com.taldelor.sevenfresh.request.invoice;

import android.text.TextUtils;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRequests {
    public static void queryInvoiceAttr(BaseActivity ac, HttpGroup.ResultCallback resultCallback) {
        // Sent with no parameters; the result reaches the caller only through the callback.
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.invoice.queryInvoiceAttr");//设置当前的请求的functionId
        config.setCallback(resultCallback);
        ac.request(config).execute2();
    }

    /**
     * app内申请发票
     */
    public static void appInvoice(BaseActivity ac, InvoiceBean invoiceBean, HttpGroup.ResultCallback resultCallback) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.invoice.appInvoice");//设置当前的请求的functionId
        config.setCallback(resultCallback);
        config.setParams(buildInvoiceJson(invoiceBean));
        ac.request(config).execute2();
    }

    /**
     * A null bean yields an empty JSON object, and appInvoice still sends the request with that
     * body.
     */
    private static JSONObject buildInvoiceJson(InvoiceBean mInvoiceBean) {
        JSONObject result = new JSONObject();
        if (mInvoiceBean != null) {
                try {
                    // The pin comes from the signed-in user, not from the bean.
                    result.put("pin", LoginHelper.getHelper().getPin());
                    result.put("orderId", mInvoiceBean.getOrderId());
                    result.put("uniqueType", mInvoiceBean.getUniqueType());
                    result.put("headType", mInvoiceBean.getHeadType());
                    // Head type 1 gets the fixed personal title "个人" and ignores the bean's title.
                    // Any other head type sends the bean's title only when it is non-empty, so an
                    // empty title leaves the key out.
                    if (mInvoiceBean.getHeadType() == 1) {
                        result.put("title", "个人");
                    } else if (!TextUtils.isEmpty(mInvoiceBean.getTitle())) {
                        result.put("title", mInvoiceBean.getTitle());
                    }
                    result.put("contentType", mInvoiceBean.getContentType());

                    // taxNo, mobile and mobileMask are each added only when non-empty, so null and
                    // "" are both omitted.
                    if (!TextUtils.isEmpty(mInvoiceBean.getTaxNo())) {
                        result.put("taxNo", mInvoiceBean.getTaxNo());
                    }
                    if (!TextUtils.isEmpty(mInvoiceBean.getMobile())) {
                        result.put("mobile", mInvoiceBean.getMobile());
                    }
                    if (!TextUtils.isEmpty(mInvoiceBean.getMobileMask())) {
                        result.put("mobileMask", mInvoiceBean.getMobileMask());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        return result;
    }

    public static void checkTaxNo(BaseActivity ac, String taxNo, HttpGroup.ResultCallback resultCallback) {
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.invoice.checkTaxNo");//设置当前的请求的functionId

        config.setCallback(resultCallback);
        config.setShowLoading(false);
        JSONObject body = new JSONObject();
        try {
            // org.json drops a key that is put with a null value, so a null taxNo yields an empty
            // body.
            body.put("taxNo", taxNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.setParams(body);

        ac.request(config).execute2();
    }

}
