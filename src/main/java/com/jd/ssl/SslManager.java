/*
 * Holds one SslConfig and its context. Constructing it with a config makes it the process-wide
 * instance and loads the pinned certificates at once.
 */
package com.jd.ssl;

import android.content.Context;

public class SslManager {


    private static SslManager instance = null;

    private SslConfig config = null;

    private Context context;

    public SslManager() {}

    public SslManager(SslConfig config, Context context) {
        this.config = config;
        this.context = context;
        getConfig();
        instance = this;
    }


    public static SslManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // When no shared instance exists yet, this returns a throwaway manager whose getConfig
            // yields null, without storing it.
            return new SslManager();
        }
    }

    public SslConfig getConfig() {
        if (config != null && config.certificates == null) {
            config.loadCertificates(context);
        }
        return config;
    }
}
