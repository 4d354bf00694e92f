package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.report.Reporter;

import java.util.HashMap;

/**
 * Entry point of the analytics SDK. Nothing is reported until the user has accepted the privacy
 * protocol (acceptProtocal(true)).
 */
public class JDMaInterface {

    private static volatile boolean protocolAccepted = false;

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
     * Sets the common info sent with every later report.
     */
    public static void init(Context context, MaInitCommonInfo info) {
        if (context == null || info == null) {
            return;
        }
        Reporter.getInstance(appContext(context)).setInitInfo(info);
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
        if (!protocolAccepted || context == null || info == null) {
            return;
        }
        Reporter reporter = Reporter.getInstance(appContext(context));
        reporter.setInitInfo(info);
        reporter.report(params, null);
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
