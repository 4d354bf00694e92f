/*
 * Shows the signed-in user's membership card: avatar, nickname, and a bar code and QR code fetched
 * from the server. onResume sets the window to full brightness. If the user is logged in, it then
 * requests member info and starts a payment-status poll that repeats every second; if not, it
 * opens the login screen once. Network callbacks parse the JSON and post messages to uiHandler,
 * which updates the views. Member info (what 0) starts a code refresh (1003) that re-fetches both
 * codes every 60 seconds, and the results (1001) or failures (1005/1006) update the images.
 * Tapping a small code opens a full-screen overlay with a fade. A shared animating flag blocks
 * overlapping toggles and back presses, and onPause restores brightness and cancels both loops.
 */
package com.taldelor.sevenfresh.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CodeBean;
import com.taldelor.sevenfresh.bean.MembershipInfoBean;
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.h.user.UserApi;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.RoundImageView;

import org.json.JSONObject;

/*
* 会员码
* */
public class MembershipCardActivity extends BaseActivity {

    private View closeLoginView;
    private RoundImageView headIcon;
    private TextView userNameText;
    private LinearLayout barCodeLayout;
    private ImageView barCodeImage;
    private ImageView qrCodeImage;
    private TextView viewDetailsText;
    private TextView wxEntrustTipText;
    private ImageView wxEntrustIcon;
    private TextView membershipCodeText;
    private TextView bottomTipText;
    private View layoutBarCode;
    private View largeBarCodeContent;
    private TextView barCodeText1;
    private ImageView barCodeImage1;
    private View layoutQrCode;
    private ImageView qrCodeImage1;
    /**
     * The two reload texts do more than show a hint. Their VISIBLE state is the "last load failed"
     * marker that toggleBarCode and toggleQrCode check to turn a tap into a retry instead of
     * opening the overlay.
     */
    private TextView reloadBarCodeText;
    private TextView reloadQrCodeText;
    /**
     * Stays null until message 0 delivers a non-null bean. While it is null, onClick ignores every
     * view except the close button.
     */
    private MembershipInfoBean.MemberInfoBean memberInfo;
    private LoadingDialogHelper.TimedDialog alertDialog;
    /**
     * Holds the window brightness read in onResume before it is forced to 1.0f, so that onPause
     * can put the original value back.
     */
    private float savedBrightness;
    /**
     * Copied from the member info. It decides whether the small QR image gets zero padding or the
     * common margin on every load, failure and retry path.
     */
    private boolean wxFreePwdOpened = false;
    /**
     * Makes sure the login screen is launched at most once per activity instance. If the user
     * comes back without logging in, the page stays empty instead of reopening login on each
     * resume.
     */
    private boolean loginRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "0011";
        setContentView(R.layout.activity_membership_card_layout1);
        findViews();
        bindListeners();
    }

    @Override
    protected void initStatusBar() {
        // When OSUtils.isEMUI3_1() is true, neither super.initStatusBar nor the dark-background
        // status bar setup runs from here.
        if (!com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
            super.initStatusBar();
            statusBarConfig.statusBarDarkFont(false, 1f).statusBarColor("#001d27").init();
        }
    }

    private void findViews() {
        closeLoginView = findViewById(R.id.iv_close_login);
        headIcon = (RoundImageView) findViewById(R.id.iv_head_icon);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        barCodeLayout = (LinearLayout) findViewById(R.id.ll_bar_code);
        barCodeImage = (ImageView) findViewById(R.id.iv_bar_code);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        viewDetailsText = (TextView) findViewById(R.id.tv_view_details);
        wxEntrustTipText = (TextView) findViewById(R.id.tv_wx_entrust_tip);
        wxEntrustIcon = (ImageView) findViewById(R.id.iv_wx_entrust_icon);
        membershipCodeText = (TextView) findViewById(R.id.tv_membership_code);
        bottomTipText = (TextView) findViewById(R.id.tv_bottom_tip);
        layoutBarCode = findViewById(R.id.layout_bar_code);
        largeBarCodeContent = findViewById(R.id.ll_large_bar_code_content);
        barCodeText1 = (TextView) findViewById(R.id.tv_bar_code1);
        barCodeImage1 = (ImageView) findViewById(R.id.iv_bar_code1);
        layoutQrCode = findViewById(R.id.layout_qr_code);
        qrCodeImage1 = (ImageView) findViewById(R.id.iv_qr_code1);
        reloadBarCodeText = (TextView) findViewById(R.id.tv_reload_bar_code);
        reloadQrCodeText = (TextView) findViewById(R.id.tv_reload_qr_code);
    }

    private void bindListeners() {
        // Every listener routes through onClick, which needs memberInfo to be loaded first; the
        // only exception is the close button.
        viewDetailsText.setOnClickListener(this);
        closeLoginView.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        barCodeLayout.setOnClickListener(this);
        layoutBarCode.setOnClickListener(this);
        layoutQrCode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Glide requests are resumed here and paused in onPause, so image loads don't continue
        // while the page is hidden.
        Glide.with(this).resumeRequests();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The current value must be saved before it is overwritten. Saving it afterwards would
        // capture 1.0f and leave the window at full brightness after onPause.
        savedBrightness = lp.screenBrightness;
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
        if (LoginHelper.isLoggedIn()) {
            // The member info callback posts message 0, and that message starts the 60-second code
            // refresh. Message 1007 runs the first payment-status check now, and each run
            // schedules the next one a second later.
            UserApi.getMemberInfo(this, new MemberInfoListener());
            uiHandler.sendEmptyMessage(1007);
        } else if (!loginRedirected) {
            loginRedirected = true;
            LoginActivity.start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = savedBrightness;
        getWindow().setAttributes(lp);
        // Both repeating loops end here. On the next resume, 1007 restarts directly, while 1003
        // restarts only after member info arrives again.
        uiHandler.removeMessages(1003);
        uiHandler.removeMessages(1007);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Until member info has loaded, only the close button responds. The codes and the details
        // link have no data to show yet.
        if (v.getId() != R.id.iv_close_login && memberInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close_login:
                onBackPressed();
                break;
            case R.id.tv_view_details:
                EntrustActivity.start(this, 0);
                break;
            case R.id.ll_bar_code:
                toggleBarCode(true);
                break;
            case R.id.iv_qr_code:
                toggleQrCode(true);
                break;
            case R.id.layout_bar_code:
                toggleBarCode(false);
                break;
            case R.id.layout_qr_code:
                toggleQrCode(false);
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built only when none is currently showing, so repeated taps don't stack
     * dialogs. Confirming it plays a 300 ms animation: the bar code overlay fades from 0 to 1
     * alpha while its content rotates from 0 to 90 degrees, and swipe is disabled while the
     * overlay is up.
     */
    private void showBarCodeTipDialog() {
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = LoadingDialogHelper.createBuilder(this)
                    .setCancelable(false)
                    .setTheme(R.style.alert)
                    .setMessage(getString(R.string.fresh_bar_code_dialog_tip))
                    .setPositiveButton(R.string.fresh_i_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(layoutBarCode, "alpha", 0.0f, 1.0f);
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(largeBarCodeContent, "rotation", 0.0f, 90);
                            animator1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The flag is raised in the start callback and cleared in the
                                    // end callback. Toggles and back presses check it, so they are
                                    // ignored for the length of the animation.
                                    animating = true;
                                    super.onAnimationStart(animation);
                                    layoutBarCode.setAlpha(0.0f);
                                    layoutBarCode.setVisibility(View.VISIBLE);
                                    largeBarCodeContent.setRotation(0);
                                    setSwipeEnabled(false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    animating = false;
                                    // Pins the final rotation to exactly 90 degrees, the state
                                    // toggleBarCode(false) expects when it fades the overlay out.
                                    largeBarCodeContent.setRotation(90);
                                }
                            });
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(animator1, animator2);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.start();
                        }
                    }
                    , getResources().getColor(R.color.bg_blue_B_light_blue)).create();
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while an animation runs. Otherwise it first closes the bar code
        // overlay, then the QR overlay, and only when neither is visible does it leave the page.
        if (!animating) {
            if (layoutBarCode.getVisibility() == View.VISIBLE) {
                toggleBarCode(false);
            } else if (layoutQrCode.getVisibility() == View.VISIBLE) {
                toggleQrCode(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback. The 1003 and 1007 loops and any
        // queued UI updates therefore cannot run against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Opening has two meanings. If the QR reload text is visible, the last load failed and the tap
     * is a retry: the pending refresh is cancelled, the image and padding are reset, and an
     * immediate 1003 fetch restarts the 60-second cycle. Otherwise the overlay fades in over 100
     * ms. Closing fades it out over 100 ms and re-enables swipe.
     */
    private void toggleQrCode(boolean open) {
        if (open) {
            if (reloadQrCodeText.getVisibility() == View.VISIBLE) {
                uiHandler.removeMessages(1003);
                reloadQrCodeText.setVisibility(View.GONE);
                qrCodeImage.setImageDrawable(null);
                if (wxFreePwdOpened) {
                    qrCodeImage.setPadding(0, 0, 0, 0);
                } else {
                    int padding = (int) getResources().getDimension(R.dimen.fresh_order_settlement_common_right_margin);
                    qrCodeImage.setPadding(padding, padding, padding, padding);
                }
                // removeMessages cleared the scheduled refresh first. After this fresh 1003, only
                // one refresh loop is pending, because it schedules its own successor.
                uiHandler.obtainMessage(1003).sendToTarget();
            } else if (!animating) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(layoutQrCode, "alpha", 0.0f, 1.0f);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        super.onAnimationStart(animation);
                        layoutQrCode.setAlpha(0.0f);
                        layoutQrCode.setVisibility(View.VISIBLE);
                        setSwipeEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }
                });
                animator.setDuration(100);
                animator.start();
            }
        } else if (!animating) {
            // Closing: the overlay stays VISIBLE during the fade and is set to GONE only in
            // onAnimationEnd.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutQrCode, "alpha", 1.0f, 0.0f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    layoutQrCode.setVisibility(View.VISIBLE);
                    setSwipeEnabled(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Resetting alpha to 0 together with GONE leaves the overlay transparent, so
                    // the next open fades cleanly from 0.
                    layoutQrCode.setAlpha(0.0f);
                    layoutQrCode.setVisibility(View.GONE);
                    animating = false;
                }
            });
            animator.setDuration(100);
            animator.start();
        }
    }

    /**
     * Mirrors toggleQrCode with two differences. Opening after a successful load goes through the
     * tip dialog instead of animating directly, and closing must undo the 90-degree rotation that
     * the dialog's animation applied.
     */
    private void toggleBarCode(boolean open) {
        if (open) {
            if (reloadBarCodeText.getVisibility() == View.VISIBLE) {
                uiHandler.removeMessages(1003);
                reloadBarCodeText.setVisibility(View.GONE);
                barCodeImage.setImageDrawable(null);
                uiHandler.obtainMessage(1003).sendToTarget();
            } else if (!animating) {
                showBarCodeTipDialog();
            }
        } else if (!animating) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(layoutBarCode, "alpha", 1.0f, 0.0f);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    layoutBarCode.setVisibility(View.VISIBLE);
                    setSwipeEnabled(true);
                    // Rotation is held at 90 while the overlay fades out and reset to 0 at the
                    // end. The next open from the tip dialog then animates from 0 to 90 again.
                    largeBarCodeContent.setRotation(90);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutBarCode.setAlpha(0.0f);
                    layoutBarCode.setVisibility(View.GONE);
                    animating = false;
                    largeBarCodeContent.setRotation(0);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1);
            animatorSet.setDuration(100);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Shared by both overlays, the tip dialog animation and onBackPressed, so only one show or
     * hide animation can run at a time.
     */
    private boolean animating = false;

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages run
     * on the main thread. Network callbacks post here before touching views. Codes: 0 is member
     * info, 1001 is loaded codes, 1003 fetches codes and reschedules itself in 60 s, 1005 and 1006
     * mark bar and QR failures, and 1007 polls payment status every second.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MembershipInfoBean.MemberInfoBean memberBean = (MembershipInfoBean.MemberInfoBean) msg.obj;
                    // A null bean is dropped before the 1003 send at the end of this case, so no
                    // code fetch is started.
                    if (memberBean == null)
                        return;
                    memberInfo = memberBean;
                    ImageLoader.loadImageWithPlaceholder(MembershipCardActivity.this, headIcon, memberBean.getYunMidImageUrl(), R.drawable.icon_default_user, 0);
                    userNameText.setText(memberBean.getNickname());
                    wxFreePwdOpened = memberBean.isOpenWeChatFreePwd();
                    if (wxFreePwdOpened) {
                        wxEntrustIcon.setVisibility(View.VISIBLE);
                        wxEntrustTipText.setText(getString(R.string.fresh_opened_wx_trust_tip));
                        viewDetailsText.setText(getString(R.string.fresh_opened_has_tip));
                    } else {
                        wxEntrustIcon.setVisibility(View.GONE);
                        wxEntrustTipText.setText(getString(R.string.fresh_open_wx_trust_tip));
                        viewDetailsText.setText(getString(R.string.fresh_opened_show_tip));
                    }
                    barCodeLayout.setVisibility(View.VISIBLE);
                    // The first code fetch; its handler schedules each following fetch 60 seconds
                    // later.
                    uiHandler.obtainMessage(1003).sendToTarget();
                    break;
                case 1001:
                    CodeBean codeInfoBean = (CodeBean) msg.obj;
                    // A code must be longer than 4 characters to be shown. For example,
                    // "123456789012" appears as "1234 **** **** 查看会员码" on the card, and in full
                    // through StringUtils.formatCardNumber in the large overlay. A shorter or
                    // empty code leaves both texts unchanged.
                    if (!TextUtils.isEmpty(codeInfoBean.getCode()) && codeInfoBean.getCode().length() > 4) {
                        membershipCodeText.setText(codeInfoBean.getCode().substring(0, 4) + " **** **** 查看会员码");
                        barCodeText1.setText(StringUtils.formatCardNumber(codeInfoBean.getCode()));
                    }
                    // Only the small images load with callbacks that toggle the reload texts. The
                    // large overlay copies below use plain placeholder loads, so their failures
                    // never show a retry.
                    ImageLoader.loadImageWithCallback(MembershipCardActivity.this, barCodeImage, codeInfoBean.getCode2Url(), R.drawable.bg_default_barcode, 0, new GlideDrawableImageViewTarget(barCodeImage) {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            reloadBarCodeText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            reloadBarCodeText.setVisibility(View.GONE);
                            barCodeImage.setImageDrawable(resource);
                        }
                    });
                    ImageLoader.loadImageWithPlaceholder(MembershipCardActivity.this, barCodeImage1, codeInfoBean.getCode2Url(), R.drawable.bg_default_barcode, 0);
                    ImageLoader.loadImageWithCallback(MembershipCardActivity.this, qrCodeImage, codeInfoBean.getCodeUrl(), R.drawable.bg_default_qrcode, 0, new GlideDrawableImageViewTarget(qrCodeImage) {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            reloadQrCodeText.setVisibility(View.VISIBLE);
                            // On failure the QR image always gets the common margin as padding,
                            // whatever wxFreePwdOpened says.
                            int padding = (int) getResources().getDimension(R.dimen.fresh_order_settlement_common_right_margin);
                            qrCodeImage.setPadding(padding, padding, padding, padding);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            // On success, padding follows wxFreePwdOpened: zero when it is true,
                            // the common margin otherwise. The retry path in toggleQrCode applies
                            // the same rule before reloading.
                            if (wxFreePwdOpened) {
                                qrCodeImage.setPadding(0, 0, 0, 0);
                            } else {
                                int padding = (int) getResources().getDimension(R.dimen.fresh_order_settlement_common_right_margin);
                                qrCodeImage.setPadding(padding, padding, padding, padding);
                            }
                            reloadQrCodeText.setVisibility(View.GONE);
                            qrCodeImage.setImageDrawable(resource);
                        }
                    });
                    ImageLoader.loadImageWithPlaceholder(MembershipCardActivity.this, qrCodeImage1, codeInfoBean.getCodeUrl(), R.drawable.bg_default_qrcode, 0);
                    break;
                case 1003:
                    // The next 1003 is queued 60 seconds out whatever this request returns, so
                    // refreshing keeps going after failures until onPause or onDestroy removes it.
                    UserApi.getErCode(MembershipCardActivity.this, new CodeInfoListener());
                    Message msg2 = new Message();
                    msg2.what = 1003;
                    uiHandler.sendMessageDelayed(msg2, 60000L);
                    break;
                case 1005:
                    // The bar code failure state: the retry text appears over the default bar code
                    // image.
                    reloadBarCodeText.setVisibility(View.VISIBLE);
                    barCodeImage.setImageResource(R.drawable.bg_default_barcode);
                    break;
                case 1006:
                    reloadQrCodeText.setVisibility(View.VISIBLE);
                    // The QR failure state, with the margin padding and the default QR image.
                    // CodeInfoListener sends this together with 1005 on every failure.
                    int padding = (int) getResources().getDimension(R.dimen.fresh_order_settlement_common_right_margin);
                    qrCodeImage.setPadding(padding, padding, padding, padding);
                    qrCodeImage.setImageResource(R.drawable.bg_default_qrcode);
                    break;
                case 1007:
                    // Each run requests the status and queues the next run 1000 ms later. The loop
                    // stops only when onPause or onDestroy removes 1007.
                    UserApi.getMemberPayStatus(MembershipCardActivity.this, new PaymentStatusListener(), true);
                    uiHandler.sendEmptyMessageDelayed(1007, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Success requires a "code" of 0, a non-null "data" object and a non-empty codeUrl; only then
     * is message 1001 posted and the method returns. A missing "code" is read as -1. Any other
     * outcome, including a JSON or Gson exception, falls through to both failure messages.
     * code2Url is not checked here.
     */
    private class CodeInfoListener implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject object = new JSONObject(result.getBody());
                JSONObject dataObj = object.isNull("data") ? null : object.getJSONObject("data");
                int errCode = object.isNull("code") ? -1 : object.getInt("code");
                if (errCode == 0) {
                    if (dataObj != null) {
                        Gson gson = new Gson();
                        CodeBean info = gson.fromJson(dataObj.toString(), new TypeToken<CodeBean>() {
                        }.getType());
                        if (info != null && !TextUtils.isEmpty(info.getCodeUrl())) {
                            Message msg = new Message();
                            msg.what = 1001;
                            msg.obj = info;
                            uiHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every path that did not return early, so the bar and QR views always
            // enter their failure state together.
            uiHandler.obtainMessage(1005).sendToTarget();
            uiHandler.obtainMessage(1006).sendToTarget();
        }

        @Override
        public void onError2(HttpError error) {
            uiHandler.obtainMessage(1005).sendToTarget();
            uiHandler.obtainMessage(1006).sendToTarget();
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Only a "code" of 0 with a non-null memberinfo posts message 0. Errors and malformed bodies
     * are dropped silently. The page then keeps its placeholders and no code fetch starts until a
     * later resume requests member info again.
     */
    private class MemberInfoListener implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject object = new JSONObject(result.getBody());
                JSONObject dataObj = object.isNull("data") ? null : object.getJSONObject("data");
                int errCode = object.isNull("code") ? -1 : object.getInt("code");
                if (errCode == 0) {
                    if (dataObj != null) {
                        Gson gson = new Gson();
                        MembershipInfoBean info = gson.fromJson(dataObj.toString(), new TypeToken<MembershipInfoBean>() {
                        }.getType());
                        if (info != null && info.getMemberinfo() != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = info.getMemberinfo();
                            uiHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
            //to do nothing
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Called by the once-a-second 1007 poll. The payment screen opens only when the status parses
     * with a non-null payOrderInfo, isSuccess is true and the orderId is non-empty. It receives 2,
     * the orderId parsed as a Long, and payBal. A non-numeric orderId makes Long.valueOf throw,
     * and the catch below absorbs it.
     */
    private class PaymentStatusListener implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject object = new JSONObject(result.getBody());
                JSONObject dataObj = object.isNull("data") ? null : object.getJSONObject("data");
                int errCode = object.isNull("code") ? -1 : object.getInt("code");
                if (errCode == 0) {
                    if (dataObj != null) {
                        Gson gson = new Gson();
                        PayStatusBean info = gson.fromJson(dataObj.toString(), new TypeToken<PayStatusBean>() {
                        }.getType());
                        if (info != null && info.getPayOrderInfo() != null &&
                        info.isSuccess() && !TextUtils.isEmpty(info.getPayOrderInfo().getOrderId())) {
                            PaymentActivity.startPayment(MembershipCardActivity.this, 2, Long.valueOf(info.getPayOrderInfo().getOrderId()), info.getPayOrderInfo().getPayBal());
                        }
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

}
