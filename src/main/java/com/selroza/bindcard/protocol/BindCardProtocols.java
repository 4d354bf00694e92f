/*
 * Registers the bind-card endpoints with the network layer. Each endpoint is keyed by its own
 * request class, so sending one of these param types reaches its path under the shared base
 * address and yields the listed result type. Callers reach the registration through the single
 * INSTANCE.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.selroza.bindcard.entity.CPCardBinInfo;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardResultData;

/**
 * 绑卡接口协议：各入参对应的地址及返回类型
 */
public class BindCardProtocols implements CPProtocol {

    private static final String URL = "https://paycode.payment.example/service/bindcard/";

    private static final BindCardProtocols INSTANCE = new BindCardProtocols();

    public static BindCardProtocols getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(CPProtocolGroup group) {
        // cardBin, verifyCardBin, auth and confirmAuth also pass String, ControlInfo and false,
        // while queryUserInfo registers only its result type. ControlInfo is the same type that
        // showControlDialog presents.
        CPProtocolGroup.addAction(CPCardBinParam.class,
                new CPProtocolAction(URL + "queryCardBin", CPCardBinInfo.class, String.class, ControlInfo.class, false));
        CPProtocolGroup.addAction(JDPUserInfoParam.class,
                new CPProtocolAction(URL + "queryUserInfo", JDPBindCardResultData.class));
        CPProtocolGroup.addAction(JDPVerifyCardBinParam.class,
                new CPProtocolAction(URL + "verifyCardBin", CPCardBinInfo.class, String.class, ControlInfo.class, false));
        // auth sends the SMS and confirmAuth checks its code, so auth comes first in the flow.
        // Both answer with CPPayResponse.
        CPProtocolGroup.addAction(CPPayParamAuth.class,
                new CPProtocolAction(URL + "auth", CPPayResponse.class, String.class, ControlInfo.class, false));
        CPProtocolGroup.addAction(CPPayConfirmAuthParam.class,
                new CPProtocolAction(URL + "confirmAuth", CPPayResponse.class, String.class, ControlInfo.class, false));
    }
}
