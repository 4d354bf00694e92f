/*
 * Process-wide singleton holding an application context. It passes each non-null MGParam as a map
 * to JDMaInterface.report, and it checks the protocol flag itself because report does not.
 */
package com.weltetia.jdma.analytics.codeless;

import android.content.Context;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;

/**
 * Reports the events of the codeless tracker through the SDK (JDMaInterface.report), under the
 * common info given to JDMaInterface.init and only once the privacy protocol is accepted.
 */
public class JDMagicTreeAnalytics {

    private static JDMagicTreeAnalytics instance;

    private final Context context;

    private JDMagicTreeAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized JDMagicTreeAnalytics getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept, with its application context used when
            // there is one; later calls ignore their argument.
            instance = new JDMagicTreeAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void onEvent(MGParam param) {
        if (param == null || !JDMaInterface.isProtocolAccepted()) {
            return;
        }
        JDMaInterface.report(context, param.toMap());
    }
}
