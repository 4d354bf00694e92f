/*
 * Table of the cashier's request actions. load registers one CPProtocolAction per request param
 * class, joining the base URL with a path and naming the reply class. CounterApi's static block
 * adds the single instance to ProtocolRegistry. A new request therefore needs its own param class
 * and an entry here, since the table is keyed by param class.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PayResultData;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

/**
 * Cashier requests: where each param goes and what its reply holds.
 */
public class CounterProtocols implements CPProtocol {

    private static final String URL = "https://paycode.payment.example/service/counter/";

    /**
     * Created eagerly, so every getInstance call returns the same object.
     */
    private static final CounterProtocols INSTANCE = new CounterProtocols();

    public static CounterProtocols getInstance() {
        return INSTANCE;
    }

    /**
     * Entries go through the static CPProtocolGroup.addAction, keyed by param class; e.g. a
     * CardVerifyParam is sent to URL + "verifyCardInfo" and read as BankCardResult.
     */
    @Override
    public void load(CPProtocolGroup group) {
        CPProtocolGroup.addAction(CouponPlanParam.class,
                new CPProtocolAction(URL + "queryCouponPlan", PlanResult.class, String.class, Void.class, false));
        CPProtocolGroup.addAction(CPOrderPayParam.class,
                new CPProtocolAction(URL + "access", CPPayResponse.class, String.class, Void.class, false));
        CPProtocolGroup.addAction(CounterPayParam.class,
                new CPProtocolAction(URL + "pay", PayResultData.class, String.class, Void.class, false));
        CPProtocolGroup.addAction(QuerySessionParam.class,
                new CPProtocolAction(URL + "querySession", PayResultData.class, String.class, Void.class, false));
        CPProtocolGroup.addAction(PaySetParam.class,
                new CPProtocolAction(URL + "paySet", DisplayData.class, String.class, Void.class, false));
        // This entry and payNewCard's are the only ones that name ControlInfo where the rest name
        // Void, which ties the risk control data to card lookup and new-card payment.
        CPProtocolGroup.addAction(CardVerifyParam.class,
                new CPProtocolAction(URL + "verifyCardInfo", BankCardResult.class, String.class, ControlInfo.class, false));
        CPProtocolGroup.addAction(NewCardPayParam.class,
                new CPProtocolAction(URL + "payNewCard", PayResultData.class, String.class, ControlInfo.class, false));
    }
}
