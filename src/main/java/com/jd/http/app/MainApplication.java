/*
 * Application class that sets up the process before any other app code runs: multidex is installed
 * in attachBaseContext, then onCreate publishes the instance as a static singleton, configures SSL
 * through SslManager, and starts periodic HTTP DNS refresh for the dispatch host. The process name
 * comes from /proc/<pid>/cmdline and decides whether DNS refresh starts. Other classes reach the
 * app and its main-thread Handler through getInstance(), which returns null until onCreate has
 * run.
 */
package com.jd.http.app;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.jd.http.group.CommonConstants;
import com.jd.http.group.DeviceId;
import com.jd.http.group.HttpDnsUtils;
import com.jd.http.group.Logger;
import com.jd.ssl.SslConfig;
import com.jd.ssl.SslManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MainApplication extends MultiDexApplication {
    protected String        processName;
    public boolean        httpDnsEnabled = true;
    public HttpDnsUtils httpDns;
    public static MainApplication instance    = null;

    public Handler mainHandler;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files here so that their classes can load once onCreate and the
        // code it calls begin.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
        instance = this;
        initHttpDns();
        processName = MainApplication.getProcessName();
        // HTTP DNS only runs in the main process
        boolean isdns = this.httpDnsEnabled && (this.processName == null || this.processName.equals(getPackageName()));
        if (isdns) {
            String host = DeviceId.getHost(CommonConstants.dispatchUrl);
            Logger.log("HttpDNSUtils", "host: " + host);
            // An empty host means no refresher is created, and httpDns stays null.
            if (!TextUtils.isEmpty(host)) {
                this.httpDns = new HttpDnsUtils();
                this.httpDns.startPeriodicRefresh(host);
            }
        } else {
            Logger.log("HttpDNSUtils", "isdns: " + this.httpDnsEnabled + " processName:" + this.processName);
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }


    public void initHttpDns() {
        // SSL
        String[] urls = {"m.shop-legacy.example", "shop.example", "m.shop.example","shop-legacy.example"};
        SslConfig sslConfig = new SslConfig(urls, "cacert.pem");
        sslConfig.enabled = true;
        new SslManager(sslConfig, this);
    }


    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the first line of cmdline, trimmed. Any exception returns null, including the
     * NullPointerException from trim when the file is empty.
     */
    public static String getProcessName() {
        String processName = null;
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine();
            processName = processName.trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            processName = null;
        }
        return processName;
    }
}
