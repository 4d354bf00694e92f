/*
 * Sends one HTTP request described by a RequestConfig through OkHttp and hands the outcome back to
 * that same RequestConfig as an HttpResult or an HttpError. execute2 runs the steps in a fixed
 * order: it counts the request, adds common device and app parameters, builds the URL when none is
 * set, and then dispatchRequest picks a GET, a form POST, a multipart upload or a file download
 * from the request code. initClient builds an OkHttp client before each send and passes it to
 * OkHttpUtils; that client adds a User-Agent header, cookies from RequestConfig, a certificate
 * trust manager and optional HTTP DNS. String replies go through parseResponse, which reads the
 * JSON "code" and "data" fields, may show a toast, and treats code "3" as a session error. The
 * result field is shared state: dispatchRequest creates it and the asynchronous callbacks fill it.
 */
package com.jd.http.group;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.jd.http.app.MainApplication;
import com.jd.ssl.CertTrustManager;
import com.jd.ssl.SslManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import org.talmetec.tracking.AnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGroup {

    /**
     * Added as the User-Agent header by the application interceptor in initClient.
     */
    private final static String UA ="demoapp_android";

    private static String charset="UTF-8";

    private RequestConfig request;
    /**
     * Static, so the count is shared by every HttpGroup; execute2 increments it and stores it on
     * the request, which is then compared with 1 to decide whether a flow listener is attached.
     */
    private static int requestCount=0;
    private CachePolicy cachePolicy;

    /**
     * dispatchRequest creates a new one on each dispatch; the callbacks fill it, and every error
     * built here carries it as well.
     */
    private HttpResult result =null;
    private ArrayList<InetAddress> resolvedAddresses = null;
    /**
     * Set at the start of execute2; parseResponse subtracts it to get the elapsed time it reports,
     * so that time also covers building the parameters and the client.
     */
    private long startTime=0;
    /**
     * notifyProgress skips the call while this is null.
     */
    private ProgressListener progressListener;

    public HttpGroup(RequestConfig request) {
        this.request=request;
    }

    /**
     * 添加url参数
     * @param url
     * @param map
     * @return
     */
    public static String appendQueryParams(String url, Map<String, String> map) {
        if (map != null) {
            Set<String> keys = map.keySet();
            if (keys != null && !keys.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);

                int i = url.indexOf("?");
                if (i == -1) {
                    sb.append("?");
                } else {
                    String qs = url.substring(i + 1);
                    if (!TextUtils.isEmpty(qs) && !qs.endsWith("&")) {
                        sb.append("&");
                    }
                }

                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = map.get(key);
                    sb.append(key).append("=").append(value);
                    if (iterator.hasNext()) sb.append("&");
                }
                return sb.toString();
            }
        }
        return url;
    }

    /**
     * The order matters: checkUrl may copy the parameters added by prepareParams into a GET URL,
     * and dispatchRequest reads the URL that checkUrl set.
     */
    public void execute2(){
        Logger.debug("HttpGroup", "start");
        startTime=System.currentTimeMillis();
        requestCount++;
        request.setRequestCount(requestCount);
        cachePolicy = request.getCachePolicy();
        // Attaches the flow listener only when the stored count is 1, so later executions reuse
        // the listener set on that first run.
        if (request.getRequestCount() == 1) {
            setRequestListener(request);
            request.markFlowListenerSet();
        }
        prepareParams();
        checkUrl();
        dispatchRequest();

    }


    private void prepareParams() {
        // Only requests with a functionId get the extra params and the common device parameters.
        // Data requests are handled separately below.
        if(request != null && request.getFunctionId() != null) {
            //拼装data
            String functionId=request.getFunctionId();
            JSONObject jsonParam = request.getData();
            String jsonStr = jsonParam.toString();
            HashMap<String, String> extraParams = request.getRawParams();
            if(extraParams == null) {
                extraParams = new HashMap<String, String>();
            }
            //去掉参数中的apptoken
            if (extraParams.containsKey("apptoken")) {
                extraParams.remove("apptoken");
            }
            ParamBuilder.removeParam("apptoken");
            if(extraParams != null && extraParams.size() > 0) {
                Set<String> keySet = extraParams.keySet();
                if (keySet != null && ! keySet.isEmpty()) {
                    Iterator iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String key = (String)iterator.next();
                        String value = extraParams.get(key);
                        // Empty keys are skipped. Each value is URL-encoded as UTF-8 here because
                        // buildPostBody and appendQueryParams join values without encoding. If
                        // encoding throws, for example on a null value, the unencoded value is
                        // added.
                        if (TextUtils.isEmpty(key)){continue;}
                        try {
                            value = URLEncoder.encode(value,"utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        request.addParam(key, value);
                    }
                }
            }
            // The application context supplies the window manager, whose default display gives the
            // screen size sent below.
            Context context= MainApplication.instance;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            //组装通用参数
            if(RequestConfig.encodeData) {
                if(jsonStr != null) {
                    try {
                        jsonStr = URLEncoder.encode(jsonStr, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                request.addParam("data", jsonStr);
            }

            // Sent as height*width, for example "1920*1080".
            request.addParam("screen", display.getHeight()+"*"+display.getWidth());
            request.addParam("clientVersion", AppInfoUtils.truncate(AppInfoUtils.getVersionName(context), 20));
            request.addParam("clientVersionBuild", CommonConstants.appId);
            request.addParam("client", "android");
            request.addParam("osVersion", AppInfoUtils.truncate(Build.VERSION.RELEASE, 12));
            // Build values are passed through AppInfoUtils.truncate with 12, and then all spaces
            // are removed, so "Google Pixel" is sent as "GooglePixel".
            String brand = AppInfoUtils.truncate(Build.MANUFACTURER,12).replaceAll(" ", "");
            String model = AppInfoUtils.truncate(Build.MODEL,12).replaceAll(" ", "");
            request.addParam("brand", brand);
            request.addParam("model", model);
            request.addParam("networkType", DeviceUtil2.getNetworkTypeName(context));
            request.addParam("partner", AppInfoUtils.getAppName(context));
            request.addParam("uuid", DeviceUtil2.getUuid(context));
            request.addParam("appName", "demoapp");
            String storeId = CartParams.getStoreId();
            request.addParam("storeId", storeId);
        }

        // Data requests send the JSON string as "data" without URL encoding.
        if(request != null && request.isDataRequest()) {
            String jsonStr = request.getData().toString();
            request.addParam("data", jsonStr);

        }
    }

    private void checkUrl() {
        if (request != null && request.getUrl() == null) {
            request.setUrl("https://" + request.getHost());
            buildUrl();
        }
        // 没有设置函数名并且也没有自定义的url
        if (request != null && (TextUtils.isEmpty(request.getUrl())) && TextUtils.isEmpty(request.getFunctionId())) {
            HttpError error = new HttpError();
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            error.setType(2);
            error.setStatusCode(404);
            deliverError(error);
        }
    }


    private void buildUrl() {
        if(request.isApiUrl()){
            if(request.getFunctionId() != null) {
                request.setUrl(request.getUrl()+"?api="+request.getFunctionId());
            }
        }else{
            if(request.getFunctionId() != null) {
                request.setUrl(request.getUrl()+"?api="+request.getFunctionId());
                String url= appendQueryParams(request.getUrl(),request.getParams());
                request.setUrl(url);
            }
        }

    }

    /**
     * The raw URL takes precedence over the built one. Code 1000 sends a string request (a POST
     * for API URLs, a GET otherwise), 5000 calls noop, and 500 downloads a file; any other code
     * sends nothing. An exception thrown while setting up becomes a retryable type 4 error.
     */
    private void dispatchRequest() {
        try {
            result = new HttpResult();
            String url = request.getRawUrl();
            if (url == null) {
                url = request.getUrl();
            }

            // Runs before each send, so the OkHttpUtils calls below get the client configured
            // here.
            initClient();

            if (request.getCode() == 1000) {
                if (request.isApiUrl()) {
                    postJson(url);
                } else {
                    getRequest(url);
                }
            } else if (request.getCode() == 5000) {
                noop(url);
            } else if (request.getCode() == 500) {
                downloadFile(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (request != null) {
                Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback-Exception -->> ");
            }
            HttpError error = new HttpError();
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            error.setType(4);
            error.setResult(result);
            error.setRetryable(true);
            deliverError(error);
        }

    }

    /**
     * Sends the file at path as a form part named "data", which holds a nested multipart body with
     * the file as image/png. The file name is the current milliseconds plus the path's last
     * segment with its slash: "/sdcard/a.png" at time 1000 gives "1000/a.png". A new plain
     * OkHttpClient is used, so the interceptors, cookies, trust manager and timeouts from
     * initClient do not apply to this upload.
     */
    private void uploadFile(final String path,String requestPath) {
        String fileName=System.currentTimeMillis()+path.substring(path.lastIndexOf("/"));
        OkHttpClient client =new OkHttpClient();
        Headers headers = Headers.of("Content-Disposition", "form-data; filename=\"" + fileName + "\"");
        RequestBody requestBody = new MultipartBody.Builder("BbC04y")
                .addPart(
                        headers,
                        RequestBody.create(MediaType.parse("image/png"), new File(path)))
                .build();

        RequestBody body = new MultipartBody.Builder("AaB03x")
                .setType(MultipartBody.FORM)
                .addFormDataPart("data",
                        null,
                        requestBody)
                .build();
        final Request request2 = new Request.Builder()
                .url(requestPath)
                .post(body)
                .build();

        // Runs asynchronously. A failure becomes a retryable type 4 error.
        client.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpError error = new HttpError();
                if(request != null) {
                    Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- onFailure-Exception -->> " + e.getMessage());
                    error.setRequestTag(request.getTag());
                }
                error.setType(4);
                error.setResult(result);
                error.setRetryable(true);
                deliverError(error);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String r=response.body().string();
                if(!TextUtils.isEmpty(r)){
                    result.setBody(r);
                    if(request != null) {
                        Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- onResponse- -->> " + r);
                        result.setMessage(request.getTag());
                        result.setJson(request.getResponseType());
                        request.deliverResult(result);
                    }

                }
            }
        });
    }

    /**
     * Joins the pairs as key=value with "&" in the map's key order without encoding, for example
     * {a=1,b=2} gives "a=1&b=2", and null params give "". The log line shows the decoded form;
     * decoding errors are caught and printed, so they never affect the returned body.
     */
    private String buildPostBody(Map<String, String> params) {

        String key, tmp = "";

        if (params != null) {

            // make a list in the order of the keys of the params passed in

            List<String> keys = new ArrayList<String>(params.size());

            keys.addAll(params.keySet());

            for (int i = 0; i < keys.size(); i++)

            {

                key = keys.get(i);

                if (tmp.equals(""))

                {

                    tmp += key + "=" + params.get(key);

                } else {

                    tmp += "&" + key + "=" + params.get(key);

                }

            }
            try {
                Logger.debug("HttpGroup", "id:" + request.getRequestId() + "----post-params-----" + URLDecoder.decode(tmp, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return tmp;
    }

    /**
     * Each call builds a new client and passes it to OkHttpUtils.initClient. Any exception during
     * setup is printed, and no client is passed on that call.
     */
    public void initClient() {
        try {
            // The same trust manager backs both the TLS context and the sslSocketFactory call
            // below, so certificate checks follow the SslManager config.
            final CertTrustManager x509 = new CertTrustManager(SslManager.getInstance().getConfig());

            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{x509}, new SecureRandom());
            OkHttpClient.Builder builder=new OkHttpClient.Builder();
            // addHeader appends, so a User-Agent already on the request is kept alongside this
            // one.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request.Builder requestBuilder = originalRequest.newBuilder()
                            .addHeader("User-Agent", UA);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }

            });

            // Cookies from responses are stored per host in cookieStore, but the cookies sent are
            // always built from RequestConfig.getCookies and not read from that store.
            builder.cookieJar(new CookieJar() {
                private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.put(url.host(),cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies =new ArrayList<Cookie>();
                    try{
                        Map<String, String> map = RequestConfig.getCookies();
                        if(map!=null&&map.size()>0){
                            Set<String> ks=map.keySet();
                            for(String k:ks){
                                String  v=map.get(k);
                                Cookie.Builder builder=new Cookie.Builder() ;
                                if(TextUtils.isEmpty(v)){
                                    v="";
                                }
                                if(TextUtils.isEmpty(k)){
                                    k="";
                                }
                                builder.name(k).value(v);
                                // Each cookie expires 5000 ms after it is built (50*100) and is
                                // scoped to the request's host and encoded path. An exception ends
                                // the loop, and the cookies built so far are returned.
                                builder.expiresAt(System.currentTimeMillis()+50*100).domain(url.host()).path(url.encodedPath());
                                cookies.add(builder.build());
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                    return cookies;
                }
            });

            // Host names are checked by the platform default verifier of HttpsURLConnection.
            builder.sslSocketFactory(ssl.getSocketFactory(), x509).hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- MyApplication.getInstance().isdns--->> " + MainApplication.getInstance().httpDnsEnabled);

            // With httpDnsEnabled set, lookups go through dnsResolver; otherwise they use OkHttp's
            // system DNS.
            if (MainApplication.getInstance().httpDnsEnabled) {
                builder.dns(dnsResolver);
            } else {
                builder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        return SYSTEM.lookup(hostname);
                    }
                });
            }

            // 在网络拦截添加一个统一的过滤
            try {
                builder.addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        final Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .header("Cache-Control", "max-age=0")
                                .removeHeader("Pragma")
                                .build();
                    }
                });
            } catch (Exception e) {
            }

            // Both timeouts are 10 seconds, and OkHttp does not retry on connection failure;
            // failures reach the callers as retryable errors instead.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(false);
            OkHttpUtils.initClient(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void postJson(String url) {
        if (request.getMethod() == 1) {
            final String urlf = url + "&" + buildPostBody(request.getParams());
            uploadFile(request.getPostUrls().get(0), urlf);
            Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- post-url -- json--->> " + urlf);
        } else {
            Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- post-url -- json--->> " + url);
            OkHttpUtils.postString()
                    .url(url)
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
                    .content(buildPostBody(request.getParams()))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            HttpError error = new HttpError();
                            if (request != null) {
                                Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback-Exception -->> " + e.getMessage());
                                error.setRequestTag(request.getTag());
                            }
                            error.setType(4);
                            error.setResult(result);
                            error.setRetryable(true);
                            deliverError(error);
                        }

                        // A non-empty reply goes to parseResponse, and its exceptions are printed.
                        // An empty reply becomes a retryable type 4 error.
                        public void handleResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                result.setBody(response);
                                if (request != null) {
                                    Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback -->> " + response);
                                    result.setMessage(request.getTag());
                                    result.setJson(request.getResponseType());
                                }


                                try {
                                    parseResponse();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                HttpError error = new HttpError();
                                if (request != null) {
                                    Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback-Exception -->> " + "数据为空");
                                    error.setRequestTag(request.getTag());
                                }
                                error.setType(4);
                                error.setResult(result);
                                error.setRetryable(true);
                                deliverError(error);
                            }
                        }
                    });
        }
    }


    /**
     * Sends a GET only when the method is not 1; with method 1 nothing is sent. The parameters go
     * through the OkHttpUtils params builder.
     */
    private void getRequest(String url) {
        final String urlf = url;
        Logger.debug("HttpGroup", "id:" + request.getRequestId() + "-get- url -- json--->> " + urlf);
        if (request.getMethod() != 1) {
            OkHttpUtils
                    .get().url(urlf).params(request.getParams())
                    .build()
                    .execute(new StringCallback() {


                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            HttpError error = new HttpError();
                            if (request != null) {
                                Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback-Exception -->> " + e.getMessage());
                                error.setRequestTag(request.getTag());
                            }
                            error.setType(4);
                            error.setResult(result);
                            error.setRetryable(true);
                            deliverError(error);
                        }

                        // Unlike postJson, an empty reply here delivers neither a result nor an
                        // error.
                        public void handleResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                result.setBody(response);
                                if (request != null) {
                                    Logger.debug("HttpGroup", "id:" + request.getRequestId() + "- StringCallback -->> " + response);
                                    result.setMessage(request.getTag());
                                    result.setJson(request.getResponseType());
                                }

                                try {
                                    parseResponse();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        }
    }

    public interface NoOpListener {
    }

    /**
     * 回调接口
     */
    public interface BaseCallback{
    }

    public interface ResponseListener extends BaseCallback
    {
        public void onResponse2(HttpResult response);
    }

    public interface ErrorListener extends BaseCallback
    {
        public void onError2(HttpError e);
    }

    public interface CompleteCallback extends BaseCallback{
        public void onComplete();
    }
    /**
     * Combines the response, error and completion callbacks into one listener type.
     */
    public interface ResultCallback extends ResponseListener,ErrorListener,CompleteCallback{

    }
    public interface ProgressCallback extends BaseCallback{
        public void onProgress(int total, int current);
    }

    public interface LifecycleCallback extends BaseCallback{

    }
    public interface FullCallback extends ResponseListener,ErrorListener, ProgressCallback,LifecycleCallback{

    }
    /**
     * Adds size to the running total and reports it against totalLength through notifyProgress.
     */
    protected void addProgress(int size)
    {

        this.progress += size;
        notifyProgress(this.progress, this.totalLength);
    }

    public void deliverError(final HttpError error) {
        if (error != null && error.getType() == 5) {

        }
        // Every error is forwarded to the request, whatever its type.
        request.deliverError(error);
    }

    private void setRequestListener(RequestConfig requestConfig) {
        // Passes the cache policy that execute2 reads just before this call.
        requestConfig.setFlowListener(new RequestFlowListener(requestConfig, cachePolicy));
    }

    public interface ProgressListener {
        public void onProgress(int process,int total);
    }

    private void notifyProgress(int process,int total) {
        if (progressListener != null) {
            progressListener.onProgress(process,total);
        }
    }


    /**
     * Uses the HTTP DNS addresses when HTTP DNS is enabled and they are non-empty; otherwise it
     * uses the system lookup. Any exception, including the one thrown for a null hostname, is
     * caught and also falls back to the system lookup.
     */
    private Dns dnsResolver = new Dns() {
        @Override
        public List<InetAddress> lookup(String s) throws UnknownHostException {
            List list=null;
            try {
                if (MainApplication.getInstance().httpDnsEnabled && MainApplication.getInstance().httpDns != null && MainApplication.getInstance().httpDns.getAddresses(s) != null && MainApplication.getInstance().httpDns.getAddresses(s).size() != 0) {
                    if (s == null) {
                        throw new UnknownHostException("hostname == null");
                    }else{
                        for(int i=0;i<MainApplication.getInstance().httpDns.getAddresses(s).size();i++){
                            Logger.debug("HttpGroup", "DND IP:" + MainApplication.getInstance().httpDns.getAddresses(s).get(i));
                        }
                        list= MainApplication.getInstance().httpDns.getAddresses(s);
                    }

                } else {
                    list=SYSTEM.lookup(s);
                }
            } catch (Exception e) {
                list=SYSTEM.lookup(s);
            }
            return list;
        }
    };

    private int progress=0;
    private int totalLength=0;
    /**
     * Last download fraction passed to reportProgress, so reports are sent only after the fraction
     * moves on by more than 0.01.
     */
    private float lastProgress=0;

    private void noop(String url) {

    }
    /**
     * The session token and secret are passed as the two FileCallBack constructor arguments; the
     * token is also logged as the path.
     */
    private void downloadFile(String url) {
        Logger.debug("HttpGroup", "id:"+ request.getRequestId() + "- url -- file--->> " + url);
        Logger.debug("HttpGroup", "id:"+ request.getRequestId() + "- url -- pathString--->> " + request.getSessionInfo().getToken());

        OkHttpUtils.get().url(url).build().execute(new FileCallBack(request.getSessionInfo().getToken(), request.getSessionInfo().getSecret()) {
            @Override
            public void onResponse(Object response, int id) {
                handleFile((File) response,id);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Reports only after the fraction grows by more than 0.01 since the last report.
                // For example, total 1000 and fraction 0.5 report (1000, 500).
                if (progress - lastProgress > 0.01) {
                    request.reportProgress((int)total, (int)(total*progress));
                    lastProgress = progress;
                }
            }



            // Adds the result's time to progress, tags the result, records the saved file, and
            // then delivers the result.
            public void handleFile(File file, int id) {
                addProgress(Long.valueOf(result.getTime()).intValue());
                Logger.debug("HttpGroup", "id:"+ request.getRequestId() + "-   onResponse--->> " + file.getAbsolutePath());
                if (request != null) {
                    result.setMessage(request.getTag());
                    result.setJson(request.getResponseType());
                }
                saveFile();
                request.deliverResult(result);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.debug("HttpGroup", "id:"+ request.getRequestId() + "- StringCallback-Exception -->> " + e.getMessage());
                HttpError error = new HttpError();
                if (request != null) {
                    error.setRequestTag(request.getTag());
                }
                error.setType(4);
                error.setResult(result);
                error.setRetryable(true);
                deliverError(error);
            }
        });
    }

    /**
     * Only records the File at the app files directory, named by the session secret, on the
     * result. Any exception, such as a missing session, becomes an error built from that
     * exception.
     */
    private void saveFile(){
        try {
            SessionInfo sessionInfo = request.getSessionInfo();
            File saveFile = new File(MainApplication.getInstance().getFilesDir().getAbsolutePath(), sessionInfo.getSecret());
            result.setFile(saveFile);
        }catch(Exception e){
            if (Logger.showLog) {
                Logger.error("HttpGroup", "id:"+ request.getRequestId() + "- file content connection read error -->> ", e);
            }
            HttpError error = new HttpError(e);
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            deliverError(error);
        }
    }



    /**
     * Parses the body into a DnsRecord that replaces the JSON set by the callback; a body that is
     * not a JSON object ends here with an error. After that, "code" is read for functionId
     * requests, other requests get "0", and a missing code becomes "E0000". The message comes from
     * data.msg or, failing that, data.message.
     */
    private void parseResponse() throws Exception {
        try {
            result.setJson(new DnsRecord(new JSONObject(result.getBody())));
        } catch (JSONException e) {
            if (Logger.showLog) {
                Logger.error("HttpGroup", "id:"+ request.getRequestId() + "- Can not format json -->> ", e);
            }
            HttpError error = new HttpError(e);
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            deliverError(error);
            return;
        }


        String jsonCode = null;
        Integer isAuthenticate = 0;
        Boolean success = true;
        Integer freeze = 0;

        String msg = "";
        try {
            if (request == null || request.getFunctionId() != null) {
                if(!result.getJson().isNull("code")) {
                    jsonCode = result.getJson().getString("code");      // 后台交易码
                }

                DnsRecord data=result.getJson().getObject("data");

                if(data!=null){
                    msg=data.getText("msg");
                    if(TextUtils.isEmpty(msg)){
                        msg=data.getText("message");
                    }
                }

            } else {
                jsonCode = "0";
            }

            if(jsonCode == null){
                jsonCode="E0000";
            }

            DnsRecord data=result.getJson().getObject("data");

            if (data!=null) {
                success = data.getBoolean("success");
                // A missing "success" flag counts as success.
                if (success == null) {
                    success = true;
                }
                freeze = data.getValue("authenticate");
                if (freeze == null) {
                    freeze = 0;
                }
                freeze = data.getValue("freeze");
                if (freeze == null) {
                    freeze = 0;
                }
            }


            // The toast is shown only when there is a message and the request needs login or the
            // reply was not successful.
            if (!TextUtils.isEmpty(msg) &&(request.isNeedLogin() || !success )) {
                HudToast.showToast(msg);
            }


            // Code "3" skips delivering the result and is handled after the try block as a session
            // error.
            if(!"3".equals(jsonCode))
                request.deliverResult(result);
            // The elapsed time since execute2 began is logged and tracked together with the
            // functionId.
            long netTime=System.currentTimeMillis()-startTime;
            Logger.info("HttpGroup", "id:" + request.getRequestId() + " --netTimes -->> " + netTime );
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("netTime",netTime+"");
            map.put("funtionID",request.getFunctionId());
            AnalyticsTracker.trackEvent("201708241|36", "", "", map);

        } catch (NumberFormatException e) {
            if (Logger.showLog) {
                Logger.error("HttpGroup", "id:"+ request.getRequestId() + "- Can not format jsonCode -->> ", e);
            }
            HttpError error = new HttpError(e);
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            error.setType(4);
            deliverError(error);
            return;
        } catch (JSONException e) {
            if (Logger.showLog) {
                Logger.error("HttpGroup", "id:" + request.getRequestId() + "- not find jsonCode -->> ", e);
            }
            HttpError error = new HttpError(e);
            if (request != null) {
                error.setRequestTag(request.getTag());
            }
            error.setType(4);
            deliverError(error);
            return;
        }
        // For code "3", SessionManager.clearSession and then saveSession are called with the
        // request's cache policy, and a retryable type 3 error carrying the code and result is
        // delivered.
        if ("3".equals(jsonCode)) {

            SessionManager.clearSession(request.getCachePolicy());

            HttpError error1 = new HttpError();
            if (request != null) {
                error1.setRequestTag(request.getTag());
            }
            error1.setType(3);
            error1.setCode(jsonCode);
            error1.setResult(result);
            error1.setRetryable(true);

            SessionManager.saveSession(request.getCachePolicy());
            deliverError(error1);
            return;
        }
    }

}
