/*
 * Keeps a process-wide map from type to ReportConfig, guarded by the class lock. Only type 0 is
 * ever created, under the name statisticstrategy; any other type returns only what is already in
 * the map, or null.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StrategyCache{

    public static Map<Integer, ReportConfig> strategyMap = new HashMap<Integer, ReportConfig>();

    public synchronized static ReportConfig getOrCreate(int t, Context context) {
        if (!strategyMap.containsKey(t)) {
            if (t == 0) {
                ReportConfig strategy = new ReportConfig(context, "statisticstrategy");
                strategyMap.put(t, strategy);
            }
        }
        // On later calls the cached instance is returned and the new context is ignored.
        return strategyMap.get(t);
    }

    /**
     * Shares the map with getOrCreate, so whichever call first creates key 0 decides whether
     * defaults are used. Later defaults are ignored.
     */
    public synchronized static ReportConfig getOrCreateNamed(int t, Context context,ReportConfig defaults) {
        if (!strategyMap.containsKey(t)) {
            if (t == 0) {
                ReportConfig strategy = new ReportConfig(context, "statisticstrategy",defaults);
                strategyMap.put(t, strategy);
            }
        }
        return strategyMap.get(t);
    }




    public synchronized static ReportConfig get(int t) {
        return strategyMap.get(t);
    }


    /**
     * After clearing, the next getOrCreate or getOrCreateNamed call for type 0 builds a fresh
     * ReportConfig.
     */
    public synchronized static void clear() {
        strategyMap.clear();
    }

}
