/*
 * Plans of a CombinChannel or of a PlanResult; defaultPlanId matches a FenqiPlan.pid in planList.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The installment plans of a channel and the one chosen.
 */
public class PlanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String defaultPlanId;

    public List<FenqiPlan> planList;
}
