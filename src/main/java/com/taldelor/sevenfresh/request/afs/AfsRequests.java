/*
 * Sends after-sales requests: preparing service creation, looking up an order, getting the refund
 * amount and saving the service application. Each method gets a config from
 * RequestHelper.createRequest, fills a DnsRecord from its arguments and the ware bean, attaches
 * the callback and executes through the activity. If filling the record throws, the error is
 * printed and the request is still sent, possibly with no parameters.
 */
package com.taldelor.sevenfresh.request.afs;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.bean.AfterServiceGoodBean;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.ArrayList;

/**
 * 售后接口
 */
public class AfsRequests {

    /**
     * @param afsOrderId     订单id
     * @param refundAmount 退货总金额
     */
    public static void saveAfsService(BaseActivity ac, HttpGroup.ResultCallback resultCallback,
                                      AfterServiceGoodBean.WareListBean wareListBean, ArrayList<String> filePaths,
                                      Double refundAmount, float applyNum, int serviceType, int reasonId, int deliveryType, long afsOrderId) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.afs.saveAfsService");//设置当前的请求的functionId
        try {
            DnsRecord record = new DnsRecord();
            // userTypeEnumFlag and serviceSource are fixed at 1. refundType reuses serviceType, so
            // the two always match in this request.
            record.put("userTypeEnumFlag", 1);
            record.put("serviceSource", 1);
            record.put("serviceType", serviceType);
            record.put("deliveryType", deliveryType);
            record.put("reasonId", reasonId);
            record.put("refundType", serviceType);
            record.put("orderId", afsOrderId);
            record.put("applyNum", applyNum);
            record.put("skuId", wareListBean.getSkuId());
            record.put("skuUuid", wareListBean.getUuid());


            // Joins the paths with commas and no trailing separator. ["a.jpg","b.jpg"] becomes
            // "a.jpg,b.jpg", a single path stays as it is, and an empty list gives "".
            StringBuffer fileUrlBuffer = new StringBuffer();
            for (int i = 0; i < filePaths.size(); i++) {
                fileUrlBuffer.append(filePaths.get(i));
                if (i != filePaths.size() - 1) {
                    fileUrlBuffer.append(",");
                }
            }


            record.put("fileUrls", fileUrlBuffer.toString());
            record.put("refundAcount", refundAmount);
            config.setParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(resultCallback);
        ac.request(config).execute2();
    }

    public static void getAfsAmount(BaseActivity ac, HttpGroup.ResultCallback resultCallback, AfterServiceGoodBean.WareListBean wareListBean,float applyNum,
                                    long orderId, int saleMode, boolean isPiece, float buyNum) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.afs.getAfsAmount");//设置当前的请求的functionId
        try {
            DnsRecord record = new DnsRecord();
            // Besides the order, SKU and applied quantity, saleMode goes under the lower-case key
            // salemode, isPiece is sent as a boolean, and buyNum is sent as a float.
            record.put("orderId", orderId);
            record.put("applyNum", applyNum);
            record.put("skuId", wareListBean.getSkuId());
            record.put("skuUuid", wareListBean.getUuid());
            record.put("salemode", saleMode);
            record.put("isPiece", isPiece);
            record.put("buyNum", buyNum);
            config.setParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(resultCallback);

        ac.request(config).execute2();
    }

    public static void prepareAfsServiceCreate(BaseActivity ac, HttpGroup.ResultCallback resultCallback) {

        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.afs.prepareAfsServiceCreate");//设置当前的请求的functionId

        // Sent with no parameters and with the loading indicator hidden.
        config.setShowLoading(false);
        config.setCallback(resultCallback);
        ac.request(config).execute2();
    }

    public static void queryOrder(BaseActivity ac, HttpGroup.ResultCallback resultCallback, String userPin, String userTypeEnumFlag, String orderId) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.afs.queryOrder");//设置当前的请求的functionId
        try {
            DnsRecord record = new DnsRecord();
            // All three values are passed in as strings. So userTypeEnumFlag is text here, while
            // saveAfsService sends it as the number 1.
            record.put("orderId", orderId);
            record.put("pin", userPin);
            record.put("userTypeEnumFlag", userTypeEnumFlag);
            config.setParams(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(resultCallback);
        ac.request(config).execute2();
    }
}
