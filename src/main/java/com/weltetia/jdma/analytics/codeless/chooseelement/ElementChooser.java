/*
 * Runs an on-screen element-picking mode over an Activity. A 30dp circle is added to the window,
 * and a ViewScanTask repeats every second on the main thread, hooking the views tracked by
 * EventHook: long-click listeners are replaced, and WebViews get a JavaScript bridge.
 * Long-pressing a view asks for a name, highlights it and stores it in an ElementRecorder under a
 * key built from its view path. Pressing it again removes it; list, recycler and gallery items are
 * also marked in ListViewHelper or RecyclerElementChooser. Tapping the circle asks for a page name
 * and sends a JSON payload through MagicTreeInterface. attach must come before showOverlay, which
 * creates the recorder and scan task; stop undoes highlights and puts back the saved listeners.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.weltetia.jdma.R;
import com.weltetia.jdma.analytics.codeless.bean.ElementBean;
import com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener;
import com.weltetia.jdma.analytics.codeless.click.listener.ViewLongClickListener;
import com.weltetia.jdma.analytics.codeless.hook.EventHook;
import com.weltetia.jdma.analytics.codeless.hook.WindowCallbackBase;
import com.weltetia.jdma.analytics.codeless.tool.ChooseConstants;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.DialogHelper;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ToastUtil;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.ActivityUtil;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.DimenUtil;
import com.weltetia.jdma.common.utils.ScreenUtil;
import com.weltetia.jdma.common.utils.StringUtils;
import com.weltetia.magictree.bridge.MagicTreeInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 元素圈选类
 */
public class ElementChooser{

    /**
     * Tag passed to CommonUtil.commonUtilLog for every log line written by the chooser itself.
     */
    private final String logTag = ElementChooser.class.getSimpleName();

    //当前activity的弱引用
    private WeakReference<Activity> activityRef;

    //布局参数
    private WindowManager windowManager;
    /**
     * One params object is built in attach and then handed to JDRedCircleView and to addView, so
     * both work on the same position and size values.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Floating submit button, created in showOverlay. refreshCircleImage and stop use it, so they
     * rely on showOverlay having run first.
     */
    private JDRedCircleView redCircleView;

    //视图扫描任务
    private ViewScanTask scanTask;

    // 存储已选中的view，key为view ,value为1-含有子标签的view，0-不含有子标签的view
    private WeakHashMap<View,Integer> selectedViews = new WeakHashMap<>();

    //存放view长按监听事件
    private WeakHashMap<View, View.OnLongClickListener> originalLongClickListeners = new WeakHashMap<>();
    /**
     * Original OnItemLongClickListener of each hooked AdapterView, which may be null, kept so
     * restoreLongClickListeners can put it back. The weak keys drop entries once the app lets the
     * view be collected.
     */
    private WeakHashMap<View, AdapterView.OnItemLongClickListener> originalItemLongClickListeners = new WeakHashMap<>();

    //元素选取状态
    private ElementRecorder recorder ;

    /**
     * Bridge given in attach. submitPage sends the payload through it and reads the status string
     * that names the app to reopen.
     */
    private MagicTreeInterface magicBridge;

    /**
     * Passed as the first argument of setOption on submit; it stays null when setBizId is never
     * called.
     */
    private String bizId;

    /**
     * Told about a submission only after setOption, getStatus and openApp have all returned
     * without throwing.
     */
    private ChooseListener listener;

    /**
     * Main-looper handler: the periodic scan, the delayed initMagicModel call and the delayed page
     * submit all run on the UI thread through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by WindowCallbackWrapper when Back is pressed on the root Activity of the task. Nothing
     * here clears it except setExitedByBack.
     */
    private boolean exitedByBack = false;

    /**
     * 连接魔方平台
     * @param activity
     * @param bridge
     */
    public void attach(Activity activity, MagicTreeInterface bridge){
        // Only a weak reference is kept, so the chooser does not hold a finished Activity in
        // memory; getActivity then returns null and most entry points stop early.
        activityRef = new WeakReference<>(activity);
        magicBridge = bridge;
        // The params need the Activity for density and screen size. If the Activity is null they
        // stay null, and so does windowManager.
        initLayoutParams();
    }

    /**
     * desc:初始化LayoutParams
     *
     */
    private void initLayoutParams() {
        Activity activity=getActivity();
        if(activity!=null){

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            // The circle window is a 30dp by 30dp square, converted to pixels for this Activity.
            layoutParams.height = DimenUtil.dp2px(activity, 30);
            layoutParams.width = DimenUtil.dp2px(activity, 30);
            // Not focusable and not touch modal: key events stay with the Activity window, and
            // touches outside the small square reach the app beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;

            // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, so x
            // equal to the screen width pushes the circle to the right edge.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 通过addView的方式添加到屏幕，直接写0，0对应的是屏幕的左上角位置
            layoutParams.x = ScreenUtil.getScreenWidth(activity);
            // The circle starts two thirds of the way down. For example, a 1920 px tall screen
            // gives 1920 * 2 / 3 = 1280; multiplying before dividing avoids losing a fraction
            // early.
            layoutParams.y = ScreenUtil.getScreenHeight(activity) * 2 / 3;
            // Pan mode moves the window content instead of resizing it when the soft keyboard
            // opens.
            layoutParams.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        }

    }

    /**
     * 设置bizid
     * @param bizId
     */
    public void setBizId(String bizId) {
        // Stored as given; submitPage is the only reader.
        this.bizId = bizId;
    }

    /**
     * desc:显示浮层
     */
    public void showOverlay(){

        // Returns with nothing shown when attach was never called or the Activity has been
        // collected; recorder and scanTask are then not created.
        final Activity activity = getActivity();
        if (activity == null)
            return;

        //hook当前activity
        hookWindowCallback(activity);

        //初始化圈选按钮
        redCircleView=new JDRedCircleView(activity, layoutParams);
        // Starts gray because nothing has been chosen yet; refreshCircleImage switches it to
        // green.
        redCircleView.setImage(R.drawable.jdmasdk_gray_check_circle);
        // A tap opens the page-name dialog only when the recorder holds elements, and does nothing
        // otherwise. recorder is read at tap time, after it has been set below.
        redCircleView.setJdReadCircleViewEventListener(new JDRedCircleView.EventListener() {
            @Override
            public void onEvent(View view, MotionEvent event) {
                //弹出提交对话框
                if(recorder.hasSelectedElements()){
                    promptPageName(activity);
                }
            }
        });

        // A null windowManager means attach found no Activity. In that case the overlay, recorder
        // and scan task are all skipped.
        if(windowManager!=null){
            //将浮层添加到window上
            if(redCircleView.getParent()!=null){
                // A view can have only one parent, so any earlier parent or window attachment is
                // removed before addView; this lets showOverlay be called again.
                ViewGroup parent=(ViewGroup) redCircleView.getParent();
                parent.removeView(redCircleView);
            }
            if (ViewCompat.isAttachedToWindow(redCircleView)){
                windowManager.removeView(redCircleView);
            }
            // The position is reset to the right edge and two thirds down each time, because the
            // same params object is shared with JDRedCircleView.
            layoutParams.x=ScreenUtil.getScreenWidth(activity);
            layoutParams.y = ScreenUtil.getScreenHeight(activity) * 2 / 3;
            windowManager.addView(redCircleView, layoutParams);

            //设置元素选取状态
            recorder = new ElementRecorder();

            //启动视图遍历
            scanTask = new ViewScanTask();
            // A fresh recorder and scan task are made for each showOverlay. start posts the first
            // scan, and each pass then schedules the next one 1000 ms later until stop.
            scanTask.start();
        }

    }

    /**
     * desc:扫描并注册view
     * @param view
     */
    private void registerView(final  View view){

        //列表类型圈选
        if(AdapterView.class.isAssignableFrom(view.getClass())){

            //使用Listview圈选辅助类
            if(AbsListView.class.isAssignableFrom(view.getClass())){

                // ListViewHelper is created lazily the first time a list appears. hasListView
                // keeps registerListView from running twice for the same list across the repeated
                // scans.
                if(listViewHelper == null){
                    listViewHelper = new ListViewHelper();
                }

                boolean registerResult = listViewHelper.hasListView((AbsListView) view);
                if(!registerResult){
                    listViewHelper.registerListView((AbsListView) view);
                }
            }

            // A Gallery is remembered for fling forwarding, and its current children get their own
            // long-click hooks. Any other AdapterView gets an item long-click hook instead.
            if(Gallery.class.isAssignableFrom(view.getClass())){

                this.gallery = (Gallery) view;
                registerGalleryChildren((Gallery) view);

            }else{

                // The current listener is read by reflection. If it is already an
                // AdapterLongClickListener, this view was hooked on an earlier pass and is
                // skipped, so rescans never wrap a hook inside another hook.
                final AdapterView.OnItemLongClickListener listener = ListenerReflector.AdapterViewListeners.getOnItemLongClickListener((AdapterView) view);

                if(listener!=null){
                    if(AdapterLongClickListener.class.isAssignableFrom(listener.getClass())){
                        return;
                    }
                }

                // The original listener, possibly null, is kept both as a view tag and in
                // originalItemLongClickListeners so that stop can restore it.
                view.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
                //hook adapter view
                ((AdapterView) view).setOnItemLongClickListener(new AdapterLongClickListener(){
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position comes from the adapter callback, and the path from the
                        // pressed item view.
                        return chooseAdapterItem(position,parent,view,ViewHelper.getViewPath(view));
                    }
                });
                originalItemLongClickListeners.put(view,listener);
            }
            // AdapterViews end here, so this method never gives their children individual view
            // hooks.
            return;
        }
        else if(RadioGroup.class.isAssignableFrom(view.getClass())){
            // The RadioButton children are hooked, not the group. Children tagged with
            // markViewKey, or already holding a ViewLongClickListener, are skipped.
            int childCount = ((RadioGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ((RadioGroup) view).getChildAt(i);
                if(child.getTag(CodelessKeys.markViewKey)!=null){
                    continue;
                }
                final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(child);
                if(listener!=null){
                    if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                        continue;
                    }
                }
                child.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
                child.setOnLongClickListener(new ViewLongClickListener(){
                    @Override
                    public boolean onLongClick(View view) {
                        return chooseView(view);
                    }
                });
                originalLongClickListeners.put(child,listener);
            }
            return;
        }
        else if(ViewPager.class.isAssignableFrom(view.getClass())){
            // Only pages that are currently children are hooked. Pages added later are hooked on a
            // following pass as long as the pager stays in the tracked list.
            int childCount = ((ViewPager) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ((ViewPager) view).getChildAt(i);
                if(child.getTag(CodelessKeys.markViewKey)!=null){
                    continue;
                }

                //若该view已配置圈选长按监听，将不进行重配
                final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(child);
                if(listener!=null){
                    if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                        continue;
                    }
                }

                child.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
                child.setOnLongClickListener(new ViewLongClickListener(){
                    @Override
                    public boolean onLongClick(View view) {
                        return chooseView(view);
                    }
                });
                originalLongClickListeners.put(child,listener);
            }
            return;
        }
        else if(view.getTag(CodelessKeys.subviewListComponentKey)!=null){
            // componentType 0 sends the view to registerAdapterView and 1 to registerRecyclerView.
            // Any other value, or 1 when ViewHelper.isRecyclerViewAvailable is false, leaves the
            // view unhooked.
            int componentType = (int) view.getTag(CodelessKeys.subviewListComponentKey);
            if(componentType == 0){
                registerAdapterView(view);
                return;
            }else if(componentType == 1 && ViewHelper.isRecyclerViewAvailable()){
                //复写recycler监听
                registerRecyclerView(view);
                return;
            }
        }
        else{
            //若view已经被标记，不进行view的替换与注册
            if(view.getTag(CodelessKeys.markViewKey)!=null){
                return;
            }
            //若该view已配置圈选长按监听，将不进行重配
            final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(view);
            if(listener!=null){
                if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                    return;
                }
            }
            CommonUtil.commonUtilLog(logTag,"--------view="+view.getClass().getSimpleName()+"----");
            // Plain view: the original listener goes under viewOriginalLongListenerKey and into
            // originalLongClickListeners. It is then replaced by a ViewLongClickListener, whose
            // type tells later passes the view is already hooked.
            view.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
            view.setOnLongClickListener(new ViewLongClickListener(){
                @Override
                public boolean onLongClick(View view) {
                    return chooseView(view);
                }
            });
            originalLongClickListeners.put(view,listener);
        }

    }

    /**
     * desc:列表类型view
     * @param view
     */
    private void registerAdapterView(final View view) {
        // Views tagged with markViewKey are left alone, as are views whose listener is already a
        // ViewLongClickListener.
        if(view.getTag(CodelessKeys.markViewKey)!=null){
            return;
        }
        //若该view已配置圈选长按监听，将不进行重配
        final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(view);
        if(listener!=null){
            if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                return;
            }
        }

        // The owning AdapterView is read from the subviewListComponentTypeKey tag. Without it the
        // child cannot be mapped to a position, so it is not hooked.
        final AdapterView adapter = (AdapterView) view.getTag(CodelessKeys.subviewListComponentTypeKey);
        if (adapter == null){
            return;
        }

        if(listViewHelper == null){
            listViewHelper = new ListViewHelper();
        }

        //注册adapter圈选监听
        if(AbsListView.class.isAssignableFrom(adapter.getClass())){
            boolean registerResult = listViewHelper.hasListView((AbsListView) adapter);
            if(!registerResult){
                listViewHelper.registerListView((AbsListView) adapter);
            }
        }

        //view圈选事件
        if(Gallery.class.isAssignableFrom(adapter.getClass())){
            // Remembered so the gesture detector can forward flings to this Gallery.
            this.gallery = (Gallery) adapter;
        }

        //hook adapter view
        view.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
        view.setOnLongClickListener(new ViewLongClickListener(){
            @Override
            public boolean onLongClick(View view) {

                // The position is looked up when the press happens, not when the hook is set, so a
                // recycled row resolves to the item it shows at that moment.
                int position = adapter.getPositionForView(view);
                String viewPath = ViewHelper.getViewPath(view);
                return chooseAdapterItem(position,adapter,view,viewPath);
            }
        });
        // bindAdapterClick then makes a plain click on this child also fire the list's own item
        // listeners.
        originalLongClickListeners.put(view,listener);

        //关联点击事件
        bindAdapterClick(view, adapter);

    }


    /**
     * desc:列表类型view
     * @param view
     */
    private void registerRecyclerView(final View view) {
        if(view.getTag(CodelessKeys.markViewKey)!=null){
            return;
        }
        //若该view已配置圈选长按监听，将不进行重配
        final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(view);
        if(listener!=null){
            if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                return;
            }
        }

        // The owning RecyclerView comes from the subviewListComponentTypeKey tag; a missing tag
        // means the view is not hooked.
        final RecyclerView recycler = (RecyclerView) view.getTag(CodelessKeys.subviewListComponentTypeKey);
        if (recycler == null){
            return;
        }

        // Created lazily. hasRecyclerView keeps each RecyclerView from being registered again on
        // later passes.
        if(recyclerHelper == null){
            recyclerHelper = new RecyclerElementChooser();
        }

        boolean hasRegisterResult = recyclerHelper.hasRecyclerView(recycler);
        if(!hasRegisterResult){
            recyclerHelper.registerRecyclerView(recycler);
        }

        //hook recycler view
        view.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
        view.setOnLongClickListener(new ViewLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                try {
                    // The press may land deep inside an item, so the item root directly under the
                    // RecyclerView is found and its adapter position is used. NO_POSITION, or no
                    // root, returns false and leaves the press unconsumed.
                    View rootBelowRecycler = ViewHelper.getRootBelowRecycler(view);
                    if (rootBelowRecycler != null) {

                        int position = recycler.getChildAdapterPosition(rootBelowRecycler);

                        if (position != RecyclerView.NO_POSITION) {
                            return chooseRecyclerItem(position,recycler,view);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the lookup is only logged, and the press is reported as not
                    // handled instead of crashing the UI thread.
                    e.printStackTrace();
                }
                return false;
            }
        });
        originalLongClickListeners.put(view,listener);
    }


    /**
     * Hooks each Gallery child currently laid out, after the same markViewKey and existing-hook
     * checks as other views.
     */
    private void registerGalleryChildren(final Gallery paramAdapterView) {
        int childCount=paramAdapterView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = paramAdapterView.getChildAt(i);
            if(child.getTag(CodelessKeys.markViewKey)!=null){
                continue;
            }
            //若该view已配置圈选长按监听，将不进行重配
            final View.OnLongClickListener listener = ListenerReflector.ViewLongClickListeners.getOnLongClickListener(child);
            if(listener!=null){
                if(ViewLongClickListener.class.isAssignableFrom(listener.getClass())){
                    continue;
                }
            }

            child.setTag(CodelessKeys.viewOriginalLongListenerKey,listener);
            child.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View view) {
                    //view圈选事件
                    int position = paramAdapterView.getPositionForView(view);
                    String viewPath = ViewHelper.getViewPath(view);
                    return chooseAdapterItem(position,paramAdapterView,view,viewPath);
                }
            });
            originalLongClickListeners.put(child,listener);
        }

    }

    /**
     * Fed every window touch by WindowCallbackWrapper. A fling anywhere is forwarded to the last
     * Gallery seen; with no Gallery, the default listener returns false.
     */
    final GestureDetector gestureDetector = new android.view.GestureDetector(new android.view.GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //horizontal toggle
            if(gallery!=null){
                return gallery.onFling(e1,e2,velocityX,velocityY);
            }else{
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    });

    /**
     * The last Gallery found by registerView or registerAdapterView; a later one replaces it.
     */
    private Gallery gallery;

    /**
     * Wraps the Activity's Window.Callback so key and touch events pass through here first, then
     * go on unchanged to the wrapped callback.
     */
    public class WindowCallbackWrapper extends WindowCallbackBase {

        public WindowCallbackWrapper(Window.Callback wrapped) {
            super(wrapped);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back only sets exitedByBack when the Activity is the root of its task. The event
            // itself is always dispatched normally.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                //点击了手机的返回键
                Activity activity = getActivity();
                if(null!=activity){
                    if(activity.isTaskRoot()){
                        //当前activity是否最底部的页面
                        exitedByBack = true;
                        CommonUtil.commonUtilLog(logTag,"----activity=="+activity.getClass().getSimpleName());
                        CommonUtil.commonUtilLog(logTag,"-----按back键，离开圈选模式-------");
                    }
                }


            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if(gestureDetector!=null){
                // The detector only watches the event; whatever it returns, the event still goes
                // to the wrapped callback.
                gestureDetector.onTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * desc:选取当前activity处理指令的view
     */
    public void hookWindowCallback(Activity activity) {
        // Installed once per window. If the callback is already a WindowCallbackWrapper, a second
        // showOverlay does not nest another one, and a null callback is left untouched.
        Window.Callback callback = activity.getWindow().getCallback();
        if (callback != null) {
            if(!WindowCallbackWrapper.class.isAssignableFrom(callback.getClass())){
                activity.getWindow().setCallback(new WindowCallbackWrapper(callback));
            }

        }
    }

    /**
     * desc:监听输入指令
     * @param webView
     */
    private void hookWebView(final WebView webView){

        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on so that initMagicModel and sendMagicMessage can run and the
        // page can call MagicJsBridge.
        webSettings.setJavaScriptEnabled(true);

        // The bridge carries the WebView id, so selections made in the page are stored per
        // WebView. The scan task gives an id-less WebView one before calling here.
        webView.addJavascriptInterface(new JsBridge(webView.getId()), "MagicJsBridge");

        // This client replaces whatever WebViewClient the app had set: every navigation is loaded
        // in the same WebView and reported as handled.
        webView.setWebViewClient(new WebViewClient() {
            //for android 7.0
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                webView.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                webView.loadUrl(url);
                return true;

            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtil.commonUtilLog(logTag,"-------------onPageFinished----");
                // initMagicModel runs 3000 ms after each page finishes loading. The WebView is
                // registered with the recorder at once, before that script runs.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.commonUtilLog(logTag,"------------开启webview圈选模式----");
                        view.loadUrl("javascript:initMagicModel()");
                    }
                },3000L);
                recorder.registerWebView(view.getId());
                refreshCircleImage();

            }

            //返回数据
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        // Every touch asks the page for its current selection. From KitKat on, evaluateJavascript
        // returns the result of sendMagicMessage; on older versions sendMagicAndroidMessage has no
        // return path, so results can only come back through sendSDKBridge.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:sendMagicMessage()", new ValueCallback(){
                        @Override
                        public void onReceiveValue(Object value) {
                            // The result arrives as JSON text. A null or empty result is ignored,
                            // text that does not parse is only logged, and only an object with a
                            // selectedElements key is saved.
                            String valueResult = (String) value;
                            // 判断有没有返回 js 函数的返回值
                            CommonUtil.commonUtilLog("sendMagicMess", "-11-onReceiver-" + valueResult);
                            if (TextUtils.isEmpty(valueResult)) {
                                return;
                            }
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(valueResult);
                                if(jsonObject.has("selectedElements")){
                                    // Saved under this WebView's id. The circle refresh is posted
                                    // with runOnUiThread so it runs on the UI thread.
                                    recorder.saveWebElements(webView.getId(),valueResult);
                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshCircleImage();
                                            }
                                        });
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    webView.loadUrl("javascript:sendMagicAndroidMessage()");
                }
                // The touch is passed to the WebView's own handling, so the listener consumes it
                // exactly when the WebView does.
                return webView.onTouchEvent(event);
            }
        });

    }

    /**
     * desc:QQX5增强型
     * @param webView
     */
    private void hookTbsWebView(final com.tencent.smtt.sdk.WebView webView){

        // Same hooks as hookWebView, applied to the com.tencent.smtt.sdk WebView with that
        // library's parallel client, callback and settings types.
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new JsBridge(webView.getId()), "MagicJsBridge");

        // Unlike the system WebView path, only the String form of shouldOverrideUrlLoading is
        // overridden; each URL is loaded in place and reported as handled.
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {

                webView.loadUrl(url);
                return true;

            }

            @Override
            public void onPageFinished(final com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtil.commonUtilLog(logTag,"----Tencent--------onPageFinished----");
                // Same 3000 ms delay before initMagicModel; the WebView id is registered with the
                // recorder right away.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.commonUtilLog(logTag,"----Tencent--------开启webview圈选模式----");
                        view.loadUrl("javascript:initMagicModel()");
                    }
                },3000L);
                recorder.registerWebView(view.getId());
                refreshCircleImage();

            }

            //返回数据
            @Override
            public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(
                    com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });

        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue, com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
                    // Reads the selection the same way as the system WebView path, through this
                    // library's ValueCallback, and stores it only when selectedElements is
                    // present.
                    webView.evaluateJavascript("javascript:sendMagicMessage()", new com.tencent.smtt.sdk.ValueCallback(){
                        @Override
                        public void onReceiveValue(Object value) {
                            String valueResult = (String) value;
                            // 判断有没有返回 js 函数的返回值
                            CommonUtil.commonUtilLog("sendMagicMess", "-11-onReceiver-" + valueResult);
                            if (TextUtils.isEmpty(valueResult)) {
                                return;
                            }
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(valueResult);
                                if(jsonObject.has("selectedElements")){
                                    recorder.saveWebElements(webView.getId(),valueResult);
                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshCircleImage();
                                            }
                                        });
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    webView.loadUrl("javascript:sendMagicAndroidMessage()");
                }
                // As in hookWebView, the listener returns whatever the WebView's own touch
                // handling returns.
                return webView.onTouchEvent(event);
            }
        });

    }

    /**
     * 元素提交回调
     */
    public interface ChooseListener{
        /**
         * Called once per successful submit, after the payload was sent and the app intent was
         * started.
         */
        void onElementsSubmitted();
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(ChooseListener listener){
        this.listener = listener;
    }

    /**
     * desc:选择view
     * @param view
     */
    private boolean chooseView(View view){
        CommonUtil.commonUtilLog(logTag,"---chooseView-------");
        final Activity activity = getActivity();
        // A null Activity returns false, so the long press counts as not handled.
        if (activity == null)
            return false;

        // The element key is built from the view path, so each path is one element, and a second
        // long press on a chosen path toggles it off.
        final String pagePath = ViewHelper.getViewPath(view);
        //已选择该元素，进行取反操作
        final String elementKey = ViewHelper.encryptJoined(ChooseConstants.elementKeyPrefix,pagePath);
        ElementBean elementBean = recorder.getElement(elementKey);
        // A non-empty element id means the element is already chosen. A missing entry or an empty
        // id counts as not chosen.
        String subviewElementId = elementBean!=null ? elementBean.getElementId() : "";
        if(!TextUtils.isEmpty(subviewElementId)){
            recorder.removeElement(elementKey);
            //判断view下是否有子view
            final View target = findTargetView(view);
            if(target!=null){
                view=target;
                ViewHelper.unwrapLabel(target);
            }else{
                //还原view原来的背景
                Drawable originalBackgroundDrawable = (Drawable) view.getTag(CodelessKeys.originalBackgroundColorKey);
                ViewHelper.setViewBackground(view, originalBackgroundDrawable);
            }
            removeSelectedView(view);
            refreshCircleImage();

        }else{

            // The dialog's default text is the view text cut to 20 characters before CR and LF are
            // stripped. For example, "ab\ncd" becomes "abcd", so the default can be shorter than
            // 20.
            String viewText = ViewHelper.getViewText(view);
            if(viewText.length() > 20){
                viewText = viewText.substring(0,20);
            }
            viewText = viewText.replaceAll("\\r|\\n","");

            final View target=view;
            //输入名称
            DialogHelper.getInstance().showInputDialog(activity, "元素名称", "请输入名称", viewText, new DialogHelper.InputCallback(){
                @Override
                public void onInput(DialogInterface dialog,Object input){
                    if(TextUtils.isEmpty((String) input)){
                        return;
                    }
                    //判断view下是否有子view
                    View targetView = findTargetView(target);
                    // Type 1 means a label was wrapped around the target found by findTargetView;
                    // type 0 means the pressed view itself was highlighted. restoreViewStates
                    // undoes each type in its matching way.
                    int targetSelectType = 0;
                    if(targetView!=null){
                        targetSelectType = 1;
                        //在targetView上面包装一个标签

                        //展示文本
                        ViewHelper.wrapWithLabel(targetView.getContext(), targetView, (String) input);
                    }else{
                        targetView=target;

                        //保存页面元素原本的颜色背景
                        Drawable originalDrawable = null;
                        // For an ImageView its image drawable is saved, for other views the
                        // background. A transparent ColorDrawable is saved when there is none, so
                        // a later restore never reads an empty tag.
                        if(ImageView.class.isAssignableFrom(target.getClass())){
                            originalDrawable = ((ImageView) target).getDrawable();
                        }else{
                            originalDrawable = target.getBackground();
                        }
                        if(originalDrawable == null){
                            originalDrawable = new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent));
                        }
                        target.setTag(CodelessKeys.originalBackgroundColorKey,originalDrawable);

                        //设置可操作状态
                        ViewHelper.setLabel(targetView,(String) input);

                    }
                    // Tracked in selectedViews so stop can undo the highlight even though the
                    // recorder only holds keys.
                    saveSelectedView(targetView,targetSelectType);

                    //saveView
                    recorder.addElement(elementKey, pagePath,(String) input);
                    refreshCircleImage();
                }

            },null);

        }

        // True marks the long press as handled, both right away for removal and before the name
        // dialog returns.
        return true;

    }

    /**
     * Created lazily in registerView or registerAdapterView. chooseAdapterItem relies on it
     * existing whenever the parent is an AbsListView.
     */
    private ListViewHelper listViewHelper;

    /**
     * desc:针对adapter view处理
     * @param view
     */
    private boolean chooseAdapterItem(final int position, final View paramAdapterView, View view, final String pagePath){
        CommonUtil.commonUtilLog(logTag,"---chooseViewOfAdapterView-------");
        final Activity activity = getActivity();
        if (activity == null)
            return false;

        // Unlike chooseView, the path comes from the caller: the pressed item view for item
        // long-clicks, or the hooked child itself.
        String elementKey= ViewHelper.encryptJoined(ChooseConstants.elementKeyPrefix,pagePath);
        ElementBean elementBean = recorder.getElement(elementKey);
        String subviewElementId = elementBean!=null ? elementBean.getElementId() : "";
        //已选择该元素，进行取反操作
        if(!TextUtils.isEmpty(subviewElementId)){
            //判断view下是否有子view
            final View target = findTargetView(view);
            if(target!=null){
                view=target;
                ViewHelper.unwrapLabel(target);
            }else{
                //还原view原来的背景
                Drawable originalBackgroundDrawable = (Drawable) view.getTag(CodelessKeys.originalBackgroundColorKey);
                ViewHelper.setViewBackground(view, originalBackgroundDrawable);
            }
            // The list mark is removed by view id and position, the same pair used when it was
            // added.
            if(AbsListView.class.isAssignableFrom(paramAdapterView.getClass())){
                listViewHelper.removeElementMark((AbsListView)paramAdapterView,view.getId(),position);
            }
            recorder.removeElement(elementKey);
            refreshCircleImage();

        }else{

            String viewText = ViewHelper.getViewText(view);
            if(viewText.length() > 20){
                viewText = viewText.substring(0,20);
            }
            viewText = viewText.replaceAll("\\r|\\n","");

            final View target=view;
            //输入名称
            DialogHelper.getInstance().showInputDialog(activity, "元素名称", "请输入名称", viewText, new DialogHelper.InputCallback(){
                @Override
                public void onInput(DialogInterface dialog,Object input){
                    // Selections here are tracked through listViewHelper and the recorder, not
                    // through selectedViews.
                    View targetView;
                    int targetSelectType;
                    if(TextUtils.isEmpty((String) input)){
                        return;
                    }

                    //获取子元素
                    targetView = findTargetView(target);
                    //判断view下是否有subview
                    if(targetView!=null){
                        targetSelectType = 1;
                        //保存及设置可操作状态
                        ViewHelper.wrapWithLabel(targetView.getContext(), targetView, (String) input);
                    }else{
                        targetSelectType = 0;
                        targetView = target;

                        //保存页面元素原本的颜色背景
                        Drawable originalDrawable = null;
                        if(ImageView.class.isAssignableFrom(target.getClass())){
                            originalDrawable = ((ImageView) target).getDrawable();
                        }else{
                            originalDrawable = target.getBackground();
                        }
                        if(originalDrawable == null){
                            originalDrawable = new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent));
                        }
                        target.setTag(CodelessKeys.originalBackgroundColorKey,originalDrawable);

                        //设置可操作状态
                        ViewHelper.setLabel(targetView,(String) input);
                    }
                    // A view with no id (-1, View.NO_ID) takes its list position as id. For
                    // example, the item at position 3 gets id 3, so the mark can be found again by
                    // id and position.
                    if(targetView.getId()==-1){
                        targetView.setId(position);
                    }

                    // A Gallery is an AdapterView but not an AbsListView, so its chosen items are
                    // recorded only in the recorder.
                    if(AbsListView.class.isAssignableFrom(paramAdapterView.getClass())){
                        listViewHelper.addElementMark((AbsListView)paramAdapterView,position,(String) input,targetView.getId(),targetSelectType, (Drawable) target.getTag(CodelessKeys.originalBackgroundColorKey));
                    }

                    recorder.addElement(elementKey, pagePath,(String) input);
                    refreshCircleImage();

                }

            },null);

        }

        return true;

    }

    /**
     * Created lazily in registerRecyclerView, which is the only path that leads to
     * chooseRecyclerItem.
     */
    private RecyclerElementChooser recyclerHelper;

    /**
     * desc:针对recycler view处理
     * @param view
     */
    private boolean chooseRecyclerItem(final int position, final RecyclerView paramAdapterView, View view){
        CommonUtil.commonUtilLog(logTag,"---chooseViewOfRecyclerView-------");

        final Activity activity = getActivity();
        if (activity == null)
            return false;

        // The path comes from the pressed view, while the position was taken from the item root
        // directly under the RecyclerView.
        String pagePath = ViewHelper.getViewPath(view);
        String elementKey= ViewHelper.encryptJoined(ChooseConstants.elementKeyPrefix,pagePath);
        ElementBean elementBean = recorder.getElement(elementKey);
        String subviewElementId = elementBean!=null ? elementBean.getElementId() : "";
        //已选择该元素，进行取反操作
        if(!TextUtils.isEmpty(subviewElementId)){
            //判断view下是否有子view
            final View target = findTargetView(view);
            if(target!=null){
                view=target;
                ViewHelper.unwrapLabel(target);
            }else{
                //还原view原来的背景
                Drawable originalBackgroundDrawable = (Drawable) view.getTag(CodelessKeys.originalBackgroundColorKey);
                ViewHelper.setViewBackground(view, originalBackgroundDrawable);
            }
            // The mark is removed by the same id and position pair used in addElementMark below.
            recyclerHelper.removeElementMark(paramAdapterView,view.getId(),position);
            recorder.removeElement(elementKey);
            refreshCircleImage();

        }else{

            String viewText = ViewHelper.getViewText(view);
            if(viewText.length() > 20){
                viewText = viewText.substring(0,20);
            }
            viewText = viewText.replaceAll("\\r|\\n","");

            final View target=view;
            //输入名称
            DialogHelper.getInstance().showInputDialog(activity, "元素名称", "请输入名称", viewText, new DialogHelper.InputCallback(){
                @Override
                public void onInput(DialogInterface dialog,Object input){
                    View targetView;
                    int targetSelectType;
                    if(TextUtils.isEmpty((String) input)){
                        return;
                    }

                    //获取子元素
                    targetView = findTargetView(target);
                    //判断view下是否有subview
                    if(targetView!=null){
                        targetSelectType = 1;
                        //保存及设置可操作状态
                        ViewHelper.wrapWithLabel(targetView.getContext(), targetView, (String) input);
                    }else{
                        targetSelectType = 0;
                        targetView = target;

                        //保存页面元素原本的颜色背景
                        Drawable originalDrawable = null;
                        if(ImageView.class.isAssignableFrom(target.getClass())){
                            originalDrawable = ((ImageView) target).getDrawable();
                        }else{
                            originalDrawable = target.getBackground();
                        }
                        if(originalDrawable == null){
                            originalDrawable = new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent));
                        }
                        target.setTag(CodelessKeys.originalBackgroundColorKey,originalDrawable);

                        //设置可操作状态
                        ViewHelper.setLabel(targetView,(String) input);
                    }
                    // As with lists, an id-less view takes its adapter position as id; for
                    // example, position 5 becomes id 5.
                    if(targetView.getId()==-1){
                        targetView.setId(position);
                    }

                    // The drawable is read from targetView's tag. In the highlighted case
                    // targetView is target, so this is the drawable just saved above.
                    recyclerHelper.addElementMark(paramAdapterView,position,(String) input,targetView.getId(),targetSelectType,(Drawable) targetView.getTag(CodelessKeys.originalBackgroundColorKey));

                    recorder.addElement(elementKey, pagePath,(String) input);
                    refreshCircleImage();

                }

            },null);

        }

        return true;

    }


    /**
     * The default title comes from ChooseConstants.defaultPageTitle. An empty name only shows a
     * toast, and nothing is submitted.
     */
    private void promptPageName(final Activity activity){

        //输入名称
        DialogHelper.getInstance().showInputDialog(activity, "页面名称", "请输入名称", StringUtils.getString(ChooseConstants.defaultPageTitle),new DialogHelper.InputCallback(){
            @Override
            public void onInput(DialogInterface dialog,final Object sequence){
                if (TextUtils.isEmpty((String) sequence)){
                    ToastUtil.toast(activity,"请输入页面名称");
                }else{
                    // submitPage runs 200 ms later on the main handler, after the dialog callback
                    // has returned.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitPage(activity,(String) sequence);
                        }
                    },200L);
                }
            }
        },null);
    }

    //提交圈选元素
    private void submitPage(final Activity activity, String pageTile) {
        // The selection is checked again here, even though the circle listener also checks it
        // before opening the dialog.
        if(!recorder.hasSelectedElements()){
            ToastUtil.toast(activity,"请选择埋点元素");
            return;
        }
        // With no bridge nothing is sent, no toast is shown and the listener is not called.
        MagicTreeInterface bridge = getBridge();
        if (bridge != null) {
            JSONObject object = new JSONObject();
            try {

                CommonUtil.commonUtilLog(logTag,"----pageId=="+ViewHelper.encryptString(activity.getClass().getName()));
                object.put("title", pageTile);
                // pageId is derived from the Activity's fully qualified class name through
                // ViewHelper.encryptString.
                object.put("pageId",ViewHelper.encryptString(activity.getClass().getName()));

                // The payload has the form {"title":…, "pageId":…, "elements":…}. If building it
                // throws, the error is logged and the partly filled object is still sent.
                object.put("elements", recorder.getElements());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtil.commonUtilLog(logTag,"---埋点申请sdk发送的数据:"+object.toString());
            try {
                // setOption receives bizId, the app identifier and the JSON text. getStatus then
                // supplies the scheme for openApp, and the listener is told only if all of these
                // succeed.
                bridge.setOption(bizId,ActivityUtil.getAppIdentifier(activity),object.toString());

                //重新打开apk
                String data = bridge.getStatus();
                openApp(activity,data);

                //通知提交完成
                if(listener!=null){
                    listener.onElementsSubmitted();
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void openApp(Activity activity,String keyString){
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(keyString+"://"));
        activity.startActivity(intent);
    }

    /**
     * 结束圈选模式
     */
    public void stop(){

        // Order matters below: highlights are undone from selectedViews before the map is cleared,
        // and listeners are restored from their maps before those maps are cleared.
        DialogHelper.getInstance().dismiss();

        //停止扫描
        if(scanTask!=null){
            // stop clears running and removes pending posts, so a pass already in progress ends at
            // its next running check and does not reschedule.
            scanTask.stop();
            scanTask=null;
        }

        if(recorder!=null){
            recorder.clear();
        }

        if(listViewHelper!=null){
            listViewHelper.clear();
        }

        if(recyclerHelper!=null){
            recyclerHelper.clearAll();
        }

        restoreViewStates();
        selectedViews.clear();

        restoreLongClickListeners();
        originalLongClickListeners.clear();
        originalItemLongClickListeners.clear();

        // Removes the circle from the window only while it is still attached.
        if(ViewCompat.isAttachedToWindow(redCircleView)){
            windowManager.removeView(redCircleView);
        }
    }

    /**
     * 重置所有view的状态
     */
    private void restoreViewStates(){
        CommonUtil.commonUtilLog(logTag,"-------恢复视图中的状态-------");
        for(Map.Entry<View,Integer> entry:selectedViews.entrySet()){
            // Weak keys can drop views at any time, so a null key is skipped.
            if(entry.getKey()==null){
                continue;
            }
            CommonUtil.commonUtilLog(logTag,"-----resetAllViewsState---view="+entry.getKey().getClass().getSimpleName());
            // Value 1 means a label was wrapped and is removed; 0 means the view's saved drawable
            // is set back as its background.
            if(entry.getValue()==1){
                ViewHelper.unwrapLabel(entry.getKey());
            }else{

                //还原view原来的背景
                Drawable originalBackgroundDrawable = (Drawable) entry.getKey().getTag(CodelessKeys.originalBackgroundColorKey);
                ViewHelper.setViewBackground(entry.getKey(), originalBackgroundDrawable);
            }
        }
    }

    /**
     * 恢复view原来的长按事件
     */
    private void restoreLongClickListeners(){
        for(Map.Entry<View, View.OnLongClickListener> entry:originalLongClickListeners.entrySet()){
            // Each hooked view gets back its saved listener. A null listener clears the hook,
            // leaving no long-click listener.
            if(entry.getKey()!=null){
                entry.getKey().setOnLongClickListener(entry.getValue());
            }
        }
        for(Map.Entry<View, AdapterView.OnItemLongClickListener> entry:originalItemLongClickListeners.entrySet()){
            // Item long-click listeners are restored on each AdapterView in the same way, null
            // included.
            if(entry.getKey()!=null){
                ((AdapterView) entry.getKey()).setOnItemLongClickListener(entry.getValue());
            }
        }

    }

    /**
     * 保存已设置的view
     *
     * @param view
     */
    private void saveSelectedView(View view,int viewType) {
        CommonUtil.commonUtilLog(logTag,"-----saveSelectedView---view="+view.getClass().getSimpleName()+",viewType="+viewType);
        // Removing first means a view chosen again simply takes the new type.
        if(selectedViews.containsKey(view)){
            selectedViews.remove(view);
        }
        selectedViews.put(view,viewType);
    }


    private void removeSelectedView(View view) {
        CommonUtil.commonUtilLog(logTag,"-----removeSelectedView---view="+view.getClass().getSimpleName());
        // An empty map returns early; removing a view that is not present changes nothing anyway.
        if(selectedViews.isEmpty()){
            return;
        }
        selectedViews.remove(view);
    }


    private Activity getActivity() {
        // Null when attach was never called or the Activity has been collected.
        return activityRef == null || activityRef.get() == null ? null : activityRef.get();
    }

    private MagicTreeInterface getBridge() {
        return magicBridge;
    }

    private void refreshCircleImage(){

        // Needs both recorder and redCircleView, so it only works after showOverlay has passed its
        // window branch.
        int imageRes = recorder.hasSelectedElements() ?
                R.drawable.jdmasdk_green_check_circle : R.drawable.jdmasdk_gray_check_circle;

        redCircleView.setImage(imageRes);
    }

    /**
     * 在view的OnClick事件中触发Viewgroup的点击事件
     *
     * @param view - 被hook的view
     * @param adapterView - view所在的列表
     */
    private void bindAdapterClick(View view, final AdapterView adapterView) {

        // Only views with an AdapterView ancestor, as ListenerReflector reports, have their click
        // rewired.
        if (!ListenerReflector.hasAdapterViewParent(view)) {
            return;
        }
        // The original click listener is captured once, here. The new listener runs it first, then
        // fires the list's item-click and item-selected listeners with the view's position and id
        // 0, and for an ExpandableListView also calls performItemClick.
        final View.OnClickListener originalClickListener = ListenerReflector.ViewClickListeners.getOnClickListener(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != originalClickListener) {
                    originalClickListener.onClick(v);  // 保证原有Listener能被执行
                }

                AdapterView.OnItemClickListener onItemClickListener = adapterView.getOnItemClickListener();
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterView, v, adapterView.getPositionForView(v), 0);
                }

                AdapterView.OnItemSelectedListener  onItemSelectedListener = adapterView.getOnItemSelectedListener();
                if(onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(adapterView, v, adapterView.getPositionForView(v), 0);
                }

                if(ExpandableListView.class.isAssignableFrom(adapterView.getClass())){
                    if(ExpandableListAdapter.class.isAssignableFrom(((ExpandableListView)adapterView).getExpandableListAdapter().getClass())){
                        ((ExpandableListView)adapterView).performItemClick(v, adapterView.getPositionForView(v), 0);
                    }
                }
            }
        });

    }

    /**
     * Scratch result for findLargestLeaf. Because it is a shared field, findTargetView resets it
     * before every search.
     */
    private View largestView;

    /**
     * desc:尝试获取element的父容器子视图
     * @param viewGroup
     */
    public void findLargestLeaf(ViewGroup viewGroup){
        // Depth-first over all descendants; only leaves that are not ViewGroups compete. Area is
        // width times height in pixels: 100x40 = 4000 beats 50x60 = 3000, and a tie keeps the leaf
        // found first.
        int childCount = viewGroup.getChildCount();
        for(int i=0;i<childCount;i++){
            View child = viewGroup.getChildAt(i);
            if(child instanceof ViewGroup){
                findLargestLeaf((ViewGroup) child);
            }else{
                if(largestView==null){
                    largestView=child;
                }else{
                    //目前只查找最大的元素
                    if((largestView.getWidth()*largestView.getHeight())< (child.getWidth()*child.getHeight())){
                        largestView=child;
                    }
                }
            }
        }
    }

    /**
     * desc: 判读是否符合选中view的配置
     * @param view 被点击选中view
     * @return 符合时返回view本身，否则返回其中面积最大的子view
     */
    public View findTargetView(View view) {

        // A non-null result makes callers wrap a label on it, while null makes them highlight the
        // pressed view itself. A standalone view is returned as is.
        if(ViewHelper.isStandalone(view)){
            return view;
        }

        if(view instanceof ViewGroup){

            //尝试获取element的父容器子视图
            largestView = null;
            // largestView was cleared just before, so it comes back null when the group has no
            // leaf descendants.
            findLargestLeaf((ViewGroup)view);
            return largestView;

        }else{
            // A single view that is not standalone returns null, which the callers treat as
            // "highlight this view".
            return null;
        }
    }

    /**
     * Lets the owner clear or set the Back flag; nothing in this class resets it.
     */
    public void setExitedByBack(boolean exitedByBack){
        this.exitedByBack = exitedByBack;
    }

    public boolean getExitedByBack(){
        return exitedByBack;
    }

    /**
     * Object exposed to pages as MagicJsBridge. There is one per hooked WebView, and it remembers
     * that WebView's id.
     */
    public class JsBridge {
        private int viewId;
        public JsBridge(int viewId) {
            this.viewId = viewId;
        }

        /**
         * 作为JS的接口调用
         * @throws JSONException
         */
        @JavascriptInterface
        public void sendSDKBridge(String sendMagicMess) throws JSONException {
            // Called by page script on a WebView background thread, so the circle refresh is
            // posted with runOnUiThread. Text that is not valid JSON throws JSONException back to
            // the caller.
            CommonUtil.commonUtilLog("sendMagicMessage", "--onReceiver-" + sendMagicMess);
            if (TextUtils.isEmpty(sendMagicMess)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(sendMagicMess);
            if(jsonObject.has("selectedElements")){
                recorder.saveWebElements(viewId,sendMagicMess);
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCircleImage();
                        }
                    });
                }
            }

        }
    }

    /**
     * 扫描并注册view
     */
    private class ViewScanTask implements Runnable {

        /**
         * Cleared by stop. It is checked between views in a pass and before the next pass is
         * scheduled.
         */
        private boolean running = true;

        @Override
        public void run() {

            // Views come from EventHook's tracked list; entries whose view has been collected are
            // skipped.
            ArrayList<WeakReference<View>> trackedViews = EventHook.getInstance().getTrackedViews();
            if(trackedViews!=null&&!trackedViews.isEmpty()){
                // The list is walked from the end, so the most recently tracked views are handled
                // first.
                int size = trackedViews.size();
                //逆序遍历
                for(int i=size-1;i>=0;i--){
                    if (!running)
                        break;
                    WeakReference<View> reference = trackedViews.get(i);
                    if(reference==null || reference.get() == null){
                        continue;
                    }
                    // Each WebView is hooked only once, marked with longClickKey. An id-less one
                    // gets its list index as id; for example, index 3 gets id 3, giving the bridge
                    // and recorder a key per WebView.
                    if(WebView.class.isAssignableFrom(reference.get().getClass())){
                        if(reference.get().getTag(CodelessKeys.longClickKey)==null){
                            reference.get().setId(-1==reference.get().getId()?i:reference.get().getId());
                            hookWebView((WebView) reference.get());
                            reference.get().setTag(CodelessKeys.longClickKey,"true");
                        }
                    }else if(com.tencent.smtt.sdk.WebView.class.isAssignableFrom(reference.get().getClass())){
                        if(reference.get().getTag(CodelessKeys.longClickKey)==null){
                            // The same one-time id assignment and hooking is done for the
                            // com.tencent.smtt.sdk WebView.
                            reference.get().setId(-1==reference.get().getId()?i:reference.get().getId());
                            hookTbsWebView((com.tencent.smtt.sdk.WebView) reference.get());
                            reference.get().setTag(CodelessKeys.longClickKey,"true");
                        }
                    }else{
                        // Every other view goes to registerView on every pass, and the checks
                        // there keep views that are already hooked from being wrapped again.
                        registerView(reference.get());
                    }
                }
            }

            if (running) {
                // Removing callbacks first leaves a single pending pass even if start also posted
                // one, so the scan repeats every 1000 ms.
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 1000);
            }
        }

        public void start(){
            running = true;
            // Posted rather than run directly, so the first pass runs on the main thread.
            mainHandler.post(this);
        }

        public void stop(){
            running = false;
            // Pending passes are dropped; a pass already running stops at its next running check.
            mainHandler.removeCallbacks(this);
        }

    }

}
