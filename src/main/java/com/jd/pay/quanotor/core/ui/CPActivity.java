/*
 * Base activity for the payment screens. It hosts one fragment container and gives its subclasses
 * shared handling of UIData, the loading dialog, the soft keyboard and the fragment back stack.
 * onCreate either builds UIData through the subclass's initUIData or restores it from the saved
 * Bundle, and onSaveInstanceState and onRestoreInstanceState keep it and AppContext state in step.
 * Fragments are swapped into R.id.jdpay_fragment_container by the startFirstFragment and
 * startFragment methods, and the backToFragment variants unwind the back stack and reinstall a
 * target as the root. Each instance registers an ExitReceiver so that one broadcast finishes every
 * live screen, and the lifecycle callbacks report start, stop and finish to AppContext.
 */
package com.jd.pay.quanotor.core.ui;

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
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.LoadingDialog;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.title.CPAction;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.branorio.network.NetModel;
import com.talrinor.maframe.OnResultInterruptListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.CancelListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类，规范化使用MAFramework流程，实现Fragment堆栈管理工具
 * 
 */
public abstract class CPActivity extends TransitionAnimationActivity implements OnResultInterruptListener {
    /**
     * Bundle key under which mUIData is serialized in onSaveInstanceState and read back in both
     * onCreate and onRestoreInstanceState.
     */
    public static final String UIDATA = "uidata";

    /**
     * Static, so it holds the instance fetched by the most recently created activity and is shared
     * by all subclasses.
     */
    public static JDTDRiskService mJDTDRiskService;

    /**
     * Assigned before super.onCreate runs, so fragments that the superclass recreates during a
     * restore already find it. It is written with putSerializable, so UIData must be serializable.
     */
    public UIData mUIData = null;
    /**
     * Created on the first showProgress call and reused by later calls. It is reset to null only
     * in onDestroy.
     */
    private LoadingDialog mProgressDialog = null;
    private InputMethodManager imm = null;
    private ExitReceiver mExitReciver = null;
    private CPTitleBar mTitleBar = null;
    /**
     * Either supplied by setScrollView or picked up in onResume when the fragment container itself
     * is a ScrollView. scrollToView does nothing while this is null.
     */
    private ScrollView mScrollView = null;
    /**
     * Receives the title text from setSimpleTitle, setTitleBar and setBuryName.
     */
    private TitleChangeListener mTitleChangeListener = null;
    
    public static final int RESULT_SUCCESS = 1024;

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        //防止系统字体扩大或缩小导致界面问题，强制把字体缩放比例设置为1
        if (1.0f != config.fontScale) {
            // With a user font scale of 1.3, the value is reset here once. Later calls find 1.0
            // and skip updateConfiguration.
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, null);
        }
        return resources;
    }

    /**
     * 初始化所有UI需要的数据
     *
     * @return
     */
    protected abstract UIData initUIData();

    public void setActions(List<CPAction> list) {
    }

    public void setTitleBarVisible(boolean show) {
    }
    
    /**
     * Does nothing until setTitleBar has supplied a bar, and the listener is told only when a bar
     * exists.
     */
    public void setSimpleTitle(String title){
        if (mTitleBar != null) {
            mTitleBar.setSimpleTitle(title);
            if (mTitleChangeListener != null) {
                mTitleChangeListener.onTitleChanged(title);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen metrics are stored in AppContext before UIData is built or restored.
        checkPermission();
        initScreenParm();
        // A fresh start builds UIData through the subclass. A recreated activity takes the
        // serialized copy instead, and postRestoreUIData then reinitializes RunningEnvironment and
        // AppContext from the same Bundle.
        if (savedInstanceState == null) {
            mUIData = initUIData();
        } else {
            // The class loader is set so that getSerializable can resolve the app's own UIData
            // classes from the Bundle.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
            postRestoreUIData(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        mJDTDRiskService = JDTDRiskService.getInstanceService();
        
        // start and hideKeyBoard use imm without a null check, so they depend on onCreate having
        // completed.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mExitReciver = new ExitReceiver();
        // Registered once per instance and unregistered in onDestroy. Every live CPActivity
        // finishes when the exit broadcast arrives.
        // Not exported: other apps cannot end the payment screens (below Android 13, only
        // senders holding the app's signature permission reach the receiver).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mExitReciver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReciver, mIntentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    /**
     * Static filter shared by all instances. Its action string is the same one ExitReceiver checks
     * again in onReceive.
     */
    private static IntentFilter mIntentFilter = new IntentFilter("com.weltetia.payment.exit_app");

    /**
     * 关闭应用静态广播
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits this action, so each delivered broadcast finishes the
            // enclosing activity.
            if (action.equals("com.weltetia.payment.exit_app")) {
                CPActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // NetModel.cancel receives this activity, and any showing loading dialog is dismissed
        // before teardown. Unlike dismissProgress, this dismissal also runs while isFinishing is
        // true.
        NetModel.cancel(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroy();

        if (mExitReciver != null) {
            unregisterReceiver(mExitReciver);
        }
        SmsCodeMonitor.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        // AppContext is told of the stop before the superclass handles it, and of each start only
        // after super.onStart.
        AppContext.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup repeats on each resume until a ScrollView is known, so a layout set after
        // onCreate is still picked up. A container that is not a ScrollView leaves the field null,
        // and scrollToView stays inert.
        if (mScrollView == null) {
            View container = findViewById(R.id.jdpay_fragment_container);
            if (container instanceof ScrollView) {
                mScrollView = (ScrollView) container;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void load() {

    }

    @Override
    public void startActivity(Intent intent) {
        // Both startActivity and startActivityForResult go through start, with -1 meaning no
        // result is wanted. This hides the keyboard before any navigation away from this activity.
        start(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        start(intent, requestCode);       
    }

    private void start(Intent intent, int requestCode) {
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Calls the superclass method directly, because this class's own startActivityForResult
        // would route back into start and recurse.
        super.startActivityForResult(intent, requestCode);
    }

    public void hideKeyBoard() {
        // Unlike start, this also checks the window token, so it does nothing when the focused
        // view is not attached to a window.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public InputMethodManager getImm() {
        return imm;
    }

    @Override
    public void onBackPressed() {
        // Finds the fragment the user is looking at. If the manager holds more fragments than back
        // stack entries (for example a root added by startFirstFragment, which has no entry), it
        // scans from the newest fragment down for a visible BaseFragment. Otherwise it takes the
        // fragment at index entryCount - 1.
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        List<Fragment> list = getSupportFragmentManager().getFragments();
        BaseFragment fragment = null;
        if (list != null && list.size() > 0) {
            // With 3 fragments and 2 entries, the scan checks index 2, then 1, then 0. If none is
            // visible, fragment is left holding the last BaseFragment checked, and the test below
            // rejects it.
            if (list.size() > entryCount) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!(list.get(i) instanceof BaseFragment)) {
                        continue;
                    }
                    // Null entries and fragments that are not a BaseFragment are skipped before
                    // the cast.
                    fragment = (BaseFragment) list.get(i);
                    if (fragment.isAdded() && fragment.isVisible()) {
                        break;
                    }
                }
            } else if (entryCount > 0) {
                if (list.get(entryCount - 1) != null && list.get(entryCount - 1) instanceof BaseFragment) {
                    fragment = (BaseFragment) list.get(entryCount - 1);
                }
            }
        }
        // With no visible BaseFragment, the default back handling runs. A visible fragment that is
        // not cancelable pops one entry, or falls back to the default when the stack is empty.
        // When isCancelable returns true, neither branch runs and the press is consumed here.
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            super.onBackPressed();
        } else if (!fragment.isCancelable()) {
            if (entryCount <= 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void finish() {

        // The dialog is dismissed before super.finish, because dismissProgress returns early once
        // isFinishing is true.
        dismissProgress();
        AppContext.onActivityFinish();
        super.finish();
    }




    public void startFirstFragment(Fragment fragment) {
        // Stops commits on a finishing or destroyed activity. isDestroyed exists only from API 17,
        // which is why the version guard is needed.
        if (isFinishing() || (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out,
                R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace without addToBackStack installs the fragment as the root, with no back stack
        // entry and no tag. backToStackFragment therefore cannot find it through
        // findFragmentByTag.
        trans.replace(R.id.jdpay_fragment_container, fragment);
        trans.commit();
    }

    public void startFirstFragmentWithoutAnimation(Fragment fragment){
        if (isFinishing() || (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.replace(R.id.jdpay_fragment_container, fragment);
        trans.commit();
    }

    public void startFragment(Fragment fragment) {
        if (isFinishing() || (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out,
                R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
        // The tag and the back stack name are both the class name. backToStackFragment looks this
        // name up with findFragmentByTag and popBackStack(name, 0), and getLastFragmentName
        // returns it.
        trans.replace(R.id.jdpay_fragment_container, fragment, fragment.getClass().getName());
        trans.addToBackStack(fragment.getClass().getName());
        trans.commit();
    }

    public void backToFragment() {
        try {
            // popBackStack only schedules the pop. Any exception it raises, such as the
            // IllegalStateException thrown after state has been saved, is swallowed.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    /**
     * 弹出栈顶Fragment直到指定的Fragment
     *
     * @param cls 目标Fragment的源类型
     */
    public void backToFragment(Class<? extends Fragment> cls) {
        String clsName =cls.getName();
        FragmentManager fm = getSupportFragmentManager();    
        try {
            // Pops entries synchronously until popBackStackImmediate reports that nothing is left.
            // It then looks for an instance of cls still held by the manager and installs it as
            // the new root without a back stack entry.
            while (true) {
                if(!fm.popBackStackImmediate()){                    
                    break;    
                }
            }  
            startFirstFragment(findFragmentByName(fm, clsName));   
        } catch (Exception e) {
            PayLogger.error(PayLogger.TAG,e.getMessage()); 
        }
    }

    /**
     * 弹出栈顶Fragment直到指定的Fragment
     *
     * @param stackTarget    需要查找的目标Fragment类型
     * @param backStartClass 目标已添加时，弹出该类型及之后的Fragment；否则重新开启目标
     */
    public void backToFragment(Class<? extends Fragment> stackTarget, Class<? extends Fragment> backStartClass) {
        String clsName = stackTarget.getName();
        FragmentManager fm = getSupportFragmentManager();
        try {
            while (true) {
                if(!fm.popBackStackImmediate()){                    
                    break;    
                }
            }
            // If no instance of stackTarget survives the unwinding, nothing is started and the
            // container is left as the pops left it.
            Fragment target = findFragmentByName(fm, clsName);
            if (target != null) {
                if (target.isAdded() && backStartClass != null) {
                    //清除BackStartClass及之后的Fragment
                    fm.popBackStackImmediate(backStartClass.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    startFirstFragment(target);
                }
            }
        } catch (Exception e) {
            PayLogger.error(PayLogger.TAG,e.getMessage());
        }
    }

    /**
     * 根据类名查找当前FragmentManager里是否有本fragment
     *
     * @param fragmentClassName FragmentClass
     * @return the Fragment
     */
    public Fragment findFragmentByName(FragmentManager fm,
                                       String fragmentClassName) {
        Fragment fragment = null;
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item != null) {
                    // compareTo equal to 0 means an exact match on the fully qualified name, so
                    // subclasses of the requested class never match. The first match in the
                    // manager's order wins.
                    if (item.getClass().getName().compareTo(fragmentClassName) == 0) {
                        fragment = item;
                        break;
                    }
                }
            }
        }
        return fragment;
    }

    /**
     * 搜索堆栈Fragment,如果未找到，创建一个并开启
     */
    public void backToStackFragment(Class<? extends Fragment> cls){
        String clsName = cls.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A tagged instance can only come from startFragment, and popBackStack(name, 0) pops
        // everything above that entry while keeping it. Otherwise the stack is emptied and an
        // existing or newly built instance becomes the root. newInstance needs a public
        // no-argument constructor, and if it fails the error is only logged.
        if(fragmentManager.findFragmentByTag(clsName) != null){ //存在于堆栈中，直接回退到其位置
            fragmentManager.popBackStack(clsName, 0);
        }else {
            try {
                while (true) {
                    if(!fragmentManager.popBackStackImmediate()){                    
                        break;    
                    }
                }

                Fragment backFragment = findFragmentByName(fragmentManager, clsName);
                if(backFragment == null){
                    backFragment = cls.newInstance();
                }
                startFirstFragment(backFragment);
                
            } catch (Exception e) {
                PayLogger.error(PayLogger.TAG,e.getMessage());
            }
        }
    }

    /**
     * 获取当前Fragment堆栈的最后一个Fragment名
     *
     * @return the fragment name
     */
    protected String getLastFragmentName() {
        // Empty while the back stack is empty, for example while only a root from
        // startFirstFragment is shown. Otherwise it is the class name that startFragment gave the
        // top entry.
        String lastFragment = "";
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount != 0) {
            lastFragment = getSupportFragmentManager().getBackStackEntryAt(entryCount - 1).getName();
        }
        return lastFragment;
    }

    protected void showProgress(String msg) {
        // The plain overloads pass action 0, and the listener-only overloads pass 1. On cancel,
        // showProgress gives actions 2 and 3 extra behaviour.
        showProgress(msg, false, null, 0);
    }
    
    protected void showProgress(String msg, CancelListener listener) {
        showProgress(msg, false, listener, 1);
    }
    
    protected void showProgress(String msg, CancelListener listener, int action) {
        showProgress(msg, false, listener, action);
    }
    
    /**
     * 显示网络加载动画
     *
     * @param msg The prompt to display
     * @return 是否显示成功
     */
    public boolean showNetProgress(String msg) {
        boolean showResult = false;
        // Only this overload checks isDestroyed, and only from API 17, where that method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(!isDestroyed()){
                showResult = showProgress(msg, true, null, 0);
            }
        } else {
            showResult = showProgress(msg, true, null, 0);
        }
        
        return showResult;
    }
    
    public boolean showNetProgress(String msg, CancelListener listener) {
        return showProgress(msg, true, listener, 1);
    }

    public boolean showNetProgress(String msg, CancelListener listener, int action) {
        return showProgress(msg, true, listener, action);
    }

    /**
     * 显示普通加载动画
     * @param msg
     * @param isNet
     * @param listener
     * @param action
     */
    public boolean showProgress(String msg, boolean isNet, final CancelListener listener, final int action) {
        boolean showResult = true;

        // The network variants refuse to show the dialog while offline. They show an error toast
        // instead and return false, so callers can skip the request.
        if (isNet) {
            if (!AppContext.isNetworkAvailable()) {
                showResult = false;
                MessageToast.makeText(getString(R.string.error_net_unconnect)).show();
                return showResult;
            }
        }

        // The dialog is reused. Its cancelable flag, cancel listener and message are set again on
        // every call, so the latest call's settings win even while it is already showing.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The back key cancels the dialog only when a listener or a nonzero action is supplied,
        // and outside touches never do. For example, showProgress(msg) passes a null listener and
        // action 0, so that dialog cannot be cancelled.
        mProgressDialog.setCancelable(listener == null&& action == 0 ? false : true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // On cancel, the framework's pending results for this activity are cancelled first
                // and the caller's listener then receives the action code. After that, action 2
                // installs a new ErrorFragment as the root and action 3 finishes the activity.
                ResultHandler.cancel(CPActivity.this);
                if (listener != null) {
                    listener.onCancel(action);
                }
                switch (action) {
                    case 2:
                        CPActivity.this.startFirstFragment(new ErrorFragment());
                        break;
                    case 3:
                        CPActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // A null or empty message falls back to the common loading string.
        mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_loading) : msg);
        // A dialog that is already showing stays up, so repeated calls only change its message and
        // cancel settings.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        return showResult;
    }

    public void dismissProgress() {
        // Returns without dismissing once the activity is finishing. finish therefore calls this
        // before super.finish, and onDestroy dismisses any dialog still showing.
        if (isFinishing()){
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean checkNetWork() {
        // Shows the same offline toast as the network progress path, without touching the dialog.
        boolean result = true;
        if (!AppContext.isNetworkAvailable()) {
            MessageToast.makeText(getString(R.string.error_net_unconnect)).show();
            result = false;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The class loader is set before the superclass writes its fragment state. mUIData and
        // AppContext state are added after it.
        outState.setClassLoader(getClass().getClassLoader());
        super.onSaveInstanceState(outState);
        outState.putSerializable(UIDATA, mUIData);
        AppContext.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        savedInstanceState.setClassLoader(getClass().getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate already read this same Bundle, so on recreation mUIData is read again from the
        // same saved copy and postRestoreUIData runs a second time.
        mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
        postRestoreUIData(savedInstanceState);
    }

    protected void postRestoreUIData(Bundle savedInstanceState) {
        RunningEnvironment.init(getApplication());
        AppContext.restoreState(savedInstanceState);
    }

    /**
     * 缓存数据
     *
     * @param key element value
     * @param obj storage elements
     */
    protected void setCacheData(String key, Object obj) {
        // Each activity class gets its own preferences file, named after the class, so subclasses
        // never share entries. Values are stored as Gson JSON and written synchronously with
        // commit.
        SharedPreferences sp = getSharedPreferences(getClass().getName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(obj));
        editor.commit();
    }

    /**
     * 获取缓存实体bean数据
     *
     * @param key elements
     * @param cls type
     * @return the cache data
     */
    protected Object getCacheData(String key, Class<?> cls) {
        SharedPreferences sp = getSharedPreferences(getClass().getName(),
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, which Gson parses to null, so callers receive null
        // instead of an exception.
        String data = sp.getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(data, cls);
    }

    /**
     * 取List<A>的数据
     *
     * @param key elements
     * @param type element type
     * @return Object
     */
    protected Object getCacheList(String key, Type type) {

        SharedPreferences sp = getSharedPreferences(getClass().getName(),
                Context.MODE_PRIVATE);
        String data = sp.getString(key, "");
        Gson gson = new Gson();
        // Takes a full generic Type, such as one built with Gson's TypeToken, so list elements are
        // rebuilt as their declared class instead of generic maps.
        return gson.fromJson(data, type);
    }


    /**
     * 缓存数据和本地数据比较
     *
     * @param key elements
     * @param obj value
     * @return the boolean
     */
    protected boolean containCacheData(String key, Object obj) {
        SharedPreferences sp = getSharedPreferences(getClass().getName(),
                Context.MODE_PRIVATE);
        String data = sp.getString(key, "");
        Gson gson = new Gson();
        // Compares JSON text, so a match depends on obj serializing exactly as the stored value
        // did, including field order.
        return data.equals(gson.toJson(obj)) ? true : false;
    }

    @Override
    public void onResultInterrupt(int requestCode, String resulCode) {
    }

    /**
     * 解决软键盘遮挡输入框
     * 设置键盘弹出滚动次选父视图，适用于ScrollView形式
     *
     * @param scrollView
     */
    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * 将view滚动到可视点，用于键盘弹出遮挡输入框
     *
     * @param target
     */
    public void scrollToView(View target) {
        scrollToView(target, 300);
    }

    /**
     * @param target
     * @param delay  滚动之前延迟
     */
    public void scrollToView(final View target, final int delay) {
        if (null == target || null == mScrollView) {
            return;
        }
        // postDelayed measures after the delay (300 ms for the one-argument form) instead of at
        // once, so the scroll is computed from the layout as it stands when the task runs.
        mScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The visible limit is the scroll view's height minus 10 pixels. When the target's
                // top on screen lies below that limit, the view scrolls by target.getBottom()
                // minus the limit. Example: a height of 800 gives a limit of 790, so a target
                // whose screen top is 900 and whose bottom is 1000 scrolls by 210.
                int scrollY = mScrollView.getHeight() - 10 ;
                int dy = target.getBottom();
                int[] location = {-1, -1};
                target.getLocationOnScreen(location);
                // 目标位于可视区域之外时滚动父view
                if (location[1] > scrollY) {
                    mScrollView.smoothScrollBy(0, dy - scrollY);
                }
            }
        }, delay);

    }

    /**
     * 初始化屏幕参数
     */
    public void initScreenParm() {

        // A zero in any one of the three static fields refreshes all three from the default
        // display. Later activities find them set and skip the work.
        if (0 == AppContext.screenHeight || 0 == AppContext.screenWidth
                || 0 == AppContext.screenDensity) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int screenDensity = dm.densityDpi;
            AppContext.screenHeight = screenHeight;
            AppContext.screenWidth = screenWidth;
            AppContext.screenDensity = screenDensity;
        }
    }

    /**
     * 设置标题栏
     *
     * @param mTitleBar
     */
    public void setTitleBar(CPTitleBar mTitleBar) {
        this.mTitleBar = mTitleBar;
        // A listener that is already registered is told the new bar's current title at once.
        if (mTitleChangeListener != null) {
            mTitleChangeListener.onTitleChanged(mTitleBar.getTitleTxt().getText().toString());
        }
    }
    
    /**
     * 设置标题栏文案监听
     * @param listener
     */
    public void setOnTitleChangeListener(TitleChangeListener listener){
        this.mTitleChangeListener = listener;
    }
    
    /**
     * 设置上报名称
     * @param name
     */
    public void setBuryName(String name){
        // Only notifies the listener; the title bar text is left unchanged.
        if (mTitleChangeListener != null) {
            mTitleChangeListener.onTitleChanged(name);
        }
    }

    /**
     * One listener at a time; each call to setOnTitleChangeListener replaces the previous one.
     */
    public interface TitleChangeListener{
        void onTitleChanged(String titleStr);
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = getIntent();
        if(intent != null){
            if(intent.getExtras()!=null){
                String moduleId=intent.getExtras().getString("moduleId");
                intent.getExtras().getString("moduleName");
                if(!TextUtils.isEmpty(moduleId)){
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkPermission() {
    }

    /**
     * 校验栈顶的有效Fragment，当前始终返回false
     * @return
     */
     public boolean isSpecifiedFragment() {
        return isLastPayInfoFragment(selectValidFragments(getSupportFragmentManager().getFragments()));
    }

    /**
     * 判断有效的Fragment是否只剩一个
     * @return
     */
    public boolean isLastFragment() {
        // Counts only BaseFragment entries, so a manager that also holds fragments of other types
        // still reports true when exactly one BaseFragment remains. The temporary list is cleared
        // after use.
        List<Fragment> validList = selectValidFragments(getSupportFragmentManager().getFragments());
        boolean lastFragment = validList.size() == 1;
        validList.clear();
        return lastFragment;
    }

    /**
     * 判断栈内有效的Fragment（即BaseFragment）数量是否为0
     * @return
     */
    public boolean isFragmentEntryCountZero() {
        List<Fragment> validList = selectValidFragments(getSupportFragmentManager().getFragments());
        // An empty result does not mean the manager is empty, only that it holds no BaseFragment.
        boolean lastFragment = validList.size() == 0;
        validList.clear();
        return lastFragment;
    }

    /**
     * 选择有效的Fragment，即是否为BaseFragment
     * @param list
     * @return
     */
    public List<Fragment> selectValidFragments(List<Fragment> list) {
        List<Fragment> validList = new ArrayList<Fragment>();
        // The instanceof test also drops null entries. The input list itself must not be null.
        for (Fragment fragment : list) {
            if (fragment instanceof  BaseFragment) {
                validList.add(fragment);
            }
        }
        return validList;
    }

    /**
     * 校验fragment
     * @param validList
     * @return
     */
     public boolean isLastPayInfoFragment(List<Fragment> validList) {
        boolean lastFragment = false;
        int validListSize = validList.size();
        // Logs the list size and, when the list is not empty, the class of its last entry. It then
        // empties the caller's list as a side effect, so callers must not reuse that list
        // afterwards.
        PayLogger.debug("isLastPayInfoFragment", "validList size is :" + validListSize);
        if (validListSize > 0) {
             PayLogger.error("isLastPayInfo--> ", "false ,name is " + validList.get(validListSize - 1).getClass().getName());
        }
        validList.clear();
        return lastFragment;
    }
}
