/*
 * Drives the screen shown after a cart code is scanned, switching between a result view, an
 * unlocking progress view and an unlocked or in-use view, based on the bike info's status. The
 * scanned bike info arrives in the launch intent and is posted to a main-thread Handler as message
 * 2001, which renders that status. While the status is 1, the handler schedules message 2003 two
 * seconds later; that message requests the current status, and the parsed answer comes back as
 * another 2001. CartInfoCallback carries every network answer back into the handler and
 * reschedules a poll on any error or unusable answer. Polling stops on pause and on each handled
 * status other than 1, resumes on resume, and all queued messages are dropped on destroy.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.UpcBean;
import com.taldelor.sevenfresh.request.bike.BikeRequests;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * bikeInfo is shared state: each 2001 message replaces it with the message's object, and onResume,
 * the click handler and message 2003 all read it.
 */
public class SelfHelpingShoppingCartActivity extends BaseActivity {
    private LinearLayout resultLayout;
    private ImageView lockStatusIcon;
    private TextView tipText1, tipText2, rescanButton, backHomeButton, cartTipText;
    private LinearLayout instructionLayout;
    private LinearLayout unlockStatusLayout;
    private ImageView unlockStatusIcon;
    private ProgressBar unlockProgressBar;
    private TextView unlockDescText;
    private UpcBean.BikeInfoBean bikeInfo;
    /**
     * Starts at -1 so that a status-3 answer can tell whether an unlock was being shown here. It
     * rises by progressStep on each status-1 message and is reset to -1 whenever a result view
     * replaces the progress view.
     */
    private double unlockProgressValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_help_shopping_cart);
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        resultLayout = findViewById(R.id.ll_unLock_result);
        lockStatusIcon = findViewById(R.id.iv_icon_lock_status1);
        tipText1 = findViewById(R.id.tv_tip1);
        tipText2 = findViewById(R.id.tv_tip2);
        rescanButton = findViewById(R.id.tv_re_scan_code);
        backHomeButton = findViewById(R.id.tv_back_to_home);
        instructionLayout = findViewById(R.id.ll_instruction);
        unlockStatusLayout = findViewById(R.id.ll_unlock_status);
        unlockStatusIcon = findViewById(R.id.iv_icon_lock_status2);
        unlockProgressBar = findViewById(R.id.pb_unlock);
        unlockDescText = findViewById(R.id.tv_unlock_desc);
        cartTipText = findViewById(R.id.tv_cart_tip);
    }

    private void initData() {
        setTitleRes(R.string.self_help_shopping_cart);
        double cartTimeout = ParamBuilder.getLong("cartTimeout", 80L);
        // Progress points added per two-second poll, so the bar nears 100 after about cartTimeout
        // seconds. With the fallback 80 the step is 2.5; starting from -1, the 41st status-1
        // message takes the value to 101.5, past 99, and that ends the attempt as a failure after
        // roughly 82 seconds.
        progressStep = 200 / cartTimeout;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_scan_bike_info")) {
            bikeInfo = (UpcBean.BikeInfoBean) intent.getSerializableExtra("extra_scan_bike_info");
            if (bikeInfo != null) {
                Message msg = new Message();
                msg.obj = bikeInfo;
                msg.what = 2001;
                // The message is queued rather than handled now, so it runs after onResume. For
                // status 1, its removeMessages(2003) drops the immediate poll that onResume queued
                // and leaves one delayed poll.
                uiHandler.sendMessage(msg);
                // A cart the scan began unlocking (its cmdNo) is confirmed as the user's; the
                // answer's bike info goes the way a polled status goes.
                if (bikeInfo.getStatus() == 1 && bikeInfo.getCmdNo() != null) {
                    BikeRequests.getConfirm(this, new CartInfoCallback(), bikeInfo.getCartNo(), bikeInfo.getCmdNo());
                }
            }
        }
    }

    private void bindListeners() {
        rescanButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only status 1 restarts polling; the immediate 2003 asks for the status at once, and the
        // next status-1 message clears any duplicate poll before scheduling its own.
        if (bikeInfo != null && bikeInfo.getStatus() == 1) {
            // 开锁中，恢复查询开锁状态
            uiHandler.sendEmptyMessage(2003);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // app退到后台，不再请求
        uiHandler.removeMessages(2003);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_re_scan_code:
                // The button label tells which result view is on screen. Status 5 labels it with
                // the view-my-cart string, so pressing it switches locally to status 3 with an
                // empty text list; since case 5 reset unlockProgressValue to -1, the status-3
                // branch then shows the in-use view with its default strings. Any other label
                // opens the scanner and closes this screen.
                if (getString(R.string.self_cart_view_my_cart).equals(rescanButton.getText())) {
                    if (bikeInfo != null) {
                        bikeInfo.setStatus(3);
                        if (bikeInfo != null && bikeInfo.getShowTextList() != null) {
                            bikeInfo.getShowTextList().clear();
                        }
                        Message msg = new Message();
                        msg.obj = bikeInfo;
                        msg.what = 2001;
                        uiHandler.sendMessage(msg);
                    }
                } else {
                    ScanActivity.launch(this);
                    finish();
                }
                break;
            case R.id.tv_back_to_home:
                setAppState(0);
                break;
        }
    }

    public static void launch(BaseActivity activity, UpcBean.BikeInfoBean bikeInfoBean) {
        Intent intent = new Intent(activity, SelfHelpingShoppingCartActivity.class);
        // This key must match the one checked in initData.
        intent.putExtra("extra_scan_bike_info", bikeInfoBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Drops pending 2001 and 2003 messages so that no poll or view update runs against a
            // destroyed activity.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    private double progressStep;
    // 2001: 根据车辆状态刷新UI；2003: 查询开锁状态
    private Handler uiHandler = new Handler() {

        // Runs on the main thread, so every view change and every read or write of bikeInfo and
        // unlockProgressValue happens in message order.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2003:
                    // Each poll builds a fresh callback. Its answer returns as a 2001 message or,
                    // on failure, as a delayed 2003, which keeps the loop going.
                    if (bikeInfo != null) {
                        BikeRequests.getBuyStatus(SelfHelpingShoppingCartActivity.this,
                                new CartInfoCallback());
                    }
                    break;
                // 根据状态显示UI
                case 2001:
                    // The message object becomes the current bike info, so later clicks and polls
                    // act on the latest status. A status outside -1, 0, 1, 3, 4 and 5 leaves the
                    // views unchanged and schedules no further poll.
                    bikeInfo = (UpcBean.BikeInfoBean) msg.obj;
                    switch (bikeInfo.getStatus()) {
                        case -1:
                        case 0:
                            // Failure ends polling and resets progress, so a later status 3 shows
                            // the in-use view rather than the success view.
                            uiHandler.removeMessages(2003);
                            unlockProgressValue = -1;
                            unlockStatusLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            lockStatusIcon.setImageResource(R.drawable.ic_self_unlock_fail);
                            if (bikeInfo != null && bikeInfo.getShowTextList() != null) {
                                // Each line is set only if the list has it; a missing line keeps
                                // whatever text the view held before.
                                if (bikeInfo.getShowTextList().size() > 0) {
                                    tipText1.setText(bikeInfo.getShowTextList().get(0).getShowMsg());
                                }
                                if (bikeInfo.getShowTextList().size() > 1) {
                                    tipText2.setText(bikeInfo.getShowTextList().get(1).getShowMsg());
                                }
                            }
                            rescanButton.setVisibility(View.VISIBLE);
                            rescanButton.setText(getString(R.string.self_help_rescan));
                            backHomeButton.setVisibility(View.VISIBLE);
                            instructionLayout.setVisibility(View.GONE);
                            cartTipText.setVisibility(View.GONE);
                            break;
                        case 4:
                        case 5:
                            uiHandler.removeMessages(2003);
                            unlockProgressValue = -1;
                            unlockStatusLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            instructionLayout.setVisibility(View.GONE);
                            if (bikeInfo != null && bikeInfo.getShowTextList() != null) {
                                // Unlike the failure case, both lines are required here. With
                                // fewer than two, both are blanked; a null list leaves them as
                                // they were.
                                if (bikeInfo.getShowTextList().size() > 1) {
                                    tipText1.setText(bikeInfo.getShowTextList().get(0).getShowMsg());
                                    tipText2.setText(bikeInfo.getShowTextList().get(1).getShowMsg());
                                } else {
                                    tipText1.setText("");
                                    tipText2.setText("");
                                }
                            }
                            if (bikeInfo.getStatus() == 4) {
                                rescanButton.setText(getString(R.string.self_help_rescan));
                            } else if (bikeInfo.getStatus() == 5) {
                                rescanButton.setText(getString(R.string.self_cart_view_my_cart));
                            }
                            rescanButton.setVisibility(View.VISIBLE);
                            backHomeButton.setVisibility(View.VISIBLE);
                            cartTipText.setVisibility(View.GONE);
                            break;
                        // 开锁中，2s后继续查询状态
                        case 1:
                            // Removing first keeps a single poll chain, since onResume, error
                            // retries and this case can all schedule 2003.
                            uiHandler.removeMessages(2003);
                            uiHandler.sendEmptyMessageDelayed(2003, 2000);
                            unlockStatusLayout.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                            unlockStatusIcon.setImageResource(R.drawable.ic_self_cart_unlocking);
                            unlockProgressBar.setVisibility(View.VISIBLE);
                            unlockProgressValue += progressStep;
                            // Past 99 the attempt times out. The bar is capped at 99, and a
                            // made-up status -1 with two failure lines is queued, so the next 2001
                            // shows the failure view; the lines below still draw 99 for this
                            // message.
                            if (unlockProgressValue > 99) {
                                unlockProgressValue = 99;
                                uiHandler.removeMessages(2003);
                                Message msg2 = new Message();
                                msg2.what = 2001;
                                bikeInfo.setStatus(-1);
                                msg2.obj = bikeInfo;
                                ArrayList<UpcBean.BikeInfoBean.ShowTextListBean> showTextList = new ArrayList<>();
                                UpcBean.BikeInfoBean.ShowTextListBean showTextListBean = new UpcBean.BikeInfoBean.ShowTextListBean();
                                UpcBean.BikeInfoBean.ShowTextListBean showTextListBean2 = new UpcBean.BikeInfoBean.ShowTextListBean();
                                showTextListBean.setShowMsg("很抱歉，解锁失败");
                                showTextListBean2.setShowMsg("请您重试或者更换其他车辆进行尝试");
                                showTextList.add(showTextListBean);
                                showTextList.add(showTextListBean2);
                                bikeInfo.setShowTextList(showTextList);
                                uiHandler.sendMessage(msg2);
                            }
                            unlockProgressBar.setProgress((int) unlockProgressValue);
                            unlockDescText.setText(getString(R.string.self_unlock_progress, (int) unlockProgressValue));
                            cartTipText.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            uiHandler.removeMessages(2003);
                            // A non-negative value means progress was shown on this screen, so the
                            // unlock just completed here. Otherwise the cart was already unlocked,
                            // as when the screen was launched with status 3 or switched by the
                            // view-my-cart button.
                            if (unlockProgressValue >= 0) {
                                // 首先让进度条走到100%，再切换到成功的UI
                                unlockProgressBar.setProgress(100);
                                unlockProgressBar.setVisibility(View.VISIBLE);
                                unlockStatusLayout.setVisibility(View.VISIBLE);
                                resultLayout.setVisibility(View.GONE);
                                unlockStatusIcon.setImageResource(R.drawable.ic_self_cart_unlock_successful);
                                unlockDescText.setText(getString(R.string.self_unlock_successful));
                                cartTipText.setVisibility(View.GONE);
                                // 发送广播更新购物车浮窗
                                Intent intent = new Intent("update_self_cart_float_broadcast");
                                intent.putExtra("bikeInfoBean", bikeInfo);
                                sendBroadcast(intent);
                                setAppState(0);
                            } else {
                                unlockProgressValue = -1;
                                lockStatusIcon.setImageResource(R.drawable.ic_self_cart_in_using);
                                unlockStatusLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                instructionLayout.setVisibility(View.VISIBLE);
                                if (bikeInfo != null && bikeInfo.getShowTextList() != null && bikeInfo.getShowTextList().size() > 1) {
                                    tipText1.setText(bikeInfo.getShowTextList().get(0).getShowMsg());
                                    tipText2.setText(bikeInfo.getShowTextList().get(1).getShowMsg());
                                } else {
                                    tipText1.setText(getString(R.string.self_cart_is_using));
                                    tipText2.setText(getString(R.string.self_cart_using_tip));
                                }
                                rescanButton.setVisibility(View.GONE);
                                backHomeButton.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the confirm request in initData and every status poll. Each usable answer becomes
     * a 2001 message, and anything else schedules a poll in two seconds, so a failed confirm also
     * falls back to status polling.
     */
    private class CartInfoCallback implements HttpGroup.ResultCallback {

        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {
            // 如果请求错误，则继续2s后继续请求
            uiHandler.sendEmptyMessageDelayed(2003, 2000);
        }

        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                JSONObject data = null;
                // A missing or null data or code field leaves null or -1, so such a body counts as
                // a failure and is retried.
                if (!jsonObject.isNull("data")) {
                    data = jsonObject.getJSONObject("data");
                }
                int code = -1;
                if (!jsonObject.isNull("code")) {
                    code = jsonObject.getInt("code");
                }
                // code = 0 为成功
                if (code == 0 && data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<UpcBean>() {
                    }.getType();
                    // Gson maps the data object to a UpcBean, and only its bike info is used.
                    UpcBean upcBean = gson.fromJson(data.toString(), type);
                    if (upcBean != null && upcBean.getBikeInfo() != null) {
                        Message msg = new Message();
                        msg.what = 2001;
                        msg.obj = upcBean.getBikeInfo();
                        uiHandler.sendMessage(msg);
                    } else {
                        // 如果请求错误，则继续2s后继续请求
                        uiHandler.sendEmptyMessageDelayed(2003, 2000);
                    }
                } else {
                    // 如果请求错误，则继续2s后继续请求
                    uiHandler.sendEmptyMessageDelayed(2003, 2000);
                }
            } catch (Exception e) {
                // Malformed JSON or a wrong field type lands here and is retried the same way as
                // an error answer.
                e.printStackTrace();
                // 如果请求错误，则继续2s后继续请求
                uiHandler.sendEmptyMessageDelayed(2003, 2000);
            }
        }
    }
}
