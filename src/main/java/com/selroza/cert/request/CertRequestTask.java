/*
 * Wraps the real-name certification endpoints with one method per request. Each method hands a
 * caller-built param and the caller's result handler to BaseModel.onlineExecute. The static block
 * registers CertProtocols when the class first loads, so the param-to-endpoint mappings exist
 * before any instance sends a request. The methods keep no state, so the caller sets the call
 * order: the SMS-sending calls realNameAuth and payParamAuth come before their confirm calls. The
 * typed handlers take a PayResultControl as their third type.
 */
package com.selroza.cert.request;

import android.content.Context;

import com.jd.pay.quanotor.core.model.BaseModel;
import com.jd.pay.quanotor.core.protocol.ProtocolRegistry;
import com.selroza.cert.entity.AuthBindCardResultData;
import com.selroza.cert.entity.AuthVerifyResultData;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.QueryResultData;
import com.selroza.cert.entity.VerifyCardNoResultData;
import com.selroza.cert.protocol.AuthBindCardAParam;
import com.selroza.cert.protocol.AuthVerifyParam;
import com.selroza.cert.protocol.CPPayParamAuthParam;
import com.selroza.cert.protocol.CertProtocols;
import com.selroza.cert.protocol.ConfirmAuthParam;
import com.selroza.cert.protocol.QueryUserInfoParam;
import com.selroza.cert.protocol.RealNameAuthConfirmParam;
import com.selroza.cert.protocol.RealNameAuthParam;
import com.selroza.cert.protocol.VerifyCardNoyParam;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;

/**
 * 实名认证网络请求
 */
public class CertRequestTask extends BaseModel {
    static {
        //向sdk注册协议
        ProtocolRegistry.addProtocol(CertProtocols.getInstance());
    }

    /**
     * Passes the context straight to BaseModel; this class keeps no fields of its own.
     */
    public CertRequestTask(Context context) {
        super(context);
    }

    /**
     * 账户信息查询
     */
    public void queryUserInfo(QueryUserInfoParam param, ResultHandler<QueryResultData> callback) {
        // Every method has this same body: the param's class picks the endpoint registered in
        // CertProtocols, and the handler's type fixes how the response is delivered.
        onlineExecute(param, callback);
    }

    /**
     * 认证绑卡信息查询
     */
    public void authBindCard(AuthBindCardAParam param, ResultHandler<AuthBindCardResultData> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 校验卡号
     */
    public void verifyCardNo(VerifyCardNoyParam param, ResultHandler<VerifyCardNoResultData> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 校验证件信息
     */
    public void authVerify(AuthVerifyParam param, TypedResultHandler<AuthVerifyResultData, String, PayResultControl> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 已有银行卡实名认证，发送短信
     */
    public void realNameAuth(RealNameAuthParam param, TypedResultHandler<PayResultData, String, PayResultControl> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 已有银行卡实名认证确认
     */
    public void realNameAuthConfirm(RealNameAuthConfirmParam param, TypedResultHandler<PayResultData, String, PayResultControl> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 新卡认证，发送短信
     */
    public void payParamAuth(CPPayParamAuthParam param, TypedResultHandler<PayResultData, String, PayResultControl> callback) {
        onlineExecute(param, callback);
    }

    /**
     * 新卡认证确认
     */
    public void confirmAuth(ConfirmAuthParam param, TypedResultHandler<PayResultData, String, PayResultControl> callback) {
        onlineExecute(param, callback);
    }
}
