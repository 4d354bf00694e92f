/*
 * Wraps HTTP protocol calls and image loading for the app, over static clients shared by every
 * instance. Protocol actions registered through addProtocol go into one shared CPProtocolGroup,
 * which turns a RequestParam into a Request and later parses the reply text into a TypedResult.
 * Requests travel through the shared asyncClient, synchronously or with a response handler that
 * maps success, failure and cancellation onto result codes. Images are looked up in the memory
 * cache, then the disk cache, then fetched by asyncImgClient. The static mock flag sends calls to
 * the mock client instead, and must be set before any instance is built or any protocol call is
 * made.
 */
package com.branorio.network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.branorio.network.http.AsyncHttpClient;
import com.branorio.network.http.AsyncHttpResponseHandler;
import com.branorio.network.http.BinaryHttpResponseHandler;
import com.branorio.network.http.CertificateFilter;
import com.branorio.network.http.SyncHttpClient;
import com.branorio.network.mock.MockAsyncHttpClient;
import com.branorio.network.mock.MockConfig;
import com.branorio.network.mock.MockProtocol;
import com.branorio.network.mock.MockSSLSocketFactory;
import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.CacheRequestParam;
import com.branorio.network.protocol.Request;
import com.branorio.network.protocol.RequestParam;
import com.branorio.network.util.MD5;
import com.jd.ssl.CertTrustManager;
import com.jd.ssl.SslManager;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.cache.FileCache;
import com.talrinor.maframe.cache.ImageMemoryCache;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.maframe.concurrent.ThreadContext;
import com.talrinor.maframe.concurrent.ThreadUncaughtExceptionHanlder;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 网络请求封装： http[get/post], img<br>
 * 功能： 同步/异步<br>
 */
public class NetClient {

    /**
     * Read at call time by every path, so flipping it redirects later calls to
     * MockAsyncHttpClient; addMockProtocol only works while it is true.
     */
    public static boolean mock = false;
    /**
     * Only consulted in the constructor, and only when mock is false; when false no socket factory
     * is installed on the clients.
     */
    public static boolean checkCertificate = true; //是否检查证书正确性

    /**
     * Shared by all instances; it builds requests and parses results for every protocol call, so
     * actions registered once serve every NetClient.
     */
    protected static final CPProtocolGroup payProtocol = new CPProtocolGroup();
    /**
     * Kept only for callers to set and read; nothing in this class consults it.
     */
    protected static CertificateFilter certificateFilter;
    protected Context mContext = null;

    //存储bitmap
    protected static ImageMemoryCache imageCache = null;
    /**
     * Separate client for image downloads so cancelling or replacing the protocol client leaves
     * image traffic alone; it is final, so setSynchronizeMode does not affect it.
     */
    protected static final AsyncHttpClient asyncImgClient = new AsyncHttpClient(10, 8, 2);
    /**
     * Not final so setSynchronizeMode can swap in a SyncHttpClient; every protocol path reads this
     * field at send time.
     */
    protected static AsyncHttpClient asyncClient = new AsyncHttpClient();
    private static FileCache fileCache = null;

    static {
        //----------------- 初始化图片缓存参数 ---------------------
        //设置最大图片缓存内存为当前进程可分配内存的四分之一
        if (imageCache == null) {
            // Fallback memory class in MB, kept if the app context or ActivityManager lookup
            // throws.
            int memoryClass = 16;
            try {
                ActivityManager am = ((ActivityManager) RunningEnvironment.sAppContext.getSystemService(Context.ACTIVITY_SERVICE));
                memoryClass = am.getMemoryClass();
            } catch (Exception e) {
            }
            // A quarter of the per-process memory class in bytes, e.g. memoryClass 16 gives
            // 1024*1024*16/4 = 4194304 (4 MiB), and 256 gives 64 MiB.
            imageCache = new ImageMemoryCache(1024 * 1024 * memoryClass / 4);
        }
        // If getCacheDir throws, fileCache stays null, and the image loaders and cached requests
        // then cannot use it.
        if (fileCache == null) {
            try {
                String path = RunningEnvironment.sAppContext.getCacheDir().toString();
                fileCache = new FileCache(path);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 增加模拟测试类
     */
    public static void addMockProtocol(String methodName, MockProtocol mockProtocol, CPProtocol protocol) {
        // Throws instead of ignoring the registration, so mock must be switched on before mock
        // protocols are added.
        if (mock) {
            MockConfig.addMockConfig(methodName, mockProtocol, protocol);
        } else
            throw new RuntimeException("NetClient.mock is false and don't support addMockProtocol");
    }

    /**
     * True only when the group has an action registered for this request and that action's retry
     * flag is set; an unknown request gives false.
     */
    public static boolean isRepeatableRequest(RequestParam request) {
        CPProtocolAction action = CPProtocolGroup.getAction(request);
        return action != null && action.retry;
    }

    /**
     * Cancels requests tied to this context on both the protocol client and the image client.
     */
    public static void cancelExecute(Context context) {
        asyncClient.cancelRequests(context);
        asyncImgClient.cancelRequests(context);
    }

    /**
     * Loads are serialized on the shared group so two protocols registering at once cannot
     * interleave their actions.
     */
    public static void addProtocol(final CPProtocol protocol) {
        synchronized (payProtocol) {
            protocol.load(payProtocol);
        }
    }

    public static CertificateFilter getCertificateFilter() {
        return certificateFilter;
    }

    public static void setCertificateFilter(CertificateFilter certificateFilter) {
        NetClient.certificateFilter = certificateFilter;
    }

    /**
     * Binds to the application context, so requests made through this instance can only be
     * cancelled by passing that context to cancelExecute.
     */
    public NetClient() {
        this(RunningEnvironment.sAppContext);
    }

    /**
     * Installs the socket factory on the static clients, so each new instance overwrites the one
     * set by the previous instance. If building the factory throws, the error goes to the
     * uncaught-exception handler and the clients keep their previous factory.
     */
    public NetClient(Context context) {
        mContext = context;
        if (NetClient.mock) {
            try {
                MockSSLSocketFactory factory = new MockSSLSocketFactory(RunningEnvironment.sAppContext);
                asyncClient.setSSLSocketFactory(factory);
                asyncImgClient.setSSLSocketFactory(factory);
            } catch (Exception e) {
                new ThreadUncaughtExceptionHanlder().uncaughtException(e);
            }
        } else if (checkCertificate) {
            // Server chains are checked as the app's own requests check them (com.jd.ssl: the
            // certificates in assets/cacert.pem for the app's hosts, the platform for the rest).
            try {
                // One TLS context whose single trust manager is built from the SslManager config;
                // the same context feeds both clients.
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{new CertTrustManager(SslManager.getInstance().getConfig())}, new SecureRandom());
                asyncClient.setSSLSocketFactory(ssl.getSocketFactory());
                asyncImgClient.setSSLSocketFactory(ssl.getSocketFactory());
            } catch (Exception e) {
                new ThreadUncaughtExceptionHanlder().uncaughtException(e);
            }
        }
    }

    /**
     * Makes every later protocol call on any instance send synchronously; image loading still uses
     * asyncImgClient.
     */
    public static void setSynchronizeMode() {
        asyncClient = new SyncHttpClient();
    }

    /**
     * Sends on the calling thread and reports errors in two stages: building or sending failing,
     * or empty content, gives code 11; parsing the reply failing gives code 13.
     */
    public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> payExecute(RequestParam requestParam) {

        if (mock) {
            return MockAsyncHttpClient.getInstance().payExecute(requestParam);
        }

        final String cont;
        try {
            Request request = payProtocol.buildRequest(requestParam);
            cont = asyncClient.send(mContext, request.retry, request.httpRequest);
            if (TextUtils.isEmpty(cont)) {
                throw new Exception("content is null");
            }
        } catch (Exception e) {
            return new TypedResult<>(11, 1, e);
        }

        try {
            // Parsing runs outside the first try so a parse failure is reported as 13 and not
            // confused with a transport failure.
            return payProtocol.parseResult(requestParam, cont);
        } catch (Exception e) {
            return new TypedResult<>(13, 1, e);
        }
    }

    /**
     * CacheRequestParam goes through the file-cache path, or through the mock client when mock is
     * on. Any other param gets a TypedProtocolTask, which checks mock itself.
     */
    public <DataType, MessageType, ControlType> void payExecute(RequestParam requestParam, Callbackable<Result<DataType>> responseCallback) {
        if (requestParam instanceof CacheRequestParam) {
            if (mock) {
                MockAsyncHttpClient.getInstance().payExecute(requestParam, responseCallback);
            } else {
                startTaskCache((CacheRequestParam) requestParam, responseCallback);
            }
        } else {
            new TypedProtocolTask<DataType, MessageType, ControlType>(mContext, requestParam, responseCallback).execute();
        }
    }

    /**
     * Returns the raw reply text, and "" when the request cannot be built, sending fails or the
     * reply is empty, so callers cannot tell these cases apart.
     */
    public String syncRawPayExecute(RequestParam requestParam) {
        if (mock) {
            return MockAsyncHttpClient.getInstance().rawPayExecute(requestParam);
        }

        Request request;
        try {
            request = payProtocol.buildRequest(requestParam);
        } catch (Exception e) {
            return "";
        }

        return syncRawPayExecute(request);
    }

    /**
     * Every exception, including the empty-content one thrown here, is swallowed and turned into
     * "".
     */
    private String syncRawPayExecute(Request request) {
        try {
            String cont = asyncClient.send(mContext, request.retry, request.httpRequest);
            if (TextUtils.isEmpty(cont)) {
                throw new Exception("content is null");
            }
            return cont;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Posts t as the body with retry on; isJson is not read. Returns null, not "", when encoding
     * the body throws, and "" for send failures.
     */
    public <T> String syncRawPayExecute(String url, T t, boolean isJson) {
        String res = null;
        try {
            res = syncRawPayExecute(new Request(buildPostRequest(url, t), true));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A build failure reports "" to the callback at once instead of sending anything.
     */
    public void asyncRawPayExecute(RequestParam requestParam, final Callbackable<String> responseCallback) {
        if (mock) {
            MockAsyncHttpClient.getInstance().rawPayExecute(requestParam, responseCallback);
        } else {
            Request request;
            try {
                request = payProtocol.buildRequest(requestParam);
            } catch (Exception e) {
                if (responseCallback != null) {
                    responseCallback.callback("");
                }
                return;
            }

            asyncRawPayExecute(request, responseCallback);
        }
    }

    /**
     * Send failures before the request goes out give ""; later outcomes come through
     * StringResponseHandler, which also reports failure and cancel as "".
     */
    private void asyncRawPayExecute(Request request, final Callbackable<String> responseCallback) {
        try {
            asyncClient.send(mContext, request.retry, request.httpRequest, new StringResponseHandler(responseCallback));
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.callback("");
            }
            return;
        }
    }

    /**
     * isJson is not read; the body is always sent with a JSON content type.
     */
    public <T> void asyncRawExecute(String url, T t, boolean isJson, final Callbackable<String> responseCallback) {
        try {
            asyncRawPayExecute(new Request(buildPostRequest(url, t), true), responseCallback);
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }
    }

    /**
     * Unlike payExecute, this posts to the given URL instead of a registered action, yet parses
     * the reply with the protocol group via ProtocolResponseHandler.
     */
    public <DataType> void asyncRawExecute(final String url, final RequestParam requestParam, final boolean needJson, final Callbackable<Result<DataType>> responseCallback) {
        try {
            // encrypt must run before buildPostRequest, because the body is serialized from the
            // param's fields at that point.
            requestParam.encrypt();
            Request request = new Request(buildPostRequest(url, requestParam), true);
            asyncClient.send(mContext, request.retry, request.httpRequest, new ProtocolResponseHandler(requestParam, responseCallback));
        } catch (Exception e) {
            if (responseCallback != null && responseCallback != null) {
                responseCallback.callback(new TypedResult<>(11, 1, e));
            }
        }
    }

    /**
     * A null body gives a POST with no entity and no Content-Type header. The URL is routed as the
     * protocol actions' are (CPProtocolGroup.routed).
     */
    private <T> HttpEntityEnclosingRequestBase buildPostRequest(String url, T t) throws UnsupportedEncodingException {
        HttpPost post = new HttpPost(CPProtocolGroup.routed(url));
        if (t != null) {
            post.setEntity(getEntity(t));
            // Set for every non-null body, including a String body sent as is.
            post.addHeader("Content-Type","application/json; charset=UTF-8");
        }
        return post;
    }

    /**
     * A String is sent verbatim. Any other object is turned into JSON with Gson, and a
     * RequestParam additionally passes that JSON through its pack method before it is wrapped as a
     * UTF-8 entity.
     */
    private <T> HttpEntity getEntity(T t) throws UnsupportedEncodingException {
        StringEntity entity;
        if (t instanceof String) {
            entity = new StringEntity((String) t, HTTP.UTF_8);
        } else {
            GsonBuilder gson = new GsonBuilder();
            gson.disableHtmlEscaping();
            String cont = gson.create().toJson(t);
            if (t instanceof RequestParam) {
                cont = ((RequestParam) t).pack(cont);
            }
            entity = new StringEntity(cont, HTTP.UTF_8);
        }
        return entity;

    }

    /**
     * Turns the raw reply of one protocol request into a TypedResult for the callback: empty
     * content or transport failure gives 11, cancellation gives 12, and a parse exception gives
     * 13.
     */
    public static class ProtocolResponseHandler<DataType, MessageType, ControlType> extends AsyncHttpResponseHandler {

        final Callbackable<Result<DataType>> responseCallback;
        final RequestParam requestParam;

        public ProtocolResponseHandler(RequestParam requestParam, Callbackable<Result<DataType>> responseCallback) {
            this.requestParam = requestParam;
            this.responseCallback = responseCallback;
        }

        @Override
        protected void handleMessage(Message msg) {
            // Runs ThreadContext.check before the base class dispatches each delivered message.
            ThreadContext.check();
            super.handleMessage(msg);
        }

        /**
         * With a null callback the reply is not parsed at all.
         */
        @Override
        public void onSuccess(String content) {
            if (responseCallback != null) {
                TypedResult<DataType, MessageType, ControlType> response;

                if (TextUtils.isEmpty(content)) {
                    response = new TypedResult<>(11, 1, new Exception("content is null"));
                } else {

                    try {
                        response = payProtocol.parseResult(requestParam, content);
                        // A subclass hook returning true claims the parsed result, and the
                        // callback is then skipped.
                        if (onSuccess(response)) {
                            return;
                        }
                    } catch (Exception e) {
                        response = new TypedResult<>(13, 1, e);
                    }
                }
                responseCallback.callback(response);
            }
        }

        /**
         * The base handling runs first, then the callback receives code 12.
         */
        @Override
        public void onCancel() {
            super.onCancel();
            if (responseCallback != null) {
                responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(12, 1, new Exception("process cancelled")));
            }
        }

        @Override
        public void onFailure(Throwable err, String content) {
            super.onFailure(err, content);
            if (responseCallback != null) {
                responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(11, 1, err));
            }
        }

        /**
         * Default keeps normal delivery; override to intercept a successfully parsed result.
         */
        protected boolean onSuccess(TypedResult<DataType, MessageType, ControlType> rtn) {
            return false;
        }
    }

    /**
     * Binds a request param, a callback and a response handler, then sends once per execute call
     * on the shared asyncClient.
     */
    public static class TypedProtocolTask<DataType, MessageType, ControlType> {
        final Context context;
        final ProtocolResponseHandler<DataType, MessageType, ControlType> responseHandler;
        final Callbackable<Result<DataType>> responseCallback;

        public TypedProtocolTask(Context context, RequestParam requestParam, final Callbackable<Result<DataType>> responseCallback) {
            this.context = context;
            this.requestParam = requestParam;
            this.responseCallback = responseCallback;
            // Called after requestParam and responseCallback are assigned so an overriding
            // getResponseHandler can use them. Fields declared in a subclass are still unset at
            // this point.
            responseHandler = getResponseHandler();
        }

        final protected RequestParam requestParam;

        Request buildRequest() {
            // The param's sensitive fields are encrypted once, just before its body is built.
            return payProtocol.buildRequest(requestParam);
        }

        /**
         * Build or send exceptions reach the callback as code 11; later outcomes arrive through
         * responseHandler.
         */
        public void execute() {
            if (mock) {
                MockAsyncHttpClient.getInstance().payExecute(requestParam, responseCallback);
            } else {
                try {
                    Request request = buildRequest();
                    asyncClient.send(context, request.retry, request.httpRequest, responseHandler);
                } catch (Exception e) {
                    if (responseCallback != null) {
                        responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(11, 1, e));
                    }
                }
            }
        }

        /**
         * Override point for subclasses that need their own handler, e.g. one overriding
         * onSuccess(TypedResult).
         */
        protected ProtocolResponseHandler<DataType, MessageType, ControlType> getResponseHandler() {
            return new ProtocolResponseHandler<DataType, MessageType, ControlType>(requestParam, responseCallback);
        }
    }

    /**
     * Runs a cached request: a file-cache read and the network request start together, and a
     * success without data falls back to the cached object. Requires fileCache to be available.
     */
    private <DataType> void startTaskCache(CacheRequestParam requestParam, Callbackable<Result<DataType>> callback) {
        // Cache key is the MD5 of the param's class name plus "_" plus its cache id, so two params
        // of one class share a file only when their ids match.
        final String fileName = MD5.md5(requestParam.getClass().getName() + "_" + requestParam.getCacheId());
        Date date = fileCache.getObjectDate(fileName);
        if (date != null) {
            // Tells the server the time of the cached copy as a fourteen-digit year-to-second
            // string, so it can leave out data when nothing changed.
            requestParam.sysDataTime = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        }

        // Counted down once when the async file read returns, even with null, so a waiting network
        // callback cannot hang on a finished read.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Result resultCache = new Result();
        Callbackable cacheCallback = new Callbackable() {
            @Override
            public void callback(Object data) {
                resultCache.obj = data;
                countDownLatch.countDown();
            }
        };
        fileCache.getObjectAsync(fileName, cacheCallback);

        final Callbackable<Result<DataType>> finalCallback = callback;
        Callbackable callbackable = new Callbackable() {
            @Override
            public void callback(Object data) {
                // A null delivery is treated as a failure with code 11 so the caller still gets a
                // result.
                if (data == null) {
                    data = new Result<>(11, 1, "");
                }
                Object obj = null;
                if (data instanceof Result) {
                    // Only code 0 touches the cache; any other code passes through unchanged and
                    // nothing is written.
                    boolean isCacheData = ((Result) data).code == 0;
                    if (isCacheData) {
                        try {
                            // await blocks the thread delivering the network result until the file
                            // read finishes, then reuses the cached object in place of the missing
                            // data.
                            if (((Result) data).obj == null) {
                                // 服务端未返回数据时，等待文件缓存读取完成后使用缓存数据
                                countDownLatch.await();
                                ((Result) data).obj = resultCache.obj;
                            } else {
                                obj = ((Result) data).obj;
                            }
                        } catch (Exception e) {
                            data = new Result(11, 1, e);
                        }
                    }
                    if (finalCallback != null) {
                        finalCallback.callback((Result<DataType>) data);
                    }
                }
                // Only fresh server data is written back, after the caller has been served, so
                // cache fallbacks are never rewritten.
                if (obj != null) {
                    fileCache.setObjectAsync(fileName, obj);
                }
            }
        };
        // Uses the callback wrapper above instead of the caller's callback, so the caller only
        // sees results after the cache step.
        new TypedProtocolTask<DataType, Object, Object>(mContext, requestParam, callbackable).execute();
    }

    /**
     * Looks up memory, then disk, then the network, and delivers the result on the callback, which
     * must not be null. An empty URL gives code 11 without any lookup.
     */
    public void loadImage(final String imgUrl, final Callbackable<Result<Bitmap>> callback) {

        Result<Bitmap> result = new Result<Bitmap>();

        if (TextUtils.isEmpty(imgUrl)) {
            result.setInternalError(11, "");
            callback.callback(result);
            return;
        }
        String url;
        if (!imgUrl.startsWith("http")) {
            url = "http://" + imgUrl;
        } else {
            url = imgUrl;
        }
        //从当前内存中获取
        Bitmap bitmap = imageCache.getBitmap(url);
        if (bitmap != null) {
            result.code = 0;
            result.obj = bitmap;
            callback.callback(result);
            return;
        }
        //从硬盘中获取
        bitmap = fileCache.getImage(url);
        // A disk hit is copied into the memory cache so the next lookup for the URL is served from
        // memory.
        if (bitmap != null) {
            imageCache.saveBitmap(url, bitmap);
            result.code = 0;
            result.obj = bitmap;
            callback.callback(result);
            return;
        }
        try {
            //图片存储不存在,链接服务器获取
            loadStart(url, result, callback);
        } catch (Exception e) {
            result.setInternalError(11, "");
            callback.callback(result);
        }
    }

    /**
     * Same lookup as loadImage minus the network step; returns null on an empty URL or a double
     * miss.
     */
    public Bitmap loadImageFromCache(final String imgUrl) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        String url;
        if (!imgUrl.startsWith("http")) {
            url = "http://" + imgUrl;
        } else {
            url = imgUrl;
        }
        //从当前内存中获取
        bitmap = imageCache.getBitmap(url);
        if (bitmap != null) {
            return bitmap;
        }
        //从硬盘中获取
        bitmap = fileCache.getImage(url);
        if (bitmap != null) {
            imageCache.saveBitmap(url, bitmap);
            return bitmap;
        }
        return null;
    }

    /**
     * 从服务器端获取bitmap
     *
     * @param imgUrl
     * @param callback
     */
    private void loadStart(final String imgUrl, final Result result, final Callbackable<Result<Bitmap>> callback) {
        // The same Result object passed in is filled and handed to the callback on each outcome.
        asyncImgClient.get(mContext, imgUrl, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // The bitmap is stored in both caches under the prefixed URL before the
                    // callback, so a repeat call is served from memory.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    fileCache.setImageAsync(imgUrl, bitmap);
                    imageCache.saveBitmap(imgUrl, bitmap);
                    result.code = 0;
                    result.obj = bitmap;
                } catch (Exception e) {
                    result.setInternalError(13, e);
                }
                callback.callback(result);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancellation reports code 12 and failure reports 13, the same code as a decode
                // exception.
                result.setInternalError(12, "");
                callback.callback(result);
            }

            @Override
            public void onFailure(Throwable err, String content) {
                super.onFailure(err, content);
                result.setInternalError(13, err);
                callback.callback(result);
            }
        });
    }

    /**
     * Gives raw reply text to a String callback; failure and cancellation both deliver "", so an
     * empty body and an error look the same.
     */
    protected static class StringResponseHandler extends AsyncHttpResponseHandler {

        final Callbackable<String> responseCallback;

        public StringResponseHandler(Callbackable<String> responseCallback) {
            this.responseCallback = responseCallback;
        }

        @Override
        protected void handleMessage(Message msg) {
            ThreadContext.check();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(String content) {
            // Content is passed on as received, even when it is empty.
            if (responseCallback != null) {
                responseCallback.callback(content);
            }
        }

        /**
         * The base cancel handling runs before the callback, as in ProtocolResponseHandler.
         */
        @Override
        public void onCancel() {
            super.onCancel();
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }

        /**
         * The error and any reply body are dropped; the callback only sees "".
         */
        @Override
        public void onFailure(Throwable err, String content) {
            super.onFailure(err, content);
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }
    }
}
