/*
 * The strategy and report hosts, with null stored as "" so that callers test for an unset host by
 * comparing with "".
 */
package com.weltetia.jdma.minterface;

/**
 * Hosts the SDK talks to: where it fetches its strategy and where it reports.
 */
public class DomainInterface {

    public String mStrategyDomain;

    public String mReportDomain;

    public DomainInterface(String strategyDomain, String reportDomain) {
        this.mStrategyDomain = strategyDomain == null ? "" : strategyDomain;
        this.mReportDomain = reportDomain == null ? "" : reportDomain;
    }
}
