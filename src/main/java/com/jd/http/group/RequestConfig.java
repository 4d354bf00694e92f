/*
 * Holds everything HttpGroup needs to send one backend request and routes its outcome back. Each
 * instance gets a process-wide increasing id, and static state holds the cookie map shared by all
 * requests and the resolved backend host. Callers fill the setters, HttpGroup reads the getters to
 * build and send the call, then calls deliverResult or deliverError, which pass the outcome to
 * whichever listener interfaces the callback implements and then to its completion hook. A
 * RequestFlowListener, when set, silences every delivery once its screen is gone.
 */
package com.jd.http.group;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jd.http.app.MainApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the shop backend: its function id, JSON body and form params, how it is sent
 * and whom its answer goes to. HttpGroup sends it; its callback gets the answer, then
 * onComplete.
 */
public class RequestConfig {
    /** The JSON body goes out URL-encoded in the form field "data". */
    public static boolean encodeData = true;
    /** Sent with every request as cookies, e.g. the signed-in user's key. */
    private static Map<String, String> commonParams;
    /**
     * The last id handed out, guarded by the class lock.
     */
    private static int lastRequestId;
    /**
     * Resolved once and read without a lock; volatile makes a value set on one thread visible to
     * the others.
     */
    private static volatile String host;

    private final int requestId;
    private String functionId;
    private JSONObject data = new JSONObject();
    private HashMap<String, String> rawParams;
    /**
     * A LinkedHashMap, so form params keep the order they were added in.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String url;
    private String rawUrl;
    private String tag;
    private int requestType;
    private int timeout;
    private boolean needLogin = true;
    private boolean showLoading = true;
    private boolean cacheEnabled;
    private boolean upload;
    private int uploadType;
    private ArrayList<String> postUrls;
    private HashMap<String, Object> extParams;
    private SessionInfo sessionInfo;
    private CachePolicy cachePolicy;
    private HttpGroup.BaseCallback callback;
    private HttpGroup.NoOpListener noOpListener;
    private RequestFlowListener flowListener;
    private boolean flowListenerSet;
    private int requestCount;
    private DnsRecord responseType;

    public RequestConfig() {
        // Locking on the class gives concurrent constructions distinct ids: the first request gets
        // 1, the next 2.
        synchronized (RequestConfig.class) {
            requestId = ++lastRequestId;
        }
    }

    public static synchronized void setCommonParams(Map<String, String> map) {
        // Stores a copy, so later changes to the caller's map do not reach requests; null drops
        // the shared cookies.
        commonParams = map == null ? null : new HashMap<String, String>(map);
    }

    public static synchronized Map<String, String> getCookies() {
        // Returns the shared map itself rather than a copy; it is null after
        // setCommonParams(null), e.g. from SessionManager.clearSession.
        return commonParams;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /** The JSON body; never null. */
    public JSONObject getData() {
        return data;
    }

    public void setParams(JSONObject data) {
        // Null is replaced with an empty object, so getData and isDataRequest never see null.
        this.data = data == null ? new JSONObject() : data;
    }

    /** Form params given by the caller; HttpGroup encodes and adds them. */
    public void setParams(Map<String, String> params) {
        // Copied so later changes by the caller do not affect this request; null clears the raw
        // params.
        this.rawParams = params == null ? null : new HashMap<String, String>(params);
    }

    public HashMap<String, String> getRawParams() {
        return rawParams;
    }

    public void addParam(String key, String value) {
        // A repeated key replaces the earlier value but keeps its original position in the order.
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** A request sent to a URL of its own whose JSON body is not empty. */
    public boolean isDataRequest() {
        // For example, functionId null with data {"a":1} gives true, while a set functionId or an
        // empty body gives false.
        return functionId == null && data.length() > 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    /**
     * Host and path of the shop backend: the application's meta-data API_HOST where the manifest
     * gives one, else CommonConstants.dispatchUrl.
     */
    public String getHost() {
        // The manifest does not change while the process runs, so it is read once.
        if (host == null) {
            // The constant is the fallback whenever the manifest has no API_HOST or reading it
            // fails.
            host = CommonConstants.dispatchUrl;
            try {
                MainApplication app = MainApplication.getInstance();
                // GET_META_DATA is needed here; without the flag metaData comes back null.
                Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                // Any non-null API_HOST wins over the fallback, even an empty one.
                if (metaData != null && metaData.getString("API_HOST") != null) {
                    host = metaData.getString("API_HOST");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** 1 sends the request as a form POST, 0 as a GET with the params in the query. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isApiUrl() {
        return requestType == 1;
    }

    /** 500 downloads into the session's file, 1000 is a JSON request. */
    public int getCode() {
        return sessionInfo != null ? 500 : 1000;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /** 1 uploads the first file of getPostUrls. */
    public int getMethod() {
        // uploadType counts only while upload is set, e.g. upload false with uploadType 1 still
        // gives 0.
        return upload ? uploadType : 0;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.postUrls = filePaths;
    }

    public ArrayList<String> getPostUrls() {
        return postUrls;
    }

    /** Values handed back with the result in HttpResult.getParams. */
    public void setExtParams(HashMap<String, Object> extParams) {
        this.extParams = extParams;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setCallback(HttpGroup.BaseCallback callback) {
        this.callback = callback;
    }

    public void setNoOpListener(HttpGroup.NoOpListener noOpListener) {
        this.noOpListener = noOpListener;
    }

    public void setFlowListener(RequestFlowListener flowListener) {
        this.flowListener = flowListener;
    }

    public void markFlowListenerSet() {
        flowListenerSet = true;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public DnsRecord getResponseType() {
        return responseType;
    }

    private boolean delivers() {
        // True when no listener is attached, so a request without a screen always delivers; false
        // once the screen's destruction has cancelled the listener.
        return flowListener == null || !flowListener.isCancelled();
    }

    public void deliverResult(HttpResult result) {
        // The request and extParams are attached first, so the callback can read them from the
        // result.
        result.setRequest(this);
        result.setParams(extParams);
        // Only a callback implementing ResponseListener receives the result; other callbacks are
        // skipped here but still reach complete.
        if (delivers() && callback instanceof HttpGroup.ResponseListener) {
            ((HttpGroup.ResponseListener) callback).onResponse2(result);
        }
        // complete runs after every result, even one that was not delivered, and checks
        // cancellation again on its own.
        complete();
    }

    public void deliverError(HttpError error) {
        // Errors reach only ErrorListener callbacks; complete follows either way, so every outcome
        // ends with the same completion step.
        if (delivers() && callback instanceof HttpGroup.ErrorListener) {
            ((HttpGroup.ErrorListener) callback).onError2(error);
        }
        complete();
    }

    public void reportProgress(int total, int current) {
        // Progress has no completion step; total and current are passed on unchanged.
        if (delivers() && callback instanceof HttpGroup.ProgressCallback) {
            ((HttpGroup.ProgressCallback) callback).onProgress(total, current);
        }
    }

    private void complete() {
        // delivers is checked again here, so a screen destroyed during onResponse2 or onError2
        // also skips onComplete.
        if (delivers() && callback instanceof HttpGroup.CompleteCallback) {
            ((HttpGroup.CompleteCallback) callback).onComplete();
        }
    }
}
