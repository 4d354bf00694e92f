/*
 * Static facade of the analytics SDK with two flags: protocolAccepted, checked by send and by
 * JDMagicTreeAnalytics, and started, which limits start to one run. init stores the common info in
 * the Reporter, starts a daemon thread once per process that runs the strategy task and then the
 * stored-log task, and registers the codeless lifecycle callback on the Application. sendClickData
 * and sendPvData turn their param into a map and go through send, which checks the flag. report
 * itself does not check the flag.
 */
package com.weltetia.jdma;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltetia.jdma.analytics.codeless.hook.CodelessLifecycleCallback;
import com.weltetia.jdma.analytics.codeless.tool.ActivityLifecycleChecker;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.db.JDMaDbImpl;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.report.ReportCallback;
import com.weltetia.jdma.report.Reporter;
import com.weltetia.jdma.report.StatisticLogTask;
import com.weltetia.jdma.strategy.StrategyTask;

import java.util.HashMap;

/**
 * Entry point of the analytics SDK. Nothing is reported until the user has accepted the privacy
 * protocol (acceptProtocal(true)). A record is reported at once; one that fails is kept in the
 * SDK's database and reported later by the report loop that init starts.
 */
public class JDMaInterface {

    /**
     * Volatile, so a change made on one thread is seen by reads on other threads without locking.
     */
    private static volatile boolean protocolAccepted = false;
    /**
     * Read and written only inside the synchronized start.
     */
    private static boolean started = false;

    public static void acceptProtocal(boolean accepted) {
        protocolAccepted = accepted;
    }

    public static boolean isProtocolAccepted() {
        return protocolAccepted;
    }

    public static void setShowLog(boolean showLog) {
        CommonUtil.showLog = showLog;
    }

    /**
     * Sets the common info sent with every later report and hooks the application's resumed
     * activities for codeless tracking; the first call also starts the SDK.
     */
    public static void init(Context context, MaInitCommonInfo info) {
        // A null context or info makes init do nothing: no common info is stored and nothing
        // starts.
        if (context == null || info == null) {
            return;
        }
        Context app = appContext(context);
        // Every init call replaces the common info, even after the SDK is running; only the start
        // work is limited to the first call.
        Reporter.getInstance(app).setInitInfo(info);
        start(app, info);
        // Registration needs an Application context and a false answer from
        // ActivityLifecycleChecker; any other context skips it.
        if (app instanceof Application && !ActivityLifecycleChecker.isLifecycleCallbackRegistered((Application) app)) {
            ((Application) app).registerActivityLifecycleCallbacks(new CodelessLifecycleCallback());
        }
    }

    /**
     * Points the SDK at the hosts the manifest names, fetches the reporting strategy and then
     * runs the report loop of the stored records on a thread of its own.
     */
    private static synchronized void start(Context app, MaInitCommonInfo info) {
        if (started) {
            return;
        }
        // Set before any setup work, so a failure further down is not retried by a later init.
        started = true;
        // The manifest's JDMA_STRATEGY_HOST and JDMA_REPORT_HOST, where both are given, replace
        // the built-in hosts.
        Bundle metaData = readMetaData(app);
        // With only one of the two keys present, slot 0 keeps whatever DomainManager already held.
        if (metaData != null && metaData.getString("JDMA_STRATEGY_HOST") != null && metaData.getString("JDMA_REPORT_HOST") != null) {
            DomainManager.getInstance().putDomain(0, new DomainInterface(metaData.getString("JDMA_STRATEGY_HOST"),
                    metaData.getString("JDMA_REPORT_HOST")));
        }
        // The strategy URL is built from slot 0 after any replacement above, so the manifest host
        // is used when one is given.
        final StrategyTask strategy = new StrategyTask(app, "http://" + DomainManager.getInstance().getDomain(0).mStrategyDomain + "/log/strategy");
        final StatisticLogTask logTask = new StatisticLogTask(app, info, info.site_id, JDMaDbImpl.getInstance(app));
        // The strategy task runs to its end before the log task starts, on the same thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                strategy.run();
                logTask.run();
            }
        }, "jdma-report");
        worker.setDaemon(true);
        worker.start();
    }

    public static void sendClickData(Context context, MaInitCommonInfo info, ClickInterfaceParam param) {
        if (param != null) {
            send(context, info, param.toMap());
        }
    }

    public static void sendPvData(Context context, MaInitCommonInfo info, PvInterfaceParam param) {
        if (param != null) {
            send(context, info, param.toMap());
        }
    }

    private static void send(Context context, MaInitCommonInfo info, HashMap<String, String> params) {
        // Without protocol acceptance, or with a null context or info, the record is dropped and
        // not stored for later.
        if (!protocolAccepted || context == null || info == null) {
            return;
        }
        Reporter.getInstance(appContext(context)).setInitInfo(info);
        report(context, params);
    }

    /**
     * Reports one record under the common info last given; if that fails, the record is kept in
     * the database for the report loop.
     */
    public static void report(Context context, HashMap<String, String> params) {
        final Context app = appContext(context);
        Reporter.getInstance(app).report(params, new ReportCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String msg) {
                // Only msg is stored, with 0 and the current time in milliseconds; params is not
                // passed here, so the report loop gets whatever the Reporter placed in msg.
                JDMaDbImpl.getInstance(app).saveRecord(0, msg, System.currentTimeMillis());
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private static Bundle readMetaData(Context context) {
        try {
            // Any failure to read the metadata gives null, so no host is replaced.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
