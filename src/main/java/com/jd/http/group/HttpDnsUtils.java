/*
 * Resolves a domain through an HTTPS resolver reached by IP and keeps the resolved addresses for
 * each domain in memory. startPeriodicRefresh runs requestAddresses synchronously on a scheduled
 * thread, first at once and then repeatedly. requestAddresses sends a signed GET with a
 * client-info header and passes the response to parseAddresses, either inline or from OkHttp's
 * callback. parseAddresses turns the JSON array into InetAddress lists, stores them in
 * addressCache under the instance lock and sets refreshInterval from the first record's TTL.
 * getAddresses reads the cache under the same lock.
 */
package com.jd.http.group;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import com.jd.http.app.BuildInfo;
import com.jd.http.app.MainApplication;

/**
 * HTTPDNS 工具类
 * 
 */
public class HttpDnsUtils {

    /**
     * Seconds between refreshes; parseAddresses sets it to 70% of the TTL, so a TTL of 100 gives
     * 70.
     */
    public int refreshInterval = 60;

    private ArrayList<InetAddress> ipAddresses = null;

    /**
     * Maps each domain to its resolved addresses; it is created on the first stored result and
     * accessed under the instance lock.
     */
    private Map<String, ArrayList<InetAddress>> addressCache = null;

    /**
     * 定时刷新DNS解析列表
     */
    public void startPeriodicRefresh(final String dn) {
        @SuppressWarnings("resource")
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(5);
        // An initial delay of 0 runs the first lookup at once; the delay is read from
        // refreshInterval at the moment of scheduling.
        scheduledExecutorService.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("HttpDNSUtils", "scheduleWithFixedDelay:" + System.currentTimeMillis() / 1000);
                        // Synchronous mode keeps the whole lookup on the pool thread, so the fixed
                        // delay counts from the end of the previous lookup.
                        requestAddresses(dn, true);
                    }
                }, 0, refreshInterval, TimeUnit.SECONDS);
    }

    /**
     * 请求hdns解析的ip地址列表
     */
    public void requestAddresses(final String dn, boolean sync) {
        try {
            // 签名算法
            long timestamp = System.currentTimeMillis();
            // The query carries the domain, the millisecond timestamp and a signature hashed from
            // the domain, a fixed string and the same timestamp, so t and s must come from one
            // value.
            HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("203.0.113.10")
                .addPathSegment("103")
                .addPathSegment("d")
                .addQueryParameter("dn", dn)
                .addQueryParameter("t", timestamp + "")
                .addQueryParameter("s",
                    DeviceId.hash(dn + "-YOUR_HTTPDNS_SECRET-" + timestamp))
                .build();
            // The URL targets an IP, so the Host header supplies the resolver's domain name.
            Request request = new Request.Builder().url(httpUrl).get()

                .addHeader("hdns", buildClientInfo()).addHeader("Host", "resolver.example").build();
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    // 按Host头的域名校验证书
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify("resolver.example", session);
                }
            });
            OkHttpClient okhttp = okHttpBuilder.build();
            // Synchronous mode blocks the caller until parsing ends; asynchronous mode returns at
            // once and parses on OkHttp's callback thread, where parse errors are printed and
            // dropped.
            if (sync) {
                Call call = okhttp.newCall(request);
                Response response = call.execute();
                this.parseAddresses(dn, response);
            } else {
                Call call = okhttp.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            parseAddresses(dn, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析http返回的ip地址列表
     */
    private void parseAddresses(final String dn, Response response) throws Exception {
        // The body text is read in full before the close below.
        String result = response.body().string();
        Logger.d("HttpDNSUtils", "Response 1 response: " + response);
        Logger.d("HttpDNSUtils", "Response 1 network response: " + response.networkResponse());
        Logger.d("HttpDNSUtils", "Response 1 network result: " + result);
        response.body().close();
        if (!TextUtils.isEmpty(result)) {
            // The body must be a JSON array; any other text throws and leaves the cache untouched.
            DnsResponse domainList = new DnsResponse(new JSONArray(result));
            if (domainList != null) {
                // 解析域名返回的ip地址，设置缓存
                List<String> ips = new ArrayList<String>();
                // Only the first record's ttl is read; if that record's ttl fails to parse, ttl
                // stays 0.
                int ttl = 0;
                for (int i = 0; i < domainList.length(); i++) {
                    // A record whose fields fail to read is skipped with a printed trace, and
                    // later records are still collected.
                    try {
                        DnsRecord dr = domainList.getObject(i);
                        String ip = dr.getString("ip");
                        ips.add(ip);
                        if (i == 0) {
                            ttl = Integer.parseInt(dr.getString("ttl"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Results are stored only when the first ip is non-empty and ttl is not negative;
                // ttl 0 passes and sets the interval to 0.
                if (ips != null && ips.size() != 0 && !TextUtils.isEmpty(ips.get(0)) && ttl >= 0) {
                    ArrayList<InetAddress> ipAddresses = new ArrayList<InetAddress>();
                    for (int i = 0; i < ips.size(); i++) {
                        // An entry that cannot be turned into an address throws out of
                        // parseAddresses, so no list is stored for that response.
                        InetAddress inetAddress = InetAddress.getByName(ips.get(i));
                        ipAddresses.add(inetAddress);
                    }
                    refreshInterval = (int) (ttl * 0.7);
                    Logger.d("HttpDNSUtils", "定时任务间隔: " + refreshInterval);
                    // Writes share the instance lock with getAddresses; the new list replaces any
                    // earlier one for dn.
                    synchronized (this) {
                    if (addressCache == null) {
                        addressCache = new HashMap<String, ArrayList<InetAddress>>();
                        addressCache.put(dn, ipAddresses);
                    } else {
                        addressCache.put(dn, ipAddresses);
                    }
                    }
                }
            }
        }
    }

    /**
     * hdns信息
     */
    public String buildClientInfo() {
        // Builds an &-joined key=value string for the hdns header; the version and OS release are
        // capped at 20 and 12 characters.
        StringBuffer info = new StringBuffer();
        info.append("client=").append("android&"); // client
        info.append("clientVersion=")
            .append(AppInfoUtils.truncate(
                AppInfoUtils.getVersionName(MainApplication.getInstance().getApplicationContext()),
                20) + "&");
        info.append("osVersion=").append(AppInfoUtils.truncate(Build.VERSION.RELEASE, 12) + "&");
        info.append("uuid=")
            .append(DeviceUtil2.getUuid(MainApplication.getInstance().getApplicationContext()) + "&");
        info.append("networkType=").append(
            DeviceUtil2.getNetworkTypeName(MainApplication.getInstance().getApplicationContext()) + "&");
        info.append("build=").append(BuildInfo.getInstance().getBuild());
        return info.toString();
    }

    /**
     * 通过host获取对应的IP地址列表
     */
    public synchronized ArrayList<InetAddress> getAddresses(String dn) {
        // Null means no successful lookup has been stored for dn yet.
        if (addressCache != null) {
            return addressCache.get(dn);
        }
        return null;
    }
}
