/*
 * Base of the report workers. A subclass names its table, record type and report path in
 * setDefaults and drives sendRecords from its own loop. Each batch reads the type's strategy from
 * StrategyCache, takes the oldest rows from DbHelper, wraps them in a ReportPayloadBuilder payload
 * and posts them with HttpUploader. The rows are deleted and the type marked sent only when the
 * upload succeeds, so a failed batch is sent again later. stop sets a volatile flag that the loop
 * and the sleep check.
 */
package com.weltetia.jdma.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.data.ReportPayloadBuilder;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.http.HttpUploader;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.storage.db.DbHelper;
import com.weltetia.jdma.strategy.ReportConfig;
import com.weltetia.jdma.strategy.StrategyCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Worker that reports the records stored in one table, a batch at a time, at the pace the
 * reporting strategy sets for the current network. Subclasses name the table, the record type
 * and the report path in setDefaults.
 */
public abstract class LogTask implements Runnable {

    protected final Context context;
    protected final MaInitCommonInfo initInfo;
    protected final String appKey;
    protected final RecordStore store;

    protected volatile boolean stopped = false;

    protected String tableName;
    protected int type;
    protected String reportPath;

    public LogTask(Context context, MaInitCommonInfo initInfo, String appKey, RecordStore store) {
        this.context = context;
        this.initInfo = initInfo;
        this.appKey = appKey;
        this.store = store;
        // Runs inside this constructor, before the subclass's own field initializers, so
        // setDefaults should only set the fields declared here.
        setDefaults();
    }

    public abstract void setDefaults();

    public void stop() {
        stopped = true;
    }

    /**
     * Sends one batch; the sent rows are deleted and marked in the store. With wait, then sleeps
     * for the report interval of the current network.
     */
    protected void sendRecords(boolean wait) {
        ReportConfig config = StrategyCache.get(type);
        boolean wifi = isWifi();
        // Any network that is not Wi-Fi uses the 4G values; without a strategy a batch is 20
        // records and the wait is 30 seconds.
        long size = config == null ? 20 : (wifi ? config.wifiSize : config.g4Size);
        long interval = config == null ? 30 : (wifi ? config.wifiInterval : config.g4Interval);
        try {
            DbHelper db = DbHelper.getInstance(context);
            LinkedHashMap<Long, String> records = db.query(tableName, size);
            // An empty table gives no payload, so no request is made at all.
            JSONObject payload = records.isEmpty() ? null : ReportPayloadBuilder.create(context, initInfo).build(context, type);
            if (payload != null) {
                JSONArray array = new JSONArray();
                for (Map.Entry<Long, String> entry : records.entrySet()) {
                    // Each stored text is parsed back into an object; a row that is not valid JSON
                    // throws, the whole batch is skipped and its rows stay stored.
                    array.put(new JSONObject(entry.getValue()));
                }
                payload.put("data", array);
                HttpUploader uploader = new HttpUploader(30000, 10000, 3, "utf-8", "utf-8", true);
                uploader.addHeader("JD-STD", appKey);
                uploader.setUrl(getReportUrl(config));
                uploader.setBody(payload.toString());
                if (uploader.execute() == 0) {
                    // Only the ids that were read are deleted, so rows inserted during the upload
                    // survive for the next batch.
                    db.delete(tableName, records.keySet());
                    if (store != null) {
                        store.markSent(type, System.currentTimeMillis());
                    }
                    CommonUtil.commonUtilLog("LogTask", "sent " + records.size() + " records of " + tableName);
                }
            }
        } catch (Throwable e) {
            // Every failure is caught so that the caller's loop keeps running.
            e.printStackTrace();
        }
        if (wait && !stopped) {
            try {
                // Seconds to milliseconds, for example a Wi-Fi interval of 30 sleeps 30000 ms.
                Thread.sleep(interval * 1000);
            } catch (InterruptedException e) {
                // An interrupt ends the worker by setting the stop flag.
                stopped = true;
            }
        }
    }

    private String getReportUrl(ReportConfig config) {
        DomainInterface domain = DomainManager.getInstance().getDomain(type);
        String host = domain != null && !"".equals(domain.mReportDomain) ? domain.mReportDomain
                : (config != null ? config.getHost() : "");
        return "http://" + host + reportPath;
    }

    private boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network or any failure counts as not Wi-Fi.
            return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
