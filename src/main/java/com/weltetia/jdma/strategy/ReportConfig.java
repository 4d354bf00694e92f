/*
 * A ReportConfig holds one strategy's values and is made in two ways. create assembles one from
 * given values, while the named constructors read the preferences file of that name and fall back
 * field by field to a defaults config. The keys read here are the ones StrategyTask writes under
 * "statisticstrategy", so a refreshed strategy is seen the next time a named config is built.
 * LogTask reads the public fields directly and the host through getHost.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdma.common.utils.CommonUtil;

/**
 * Reporting strategy: per network type how often to report (seconds) and how many records at
 * most, whether the strategy is on, and the collector host. A named config reads the values last
 * stored under its name, falling back to the given defaults.
 */
public class ReportConfig {

    public long wifiInterval;
    public long wifiSize;
    public long g4Interval;
    public long g4Size;
    public long g3Interval;
    public long g3Size;
    public long g2Interval;
    public long g2Size;
    /** false while the strategy from the server switches reporting to its own host */
    public boolean enabled;
    /** seconds a request may take */
    public long timeout;
    /**
     * Sent back to the strategy host by StrategyTask.
     */
    public String version;
    /** seconds between strategy refreshes */
    public long cycle;
    /** seconds between two report loops */
    public long loopBetween;
    /**
     * Private so that getHost can turn null into "".
     */
    private String host;

    private ReportConfig() {
    }

    public static ReportConfig create(long wifiInterval, long wifiSize, long g4Interval, long g4Size,
                                      long g3Interval, long g3Size, long g2Interval, long g2Size,
                                      int enabled, long timeout, String version, long cycle,
                                      long loopBetween, String host) {
        ReportConfig config = new ReportConfig();
        config.wifiInterval = wifiInterval;
        config.wifiSize = wifiSize;
        config.g4Interval = g4Interval;
        config.g4Size = g4Size;
        config.g3Interval = g3Interval;
        config.g3Size = g3Size;
        config.g2Interval = g2Interval;
        config.g2Size = g2Size;
        // Only 1 means enabled; any other number gives false.
        config.enabled = enabled == 1;
        config.timeout = timeout;
        config.version = version;
        config.cycle = cycle;
        config.loopBetween = loopBetween;
        config.host = host;
        return config;
    }

    /**
     * Stored values of name over the SDK's built-in defaults.
     */
    public ReportConfig(Context context, String name) {
        // The built-in defaults are 30 s and 20 records on Wi-Fi, 60 s and 20 on 4G, 120 s and 10
        // on 3G, 300 s and 5 on 2G, enabled, a 30 s timeout, version "0.0", the refresh cycle and
        // loop gap from CommonUtil, and no host.
        this(context, name, create(CommonUtil.STATISTIC_DEFULT_WIFI_INTER, CommonUtil.STATISTIC_DEFULT_WIFI_REPORT_SIZE,
                CommonUtil.STATISTIC_DEFULT_4G_INTER, CommonUtil.STATISTIC_DEFULT_4G_SIZE,
                CommonUtil.STATISTIC_DEFULT_3G_INTER, CommonUtil.STATISTIC_DEFULT_3G_SIZE,
                CommonUtil.STATISTIC_DEFULT_2G_INTER, CommonUtil.STATISTIC_DEFULT_2G_SIZE, 1, 30L, "0.0",
                CommonUtil.STATISTIC_DEFULT_CYC, CommonUtil.STATISTIC_DEFULT_LOOPBTW, ""));
    }

    /**
     * Stored values of name over defaults.
     */
    public ReportConfig(Context context, String name, ReportConfig defaults) {
        // defaults must not be null; each key is read on its own, so if only wifiSize is stored as
        // 50, the other fields keep their defaults.
        SharedPreferences p = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        wifiInterval = p.getLong("wifiInterval", defaults.wifiInterval);
        wifiSize = p.getLong("wifiSize", defaults.wifiSize);
        g4Interval = p.getLong("g4Interval", defaults.g4Interval);
        g4Size = p.getLong("g4Size", defaults.g4Size);
        g3Interval = p.getLong("g3Interval", defaults.g3Interval);
        g3Size = p.getLong("g3Size", defaults.g3Size);
        g2Interval = p.getLong("g2Interval", defaults.g2Interval);
        g2Size = p.getLong("g2Size", defaults.g2Size);
        enabled = p.getBoolean("enabled", defaults.enabled);
        timeout = p.getLong("timeout", defaults.timeout);
        version = p.getString("version", defaults.version);
        cycle = p.getLong("cycle", defaults.cycle);
        loopBetween = p.getLong("loopBetween", defaults.loopBetween);
        // A stored host of "" stays "", and LogTask then falls back to the domain it was given.
        host = p.getString("host", defaults.host);
    }

    public String getHost() {
        return host == null ? "" : host;
    }
}
