/*
 * Entry of PlanInfo.planList. Its pid is the planId that pay sends and the value that
 * defaultPlanId may name.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One installment plan of a channel.
 */
public class FenqiPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pid;

    public String logo;

    /** e.g. "3 期" */
    public String info;

    /** text shown once the plan is chosen */
    public String selectInfo;

    /** e.g. the fee per installment */
    public String remark;

    public boolean canUse;
}
