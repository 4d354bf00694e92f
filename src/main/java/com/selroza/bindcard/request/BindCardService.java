/*
 * Sends the bind-card flow's requests: card-bin lookup and verification, user info, and the two
 * authorization steps. Each method hands a protocol parameter object and a typed handler to the
 * inherited onlineExecute. The static block registers BindCardProtocols with ProtocolRegistry when
 * the class is loaded, before any instance can call onlineExecute.
 */
package com.selroza.bindcard.request;

import android.content.Context;

import com.jd.pay.quanotor.core.model.BaseModel;
import com.jd.pay.quanotor.core.protocol.ProtocolRegistry;
import com.selroza.bindcard.entity.CPCardBinInfo;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardResultData;
import com.selroza.bindcard.protocol.BindCardProtocols;
import com.selroza.bindcard.protocol.CPCardBinParam;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.selroza.bindcard.protocol.CPPayConfirmAuthParam;
import com.selroza.bindcard.protocol.CPPayParamAuth;
import com.selroza.bindcard.protocol.JDPUserInfoParam;
import com.selroza.bindcard.protocol.JDPVerifyCardBinParam;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;

/**
 * The static initializer runs once per class load. Creating many instances, as AuthPayHandler does
 * for each request, therefore does not repeat the registration.
 */
public class BindCardService extends BaseModel {
    static {
        //向sdk注册协议
        ProtocolRegistry.addProtocol(BindCardProtocols.getInstance());
    }

    public BindCardService(Context context) {
        super(context);
    }


    /**
     * 卡bin查询接口
     *
     * @param orderPayParam 支付入参
     * @param cardNo        卡号
     * @param cardHolder    姓名
     */
    public void queryCardBin(
            CPOrderPayParam orderPayParam,
            String cardNo,
            String cardHolder,
            String token,
            TypedResultHandler<CPCardBinInfo, String, ControlInfo> callback) {

        // Card number, holder and token come from the caller. appId and payParam are copied from
        // orderPayParam and stay unset when it is null.
        CPCardBinParam param = new CPCardBinParam();
        param.cardNo = cardNo;
        param.cardHolder = cardHolder;
        param.token = token;
        if (orderPayParam != null) {
            param.appId = orderPayParam.appId;
            param.payParam = orderPayParam.payParam;
        }
        onlineExecute(param, callback);
    }

    /**
     * 获取用户信息
     */
    public void queryUserInfo(JDPUserInfoParam payParam, ResultHandler<JDPBindCardResultData> callback) {

        // This method and the ones below forward the given parameter unchanged, so filling and
        // checking its fields is up to the caller.
        onlineExecute(payParam, callback);
    }


    /**
     * 验证卡bin
     */
    public void verifyCardBin(JDPVerifyCardBinParam param, TypedResultHandler<CPCardBinInfo, String, ControlInfo> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 提交授权信息
     */
    public void submitAuth(CPPayParamAuth paParam, TypedResultHandler<CPPayResponse, String, ControlInfo> callback) {

        onlineExecute(paParam, callback);
    }

    /**
     * 提交授权确认
     */
    public void confirmAuth(CPPayConfirmAuthParam paParam, TypedResultHandler<CPPayResponse, String, ControlInfo> callback) {

        onlineExecute(paParam, callback);
    }
}
