/*
 * Sends every payment code request through BaseModel.onlineExecute, mostly building the param from
 * plain arguments so callers need not touch the protocol classes. The static block registers
 * PayCodeProtocol once when the class loads, so its mappings exist before the first request. Each
 * new param copies the login statics at that moment, so PayCodeConfigProvider.start must have run
 * first. Results go to ResultHandler callbacks, except in requestChannelSeed, which turns them
 * into Handler messages.
 */
package com.selroza.paymentcode.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jd.pay.quanotor.core.model.BaseModel;
import com.jd.pay.quanotor.core.protocol.ProtocolRegistry;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.paymentcode.entity.CardsInfo;
import com.selroza.paymentcode.entity.DealH5UrlResultData;
import com.selroza.paymentcode.entity.PayChannel;
import com.selroza.paymentcode.entity.PayResultData;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.RepeatSmsCodeResultData;
import com.selroza.paymentcode.entity.SeedEncodeInfo;
import com.selroza.paymentcode.protocol.DealH5UrlParam;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.protocol.VerifyPayParam;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;

/**
 * 付款码网络请求
 */
public class PaymentCodeRequest extends BaseModel {
    static {
        //向sdk注册协议
        ProtocolRegistry.addProtocol(PayCodeProtocol.getInstance());
    }

    /**
     * The context is passed straight to BaseModel; no other state is kept.
     */
    public PaymentCodeRequest(Context context) {
        super(context);
    }

    /**
     * 获取付款码入口信息
     */
    public void getEntranceInfo(ResultHandler<PaymentCodeEntranceInfo> callback) {
        // The param carries only the captured login fields.
        onlineExecute(new PayCodeProtocol.EntranceParam(), callback);
    }

    /**
     * 获取可切换的支付方式
     */
    public void getCards(ResultHandler<CardsInfo> callback) {
        onlineExecute(new PayCodeProtocol.CardsParam(), callback);
    }

    /**
     * 查询付款码的支付结果
     */
    public void getPayResult(String seed, String payCode, ResultHandler<PayResultData> callback) {
        // Sends back the seed and the payCode that was shown, along with the login fields.
        PayCodeProtocol.PayResultParam param = new PayCodeProtocol.PayResultParam();
        param.seed = seed;
        param.payCode = payCode;
        onlineExecute(param, callback);
    }

    /**
     * 获取支付方式的种子，结果发往handler：成功 what=0，obj为SeedEncodeInfo；网络异常 what=-1，
     * 服务端返回失败 what=1，obj为提示文案
     */
    public void requestChannelSeed(String channelType, String channelId, String channelSign, final Handler handler) {
        PayCodeProtocol.ChannelSeedParam param = new PayCodeProtocol.ChannelSeedParam();
        param.channelType = channelType;
        param.channelId = channelId;
        param.channelSign = channelSign;
        // The handler must be non-null. Each outcome posts one message to it, so results arrive on
        // the handler's looper thread.
        onlineExecute(param, new ResultHandler<SeedEncodeInfo>() {
            @Override
            protected void onSuccess(SeedEncodeInfo data, String message) {
                handler.sendMessage(Message.obtain(handler, 0, data));
            }

            @Override
            protected void onFailure(int code, String message) {
                // The failure code is dropped; only the message is sent.
                handler.sendMessage(Message.obtain(handler, -1, message));
            }

            @Override
            protected void onVerifyFailure(String message) {
                handler.sendMessage(Message.obtain(handler, 1, message));
            }
        });
    }

    /**
     * 切换支付方式
     *
     * @param info 已加密的补全信息，可为空
     */
    public void modifyPayChannel(PayChannel payChannel, String info, ResultHandler<SeedEncodeInfo> callback) {
        PayCodeProtocol.ModifyPayChannelParam param = new PayCodeProtocol.ModifyPayChannelParam();
        // payChannel must be non-null; its three identifying fields are copied.
        param.channelType = payChannel.channelType;
        param.channelId = payChannel.channelId;
        param.channelSign = payChannel.channelSign;
        // A null info is allowed and leaves bizData empty.
        param.bizData = info;
        onlineExecute(param, callback);
    }

    /**
     * 校验支付密码
     */
    public void verifyPassword(String password, String type,
                               TypedResultHandler<PaymentCodeEntranceInfo, String, ControlInfo> callback) {
        PayCodeProtocol.VerifyPasswordParam param = new PayCodeProtocol.VerifyPasswordParam();
        // The plain password goes in; VerifyPasswordParam.encrypt replaces it with the encrypted
        // form.
        param.password = password;
        // type names the purpose, for example PayCodeProtocol.TYPE_OPEN_PAYCODE when opening.
        param.type = type;
        onlineExecute(param, callback);
    }

    /**
     * 付款时校验支付密码
     */
    public void verifyPay(VerifyPayParam param, ResultHandler<PayResultData> callback) {
        // The caller builds the param, so its login fields are those in place when the caller
        // constructed it, and its password is sent as set.
        onlineExecute(param, callback);
    }

    /**
     * 开通付款码；验证码为空时发起开通，否则确认短信开通
     */
    public void openPayCode(String activeCode, String openResult, ResultHandler<PaymentCodeEntranceInfo> callback) {
        PayCodeProtocol.OpenPayCodeParam param = new PayCodeProtocol.OpenPayCodeParam();
        // activeCode goes in plain and OpenPayCodeParam.encrypt replaces it later; openResult ties
        // the confirmation to the opening flow.
        param.activeCode = activeCode;
        param.openResult = openResult;
        onlineExecute(param, callback);
    }

    /**
     * 重发开通短信
     */
    public void resendSmsCode(String openResult, ResultHandler<RepeatSmsCodeResultData> callback) {
        PayCodeProtocol.ResendSmsParam param = new PayCodeProtocol.ResendSmsParam();
        // openResult identifies the opening flow whose SMS is resent; the response carries the
        // openResult to use next.
        param.openResult = openResult;
        onlineExecute(param, callback);
    }

    /**
     * 获取免登跳转地址
     */
    public void dealH5Url(DealH5UrlParam param, ResultHandler<DealH5UrlResultData> callback) {
        // The caller builds the whole param, including sessionKey and url.
        onlineExecute(param, callback);
    }
}
