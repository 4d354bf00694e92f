/*
 * Collects a credit card's expiry date and CVV in a half-screen dialog and submits them to change
 * the channel behind the payment code. initViews fills the title, tip, card logo and name from
 * payChannel, then wires the secure number keyboard, both inputs and the sure button, which
 * observes the inputs. A click goes through submitPayInfo, which serialises the values and
 * encrypts them with DesUtil. sendPayRequest then sends them; its handler decrypts the reply,
 * updates the shared uiData.entranceInfo in place, caches it, notifies the callback and closes the
 * dialog. show waits delayMillis after super.show before opening the date field and moving focus.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.jd.pay.quanotor.widget.dialog.TipDialog;
import com.jd.pay.quanotor.widget.edit.TipContent;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPValidDateInput;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.jd.pay.quanotor.widget.picker.ValidDatePicker;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.paymentcode.PayCodeConfigProvider;
import com.selroza.paymentcode.PaymentCodeCache;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.paymentcode.entity.BankCardInfo;
import com.selroza.paymentcode.entity.ModifyPayWayBizData;
import com.selroza.paymentcode.entity.PayChannel;
import com.selroza.paymentcode.entity.PayCodeSeedControlInfo;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.SeedEncodeInfo;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;

/**
 * 信用卡信息补全弹框
 *
 */
public class CreditCardHalfDialog extends BaseDialog {
    private JDPayScrollView scrollView;
    private LinearLayout fullLayout;

    private Context context = null;
    private CPTitleBar titleBar = null;
    protected CPSecurityKeyBoard keyBoard;

    private TextView tipText;
    private CPImageView logoImage;
    private TextView cardNumText;
    private TextView nameText;

    private RelativeLayout validDateLayout;
    private CPValidDateInput validDateInput;
    private View validDateTipImg;

    private LinearLayout cvvLayout;//CVV布局
    private CPCVVInput cvvInput; //CVV控件

    private CPButton sureButton = null;//下一步按钮

    private ValidDatePicker datePicker;

    /**
     * The caller's object, kept by reference: handleResult writes the new seed fields into
     * uiData.entranceInfo, so the caller sees them through this same instance.
     */
    private PaymentCodeUiData uiData = null;
    /**
     * When false, the back arrow ends the whole payment through the activity instead of closing
     * this dialog, and show waits 300 ms instead of 200 ms.
     */
    private boolean dismissable;//是否可手动取消dialog

    private PayCodeArgs args;

    private PaymentCodeActivity activity = null;
    private CardPayCallback callback;
    /**
     * Both constructors set a new, empty BankCardInfo, so the two setup methods always take their
     * visible branch and prefill nothing.
     */
    private BankCardInfo bankCard;
    /**
     * Supplies the logo and name shown in the header and is the channel the request asks the
     * server to switch to.
     */
    private PayChannel payChannel;
    private int delayMillis = 200;

    public CreditCardHalfDialog(Context context, PayCodeArgs args, PaymentCodeUiData data, int theme, boolean dismissable, CardPayCallback callback) {
        super(context, theme);
        this.context = context;
        // The context must be a PaymentCodeActivity or this cast throws ClassCastException; the
        // activity drives progress, failure and resources throughout.
        this.activity = (PaymentCodeActivity) context;
        this.callback = callback;
        this.args = args;
        this.dismissable = dismissable;
        if (!this.dismissable) {
            delayMillis = 300;
        }
        uiData = data;
        this.bankCard = new BankCardInfo();
        // Takes the channel from the current entrance info, so data and data.entranceInfo must be
        // non-null here.
        this.payChannel = uiData.entranceInfo.getPayChannel();
    }

    /**
     * Same setup as the other constructor, except that the channel comes from the caller rather
     * than from uiData.entranceInfo.
     */
    public CreditCardHalfDialog(Context context, PayCodeArgs args, PaymentCodeUiData data, PayChannel payChannel, int theme, boolean dismissable, CardPayCallback callback) {
        super(context, theme);
        this.context = context;
        this.activity = (PaymentCodeActivity) context;
        this.callback = callback;
        this.args = args;
        this.dismissable = dismissable;
        if (!this.dismissable) {
            delayMillis = 300;
        }
        uiData = data;
        this.bankCard = new BankCardInfo();
        this.payChannel = payChannel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_paymentcode_creditcard_half_fragment;
    }

    @Override
    protected void initViews() {
        scrollView = (JDPayScrollView) findViewById(R.id.jdpay_name_scrollview);
        fullLayout = (LinearLayout) findViewById(R.id.jdpay_full_layout);
        //初始化标题栏
        titleBar = (CPTitleBar) findViewById(R.id.bar_title);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        //若args中有自定义title，则显示，否则显示默认
        if (!TextUtils.isEmpty(args.title)) {
            titleBar.getTitleTxt().setText(args.title);
        } else {
            titleBar.getTitleTxt().setText(context.getString(R.string.counter_smscode_check));
        }
        //判断能否由用户手动dismiss
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() after dismiss() still runs any OnCancelListener set on the dialog,
                // which dismiss alone would not.
                if (dismissable) {
                    CreditCardHalfDialog.this.dismiss();

                    CreditCardHalfDialog.this.cancel();
                } else {
                    // A non-dismissable dialog cannot just be closed: the back arrow fails the
                    // whole payment through the activity and records a tracking event.
                    activity.failPay();
                    JDPayBury.onEvent("1C02");
                }
            }
        });

        tipText = (TextView) findViewById(R.id.txt_tip);
        if (TextUtils.isEmpty(args.tip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(args.tip);
        }

        logoImage = (CPImageView) findViewById(R.id.creditcard_logo);
        cardNumText = (TextView) findViewById(R.id.jdpay_creditCardinfo_cardnum);
        nameText = (TextView) findViewById(R.id.jdpay_creditCardinfo_name);
        // payChannel must be non-null by now, since its logo and channelName are read directly.
        logoImage.setImageUrl(payChannel.logo);
        nameText.setText(payChannel.channelName);
        validDateLayout = (RelativeLayout) findViewById(R.id.jdpay_valid_date_layout);
        validDateInput = (CPValidDateInput) findViewById(R.id.jdpay_input_validdata);
        validDateTipImg = findViewById(R.id.valid_date_tip_img);
        cvvLayout = (LinearLayout) findViewById(R.id.jdpay_cvv);
        cvvInput = (CPCVVInput) findViewById(R.id.jdpay_input_cvv);

        keyBoard = (CPSecurityKeyBoard) findViewById(R.id.security_keyboard);
        // The keyboard must be initialised before setupCvvInput registers the CVV edit with it
        // below.
        keyBoard.init(this);
        sureButton = (CPButton) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(clickListener);
        // The keyboard's finish key acts as submit, but only while the sure button is enabled by
        // its observed inputs.
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (sureButton != null && sureButton.isEnabled()) {
                    sureButton.performClick();
                }
            }
        });
        // 点击非输入框区域键盘消失
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShown()) {
                    keyBoard.hide();
                }
            }
        });


        scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {

            @Override
            public void onScroll(int status) {
            }
        });
        // These must run after keyBoard and sureButton are found, because both setups register
        // inputs with them; the date is set up last, but focusEmptyInput still gives it first
        // focus.
        setupCvvInput(bankCard);
        setupValidDateInput(bankCard);
        focusEmptyInput();
        JDPayBury.onEvent("1C");
    }

    public void closeDialog(){
        this.dismiss();
        this.cancel();
    }

    /**
     * Every click submits; whether a click can happen at all is governed by sureButton's observers
     * on the two inputs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitPayInfo();
        }
    };
    /**
     * Shows the expiry help icon only while the date text is empty, rechecked on every text
     * change, after every change and on every focus change, each time after resetting the
     * right-side icon.
     */
    private CPXInput.TextChangeListener inputListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String con) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(con)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int before, int count, String con) {

        }

        @Override
        public void onAfterTextChanged(Editable s, String con) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(con)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String con) {
            validDateInput.setRightNullIcon();
            if (TextUtils.isEmpty(con)) {
                validDateTipImg.setVisibility(View.VISIBLE);
            } else {
                validDateTipImg.setVisibility(View.GONE);
            }

        }
    };
    /**
     * 日期选择控件的监听器
     */
    private ValidDatePicker.OnDatePickListener pickerListener = new ValidDatePicker.OnDatePickListener() {
        @Override
        public void onShow() {

        }

        @Override
        public void onDatePicked(int year, int month) {
            String y = String.valueOf(year);
            String m = String.valueOf(month);
            if (y.length() > 2) {
                y = y.substring(2);
            }
            if (m.length() < 2) {
                m = "0" + m;
            }
            validDateInput.setText(m + "/" + y);
        }

        @Override
        public boolean onDateChanged(int year, int month) {
            return false;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onInit(ValidDatePicker picker) {
        }

        @Override
        public void onDismiss() {
            cvvInput.requestFocus();
        }
    };

    /**
     * 提交信用卡补全信息
     *
     */
    private void submitPayInfo() {
        // Any exception while reading, serialising or encrypting is caught here and nothing is
        // sent, with no message to the user.
        try {
            if (payChannel != null) {
                // Builds a fresh card record holding only the expiry year, month and cvv2 typed
                // into the inputs; the bankCard field is not read here.
                BankCardInfo cardInfo = new BankCardInfo();
                cardInfo.validYear = validDateInput.getYear();
                cardInfo.validMonth = validDateInput.getMonth();

                cardInfo.cvv2 = cvvInput.getText();
                ModifyPayWayBizData bizData = new ModifyPayWayBizData();
                bizData.bankCard = cardInfo;
                // The JSON of ModifyPayWayBizData is encrypted with PayCodeConfigProvider.DES_KEY;
                // handleResult decrypts the reply with the same key.
                String encrypted = DesUtil.encrypt(JsonUtil.objectToJson(bizData, ModifyPayWayBizData.class),
                        PayCodeConfigProvider.DES_KEY);
                sendPayRequest(payChannel, encrypted);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Public so a caller can send an already encrypted payload; a null channel sends nothing and
     * shows nothing.
     */
    public void sendPayRequest(PayChannel payChannel, String info){
        if (payChannel != null) {
            PaymentCodeRequest paymentCodeRequest = new PaymentCodeRequest(activity);
            paymentCodeRequest.modifyPayChannel(payChannel, info, new ResultHandler<SeedEncodeInfo>() {
                @Override
                protected void onSuccess(SeedEncodeInfo result, String message) {
                    handleResult(result, message);
                }

                @Override
                protected boolean onStart() {
                    return activity.showNetProgress("");
                }

                @Override
                protected void onFailure(int code, String message) {
                    // Failures only show a toast; the dialog stays open, so the user can edit the
                    // inputs and submit again.
                    MessageToast.makeText(message).show();
                }

                @Override
                protected void onVerifyFailure(String message) {
                    onFailure(-1, message);
                }


                protected void handleResult(SeedEncodeInfo result, String message) {

                    // An empty reply is reported through onFailure and nothing is cached or
                    // closed.
                    if (result == null || TextUtils.isEmpty(result.info)) {
                        onFailure(-1, "content is null");
                        return;
                    }

                    try {
                        String content = DesUtil.decrypt(result.info, PayCodeConfigProvider.DES_KEY);
                        final PayCodeSeedControlInfo info = JsonUtil.jsonToObject(content,
                                PayCodeSeedControlInfo.class);

                        if (info != null) {
                            // Only seedType "YL" copies the seed fields into entranceInfo and
                            // marks its next step FINISH; any other type leaves them unchanged but
                            // is still cached and closes the dialog below.
                            if ("YL".equals(info.seedType)) {
                                uiData.entranceInfo.setSeed(info.seed);
                                uiData.entranceInfo.setOtpId(info.otpId);
                                uiData.entranceInfo.setPattern(info.pattern);
                                uiData.entranceInfo.setSeedType(info.seedType);
                                uiData.entranceInfo.setUseServer(info.useServer);
                                uiData.entranceInfo.setPayCode(info.payCode);
                                uiData.entranceInfo.setSeedData(info.seedData);
                                uiData.entranceInfo.setNextStep("FINISH");
                                // If the top-level seed is empty after the copy, the seed nested
                                // in seedData is used instead.
                                if (TextUtils.isEmpty(uiData.entranceInfo.getSeed()) && info.seedData != null) {
                                    uiData.entranceInfo.setSeed(info.seedData.seed);
                                }
                                uiData.entranceInfo.setPayChannel(CreditCardHalfDialog.this.payChannel);
                            }
                        }
                    } catch (Exception ignore) {
                        onFailure(-1, "content is invalid");
                        return;
                    }
                    // payChannel here is sendPayRequest's parameter, which shadows the field, so
                    // it replaces the channel set above whenever entranceInfo exists.
                    if (payChannel != null && uiData.entranceInfo != null) {
                        uiData.entranceInfo.setPayChannel(payChannel);
                    }
                    // Runs for every decoded reply, including a null parse result, which leaves
                    // entranceInfo as it was.
                    handlePaymentResult(uiData.entranceInfo);
                }

                @Override
                protected void onFinish() {
                    activity.dismissProgress();
                }
            });
        }
    }

    /**
     * Notified once the reply is cached; this dialog always passes null as the result.
     */
    public interface CardPayCallback {
        void onPayResult(CPPayResultInfo payResult);
    }

    /**
     * 构建CVV输入
     */
    private void setupCvvInput(BankCardInfo bankCard) {
        // A null card hides the CVV row; otherwise the CVV edit is bound to the numeric secure
        // keyboard, and cvv2 is prefilled only when the input has no edit to bind.
        if (bankCard == null) {
            this.cvvLayout.setVisibility(View.GONE);
        } else {
            this.cvvLayout.setVisibility(View.VISIBLE);
            cvvInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
            cvvInput.setShowTipStatus(true);
            cvvInput.setDialogTipEnable(true);
            if (null != this.cvvInput.getEdit()) {
                this.keyBoard.registerEdit(this.cvvInput.getEdit(), KeyboardKind.Type.NUMBER);
            } else if(bankCard.cvv2 != null) {
                this.cvvInput.setText(bankCard.cvv2);
            }

            // Registers the CVV input with the sure button, whose enabled state follows the inputs
            // it observes.
            this.sureButton.observer(this.cvvInput);
        }
    }

    /**
     * 构建日期输入
     */
    private void setupValidDateInput(BankCardInfo bankCard) {
        // A null card hides the expiry row. Otherwise the field is observed by the sure button,
        // prefilled as month/year when validMonth is present, and bound to a ValidDatePicker whose
        // choice is written back by pickerListener.
        if (bankCard == null) {
            this.validDateLayout.setVisibility(View.GONE);
        } else {
            this.validDateLayout.setVisibility(View.VISIBLE);
            validDateInput.setDialogTipEnable(true);
            this.sureButton.observer(this.validDateInput);
            validDateInput.setTextChangeListener(this.inputListener);
            if (!TextUtils.isEmpty(bankCard.validMonth)) {
                this.validDateInput.setText(bankCard.validMonth + "/" + bankCard.validYear);
            }
            datePicker = new ValidDatePicker(context, this.pickerListener);
            datePicker.bindEdit(validDateInput.getEdit());
            validDateInput.setTextColor(activity.getResources().getColor(R.color.status_bar_bg));
            // Starts visible because the field is empty; inputListener hides it once text is
            // entered.
            validDateTipImg.setVisibility(View.VISIBLE);
            validDateTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent content = new TipContent();
                    content.titleResId = R.string.tip_validate;
                    content.iconResId = R.drawable.quanotor_tip_icon_validate;
                    TipDialog tipDialog = new TipDialog(activity, content);
                    tipDialog.show();
                }
            });
        }
    }

    /**
     * 焦点跳转至有效期或CVV输入框
     */
    public void focusEmptyInput() {
        // 判断有效期
        if (validDateLayout.getVisibility() == View.VISIBLE
                && validDateLayout.getVisibility() == View.VISIBLE && validDateInput.getVisibility() == View.VISIBLE && validDateInput.isEnabled()) {
            if (null != this.validDateInput.getEdit()) {
                this.validDateInput.getEdit().requestFocus();
                JDPayBury.onEvent("2C03");
            }
        }
        // 判断CVV
        else if (cvvLayout.getVisibility() == View.VISIBLE
                && validDateLayout.getVisibility() == View.VISIBLE && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
            this.cvvInput.requestFocus();
            JDPayBury.onEvent("2C04");
        }
    }

    /**
     * The entrance info is cached before the callback runs, so the callback can read the new seed
     * data from PaymentCodeCache; the dialog closes whatever the callback does.
     */
    private void handlePaymentResult(PaymentCodeEntranceInfo result) {
        PaymentCodeCache.saveEntranceInfo(result);
        if (callback != null) {
            callback.onPayResult(null);
        }
        closeDialog();
    }

    @Override
    public void show() {
        super.show();
        // The Handler uses the looper of the thread calling show. After the delay, an empty expiry
        // year causes a simulated tap on the date edit that datePicker is bound to; focus then
        // moves and the secure keyboard is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(validDateInput.getYear()) && validDateInput.getEdit() != null) {
                    validDateInput.getEdit().performClick();

                }
                focusEmptyInput();
                keyBoard.hide();
            }
        }, delayMillis);
    }
}
