/*
 * Hosts the payment-code screen and drives its lifecycle: it reads cached entrance info, fetches
 * fresh entrance info from the server, and picks a screen in refreshPayState. That screen is the
 * agreement guide activity, a new PaymentCodeFragment, or a refresh message (1004) to the fragment
 * that already exists. A Timer posts message 1 to the main-thread handler every pollInterval ms,
 * and the handler calls requestPayResult. Polled results are wrapped as PushContent and broadcast
 * on the same local channel as server pushes, so pushReceiver handles both the same way. Returns
 * from the guide, card-binding, certification and other flows come back through onActivityResult,
 * keyed by request code. finish is routed through cancelPay, so each close sets an activity result
 * first.
 */
package com.selroza.paymentcode.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.selroza.bindcard.BindCardLauncher;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.cert.CertLauncher;
import com.selroza.cert.JDPCertParam;
import com.selroza.paymentcode.PayCodeConfigProvider;
import com.selroza.paymentcode.PaymentCodeCache;
import com.selroza.paymentcode.fragment.FragmentHostActivity;
import com.selroza.paymentcode.entity.CardsInfo;
import com.selroza.paymentcode.entity.PayDisplayData;
import com.selroza.paymentcode.entity.PayResultData;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.ResultPushInfo;
import com.selroza.paymentcode.entity.SevenFreshJDPayCodePayResultInfo;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.push.model.PushContent;
import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentCodeActivity extends FragmentHostActivity implements PaymentCodeListener {

    /**
     * pollTimer and pollTask are created together in startPolling and cancelled together in
     * onDestroy. A non-null pollTimer is what stops startPolling from scheduling a second task.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    private PayHandler pushHandler;
    /**
     * Used both as the first delay (load passes it to startPolling) and as the repeat period, in
     * milliseconds.
     */
    private long pollInterval = 2000;

    private PaymentCodeUiData uiData = null;
    /**
     * Created once, in refreshPayState. Later refreshes reach it only through messages posted to
     * its uiHandler.
     */
    private PaymentCodeFragment resultFragment = null;
    private GuideDialog setPwdDialog;
    private CardListDialog cardsDialog;
    private PaymentBaseFragment payFragment;

    /**
     * needRefresh gates both polling and requestPayResult. It is cleared while the agreement guide
     * is open and set again when flows return. guideShowing keeps refreshPayState from starting
     * the guide activity a second time.
     */
    public boolean needRefresh, guideShowing;
    public static volatile boolean sEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mUIData is the object returned by initUIData, so this cast holds.
        uiData = (PaymentCodeUiData) mUIData;

        AppContext.currentActivity = this;
        uiData.errorMessage = getString(R.string.payment_code_main_title);

        // The no-argument Handler constructor binds to the looper of the calling thread, so
        // handleMessage runs on the main thread even though message 1 is posted from the Timer's
        // background thread.
        pushHandler = new PayHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // Polling ticks are dropped while the activity is finishing or while
                        // needRefresh is false, for example while the agreement guide is showing.
                        if (!isFinishing() && needRefresh) {
                            requestPayResult();
                        }
                        break;
                }
            }

        };

        setContentView(R.layout.paycode_activity_transparent);
        findViewById(R.id.jdpay_fragment_container);

        uiData.entranceInfo = PaymentCodeCache.getEntranceInfo();
        if (uiData.entranceInfo != null) {
            // In "CODE" pattern the cached pay code is overwritten with a fixed marker value.
            // requestPayResult compares tipMessage against the same value.
            if ("CODE".equals(uiData.entranceInfo.getPattern())) {
                //条码模式临时标记
                uiData.entranceInfo.setPayCode("888888888888888888");
            }
            // Cached info survives only if its next step is "FINISH". Otherwise the cleared value
            // is written back, so a cached "NEEDGUIDE" state, for example, is erased from the
            // cache and not just from memory.
            if (!"FINISH".equals(uiData.entranceInfo.getNextStep())) {
                uiData.entranceInfo = null;
            }
            PaymentCodeCache.saveEntranceInfo(uiData.entranceInfo);
        }

        //获取缓存的流水id
        uiData.cardsInfoId = PaymentCodeCache.getCachedString("PAY_CODE_PAY_RESULT_ID");
        // When the activity is recreated from saved state, load is skipped, so neither the
        // entrance request nor polling is started in that case.
        if (savedInstanceState == null) {
            load();
        }
        //广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selroza.sdk.payment.push_content");
        intentFilter.addAction("com.selroza.sdk.payment.finish");
        // Without a broadcast manager nothing is registered, and neither pushes nor the finish
        // broadcast reach this screen.
        if (PayCodeConfigProvider.broadcastManager != null) {
            PayCodeConfigProvider.broadcastManager.registerReceiver(pushReceiver, intentFilter);
        }
    }

    @Override
    protected UIData initUIData() {//初始化UI数据
        return new PaymentCodeUiData();
    }

    // 页面加载
    @Override
    protected void load() {
        // Shows whatever the cache allows at once, then asks the server. The server response calls
        // refreshPayState again. Polling starts last, with its first tick after pollInterval ms.
        refreshPayState();
        requestEntranceInfo(true);
        startPolling(pollInterval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while the
        // code is in front. It stays set while paused, so the recents preview stays covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // isLoading is set when the fragment is created or a bind-card or certification flow is
        // launched. Coming back in that state sends message 1002 to the fragment once, and the
        // flag is then cleared.
        if (resultFragment != null && uiData.isLoading) {
            Message msg = new Message();
            msg.what = 1002;
            resultFragment.uiHandler.sendMessage(msg);
        }
        uiData.isLoading = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and stops the timer, so no poll ticks or
        // broadcasts arrive after destruction.
        if (PayCodeConfigProvider.broadcastManager != null) {
            PayCodeConfigProvider.broadcastManager.unregisterReceiver(pushReceiver);
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (cardsDialog != null && cardsDialog.isShowing()) {
            cardsDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With PaymentCodeFragment on top, back closes the activity through cancelPay. The steps
        // below still run.
        if (isLastFragmentNamed(PaymentCodeFragment.class.getName())) {
            finish();
        }
        if (cardsDialog != null && cardsDialog.isShowing()) {
            cardsDialog.dismiss();
        }
        if (payFragment != null && payFragment.isAdded() && !payFragment.isVisible()) {
        }

        // The registered payment fragment may consume back. If it doesn't, or none is registered,
        // default handling runs.
        if (payFragment == null || !payFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    public void finish() {
        // Any finish call, including the one from the finish broadcast, ends with RESULT_OK and no
        // data. Only setResultAndFinish actually closes the activity.
        cancelPay();
    }

    /**
     * Result data is attached only when resultInfo is non-null. Otherwise setResult gets a null
     * Intent.
     */
    private void setResultAndFinish(int resultCode, SevenFreshJDPayCodePayResultInfo resultInfo) {
        Intent intent = null;
        if(resultInfo != null) {
            intent = new Intent();
            intent.putExtra("JDPAY_PAY_CODE_RESULT_DATA_KEY", resultInfo);
        }
        setResult(resultCode, intent);
        super.finish();
    }

    /**
     * Both cancel variants report RESULT_OK, and failPay reports RESULT_CANCELED, so the caller
     * tells failure apart by the result code alone.
     */
    public void cancelPay() {
        setResultAndFinish(RESULT_OK, null);
    }

    public void cancelPayWithInfo(SevenFreshJDPayCodePayResultInfo resultInfo) {
        setResultAndFinish(RESULT_OK, resultInfo);
    }

    public void failPay() {
        setResultAndFinish(RESULT_CANCELED, null);
    }

    /**
     * Holds the activity in a WeakReference. The handler built in onCreate checks that reference
     * before acting on a message.
     */
    static class PayHandler extends Handler {
        WeakReference<Activity> activityRef;

        PayHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.selroza.sdk.payment.push_content":
                    // Only content of type "RECORDS" is acted on. Other types and missing content
                    // are ignored.
                    PushContent content = (PushContent) intent.getSerializableExtra("EXTRA_PUSH_CONTENT");
                    if (content != null) {
                        //PUSH
                        if ("RECORDS".equals(content.type)) {
                            uiData.resultPushInfo = JsonUtil.jsonToObject(content.content, ResultPushInfo.class);
                            if (uiData.resultPushInfo != null && uiData.resultPushInfo.payResultData != null) {
                                PayResultData resultData = uiData.resultPushInfo.payResultData;
                                if (resultData != null && resultFragment != null && !isFinishing()) {
                                    // Three paths lead to checkPayResult: a result control object
                                    // is present, the next step is "NEEDCHECKPWD", or the display
                                    // summary is new. For example, if polling delivers summary "A"
                                    // twice, the first one is stored and persisted and triggers
                                    // the check. The second matches cardsInfoId and is ignored.
                                    if (resultData.resultCtrl != null) {
                                        resultFragment.checkPayResult();
                                    } else if (!TextUtils.isEmpty(uiData.resultPushInfo.RESULT_NEST_STEP) && uiData.resultPushInfo.RESULT_NEST_STEP.equals("NEEDCHECKPWD")) {
                                        //如果是需要输入密码， 获取订单状态
                                        resultFragment.checkPayResult();
                                    } else {
                                        PayDisplayData cpDisplay = resultData.displayData;
                                        if (cpDisplay != null) {
                                            // An empty summary never triggers a check, and a new
                                            // summary is persisted before the check so the
                                            // duplicate guard survives a restart.
                                            if (!TextUtils.isEmpty(cpDisplay.summary) && !cpDisplay.summary.equals(uiData.cardsInfoId)) {
                                                uiData.cardsInfoId = resultData.displayData.summary;
                                                PaymentCodeCache.saveString("PAY_CODE_PAY_RESULT_ID", uiData.cardsInfoId);
                                                resultFragment.checkPayResult();
                                            }
                                        }


                                    }
                                }
                            }

                        }
                    }
                    break;
                case "com.selroza.sdk.payment.finish":
                    //关闭
                    finish();
                    break;
            }

        }
    };

    /**
     * Used by requestPayResult so polled results go through pushReceiver, the same path as server
     * pushes. If there is no broadcast manager, the content is dropped.
     */
    private void sendPushContent(PushContent content) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PUSH_CONTENT", content);
        intent.setAction("com.selroza.sdk.payment.push_content");
        if (PayCodeConfigProvider.broadcastManager != null) {
            PayCodeConfigProvider.broadcastManager.sendBroadcast(intent);
        }
    }


    //启动定时器
    private void startPolling(long delay) {
        // Only the first call creates a timer. Later calls do nothing, even with a different
        // delay.
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    pushHandler.sendMessage(msg);
                }
            };

            // Fixed-delay scheduling: with delay 2000 and pollInterval 2000, ticks come at about 2
            // s, 4 s, 6 s and so on, each posting message 1 to the main thread.
            pollTimer.schedule(pollTask, delay, pollInterval);
        }
    }


    // 根据缓存的入口信息决定下一步：协议页、显示付款码或刷新付款码
    public void refreshPayState() {
        // Decides only from the cache, not from the server. It is called from load, after each
        // server response, after the agreement guide returns, and after request 1507 succeeds.
        uiData.entranceInfo = PaymentCodeCache.getEntranceInfo();
        if (uiData.entranceInfo != null) {
            // The guide is started with request code 1500 and polling is paused. onActivityResult
            // case 1500 resumes polling or fails the screen.
            if ("NEEDAGREE".equals(uiData.entranceInfo.getNextStep())) {
                if (!guideShowing) {
                    needRefresh = false;
                    guideShowing = true;
                    Intent intent = new Intent();
                    intent.setClass(this, PaymentCodeGideActivity.class);
                    startActivityForResult(intent, 1500);
                }
            } else {
                if (resultFragment == null) {
                    // "SEED" pattern may show the code without the server. Other patterns need
                    // isUseServer and a network. For example, pattern "CODE" with useServer and no
                    // network fails the screen. With a network but useServer false, nothing is
                    // shown and the screen does not fail.
                    boolean canLogin = "SEED".equals(uiData.entranceInfo.getPattern());
                    if (!canLogin && uiData.entranceInfo.isUseServer() && checkNetWork()) {
                        canLogin = true;
                    }
                    if (canLogin) {
                        resultFragment = new PaymentCodeFragment();
                        // Set so that the next onResume sends 1002 to the new fragment.
                        uiData.isLoading = true;
                        SevenFresh4JDParam sevenFresh4JDParam = PayCodeConfigProvider.getInstance().getSevenFresh4JDparam();
                        showFragment(resultFragment, sevenFresh4JDParam.isNeedStartAnimation());
                    } else {
                        if (!checkNetWork()) {
                            MessageToast.makeText(getString(R.string.payment_code_server_error_tip)).show();
                            failPay();
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1004;
                    resultFragment.uiHandler.sendMessage(msg);
                }
            }
        } else {
            // Relies on resultFragment being the PaymentCodeFragment that is on top, so it can be
            // told to refresh even without entrance info.
            if (isLastFragmentNamed(PaymentCodeFragment.class.getName())) {
                Message msg = new Message();
                msg.what = 1004;
                resultFragment.uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * @description 显示Fragment
     * @param targetFragment
     * @param needStartAni 是否需要开启渐显动画
     */
    private void showFragment(Fragment targetFragment, boolean needStartAni) {
        // isDestroyed exists only from API 17, so on API 16 and lower only isFinishing is checked.
        if (!isFinishing() && (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN || !isDestroyed())) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if(needStartAni) {
                transaction.setCustomAnimations(R.anim.seven_fresh_alpha_in, R.anim.seven_fresh_alpha_out);
                transaction.setTransition(4097);
            }
            transaction.replace(R.id.jdpay_fragment_container, targetFragment);
            // commitAllowingStateLoss lets a network callback arriving after onSaveInstanceState
            // replace the fragment without throwing. In that case the change may not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    //启动绑卡流程
    public void startBindCard(boolean isLoading) {
        // Recorded so that onResume, after the bind-card flow returns, tells the fragment through
        // 1002.
        uiData.isLoading = isLoading;
        JDPBindCardParam param = new JDPBindCardParam();
        // An empty key is replaced and written back into the static field, so later calls see
        // "jdpay". startCertification substitutes only locally and leaves the static field
        // unchanged.
        if (TextUtils.isEmpty(PayCodeProtocol.bizTokenKey)) {
            PayCodeProtocol.bizTokenKey = "jdpay";
        }
        param.bizTokenKey = PayCodeProtocol.bizTokenKey;
        param.token = PayCodeProtocol.token;

        BindCardLauncher.start(this, param);
        JDPayBury.onEvent("4A01");
        JDPayBury.onEvent("4B01");
    }

    /**
     * 启动实名认证
     */
    public void startCertification(boolean isLoading, String type) {
        uiData.isLoading = isLoading;
        JDPCertParam param = new JDPCertParam();
        if (TextUtils.isEmpty(PayCodeProtocol.bizTokenKey)) {
            param.bizTokenKey = "null";
        } else {
            param.bizTokenKey = PayCodeProtocol.bizTokenKey;
        }
        param.token = PayCodeProtocol.token;
        param.bizSource = "FKM";
        param.type = type;
        // The certification result returns as request code 1503 in onActivityResult.
        CertLauncher.start(this, param, 1503);
        JDPayBury.onEvent("2A01");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new intent instead of the one that launched the activity.
        setIntent(intent);
        getIntent().putExtras(intent);
    }

    @Override
    public void setPaymentFragment(PaymentBaseFragment fragment) {
        // The fragment registered here gets the first chance to handle back in onBackPressed.
        payFragment = fragment;
    }

    public void showSetPwdDialog(boolean isGuide) {
        // Acts only when the next step is "NEEDGUIDE". Cases 1051 and 1503 set the next step from
        // the GIDETYPE extra before calling this. entranceInfo must be non-null here.
        if ("NEEDGUIDE".equals(uiData.entranceInfo.getNextStep())) {
            PayCodeArgs args = new PayCodeArgs();
            if (uiData.entranceInfo.getUrl() != null) {
                args.modifyPwdUrl = uiData.entranceInfo.getUrl().modifyPwdUrl;
            }
            args.title = getString(R.string.payment_code_set_pay_password);
            args.tip = getString(R.string.payment_code_set_6_pay_password);

            // isGuide picks the simpler dialog variant. Both variants refetch entrance info with
            // refreshEntranceInfo when their flow reports a result.
            if (!isGuide) {
                setPwdDialog = new GuideDialog(PaymentCodeActivity.this, uiData.entranceInfo.getPaySetInfoList(), args, R.style.transparentDialog, new GuideDialog.GuideListener() {
                    @Override
                    public void onPayResult(CPPayResultInfo result) {
                        refreshEntranceInfo();
                    }
                });
            } else {
                setPwdDialog = new PaySetPwdDialogSimple(PaymentCodeActivity.this, uiData.entranceInfo.getPaySetInfoList(), args, R.style.transparentDialog, new GuideDialog.GuideListener() {
                    @Override
                    public void onPayResult(CPPayResultInfo result) {
                        refreshEntranceInfo();
                    }
                });
            }
            setPwdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Only the first back key-down asks for confirmation. The back key is
                    // consumed by this listener, so the dialog stays open until the prompt's choice.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            confirmAbandonPwd(setPwdDialog);
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Both pay-password dialogs and the card list open at the bottom with the same window
            // animation style.
            Window window = setPwdDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menustyle);
            setPwdDialog.show();
        }
    }

    /**
     * The positive button closes only the prompt, leaving the password dialog open. The negative
     * button closes both.
     */
    private void confirmAbandonPwd(final GuideDialog dialog) {
        final PayAlertDialog alertDialog = new PayAlertDialog(PaymentCodeActivity.this);
        alertDialog.setMessage("是否放弃设置6位数字密码");
        alertDialog.setPositiveButton("重新设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * @description 获取付款码入口信息
     */
    private void requestEntranceInfo(final boolean showLoading) {
        PaymentCodeRequest request = new PaymentCodeRequest(this);
        request.getEntranceInfo(new ResultHandler() {
            @Override
            protected void onSuccess(Object result, String message) {
                handleEntranceInfo((PaymentCodeEntranceInfo) result, message);
            }

            @Override
            protected boolean onStart() {
                // Returning false keeps the request from being sent. The cache is cleared only if
                // nothing is held in memory.
                if (!AppContext.isLoggedIn()) {
                    if (uiData.entranceInfo == null) {
                        PaymentCodeCache.clearEntranceInfo();
                    }
                    return false;
                }
                if (!isFinishing()) {
                    if (showLoading) {
                        showProgress(null);
                    }
                }
                // The start time in seconds, taken before sending and passed to setTimeDiffer when
                // the response arrives.
                uiData.timeStamp = System.currentTimeMillis() / 1000;
                return true;
            }

            @Override
            protected void onFinish() {
                if (!isFinishing()) {
                    dismissProgress();
                }
            }

            // Stores the decoded result in memory and in the cache, and records bury data if
            // present. refreshPayState then reads it back from the cache to choose the screen.
            protected void handleEntranceInfo(PaymentCodeEntranceInfo result, String authKey) {
                result.decode();
                result.setTimeDiffer(uiData.timeStamp);
                uiData.entranceInfo = result;
                PaymentCodeCache.saveEntranceInfo(result);
                if (!TextUtils.isEmpty(result.getBuryData())) {
                    JDPayBury.initUserIdIdentifer(result.getBuryData());//根据登录态 初始化埋点业务id
                    AppContext.setBuryData(result.getBuryData());
                }
                refreshPayState();
            }

            @Override
            protected void onVerifyFailure(String message) {
                // Treated as an ordinary failure with code -1, keeping the server's message for
                // the toast.
                onFailure(-1, message);
            }

            @Override
            protected void onFailure(int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    MessageToast.makeText(getString(R.string.payment_code_server_error_tip)).show();
                } else {
                    MessageToast.makeText(message).show();
                }
                // The cache survives only when in-memory info exists, isUseServer is false and the
                // pattern is "SEED", so an offline-capable code can still be shown. Every other
                // case clears it.
                if (uiData.entranceInfo == null) {
                    PaymentCodeCache.clearEntranceInfo();
                } else if (uiData.entranceInfo.isUseServer()) {
                    PaymentCodeCache.clearEntranceInfo();
                } else if (uiData.entranceInfo.getPattern() == null) {
                    PaymentCodeCache.clearEntranceInfo();
                } else if (!"SEED".equals(uiData.entranceInfo.getPattern())) {
                    PaymentCodeCache.clearEntranceInfo();
                }
            }
        });
    }

    /**
     * Loads the card list and shows it in a bottom dialog. Whether the request is sent depends on
     * showNetProgress in onStart, and a null card list shows nothing.
     */
    protected void requestCards() {
        PaymentCodeRequest request = new PaymentCodeRequest(this);

        request.getCards(new ResultHandler() {

            @Override
            protected void onSuccess(Object result, String message) {
                handleCards((CardsInfo) result, message);
            }

            @Override
            protected boolean onStart() {
                return PaymentCodeActivity.this.showNetProgress(null, this);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            protected void handleCards(CardsInfo cards, String message) {
                if (cards != null) {
                    uiData.cards = cards;

                    // The progress indicator is dismissed before the dialog appears; onFinish
                    // dismisses it again.
                    dismissProgress();
                    cardsDialog = new CardListDialog(PaymentCodeActivity.this, uiData, R.style.transparentDialog, new CardListDialog.CardDialogListener() {

                        @Override
                        public void onPayResult(CPPayResultInfo result) {
                            // After a pay result from the card list, the fragment redraws from
                            // uiData through message 1004.
                            if (resultFragment != null) {
                                Message msg = new Message();
                                msg.what = 1004;
                                resultFragment.uiHandler.sendMessage(msg);
                            }
                        }
                    });
                    Window window = cardsDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.menustyle);
                    cardsDialog.show();
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    MessageToast.makeText(getString(R.string.payment_code_server_error_tip)).show();
                } else {
                    MessageToast.makeText(message).show();
                }
            }
        });
    }

    /**
     * Unlike requestEntranceInfo, this has no login check, keeps the cache on failure, and does
     * not store the bury data in AppContext. It updates an existing fragment through 1004 instead
     * of calling refreshPayState.
     */
    protected void refreshEntranceInfo() {
        PaymentCodeRequest request = new PaymentCodeRequest(this);
        request.getEntranceInfo(new ResultHandler() {
            @Override
            protected void onSuccess(Object result, String message) {
                handleEntranceInfo((PaymentCodeEntranceInfo) result, message);
            }

            @Override
            protected boolean onStart() {
                // When showNetProgress returns false, the request is not sent and timeStamp is
                // left unchanged.
                if (!showNetProgress(null)) return false;
                uiData.timeStamp = System.currentTimeMillis() / 1000;
                return true;
            }

            @Override
            protected void onFailure(int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    MessageToast.makeText(getString(R.string.payment_code_server_error_tip)).show();
                } else {
                    MessageToast.makeText(message).show();
                }
            }

            protected void handleEntranceInfo(PaymentCodeEntranceInfo result, String authKey) {
                result.decode();
                result.setTimeDiffer(uiData.timeStamp);
                PaymentCodeCache.saveEntranceInfo(result);
                if (!TextUtils.isEmpty(result.getBuryData())) {
                    JDPayBury.initUserIdIdentifer(result.getBuryData());//根据登录态 初始化埋点业务id
                }
                uiData.entranceInfo = result;
                if (resultFragment != null) {
                    Message msg = new Message();
                    msg.what = 1004;
                    resultFragment.uiHandler.sendMessage(msg);
                }
            }

            @Override
            protected void onFinish() {
                if (!isFinishing()) {
                    dismissProgress();
                }
            }


            @Override
            protected void onVerifyFailure(String message) {
                // The message is discarded, so a verify failure always shows the generic
                // server-error tip.
                onFailure(-1, null);
            }
        });
    }

    // 查询支付结果，结果通过广播分发
    public void requestPayResult() {
        // Polls only with entrance info present, a tipMessage other than the fixed marker value,
        // and needRefresh set. Failures are silent, and the next timer tick tries again.
        if (uiData != null && uiData.entranceInfo != null && !"888888888888888888".equals(uiData.tipMessage) && needRefresh) {
            PaymentCodeRequest request = new PaymentCodeRequest(this);
            request.getPayResult(uiData.entranceInfo.getSeed(), uiData.tipMessage, new ResultHandler() {
                @Override
                protected void onSuccess(Object result, String message) {
                    handlePayResult((PayResultData) result, message);
                }

                @Override
                protected boolean onStart() {
                    if (!AppContext.isLoggedIn()) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onFinish() {
                }

                @Override
                protected void onFailure(int code, String message) {

                }

                protected void handlePayResult(PayResultData data, String authKey) {
                    // The result is serialized as a "RECORDS" push with its next step copied into
                    // RESULT_NEST_STEP. pushReceiver parses it back, so polled results share the
                    // summary duplicate check.
                    if (!isFinishing() && data != null) {
                        PushContent content = new PushContent();
                        content.type = "RECORDS";
                        ResultPushInfo info = new ResultPushInfo();
                        info.payResultData = data;
                        info.RESULT_NEST_STEP = data.nextStep;
                        content.content = JsonUtil.objectToJson(info, ResultPushInfo.class);
                        sendPushContent(content);

                    }

                }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches a flow started from this screen or its fragments. Most
        // branches end by setting needRefresh and, where needed, refetching entrance info without
        // a loading dialog.
        switch (requestCode){
            case 1507:
                if(RESULT_OK == resultCode) {
                    // Only a RESULT_OK return records the open status and re-evaluates the screen.
                    PayCodeConfigProvider.getInstance().getSevenFresh4JDparam().setWeChatOpenStatus(true);
                    refreshPayState();
                }
                break;
            case 1500:
                //协议引导页返回
                uiData.entranceInfo = PaymentCodeCache.getEntranceInfo();
                // If the cache was cleared while the guide was open, the screen closes through
                // cancelPay.
                if (uiData.entranceInfo == null) {
                    finish();
                } else {
                    boolean agreeResult = false;
                    if (data != null) {
                        agreeResult = data.getBooleanExtra("AGREE_RESULT", false);
                    }
                    guideShowing = false;
                    // The screen is refreshed before polling resumes. A refusal or a missing
                    // result closes the screen with RESULT_CANCELED.
                    if (agreeResult) {
                        refreshPayState();
                        needRefresh = true;
                    } else {
                        failPay();
                    }
                }
                break;
            // Refreshes from the cache only, with no server request, and tells the fragment
            // through 1004.
            case 1504:
                needRefresh = true;
                uiData.entranceInfo = PaymentCodeCache.getEntranceInfo();
                if (resultFragment != null) {
                    Message msg = new Message();
                    msg.what = 1004;
                    resultFragment.uiHandler.sendMessage(msg);
                }
                break;
            case 1501:
            case 1502:
                needRefresh = true;
                requestEntranceInfo(false);
                break;
            // Parse errors are swallowed, so bad JSON only skips the toast or the dialog. A result
            // that parses as PaySetInfo opens the simple password dialog. The entrance info is
            // refetched in every case, even with no data.
            case 1051:
                if (data != null) {
                    try {
                        String json = data.getStringExtra("jdpay_Result");
                        CPPayResultInfo info = JsonUtil.jsonToObject(json, CPPayResultInfo.class);
                        if (info != null && "JDP_PAY_SUCCESS".equals(info.payStatus)) {
                            MessageToast.makeText(getString(R.string.jdpay_paycode_sdd_hank_success)).show();
                        }
                    } catch (Exception e) {

                    }
                    String json = null;
                    List<PaySetInfo> infos = new ArrayList<PaySetInfo>();
                    String type = null;
                    try {
                        json = data.getStringExtra("jdpay_Result");
                        type = data.getStringExtra("GIDETYPE");
                        PaySetInfo info = JsonUtil.jsonToObject(json, PaySetInfo.class);
                        if (info != null) {
                            infos.add(info);
                        }
                    } catch (Exception e) {
                    }
                    if (!ListUtil.isEmpty(infos)) {
                        uiData.entranceInfo.setPaySetInfoList(infos);
                        uiData.entranceInfo.setNextStep(type);
                        showSetPwdDialog(true);
                    }
                }
                needRefresh = true;
                requestEntranceInfo(false);
                break;
            case 1503://实名认证回调结果
                if (data != null) {
                    String json = null;
                    List<PaySetInfo> infos = new ArrayList<PaySetInfo>();
                    String type = null;
                    // A canceled certification shows no success toast, but its data is still
                    // checked for PaySetInfo.
                    if (RESULT_CANCELED != resultCode) {
                        try {
                            json = data.getStringExtra("jdpay_Result");
                            CPPayResultInfo info = JsonUtil.jsonToObject(json, CPPayResultInfo.class);
                            if (info != null && "JDP_PAY_SUCCESS".equals(info.payStatus)) {
                                MessageToast.makeText(getString(R.string.jdpay_paycode_sdd_hank_success)).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                    try {
                        json = data.getStringExtra("jdpay_Result");
                        type = data.getStringExtra("GIDETYPE");
                        PaySetInfo info = JsonUtil.jsonToObject(json, PaySetInfo.class);
                        if (info != null) {
                            infos.add(info);
                        }
                    } catch (Exception e) {
                    }
                    // Unlike case 1051, the refetch happens only when no password dialog is
                    // opened.
                    if (!ListUtil.isEmpty(infos)) {
                        uiData.entranceInfo.setPaySetInfoList(infos);
                        uiData.entranceInfo.setNextStep(type);
                        showSetPwdDialog(true);
                    } else {
                        needRefresh = true;
                        requestEntranceInfo(false);
                    }
                } else {
                    needRefresh = true;
                    requestEntranceInfo(false);
                }
                break;
            case 100:
                if (data != null) {
                    String callBack = data.getStringExtra("callbackParam");
                    // "EXIT" closes the screen, first calling the provider's return helper when
                    // the configured source and module name match the pair checked here. Other
                    // callback values only resume polling, without a refetch.
                    if ("EXIT".equals(callBack)) {
                        if ("jdmall".equals(PayCodeConfigProvider.getInstance().source) && "scan".equals(PayCodeConfigProvider.getInstance().fromModuleName)) {
                            PayCodeConfigProvider.returnToJdmall(this);
                        }
                        finish();
                        return;
                    }
                    needRefresh = true;
                } else {
                    needRefresh = true;
                    requestEntranceInfo(false);
                }
                break;
            case 1505:
                if ("jdmall".equals(PayCodeConfigProvider.getInstance().source) && "scan".equals(PayCodeConfigProvider.getInstance().fromModuleName)) {
                    PayCodeConfigProvider.returnToJdmall(this);
                }
                // Always closes. The return helper is called only for the matching source and
                // module pair.
                finish();
                break;
            default:
                // RESULT_SUCCESS from any other request forces a re-fetch of entrance info.
                if (resultCode == RESULT_SUCCESS) {
                    needRefresh = true;
                    requestEntranceInfo(false);
                } else if (data != null) {
                    String callBack = data.getStringExtra("callbackParam");
                    if ("EXIT".equals(callBack)) {
                        if ("jdmall".equals(PayCodeConfigProvider.getInstance().source) && "scan".equals(PayCodeConfigProvider.getInstance().fromModuleName)) {
                            PayCodeConfigProvider.returnToJdmall(this);
                        }
                        finish();
                        return;
                    }
                    needRefresh = true;
                } else {
                    needRefresh = true;
                    requestEntranceInfo(false);
                }
                break;
        }
    }
}
