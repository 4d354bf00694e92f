package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

/**
 * Cashier requests: where each param goes and what its reply holds.
 */
public class CounterProtocols implements CPProtocol {

    private static final String URL = "https://paycode.payment.example/service/counter/";

    private static final CounterProtocols INSTANCE = new CounterProtocols();

    public static CounterProtocols getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(CPProtocolGroup group) {
        CPProtocolGroup.addAction(CouponPlanParam.class,
                new CPProtocolAction(URL + "queryCouponPlan", PlanResult.class, String.class, Void.class, false));
    }
}
