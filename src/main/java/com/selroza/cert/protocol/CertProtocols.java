/*
 * Registers the cert endpoints under the shared base address, each keyed by its own request class,
 * through the single INSTANCE. Two request pairs mirror each other and all four answer with
 * PayResultData. realNameAuthConfirm carries an existing card as CertBankCardReqVo. bindCardAuth
 * and bindCardConfirmAuth carry a new card as BankCardReqVo.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.selroza.cert.entity.AuthBindCardResultData;
import com.selroza.cert.entity.AuthVerifyResultData;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.QueryResultData;
import com.selroza.cert.entity.VerifyCardNoResultData;

/**
 * 实名认证接口协议：各入参对应的地址及返回类型
 */
public class CertProtocols implements CPProtocol {

    private static final String URL = "https://paycode.payment.example/service/cert/";

    private static final CertProtocols INSTANCE = new CertProtocols();

    public static CertProtocols getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(CPProtocolGroup group) {
        // The three query calls register only a result type. The five verify and auth calls also
        // pass String, PayResultControl and false, and PayResultControl is the same type their
        // resultCtrl fields use.
        CPProtocolGroup.addAction(QueryUserInfoParam.class,
                new CPProtocolAction(URL + "queryUserInfo", QueryResultData.class));
        CPProtocolGroup.addAction(AuthBindCardAParam.class,
                new CPProtocolAction(URL + "authBindCard", AuthBindCardResultData.class));
        CPProtocolGroup.addAction(VerifyCardNoyParam.class,
                new CPProtocolAction(URL + "verifyCardNo", VerifyCardNoResultData.class));
        CPProtocolGroup.addAction(AuthVerifyParam.class,
                new CPProtocolAction(URL + "authVerify", AuthVerifyResultData.class, String.class, PayResultControl.class, false));
        CPProtocolGroup.addAction(RealNameAuthParam.class,
                new CPProtocolAction(URL + "realNameAuth", PayResultData.class, String.class, PayResultControl.class, false));
        CPProtocolGroup.addAction(RealNameAuthConfirmParam.class,
                new CPProtocolAction(URL + "realNameAuthConfirm", PayResultData.class, String.class, PayResultControl.class, false));
        // Answers with PayResultData just like the realNameAuth pair, so the request sent, not the
        // result type, tells the two paths apart.
        CPProtocolGroup.addAction(CPPayParamAuthParam.class,
                new CPProtocolAction(URL + "bindCardAuth", PayResultData.class, String.class, PayResultControl.class, false));
        CPProtocolGroup.addAction(ConfirmAuthParam.class,
                new CPProtocolAction(URL + "bindCardConfirmAuth", PayResultData.class, String.class, PayResultControl.class, false));
    }
}
