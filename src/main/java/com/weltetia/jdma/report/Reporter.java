/*
 * Sends one log record to a collector over HTTP as a lazily built singleton with a pool of five
 * threads. report hands the parameters to a pool thread, where doReport wraps them as a JSON
 * object in the "data" array of the payload from ReportPayloadBuilder. It then calls onStart,
 * posts to the URL from getReportUrl, and counts only a response whose "c" is "0" as success.
 * Calls share the strategy config, the cached manifest host and the compression flag. setInitInfo
 * has to come first: with no init info the site-id header line throws, and the callback gets
 * onFailure.
 */
package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.codec.Compressor;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.data.ReportPayloadBuilder;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.http.HttpUploader;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.strategy.ReportConfig;
import com.weltetia.jdma.strategy.StrategyCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reporter {
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a reference before
     * the constructor and init have finished.
     */
    private static volatile Reporter instance;
    private ExecutorService executor;
    private Context context;
    private ReportConfig config;
    private MaInitCommonInfo initInfo;
    /**
     * When set, doReport compresses and encodes the body instead of sending the plain JSON.
     */
    private boolean compressEnabled = false;
    /** The manifest's JDMA_REPORT_HOST, read at the first report; null when not given. */
    private String reportHost;
    /**
     * Written after reportHost, so a thread that sees true also sees the host. Two threads racing
     * on the first read only read the same manifest value twice.
     */
    private volatile boolean reportHostRead = false;

    private Reporter(Context c) {
        this.context = c;
    }

    /**
     * Only the context passed on the first call is kept; later contexts are ignored.
     */
    public static Reporter getInstance(Context context) {
        if (null == instance) {
            synchronized (Reporter.class) {
                if (null == instance) {
                    Reporter created = new Reporter(context);
                    // init runs before the instance is published, so no caller ever sees a null
                    // executor or config.
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void init() {
        // Up to five reports upload at the same time; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);

        ReportConfig defaultConf = ReportConfig.create(CommonUtil.STATISTIC_DEFULT_WIFI_INTER.longValue(), CommonUtil.STATISTIC_DEFULT_WIFI_REPORT_SIZE.longValue(), CommonUtil.STATISTIC_DEFULT_4G_INTER.longValue(), CommonUtil.STATISTIC_DEFULT_4G_SIZE.longValue(), CommonUtil.STATISTIC_DEFULT_3G_INTER.longValue(), CommonUtil.STATISTIC_DEFULT_3G_SIZE.longValue(), CommonUtil.STATISTIC_DEFULT_2G_INTER.longValue(), CommonUtil.STATISTIC_DEFULT_2G_SIZE.longValue(), 1, 30L, "0.0",
                CommonUtil.STATISTIC_DEFULT_CYC.longValue(), CommonUtil.STATISTIC_DEFULT_LOOPBTW.longValue(), "collector.example");
        // Type 0 is the same key that getReportUrl later reads back from StrategyCache and
        // DomainManager.
        config = StrategyCache.getOrCreateNamed(0, context, defaultConf);
    }

    public void setInitInfo(MaInitCommonInfo initInfo) {
        this.initInfo = initInfo;
    }

    private String getReportUrl() {
        // The application's meta-data JDMA_REPORT_HOST, where given, names the collector. The
        // manifest does not change while the app runs, so it is read once, off the main thread.
        if (!reportHostRead) {
            reportHost = readReportHost();
            reportHostRead = true;
        }
        if (reportHost != null) {
            return "http://" + reportHost + "/log/sdk";
        }
        // Re-read on each call, so a strategy change is picked up by the next report.
        config = StrategyCache.get(0);
        DomainInterface deInterface = DomainManager.getInstance().getDomain(0);
        return (!config.enabled && !"".equals(config.getHost())) ? "http://" + config.getHost() + "/log/sdk" : ((null != deInterface && !"".equals(deInterface.mReportDomain)) ? "http://" + deInterface
                .mReportDomain + "/log/sdk"
                : "http://" + config.getHost() + "/log/sdk");
    }

    private String readReportHost() {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("JDMA_REPORT_HOST");
        } catch (Exception e) {
            // Any lookup failure counts as no manifest host, so the config and domain choice above
            // applies.
            return null;
        }
    }

    /**
     * 上报日志
     *
     * @param params   上报的参数
     * @param callback 上报回调
     */
    public void report(final HashMap<String, String> params, final ReportCallback callback) {
        // Returns at once; every callback runs on a pool thread, and anything thrown is only
        // logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doReport(params, callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doReport(HashMap<String, String> params, ReportCallback callback) {
        // Both stay empty if building fails, so the upload then sends an empty body and onFailure
        // receives an empty string.
        String content = "";
        String json = "";
        try {
            ReportPayloadBuilder builder = ReportPayloadBuilder.create(context, initInfo);
            JSONObject jo = builder.build(context, 0);
            if (jo == null) {
                // A null payload ends the report with no callback at all, not even onStart.
                return;
            }
            JSONArray array = new JSONArray();
            content = toJson(params);
            // Parsing the string back into an object throws when toJson returned an empty string,
            // and the catch below only logs it.
            JSONObject jo1 = new JSONObject(content);
            array.put(jo1);

            jo.put("data", array);
            json = jo.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null != callback) {
            // Called even when building the payload failed above.
            callback.onStart();
        }

        try {
            byte[] data;
            HttpUploader uploader = new HttpUploader(30000, 10000, 3, "utf-8", "utf-8", true);
            uploader.addHeader("JD-STD", initInfo.site_id);
            String reportUrl = getReportUrl();
            uploader.setUrl(reportUrl);
            if (!compressEnabled) {
                uploader.setBody(json);
            } else {
                try {
                    byte[] tmp = Compressor.compress(json.getBytes());
                    if (null != tmp) {
                        String encode = Compressor.encode(tmp);
                        uploader.setBody(encode);
                    } else {
                        if (null != callback) {
                            callback.onFailure(content);
                        }
                        return;
                    }
                } catch (Throwable t) {
                    // A throw here only logs, and the upload still runs without a body set.
                    t.printStackTrace();
                }
            }
            int ret = uploader.execute();
            // Any non-zero result from execute is treated as a failed upload.
            if (ret != 0) {
                if (null != callback) {
                    callback.onFailure(content);
                }
                return;
            } else {
                data = uploader.getResponseBytes();
            }
            if (null != data) {
                String msg = new String(data, "utf-8");
                JSONObject jo = new JSONObject(msg);
                String c = jo.optString("c", "");
                // A missing "c" gives an empty string, which also counts as failure.
                if (c.equals("0")) {
                    CommonUtil.commonUtilLog("JDMASDK", "-----------日志上报成功-------");
                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(content);
                    }
                }
            } else {
                if (null != callback) {
                    callback.onFailure(content);
                }
            }

        } catch (Throwable ignore) {
            ignore.printStackTrace();
            if (null != callback) {
                callback.onFailure(content);
            }
        }
    }

    /**
     * Drops entries whose key or value is empty, while a null key or value becomes the text "null"
     * and is kept. For example, {a=1, b=""} gives {"a":"1"}, and an empty map gives "{}".
     */
    private String toJson(HashMap<String, String> params) {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, String> hashMap = iterator.next();
                    String key = "" + hashMap.getKey();
                    String value = "" + hashMap.getValue();
                    if (!"".equals(key) && !"".equals(value)) {
                        jo.put(key, value);
                    }
                } catch (ClassCastException cc) {
                    // A bad entry is only logged, and the loop goes on with the next one.
                    cc.printStackTrace();
                }
            }
            json = jo.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 启用 http 请求压缩
     */
    public void enableCompression() {
        // There is no way to turn it back off; it affects reports whose doReport reads the flag
        // afterwards.
        compressEnabled = true;
    }
}
