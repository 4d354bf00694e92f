/*
 * Holds the data the bind-card confirm page shows, built in one pass by create from the session,
 * the pay info and the server's pay response. create copies values across and sets optional fields
 * only when their source is present, so display data, bank name and sign result stay null
 * otherwise; the rest are plain getters and setters. The business type is written into the given
 * pay info object itself, since the model keeps that same reference.
 */
package com.selroza.bindcard.ui.presenter;

import com.jd.pay.quanotor.util.SmsCodeParser;
import com.selroza.bindcard.BaseDataModel;
import com.selroza.bindcard.entity.CPPayChannel;
import com.selroza.bindcard.entity.CPPayInfo;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.DisplayData;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.selroza.bindcard.ui.BindCardSession;

public class ConfirmModel extends BaseDataModel { // 数据模型
    private CPPayInfo payInfo;

    private CPOrderPayParam orderPayParam;
    private CPPayChannel payChannel;


    private String bankName;
    private DisplayData displayData; // 展示信息

    private String pageTitle; // 页面标题
    /**
     * Defaults to false and is changed in this class only through setFullView.
     */
    private boolean fullView = false;

    private String signResult;

    private CPPayResponse payResponse;

    /**
     * bindCardHost and payInfo must be non-null because both are dereferenced unconditionally;
     * payResponse may be null, in which case it is stored as null and display data and sign result
     * are skipped.
     */
    public static ConfirmModel create(BindCardSession bindCardHost,
                                      CPPayInfo payInfo,
                                      CPPayResponse payResponse) {
        ConfirmModel model = new ConfirmModel();
        model.setPayInfo(payInfo);

        if (bindCardHost.getPayConfig() != null) {
            // The business type is pushed into the pay param only when a pay config exists and the
            // type is non-empty, so an empty type leaves the pay param untouched.
            if (!SmsCodeParser.isEmpty(bindCardHost.getBusinessType())) {
                model.getPayInfo().setBusinessTypeToPayParam(bindCardHost.getBusinessType());
            }
        }

        model.setPayChannel(payInfo.payChannel);
        model.setOrderPayParam(bindCardHost.getOrderPayParam());

        if (payResponse != null && payResponse.displayData != null) {
            model.setDisplayData(payResponse.displayData);
        }

        model.setPageTitle(bindCardHost.pageTitle);

        // The bottom description from the pay config is stored as the bank name; without it
        // bankName stays null.
        if (bindCardHost.hasBottomDesc()) {
            model.setBankName(bindCardHost.getPayConfig().payBottomDesc);
        }
        model.setUseFullView(bindCardHost.isFullView());
        model.setPayResponse(payResponse);

        // A non-empty rebind card type becomes the sign result; otherwise signResult stays null.
        if (payResponse != null && !SmsCodeParser.isEmpty(payResponse.getReBindCardType())) {
            model.setSignResult(payResponse.getReBindCardType());
        }

        return model;
    }

    public boolean isFullView() {
        return fullView;
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }

    public CPPayResponse getPayResponse() {
        return payResponse;
    }

    public void setPayResponse(CPPayResponse payResponse) {
        this.payResponse = payResponse;
    }

    @Override
    public void setPayInfo(CPPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public CPPayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public void setOrderPayParam(CPOrderPayParam orderPayParam) {
        this.orderPayParam = orderPayParam;
    }

    public CPPayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(CPPayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public DisplayData getDisplayData() {
        return displayData;
    }

    public void setDisplayData(DisplayData displayData) {
        this.displayData = displayData;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String sign) {
        signResult = sign;
    }
}
