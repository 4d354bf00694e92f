/*
 * Holds the login data shared by every payment code request, and maps each request param class to
 * its endpoint and response type. PayCodeConfigProvider.start fills jdId and token. Each BaseParam
 * copies the statics when it is constructed, so a param built earlier keeps the old values.
 * PaymentCodeRequest registers the single instance once; after that, sending a param of a given
 * class reaches the address and response type that load pairs with it.
 */
package com.selroza.paymentcode.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.RequestParam;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.paymentcode.entity.CardsInfo;
import com.selroza.paymentcode.entity.DealH5UrlResultData;
import com.selroza.paymentcode.entity.PayResultData;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.RepeatSmsCodeResultData;
import com.selroza.paymentcode.entity.SeedEncodeInfo;

/**
 * 付款码接口协议：登录信息、各入参及其对应的地址和返回类型
 */
public class PayCodeProtocol implements CPProtocol {

    /**
     * 校验支付密码的用途：开通付款码
     */
    public static final String TYPE_OPEN_PAYCODE = "OPENPAYCODE";

    public static String jdId;
    public static String token;
    public static String bizTokenKey;
    /**
     * 开通流水，短信开通时回传
     */
    public static String openResult;

    /**
     * Base address; load appends each endpoint name to it.
     */
    private static final String URL = "https://paycode.payment.example/service/paycode/";

    private static final PayCodeProtocol INSTANCE = new PayCodeProtocol();

    public static PayCodeProtocol getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(CPProtocolGroup group) {
        // A new request needs its own param class and an entry here, because the class is what
        // selects the endpoint.
        CPProtocolGroup.addAction(EntranceParam.class, new CPProtocolAction(URL + "entrance", PaymentCodeEntranceInfo.class));
        CPProtocolGroup.addAction(CardsParam.class, new CPProtocolAction(URL + "cards", CardsInfo.class));
        CPProtocolGroup.addAction(PayResultParam.class, new CPProtocolAction(URL + "payResult", PayResultData.class));
        CPProtocolGroup.addAction(ChannelSeedParam.class, new CPProtocolAction(URL + "channelSeed", SeedEncodeInfo.class));
        // Although ModifyPayChannelParam extends ChannelSeedParam, it has its own entry and
        // address.
        CPProtocolGroup.addAction(ModifyPayChannelParam.class, new CPProtocolAction(URL + "modifyPayChannel", SeedEncodeInfo.class));
        // The extra String and ControlInfo types match the TypedResultHandler that
        // PaymentCodeRequest.verifyPassword takes.
        CPProtocolGroup.addAction(VerifyPasswordParam.class, new CPProtocolAction(URL + "verifyPassword",
                PaymentCodeEntranceInfo.class, String.class, ControlInfo.class, false));
        CPProtocolGroup.addAction(VerifyPayParam.class, new CPProtocolAction(URL + "verifyPay", PayResultData.class));
        CPProtocolGroup.addAction(OpenPayCodeParam.class, new CPProtocolAction(URL + "open", PaymentCodeEntranceInfo.class));
        CPProtocolGroup.addAction(ResendSmsParam.class, new CPProtocolAction(URL + "resendSms", RepeatSmsCodeResultData.class));
        CPProtocolGroup.addAction(DealH5UrlParam.class, new CPProtocolAction(URL + "dealH5Url", DealH5UrlResultData.class));
    }

    /**
     * 付款码请求的公共入参：当前登录信息
     */
    public static class BaseParam extends RequestParam {
        private static final long serialVersionUID = 1L;

        /**
         * Field initializers read the statics at construction, so a null jdId or token stays null
         * in this param even if the static is set later.
         */
        public String jdId = PayCodeProtocol.jdId;
        public String token = PayCodeProtocol.token;
        public String bizTokenKey = PayCodeProtocol.bizTokenKey;
    }

    public static class EntranceParam extends BaseParam {
        private static final long serialVersionUID = 1L;
    }

    public static class CardsParam extends BaseParam {
        private static final long serialVersionUID = 1L;
    }

    public static class PayResultParam extends BaseParam {
        private static final long serialVersionUID = 1L;

        public String seed;
        public String payCode;
    }

    public static class ChannelSeedParam extends BaseParam {
        private static final long serialVersionUID = 1L;

        public String channelType;
        public String channelId;
        public String channelSign;
    }

    /**
     * Inherits the channel fields, so it is built like ChannelSeedParam with bizData added.
     */
    public static class ModifyPayChannelParam extends ChannelSeedParam {
        private static final long serialVersionUID = 1L;

        /**
         * 已加密的补全信息，可为空
         */
        public String bizData;
    }

    public static class VerifyPasswordParam extends BaseParam {
        private static final long serialVersionUID = 1L;

        public String password;
        public String type;

        @Override
        public void encrypt() {
            // Replaces the plain password in place; after encrypt the param holds only the
            // encrypted value.
            password = EncryptTool.encryptStr(password);
        }
    }

    public static class OpenPayCodeParam extends BaseParam {
        private static final long serialVersionUID = 1L;

        /**
         * 短信验证码，为空时发起开通
         */
        public String activeCode;
        /**
         * Flow id from an earlier step, sent back when confirming with the SMS code.
         */
        public String openResult;

        @Override
        public void encrypt() {
            // encryptStr is called unconditionally, including when activeCode is empty to start
            // opening.
            activeCode = EncryptTool.encryptStr(activeCode);
        }
    }

    public static class ResendSmsParam extends BaseParam {
        private static final long serialVersionUID = 1L;

        public String openResult;
    }
}
