/*
 * Turns the cached entrance info into a payment code string, draws it as a bar code and a QR code
 * with a logo, and keeps it current on a timer. onCreateView binds the views and then calls
 * refreshPayCode, handleFirstLoad and checkPayResult in that order. After that, refreshRunnable
 * re-runs either generatePayCode (local derivation) or requestSeed (server seed) every
 * refreshIntervalMs, but only while a channel name exists. handleNextStep picks a guide activity
 * or one of several bottom dialogs from the entrance info's next-step value, and those dialogs
 * report back through the activity's refreshEntranceInfo or through messages to uiHandler. State
 * is shared through paymentCodeData, PaymentCodeCache, the activity's needRefresh flag and the
 * static PaymentCodeActivity.sEnabled, which open dialogs clear and which refreshRunnable checks
 * before it does anything.
 */
package com.selroza.paymentcode.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.util.CodecUtil;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.paymentcode.PayCodeConfigProvider;
import com.selroza.paymentcode.PaymentCodeCache;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.selroza.paymentcode.tools.ScreenBrightnessUtil;
import com.selroza.paymentcode.tools.YLOtpGenerator;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.paymentcode.helper.QrCodeEncoder;
import com.selroza.paymentcode.entity.PayCodeSeedControlInfo;
import com.selroza.paymentcode.entity.PayDisplayData;
import com.selroza.paymentcode.entity.PayIndexControl;
import com.selroza.paymentcode.entity.PayResultData;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.SeedEncodeInfo;
import com.selroza.paymentcode.entity.SevenFreshJDPayCodePayResultInfo;
import com.selroza.paymentcode.entity.YLSeedData;
import com.taldelor.sevenfresh.widget.ImageCodeView;
import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;
import com.selroza.paymentcode.ui.sevenfresh.SlideBackRelativeLayout;
import com.selroza.paymentcode.widget.listener.ThrottledClickListener;
import com.branorio.common.bury.autobury.JDPayBury;

/**
 * 落地码Fragment
 */
public class PaymentCodeFragment extends PaymentBaseFragment {

    /**
     * showResultControlDialog and showResultDialog both write isLinkUrl and linkUrl from the
     * second control button, and the click listeners read them only at click time. So the dialog
     * built most recently decides what any pending positive or negative click does.
     */
    private boolean isLinkUrl = false;
    private String linkUrl;

    //二维码弹框
    public QrCodeDialog qrCodeDialog = null;
    //条形码弹框
    public BarCodeDialog barCodeDialog = null;

    /**
     * Fallback code used when nothing usable can be derived. generatePayCode draws it only when
     * entranceInfo exists but canUse() is false. With a null entranceInfo it is stored in
     * tipMessage but no bitmap is drawn, and a toast is shown instead.
     */
    private String defaultPayCode = "888888888888888888";//默认落地码
    private LinearLayout payCodeLayout = null;//落地码区域父控件

    private TextView showNumText = null;//每日一句 7-fresh

    private ImageCodeView barCodeView = null;//条形码控件
    private ImageCodeView qrCodeView = null;//二维码控件
    private CPImageView bankLogoView = null;//银行logo控件
    private TextView paymodeText = null;//支付方式文本控件
    private CPImageView paymodeChangeView = null;//更换支付方式控件
    private View paymodeLayout;//支付方式布局

    /**
     * Holds the bar code drawn by generatePayCode. buildLargeQrCodeBitmap replaces it with a
     * cropped copy, which stays until the next successful generatePayCode draws a fresh one.
     */
    private Bitmap barCodeBitmap = null;//条形码的Bitmap信息
    private Bitmap qrCodeBitmap = null;//QR码的Bitmap信息
    private CheckPayPwdDialog pwdDialog;//控件密码弹框

    /**
     * Delay between scheduled refresh ticks. 60000 ms is one minute. refreshPayCode and
     * scheduleRefresh decide whether the first tick runs at once or after this delay.
     */
    private long refreshIntervalMs = 60000;//刷新时间间隔，单位ms

    private CreditCardHalfDialog bankInfoDialog;//银行信息弹框
    private PayAlertDialog resultDialog;//结果提示框
    private SmsCodeHalfDialog smsCheckDialog;//短信验证码弹框
    private GuideDialog guideDialog;//设置密码向导框

    private PayAlertDialog setPwdDialog = null;//设置密码框

    private PayAlertDialog unusedDialog = null;//未启用弹框

    private PayAlertDialog bottomDialog = null;

    private CPImageView unusedImageView = null;//未启用logo

    /**
     * Runs refreshRunnable. It is only created in onCreateView, so none of the refresh methods may
     * run before the view exists.
     */
    private PaymentCodeActivity.PayHandler handler;

    /**
     * Cast of the base class's uiData. It carries entranceInfo, the current code string
     * tipMessage, and the isSeedReady and isPayOpened flags that tell buildLargeQrCodeBitmap which
     * bitmap to enlarge.
     */
    private PaymentCodeUiData paymentCodeData = null;

    private LinearLayout wxGoLayout;

    private View wxOpenCardLayout;

    /**
     * Brightness read once in onCreateView. onResume and onPause both reapply this same value.
     */
    private int savedBrightness;

    /**
     * Reloads entranceInfo from PaymentCodeCache as a side effect, replacing whatever the fragment
     * held before. It returns true only for a non-null entry with a channel whose channelName is
     * non-empty. refreshRunnable uses the result to decide whether to post itself again.
     */
    private boolean hasPayChannel() {
        paymentCodeData.entranceInfo = PaymentCodeCache.getEntranceInfo();
        return paymentCodeData.entranceInfo != null &&
                paymentCodeData.entranceInfo.getPayChannel() != null &&
                !TextUtils.isEmpty(paymentCodeData.entranceInfo.getPayChannel().channelName);
    }

    /**
     * One refresh tick. The tick does nothing, and does not repost, unless the fragment is
     * attached and sEnabled is true. It reposts after refreshIntervalMs only when hasPayChannel()
     * holds. Once any of these conditions fails, the cycle stops until scheduleRefresh or
     * uiHandler posts the runnable again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && PaymentCodeActivity.sEnabled) {
                // Local generation is used only when an entry exists and does not use the server.
                // A null entranceInfo goes to requestSeed, which then falls back to
                // generatePayCode because there is no channel.
                if ((paymentCodeData.entranceInfo != null) && (!paymentCodeData.entranceInfo.isUseServer())) {
                    generatePayCode();
                } else {
                    requestSeed(false);
                }

                if (hasPayChannel()) {
                    handler.postDelayed(this, refreshIntervalMs);
                }
            }
        }
    };

    /**
     * Always returns false, so this fragment never consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation builds a new PayHandler around the host activity. refreshRunnable is
        // posted to and removed from this instance only.
        handler = new PaymentCodeActivity.PayHandler(activity);

        // uiData must be a PaymentCodeUiData, otherwise this cast throws ClassCastException.
        paymentCodeData = (PaymentCodeUiData) uiData;

        View root_view = inflater.inflate(R.layout.seven_fresh_activity_payment_code, container, false);
        //返回按钮
        root_view.findViewById(R.id.ib_close).setOnClickListener(backClickListener);

        //帮助中心
        TextView textView = (TextView) root_view.findViewById(R.id.tv_actionbar_right);

        // The help entry forwards the click and request code 1506 to the registered listener. With
        // no listener registered the click does nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PayCodeConfigProvider.getListener() != null){
                    PayCodeConfigProvider.getListener().onHelpClick(activity, 1506);
                }
            }
        });

        //更多
        root_view.findViewById(R.id.iv_pay_card_more).setOnClickListener(moreClickListener);
        //落地码区域父控件
        payCodeLayout = (LinearLayout) root_view.findViewById(R.id.paycode_view);
        //每日一言
        showNumText = (TextView) root_view.findViewById(R.id.txt_show_num);
        showNumText.setOnClickListener(codeClickListener);
        // The saying is set only when the entry has a non-empty one, so a missing entry keeps the
        // layout's text.
        if (paymentCodeData.entranceInfo != null && !TextUtils.isEmpty(paymentCodeData.entranceInfo.getEveryDaySaying())) {
            showNumText.setText(paymentCodeData.entranceInfo.getEveryDaySaying());
        }



        //下面的文本显示
        SevenFresh4JDParam sevenFresh4JDParam = PayCodeConfigProvider.getInstance().getSevenFresh4JDparam();

        TextView titleTxt = (TextView) root_view.findViewById(R.id.title_txt);
        titleTxt.setText(sevenFresh4JDParam.getPayCodeTitle());

        textView.setText(sevenFresh4JDParam.getPayCodeTitleRightDesc());

        TextView tvPayCardTile = (TextView) root_view.findViewById(R.id.tv_pay_card_title);
        tvPayCardTile.setText(sevenFresh4JDParam.getJDPayCodeCardTitle());

        // Overwrites the saying set just above with the configured click hint, so that hint is
        // what shows.
        showNumText.setText(sevenFresh4JDParam.getJDPayCodeCardClickToShowDesc());
        // This listener replaces the codeClickListener set above, because a view keeps only one
        // click listener. A tap therefore always opens a new bar code dialog with the current
        // barCodeBitmap. It sets isSeedReady true and isPayOpened false, the same state the bar
        // code branch of codeClickListener sets.
        showNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barCodeDialog = new BarCodeDialog(activity);
                barCodeDialog.show();
                paymentCodeData.isSeedReady = true;
                paymentCodeData.isPayOpened = false;
                barCodeDialog.updateBarCode(barCodeBitmap, paymentCodeData.tipMessage, true);
                JDPayBury.onEvent("5A03");
            }
        });


        TextView wechatInitTitileTxt = (TextView) root_view.findViewById(R.id.wechat_un_open_title);
        wechatInitTitileTxt.setText(sevenFresh4JDParam.getWechatCardTitle());

        TextView wechatOpendTitleTxt = (TextView) root_view.findViewById(R.id.we_chat_open_title);
        wechatOpendTitleTxt.setText(sevenFresh4JDParam.getWechatCardTitle());

        TextView wechatInitStartTitleTxt = (TextView) root_view.findViewById(R.id.tv_open_pay);
        wechatInitStartTitleTxt.setText(sevenFresh4JDParam.getWechatCardUnOpenToStartContent());

        TextView wechatinitstarttext = (TextView) root_view.findViewById(R.id.we_chat_click_to_open_txt);
        wechatinitstarttext.setText(sevenFresh4JDParam.getWechatCardUnOpenContent());

        CPImageView imageView = (CPImageView) root_view.findViewById(R.id.iv_pay_card_promotion);

        // With an empty promotion image URL the image view is hidden. Otherwise it is shown and
        // loaded from that URL.
        if(TextUtils.isEmpty(sevenFresh4JDParam.getPayPromotionImgUrl())){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(sevenFresh4JDParam.getPayPromotionImgUrl());
        }


        SlideBackRelativeLayout layout = (SlideBackRelativeLayout) root_view.findViewById(R.id.paycode_slide_up_view);

        // The slide-back gesture acts like tapping the card entry, but only while wxGoLayout is
        // visible. That visibility is switched by updateWeChatCardVisibility.
        layout.setCallback(new SlideBackRelativeLayout.SlideBackCallback() {
            @Override
            public void onSlideBack() {
                if (wxGoLayout != null && wxGoLayout.getVisibility() == View.VISIBLE) {
                    wxGoLayout.performClick();
                }
            }
        });


        //条形码区域
        barCodeView = (ImageCodeView) root_view.findViewById(R.id.img_barcode);
        // Both code images share codeClickListener, which tells them apart by view id.
        barCodeView.setOnClickListener(codeClickListener);

        //二维码区域
        qrCodeView = (ImageCodeView) root_view.findViewById(R.id.img_qrcode);
        qrCodeView.setOnClickListener(codeClickListener);

        //支付方式区域
        paymodeLayout = root_view.findViewById(R.id.paymode);
        //支付方式文本
        paymodeText = (TextView) root_view.findViewById(R.id.txt_paymode);
        //银行logo
        bankLogoView = (CPImageView) root_view.findViewById(R.id.img_bank_logo);
        //更换支付方式
        paymodeChangeView = (CPImageView) root_view.findViewById(R.id.paymode_change);
        paymodeLayout.setOnClickListener(paymodeClickListener);

        wxOpenCardLayout = root_view.findViewById(R.id.rl_open_wx_card);
        wxGoLayout = (LinearLayout) root_view.findViewById(R.id.ll_go_to_wx);
        // Both card layouts send the click and request code 1507 to the registered listener.
        wxOpenCardLayout.setOnClickListener(wxOpenClickListener);
        wxGoLayout.setOnClickListener(wxOpenClickListener);

        // Read before this screen changes anything. It is the value that onResume and onPause
        // restore.
        savedBrightness = ScreenBrightnessUtil.getBrightness(activity);

        //修改微信卡的上下距离

        if (sevenFresh4JDParam.getPayCodeWeChatCardSpaceMargin() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wxGoLayout.getLayoutParams();
            layoutParams.topMargin = sevenFresh4JDParam.getPayCodeWeChatCardSpaceMargin();
            wxGoLayout.setLayoutParams(layoutParams);
        }

        // Same rule for the top spacer: its height changes only for a positive configured value.
        if (sevenFresh4JDParam.getPayCodeTopSpaceMargin() > 0) {
            Space space = (Space) root_view.findViewById(R.id.sp_top);

            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) space.getLayoutParams();
            linearLayout.height = sevenFresh4JDParam.getPayCodeTopSpaceMargin();

            space.setLayoutParams(linearLayout);
        }


        // Order matters. refreshPayCode draws the code and starts the timer. handleFirstLoad then
        // sets needRefresh to true so the guarded branches of handleNextStep can fire.
        // checkPayResult then acts on any pushed payment result.
        refreshPayCode();
        handleFirstLoad();
        checkPayResult();

        JDPayBury.onEvent("1A02");
        return root_view;
    }

    /**
     * Manual refresh. When online it calls requestSeed(true), so failures show a toast. When
     * offline but generating locally, it sends a Message whose what is 0; uiHandler's default case
     * handles that by running refreshRunnable immediately. When offline with server codes, it only
     * shows the network error toast.
     */
    private void onMoreOptionSelected() {
        if (AppContext.isNetConnected()) {
            requestSeed(true);
        } else {
            if (paymentCodeData.entranceInfo != null && !paymentCodeData.entranceInfo.isUseServer()) {
                Message msg = new Message();
                uiHandler.sendMessage(msg);
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                        }
                    }
                }, 2000);
            } else {
                MessageToast.makeText(getString(R.string.net_error)).show();
            }
        }

    }

    /**
     * Draws once right away, then chooses how the timer starts. Online, with a "YL" seed type and
     * a non-empty server code, scheduleRefresh(false) regenerates and waits a full interval. In
     * every other case refreshRunnable runs at once.
     */
    private void refreshPayCode() {
        generatePayCode();

        if (AppContext.isNetConnected() &&
                paymentCodeData.entranceInfo != null &&
                "YL".equals(paymentCodeData.entranceInfo.getSeedType()) &&
                !TextUtils.isEmpty(paymentCodeData.entranceInfo.getPayCode())) {
            scheduleRefresh(false);
        } else {
            scheduleRefresh(true);
        }
    }

    /**
     * Runs only while paymentCodeData.isLoading is true and clears it afterwards, so the first
     * step is handled once per load.
     */
    private void handleFirstLoad() {
        //设置入口有效
        ((PaymentCodeActivity) activity).needRefresh = true;
        if (paymentCodeData.isLoading) {
            handleNextStep();
            paymentCodeData.isLoading = false;
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Messages
     * that arrive after the fragment is detached are dropped by the isAdded check.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                switch (msg.what) {
                    case 1002://重新处理下一步
                        handleNextStep();
                        break;
                    case 1001://重新刷新控件密码
                        // 1001 restarts the timer with an immediate tick. 1004 instead regenerates
                        // now and waits a full interval. Both then re-run handleNextStep.
                        scheduleRefresh(true);
                        handleNextStep();
                        break;
                    case 1004://重新刷新控件密码，短信绑卡的情况
                        scheduleRefresh(false);
                        handleNextStep();
                        break;
                    default:
                        // Removing the pending runnable before posting keeps at most one refresh
                        // tick queued. Any what value not listed above, including the 0 of a bare
                        // new Message(), lands here.
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, 0);
                        break;
                }

            }
        }

    };

    /**
     * 处理下一步
     */
    public void handleNextStep() {
        // Reloads the entry from the cache and dispatches on its next-step value. Most branches
        // require the activity's needRefresh and clear it, so each step fires once until something
        // sets the flag again. "NEEDINPUTINFO" ignores the flag. For example, "NEEDAGREE" with
        // needRefresh false skips its branch and ends in the resultCtrl branch or in the final
        // else, which sets needRefresh back to true.
        paymentCodeData.entranceInfo = PaymentCodeCache.getEntranceInfo();
        PaymentCodeEntranceInfo entranceInfo = paymentCodeData.entranceInfo;

        if (entranceInfo == null) {
            ((PaymentCodeActivity) activity).failPay();
        } else {//入口信息存在，接下去继续处理
            // "FINISH" only notifies the listener. Because the chain below is separate, that value
            // then reaches the resultCtrl check or the final else.
            if ("FINISH".equals(entranceInfo.getNextStep()) && PayCodeConfigProvider.getListener() != null) {//结束，给客户端提示
                PayCodeConfigProvider.getListener().onOpenStateChanged(true);
            }

            if ("NEEDAGREE".equals(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {//去开通，同意协议
                ((PaymentCodeActivity) activity).needRefresh = false;
                Intent intent = new Intent();
                intent.setClass(activity, PaymentCodeGideActivity.class);
                // Opens the agreement guide with request code 1500.
                startActivityForResult(intent, 1500);
            } else if ("NEEDCHECKSMS".equals(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {//短信验证
                ((PaymentCodeActivity) activity).needRefresh = false;
                // The SMS dialog is built once and reused. Its result callback asks the activity
                // to refresh the entrance info.
                if (smsCheckDialog == null) {
                    PayCodeArgs args = new PayCodeArgs();
                    args.message = "";
                    args.title = entranceInfo.getOpenTitleDesc();
                    args.subTitle = entranceInfo.getCommonTips();
                    //短信验证弹框
                    smsCheckDialog = new SmsCodeHalfDialog(activity, args, R.style.transparentDialog, new SmsCodeHalfDialog.SmsPayCallback() {

                        @Override
                        public void onResult(CPPayResultInfo payResult) {
                            //刷新下落地码
                            ((PaymentCodeActivity) activity).refreshEntranceInfo();
                        }
                    });
                }
                // The first back press, not a key repeat, dismisses the dialog and fails the
                // payment. Returning false lets the dialog still handle the key itself.
                smsCheckDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            smsCheckDialog.dismiss();
                            ((PaymentCodeActivity) activity).failPay();
                        }
                        return false;
                    }
                });
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method appear over this window for
                // typing the SMS code.
                smsCheckDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                Window dialogWindow = smsCheckDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.menustyle);
                smsCheckDialog.show();
            } else if ("NEEDCHECKPWD".equals(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {//验证密码
                ((PaymentCodeActivity) activity).needRefresh = false;
                // A false flag with no result data means the opening-flow texts from the entry are
                // used, and the entrance info is refreshed after success.
                showPwdDialog((false), null);
            } else if ("NEEDGUIDE".equals(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {//引导设置密码
                ((PaymentCodeActivity) activity).needRefresh = false;
                // The guide dialog is built once and reused. It takes the modify-password URL only
                // when the entry has a URL object.
                if (guideDialog == null) {
                    PayCodeArgs args = new PayCodeArgs();

                    if (entranceInfo.getUrl() != null) {
                        args.modifyPwdUrl = entranceInfo.getUrl().modifyPwdUrl;
                    }
                    args.title = entranceInfo.getOpenTitleDesc();
                    args.subTitle = entranceInfo.getCommonTips();
                    guideDialog = new GuideDialog(activity, entranceInfo.getPaySetInfoList(),
                            args, R.style.transparentDialog, new GuideDialog.GuideListener() {
                        @Override
                        public void onPayResult(CPPayResultInfo payResult) {
                            ((PaymentCodeActivity) activity).refreshEntranceInfo();
                        }
                    });
                }
                guideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            guideDialog.dismiss();
                            ((PaymentCodeActivity) activity).failPay();
                        }
                        return false;
                    }
                });
                Window dialogWindow = guideDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.menustyle);
                guideDialog.show();
            } else if ("NEEDINPUTINFO".equals(entranceInfo.getNextStep())) {
                ((PaymentCodeActivity) activity).needRefresh = false;
                showBankInfoDialog();
            } else if (TextUtils.isEmpty(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {
                ((PaymentCodeActivity) activity).needRefresh = false;
                showResultDialog();
            } else if (("NEEDAUTH".equals(entranceInfo.getNextStep()) || "NEEDAUTHBINDCARD".equals(entranceInfo.getNextStep())) && ((PaymentCodeActivity) activity).needRefresh) {//去认证
                ((PaymentCodeActivity) activity).needRefresh = false;
                showResultDialog();
            } else if ("NEEDBINDCARD".equals(entranceInfo.getNextStep()) && ((PaymentCodeActivity) activity).needRefresh) {
                ((PaymentCodeActivity) activity).needRefresh = false;
                showBindCardDialog();
            } else if (entranceInfo.getResultCtrl() != null) {//默认处理
                showResultDialog();
            } else {
                ((PaymentCodeActivity) activity).needRefresh = true;
            }
        }
    }

    /**
     * 显示银行信息对话框
     */
    private void showBankInfoDialog() {
        // args is freshly created, so its title and subtitle are empty and the fixed texts below
        // are always used. A new dialog is built only when none exists or the old one is no longer
        // showing.
        if (paymentCodeData.entranceInfo != null) {
            PayCodeArgs args = new PayCodeArgs();
            //设值入口标题
            if (TextUtils.isEmpty(args.title)) {
                args.title = "请填补银行卡信息";

            }
            //设值入口子标题
            if (TextUtils.isEmpty(args.subTitle)) {
                args.subTitle = "请补充银行卡信息，以便用该银行卡向商家支付";
            }

            if (bankInfoDialog == null || !bankInfoDialog.isShowing()) {
                bankInfoDialog = new CreditCardHalfDialog(activity, args, paymentCodeData,
                        R.style.transparentDialog,
                        false, new CreditCardHalfDialog.CardPayCallback() {

                    @Override
                    public void onPayResult(CPPayResultInfo result) {
                        //发消息重新刷新控件密码
                        Message msg = Message.obtain();
                        // 1004 makes uiHandler regenerate the code now, wait a full interval, and
                        // then re-run handleNextStep.
                        msg.what = 1004;
                        uiHandler.sendMessage(msg);
                    }
                });
                bankInfoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            bankInfoDialog.dismiss();
                            ((PaymentCodeActivity)activity).failPay();
                        }
                        return false;
                    }
                });
                Window dialogWindow = bankInfoDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.menustyle);
                // Setting sEnabled to false below stops every refreshRunnable tick from working.
                // Ticks resume only after something sets it back, such as the password dialog
                // result or the result dialog's cancel button.
                if (!bankInfoDialog.isShowing()) {
                    bankInfoDialog.show();
                }
                // 屏蔽翻牌字符时的操作
                PaymentCodeActivity.sEnabled = false;
            }
        }
    }

    /**
     * 校验密码对框
     */
    private void showPwdDialog(final boolean flag, PayResultData resultData) {
        // entranceInfo must be non-null here. A true flag is the verification asked for by a
        // pushed result (see checkPayResult) and uses resource texts. A false flag is the opening
        // flow and uses the entry's texts.
        PaymentCodeEntranceInfo entranceInfo = paymentCodeData.entranceInfo;
        PayCodeArgs args = new PayCodeArgs();
        if (entranceInfo.getUrl() != null) {
            args.modifyPwdUrl = entranceInfo.getUrl().modifyPwdUrl;
        }
        if (flag) {
            args.title = activity.getString(R.string.counter_pay_password_check);
            args.subTitle = activity.getString(R.string.payment_code_input_pay_password);
        } else {
            args.title = entranceInfo.getOpenTitleDesc();
            args.subTitle = entranceInfo.getCommonTips();
        }
        // When a password dialog is already showing it is kept, together with the flag, texts and
        // result data it was built with. Its callback refreshes entrance info only for a false
        // flag, and always turns refreshing back on.
        if (pwdDialog == null || !pwdDialog.isShowing()) {
            pwdDialog = new CheckPayPwdDialog(activity, args, resultData, R.style.transparentDialog, new CheckPayPwdDialog.PayResultCallback() {

                @Override
                public void onResult(CPPayResultInfo payResult) {
                    if (!flag) {//支付才走下面的
                        ((PaymentCodeActivity) activity).refreshEntranceInfo();
                    }
                    PaymentCodeActivity.sEnabled = true;
                    pwdDialog.close();
                }
            }, flag);
        }
        // Like the other dialogs, the first back press dismisses it and calls failPay.
        pwdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    pwdDialog.dismiss();
                    ((PaymentCodeActivity)activity).failPay();
                }
                return false;
            }
        });
        Window dialogWindow = pwdDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.menustyle);
        if (!pwdDialog.isShowing()) {
            pwdDialog.show();
        }
        // 屏蔽翻牌字符时的操作
        PaymentCodeActivity.sEnabled = false;
    }

    /**
     * 重新生成种子
     */
    public void requestSeed(boolean isToatEnable) {
        // Without an entry or a channel there is nothing to request, so the code is derived
        // locally. When offline, a toast appears only if isToatEnable is true.
        if (paymentCodeData.entranceInfo == null || paymentCodeData.entranceInfo.getPayChannel() == null) {
            generatePayCode();
        } else {
            // 网络状态
            if (!AppContext.isNetConnected()) {
                if (isToatEnable) {
                    MessageToast.makeText(getString(R.string.net_error)).show();
                }
            } else {
                final boolean showError = isToatEnable;
                // The callback Handler binds to the calling thread's looper, so requestSeed must
                // be called from a thread that has one, such as the main thread.
                Handler handle = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // What values -1, 1 and any unknown value are all handled the same
                            // way: a toast with the response text, or a generic message, and only
                            // when showError is set.
                            case -1: // 网络请求异常
                                if (showError) {
                                    String respMessage = (String) msg.obj;
                                    if (!TextUtils.isEmpty(respMessage)) {
                                        MessageToast.makeText(respMessage).show();
                                    } else {
                                        MessageToast.makeText(getString(R.string.payment_code_net_excep)).show();
                                    }
                                }
                                break;
                            case 1: // 请求失败
                                if (showError) {
                                    String respMessage = (String) msg.obj;
                                    if (!TextUtils.isEmpty(respMessage)) {
                                        MessageToast.makeText(respMessage).show();
                                    } else {
                                        MessageToast.makeText(getString(R.string.payment_code_net_excep)).show();
                                    }
                                }
                                break;
                            case 0: // 请求成功
                                try {
                                    SeedEncodeInfo encodeInfo = (SeedEncodeInfo) msg.obj;
                                    // The response's info is decrypted with DesUtil using
                                    // PayCodeConfigProvider.DES_KEY and then parsed as JSON. Any
                                    // exception is swallowed, and generatePayCode still runs on
                                    // whatever the entry holds.
                                    PayCodeSeedControlInfo seedInfo = JsonUtil.jsonToObject(DesUtil.decrypt(encodeInfo.info,
                                            PayCodeConfigProvider.DES_KEY), PayCodeSeedControlInfo.class);
                                    if (seedInfo != null) {
                                        paymentCodeData.entranceInfo.setSeed(seedInfo.seed);
                                        paymentCodeData.entranceInfo.setOtpId(seedInfo.otpId);
                                        paymentCodeData.entranceInfo.setPattern(seedInfo.pattern);
                                        paymentCodeData.entranceInfo.setSeedType(seedInfo.seedType);
                                        paymentCodeData.entranceInfo.setUseServer(seedInfo.useServer);
                                        paymentCodeData.entranceInfo.setPayCode(seedInfo.payCode);
                                        paymentCodeData.entranceInfo.setSeedData(seedInfo.seedData);
                                        // A successful seed always sets the next step to "FINISH",
                                        // so a later handleNextStep notifies the open-state
                                        // listener.
                                        paymentCodeData.entranceInfo.setNextStep("FINISH");

                                        // 兼容seed字段
                                        if (TextUtils.isEmpty(paymentCodeData.entranceInfo.getSeed()) && seedInfo.seedData != null) {
                                            paymentCodeData.entranceInfo.setSeed(seedInfo.seedData.seed);
                                        }
                                    }
                                    // The entry is saved to the cache even when parsing gave null,
                                    // in which case it is saved unchanged.
                                    PaymentCodeCache.saveEntranceInfo(paymentCodeData.entranceInfo);

                                } catch (Exception e) {
                                    // 异常不处理
                                }
                                generatePayCode();
                                break;
                            default:
                                if (showError) {
                                    String respMessage = (String) msg.obj;
                                    if (!TextUtils.isEmpty(respMessage)) {
                                        MessageToast.makeText(respMessage).show();
                                    } else {
                                        MessageToast.makeText(getString(R.string.payment_code_net_excep)).show();
                                    }
                                }
                                break;
                        }
                    }
                };
                PaymentCodeRequest paymentRequest = new PaymentCodeRequest(activity);
                paymentRequest.requestChannelSeed(paymentCodeData.entranceInfo.getPayChannel().channelType,
                        paymentCodeData.entranceInfo.getPayChannel().channelId,
                        paymentCodeData.entranceInfo.getPayChannel().channelSign, handle);
            }
        }
    }

    /**
     * 绑卡提示框
     */
    private void showBindCardDialog() {
        // Shown only while the activity is alive. bottomDialog is the same instance that
        // showResultDialog uses, so buttons and message set here replace the ones set there.
        if (activity != null && !activity.isFinishing()) {
            if (bottomDialog == null) {
                bottomDialog = new PayAlertDialog(activity);
            }
            String msg;
            String negativeText = "";
            String positiveText = "";
            PayIndexControl payResultCtrl = null;
            if (PaymentCodeCache.getEntranceInfo() != null) {
                payResultCtrl = PaymentCodeCache.getEntranceInfo().getResultCtrl();
            }
            // Without resultCtrl, resource texts are used. With resultCtrl but fewer than two
            // controls, both button texts stay empty and only the message comes from the server.
            if (payResultCtrl == null) {
                msg = getString(R.string.payment_code_bind_bank_tip);
                negativeText = getString(R.string.cancel);
                positiveText = getString(R.string.payment_code_goto_bind);

            } else {
                msg = payResultCtrl.msgContent;
                if (!ListUtil.isEmpty(payResultCtrl.controlList) && payResultCtrl.controlList.size() > 1) {
                    negativeText = payResultCtrl.controlList.get(0).btnText;
                    positiveText = payResultCtrl.controlList.get(1).btnText;
                }
            }
            bottomDialog.setMessage(msg);
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("4A02");
                    JDPayBury.onEvent("4B02");
                    ((PaymentCodeActivity) activity).failPay();
                }
            });
            bottomDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入开通
                    if (!activity.checkNetWork()) {
                        // When offline, message 1002 re-runs handleNextStep after 1500 ms instead
                        // of starting the bind-card flow. onDestroy removes any pending 1002.
                        uiHandler.sendEmptyMessageDelayed(1002, 1500);
                        return;
                    }
                    ((PaymentCodeActivity) activity).startBindCard(false);

                }
            });
            bottomDialog.show();
        }
    }

    /**
     * 结果显示控制框
     */
    private void showResultControlDialog(PayIndexControl payResultCtrl) {
        if (resultDialog == null) {
            resultDialog = new PayAlertDialog(activity);
            resultDialog.setButtonColor(R.color.common_enable_gray);
        }
        if (!resultDialog.isShowing()) {
            String msg = null;
            String positiveText = getString(R.string.jdpay_paycode_sure);
            String negativeText = getString(R.string.cancel);
            if (payResultCtrl != null && !ListUtil.isEmpty(payResultCtrl.controlList)) {
                msg = payResultCtrl.msgContent;
                negativeText = payResultCtrl.controlList.get(0).btnText;
                if (payResultCtrl.controlList.size() > 1) {
                    positiveText = payResultCtrl.controlList.get(1).btnText;
                    isLinkUrl = payResultCtrl.controlList.get(1).isUrl;
                    linkUrl = payResultCtrl.controlList.get(1).btnLink;
                    resultDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//点击确定
                            // Link buttons open BrowserActivity with request code 1001 removed?
                            // No: they open BrowserActivity with the URL as the "url" extra and
                            // request code 100, and the dialog stays open.
                            if (isLinkUrl) {
                                Intent intent = new Intent();
                                intent.putExtra("url", linkUrl);
                                intent.setClass(activity, BrowserActivity.class);
                                activity.startActivityForResult(intent, 100);
                            } else {
                                // Every non-link click dismisses the dialog. When offline, 1002
                                // retries handleNextStep after 1500 ms. "SELECTPAYCHANNEL" closes
                                // the open code dialog and shows the card list, and "NEEDBINDCARD"
                                // closes it and starts binding.
                                if (!activity.checkNetWork()) {
                                    uiHandler.sendEmptyMessageDelayed(1002, 1500);
                                } else if ("SELECTPAYCHANNEL".equals(linkUrl)) {
                                    if (barCodeDialog != null && barCodeDialog.isShowing()) {
                                        barCodeDialog.dismiss();
                                    } else if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                                        qrCodeDialog.dismiss();
                                    }
                                    //进入支付方式列表页
                                    ((PaymentCodeActivity) activity).requestCards();
                                } else if ("NEEDBINDCARD".equals(linkUrl)) {
                                    if (barCodeDialog != null && barCodeDialog.isShowing()) {
                                        barCodeDialog.dismiss();
                                    } else if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                                        qrCodeDialog.dismiss();
                                    }
                                    ((PaymentCodeActivity) activity).startBindCard(false);
                                }
                                resultDialog.dismiss();
                            }

                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                resultDialog.setMessage(msg);
                resultDialog.setCanceledOnTouchOutside(false);
                resultDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击取消
                        //恢复入口状态
                        resultDialog.dismiss();
                        // Cancel turns refreshing back on, because dialogs elsewhere clear
                        // sEnabled.
                        PaymentCodeActivity.sEnabled = true;

                    }
                });
                resultDialog.show();
                // Once the dialog is shown, a manual refresh runs so the code behind it changes.
                onMoreOptionSelected();
            }
        }
    }

    /**
     * Reloads the entry from the cache, refreshes the channel views and cancels any pending tick
     * before scheduling a new one. A short time posts the tick immediately. Otherwise the code is
     * regenerated now and the next tick waits a full interval. Exceptions are swallowed, which can
     * leave no tick scheduled.
     */
    private void scheduleRefresh(boolean isShortTime) {
        if (isAdded()) {
            paymentCodeData.entranceInfo = PaymentCodeCache.getEntranceInfo();
            try {
                //刷新图片和logo
                updatePayChannelView();
                handler.removeCallbacks(refreshRunnable);
                if (isShortTime) {
                    handler.postDelayed(refreshRunnable, 0);
                } else {
                    generatePayCode();
                    handler.postDelayed(refreshRunnable, refreshIntervalMs);
                }
            } catch (Exception e) {
            }
        }
    }

    private void updatePayChannelView() {
        try {
            String payMode = "";
            if (paymentCodeData.entranceInfo != null) {
                if (paymentCodeData.entranceInfo.getPayChannel() != null) {
                    // For a usable entry whose channel has no name, the setup prompt is shown
                    // once, while setPwdDialog is still null. When a name appears and the prompt
                    // is showing, the prompt is closed.
                    if (paymentCodeData.entranceInfo.canUse()) {
                        if (TextUtils.isEmpty(paymentCodeData.entranceInfo.getPayChannel().channelName)
                                && setPwdDialog == null) {
                            promptPaymodeSetup();
                        } else if (!TextUtils.isEmpty(paymentCodeData.entranceInfo.getPayChannel().channelName)
                                && setPwdDialog != null && setPwdDialog.isShowing()) {
                            setPwdDialog.dismiss();
                        }
                    }
                    paymodeChangeView.setClickable(true);
                    payMode = paymentCodeData.entranceInfo.getPayChannel().channelName;
                }
            }

            // The three channel views follow the channel name. An empty or missing name hides all
            // of them; otherwise the name and logo are shown.
            if (TextUtils.isEmpty(payMode)) {
                paymodeChangeView.setVisibility(View.GONE);
                paymodeText.setVisibility(View.GONE);
                bankLogoView.setVisibility(View.GONE);
            } else {
                paymodeChangeView.setVisibility(View.VISIBLE);
                paymodeText.setVisibility(View.VISIBLE);
                bankLogoView.setVisibility(View.VISIBLE);
                paymodeText.setText(payMode);
                if (paymentCodeData.entranceInfo.getPayChannel() != null) {
                    bankLogoView.setImageUrl(paymentCodeData.entranceInfo.getPayChannel().logo);
                }
            }
        } catch (Exception e) {
            // 异常不处理
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Only the dialogs tracked in these fields are dismissed. After that, the pending tick and
        // the delayed 1001 and 1002 messages are removed so nothing runs on a destroyed fragment.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
        if (barCodeDialog != null && barCodeDialog.isShowing()) {
            barCodeDialog.dismiss();
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        if (setPwdDialog != null && setPwdDialog.isShowing()) {
            setPwdDialog.dismiss();
        }
        if (unusedDialog != null && unusedDialog.isShowing()) {
            unusedDialog.dismiss();
        }
        handler.removeCallbacks(refreshRunnable);
        uiHandler.removeMessages(1001);
        uiHandler.removeMessages(1002);
        super.onDestroy();
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {//更多
        @Override
        public void onClick(View v) {
            // A new menu dialog is built on every tap. Option 0 triggers the same manual refresh
            // as onMoreOptionSelected.
            MoreMenuDialog dialog = new MoreMenuDialog(activity, paymentCodeData,
                    R.style.transparentDialog, new MoreMenuDialog.MoreMenuListener() {
                @Override
                public void onOptionSelected(int option) {
                    // 0：刷新落地码
                    if (option == 0) {
                        onMoreOptionSelected();
                    }
                }
            });
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            JDPayBury.onEvent("5A02");
        }
    };

    /**
     * Both overrides open the pay-channel list through the activity and log the same event.
     */
    private View.OnClickListener paymodeClickListener = new ThrottledClickListener(200L) {
        @Override
        public void onValidClick(View v) {
            ((PaymentCodeActivity) activity).requestCards();
            JDPayBury.onEvent("5A05");
        }

        @Override
        public void onClick(View v) {
            ((PaymentCodeActivity) activity).requestCards();
            JDPayBury.onEvent("5A05");
        }
    };

    private View.OnClickListener codeClickListener = new View.OnClickListener() {//各种持码方式点击事件
        @Override
        public void onClick(View v) {
            // The view id chooses the mode. The bar code path sets isSeedReady true and
            // isPayOpened false. The QR path sets the reverse, so buildLargeQrCodeBitmap returns
            // qrCodeBitmap as it is.
            int resId = v.getId();
            if (resId == R.id.img_barcode) {//条形码
                // 弹出条形码码界面
                barCodeDialog = new BarCodeDialog(activity);
                barCodeDialog.show();
                paymentCodeData.isSeedReady = true;
                paymentCodeData.isPayOpened = false;
                barCodeDialog.updateBarCode(barCodeBitmap, paymentCodeData.tipMessage, true);
                JDPayBury.onEvent("5A03");
            } else if (resId == R.id.img_qrcode) {//二维码
                // 弹出二维码界面
                qrCodeDialog = new QrCodeDialog(activity);
                qrCodeDialog.show();
                paymentCodeData.isSeedReady = false;
                paymentCodeData.isPayOpened = true;
                qrCodeDialog.updateQrCode(buildLargeQrCodeBitmap());
                JDPayBury.onEvent("5A04");
            }
        }
    };

    private View.OnClickListener wxOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PayCodeConfigProvider.getListener() != null) {
                PayCodeConfigProvider.getListener().onWeChatCardClick(activity, 1507);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
            JDPayBury.onEvent("5A01");
        }
    };

    /**
     * 生成落地码信息
     */
    public void generatePayCode() {
        // The code string comes from one of three sources: the default when there is no entry, the
        // server's payCode when useServer is set, or local derivation. Local derivation needs
        // canUse() and a "YL" seed type; any other seed type leaves tipMessage as the previous run
        // left it.
        if (paymentCodeData.entranceInfo == null) {
            paymentCodeData.tipMessage = defaultPayCode;
        } else if (paymentCodeData.entranceInfo.isUseServer()) {
            paymentCodeData.tipMessage = paymentCodeData.entranceInfo.getPayCode();
        } else {
            if (paymentCodeData.entranceInfo.canUse()) {
                String seedType = paymentCodeData.entranceInfo.getSeedType();
                // The time is in seconds, shifted by the entry's time difference. For example,
                // 5000 ms on the clock and a difference of 3 gives 5 + 3 = 8.
                long time = (System.currentTimeMillis() / 1000)
                        + paymentCodeData.entranceInfo.getTimeDiffer();
                if (!"WY".equals(seedType) && "YL".equals(seedType)) {//银联
                    try {
                        YLSeedData seedData = paymentCodeData.entranceInfo.getSeedData();
                        // seed and rate are parsed as numbers, the session and FPE keys are
                        // converted by CodecUtil, and the PIN and tweak are passed as bytes. A
                        // parse failure is caught below and leaves tipMessage unchanged.
                        paymentCodeData.tipMessage = YLOtpGenerator.generateOtp(activity, Long.parseLong(seedData.seed),
                                Integer.parseInt(seedData.rate), seedData.verifyPin.getBytes(),
                                CodecUtil.toBytes(seedData.sessionKey),
                                CodecUtil.toBytes(seedData.fpeKey),
                                seedData.tweak.getBytes(), time);
                        if (!TextUtils.isEmpty(paymentCodeData.tipMessage)) {
                            // Only output that starts with five zeros is kept, minus that prefix.
                            // For example, "00000" followed by "123456" becomes "123456". Any
                            // other output clears tipMessage, which then triggers the toast and
                            // the default below.
                            if (paymentCodeData.tipMessage.startsWith("00000")) {
                                paymentCodeData.tipMessage = paymentCodeData.tipMessage.substring(5);
                            } else {
                                paymentCodeData.tipMessage = null;
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            } else {
                paymentCodeData.tipMessage = defaultPayCode;
            }
        }

        // An empty code or a null entry shows the error toast and stores the default without
        // drawing it, so the views keep their previous bitmaps.
        if (TextUtils.isEmpty(paymentCodeData.tipMessage) || paymentCodeData.entranceInfo == null) {
            MessageToast.makeText(getResources().getString(R.string.payment_code_paymode_error)).show();
            paymentCodeData.tipMessage = defaultPayCode;
        } else {
            try {
                Bitmap bmp = QrCodeEncoder.encode(paymentCodeData.tipMessage);
                barCodeView.setImageBitmap(bmp);
                barCodeBitmap = bmp;

                int screenWidth = AppContext.screenWidth;
                // The QR side is a third of the screen width. For example, a width of 1080 gives
                // 360 px square.
                int qrCodeSize = screenWidth / 3;

                Bitmap qrCodeLogoBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.qrcode_logo);
                Bitmap bmpwithlogo = QrCodeEncoder.encodeWithLogo(
                        paymentCodeData.tipMessage, qrCodeSize, qrCodeSize, null, qrCodeLogoBitmap, 1);


                qrCodeView.setImageBitmap(bmpwithlogo);
                qrCodeBitmap = bmpwithlogo;

                // Open enlarged dialogs are updated in place, so they follow each refresh tick.
                if (barCodeDialog != null && barCodeDialog.isShowing()) {
                    barCodeDialog.updateBarCode(barCodeBitmap, paymentCodeData.tipMessage, false);
                }

                if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                    qrCodeDialog.updateQrCode(buildLargeQrCodeBitmap());
                }

                updateWeChatCardVisibility();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Exactly one of the two card layouts is visible, chosen by the configured open status. A null
     * config leaves both as they are.
     */
    private void updateWeChatCardVisibility() {
        SevenFresh4JDParam sevenFresh4JDParam = PayCodeConfigProvider.getInstance().getSevenFresh4JDparam();
        if (sevenFresh4JDParam != null) {
            if (sevenFresh4JDParam.getWeChatOpenStatus()) {
                wxGoLayout.setVisibility(View.VISIBLE);
                wxOpenCardLayout.setVisibility(View.GONE);
            } else {
                wxGoLayout.setVisibility(View.GONE);
                wxOpenCardLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    private Bitmap buildLargeQrCodeBitmap() {
        Bitmap largeBitmap = null;

        View rootView = LayoutInflater.from(activity).inflate(R.layout.jdpay_paymentcode_large_qrcode_dialog, null);
        ViewGroup dialogRoot = (ViewGroup) rootView.findViewById(R.id.layout_root);
        ImageView largeBarCode = (ImageView) rootView.findViewById(R.id.img_barcode);

        // The QR path returns the current qrCodeBitmap. The bar code path crops the top of
        // barCodeBitmap to its full width by a quarter of that width; for example, an 800 px wide
        // bitmap becomes 800 by 200. It renders that crop inside the inflated layout and rotates
        // the result by 90°. When neither flag is set the result is null.
        if (paymentCodeData.isPayOpened) {
            largeBitmap = qrCodeBitmap;
        } else if (paymentCodeData.isSeedReady) {
            // This requires barCodeBitmap to be non-null and at least width/4 tall. The cropped
            // copy replaces the field.
            barCodeBitmap = Bitmap.createBitmap(barCodeBitmap, 0, 0, barCodeBitmap.getWidth(), barCodeBitmap.getWidth() / 4);
            largeBarCode.setImageBitmap(barCodeBitmap);
            largeBitmap = measureViewToBitmap(dialogRoot);
            largeBitmap = rotateBitmap(largeBitmap, 90);
        }

        return largeBitmap;
    }

    /**
     * The detached layout is measured with UNSPECIFIED specs so it takes its natural size, laid
     * out at the origin, and captured from its drawing cache.
     */
    private Bitmap measureViewToBitmap(ViewGroup viewGroup) {
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
        viewGroup.buildDrawingCache();
        return viewGroup.getDrawingCache();
    }

    /**
     * 旋转图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Bitmap resultBitmap = null;
        // A null bitmap or a zero angle returns null, not the input.
        if (bitmap != null && degree != 0) {
            Matrix matrix = new Matrix();
            // Rotation is about the centre. The translation read back from the matrix is then
            // corrected so the rotated image lands inside an output whose width and height are
            // swapped. For example, rotating a 400 by 100 bitmap by 90° about (200, 50) leaves a
            // translation of (250, -150). The correction adds (100 - 250, 0 + 150), giving (100,
            // 0), so the corners map to (100, 0) and (0, 400) inside a 100 by 400 output.
            matrix.setRotate(degree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

            float dX, dY;
            if (degree == 90) {
                dX = bitmap.getHeight();
                dY = 0;
            } else {
                // Any non-zero angle other than 90 aims the translation at (height, width)
                // instead.
                dX = bitmap.getHeight();
                dY = bitmap.getWidth();
            }

            float[] values = new float[9];
            matrix.getValues(values);

            dX = dX - values[2];
            dY = dY - values[5];

            matrix.postTranslate(dX, dY);

            resultBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);   //去掉锯齿
            paint.setFilterBitmap(true);    //对位图进行滤波处理
            Canvas canvas = new Canvas(resultBitmap);

            // 设置抗锯齿
            PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pdf);

            canvas.drawBitmap(bitmap, matrix, paint);
        }


        return resultBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lifecycle callbacks reapply the brightness read in onCreateView, through two
        // different helper calls.
        ScreenBrightnessUtil.setBrightness(activity, savedBrightness);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenBrightnessUtil.setWindowBrightness(activity, savedBrightness);
    }

    private boolean isPaymentCodeTopActivity() {
        ActivityManager am = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and get(0) requires that list to be non-empty. The check
        // passes only when the top activity's class is PaymentCodeActivity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String cn = runningTaskInfos.get(0).topActivity.getClassName();

        if (cn.equals(PaymentCodeActivity.class.getName())) {
            return true;
        } else {
            return false;
        }
    }

    public void checkPayResult() {
        // Acts only when this screen is on top and a pushed result exists. Order of priority: a
        // resultCtrl dialog, then a success result, then a password check. The fingerprint branch
        // does nothing.
        if (isPaymentCodeTopActivity() && paymentCodeData.resultPushInfo != null) {

            if (paymentCodeData.resultPushInfo.payResultData != null
                    && paymentCodeData.resultPushInfo.payResultData.resultCtrl != null) {
                showResultControlDialog(paymentCodeData.resultPushInfo.payResultData.resultCtrl);
            } else if (paymentCodeData.resultPushInfo.isPaySuccess()) {
                // A success result ends the flow only when a listener exists and the display data
                // decodes to a result info. In that case needRefresh is cleared and the activity
                // cancels with that info.
                if (PayCodeConfigProvider.getListener() != null && paymentCodeData.resultPushInfo.payResultData != null) {
                    PayDisplayData displayData = paymentCodeData.resultPushInfo.payResultData.displayData;
                    if (displayData != null) {
                        SevenFreshJDPayCodePayResultInfo payCodePayResultInfo = displayData.decodeSevenFreshPayResultInfo();

                        if (payCodePayResultInfo != null) {
                            ((PaymentCodeActivity) activity).needRefresh = false;
                            ((PaymentCodeActivity) activity).cancelPayWithInfo(payCodePayResultInfo);
                        }
                    }
                }
            } else if (paymentCodeData.resultPushInfo.isPWDVerify()) {//密码弹框
                showPwdDialog(true, paymentCodeData.resultPushInfo.payResultData);
            } else if (paymentCodeData.resultPushInfo.isINGERPRINTVerify()) {//指纹认证
            }
        }
    }

    /**
     * Reads the entry straight from the cache. Nothing is shown unless the control list is
     * non-empty and msgContent is non-empty. The positive button is rebound only when there are at
     * least two controls; otherwise bottomDialog keeps whatever positive button was last set,
     * including one from showBindCardDialog.
     */
    private void showResultDialog() {
        if (bottomDialog == null) {
            bottomDialog = new PayAlertDialog(activity);
            bottomDialog.setButtonColor(R.color.common_enable_gray);
        }
        String positiveText = getString(R.string.jdpay_paycode_sure);
        String negativeText = getString(R.string.cancel);
        String msg = null;
        PaymentCodeEntranceInfo entranceInfo = PaymentCodeCache.getEntranceInfo();
        PayIndexControl resultCtrl = null;
        if (entranceInfo != null) {
            resultCtrl = entranceInfo.getResultCtrl();
        }

        if (resultCtrl != null && !ListUtil.isEmpty(resultCtrl.controlList)) {
            msg = resultCtrl.msgContent;
            negativeText = resultCtrl.controlList.get(0).btnText;
            if (resultCtrl.controlList.size() > 1) {
                positiveText = resultCtrl.controlList.get(1).btnText;
                isLinkUrl = resultCtrl.controlList.get(1).isUrl;
                linkUrl = resultCtrl.controlList.get(1).btnLink;
                bottomDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击确定
                        if (isLinkUrl) {
                            Intent intent = new Intent();
                            intent.putExtra("url", linkUrl);
                            intent.setClass(activity, BrowserActivity.class);
                            activity.startActivityForResult(intent, 100);
                        } else {
                            // When offline, the click returns early and handleNextStep is retried
                            // through 1002 after 1500 ms. When online, "NEEDBINDCARD" starts
                            // binding, and every other value, "NEEDAUTH" included, goes to
                            // certification with linkUrl as the type.
                            if (!activity.checkNetWork()) {
                                uiHandler.sendEmptyMessageDelayed(1002, 1500);
                                return;
                            }
                            //进入开通页
                            if ("NEEDBINDCARD".equals(linkUrl)) {
                                ((PaymentCodeActivity) activity).startBindCard(false);
                            } else if ("NEEDAUTH".equals(linkUrl)) {
                                ((PaymentCodeActivity) activity).startCertification(false, "NEEDAUTH");
                            } else {
                                ((PaymentCodeActivity) activity).startCertification(false, linkUrl);
                            }
                        }

                    }
                });
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            bottomDialog.setMessage(msg);
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击取消
                    // Cancel logs an event that depends on linkUrl, then fails the payment.
                    if ("NEEDBINDCARD".equals(linkUrl)) {
                        JDPayBury.onEvent("4A02");
                        JDPayBury.onEvent("4B02");
                    } else if ("NEEDAUTH".equals(linkUrl)) {
                        JDPayBury.onEvent("2A02");
                    } else {
                        JDPayBury.onEvent("2A02");
                    }
                    ((PaymentCodeActivity)activity).failPay();
                }
            });
            bottomDialog.show();
        }
    }

    /**
     * 用户没有设置过密码提醒进行设置
     */
    private void promptPaymodeSetup() {
        // The bare message has what 0, so uiHandler runs refreshRunnable at once. The set-up
        // dialog is then shown.
        if (isAdded()) {
            Message msg = new Message();
            uiHandler.sendMessage(msg);
            showSetPwdDialog();
        }
    }

    /**
     * 显示设置密码框
     */
    private void showSetPwdDialog() {
        // A new dialog is built only when none is showing. The positive button opens the card list
        // when online, or retries handleNextStep through 1002 after 1500 ms when offline, and
        // dismisses the dialog either way. The negative button finishes the activity.
        if (isAdded() && (setPwdDialog == null || !setPwdDialog.isShowing())) {
            setPwdDialog = new PayAlertDialog(activity).setMessage(getString(R.string.payment_code_paymode_set_msg));
            setPwdDialog.setPositiveButton(AppContext.sAppContext.getString(R.string.tip_setpwdbtn_data),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!activity.checkNetWork()) {
                                        uiHandler.sendEmptyMessageDelayed(1002, 1500);
                                    } else {
                                        ((PaymentCodeActivity)activity).requestCards();
                                    }
                                    setPwdDialog.dismiss();
                                }
                            });
            setPwdDialog.setNegativeButton(null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            });
            setPwdDialog.show();
        }
    }


}
