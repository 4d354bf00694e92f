package com.talrinor.payment.quanotor.counter.request;

import android.content.Context;

import com.jd.pay.quanotor.core.model.BaseModel;
import com.jd.pay.quanotor.core.protocol.ProtocolRegistry;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

/**
 * Requests of the cashier screens.
 */
public class CounterApi extends BaseModel {

    static {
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
        CouponPlanParam param = new CouponPlanParam();
        param.token = token;
        param.payId = payId;
        param.couponId = couponId;
        param.couponPayInfo = couponPayInfo;
        param.defaultPlanId = defaultPlanId;
        onlineExecute(param, callback);
    }
}
