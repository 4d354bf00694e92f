/*
 * Shows either a first-run guide pager or a saved start-up ad with a skip countdown, then closes
 * itself once the user has agreed to the privacy policy. showGuideOrAd compares the stored guide
 * version with the app version and checks the stored ad path to pick one branch. Later steps go
 * through uiHandler messages: 1001 hides the ad and may show the guide, 1002 refreshes the
 * countdown text, 1003 leaves, and 15 dispatches the ad link. This keeps Timer ticks and click
 * handlers updating views on the main thread. Most exits pass through enterMain, which finishes
 * only when the stored agreement flag is "yes" and otherwise opens the privacy dialog.
 */
package com.taldelor.sevenfresh.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FileOpenUtils;
import com.jd.http.group.AppInfoUtils;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.GuidePagerAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.UrlDispatcher;
import com.taldelor.sevenfresh.widget.CountDownHelper;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.PrivacyPolicyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GuidePagerAdapter.OnEnterListener {
    /**
     * Drawable ids for the guide pages, filled only when the stored guide version differs from the
     * current one; its size sets how many indicator dots are built.
     */
    private ArrayList<Integer> guideImages = new ArrayList<Integer>();
    //-------------------activity_splash-------------------------------------------------
    private ImageView adImage;
    private LinearLayout skipLayout;
    private TextView skipTimeText;//倒计时

    private ViewPager guideViewPager;
    private LinearLayout pointGroup;

    /**
     * Index of the dot now selected; starts at 0, matching the first dot that showGuideOrAd marks
     * selected.
     */
    private int currentPage;

    /**
     * Seconds left on the skip button; countdownTask sends 1002 and then decrements, and sends
     * 1003 once it reads 0.
     */
    private int countdown = 3;
    private CountDownHelper countDownHelper;
    private GuidePagerAdapter guideAdapter;
    private PrivacyPolicyDialog privacyDialog;
    /**
     * Created on the first 15 message and reused for later ad taps.
     */
    private UrlDispatcher adHandler;
    /**
     * Guide version stored the last time the guide was shown; compared with currentVersionName
     * both when choosing a branch and in message 1001.
     */
    private String savedVersionName;
    private String currentVersionName;
    /**
     * Main-thread handler keyed by message what; the countdown TimerTask and the ad and skip click
     * handlers post here instead of touching views themselves.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 15:
                    if (adHandler == null) {
                        adHandler = new UrlDispatcher(uiHandler);
                    }
                    adHandler.dispatch(msg.getData(), SplashActivity.this);
                    break;
                case 1002:
                    skipTimeText.setText(String.valueOf(countdown));
                    break;
                case 1003:
                    enterMain();
                    break;
                // Ends the ad phase: hides the ad and skip views and stops the timer, then either
                // shows the guide and records the current version, or leaves if the versions
                // already match.
                case 1001:
                    adImage.setVisibility(View.GONE);
                    skipLayout.setVisibility(View.GONE);
                    cancelCountdown();
                    if (!savedVersionName.equals(currentVersionName)) {
                        guideViewPager.setVisibility(View.VISIBLE);
                        pointGroup.setVisibility(View.VISIBLE);
                        // The version is saved as soon as the guide appears, so the guide is
                        // skipped on the next launch even if the user leaves before reaching the
                        // last page.
                        ParamBuilder.putParam("guide_version_name", currentVersionName);
                    } else {
                        enterMain();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Null when no countdown runs; cancelCountdown cancels and clears it, and startCountdown
     * creates one if absent.
     */
    private Timer countdownTimer;
    /**
     * Runs on the Timer thread and reaches the UI only through uiHandler. With countdown 3 and a
     * 1000 ms period, the ticks at 0, 1 and 2 s count down to 0, and the tick at 3 s sends 1003.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (countdown == 0) {
                cancelCountdown();
                uiHandler.sendEmptyMessage(1003);
            } else {
                uiHandler.sendEmptyMessage(1002);
                countdown--;
            }
        }
    };

    /**
     * Launches the splash with no transition unless all three hold: the stored guide version
     * equals the app version, no ad path is stored, and the privacy flag is "yes". Example: same
     * version, empty ad path and flag "yes" make bln true, so nothing starts; any stored ad path
     * makes bln false and the splash opens.
     */
    public static void startIfNeeded(final Activity parent) {
        String preSaveVersionName = ParamBuilder.getParam("guide_version_name");
        String startAdImage = ParamBuilder.getParam("startadimg");
        boolean bln = preSaveVersionName.equals(AppInfoUtils.getVersionName(parent)) && TextUtils.isEmpty(startAdImage)
                && ParamBuilder.getParam("hasAgreeProcy").equals("yes");
        if (!bln) {
            parent.startActivity(new Intent(parent, SplashActivity.class));
            parent.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarVisible(false);
        setFullScreen(true);
        setContentView(R.layout.activity_splash);

        findViews();
        showGuideOrAd();

        // Runs after showGuideOrAd because guideAdapter only exists once the guide branch has
        // built it.
        bindListeners();

    }

    private void findViews() {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        skipLayout = (LinearLayout) findViewById(R.id.ll_skip);
        skipTimeText = (TextView) findViewById(R.id.tv_skip_time);
        guideViewPager = (ViewPager) findViewById(R.id.vp_guide);
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
    }

    /**
     * Chooses one of three paths. A changed version builds the guide and posts 1001. Otherwise, a
     * stored ad path naming an existing file shows the ad with a click action and starts the
     * countdown. In every other case it leaves through enterMain.
     */
    private void showGuideOrAd() {
        savedVersionName = ParamBuilder.getParam("guide_version_name");
        currentVersionName = AppInfoUtils.getVersionName(this);
        String startAdImage = ParamBuilder.getParam("startadimg");
        if (!savedVersionName.equals(currentVersionName)) {
            guideImages.add(R.drawable.guide_1);
            guideImages.add(R.drawable.guide_2);
            guideImages.add(R.drawable.guide_3);
            guideImages.add(R.drawable.guide_4);
            guideImages.add(R.drawable.guide_5);

            // One dot per guide page; the first is selected and the rest get a left margin, so
            // five images give five dots with four margins.
            for (int i = 0; i < guideImages.size(); i++) {
                ImageView pointView = new ImageView(this);
                pointView.setImageResource(R.drawable.selector_guide_circle);

                int pointSize = getResources().getDimensionPixelSize(R.dimen.point_size);
                LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);

                if (i > 0) {
                    pointLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                    pointView.setSelected(false);
                } else {
                    pointView.setSelected(true);
                }

                pointView.setLayoutParams(pointLayoutParams);
                pointGroup.addView(pointView);
            }

            guideAdapter = new GuidePagerAdapter(this, guideImages);
            guideViewPager.setAdapter(guideAdapter);

            // 1001 hides the ad views and, since the versions differ, reveals the guide.
            uiHandler.sendEmptyMessage(1001);

        } else if (!"".equals(startAdImage)) {
            // The privacy dialog opens over the ad when agreement is missing; enterMain checks
            // privacyDialog so a later call does not open a second one.
            if (!ParamBuilder.getParam("hasAgreeProcy").equals("yes")) {
                showPrivacyDialog();
            }

            File adFile = new File(startAdImage);
            // A path whose file no longer exists falls through to leaving directly.
            if (adFile != null && adFile.exists()) {
                // GIF files go through ImageLoader with the GIF flag true; other formats are set
                // by the URI from FileOpenUtils.
                if (startAdImage.endsWith(".gif")) {
                    ImageLoader.loadFile(this, adImage, new File(startAdImage), startAdImage.endsWith(".gif"));
                } else {
                    adImage.setImageURI(FileOpenUtils.getFileUri(this, adFile));
                }

                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored action is JSON with optional toUrl and urlType; null fields
                        // become an empty url and type 0. A parse failure is only printed, so the
                        // tap does nothing.
                        String adAction = ParamBuilder.getParam("startadimgaction");
                        if (!TextUtils.isEmpty(adAction)) {
                            try {
                                JSONObject adObj = new JSONObject(adAction);
                                if (adObj != null) {
                                    String url = adObj.isNull("toUrl") ? "" : adObj.getString("toUrl");
                                    int urlType = adObj.isNull("urlType") ? 0 : adObj.getInt("urlType");
                                    String clsTag = ParamBuilder.getParam("startadclstag");

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("urltype", urlType);
                                    bundle.putString("url", url);
                                    bundle.putString("clsTag", clsTag);

                                    // Sent to uiHandler so the dispatch runs on the main thread.
                                    Message msg = uiHandler.obtainMessage();
                                    msg.setData(bundle);
                                    msg.what = 15;
                                    uiHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Shows the starting value 3 at once; the first timer tick at 0 ms sends 1002
                // again before decrementing.
                uiHandler.sendEmptyMessage(1002);
                startCountdown();
            } else {
                enterMain();
            }
        } else {
            enterMain();
        }
    }

    /**
     * guideAdapter is null unless the guide branch ran, so the enter listener is attached only
     * then.
     */
    private void bindListeners() {
        skipLayout.setOnClickListener(this);
        if (guideViewPager != null) {
            guideViewPager.addOnPageChangeListener(this);
        }
        if (guideAdapter != null) {
            guideAdapter.setOnEnterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume", "onResumeonResumeonResume");
    }

    /**
     * Skip posts 1001, which stops the timer and either opens the guide or leaves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_skip:
                if (countDownHelper != null) {
                    countDownHelper.cancel();
                    countDownHelper = null;
                }
                uiHandler.sendEmptyMessage(1001);
                break;
        }
    }

    /**
     * Cancels and clears the timer; reached from the timer thread when the count hits 0, and from
     * the main thread via 1001 and onDestroy.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Finishes with a fade only after agreement is stored. Otherwise it opens the privacy dialog
     * unless one was already created, so countdown end, skip and guide enter do not stack dialogs.
     */
    private void enterMain() {
        if (ParamBuilder.getParam("hasAgreeProcy").equals("yes")) {
            finish();
            overridePendingTransition(0, R.anim.anim_alpha_bigger);
        } else {
            if (privacyDialog == null) {
                showPrivacyDialog();
            }
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in privacyDialog; the WebView opens the policy
     * link in WebViewActivity and loads a bundled asset page on load errors.
     */
    private void showPrivacyDialog() {
        privacyDialog = new PrivacyPolicyDialog(this);
        privacyDialog.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean bln = false;
                // Empty URLs are swallowed. Links containing the policy path open in a separate
                // activity instead of inside the dialog, using the stored "policy" URL when
                // present.
                if (TextUtils.isEmpty(url)) {
                    bln = true;
                } else if (url.contains("shop.example/policy.html")) {//隐私条款
                    String policyUrl = ParamBuilder.getParam("policy");
                    if (TextUtils.isEmpty(policyUrl)) {
                        policyUrl = "https://app.shop.example/policy.html";
                    }
                    String title = getResources().getString(R.string.fresh_user_privacy_policy);//隐私条款
                    WebViewActivity.startWithTitle(SplashActivity.this, policyUrl, title, 0);
                    bln = true;
                } else {
                    bln = super.shouldOverrideUrlLoading(view, url);
                }
                return bln;
            }

            // Both error callbacks, the request-based one and the older code-based one, replace
            // the page with the bundled asset copy.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                view.loadUrl("file:///android_asset/policy-embed.html");
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl("file:///android_asset/policy-embed.html");
            }
        });
        // Disagreeing only shows an alert and stores nothing, so enterMain keeps refusing to
        // finish.
        privacyDialog.setDisagreeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogHelper.createBuilder(SplashActivity.this).setTheme(R.style.alert)
                        .setMessage(getResources().getString(R.string.fresh_privacy_alert))
                        .setPositiveButton(getResources().getString(R.string.fresh_privacy_alert_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        // Stores "yes", which both enterMain and startIfNeeded check, then finishes directly
        // without going through enterMain.
        privacyDialog.setAgreeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ParamBuilder.putParam("hasAgreeProcy", "yes");
                finish();
                overridePendingTransition(0, R.anim.anim_alpha_bigger);
            }
        });
        privacyDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selects the dot for position and clears the one at currentPage; for example, swiping from
     * page 0 to 1 selects dot 1, clears dot 0 and sets currentPage to 1.
     */
    @Override
    public void onPageSelected(int position) {
        // 把当前点切换
        pointGroup.getChildAt(position).setSelected(true);
        pointGroup.getChildAt(currentPage).setSelected(false);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Ticks immediately and then every 1000 ms on the Timer thread, using the single countdownTask
     * field.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Dismisses the dialog if it is showing so its window is not left attached, and cancels both
     * countdown mechanisms.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }

        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }

        // Stops ticks that would otherwise post to uiHandler after destroy.
        cancelCountdown();
        Logger.log("lsp", "finishs");
    }

    /**
     * Called through GuidePagerAdapter's enter listener; leaves through the same agreement check
     * as the ad path.
     */
    @Override
    public void onEnter() {
        enterMain();
    }
}
