/*
 * Runs the statistic log task: setDefaults sets table "statistic", type 0 and path "/log/sdk", and
 * run keeps sending records until the inherited stop flag is set.
 */
package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.minterface.MaInitCommonInfo;

public class StatisticLogTask extends LogTask {
    public static String TAG=StatisticLogTask.class.getName();
    public StatisticLogTask(Context context, MaInitCommonInfo initInfo, String appKey, RecordStore store) {
        super(context, initInfo, appKey, store);
    }

    @Override
    public void run() {
        CommonUtil.commonUtilLog(TAG,"run,[stopThreadFlag"+stopped+"]");
        // The flag is checked only between sendRecords calls, so stopping takes effect once the
        // current send returns.
        while (!stopped) {
            sendRecords(true);
        }
    }

    @Override
    public void setDefaults() {
        tableName = "statistic";
        type = 0;
        reportPath = "/log/sdk";
    }
}
