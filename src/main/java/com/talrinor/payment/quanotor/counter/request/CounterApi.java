/*
 * Client for the cashier server. Every method fills one request param class and passes it, with
 * the caller's ResultNotifier, to BaseModel's onlineExecute; the param's class alone picks the URL
 * and reply type from the CounterProtocols table. The static block registers that table when the
 * class is first loaded. access comes first, because its reply carries the session payId that the
 * later plan, setting, card lookup, payment and query calls take.
 */
package com.talrinor.payment.quanotor.counter.request;

import android.content.Context;

import com.jd.pay.quanotor.core.model.BaseModel;
import com.jd.pay.quanotor.core.protocol.ProtocolRegistry;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PayResultData;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

/**
 * Requests of the cashier screens.
 */
public class CounterApi extends BaseModel {

    static {
        // Runs once per class load, so the table is in the registry before the first
        // onlineExecute.
        ProtocolRegistry.addProtocol(CounterProtocols.getInstance());
    }

    public CounterApi(Context context) {
        super(context);
    }

    /**
     * Asks for the plans of the channel paid with token when coupon couponId is used;
     * "JDPCOUPONDISUSE" asks for them without a coupon.
     */
    public void requestCouponPlan(String token, String payId, String couponId, String couponPayInfo,
                                  String defaultPlanId, ResultNotifier<PlanResult> callback) {
        // Each call builds a new param, so requests made one after another share no state.
        CouponPlanParam param = new CouponPlanParam();
        param.token = token;
        param.payId = payId;
        param.couponId = couponId;
        param.couponPayInfo = couponPayInfo;
        param.defaultPlanId = defaultPlanId;
        onlineExecute(param, callback);
    }

    /**
     * Opens the cashier session of the order: its amount, channels, plans and coupons.
     */
    public void access(CPOrderPayParam param, ResultNotifier<CPPayResponse> callback) {
        // The param goes out exactly as given; it is meant to be built from the merchant's
        // AccessParam through CPOrderPayParam's constructor.
        onlineExecute(param, callback);
    }

    /**
     * Pays session payId through the channel of token with the coupon and plan chosen.
     */
    public void pay(String sessionKey, String payId, String token, String couponId, String planId,
                    String password, ResultNotifier<PayResultData> callback) {
        // Every argument, password included, is copied into CounterPayParam as passed, with no
        // check.
        CounterPayParam param = new CounterPayParam();
        param.sessionKey = sessionKey;
        param.payId = payId;
        param.token = token;
        param.couponId = couponId;
        param.planId = planId;
        param.password = password;
        onlineExecute(param, callback);
    }

    /**
     * Asks where the payment of session payId stands.
     */
    public void querySession(String sessionKey, String payId, ResultNotifier<PayResultData> callback) {
        QuerySessionParam param = new QuerySessionParam();
        param.sessionKey = sessionKey;
        param.payId = payId;
        onlineExecute(param, callback);
    }

    /**
     * Sets up setType ("pwd" with password, or "smallfree") for the user of session payId; the
     * answer is the cashier's display data with nothing left to set.
     */
    public void paySet(String sessionKey, String payId, String bizTokenKey, String setType, String password,
                       ResultNotifier<DisplayData> callback) {
        PaySetParam param = new PaySetParam();
        param.sessionKey = sessionKey;
        param.payId = payId;
        param.bizTokenKey = bizTokenKey;
        // setType comes from the caller; BizTokenPresenter passes "pwd" together with the typed
        // password.
        param.setType = setType;
        param.password = password;
        onlineExecute(param, callback);
    }

    /**
     * Looks up the card typed for order param (its number, or the encrypted one the order
     * carries) under the new-card channel's token.
     */
    public void verifyCardInfo(CPOrderPayParam param, String cardNo, String fullName, String token,
                               ResultNotifier<BankCardResult> callback) {
        // sessionKey, payId and encryptCardNo are read from the order param at call time, so payId
        // must already be assigned on it; cardNo and fullName come from the caller.
        CardVerifyParam verify = new CardVerifyParam();
        verify.sessionKey = param.sessionKey;
        verify.payId = param.payId;
        verify.encryptCardNo = param.encryptCardNo;
        verify.cardNo = cardNo;
        verify.fullName = fullName;
        verify.token = token;
        onlineExecute(verify, callback);
    }

    /**
     * Pays session payId through the new-card channel of token with the card details typed.
     */
    public void payNewCard(String sessionKey, String payId, String token, BankCardInfo2 card,
                           ResultNotifier<PayResultData> callback) {
        NewCardPayParam param = new NewCardPayParam();
        param.sessionKey = sessionKey;
        param.payId = payId;
        param.token = token;
        // bankCard carries the whole BankCardInfo2, including the valid date and CVV fields.
        param.bankCard = card;
        onlineExecute(param, callback);
    }
}
