/*
 * Base activity for the payment screens. It hosts BaseFragment pages in jdpay_fragment_container
 * and switches between them with replace transactions. A page either becomes a new root
 * (startFirstFragment) or is pushed on the back stack under its class name (startFragment), and
 * backToStackFragment later uses that name as its pop target. A back press goes first to the
 * visible BaseFragment; if the fragment does not handle it, the activity pops the back stack or
 * falls back to the default. Two loading dialogs, built lazily, show progress; when cancelled they
 * can also show ErrorFragment or finish. Subclasses create UIData on a fresh start, saved state
 * carries it across recreation, and an exit broadcast finishes any live instance.
 */
package com.quanotor.payment.generalflow.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.jd.jr.risk.manager.JDTDRiskService;
import com.branorio.network.NetModel;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.ui.TransitionAnimationActivity;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.LoadingDialog;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.title.CPAction;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.ui.payinfo.PayInfoFragment;
import com.quanotor.payment.generalflow.counter.ui.payoption.PayOptionFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.PayFragment;
import com.taldelor.sevenfresh.util.ActivityStack;
import com.talrinor.maframe.OnResultInterruptListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.CancelListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class CPActivity extends TransitionAnimationActivity implements OnResultInterruptListener {
    /**
     * Bundle key for mUIData: onSaveInstanceState writes it, and both onCreate and
     * onRestoreInstanceState read it back.
     */
    public static final String	UIDATA							= "uidata";

    /**
     * Shared by all instances; it lets through only the exit action, which ExitReceiver checks
     * again before finishing.
     */
    private static IntentFilter	mIntentFilter;
    /**
     * Static: each onCreate overwrites it with the result of getInstanceService, so every instance
     * sees the value stored by the most recent create.
     */
    public static JDTDRiskService mJDTDRiskService;

    static {
        mIntentFilter = new IntentFilter("com.weltetia.payment.exit_app");
    }

    /**
     * Screen state. initUIData builds it on a fresh start; otherwise it comes from the saved
     * Bundle. It goes through putSerializable, so it must be Serializable.
     */
    public UIData				mUIData							= null;

    /**
     * Dialog used by showProgress, dismissProgress and finish. It is created on first show, then
     * reused, and onDestroy clears it only if it is still showing.
     */
    private LoadingDialog		mProgressDialog					= null;
    /**
     * Separate dialog for showCustomProgress, so it is shown and dismissed independently of
     * mProgressDialog.
     */
    private LoadingDialog		mCustomProgressDialog			= null;
    /**
     * Assigned in onCreate; start and hideKeyBoard dereference it.
     */
    private InputMethodManager	imm								= null;
    private ExitReceiver 		mExitReciver					= null;
    /**
     * Set by setTitleBar; setSimpleTitle does nothing while this is null.
     */
    private CPTitleBar			mTitleBar						= null;
    /**
     * Either given through setScrollView or found in onResume when the fragment container is
     * itself a ScrollView; scrollToView does nothing while it is null.
     */
    private ScrollView			mScrollView						= null;
    /**
     * Receives the new title text from setBuryName, setSimpleTitle and setTitleBar.
     */
    private OnTitleChangeListener mTitleChangeListener			= null;
    private String 				mBuryName						= null;
    private boolean				mIsBury							= true;

    /**
     * Result code constant, 1024 in decimal.
     */
    public static final int		RESULT_SUCCESS					= 0x0400;

    /**
     * Both startActivity and startActivityForResult come here. The focused view's keyboard is
     * hidden first so that it does not stay open over the next screen.
     */
    private void start(Intent intent, int requestCode) {
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Calls the superclass directly, because the overridden startActivityForResult would call
        // start again and recurse without end.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 返回上一个fragment
     */
    public void backToFragment() {
        try {
            // Pops the top entry asynchronously; any exception is caught and ignored, so the
            // caller gets no signal either way.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    /**
     * 返回到指定fragment栈中
     *
     * @param cls
     *            指定的fragment
     */
    public void backToFragment(Class<? extends Fragment> cls) {
        // Calls popBackStackImmediate() until it returns false. It then reuses an attached
        // fragment of exactly this class, or builds one via newInstance, which needs a public
        // no-arg constructor. That fragment becomes the root without a back stack entry.
        String name = cls.getName();
        FragmentManager mManager = getSupportFragmentManager();
        try {
            boolean isPop = true;
            while (isPop) {
                isPop = mManager.popBackStackImmediate();
            }
            Fragment mFragment = findFragmentByName(mManager, name);
            if (mFragment == null) {
                mFragment = cls.newInstance();
            }
            // startFirstFragment returns without effect if the activity is finishing or destroyed.
            // If newInstance throws, the back stack has already been emptied by the loop above.
            startFirstFragment(mFragment);
        } catch (Exception e) {

        }
    }

    /**
     * 返回到指定fragment栈中,若没有则重新建立
     *
     * @param cls
     *            指定的fragment
     */
    public void backToStackFragment(Class<? extends Fragment> cls) {
        // The tag lookup only finds fragments added through startFragment, which uses the class
        // name both as tag and as back stack entry name.
        String name = cls.getName();
        FragmentManager mManager = getSupportFragmentManager();
        if (mManager.findFragmentByTag(name) != null) {
            // Pops asynchronously down to the entry with this name and keeps that entry (flag 0),
            // so its fragment shows again. Example: with stack A, B, C and cls B, only C is
            // removed.
            mManager.popBackStack(name, 0);
        } else {
            // No tagged instance: the same rebuild-as-root path as backToFragment(Class), except
            // that failures are logged.
            try {
                boolean isPop = true;
                while (isPop) {
                    isPop = mManager.popBackStackImmediate();
                }
                Fragment mFragment = findFragmentByName(mManager, name);
                if (mFragment == null) {
                    mFragment = cls.newInstance();
                }
                startFirstFragment(mFragment);
            } catch (Exception e) {
                PayLogger.error(PayLogger.TAG,e.getMessage());
            }
        }

    }

    /**
     * 如果未联网，提示用户
     */
    public boolean checkNetWork() {
        // When offline, shows the not-connected toast and returns false; the caller decides
        // whether to skip its request.
        if (!AppContext.isNetworkAvailable()) {
            MessageToast.makeText(getString(R.string.error_net_unconnect)).show();
            return false;
        }
        return true;
    }

    /**
     * 判断是否有缓存数据
     */
    protected boolean containCacheData(String key, Object value) {
        // The cache is a private preferences file named after the runtime subclass, so each
        // activity class keeps its own entries.
        SharedPreferences sp = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        String json = sp.getString(key, "");

        // Plain string comparison of JSON. It matches only when value serializes exactly as
        // setCacheData wrote it with the same Gson toJson, field order included.
        if (json.equals(new Gson().toJson(value))) {
            return true;
        }

        return false;
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissCustomProgress() {
        // Skipped once the activity is finishing. onDestroy still dismisses this dialog if it is
        // showing.
        if (isFinishing()) {
            return;
        }
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissProgress() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the first attached fragment whose class name equals name exactly, so subclasses do
     * not match. Returns null for a null or empty list, or when nothing matches; compareTo gives 0
     * only for equal strings.
     */
    public Fragment findFragmentByName(FragmentManager mManager, String name) {
        List<Fragment> fragment = mManager.getFragments();
        if (null != fragment && fragment.size() > 0) {
            for (Fragment f : fragment) {
                if (null != f && 0 == f.getClass().getName().compareTo(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // Runs before super.finish, while isFinishing is still false, so dismissProgress does not
        // return early.
        dismissProgress();
        AppContext.onActivityFinish();
        super.finish();
    }

    /**
     * 获取缓存数据
     */
    protected Object getCacheData(String key, Class<?> cls) {
        // Reads the same per-class file that setCacheData writes and deserializes the JSON with
        // Gson into cls; the caller casts the result.
        SharedPreferences sp = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        String json = sp.getString(key, "");

        return new Gson().fromJson(json, cls);
    }

    /**
     * 获取缓存数据
     */
    protected Object getCacheList(String key, Type type) {
        // Same as getCacheData but takes a reflective Type, such as one from a Gson TypeToken, so
        // generic lists keep their element type.
        SharedPreferences sp = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        String json = sp.getString(key, "");

        return new Gson().fromJson(json, type);
    }

    public InputMethodManager getImm() {

        return imm;
    }

    /**
     * 判断当前fragment栈最上层fragment的名字
     */
    protected String getLastFragmentName() {
        String name = "";
        // Returns an empty string when the back stack is empty. Otherwise it reads entry count - 1.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count != 0) {
            name = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        }
        return name;
    }

    /**
     * 重写Resources，以忽略系统字体的大小
     */
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1.0. updateConfiguration runs only when the scale differs: for
        // example, 1.3 is reset once, and later calls see 1.0 and skip the update.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (1.0f != configuration.fontScale) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, null);
        }
        return resources;
    }

    public void hideKeyBoard() {
        // Unlike start, this also requires a window token before hiding the keyboard.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void initScreenParm() {
        // Fills the shared AppContext screen fields only while any of them is still zero, so the
        // first activity to get here records them and later ones skip. Values are pixels and dpi
        // of the default display, for example 1080 x 1920 at 480.
        if (AppContext.screenHeight == 0 || AppContext.screenWidth == 0 || AppContext.screenDensity == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int dens = dm.densityDpi;
            AppContext.screenHeight = height;
            AppContext.screenWidth = width;
            AppContext.screenDensity = dens;
        }
    }

    /**
     * Called from onCreate only when there is no saved Bundle; subclasses return the initial
     * screen state.
     */
    protected abstract UIData initUIData();

    /**
     * 判断当前fragment栈是否为空
     */
    public boolean isFragmentEntryCountZero() {
        // Counts only BaseFragment instances from getFragments(). Back stack entries are not
        // counted.
        List<Fragment> fragmentList = selectValidFragments(getSupportFragmentManager().getFragments());
        int size = fragmentList.size();
        boolean flag = size == 0;
        fragmentList.clear();
        return flag;
    }

    /**
     * 判断当前的fragment是否是最后一个
     */
    public boolean isLastFragment() {
        // True only when exactly one BaseFragment is attached; fragments of other types are
        // ignored.
        List<Fragment> list = selectValidFragments(getSupportFragmentManager().getFragments());
        int size = list.size();
        boolean flag = size == 1;
        list.clear();
        return flag;
    }

    /**
     * True only when the last element of the list is a PayInfoFragment; an empty list gives false.
     * The list passed in is cleared, so callers should pass a throwaway copy, as
     * isSpecifiedFragment does through selectValidFragments.
     */
    public boolean isLastPayInfoFragment(List<Fragment> fragment) {
        int size = fragment.size();
        boolean flag = false;
        PayLogger.debug("isLastPayInfoFragment", "validList size is :" + size);
        if (size > 0) {
            Fragment f = fragment.get(size - 1);
            if (f instanceof PayInfoFragment) {
                flag = true;
                PayLogger.debug("isLastPayInfo--> ", flag + "");
            } else {
                flag = false;
                PayLogger.error("isLastPayInfo--> ", flag + " ,name is " + f.getClass().getName());
            }
        }
        fragment.clear();
        return flag;
    }

    public boolean isSpecifiedFragment() {
        // Filters to BaseFragment first, so the check looks at the last BaseFragment and not at
        // any other fragment type.
        return isLastPayInfoFragment(selectValidFragments(getSupportFragmentManager().getFragments()));
    }

    /**
     * Hook for subclasses; ErrorFragment calls it when its view is tapped.
     */
    protected void load() {

    }

    /**
     * 判断是否需要替换当前fragment
     */
    public boolean needRepleaceCurrentFragment(BaseFragment mFragment) {
        // Only PayFragment and PayOptionFragment count; any other fragment, or null, gives false.
        if (mFragment instanceof PayFragment || mFragment instanceof PayOptionFragment) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重定义后退键，优先分派给Fragment处理
     */
    @Override
    public void onBackPressed() {
        // When getFragments() holds more fragments than the back stack has entries, the list is
        // scanned from the end for the first added and visible fragment, skipping null entries and
        // fragments that are not a BaseFragment. If none is visible, the last one scanned fails
        // the check below and the activity handles back itself.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        BaseFragment mFragment = null;
        if (fragmentList != null && fragmentList.size() > 0) {
            if (fragmentList.size() > count) {
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    if (fragmentList.get(i) instanceof BaseFragment) {
                        mFragment = (BaseFragment) fragmentList.get(i);
                        if (mFragment.isAdded() && mFragment.isVisible()) {
                            break;
                        }
                    }
                }
            } else if (count > 0 && fragmentList.get(count - 1) != null
                    && fragmentList.get(count - 1) instanceof BaseFragment) {
                // Otherwise the fragment at index count - 1 is taken. For example, with two back
                // stack entries and two fragments, index 1 is used.
                mFragment = (BaseFragment) fragmentList.get(count - 1);
            }
        }

        boolean onBackHandled = false;
        if (mFragment != null && mFragment.isAdded() && mFragment.isVisible()) {
            // true表示fragment已自行处理后退
            onBackHandled = mFragment.onBackPressed();
            // Fragment declined. With no entries the activity's default back applies; otherwise
            // the back stack is popped.
            if (!onBackHandled) {
                if (count <= 0) {
                    super.onBackPressed();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // AppContext and the screen metrics are set up before super.onCreate, which is where saved
        // fragments are recreated.
        AppContext.init(getApplication());
        initScreenParm();

        // mUIData is assigned before super.onCreate so that fragments restored by that call can
        // already read it.
        if (bundle == null) {
            mUIData = initUIData();

        } else {
            // The class loader is set so that the app's Serializable UIData class can be
            // deserialized from the Bundle.
            bundle.setClassLoader(getClass().getClassLoader());
            mUIData = (UIData) bundle.getSerializable(UIDATA);
            // On recreation postRestoreUIData also runs again from onRestoreInstanceState, so it
            // must tolerate being called twice.
            postRestoreUIData(bundle);

        }
        super.onCreate(bundle);

        mJDTDRiskService = JDTDRiskService.getInstanceService();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mExitReciver = new ExitReceiver();

        // Registered on every create and unregistered in onDestroy, so each live instance reacts
        // to the exit broadcast.
        // Not exported: other apps cannot end the payment screens (below Android 13, only
        // senders holding the app's signature permission reach the receiver).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mExitReciver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReciver, mIntentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Network requests tied to this activity are cancelled before the dialogs are dismissed
        // and the receiver is removed.
        NetModel.cancel(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
            mCustomProgressDialog = null;
        }
        super.onDestroy();

        if (mExitReciver != null) {

            unregisterReceiver(mExitReciver);
        }

        ActivityStack.getInstance().removeActivity(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The class loader is set again, because this Bundle is read here separately from
        // onCreate.
        savedInstanceState.setClassLoader(getClass().getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
        // Assigns mUIData again from the same key that onCreate already read.
        mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
        postRestoreUIData(savedInstanceState);

    }

    @Override
    public void onResultInterrupt(int actionType, String errorMsg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up only while unset, so a scroll view given through setScrollView is kept. If the
        // container is not a ScrollView, the lookup repeats on every resume.
        if (mScrollView == null) {
            View view = findViewById(R.id.jdpay_fragment_container);
            if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mUIData and AppContext state go into the same Bundle that onCreate and
        // onRestoreInstanceState receive later.
        outState.setClassLoader(getClass().getClassLoader());
        super.onSaveInstanceState(outState);
        outState.putSerializable(UIDATA, mUIData);
        AppContext.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppContext.onActivityStart comes after super.onStart and onActivityStop before
        // super.onStop, so both calls fall inside the platform's start/stop.
        AppContext.onActivityStart();
    }

    @Override
    protected void onStop() {
        AppContext.onActivityStop();
        super.onStop();
    }

    /**
     * Runs on both restore paths; an override should call super so that RunningEnvironment and
     * AppContext are set up from the Bundle.
     */
    protected void postRestoreUIData(Bundle savedInstanceState) {
        RunningEnvironment.init(getApplication());
        AppContext.restoreState(savedInstanceState);
    }

    public void scrollToView(final View view) {
        // The delay is in milliseconds, as postDelayed expects.
        scrollToView(view, 300);
    }

    public void scrollToView(final View view, int delay) {
        if (view != null && mScrollView != null) {
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls only when the view's top edge on screen lies below the scroll view
                    // height minus 10. For example, height 800 gives 790, and a view whose bottom
                    // in its parent is 1000 scrolls by 210.
                    int height = mScrollView.getHeight() - 10;
                    int scrollHeight = view.getBottom();
                    int[] location = { -1, -1 };
                    view.getLocationOnScreen(location);
                    if (location[1] > height) {
                        mScrollView.smoothScrollBy(0, scrollHeight - height);
                    }
                }
            }, delay);
        }
    }

    /**
     * 选择有效的fragment（即BaseFragment类型）
     */
    public List<Fragment> selectValidFragments(List<Fragment> list) {
        // Builds a new list, so callers can clear it without touching the manager's list; null
        // entries fail instanceof and are dropped.
        List<Fragment> open = new ArrayList<Fragment>();
        for (Fragment f : list) {
            if (f instanceof BaseFragment) {
                open.add(f);
            }
        }
        return open;
    }

    public void setActions(List<CPAction> actions) {

    }

    public void setBury(boolean isBury) {
        mIsBury = isBury;
    }

    public void setBuryName(String text) {
        // The listener gets the text even though the title bar itself is not changed.
        mBuryName = text;
        if (mTitleChangeListener != null) {
            mTitleChangeListener.onSetTitle(text);
        }
    }

    /**
     * 设置缓存值
     */
    protected void setCacheData(String key, Object value) {

        // Writes the Gson JSON of value into the per-class file; commit writes synchronously, so a
        // following getCacheData sees it.
        SharedPreferences settings = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, new Gson().toJson(value));
        editor.commit();// 提交
    }

    public void setOnTitleChangeListener(OnTitleChangeListener titleListener) {
        mTitleChangeListener = titleListener;
    }

    public void setScrollView(ScrollView view) {
        mScrollView = view;
    }

    public void setSimpleTitle(String title) {
        // The listener is notified only when a title bar exists.
        if (mTitleBar != null) {
            mTitleBar.setSimpleTitle(title);
            if (mTitleChangeListener != null) {
                mTitleChangeListener.onSetTitle(title);
            }
        }
    }

    public void setTitleBar(CPTitleBar titlebar) {
        mTitleBar = titlebar;
        if (mTitleChangeListener != null) {
            // Reads the text back from the new bar's text view, so titlebar must be non-null
            // whenever a listener is set.
            mTitleChangeListener.onSetTitle(mTitleBar.getTitleTxt().getText().toString());
        }
    }

    public void setTitleBarVisible(boolean isVisible) {
    }

    /**
     * 显示Native的网络请求读取dialog
     */
    public boolean showCustomNetProgress(String msg) {
        boolean flag = false;
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older versions show the dialog
        // without that check. With no listener and action 0, the dialog cannot be cancelled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                flag = showCustomProgress(msg, true, null, 0);
            }
        } else {
            flag = showCustomProgress(msg, true, null, 0);
        }
        return flag;
    }

    /**
     * 显示Native的读取dialog
     *
     * @param checkNet
     *            是否先检查网络
     * @param cancelAction
     *            取消后的动作：2显示错误页，3关闭页面
     */
    public boolean showCustomProgress(final String msg, boolean checkNet, final CancelListener listener, final int cancelAction) {
        // Returns false only when checkNet is set and the network is down; in that case no dialog
        // is shown.
        boolean flag = true;
        if (checkNet && !AppContext.isNetworkAvailable()) {
            MessageToast.makeText(getString(R.string.error_net_unconnect)).show();
            flag = false;
        } else {
            if (mCustomProgressDialog == null) {
                mCustomProgressDialog = new LoadingDialog(CPActivity.this);
                mCustomProgressDialog.setCanceledOnTouchOutside(false);
            }
            // The dialog can be cancelled only when a listener or a non-zero action is given. For
            // example, a null listener with action 0 leaves it uncancelable.
            mCustomProgressDialog.setCancelable(listener != null || cancelAction != 0);
            // Each call installs a new cancel listener, so the listener and action of the latest
            // call are the ones that apply.
            mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Order on cancel: ResultHandler.cancel for this activity, then the caller's
                    // listener, then the action. Action 2 makes ErrorFragment the new root, 3
                    // finishes, and any other value does nothing more.
                    ResultHandler.cancel(CPActivity.this);

                    if (listener != null) {
                        listener.onCancel(cancelAction);
                    }

                    switch (cancelAction) {
                        case 2:
                            startFirstFragment(new ErrorFragment());
                            break;
                        case 3:
                            finish();
                            break;
                        default:
                            break;
                    }

                }
            });
            // A null or empty msg shows the common loading text.
            mCustomProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_loading) : msg);
            // Calling again while the dialog is showing only updates its message and cancel
            // settings.
            if (!mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.show();
            }
        }
        return flag;
    }

    /**
     * 显示Native的网络请求读取dialog
     */
    public boolean showNetProgress(String msg) {
        boolean flag = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                flag = showProgress(msg, true, null, 0);
            }
        } else {
            flag = showProgress(msg, true, null, 0);
        }
        return flag;
    }

    /**
     * 显示Native的网络请求读取dialog
     */
    public boolean showNetProgress(String msg, final CancelListener listener) {
        // Action 1 makes the dialog cancelable even with a null listener; in the cancel switch it
        // falls to the default and does nothing more.
        return showProgress(msg, true, listener, 1);
    }

    /**
     * 显示Native的网络请求读取dialog
     */
    public boolean showNetProgress(String msg, final CancelListener listener, final int cancelAction) {
        return showProgress(msg, true, listener, cancelAction);
    }

    /**
     * 显示Native的读取dialog
     */
    protected void showProgress(String msg) {
        // checkNet is false, so these protected overloads show the dialog even when offline.
        showProgress(msg, false, null, 0);
    }

    /**
     * 显示Native的读取dialog
     */
    protected void showProgress(String msg, final CancelListener listener) {
        showProgress(msg, false, listener, 1);
    }

    /**
     * 显示Native的读取dialog
     */
    protected void showProgress(String msg, final CancelListener listener, final int cancelAction) {
        showProgress(msg, false, listener, cancelAction);
    }

    /**
     * 显示Native的读取dialog
     *
     * @param checkNet
     *            是否先检查网络
     * @param cancelAction
     *            取消后的动作：2显示错误页，3关闭页面
     */
    public boolean showProgress(final String msg, boolean checkNet, final CancelListener listener, final int cancelAction) {
        // Same logic as showCustomProgress, but on mProgressDialog, the dialog that
        // dismissProgress and finish close.
        boolean flag = true;
        if (checkNet && !AppContext.isNetworkAvailable()) {
            MessageToast.makeText(getString(R.string.error_net_unconnect)).show();
            flag = false;
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(CPActivity.this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.setCancelable(listener != null || cancelAction != 0);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ResultHandler.cancel(CPActivity.this);

                    if (listener != null) {
                        listener.onCancel(cancelAction);
                    }

                    switch (cancelAction) {
                        case 2:
                            startFirstFragment(new ErrorFragment());
                            break;
                        case 3:
                            finish();
                            break;
                        default:
                            break;
                    }

                }
            });
            mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_loading) : msg);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
        return flag;
    }

    @Override
    public void startActivity(Intent intent) {
        // Request code -1 asks for no result, which matches plain startActivity.
        start(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        start(intent, requestCode);
    }

    /**
     * 执行第一个fragment
     *
     * @param mFragment
     */
    public void startFirstFragment(Fragment mFragment) {
        // Returns early once finishing or destroyed; isDestroyed is only called above API 16,
        // where it exists.
        if (isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in,
                R.anim.jdpay_push_right_out);
        mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replace without addToBackStack, so the new fragment becomes the root and popping the
        // back stack does not bring back what it replaced.
        mTransaction.replace(R.id.jdpay_fragment_container, mFragment);
        mTransaction.commit();
    }

    /**
     * 执行第一个fragment，不带动画
     *
     * @param mFragment
     */
    public void startFirstFragmentWithoutAnimation(Fragment mFragment) {
        if (isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Same as startFirstFragment but without the custom animations.
        mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mTransaction.replace(R.id.jdpay_fragment_container, mFragment);
        mTransaction.commit();
    }

    /**
     * 执行fragment并加入回退栈
     *
     * @param mFragment
     */
    public void startFragment(Fragment mFragment) {
        if (isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in,
                R.anim.jdpay_push_right_out);
        // The class name serves as both tag and back stack name; backToStackFragment finds and
        // pops by it, and getLastFragmentName returns it.
        mTransaction.replace(R.id.jdpay_fragment_container, mFragment, mFragment.getClass().getName());
        mTransaction.addToBackStack(mFragment.getClass().getName());
        mTransaction.commit();
    }

    /**
     * Receives title text whenever setBuryName, setSimpleTitle or setTitleBar changes it.
     */
    public interface OnTitleChangeListener {
        public void onSetTitle(String title);
    }

    /**
     * Inner, non-static class, so it can call this activity's finish; the action is checked again
     * even though the filter already restricts it.
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weltetia.payment.exit_app")) {
                finish();
            }

        }
    }
}
