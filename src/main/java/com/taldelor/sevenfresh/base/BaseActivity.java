/*
 * Base class for the app's activities: each instance is added to ActivityStack on create and
 * removed on destroy, and shared behavior is wired around the lifecycle. onCreate stamps a start
 * time and registers a login-success receiver with a clock-derived priority. onResume either
 * requests missing permissions or, when all are held, syncs a floating shopping-cart overlay on
 * the decor view, reports the page and keeps the launch intent so onWindowFocusChanged can show
 * its coupon popup once. Network calls go through request or requestWithPtKey, which attach the
 * login token as a shared common parameter, and Cancelables given to addDestroyCallback are
 * cancelled in onDestroy.
 */
package com.taldelor.sevenfresh.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.jd.http.group.Cancelable;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.CachePolicy;
import com.jd.http.group.RequestConfig;
import com.weltetia.jdpush_new.JDPushManager;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.ShoppingCartActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.fragment.HomeFragment;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.popup.CouponPopup;
import com.taldelor.sevenfresh.util.ActivityStack;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.talmetec.tracking.AnalyticsTracker;

/**
 * @function activity的基flei
 */
public class BaseActivity extends com.obsarix.bdcodehelper.activity.BaseActivity implements android.view.View.OnClickListener, CachePolicy {

    /**
     * Read only by onLoginRequired, where true finishes this activity right after LoginActivity is
     * launched, not when a login later succeeds.
     */
    private boolean finishOnLoginSuccess = false;

    /**
     * Badge view inside the floating cart overlay; null until getShopCartButton first inflates the
     * overlay, and updateCartCount does nothing while it is null.
     */
    public TextView goodsNumView;

    /**
     * Function:activity集合栈
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * Function:当前运行环境的上下文
     */
    public static Context appContext;
    /**
     * Function:是否需要双击退出
     */
    public boolean doubleBackExitEnabled;
    /**
     * Function:是否处于退出等待中
     */
    private boolean exitPending;

    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    private Dialog loadingDialog;

    /**
     * Function:当前界面id
     */
    public String pageId = "";
    /**
     * Sent with pageId and pageExtra to AnalyticsTracker.trackPage on each resume that passes the
     * permission check.
     */
    public String pageReferrer = "";
    public String pageExtra = "";

    protected boolean hasBottomBar = false; // 是否存在底部导航栏
    protected boolean inLoginFlow = false;

    /**
     * Bound to the looper of the thread that constructs the activity, which for activities is the
     * main thread; postTask, postDelayedTask and the back-press reset all run through it.
     */
    Handler handler = new Handler();

    private LoginSuccessReceiver loginReceiver;

    /**
     * Holds the login pin captured at the start of onLogout, for use in its success callback.
     */
    private String pin;

    private List<String> permissions = new ArrayList<String>();

    /**
     * Set to null in onDestroy after its entries are cancelled, which turns later
     * addDestroyCallback calls into no-ops.
     */
    private ArrayList<Cancelable> destroyCallbacks = new ArrayList<>();
    /**
     * Desired state of the floating cart overlay; onResume adds or removes the overlay to match,
     * and getShopCartButton fetches the cart count only while it is true.
     */
    private boolean shopCartShown = false;

    public static void setAppState(int type) {
        ActivityStack.getInstance().finishAllExceptMain(type);
    }

    public boolean isShopCartShown() {
        return shopCartShown;
    }

    public void setShopCartShown(boolean shopCartShown) {
        this.shopCartShown = shopCartShown;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Reapplied here because the title view only exists once a layout is set, so a visibility
        // chosen earlier takes effect now.
        applyTitleBarVisibility();
    }

    private boolean titleBarVisible = true;

    /** Shows or hides the layout's navigation bar; may be called before setContentView. */
    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        applyTitleBarVisibility();
    }

    private void applyTitleBarVisibility() {
        View title = findViewById(R.id.navigation_title_tv);
        // Toggles the title's parent, that is the whole navigation bar; layouts without
        // navigation_title_tv are left untouched.
        if (title != null && title.getParent() instanceof View) {
            ((View) title.getParent()).setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True between onStart and onStop.
     */
    protected boolean started;
    private boolean unusedFlag = false;

    /**
     * Stamped in onCreate; onWindowFocusChanged reports the time elapsed since it as the page
     * render time.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent carrying exit=true closes the activity at once, before it joins ActivityStack
        // or registers a receiver, so onDestroy then finds no receiver to unregister.
        boolean exit = getIntent().getBooleanExtra("exit", false);
        if (exit) {
            finish();
        } else {
            ActivityStack.getInstance().addActivity(this);

            Logger.d("BaseActivity", "onCreate..." + this);
            Logger.d("BaseActivity", "inloginActivity..." + inLoginFlow);

            startTime = System.currentTimeMillis();

            // Every activity except those whose toString contains LoginActivity listens for the
            // login-success broadcast.
            if (!TextUtils.isEmpty(this.toString()) && !this.toString().contains("LoginActivity")) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("jd.sevenfresh.login.success");

                // Derives a receiver priority from the clock: the six digits at positions 4 to 9
                // of the millisecond time, giving 0 to 999999. For 1234567890123 ms the substring
                // is 567890, so the priority is 567890. A time of fewer than 11 digits gets two
                // leading zeros before the cut.
                String s = String.valueOf(System.currentTimeMillis());
                if (s.length() < 11) {
                    s = "00" + s;
                }

                s = s.substring(4, 10);
                int priority = Integer.parseInt(s);
                filter.setPriority(priority);

                loginReceiver = new LoginSuccessReceiver();
                // Not exported: only the app's own broadcasts reach it.
                HomeFragment.registerAppReceiver(this, loginReceiver, filter);
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, not only the first, so each return to focus logs the time
            // since onCreate again.
            long div = System.currentTimeMillis() - startTime;
            HashMap<String, String> params = new HashMap<>();
            params.put("pageRenderTime", String.valueOf(div));
            params.put("pageName", getLocalClassName());
            params.put("pageId", pageId);
            AnalyticsTracker.trackEvent("201708241|38", "", "", params);
        }

        // Shows the coupon popup for the intent kept by onResume at most once per instance;
        // pendingIntent is only set after onResume has passed the permission check.
        if (!intentHandled && pendingIntent != null && !TextUtils.isEmpty(pendingIntent.getStringExtra("icon"))) {
            showIconPopup(pendingIntent);
            intentHandled = true;
        }
    }

    /**
     * Only read when the cart overlay is first inflated, where it lifts the button by a further
     * 52dp, so it must be set before the first onResume to have an effect.
     */
    public void setHasBottomBar(boolean hasBottomBar) {
        this.hasBottomBar = hasBottomBar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        Logger.d("BaseActivity", "onStart..." + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("BaseActivity", "onStop..." + this);
        started = false;
    }

    public void setDoubleBackExitEnabled(boolean doubleBackExitEnabled) {
        this.doubleBackExitEnabled = doubleBackExitEnabled;
    }

    @Override
    public void onBackPressed() {
        if (!doubleBackExitEnabled) {
            super.onBackPressed();
        } else {
            // A second press within 2000 ms of the first exits the app; otherwise the press arms
            // exitPending, shows a hint and schedules resetExitPending to disarm it.
            if (exitPending) {
                exitApp();
            } else {
                exitPending = true;
                HudToast.showToast("再按一次返回键关闭程序");
                handler.postDelayed(resetExitPending, 2000);
            }
        }
    }

    protected void exitApp() {
        // Finishes every tracked activity and then ends the process, so code after these calls
        // does not run.
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void postTask(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayedTask(Runnable runnable, long time) {
        handler.postDelayed(runnable, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each pending Cancelable registered through addDestroyCallback, then drops the
        // list so none can be added later.
        if (destroyCallbacks != null) {
            for (Cancelable cancelable : destroyCallbacks) {
                cancelable.cancel();
            }
        }
        Logger.d("BaseActivity", "onDestroy..." + this);
        destroyCallbacks = null;

        // The receiver is only set when onCreate registered it, so activities that exited early,
        // or the login screen, skip unregistering.
        ActivityStack.getInstance().removeActivity(this);
        if (loginReceiver != null)
            unregisterReceiver(loginReceiver);
    }

    @Override
    public void addDestroyCallback(Cancelable cancelable) {
        // Null Cancelables, and any added after onDestroy, are ignored.
        if (destroyCallbacks != null && cancelable != null)
            destroyCallbacks.add(cancelable);
    }

    private Runnable resetExitPending = new Runnable() {

        public void run() {
            exitPending = false;
        }
    };

    @Override
    public HttpGroup request(RequestConfig config) {
        // Overwrites the caller's timeout and cache policy; this activity, as a CachePolicy,
        // becomes the policy.
        config.setTimeout(1000);
        config.setCachePolicy(this);
        HashMap<String, String> athenaParam = new HashMap<String, String>();
        // The A2 token is sent as wsKey through RequestConfig.setCommonParams, a static call, so
        // it applies beyond this one config; the log shows it only as *** or empty.
        String wskey = LoginHelper.getHelper().getA2();

        Logger.d("HttpGroup", "wskey: " + (TextUtils.isEmpty(wskey) ? "empty" : "***"));
        athenaParam.put("wsKey", wskey);
        RequestConfig.setCommonParams(athenaParam);

        return new HttpGroup(config);
    }

    public HttpGroup requestWithPtKey(RequestConfig config) {
        // Same steps as request, but with timeout 500 and the A2 token put under the key pt_key.
        config.setTimeout(500);
        config.setCachePolicy(this);
        HashMap<String, String> athenaParam = new HashMap<String, String>();
        String ptKey = LoginHelper.getHelper().getA2();

        Logger.d("HttpGroup", "pt_key: " + (TextUtils.isEmpty(ptKey) ? "empty" : "***"));
        athenaParam.put("pt_key", ptKey);
        RequestConfig.setCommonParams(athenaParam);

        return new HttpGroup(config);
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public void onLoginRequired() {
        LoginActivity.start(this);
        if (finishOnLoginSuccess && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onLogout() {
        // The pin is read before exitLogin runs, so the success callback unbinds push for the
        // account that was logged in.
        pin = LoginHelper.getHelper().getPin();
        LoginHelper.getHelper().exitLogin(new OnCommonCallback() {

            @Override
            public void onSuccess() {

                // Only on success are the push client id unbound for that pin, MainActivity's
                // settings refreshed and this screen closed; failure and error leave the activity
                // as it is.
                JDPushManager.unBindClientId(BaseActivity.this, 0, pin,
                        null);
                MainActivity.refreshSettings();

                finish();
            }

            @Override
            public void onFail(FailResult arg0) {
            }

            @Override
            public void onError(String arg0) {
            }

        });
    }

    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.navigation_title_tv);
        if (tv != null) {
            // A blank title clears the text instead of keeping the previous one.
            if (StringUtils.isNotBlank(title)) {
                tv.setText(title);
            } else {
                tv.setText("");
            }
        }
    }

    public void setTitleColor(int color, boolean isBold) {
        TextView tv = (TextView) findViewById(R.id.navigation_title_tv);
        if (tv != null) {
            tv.setTextColor(color);
            // Bold is only ever added; passing false leaves an earlier bold typeface in place.
            if (isBold) tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setTitleRes(int res) {
        setTitle(getResources().getString(res));
    }

    public void showLeftButton() {
        TextView leftBtn = (TextView) findViewById(R.id.navigation_left_btn);
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    public void setRightButton(int visibility, int resId, String title) {
        Button rightBtn = (Button) findViewById(R.id.navigation_right_btn);
        if (rightBtn != null) {
            // GONE is mapped to INVISIBLE, so the button keeps its space in the bar.
            if (visibility == View.GONE
                    || visibility == View.INVISIBLE) {
                rightBtn.setVisibility(View.INVISIBLE);
            } else {
                rightBtn.setVisibility(View.VISIBLE);
                // Clicks go to this activity's onClick, which has no case for the right button;
                // subclasses override onClick to act on it.
                rightBtn.setOnClickListener(this);
                // A background is set only for a positive resource id and text only for a
                // non-empty title; otherwise the earlier values remain.
                if (resId > 0) {
                    rightBtn.setBackgroundResource(resId);
                }
                if (!TextUtils.isEmpty(title)) rightBtn.setText(title);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Hides the soft keyboard before any click is handled, so navigating away does not leave
        // it open.
        if (DeviceUtils.isKeyboardActive(this) && this.getCurrentFocus() != null) {
            DeviceUtils.hideKeyboard(this, this.getCurrentFocus());
        }
        switch (arg0.getId()) {
            case R.id.navigation_left_btn:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 返回前一页面
     */
    public void goBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a required permission is missing, resume only requests it and skips the cart sync,
        // page tracking and pendingIntent capture; these run on a later resume once all
        // permissions are granted.
        if (needsPermissionCheck() && !PermissionUtils.hasAllPermissions(this, getRequiredPermissions())) {
            PermissionUtils.checkPermissions(this, getRequiredPermissions());
        } else {
            // Adds or removes the overlay to match shopCartShown; both paths inflate it on first
            // use.
            if (isShopCartShown()) {
                showShopCart();
            } else {
                hideShopCart();
            }
            Logger.i("BaseActivity", "onResume..." + "pageId" + "..." + pageId);
            AnalyticsTracker.trackPage(this, pageId, "", pageReferrer, pageExtra);

            // Kept for onWindowFocusChanged, which shows its coupon popup once.
            pendingIntent = getIntent();
        }
    }

    protected boolean needsPermissionCheck() {
        // Subclasses return false to skip the permission gate in onResume.
        return true;
    }

    public String[] getRequiredPermissions() {
        if (permissions == null) {
            permissions = new ArrayList<>();
        }

        // Appends READ_PHONE_STATE to the current list, set by setPermissions or created empty,
        // then returns the list as an array.
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        return permissions.toArray(new String[permissions.size()]);
    }

    protected void setPermissions(List<String> permissions) {
        // The given list is used directly, so later READ_PHONE_STATE additions land in the
        // caller's list; a null list is replaced by a new empty one on the next
        // getRequiredPermissions call.
        this.permissions = permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are checked; a denied one is passed back to
        // PermissionUtils.checkPermission.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            String permission = permissions[0];
            Logger.i("PermissionUtils", "requestCode" + requestCode + "  permissions:" + permissions[0] + "  grantResults:" + grantResults[0]);
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.checkPermission(this, permission);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("BaseActivity", "onPause..." + this);
    }

    public void hideShopCart() {
        // getShopCartButton inflates the overlay on its first call; the view is removed only if it
        // is currently a child of the decor.
        ViewGroup decor = getDecorViewGroup();
        int index = decor.indexOfChild(getShopCartButton());
        if (index != -1) {
            decor.removeView(getShopCartButton());
            decor.invalidate();
        }
    }

    private void showShopCart() {
        ViewGroup decor = getDecorViewGroup();
        int index = decor.indexOfChild(getShopCartButton());
        // Added only when absent, so repeated resumes never stack a second overlay.
        if (index == -1) {
            decor.addView(getShopCartButton());
            decor.invalidate();
        }
    }

    private ViewGroup decorView;

    private ViewGroup getDecorViewGroup() {
        // Cached after the first lookup. If the window has no decor view yet, the thread sleeps 50
        // ms and the method calls itself again, repeating until one exists; on the main thread the
        // UI is blocked meanwhile.
        if (decorView != null) {
            return decorView;
        }
        decorView = (ViewGroup) getWindow().peekDecorView();
        if (decorView == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // ignore
            }
            decorView = getDecorViewGroup();
        }
        return decorView;
    }

    public View getShopCartLayout() {
        // Requires the overlay to have been inflated by getShopCartButton first; before that
        // shopCartLayout is null.
        return shopCartLayout.findViewById(R.id.layout_shoppingcart);
    }

    private AbsoluteLayout shopCartLayout;

    @SuppressLint("ClickableViewAccessibility")
    private View getShopCartButton() {
        // Inflated once per activity; later calls reuse the same layout and only repeat the count
        // request below.
        if (shopCartLayout == null) {
            shopCartLayout = (AbsoluteLayout) getLayoutInflater().inflate(
                    R.layout.shopcart_button_layout, null);
            RelativeLayout btn = (RelativeLayout) shopCartLayout.findViewById(R.id.layout_shoppingcart);
            goodsNumView = (TextView) shopCartLayout
                    .findViewById(R.id.tv_goods_nums);

            // Places the 40x60dp button 15dp from the right of XstoreApp's screen width, with its
            // bottom 56dp above the screen height, or 108dp above when hasBottomBar is set; e.g.
            // without a bottom bar its top sits 116dp above the bottom, and 168dp with one.
            int shoppingCartLayoutWidth= DeviceUtils.dpToPx(getApplicationContext(),40);
            int shoppingCartLayoutHeight= DeviceUtils.dpToPx(getApplicationContext(),60);
            int shoppingCartLayoutX= XstoreApp.screenWidth-shoppingCartLayoutWidth-DeviceUtils.dpToPx(getApplicationContext(),15);//设置初始位置是右下角
            int shoppingCartLayoutY= XstoreApp.screenHeight-DeviceUtils.dpToPx(getApplicationContext(),56)-shoppingCartLayoutHeight;
            if (hasBottomBar)
                shoppingCartLayoutY -= DeviceUtils.dpToPx(getApplicationContext(),52);
            btn.setX(shoppingCartLayoutX);
            btn.setY(shoppingCartLayoutY);

            btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ShoppingCartActivity.start(BaseActivity.this);
                    // The click opens the cart and logs a class-specific event only for these
                    // three class names; other activities log nothing.
                    String className = BaseActivity.this.getClass().getSimpleName();
                    if ("HotSalesActivity".equals(className)) {
                        AnalyticsTracker.trackEvent("201708241|91", "", "", null);
                    } else if ("NewGoodsActivity".equals(className)) {
                        AnalyticsTracker.trackEvent("201708241|95", "", "", null);
                    } else if ("MenulistActivity".equals(className)) {
                        AnalyticsTracker.trackEvent("201708241|78", "", "", null);
                    }
                }
            });
        }
        // Each call while the overlay is flagged shown requests the cart count with an updater
        // bound to goodsNumView; its three overrides here add no handling of their own.
        if (isShopCartShown() && goodsNumView != null) {
            CartApi.getCartNum(BaseActivity.this, new CartBadgeUpdater(
                    goodsNumView) {

                @Override
                protected void refreshCount() {
                }

                @Override
                protected void handleError(HttpError error) {

                }

                @Override
                public void handleResponse(HttpResult response) {

                }
            }, 0);
        }
        return shopCartLayout;
    }

    /**
     * 刷新消息红点
     */
    @SuppressLint("SetTextI18n")
    public void updateCartBadge(int shoppingNumber, TextView shop_car_num_tv) {
        // Values 1 to 9 show the digit in a 15x15dp round badge, 10 to 99 in a 23x15dp rounded
        // rectangle, above 99 show 99+ in the wider badge, and zero or less hide it; sizes are
        // written into the view's existing layout params.
        if (shop_car_num_tv != null) {
            ViewGroup.LayoutParams tmp = shop_car_num_tv.getLayoutParams();
            if (shoppingNumber > 0 && shoppingNumber <= 99) {
                shop_car_num_tv.setVisibility(View.VISIBLE);
                shop_car_num_tv.setText(shoppingNumber + "");
                if (shoppingNumber > 9) {
                    shop_car_num_tv.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                    tmp.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                    tmp.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
                } else {
                    shop_car_num_tv.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
                    tmp.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                    tmp.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                }
            } else if (shoppingNumber > 99) {
                shop_car_num_tv.setVisibility(View.VISIBLE);
                shop_car_num_tv.setText("99+");
                shop_car_num_tv.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                tmp.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                tmp.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
            } else {
                shop_car_num_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新消息红点
     */
    @SuppressLint("SetTextI18n")
    public void updateCartCount(int shoppingNumber) {
        // Same thresholds as updateCartBadge but without changing background or size: e.g. 120
        // shows 99+ and 0 hides the badge.
        if (goodsNumView != null) {
            if (shoppingNumber > 0 && shoppingNumber <= 99) {
                goodsNumView.setVisibility(View.VISIBLE);
                goodsNumView.setText(shoppingNumber + "");
            } else if (shoppingNumber > 99) {
                goodsNumView.setVisibility(View.VISIBLE);
                goodsNumView.setText("99+");
            } else {
                goodsNumView.setVisibility(View.GONE);
            }
        }
    }

    public void setFinishOnLoginSuccess(boolean finishOnLoginSuccess) {
        this.finishOnLoginSuccess = finishOnLoginSuccess;
    }

    /**
     * Registered in onCreate for the login-success action with the clock-derived priority.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For an ordered broadcast this stops delivery to lower-priority receivers, so only
            // the highest-priority activity shows the popup.
            abortBroadcast();

            showIconPopup(intent);
        }
    }

    /**
     * Set after the pendingIntent popup is shown and never cleared, so that popup appears once per
     * activity instance.
     */
    private boolean intentHandled = false;

    private void showIconPopup(Intent intent) {
        if (intent != null) {
            String iconUrl = intent.getStringExtra("icon");
            String targetUrl = intent.getStringExtra("url");
            // Nothing is shown without an icon extra; the url extra may be null and is handed to
            // CouponPopup as it is.
            if (!TextUtils.isEmpty(iconUrl)) {
                CouponPopup couponPopup = new CouponPopup(this, iconUrl, targetUrl);
                couponPopup.setDismissable(true);
                couponPopup.show(findViewById(android.R.id.content));
            }
        }
    }

    private Intent pendingIntent;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.createLoadingDialog(this);
        }
        // Shown only if not already visible, so repeated calls do not stack; a single
        // hideLoadingDialog dismisses it however many shows came before.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
