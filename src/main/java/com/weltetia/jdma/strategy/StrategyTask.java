/*
 * Requests the statistics strategy (type 0) with the cached version and, on a reply whose "c" is
 * "0", writes the fields present in it to the "statisticstrategy" preferences. It then rebuilds a
 * ReportConfig from those preferences over the cached config and swaps it into StrategyCache under
 * the cache's class lock, so later batches pick it up.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Fetches the reporting strategy of the statistics records (type 0) from the strategy host and
 * keeps it: stored under "statisticstrategy", where ReportConfig reads it, and put in the
 * StrategyCache for the report loops that follow. A field the answer lacks keeps its value.
 */
public class StrategyTask extends BaseRequestTask {

    /**
     * Numeric fields; "enabled", "v" and "host" need their own conversions below.
     */
    private static final String[] FIELDS = {"wifiInterval", "wifiSize", "g4Interval", "g4Size", "g3Interval",
            "g3Size", "g2Interval", "g2Size", "timeout", "cycle", "loopBetween"};

    private final Context context;

    public StrategyTask(Context context, String url) {
        super(url, "statistic", 0);
        this.context = context;
        // Asking with the current version lets the server know which strategy the app already has.
        setVersion(StrategyCache.getOrCreate(0, context).version);
    }

    @Override
    public void onResult(String result, int requestType) {
        try {
            JSONObject jo = new JSONObject(result);
            if (!"0".equals(jo.optString("c"))) {
                // Any other code, or a missing "c", leaves both the stored strategy and the cache
                // as they were.
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("statisticstrategy", Context.MODE_PRIVATE).edit();
            for (String field : FIELDS) {
                if (jo.has(field)) {
                    // A value that is not a number throws here, and the edits are then never
                    // committed.
                    editor.putLong(field, jo.getLong(field));
                }
            }
            if (jo.has("enabled")) {
                editor.putBoolean("enabled", jo.getInt("enabled") == 1);
            }
            if (jo.has("v")) {
                editor.putString("version", jo.getString("v"));
            }
            if (jo.has("host")) {
                editor.putString("host", jo.getString("host"));
            }
            editor.commit();
            // The cached config is the fallback, so keys never stored keep their cached values
            // instead of the built-in defaults.
            ReportConfig config = new ReportConfig(context, "statisticstrategy", StrategyCache.getOrCreate(requestType, context));
            synchronized (StrategyCache.class) {
                StrategyCache.strategyMap.put(requestType, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
