/*
 * Shared state of the bind-card screens, created by the activity's initUIData and reached through
 * mUIData. The activity fills bindParam, payService and orderPayParam at launch, and bindResult
 * after the user-info query. Later steps keep card, response, control and status data here.
 * finishPay reads payStatus to build the returned result.
 */
package com.selroza.bindcard.ui;

import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.CPCardBinInfo;
import com.selroza.bindcard.entity.CPPayConfig;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.entity.JDPBindCardResultData;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.talrinor.maframe.UIData;

/**
 * 绑卡流程中各页面共享的数据
 */
public class BindCardSession implements UIData {

    private static final long serialVersionUID = 1L;

    /**
     * 启动参数
     */
    public JDPBindCardParam bindParam;
    public CPOrderPayParam orderPayParam;
    /**
     * 鉴权处理
     */
    public AuthPayBase payService;
    /**
     * 用户信息查询结果
     */
    public JDPBindCardResultData bindResult;
    /**
     * 支付渠道配置，绑卡流程中可能为空
     */
    public CPPayConfig payConfig;
    public String payChannelIndex;

    public CPCardBinInfo cardBinInfo;
    /**
     * 卡信息页填写的银行卡
     */
    public BankCardInfo bankCardInfo;
    public CPPayResponse payResponse;
    public ControlInfo controlInfo;

    public String token;
    public String bindType;
    public String pageTitle;
    /**
     * When this is empty or null, finishPay reports JDP_PAY_CANCEL; only JDP_PAY_SUCCESS gives
     * RESULT_SUCCESS.
     */
    public String payStatus;
    public String resultMessage;

    /**
     * 返回卡号页时是否清空卡号
     */
    public boolean needClearCardInfo;
    /**
     * 确认请求是否已结束
     */
    public boolean submitting;

    private boolean fullView;

    public CPPayConfig getPayConfig() {
        return payConfig;
    }

    public CPOrderPayParam getOrderPayParam() {
        return orderPayParam;
    }

    public String getBusinessType() {
        // Returns null instead of dereferencing when payConfig was never set, which the field note
        // allows in this flow.
        return payConfig == null ? null : payConfig.getBusinessType();
    }

    public boolean hasBottomDesc() {
        // False whenever payConfig is absent, so callers need no null check of their own.
        return payConfig != null && payConfig.isPayBottomDescNonEmpty();
    }

    public boolean isFullView() {
        return fullView;
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }

    /**
     * 绑卡确认成功后清除已填写的卡信息
     */
    public void finishSubmit() {
        // Clears only the card data; token, bindResult, payStatus and the rest stay for the
        // remaining steps.
        bankCardInfo = null;
        cardBinInfo = null;
    }
}
