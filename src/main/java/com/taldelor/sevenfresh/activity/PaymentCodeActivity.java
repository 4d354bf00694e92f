/*
 * Shows a screen with a payment or member code and chooses one of three layouts (payMode 1, 2 or
 * 4) from membership data that is fetched on resume. It can instead hand off to an external
 * pay-code screen, started through PayCodeConfigProvider with request code 13107. Every network
 * callback posts a message to one Handler. The Handler fills the code views, refetches the code
 * every 60 seconds (message 1003) and polls the pay status every second (message 1007); onPause
 * stops both loops and onDestroy clears every pending message. Bar and QR codes are enlarged in
 * ViewStubs that are inflated on first use, and their fade animations are gated by the animating
 * flag. A successful pay status, or a pay result from the external screen, starts PaymentActivity
 * and finishes this screen; other external results rebuild the layout from the channel and view
 * type saved in ParamBuilder.
 */
package com.taldelor.sevenfresh.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import com.selroza.paymentcode.JDPayCodeListener;
import com.selroza.paymentcode.JDPayCodeParam;
import com.selroza.paymentcode.PayCodeConfigProvider;
import com.selroza.paymentcode.entity.SevenFreshJDPayCodePayResultInfo;
import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;
import com.tencent.bugly.crashreport.CrashReport;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ApplyWxTrustBean;
import com.taldelor.sevenfresh.bean.CodeBean;
import com.taldelor.sevenfresh.bean.MembershipInfoBean;
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.popup.WxPayPopup;
import com.taldelor.sevenfresh.h.user.PayApi;
import com.taldelor.sevenfresh.h.user.UserApi;
import com.taldelor.sevenfresh.util.LayoutMetrics;
import com.taldelor.sevenfresh.util.Md5Utils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.CodeModeView;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.selroza.paymentcode.ui.sevenfresh.SlideBackRelativeLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gets clicks on its own views through onClick, popup actions through
 * WxPayPopup.WxPayActionListener, and code-card actions (retry, refresh, bar and QR taps) through
 * CodeModeView.OnCodeActionListener.
 */
public class PaymentCodeActivity extends BaseActivity implements WxPayPopup.WxPayActionListener, CodeModeView.OnCodeActionListener {

    private boolean canSwitchMode = true;
    /**
     * Current layout. In mode 1 the member-code stub and both open rows are visible; mode 2 shows
     * the pay card plus rlOpenJdCard; mode 4 shows the pay card plus llGoToJdPay. The Handler also
     * uses it to pick which CodeModeView gets a new code or an error.
     */
    private int payMode;

    /**
     * Read by openJdPayCode for the agreement texts. When it is null, a built-in title and two
     * content lines are used instead.
     */
    private MembershipInfoBean.JdPayAuthTips jdPayAuthTips;
    private MembershipInfoBean.MemberInfoBean memberInfo;
    /**
     * Latest code from message 1001. While it is null, showQrCode and showBarCode return before
     * showing anything.
     */
    private CodeBean codeBean;

    /**
     * Passed to applyPayMode as autoJdPay. With initial channel 1, the first membership response
     * opens the external screen instead of a layout; openJdPayCode clears the flag, so later
     * responses only set a layout.
     */
    private boolean firstPayCodeLoad = true;

    /**
     * Static so that JdPayBridge, which has no reference to this activity, can set it.
     * onActivityResult runs before onResume, so it reads the value the bridge set; onResume then
     * resets it to false.
     */
    private static boolean returningFromPay = false;

    private LoadingDialogHelper.TimedDialog barCodeTipDialog;

    /**
     * Allows only one getMemberInfo request at a time. It is set just before each request and
     * cleared by MembershipCallback on both response and error.
     */
    private boolean wxEntrustRequesting;

    /**
     * Together with a non-empty promotionImageUrl, it decides whether the two promotion icons are
     * shown and whether the URL is passed to the external screen.
     */
    private boolean jdPayHasDiscount;

    /**
     * Set when a show or hide animation starts and cleared when it ends. While it is true, back
     * presses and new bar or QR animations are ignored, so two fades never run on the same
     * overlay.
     */
    private boolean animating;

    private WxPayPopup morePopup;

    private SlideBackRelativeLayout slideBackLayout;
    private RelativeLayout wxContent;
    private TextView tvActionbarRight;
    private ImageButton ibClose;
    private RelativeLayout rlPayCard;
    private TextView tvPayCard;
    private ImageView ivPayCard;
    private CodeModeView cmvPayCard;
    private RelativeLayout rlOpenJdCard;
    private RelativeLayout rlOpenWxCard;
    private LinearLayout llGoToJdPay;
    private ViewStub vsBarCode;
    private ViewStub vsQrCode;
    private View barCodeView;
    private View qrCodeView;
    private View largeBarCodeContent;
    private ImageView ivQrCode;
    private TextView tvBarCodeNumber;
    private ImageView ivBarCode;

    private int entryType;
    private ViewStub vsMemberCode;
    private ViewStub vsEmptyView;
    private View memberCodeView;
    private CodeModeView cmvMemberCode;

    /**
     * Window brightness captured in onResume before it is forced to full, and restored in onPause.
     */
    private float originalBrightness;

    /**
     * Top inset from LayoutMetrics. It is used for the spacer and passed to the external screen so
     * both pages line up.
     */
    private float statusBarHeight;
    private int wechatCardMargin;
    private ImageView jdOpenInterestPointsIcon;
    private ImageView jdInterestPointsIcon;
    private String promotionImageUrl;

    /**
     * Set in onDestroy. The Handler checks it first, so a message already in the queue when the
     * screen is destroyed does not touch views or start requests.
     */
    private boolean destroyed;

    /**
     * Single dispatch point for network results. Codes: 0 means membership data, 1008 means the
     * membership fetch failed, 1003 fetches a code, 1001 applies a code, 1005 shows a code error,
     * and 1007 polls the pay status.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                // Each 1003 schedules the next one. Callers that want an immediate refresh remove
                // any pending 1003 first; without that, a second refresh chain would run alongside
                // the first.
                case 1003:
                    UserApi.getErCode(PaymentCodeActivity.this, new CodeCallback());
                    // refresh the code again in one minute
                    Message refresh = new Message();
                    refresh.what = 1003;
                    handler.sendMessageDelayed(refresh, 60000L);
                    break;
                // Keeps the code so the enlarged bar and QR views can use it, then writes it into
                // the member card in mode 1 or into the pay card in every other mode.
                case 1001:
                    CodeBean codeBean = (CodeBean) msg.obj;
                    if (codeBean != null) {
                        PaymentCodeActivity.this.codeBean = codeBean;
                        if (payMode == 1) {
                            if (cmvMemberCode != null) {
                                cmvMemberCode.setCode(codeBean.getCode(), codeBean.getCode2Url(), codeBean.getCodeUrl());
                            }
                        } else {
                            if (cmvPayCard != null) {
                                cmvPayCard.setCode(codeBean.getCode(), codeBean.getCode2Url(), codeBean.getCodeUrl());
                            }
                        }
                    }
                    break;
                // A failed or unusable code response marks the card that matches the current
                // payMode as errored; the next 1003 still fires on schedule.
                case 1005:
                    if (payMode == 1) {
                        if (cmvMemberCode != null) {
                            cmvMemberCode.showError();
                        }
                    } else {
                        if (cmvPayCard != null) {
                            cmvPayCard.showError();
                        }
                    }
                    break;
                // memberInfo and jdPayAuthTips must be stored before applyPayMode runs, because
                // applyPayMode can call openJdPayCode, which does nothing while memberInfo is
                // null.
                case 0:
                    MembershipInfoBean membershipInfoBean = (MembershipInfoBean) msg.obj;
                    if (membershipInfoBean != null && membershipInfoBean.getMemberinfo() != null) {
                        jdPayHasDiscount = membershipInfoBean.getMemberinfo().isJdPayHasDiscount();
                        memberInfo = membershipInfoBean.getMemberinfo();
                        jdPayAuthTips = membershipInfoBean.getJdPayAuthTips();
                        // The agreement flag mirrors the free-password state. Message 1008,
                        // onActivityResult and JdPayBridge.onWeChatCardClick read it later, when
                        // no fresh membership data is at hand.
                        XstoreApp.initComponents().setAgreementAccepted(memberInfo.isOpenWeChatFreePwd());
                        // onActivityResult reads these saved values back to rebuild the layout
                        // after the external screen returns.
                        ParamBuilder.putInt("LAST_INIT_PAY_CHANNEL",
                                PaymentCodeActivity.this.memberInfo.getInitPayChannel());
                        ParamBuilder.putInt("LAST_PAGE_VIEW_TYPE",
                                PaymentCodeActivity.this.memberInfo.getPageViewType());

                        applyPayMode(PaymentCodeActivity.this.memberInfo.getInitPayChannel(),
                                PaymentCodeActivity.this.memberInfo.getPageViewType(),
                                firstPayCodeLoad,
                                PaymentCodeActivity.this.memberInfo.isOpenWeChatFreePwd(),
                                false);
                        // The code refresh loop starts only after membership data arrives, or
                        // through onRetryClick or onRefresh. onResume does not start it.
                        handler.obtainMessage(1003).sendToTarget();
                    }
                    break;
                // Fallback when the membership fetch fails. Channel 21 is neither 1 nor 3 and
                // afterResult is false, so applyPayMode picks payMode 1. updatePayModeView clears
                // the member card's refresh state, and the lines below then set refresh on
                // whichever card is visible.
                case 1008:
                    applyPayMode(21, 0,
                            false, XstoreApp.initComponents().isAgreementAccepted(), false);
                    if (cmvMemberCode != null && cmvMemberCode.getVisibility() == View.VISIBLE) {
                        cmvMemberCode.setRefresh(true);
                    }
                    if (cmvPayCard != null && cmvPayCard.getVisibility() == View.VISIBLE) {
                        cmvPayCard.setRefresh(true);
                    }
                    break;

                // Polling starts from onResume and each message reschedules itself one second
                // later until onPause or onDestroy removes it.
                case 1007:
                    UserApi.getMemberPayStatus(PaymentCodeActivity.this, new PayStatusCallback(), false);
                    // poll the pay status every second
                    handler.sendEmptyMessageDelayed(1007, 1000L);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "0011";
        canSwitchMode = true;
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure
            // displays while a code is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_payment_code);
        // After setContentView, which sets up the status bar that setSlideEnabled colours.
        setSlideEnabled(true);
        // initViews must run before bindListeners, which attaches listeners to the views it finds,
        // and before any layout pass that reads the margins it computes.
        initViews();
        readIntent();
        bindListeners();
    }

    @Override
    protected void initStatusBar() {
        if (!com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
            super.initStatusBar();
            statusBarConfig.statusBarDarkFont(false, 1f).statusBarColor("#001d27").init();
        }
    }

    /**
     * Binds views and sizes the top spacer and the link's top margin from the status bar inset, so
     * the page starts below the status bar. openJdPayCode later passes both values on.
     */
    private void initViews() {
        slideBackLayout = findViewById(R.id.rl_content);
        wxContent = findViewById(R.id.wx_content);
        ibClose = findViewById(R.id.ib_close);
        tvActionbarRight = findViewById(R.id.tv_actionbar_right);
        rlPayCard = findViewById(R.id.rl_pay_card);
        tvPayCard = findViewById(R.id.tv_pay_card_title);
        ivPayCard = findViewById(R.id.iv_pay_card_more);
        cmvPayCard = findViewById(R.id.cmv_pay_card);
        rlOpenJdCard = findViewById(R.id.rl_open_jd_card);
        jdOpenInterestPointsIcon = findViewById(R.id.iv_jd_open_interestpoints);
        rlOpenWxCard = findViewById(R.id.rl_open_wx_card);
        llGoToJdPay = findViewById(R.id.ll_go_to_jdpay);
        vsMemberCode = findViewById(R.id.vs_member_code);
        vsBarCode = findViewById(R.id.vs_bar_code);
        vsQrCode = findViewById(R.id.vs_qr_code);
        jdInterestPointsIcon = findViewById(R.id.iv_jd_interestpoints);
        vsEmptyView = findViewById(R.id.vs_empty_view);

        statusBarHeight = LayoutMetrics.computeTopMargin(this);
        Space spaceTop = findViewById(R.id.sp_top);
        RelativeLayout.LayoutParams spaceTopLayoutParams =
                (RelativeLayout.LayoutParams) spaceTop.getLayoutParams();
        spaceTopLayoutParams.height = (int) statusBarHeight;
        spaceTop.setLayoutParams(spaceTopLayoutParams);

        RelativeLayout.LayoutParams wechatCardLayoutParams =
                (RelativeLayout.LayoutParams) llGoToJdPay.getLayoutParams();
        // The inset plus 10dp in pixels. For example, an inset of 24px at density 3 gives 24 + 30
        // = 54px.
        wechatCardMargin = (int) (statusBarHeight + 10 * getResources().getDisplayMetrics().density);
        wechatCardLayoutParams.setMargins(wechatCardLayoutParams.leftMargin,
                wechatCardMargin,
                wechatCardLayoutParams.rightMargin,
                wechatCardLayoutParams.bottomMargin);
        llGoToJdPay.setLayoutParams(wechatCardLayoutParams);
    }

    /**
     * entryType comes from the "type" extra and defaults to 0. The promotion URL is read from
     * ParamBuilder only when an intent exists; otherwise it stays null, so the promotion icons
     * stay hidden.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            entryType = 0;
        } else {
            entryType = intent.getIntExtra("type", 0);
            promotionImageUrl = ParamBuilder.getString("intersPic", "");
        }
    }

    /**
     * Shows the content area and toggles the rows for the current payMode. Any value other than 1,
     * 2 or 4 leaves the rows as they were.
     */
    private void updatePayModeView() {
        wxContent.setVisibility(View.VISIBLE);
        switch (payMode) {
            case 1:
                rlPayCard.setVisibility(View.GONE);
                rlOpenJdCard.setVisibility(View.VISIBLE);
                rlOpenWxCard.setVisibility(View.VISIBLE);
                llGoToJdPay.setVisibility(View.GONE);

                // The member stub is inflated on first entry into mode 1. The listener is attached
                // at that point so retry, refresh and code taps from that card reach this
                // activity.
                if (memberCodeView == null) {
                    try {
                        memberCodeView = vsMemberCode.inflate();
                        cmvMemberCode = findViewById(R.id.cmv_member_card);
                        cmvMemberCode.setListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
                if (memberCodeView != null) {
                    memberCodeView.setVisibility(View.VISIBLE);
                }
                // Each time mode 1 is applied, the member card's refresh state is cleared; message
                // 1008 sets it again after the layout is applied.
                cmvMemberCode.setRefresh(false);
                break;
            case 2:
                rlPayCard.setVisibility(View.VISIBLE);
                rlOpenJdCard.setVisibility(View.VISIBLE);
                rlOpenWxCard.setVisibility(View.GONE);
                llGoToJdPay.setVisibility(View.GONE);

                if (memberCodeView != null) {
                    memberCodeView.setVisibility(View.GONE);
                }
                // Only a visible pay card has its refresh state cleared.
                if (cmvPayCard != null && cmvPayCard.getVisibility() == View.VISIBLE) {
                    cmvPayCard.setRefresh(false);
                }
                break;
            case 4:
                rlPayCard.setVisibility(View.VISIBLE);
                rlOpenJdCard.setVisibility(View.GONE);
                rlOpenWxCard.setVisibility(View.GONE);
                llGoToJdPay.setVisibility(View.VISIBLE);

                if (memberCodeView != null) {
                    memberCodeView.setVisibility(View.GONE);
                }
                if (cmvPayCard != null && cmvPayCard.getVisibility() == View.VISIBLE) {
                    cmvPayCard.setRefresh(false);
                }
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        ibClose.setOnClickListener(this);
        tvActionbarRight.setOnClickListener(this);
        ivPayCard.setOnClickListener(this);
        rlOpenJdCard.setOnClickListener(this);
        rlOpenWxCard.setOnClickListener(this);
        llGoToJdPay.setOnClickListener(this);
        cmvPayCard.setListener(this);
        // In mode 4 a slide-back gesture opens the external pay-code screen; in the other modes
        // this callback does nothing.
        slideBackLayout.setCallback(new SlideBackRelativeLayout.SlideBackCallback() {
            @Override
            public void onSlideBack() {
                if (payMode == 4) {
                    openJdPayCode();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag only after onActivityResult has already read it, since Android delivers
        // results before onResume.
        returningFromPay = false;
        Glide.with(this).resumeRequests();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        originalBrightness = layoutParams.screenBrightness;
        // Forces full brightness for this window only, which makes the code easier to scan. The
        // previous value is kept for onPause.
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
        // When the user is not logged in, neither membership data nor pay-status polling is
        // started, so the layout stays as it was.
        if (LoginHelper.isLoggedIn()) {
            if (!wxEntrustRequesting) {
                wxEntrustRequesting = true;
                UserApi.getMemberInfo(this, new MembershipCallback(), false);
            }
            // Starts the one-second pay-status poll. The code refresh loop starts later, from
            // message 0.
            handler.sendEmptyMessage(1007);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = originalBrightness;
        getWindow().setAttributes(layoutParams);
        // Stopping both loops here means no code refresh and no status poll run while the screen
        // is not in front.
        handler.removeMessages(1003);
        handler.removeMessages(1007);
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops rapid repeat taps before any click handling, so double taps cannot
        // open two pages or popups.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_close:
                onBackPressed();
                break;
            case R.id.tv_actionbar_right:
                String url = ParamBuilder.getString("paymentCodeExplainUrl", "");
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.startNoSlide(this, url, "", 0);
                }
                break;
            // The popup is created once and reused, and a tap while it is already showing is
            // ignored.
            case R.id.iv_pay_card_more:
                if (morePopup == null) {
                    morePopup = new WxPayPopup(PaymentCodeActivity.this);
                    morePopup.setListener(this);
                }
                if (morePopup != null && morePopup.isShowing()) {
                    return;
                }
                if (morePopup != null) {
                    morePopup.showAtLocation(slideBackLayout,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.rl_open_jd_card:
            case R.id.ll_go_to_jdpay:
                openJdPayCode();
                break;
            case R.id.rl_open_wx_card:
                EntrustActivity.start(this, 0);
                break;
            // These content views exist only after their stubs are inflated; tapping an enlarged
            // code closes it.
            case R.id.layout_bar_code_content:
                showBarCode(false);
                break;
            case R.id.layout_qr_code_content:
                showQrCode(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back is ignored during a fade. Otherwise it closes an enlarged bar code first, then an
        // enlarged QR code, and only then leaves the screen.
        if (animating) {
            return;
        }
        if (barCodeView != null && barCodeView.getVisibility() == View.VISIBLE) {
            showBarCode(false);
        } else if (qrCodeView != null && qrCodeView.getVisibility() == View.VISIBLE) {
            showQrCode(false);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {

        // Every finish gets a fade. Callers that follow it with overridePendingTransition(0, 0)
        // replace the fade with no animation.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag makes the Handler ignore messages still in flight; clearing the queue stops
        // both the 1003 and 1007 loops.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (barCodeTipDialog != null && barCodeTipDialog.isShowing()) {
            barCodeTipDialog.dismiss();
        }
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * Chooses payMode and refreshes the layout. With afterResult set, only weChatCardOpened and
     * pageViewMode count: opened plus view type 3 gives 4, opened with another view type gives 2,
     * not opened gives 1. Otherwise, channel 3 gives 4 or 2 by view type; channel 1 opens the
     * external screen when autoJdPay is set, else follows the afterResult rules; any other channel
     * gives 1.
     */
    private void applyPayMode(int initChannel, int pageViewMode, boolean autoJdPay, boolean weChatCardOpened, boolean afterResult) {
        // The promotion icons are updated before the mode is chosen, so they are set even when the
        // channel-1 branch returns early.
        if (jdPayHasDiscount && !TextUtils.isEmpty(promotionImageUrl)) {
            jdOpenInterestPointsIcon.setVisibility(View.VISIBLE);
            jdInterestPointsIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithHttp(this, promotionImageUrl, jdOpenInterestPointsIcon);
            ImageLoader.loadImageWithHttp(this, promotionImageUrl, jdInterestPointsIcon);
        } else {
            jdOpenInterestPointsIcon.setVisibility(View.GONE);
            jdInterestPointsIcon.setVisibility(View.GONE);
        }
        if (afterResult) {
            if (weChatCardOpened) {
                if (pageViewMode == 3) {
                    payMode = 4;
                } else {
                    payMode = 2;
                }
            } else {
                payMode = 1;
            }
        } else {
            if (initChannel == 3) {
                if (pageViewMode == 3) {
                    payMode = 4;
                } else {
                    payMode = 2;
                }
            } else if (initChannel == 1) {
                // For example, channel 1 with autoJdPay true calls openJdPayCode and returns
                // without updating the layout. The same input with autoJdPay false, free-password
                // open and view type 3 gives payMode 4.
                if (autoJdPay) {
                    openJdPayCode();
                    return;
                }
                if (weChatCardOpened) {
                    if (pageViewMode == 3) {
                        payMode = 4;
                    } else {
                        payMode = 2;
                    }
                } else {
                    payMode = 1;
                }
            } else {
                payMode = 1;
            }
        }

        updatePayModeView();
    }

    /**
     * Inflates the QR stub on first call, even when hiding. It returns when inflation failed or no
     * code has arrived yet. Showing loads the code image and fades from 0 to 1 over 100ms with
     * swipe disabled; hiding fades back, sets GONE at the end and re-enables swipe.
     */
    private void showQrCode(boolean show) {
        if (qrCodeView == null) {
            try {
                qrCodeView = vsQrCode.inflate();
                ivQrCode = findViewById(R.id.iv_qr_code1);
                findViewById(R.id.layout_qr_code_content).setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        if (qrCodeView == null || codeBean == null) {
            return;
        }
        if (show) {
            if (animating) {
                return;
            }
            if (ivQrCode != null) {
                ImageLoader.loadImageWithPlaceholder(this, ivQrCode, codeBean.getCodeUrl(),
                        R.drawable.bg_default_qrcode, 0);
            }
            ObjectAnimator qrAnimator = ObjectAnimator.ofFloat(qrCodeView, "alpha",
                    0f, 1f);
            qrAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    // Alpha is set to 0 before the view becomes visible, so the overlay does not
                    // flash at full opacity before the first animation frame.
                    qrCodeView.setAlpha(0f);
                    qrCodeView.setVisibility(View.VISIBLE);
                    setSwipeEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            qrAnimator.setDuration(100L);
            qrAnimator.start();

        } else {
            if (animating) {
                return;
            }
            ObjectAnimator qrAnimator = ObjectAnimator.ofFloat(qrCodeView, "alpha",
                    1f, 0f);
            qrAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    qrCodeView.setVisibility(View.VISIBLE);
                    setSwipeEnabled(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Alpha is left at 0 after hiding, which matches the value the next show
                    // animation starts from.
                    qrCodeView.setAlpha(0f);
                    qrCodeView.setVisibility(View.GONE);
                    animating = false;
                }
            });
            qrAnimator.setDuration(100L);
            qrAnimator.start();
        }
    }

    /**
     * Showing does not animate here. It loads the bar image and the formatted number, then opens
     * the tip dialog, whose button starts the fade-in and rotation. Hiding fades out over 100ms
     * and returns the content to 0 degrees at the end.
     */
    private void showBarCode(boolean show) {
        if (barCodeView == null) {
            try {
                barCodeView = vsBarCode.inflate();
                largeBarCodeContent = findViewById(R.id.ll_large_bar_code_content);
                tvBarCodeNumber = findViewById(R.id.tv_bar_code1);
                ivBarCode = findViewById(R.id.iv_bar_code1);
                findViewById(R.id.layout_bar_code_content).setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        if (barCodeView == null || codeBean == null) {
            return;
        }
        if (show) {
            if (animating) {
                return;
            }
            if (ivBarCode != null) {
                ImageLoader.loadImageWithPlaceholder(this, ivBarCode, codeBean.getCode2Url(),
                        R.drawable.bg_defalut_barcode_with_padding, 0);
            }
            if (tvBarCodeNumber != null) {
                tvBarCodeNumber.setText(StringUtils.formatCardNumber(codeBean.getCode()));
            }
            showBarCodeTip();
        } else {
            if (animating) {
                return;
            }
            ObjectAnimator barAnimator = ObjectAnimator.ofFloat(barCodeView, "alpha",
                    1f, 0f);
            barAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    barCodeView.setVisibility(View.VISIBLE);
                    setSwipeEnabled(true);
                    // The content stays at 90 degrees while it fades out, so the bar code does not
                    // visibly turn back before it disappears.
                    largeBarCodeContent.setRotation(90f);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    barCodeView.setAlpha(0f);
                    barCodeView.setVisibility(View.GONE);
                    animating = false;
                    // Resetting rotation to 0 makes the next rotate animation start from 0.
                    largeBarCodeContent.setRotation(0f);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(barAnimator);
            set.setDuration(100L);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();

        }
    }

    /**
     * Builds and shows a new dialog only when none is showing, so repeated taps cannot stack
     * dialogs. The dialog cannot be cancelled, so the enlarged bar code appears only after the
     * positive button is pressed.
     */
    private void showBarCodeTip() {
        if (barCodeTipDialog == null || !barCodeTipDialog.isShowing()) {
            barCodeTipDialog = LoadingDialogHelper.createBuilder(this)
                    .setCancelable(false)
                    .setTheme(R.style.alert)
                    .setMessage(getString(R.string.fresh_bar_code_dialog_tip))
                    .setPositiveButton(R.string.fresh_i_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On confirm, the fade from 0 to 1 and the rotation from 0 to 90
                            // degrees run together over 300ms. Rotation is pinned to 90 at the end
                            // so the bar code stays sideways.
                            ObjectAnimator barAnimator = ObjectAnimator.ofFloat(barCodeView, "alpha",
                                    0f, 1f);
                            ObjectAnimator large = ObjectAnimator.ofFloat(largeBarCodeContent, "rotation",
                                    0f, 90f);

                            barAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animating = true;
                                    super.onAnimationStart(animation);
                                    barCodeView.setAlpha(0f);
                                    barCodeView.setVisibility(View.VISIBLE);
                                    largeBarCodeContent.setRotation(0f);
                                    setSwipeEnabled(false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    animating = false;
                                    largeBarCodeContent.setRotation(90f);
                                }
                            });
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(barAnimator, large);
                            set.setDuration(300);
                            set.setInterpolator(new DecelerateInterpolator());
                            set.start();
                        }
                    }, getResources().getColor(R.color.bg_blue_B_light_blue))
                    .create();
            barCodeTipDialog.show();
        }
    }

    /**
     * A null context does nothing. With "useNewPayCode" true (the default), this screen is opened
     * with the entry type; otherwise MembershipCardActivity is opened without it. A user who is
     * not logged in goes to LoginActivity, which receives the target intent.
     */
    public static void start(Activity context, int entryType) {
        if (context != null) {
            Intent intent;
            if (ParamBuilder.getBoolean("useNewPayCode", true)) {
                intent = new Intent(context, PaymentCodeActivity.class);
                intent.putExtra("type", entryType);
            } else {
                intent = new Intent(context, MembershipCardActivity.class);
            }
            if (LoginHelper.isLoggedIn()) {
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            } else {
                LoginActivity.launchWithAfterIntent(context, intent);
            }
        }
    }

    @Override
    public void onRetryClick() {
        // Removing the pending 1003 before sending a new one restarts the refresh chain instead of
        // adding a second one.
        handler.removeMessages(1003);
        handler.obtainMessage(1003).sendToTarget();
    }

    @Override
    public void onBarCodeClick() {
        showBarCode(true);
    }

    @Override
    public void onQrCodeClick() {
        showQrCode(true);
    }

    @Override
    public void onRefresh() {
        // Same restart as onRetryClick: the code is fetched at once and the 60-second cycle begins
        // again from now.
        handler.removeMessages(1003);
        handler.obtainMessage(1003).sendToTarget();
    }

    @Override
    public void onUnbind() {
        // When cancelOpened succeeds, WxTrustCallback refetches membership data, which rebuilds
        // the layout.
        PayApi.cancelOpened(this, new WxTrustCallback());
    }

    @Override
    public void onChange() {
        EntrustActivity.start(this, 0);
    }

    /**
     * Parses the response body and needs code 0, non-null data and non-null member info. Anything
     * else, including a missing "code" (read as -1) or a parse exception, falls through to message
     * 1008.
     */
    private class MembershipCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult response) {
            // The flag is cleared first, so a later resume or refresh can ask again even when this
            // response cannot be parsed.
            wxEntrustRequesting = false;
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ?
                        null : result.getJSONObject("data");
                int code = result.isNull("code") ?
                        -1 : result.getInt("code");
                if (code == 0 && data != null) {
                    MembershipInfoBean membershipInfoBean = new Gson().fromJson(data.toString(),
                            new TypeToken<MembershipInfoBean>() {
                            }.getType());
                    if (membershipInfoBean != null && membershipInfoBean.getMemberinfo() != null) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = membershipInfoBean;
                        handler.sendMessage(message);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1008);
        }

        @Override
        public void onError2(HttpError error) {
            handler.sendEmptyMessage(1008);
            wxEntrustRequesting = false;
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Accepts a code only when the response has code 0, data, and a non-empty code URL; any other
     * outcome posts 1005. Failures do not stop the loop, because 1003 has already scheduled the
     * next fetch.
     */
    private class CodeCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ?
                        null : result.getJSONObject("data");
                int code = result.isNull("code") ?
                        -1 : result.getInt("code");
                if (code == 0 && data != null) {
                    CodeBean codeBean = new Gson().fromJson(data.toString(),
                            new TypeToken<CodeBean>() {
                            }.getType());
                    if (codeBean != null && !TextUtils.isEmpty(codeBean.getCodeUrl())) {
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = codeBean;
                        handler.sendMessage(message);
                        return;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.obtainMessage(1005).sendToTarget();
        }

        @Override
        public void onError2(HttpError error) {
            handler.obtainMessage(1005).sendToTarget();
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * On success with order info, the order id is parsed (an empty id becomes 0) and
     * PaymentActivity is started with type 2 and the paid balance, then this screen finishes. A
     * non-numeric id throws inside the try, so no navigation happens. Errors are ignored; the next
     * poll comes one second later.
     */
    private class PayStatusCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ?
                        null : result.getJSONObject("data");
                int code = result.isNull("code") ?
                        -1 : result.getInt("code");
                if (code == 0 && data != null) {
                    PayStatusBean payStatusBean = new Gson().fromJson(data.toString(),
                            new TypeToken<PayStatusBean>() {
                            }.getType());
                    if (payStatusBean != null && payStatusBean.getPayOrderInfo() != null && payStatusBean.isSuccess()) {
                        String payId = payStatusBean.getPayOrderInfo().getOrderId();
                        long orderId = TextUtils.isEmpty(payId) ? 0L : Long.valueOf(payId);
                        PaymentActivity.startPayment(PaymentCodeActivity.this, 2, orderId, payStatusBean.getPayOrderInfo().getPayBal());
                        finish();
                        overridePendingTransition(0, 0);
                    } else if (payStatusBean != null && payStatusBean.getPayOrderInfo() != null && !payStatusBean.isSuccess() && !TextUtils.isEmpty(payStatusBean.getMsg())) {
                        onRetryClick();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * On a successful cancel, membership data is fetched again unless a request is already
     * running. Failures and parse errors leave the screen unchanged.
     */
    private class WxTrustCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ?
                        null : result.getJSONObject("data");
                int code = result.isNull("code") ?
                        -1 : result.getInt("code");
                if (code == 0 && data != null) {
                    ApplyWxTrustBean applyWxTrustBean = new Gson().fromJson(data.toString(),
                            new TypeToken<ApplyWxTrustBean>() {
                            }.getType());
                    if (applyWxTrustBean != null && applyWxTrustBean.isSuccess()) {
                        if (!wxEntrustRequesting) {
                            wxEntrustRequesting = true;
                            if (memberInfo != null) {
                            }
                            UserApi.getMemberInfo(PaymentCodeActivity.this, new MembershipCallback(), false);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Does nothing until the first membership response has set memberInfo. It fills the parameters
     * for the external screen and starts it with request code 13107; the result arrives in
     * onActivityResult, and clicks inside it go to JdPayBridge.
     */
    private void openJdPayCode() {
        if (memberInfo != null) {
            if (firstPayCodeLoad) {
                firstPayCodeLoad = false;
            }
            JDPayCodeParam jdPayCodeParam = new JDPayCodeParam();
            // The id sent is Md5Utils.md5 of the login pin placed between two fixed strings; the
            // token is the login helper's A2 value.
            jdPayCodeParam.jdId = Md5Utils.md5("SALT_PLACEHOLDER_1", LoginHelper.getHelper().getPin(), "SALT_PLACEHOLDER_2");
            jdPayCodeParam.token = LoginHelper.getHelper().getA2();
            jdPayCodeParam.source = "7fresh";
            jdPayCodeParam.mode = "Native";
            SevenFresh4JDParam sevenFresh4JDparam = new SevenFresh4JDParam();
            sevenFresh4JDparam.setPayCodeTitle(getString(R.string.fresh_payment_code));
            sevenFresh4JDparam.setPayCodeTitleRightDesc(getString(R.string.fresh_payment_right_text));
            sevenFresh4JDparam.setJDPayCodeCardTitle(getString(R.string.fresh_pay_card));
            sevenFresh4JDparam.setJDPayCodeCardClickToShowDesc(getString(R.string.fresh_click_view_member_code));
            sevenFresh4JDparam.setWechatCardTitle(getString(R.string.fresh_wx_entrust_pay));
            sevenFresh4JDparam.setWechatCardUnOpenContent(getString(R.string.fresh_open_tip));
            sevenFresh4JDparam.setWechatCardUnOpenToStartContent(getString(R.string.fresh_entrust_bind));
            sevenFresh4JDparam.setWeChatOpenStatus(memberInfo.isOpenWeChatFreePwd());
            sevenFresh4JDparam.setJDPin(LoginHelper.getHelper().getPin());
            sevenFresh4JDparam.setJDAvatar(memberInfo.getYunMidImageUrl());
            Logger.d("JDPayCodeBridge", "setJDAvatar:" + memberInfo.getYunMidImageUrl());
            // When the server sent no auth tips, a built-in title and two built-in content lines
            // are used.
            if (jdPayAuthTips == null) {
                sevenFresh4JDparam.setAgreenmentTitle("您同意将以下信息授权给7Fresh生鲜：");
                ArrayList<String> contentList = new ArrayList<>();
                contentList.add("显示您的付款码");
                contentList.add("获取您的交易信息");
                sevenFresh4JDparam.setAgreementContentList(contentList);
            } else {
                sevenFresh4JDparam.setAgreenmentTitle(jdPayAuthTips.getTipTitle());
                sevenFresh4JDparam.setAgreementContentList(jdPayAuthTips.getTipContents());
            }
            // The agreement page is half-screen only when the view type is 1.
            sevenFresh4JDparam.setIsHalfScreenAgreementPage(memberInfo.getPageViewType() == 1 ? true : false);
            sevenFresh4JDparam.setNeedStartAnimation(true);
            if (jdPayHasDiscount && !TextUtils.isEmpty(promotionImageUrl)) {
                sevenFresh4JDparam.setPayPromotionImgUrl(promotionImageUrl);
            }
            // Passes the same top inset and card margin computed in initViews, so the external
            // page lines up with this one.
            sevenFresh4JDparam.setPayCodeTopSpaceMargin((int) statusBarHeight);
            sevenFresh4JDparam.setPayCodeWeChatCardSpaceMargin(wechatCardMargin);
            jdPayCodeParam.setSevenFresh4JDparam(sevenFresh4JDparam);
            PayCodeConfigProvider.start(this, 13107, jdPayCodeParam, new JdPayBridge());
        }
    }

    @Override
    public void onWxTrustRefresh() {
        // Refetches membership data only when the user is logged in and no fetch is already
        // running.
        if (LoginHelper.isLoggedIn() && !wxEntrustRequesting) {
            wxEntrustRequesting = true;
            UserApi.getMemberInfo(this, new MembershipCallback(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13107) {
            // A pay result starts PaymentActivity with type 3, order id 0 and the amount, then
            // finishes this screen.
            if (data != null && data.hasExtra("JDPAY_PAY_CODE_RESULT_DATA_KEY")) {
                SevenFreshJDPayCodePayResultInfo sevenFreshJDPayCodePayResultInfo =
                        (SevenFreshJDPayCodePayResultInfo) data.getSerializableExtra("JDPAY_PAY_CODE_RESULT_DATA_KEY");
                String amount = sevenFreshJDPayCodePayResultInfo.getPayAmount();
                double amountDouble = 0.0;
                try {
                    // A "$" is removed before parsing; for example "$12.50" becomes 12.5. An
                    // amount that cannot be parsed leaves 0.0.
                    if (amount.contains("$")) {
                        amount = amount.replace("$", "");
                    }
                    amountDouble = Double.parseDouble(amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("JDPayCodeBridge", "sevenFreshJDPayCodePayResultInfo:" + amountDouble);
                PaymentActivity.startPayment(this, 3, 0L, amountDouble);
                finish();
                overridePendingTransition(0, 0);
            } else if (returningFromPay || resultCode != RESULT_OK) {
                applyPayMode(ParamBuilder.getInt("LAST_INIT_PAY_CHANNEL", 0),
                        ParamBuilder.getInt("LAST_PAGE_VIEW_TYPE", 0),
                        false, XstoreApp.initComponents().isAgreementAccepted(), true);
            } else {
                // An OK result with no pay data and no returning flag closes this screen as well.
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public ViewGroup getContainer() {
        // Supplies slideBackLayout to the base class as this screen's container.
        return slideBackLayout;
    }

    /**
     * Its callbacks receive the external screen's activity, not this one. It reports back only
     * through the static returningFromPay flag and ParamBuilder.
     */
    public static class JdPayBridge implements JDPayCodeListener {

        @Override
        public void onHelpClick(Activity activity, int requestCode) {
            String url = ParamBuilder.getString("paymentCodeExplainUrl", "");
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.startNoSlide(activity, url, "", 0);
            }
        }

        @Override
        public void onWeChatCardClick(Activity activity, int requestCode) {
            // With the agreement accepted, it sets the flag and closes the external screen, so
            // onActivityResult rebuilds the layout. Otherwise it clears the flag and opens
            // EntrustActivity for a result from the external screen.
            if (XstoreApp.initComponents().isAgreementAccepted()) {
                setReturningFromPay(true);
                activity.finish();
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            } else {
                setReturningFromPay(false);
                EntrustActivity.startForResult(activity, requestCode, 0);
            }
        }

        @Override
        public void onOpenStateChanged(boolean isOpen) {
            Logger.d("JDPayCodeBridge", "notifyJDPayCodeOpenState:" + isOpen);
            // Saves view type 3 when open and 0 otherwise. onActivityResult reads it back, so an
            // open state leads to payMode 4 rather than 2.
            ParamBuilder.putInt("LAST_PAGE_VIEW_TYPE", isOpen ? 3 : 0);
        }
    }

    /**
     * Static so the static bridge can set the flag that onActivityResult reads.
     */
    public static void setReturningFromPay(boolean _returningFromPay) {
        returningFromPay = _returningFromPay;
    }

}
