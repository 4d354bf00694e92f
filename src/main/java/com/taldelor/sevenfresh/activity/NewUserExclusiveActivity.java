/*
 * Shows the new-user welfare page: a coupon list with a header for score and coupon count, an
 * accept button both pinned at the bottom and in a list footer, and empty and network-error
 * states. Requests go through WelfareApi, and their callbacks parse the JSON body and post codes
 * to messageHandler, which makes every view change on the main thread. Code 1001 renders coupon
 * info, 1004 shows the error with retry, 1005 shows the finished state, and 1003 reloads with the
 * popup armed. Accepting coupons posts 1001 again, and when the reply's isApply is true it opens a
 * coupon popup once. Entry goes through start, which sends logged-out users to login first.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CouponAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.NewUserCouponInfo;
import com.taldelor.sevenfresh.h.welfare.WelfareApi;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.widget.dialog.CouponListPopup;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONObject;

/**
 * Description 新人专享页面
 */
public class NewUserExclusiveActivity extends BaseActivity {
    private ListView couponList;
    private Button getCouponButton;
    /**
     * Bottom bar holding the pinned accept button. It is shown when there are no coupons, or while
     * the list's footer button is off screen.
     */
    private View bottomOkLayout;
    private LinearLayout scoreLayout;
    private TextView scorePointText;
    private TextView couponCountText;
    private TextView getCouponDescText;
    /**
     * List footer with a second accept button; the 1001 handler keeps both buttons in the same
     * state.
     */
    private View footerOkLayout;
    private Button footerGetButton;
    private PopupWindow couponPopup;

    private RelativeLayout contentLayout;

    /**
     * 新人优惠券信息
     */
    private NewUserCouponInfo couponInfo;
    /**
     * Set from an accept reply's isApply or by message 1003. The next 1001 consumes it and opens
     * the popup once.
     */
    private boolean popupOnLoad = false;
    private View emptyView;
    private ImageView errorIcon;
    private TextView errorText;
    private TextView retryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId="0032";
        setContentView(R.layout.activity_new_user_exclusive);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        couponList = (ListView) findViewById(R.id.lv_coupon_list);
        // Looked up before the footer is attached, so this is the pinned bottom button. The footer
        // reuses the id btn_ok, so onClick's btn_ok case serves both buttons.
        getCouponButton = (Button) findViewById(R.id.btn_ok);
        // Both accept buttons stay disabled until a 1001 message enables them.
        getCouponButton.setEnabled(false);
        bottomOkLayout = findViewById(R.id.ll_bottom_ok);

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.activity_new_user_exclusive_header, null);
        scoreLayout = (LinearLayout) headerView.findViewById(R.id.ll_point);
        scorePointText = (TextView) headerView.findViewById(R.id.tv_accumulate_point);
        couponCountText = (TextView) headerView.findViewById(R.id.tv_coupon_count);
        getCouponDescText = (TextView) headerView.findViewById(R.id.tv_get_coupon_desc);
        couponList.addHeaderView(headerView);
        footerOkLayout = inflater.inflate(R.layout.activity_new_user_exclusive_footer_ok, null);
        couponList.addFooterView(footerOkLayout);
        footerGetButton = (Button) footerOkLayout.findViewById(R.id.btn_ok);
        footerGetButton.setOnClickListener(this);
        footerGetButton.setEnabled(false);
        View tipView = inflater.inflate(R.layout.activitu_new_user_exclusive_footer_tuijian, null);
        couponList.addFooterView(tipView);

        emptyView = findViewById(R.id.empty_view);
        errorIcon = (ImageView) findViewById(R.id.iv_icon);
        errorText = (TextView)findViewById(R.id.tv_tip);
        retryText = (TextView) findViewById(R.id.net_error_request);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
    }

    private void initData() {
        setTitleRes(R.string.new_user_exclusive);
        // Loading starts here. The page keeps its initial layout until the callback posts 1001,
        // 1004 or 1005.
        WelfareApi.queryWelfare(this,new CouponLoadCallback());
    }

    /**
     * 优惠券信息加载回调
     */
    private class CouponLoadCallback implements HttpGroup.ResultCallback {

        /**
         * Network failures share the 1004 error state with unusable replies.
         */
        @Override
        public void onError2(HttpError error) {
            messageHandler.sendEmptyMessage(1004);
        }

        @Override
        public void onResponse2(HttpResult result) {
            // A parse failure, a missing code (taken as -1), a non-zero code, missing data or a
            // null bean all fall through to 1004; only a parsed bean returns early.
            try{
                JSONObject response = new JSONObject(result.getBody());
                JSONObject data = response.isNull("data") ? null : response.getJSONObject("data");
                int code = response.isNull("code") ? -1 : response.getInt("code");
                if(code == 0 && data != null){
                    NewUserCouponInfo couponInfo = (NewUserCouponInfo) new Gson()
                            .fromJson(data.toString(),
                                    new TypeToken<NewUserCouponInfo>() {
                                    }.getType());
                    if(couponInfo != null){
                        // A bean whose coupon list is missing or empty gets the finished-activity
                        // state (1005), not the error state.
                        if(couponInfo.getCoupons() != null && couponInfo.getCoupons().size() > 0){
                            // Sent through the handler so rendering runs on the main thread,
                            // whatever thread this callback runs on.
                            Message message = new Message();
                            message.what = 1001;
                            message.obj = couponInfo;
                            messageHandler.sendMessage(message);
                        }else{
                            messageHandler.sendEmptyMessage(1005);
                        }
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            messageHandler.sendEmptyMessage(1004);
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * 领取优惠券信息加载回调
     */
    private class CouponApplyCallback implements HttpGroup.ResultCallback {

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onResponse2(HttpResult result) {
            // Unlike the load callback, nothing is posted when this fails, so the screen keeps its
            // current state. A success re-renders through 1001 with the returned info.
            try{
                JSONObject response = new JSONObject(result.getBody());
                JSONObject data = response.isNull("data") ? null : response.getJSONObject("data");
                int code = response.isNull("code") ? -1 : response.getInt("code");
                if(code == 0 && data != null){
                    NewUserCouponInfo couponInfo = (NewUserCouponInfo) new Gson()
                            .fromJson(data.toString(),
                                    new TypeToken<NewUserCouponInfo>() {
                                    }.getType());
                    if(couponInfo != null){
                        // The popup is armed before posting, so the 1001 handling of this same
                        // reply shows it.
                        popupOnLoad = couponInfo.isApply();
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = couponInfo;
                        messageHandler.sendMessage(message);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {

        }
    }

    private void bindListeners() {
        couponList.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no coupons, only the bottom bar is shown and the footer button is hidden,
                // as in the 1001 handler.
                if(couponInfo == null || couponInfo.getCoupons() == null
                        || couponInfo.getCoupons().size() == 0){
                    bottomOkLayout.setVisibility(View.VISIBLE);
                    footerOkLayout.setVisibility(View.GONE);
                    return;
                }
                // totalItemCount includes the header and both footers. With 5 coupons there are 8
                // rows, so a last visible index of 7 puts the tip footer on screen; the pinned bar
                // then hides and the footer's button is the one left visible.
                if(view.getLastVisiblePosition() == totalItemCount - 1){//滚动到最底部，底部领取按钮不显示
                    bottomOkLayout.setVisibility(View.GONE);
                }else{
                    bottomOkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        getCouponButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps that FastClickUtil judges too quick are dropped, after the base click handling has
        // run.
        if(FastClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.btn_ok://领取新人优惠券
                // Accepting does nothing until coupons are loaded, and this also covers the footer
                // button that shares this id.
                if(couponInfo == null || couponInfo.getCoupons() == null
                        || couponInfo.getCoupons().size() == 0){
                    return;
                }
                WelfareApi.applyWelfare(this,new CouponApplyCallback());
                AnalyticsTracker.trackEvent("201708241|87","","",null);
                break;
            case R.id.net_error_request:
                // Retry repeats the initial load with a new callback.
                WelfareApi.queryWelfare(this,new CouponLoadCallback());
                break;
        }
    }

    /**
     * A logged-out user is sent to login, and this intent is handed to
     * LoginActivity.launchWithAfterIntent instead of being started here.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, NewUserExclusiveActivity.class);
        if (LoginHelper.isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(activity, intent);
        }
    }

    /**
     * Created by the default constructor in a field initializer, so it is bound to the main
     * thread's looper; every view change that follows a request happens here.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1001://优惠券加载完成
                    // Replaces the stored info, so later taps, scrolls and the popup read the
                    // latest reply.
                    couponInfo = (NewUserCouponInfo) msg.obj;
                    emptyView.setVisibility(View.GONE);
                    // Status 1 sets both buttons to the has-got text, disables them and shows the
                    // description. Any other status shows the get text and enables both.
                    if(couponInfo.getApplyStatus() == 1){
                        getCouponButton.setText(getString(R.string.has_got_new_user_coupon));
                        getCouponButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                        getCouponButton.setTextColor(getResources().getColor(R.color.font_white_enable_button_text));
                        getCouponButton.setEnabled(false);
                        footerGetButton.setText(getString(R.string.has_got_new_user_coupon));
                        footerGetButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                        footerGetButton.setTextColor(getResources().getColor(R.color.font_white_enable_button_text));
                        footerGetButton.setEnabled(false);
                        getCouponDescText.setVisibility(View.VISIBLE);
                    }else{
                        getCouponButton.setText(getString(R.string.get_new_user_coupon));
                        getCouponButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                        getCouponButton.setTextColor(getResources().getColor(R.color.white));
                        getCouponButton.setEnabled(true);
                        footerGetButton.setText(getString(R.string.get_new_user_coupon));
                        footerGetButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                        footerGetButton.setTextColor(getResources().getColor(R.color.white));
                        footerGetButton.setEnabled(true);
                        getCouponDescText.setVisibility(View.GONE);
                    }
                    if(!couponInfo.isScoreHide()){
                        // The span starts at 3, the length of the label 积分：, so only the score is
                        // colored; for 积分：120, the colored part is 120.
                        SpannableString monthSpanText = new SpannableString("积分：" + couponInfo.getScore());
                        monthSpanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_16598b)),
                                3,monthSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        scorePointText.setText(monthSpanText);
                        scoreLayout.setVisibility(View.VISIBLE);
                    }else{
                        scoreLayout.setVisibility(View.GONE);
                    }
                    // Start index 4 skips the four-character label 优惠券：. With 2 coupons the text
                    // is 优惠券：2张, and 2张 is colored.
                    SpannableString monthSpanText = new SpannableString("优惠券：" + (couponInfo.getCoupons() == null ? 0 : couponInfo.getCoupons().size()) + "张");
                    monthSpanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_16598b)),
                            4,monthSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponCountText.setText(monthSpanText);
                    // A new adapter is set on every 1001, replacing the rows from any earlier
                    // reply.
                    couponList.setAdapter(new CouponAdapter(NewUserExclusiveActivity.this,couponInfo.getCoupons(), false, false,1));
                    if(couponInfo == null || couponInfo.getCoupons() == null
                            || couponInfo.getCoupons().size() == 0){
                        bottomOkLayout.setVisibility(View.VISIBLE);
                        footerOkLayout.setVisibility(View.GONE);
                        return;
                    }else{
                        // With coupons, the footer button starts visible and the pinned bar
                        // hidden; onScroll then toggles the bar as the list moves.
                        bottomOkLayout.setVisibility(View.GONE);
                        footerOkLayout.setVisibility(View.VISIBLE);
                    }
                    // The flag is cleared before showing, so one armed reply produces one popup.
                    if(popupOnLoad){
                        popupOnLoad = false;
                        showPopup();
                    }
                    break;
                case 1003:
                    // Arms the popup and reloads, so the 1001 from that reply shows the popup
                    // after rendering.
                    popupOnLoad = true;
                    WelfareApi.queryWelfare(NewUserExclusiveActivity.this, new CouponLoadCallback());
                    break;
                case 1004://加载数据出错
                    // The error state offers retry, handled by the net_error_request case in
                    // onClick.
                    emptyView.setVisibility(View.VISIBLE);
                    errorIcon.setImageResource(R.drawable.ic_net_work_err);
                    errorText.setText(getString(R.string.fresh_empty_net_err));
                    retryText.setVisibility(View.VISIBLE);
                    break;
                case 1005:
                    // Same empty view, but with the finished icon and text and no retry.
                    emptyView.setVisibility(View.VISIBLE);
                    errorIcon.setImageResource(R.drawable.ic_empty_activity_finish);
                    errorText.setText(getString(R.string.fresh_empty_activity_finish));
                    retryText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void showPopup(){
        // Built once from the couponInfo current at the first show, and reused afterwards.
        if(couponPopup == null){
            couponPopup = new CouponListPopup(this,couponInfo);
        }
        // Not shown twice, and not shown while the activity is finishing and its window is going
        // away.
        if(!couponPopup.isShowing() && !isFinishing()){
            couponPopup.showAtLocation((View) findViewById(R.id.rootview), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public ViewGroup getContainer() {
        // Returns the layout bound in initViews; it is null before initViews runs.
        return contentLayout;
    }
}
