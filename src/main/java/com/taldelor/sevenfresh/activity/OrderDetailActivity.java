/*
 * Shows one order's details. onResume asks for the order by its id, onResponse2 parses each reply
 * by its request code and posts the result to uiHandler, and handleMessage binds it into a list
 * header, an item adapter, a footer and a row of state buttons. The bound order stays in
 * orderInfo, and the click handlers and state-button actions read it for payment, logistics,
 * reorder, reviews, cancellation, after-sale and invoices. A pay countdown that runs out, a cancel
 * reply and every resume all lead back to requestOrderInfo, so the screen is rebuilt from a fresh
 * response rather than patched in place. Invoice PDFs go to the invoice folder while a
 * notification shows download progress.
 */
package com.taldelor.sevenfresh.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.obsarix.bdcodehelper.utils.FileOpenUtils;
import com.obsarix.bdcodehelper.utils.FileUtil;
import com.obsarix.bdcodehelper.utils.LogUtils2;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.jd.http.group.CartParams;
import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.SessionInfo;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.InvoiceListAdapter;
import com.taldelor.sevenfresh.adapter.OrderItemsAdapter;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseBean;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.bean.OrderDetailBean;
import com.taldelor.sevenfresh.bean.OrderInvoiceListBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.api.BaseResponse;
import com.taldelor.sevenfresh.api.OrderDetailResponse;
import com.taldelor.sevenfresh.api.OrderInvoiceListResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.popup.InvoiceNoticePopup;
import com.taldelor.sevenfresh.util.CountdownTextTimer;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.util.NotificationHelper;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.dialog.AfterSalePromotionDialog;
import com.taldelor.sevenfresh.widget.dialog.BuyInfoDialog2;
import com.taldelor.sevenfresh.widget.dialog.QrCodeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONObject;

/**
 * Acts as its own HTTP result callback and as the reason dialog's listener, so network replies and
 * the cancel reason the user picks both come back into this activity.
 */
public class OrderDetailActivity extends BaseActivity implements HttpGroup.ResultCallback, AfterSalePromotionDialog.OnPromotionSelectListener {

    private ListView orderListView;
    private OrderItemsAdapter orderItemsAdapter;
    /**
     * Set to true for payment type 1 and to false for type 2 in bindOrderInfo; any other type
     * keeps the value from the previous bind. onStateButtonClick uses it to decide whether
     * after-sale can start in the app.
     */
    private boolean isOnlinePay = false;

    /**
     * Read from the orderId extra in initData. It stays 0 when the extra is absent, and
     * requestOrderInfo and cancelOrder then send that 0.
     */
    private long orderId = 0; // 全局订单id

    private View headerView;
    private View footerView;

    private TextView cookTimeTipText;
    private TextView statusText;
    private TextView statusHintText;

    private TextView payMoneyText;
    private TextView countdownText;
    private TextView offlineCountdownText;
    private LinearLayout offlineTimeLayout;

    private TextView storeNameText;
    private TextView storeAddressText;
    private TextView deliveryTimeText;

    //用户信息
    private TextView userNameText;
    private TextView userMobileText;
    private TextView addressText;
    private ImageView statusIcon;

    private RelativeLayout logisticsLayout;
    private RelativeLayout serviceLayout;

    private RelativeLayout userInfoLayout;
    private RelativeLayout timeLayout;

    private RelativeLayout bottomLayout;
    //订单详情
    private TextView orderNumberText;
    private TextView copyButton;
    private TextView qrCodeButton;
    private TextView takeTimeText;
    private TextView totalMoneyText;
    private TextView sendMoneyText;
    private TextView payMethodText;
    private TextView payMethodHintText;
    private TextView shouldPriceText;
    private TextView discountText;
    private TextView refundHintText;
    private TextView refundText;

    private TextView payHintText;
    private LinearLayout onlinePayTimeLayout;

    private BuyInfoDialog2 listDialog;

    private TextView invoiceTypeText;
    private TextView invoiceOpButton;
    private LinearLayout invoiceTitleLayout;
    private TextView invoiceTitleTypeText;
    private LinearLayout invoiceContentLayout;
    private TextView invoiceContentTypeText;
    private LinearLayout invoiceLayout;

    private String storeId;
    private String afterSaleUrl;
    private String extendCodeUrl;

    /**
     * Holds the last order bound by handleMessage and is null until the first detail reply
     * arrives. The click handlers read it, so a tap before that reply finds no order.
     */
    private OrderDetailBean.OrderInfoBean orderInfo;
    private QrCodeDialog qrCodeDialog = null;
    private InvoiceNoticePopup invoicePopup;
    private AfterSalePromotionDialog reasonDialog;
    /**
     * At most one timer is live, because bindOrderInfo cancels the old one before it may create
     * another and onDestroy cancels it.
     */
    private CountdownTextTimer countdownTimer;

    /**
     * When a pay countdown runs out, the order is fetched again so the screen shows the state the
     * server now reports instead of a frozen zero.
     */
    private CountdownTextTimer.FinishListener countDownListener = new CountdownTextTimer.FinishListener() {
        @Override
        public void onFinished() {
            requestOrderInfo();
        }
    };

    /**
     * The intent is built first so that, when no user is logged in, the login screen can carry it
     * and open this page afterwards with the same order id.
     */
    public static void start(BaseActivity activity, long orderId) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        if (LoginHelper.isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "0024";
        setContentView(R.layout.activity_order_detail);
        // findViews must run before bindListeners, which sets listeners on the views it fills in.
        // Loading the data waits for onResume.
        findViews();
        initData();
        bindListeners();
    }

    /**
     * Only these eight views route to this activity's onClick; the state buttons and list rows get
     * their own listeners in bindStateButtons and bindOrderInfo.
     */
    private void bindListeners() {
        logisticsLayout.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        offlineCountdownText.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        refundHintText.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        invoiceOpButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
    }

    private void initData() {
        setTitle("订单详情");
        setTitleColor(getResources().getColor(R.color.fresh_order_title_color), true);
        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("orderId", 0);
        }
        // Only a launch that sets fromNotify marks the message as read; a normal launch skips this
        // call.
        if (getIntent().getBooleanExtra("fromNotify", false)) {
            MessageApi.readMessage(OrderDetailActivity.this, null, 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only in onCreate, refreshes the order after the user comes
        // back from the payment, logistics, review or after-sale screens.
        requestOrderInfo();
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    public void requestOrderInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The order id is sent as its decimal string; for example, 123456789L becomes "123456789".
        params.put("orderId", orderId + "");
        // Request code 1023 is echoed back through onResponse2 and uiHandler. Keep these three
        // places in sync, just as 1025 links cancelOrder to onCancelResult.
        RequestSender.sendRequest(this, this, 1, "7fresh.orderInfo.get", params, true, 1023);
    }

    /**
     * Called from onItemSelected with the chosen reason's text for both the cancel dialog and the
     * refund dialog. The reply comes back under code 1025 and ends in onCancelResult.
     */
    public void cancelOrder(String reasonInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId + "");
        params.put("reason", reasonInfo);
        RequestSender.sendRequestWithFlag(this, this, 1, "7fresh.orderInfo.cancel", params, true, 1025, false);
    }

    private void findViews() {
        orderListView = (ListView) findViewById(R.id.lv_order_detail_good);
        // The header and footer are inflated with no parent, so their views are looked up in them
        // rather than in the activity. They join the list only when the first order is bound.
        headerView = View.inflate(this, R.layout.header_order_detail_good, null);

        cookTimeTipText = (TextView) headerView.findViewById(R.id.cooktimetips);

        statusText = (TextView) headerView.findViewById(R.id.tv_orders_status);
        statusHintText = (TextView) headerView.findViewById(R.id.tv_orders_status_hint);
        payMoneyText = (TextView) headerView.findViewById(R.id.tv_order_detail_pay_money);
        onlinePayTimeLayout = (LinearLayout) headerView.findViewById(R.id.tv_order_detail_online_pay_time);
        countdownText = (TextView) headerView.findViewById(R.id.cdv_countdown);
        // The countdown is given the measured width of "88:88" plus one pixel, so the field keeps
        // one width as the minute and second digits change.
        float width = countdownText.getPaint().measureText("88:88");
        countdownText.setMinWidth((int) width + 1);

        offlineCountdownText = (TextView) headerView.findViewById(R.id.offline_cdv_countdown);
        storeNameText = (TextView) headerView.findViewById(R.id.tv_order_detail_store_name);
        storeAddressText = (TextView) headerView.findViewById(R.id.tv_orders_detail_store_address);
        deliveryTimeText = (TextView) headerView.findViewById(R.id.tv_orders_detail_time);

        userNameText = (TextView) headerView.findViewById(R.id.tv_order_detail_user_name);
        userMobileText = (TextView) headerView.findViewById(R.id.tv_order_detail_user_mobile);
        addressText = (TextView) headerView.findViewById(R.id.tv_orders_detail_address);
        statusIcon = (ImageView) headerView.findViewById(R.id.iv_order_detail_status);

        logisticsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_logiscts);
        serviceLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_service);
        userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_user_info);
        timeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_time);
        offlineTimeLayout = (LinearLayout) headerView.findViewById(R.id.ll_order_detail_time);

        // The button bar is looked up in the activity layout itself, not in the header or footer.
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_order_detail_bottom);
        footerView = View.inflate(this, R.layout.order_detail_footer_view, null);

        orderNumberText = (TextView) footerView.findViewById(R.id.tv_order_detail_number);
        copyButton = (TextView) footerView.findViewById(R.id.tv_order_detail_number_copy);
        qrCodeButton = (TextView) footerView.findViewById(R.id.tv_order_detail_two_code);

        takeTimeText = (TextView) footerView.findViewById(R.id.tv_order_detail_take_time);
        totalMoneyText = (TextView) footerView.findViewById(R.id.tv_order_detail_total_money);
        sendMoneyText = (TextView) footerView.findViewById(R.id.tv_order_detail_send_money);
        payMethodText = (TextView) footerView.findViewById(R.id.tv_order_detail_pay_method);
        payMethodHintText = (TextView) footerView.findViewById(R.id.tv_order_detail_pay_method_hint);
        discountText = (TextView) footerView.findViewById(R.id.tv_sale_discount);
        shouldPriceText = (TextView) footerView.findViewById(R.id.tv_infact_money);

        refundHintText = (TextView) footerView.findViewById(R.id.tv_infact_money_back_hint);
        refundText = (TextView) footerView.findViewById(R.id.tv_infact_money_back);
        payHintText = (TextView) footerView.findViewById(R.id.tv_infact_money_hint);

        invoiceLayout = (LinearLayout) footerView.findViewById(R.id.ll_order_detail_invoice);
        invoiceTitleLayout = (LinearLayout) footerView.findViewById(R.id.ll_order_detail_invoice_title);
        invoiceTitleTypeText = (TextView) footerView.findViewById(R.id.tv_order_detail_invoice_title_type);
        invoiceContentLayout = (LinearLayout) footerView.findViewById(R.id.ll_order_detail_invoice_content);
        invoiceContentTypeText = (TextView) footerView.findViewById(R.id.tv_order_detail_invoice_contente_type);
        invoiceTypeText = (TextView) footerView.findViewById(R.id.tv_order_detail_invoice_type);
        invoiceOpButton = (TextView) footerView.findViewById(R.id.tv_order_detail_invoice_op);
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views, while onResponse2 only parses and forwards. Each case reads msg.obj as the
     * type that onResponse2 stored for the same code.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1023:
                    OrderDetailBean orderDetailBean = (OrderDetailBean) msg.obj;
                    // A reply that failed to parse or has no order info is dropped, and the last
                    // bound order stays on screen.
                    if (orderDetailBean != null && orderDetailBean.getOrderInfo() != null) {
                        orderInfo = orderDetailBean.getOrderInfo();
                        bindOrderInfo(orderDetailBean.getOrderInfo());
                    }
                    break;
                case 1025:
                    String msgInfos = (String) msg.obj;
                    onCancelResult(msgInfos);
                    break;
                case 1031:
                    OrderInvoiceListBean orderInfoContent = (OrderInvoiceListBean) msg.obj;
                    // A missing level or an empty list gives a short no-data toast instead of an
                    // empty popup.
                    if (orderInfoContent == null || orderInfoContent.getMyInvoice() == null || orderInfoContent.getMyInvoice().getInvoiceList() == null
                            || orderInfoContent.getMyInvoice().getInvoiceList().size() <= 0) {
                        HudToast.showToast("暂无数据");
                        return;
                    }
                    showInvoiceList(orderInfoContent.getMyInvoice().getInvoiceList());
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeat taps in quick succession are ignored, so a double tap cannot open two screens or
        // two dialogs.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_order_detail_logiscts:
                LogictiscsActivity.start(this, orderId);
                break;
            case R.id.rl_order_detail_service:
                // afterSaleUrl is set only for an after-sale order, which is also the only case
                // where this row is visible.
                WebViewActivity.startWithTitle(OrderDetailActivity.this, afterSaleUrl, "售后记录", 0);
                AnalyticsTracker.trackPage(this, "0028", toString(), "", "");
                break;
            case R.id.tv_order_detail_number_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the on-screen order number, which bindOrderInfo writes from
                // the order id; trim drops any surrounding spaces.
                cmb.setText(orderNumberText.getText().toString().trim());
                HudToast.showToast("订单号复制成功");
                break;
            case R.id.tv_order_detail_two_code:
                // One dialog is kept and given the current URL on later taps, so a refreshed order
                // shows its newest code.
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(this, extendCodeUrl);
                } else {
                    qrCodeDialog.setQrUrl(extendCodeUrl);
                }
                qrCodeDialog.show();
                break;
            case R.id.tv_order_detail_invoice_op:
                onInvoiceOperation();
                break;
            case R.id.tv_infact_money_back_hint:
                // The tips come only from the loaded order. With no order, a null list or an empty
                // list, the tap does nothing.
                List<String> returnsTips = null;
                if (orderInfo != null && orderInfo.getReturnsTips() != null) {
                    returnsTips = orderInfo.getReturnsTips();
                }
                if (returnsTips != null && returnsTips.size() > 0) {
                    // The tips dialog is built with the tips of the order as now loaded.
                    listDialog = new BuyInfoDialog2(this, returnsTips);
                    listDialog.show();
                }
                break;
        }
    }

    /**
     * The action comes from the tag that bindInvoiceInfo stores on the button, which is the
     * invoice status. A missing or non-Integer tag counts as 0 and matches no case. Status 1 makes
     * the button unclickable, so taps do not arrive here in that state.
     */
    private void onInvoiceOperation() {
        int tag = 0;
        if (invoiceOpButton.getTag() instanceof Integer) {
            tag = (int) invoiceOpButton.getTag();
        }
        switch (tag) {
            case 2: // 申请开票
                // Status 2 opens the invoice editor filled with the order's mobile, masked mobile
                // and order id. When the server says applying is not allowed, its message is shown
                // as a toast if there is one.
                if (orderInfo.getInvoiceInfo().getCanApply() != null) {
                    if (orderInfo.getInvoiceInfo().getCanApply().isCanApply()) {
                        InvoiceBean invoiceBean = new InvoiceBean();
                        invoiceBean.setMobile(orderInfo.getMobile());
                        invoiceBean.setMobileMask(orderInfo.getMobileMask());
                        invoiceBean.setOrderId(orderInfo.getOrderId());
                        InvoiceEditActivity.startEdit(this, 1, invoiceBean);
                    } else {
                        if (!TextUtils.isEmpty(orderInfo.getInvoiceInfo().getCanApply().getMsg())) {
                            HudToast.showToast(orderInfo.getInvoiceInfo().getCanApply().getMsg());
                        }
                    }
                }
                break;
            case 3://已开发票下载
                if (orderInfo == null || orderInfo.getInvoiceInfo() == null || orderInfo.getInvoiceInfo().getMyInvoice() == null) {
                    return;
                }
                // Downloading writes to storage, so the list is shown only while write permission
                // is held. Without it, only a permission check starts and this tap shows nothing.
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showInvoiceList(orderInfo.getInvoiceInfo().getMyInvoice().getInvoiceList());
                } else {
                    PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
    }

    /**
     * A single invoice downloads at once with no chooser. Two or more open a bottom popup whose
     * rows each start their own download and close the popup. An empty list also takes the popup
     * path, and a null list does nothing.
     */
    private void showInvoiceList(List<OrderDetailBean.OrderInfoBean.MyInvoiceBean.InvoiceListBean> list) {
        if (list != null) {
            if (list.size() == 1) {
                downloadInvoice(list.get(0).getFileUrl(), String.valueOf(list.get(0).getOrderId()));
            } else {
                if (invoicePopup == null) {
                    // The popup is created once and refilled with a new adapter on each call.
                    invoicePopup = new InvoiceNoticePopup(this);
                }
                invoicePopup.showList(new InvoiceListAdapter(this, list), new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OrderDetailBean.OrderInfoBean.MyInvoiceBean.InvoiceListBean invoice = ((InvoiceListAdapter) parent.getAdapter()).getInvoice(position);
                        if (invoice != null) {
                            downloadInvoice(invoice.getFileUrl(), String.valueOf(invoice.getOrderId()));
                            if (invoicePopup.isShowing()) {
                                invoicePopup.dismiss();
                            }
                        }

                    }
                });

                invoicePopup.setTitle("发票列表");
                invoicePopup.showAtLocation((View) findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private void downloadInvoice(String url, String orderId) {
        // Ids shorter than five characters, such as "1234", are refused with a failure toast
        // before any download starts.
        if (TextUtils.isEmpty(orderId) || orderId.length() < 5) {
            HudToast.showToastLong("获取发票信息失败");
            return;
        }
        // 订单号末四位作为通知id
        int notifyId = Integer.valueOf(orderId.substring(orderId.length() - 4));

        // The file name uses the full order id, as in 订单_123456789_发票.pdf. Every later step checks
        // for this file in the invoice folder to tell whether the download is done.
        final String fileName = "订单_" + orderId + "_发票.pdf";
        // An invoice already on disk is not fetched again; the user is told where it is and the
        // file is opened.
        if (FileUtil.fileExists(fileName)) {
            HudToast.showToastLong("电子发票已经下载，请查看" + FileUtil.getInvoiceDir() + "/" + fileName);
            openInvoiceFile(fileName);
        } else {
            // The session info carries the invoice folder, the target file name and one retry; the
            // request config carries the file URL and the callback that follows the download.
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setEnabled(true);
            sessionInfo.setToken(FileUtil.getInvoiceDir());
            sessionInfo.setSecret(fileName);
            sessionInfo.setRetryCount(1);

            RequestConfig config = new RequestConfig();
            config.setUrl(url);
            config.setTimeout(500);
            config.setSessionInfo(sessionInfo);
            config.setRequestType(0);
            config.setCallback(new HttpGroup.FullCallback() {

                @Override
                public void onProgress(int current, int progress) {
                    // Each progress report redraws the same notification, keyed by notifyId and
                    // labelled with the file name.
                    NotificationHelper.getInstance(XstoreApp.initComponents())
                            .showDownloadProgress(notifyId, progress,
                                    fileName);
                }

                @Override
                public void onError2(HttpError error) {
                    // A failed download removes the progress notification and only logs the error;
                    // no toast is shown.
                    NotificationHelper.getInstance(XstoreApp.initComponents())
                            .cancelNotification(notifyId);
                    LogUtils2.logError("invoce", "onError:" + error.toString());
                }

                @Override
                public void onResponse2(HttpResult result) {
                    // Success is confirmed by the file being present, not by the response alone.
                    if (FileUtil.fileExists(fileName)) {
                        HudToast.showToastLong(getResources().getString(R.string.invoice_dowload_success_str, FileUtil.getInvoiceDir()));
                    }
                }
            });

            // The download runs through requestWithPtKey, and the progress notification starts at
            // 0 right after the request is launched.
            HttpGroup httpGroup = requestWithPtKey(config);
            httpGroup.execute2();
            NotificationHelper.getInstance(XstoreApp.initComponents()).showDownloadProgress(notifyId, 0,
                    fileName);
        }
    }

    private void openInvoiceFile(String fileName) {
        // Opening is tried only for a file that exists, and any failure while finding or opening
        // it is logged, not shown.
        if (FileUtil.fileExists(fileName)) {
            try {
                File existingFile = FileUtil.getExistingFile(fileName);
                FileOpenUtils.openFile(XstoreApp.initComponents(), existingFile);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("error", "打开文件失败", null);
            }
        }
    }

    private void onCancelResult(String msgInfos) {
        // An empty message, which onResponse2 sends when the cancel reply had no data, skips the
        // toast but still schedules the refresh. The 1500 ms delay gives the toast time to show
        // before the order is fetched again and rebound.
        if (!TextUtils.isEmpty(msgInfos)) {
            HudToast.showToast(msgInfos);
        }
        postDelayedTask(new Runnable() {

            @Override
            public void run() {
                requestOrderInfo();
            }
        }, 1500L);
    }

    /**
     * Rebinds every header, footer and list view from one order. Most text fields are written only
     * when their value is non-empty, so a blank value keeps what an earlier bind wrote. The
     * countdown rows and status hint are reset first so the previous state's layout does not
     * survive.
     */
    private void bindOrderInfo(final OrderDetailBean.OrderInfoBean orderInfo) {

        // The old countdown stops first, so it cannot keep ticking or trigger its refresh after
        // this bind.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        onlinePayTimeLayout.setVisibility(View.GONE);
        offlineTimeLayout.setVisibility(View.GONE);
        statusHintText.setVisibility(View.VISIBLE);
        setStatusIcon(orderInfo.getState());

        // State 2 is the unpaid state handled below, and its payment-method rows are hidden. Every
        // other state shows them, with the payment type when one is given.
        if (orderInfo.getState() == 2) {
            payMethodHintText.setVisibility(View.GONE);
            payMethodText.setVisibility(View.GONE);
        } else {
            payMethodHintText.setVisibility(View.VISIBLE);
            payMethodText.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(orderInfo.getPaymentType())) {
                payMethodText.setText(orderInfo.getPaymentType());
            }
        }

        // The QR button follows isExtend. While it is hidden, extendCodeUrl keeps its earlier
        // value but cannot be opened.
        if (orderInfo.isExtend()) {
            extendCodeUrl = orderInfo.getExtendCode2Url();
            qrCodeButton.setVisibility(View.VISIBLE);
        } else {
            qrCodeButton.setVisibility(View.GONE);
        }

        // 支付方式 在线支付
        if (orderInfo.getPaymentTypeId() == 1) {
            isOnlinePay = true;
            userInfoLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            // In state 2 with pay time left, a minutes:seconds countdown with no hours and no unit
            // labels ticks every 1000 ms in the online field and fetches the order again when it
            // ends. With no time left, the countdown row stays hidden. Other states label the
            // amount as already paid.
            if (orderInfo.getState() == 2) {
                payHintText.setText("需付款");
                if (orderInfo.getRemainingPayTime() > 0) {
                    CountdownTextTimer countdownTextTimer = new CountdownTextTimer(
                            orderInfo.getRemainingPayTime(), 1000, countdownText);
                    countdownTimer = countdownTextTimer;
                    countdownTextTimer.setShowHours(false);
                    countdownTextTimer.setUseUnitLabels(false);
                    countdownTextTimer.start();
                    countdownTextTimer.setFinishListener(countDownListener);
                    onlinePayTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    onlinePayTimeLayout.setVisibility(View.GONE);
                }
            } else {
                payHintText.setText("实付款");
            }

        } else if (orderInfo.getPaymentTypeId() == 2) {//到店支付

            isOnlinePay = false;
            userInfoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            // For type 2 in state 2, the store-pay block replaces the status hint. A running
            // countdown hides the static pay-time text, and an expired one shows it instead; the
            // amount shown is the initial actual price.
            if (orderInfo.getState() == 2) {
                offlineTimeLayout.setVisibility(View.VISIBLE);
                statusHintText.setVisibility(View.GONE);
                if (orderInfo.getRemainingPayTime() > 0) {
                    CountdownTextTimer countdownTextTimer = new CountdownTextTimer(
                            orderInfo.getRemainingPayTime(), 1000, offlineCountdownText);
                    countdownTimer = countdownTextTimer;
                    countdownTextTimer.setShowHours(false);
                    countdownTextTimer.setUseUnitLabels(false);
                    countdownTextTimer.start();
                    countdownTextTimer.setFinishListener(countDownListener);
                    headerView.findViewById(R.id.tv_order_detail_offline_pay_time).setVisibility(View.GONE);
                } else {
                    headerView.findViewById(R.id.tv_order_detail_offline_pay_time).setVisibility(View.VISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(orderInfo.getInitFactPrice())) {
                    PriceTextUtils.setPriceText(payMoneyText, orderInfo.getInitFactPrice(), true);
                }
            }
        }

        // Only the first status message is used as the status hint; any later entries are ignored.
        if (orderInfo.getUmsInfos() != null && orderInfo.getUmsInfos().size() > 0) {
            if (!StringUtils.isNullOrEmpty(orderInfo.getUmsInfos().get(0).getContent())) {
                statusHintText.setText(orderInfo.getUmsInfos().get(0).getContent());
            }

        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getShowdeliveryTime())) {
            deliveryTimeText.setText(orderInfo.getShowdeliveryTime());
        }

        // Unlike most fields, the cook-time tip is hidden when it is empty, so an old tip cannot
        // linger.
        if (!StringUtils.isNullOrEmpty(orderInfo.getCookTimeTip())) {
            cookTimeTipText.setText(orderInfo.getCookTimeTip());
            cookTimeTipText.setVisibility(View.VISIBLE);
        } else {
            cookTimeTipText.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getStoreId())) {
            storeId = orderInfo.getStoreId();
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getStateTitle())) {
            statusText.setText(orderInfo.getStateTitle());
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getShopName())) {
            storeNameText.setText(orderInfo.getShopName());
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getShopAddressDetail())) {
            storeAddressText.setText(orderInfo.getShopAddressDetail());
        }

        // The order number is always written, and the copy button reads it back from this view.
        orderNumberText.setText(orderInfo.getOrderId() + "");

        if (!StringUtils.isNullOrEmpty(orderInfo.getShowOrderCreateTime())) {
            takeTimeText.setText(orderInfo.getShowOrderCreateTime());
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getTotalPrice())) {
            PriceTextUtils.setPriceText(totalMoneyText, orderInfo.getTotalPrice(), true);
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getTotalFeePrice())) {

            PriceTextUtils.setPriceText(sendMoneyText, orderInfo.getTotalFeePrice(), true);
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getAddress())) {
            addressText.setText(orderInfo.getAddress());
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getName())) {
            // The masked mobile is written only when a name is present, so both change together.
            userNameText.setText(orderInfo.getName());
            userMobileText.setText(orderInfo.getMobileMask());
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getShouldPrice())) {
            PriceTextUtils.setPriceText(shouldPriceText, orderInfo.getShouldPrice(), true);
        }

        if (!StringUtils.isNullOrEmpty(orderInfo.getTotalCouponPrice())) {
            PriceTextUtils.setPriceText(discountText, orderInfo.getTotalCouponPrice(), true);
        }

        // The after-sale row and its URL are shown together. While the row is hidden it takes no
        // taps, so a URL left from an earlier bind cannot be reached.
        if (orderInfo.isAfsOrder()) {
            serviceLayout.setVisibility(View.VISIBLE);
            afterSaleUrl = orderInfo.getAfsUrl();
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        // The refund row appears only for a non-zero amount. "12.50" shows it, while "0", "0.00"
        // or an empty value hides both the amount and its tips link.
        if (!StringUtils.isNullOrEmpty(orderInfo.getRefundAmout())
                && orderInfo.getRefundAmout().length() > 0) {
            if (Double.valueOf(Double.parseDouble(orderInfo.getRefundAmout())) != 0) {
                refundText.setVisibility(View.VISIBLE);
                refundHintText.setVisibility(View.VISIBLE);
                PriceTextUtils.setPriceText(refundText, orderInfo.getRefundAmout(), true);
            } else {
                refundText.setVisibility(View.GONE);
                refundHintText.setVisibility(View.GONE);
            }
        } else {
            refundText.setVisibility(View.GONE);
            refundHintText.setVisibility(View.GONE);
        }
        // On the first bind, the header and footer are added before setAdapter, which older
        // ListView versions require. Later binds only hand new items to the existing adapter.
        if (orderItemsAdapter == null) {
            orderListView.addHeaderView(headerView);
            orderListView.addFooterView(footerView);
            orderItemsAdapter = new OrderItemsAdapter(this, orderInfo.getOrderItems(), orderInfo.getBuyWareSumDesc());
            orderListView.setAdapter(orderItemsAdapter);
            orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!FastClickUtil.isFastClick()) {
                        // getItem on the list's own adapter counts the header row, so position
                        // maps to the right product. The header and footer rows return null here
                        // and are skipped.
                        OrderDetailBean.OrderInfoBean.OrderItemsBean item = (OrderDetailBean.OrderInfoBean.OrderItemsBean) parent.getAdapter().getItem(position);
                        if (item != null) {
                            ProductDetailActivity.startDetail(OrderDetailActivity.this, item.getSkuId() + "", item);

                        }
                    }
                }
            });

        } else {
            orderItemsAdapter.setData(orderInfo.getOrderItems(), orderInfo.getBuyWareSumDesc());
        }
        // The buttons and invoice rows are bound last, and both read the same order passed in.
        bindStateButtons(orderInfo);
        bindInvoiceInfo(orderInfo);
    }

    private void bindInvoiceInfo(OrderDetailBean.OrderInfoBean orderInfo) {
        // With no invoice info, every invoice row, the divider and the action button are hidden.
        // No tag is written, so the hidden button keeps its previous tag.
        if (orderInfo == null || orderInfo.getInvoiceInfo() == null) {
            invoiceContentLayout.setVisibility(View.GONE);
            invoiceTitleLayout.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
            footerView.findViewById(R.id.divider_invoice).setVisibility(View.GONE);
            invoiceOpButton.setVisibility(View.GONE);
            return;
        }
        OrderDetailBean.OrderInfoBean.InvoiceInfoBean invoiceInfo = orderInfo.getInvoiceInfo();
        if (invoiceInfo.isShow()) {
            invoiceOpButton.setVisibility(View.VISIBLE);
        } else {
            invoiceOpButton.setVisibility(View.GONE);
        }
        // Status 0 forces the display type to 0, so only the type line is shown.
        if (invoiceInfo.getStatus() == 0) {
            invoiceInfo.setUniqueType(0);
        }
        // Type 2001 also shows the title and content rows, and any other type hides even the type
        // line. For example, status 2 with type 2001 first shows all three rows here, then the
        // status 2 branch below hides the title and content again.
        switch (invoiceInfo.getUniqueType()) {
            case 0:
                invoiceTypeText.setVisibility(View.VISIBLE);
                invoiceContentLayout.setVisibility(View.GONE);
                invoiceTitleLayout.setVisibility(View.GONE);
                break;
            case 2001:
                invoiceTypeText.setVisibility(View.VISIBLE);
                invoiceContentLayout.setVisibility(View.VISIBLE);
                invoiceTitleLayout.setVisibility(View.VISIBLE);
                break;
            default:
                invoiceTypeText.setVisibility(View.GONE);
                break;
        }

        invoiceTypeText.setText(invoiceInfo.getUniqueTypeName());
        invoiceTitleTypeText.setText(invoiceInfo.getHeadTypeName());
        invoiceContentTypeText.setText(invoiceInfo.getContentTypeName());
        invoiceOpButton.setText(invoiceInfo.getStatusName());
        // 已开发票，按钮可点击下载
        if (invoiceInfo.getStatus() == 3) {
            invoiceOpButton.setBackground(getResources().getDrawable(R.drawable.btn_order_detail_rect));
            invoiceOpButton.setClickable(true);
            invoiceOpButton.setTextColor(getResources().getColor(R.color.app_black));
        } else if (invoiceInfo.getStatus() == 2) {//支持开票，去申请成该样式
            invoiceContentLayout.setVisibility(View.GONE);
            invoiceTitleLayout.setVisibility(View.GONE);
            invoiceOpButton.setBackground(getResources().getDrawable(R.drawable.btn_order_detail_rect));
            invoiceOpButton.setClickable(true);
            invoiceOpButton.setTextColor(getResources().getColor(R.color.app_black));
        } else if (invoiceInfo.getStatus() == 1)//按钮置灰，不可点击
        {
            // Status 1 makes the button grey and unclickable. Statuses 2 and 3 restore the
            // clickable black style, because an earlier bind may have greyed it.
            invoiceOpButton.setClickable(false);
            invoiceOpButton.setBackground(getResources().getDrawable(R.drawable.bg_copy_order_detail));
            invoiceOpButton.setTextColor(getResources().getColor(R.color.app_gray));
        } else if (invoiceInfo.getStatus() == 0) {
        }
        // The status becomes the button tag that onInvoiceOperation switches on.
        invoiceOpButton.setTag(invoiceInfo.getStatus());
    }

    /**
     * Each call resets the logistics row to its default background, so the cancelled-state
     * background from an earlier bind does not stick. States 1 to 6 share one icon, and a state
     * outside 0 to 9 keeps whatever icon was set before.
     */
    public void setStatusIcon(int state) {

        logisticsLayout.setBackgroundResource(R.drawable.bg_order_detail_top_send);

        switch (state) {
            case 0://已取消
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_order_detail_cancal));
                logisticsLayout.setBackgroundResource(R.drawable.bg_order_detail_top_cancal_order);
                break;
            case 1:
            case 2://待付款
            case 3:
            case 4:
            case 5:
            case 6:
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_order_detail_not_pay));
                break;
            case 7://派送中
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_order_detail_sending));
                break;
            case 8:
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_order_detail_wait_send));

                break;
            case 9://已完成
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_order_detail_finish));

                break;
        }
    }

    private void bindStateButtons(final OrderDetailBean.OrderInfoBean orderInfo) {
        // The old buttons are removed first, so a rebind shows only the current set.
        if (bottomLayout.getChildCount() > 0) {
            bottomLayout.removeAllViews();
        }
        List<OrderDetailBean.OrderInfoBean.StateButton> stateButtons = orderInfo.getStateButtons();
        if (orderInfo == null || orderInfo.getStateButtons() == null || orderInfo.getStateButtons().size() == 0) {
            return;
        }
        // The list is reversed in place so the loop can anchor buttons from the right edge. Server
        // order [A, B, C] becomes [C, B, A]: C is pinned right, B sits left of C and A left of B,
        // so the screen shows A B C.
        Collections.reverse(stateButtons);
        for (int i = 0; i < stateButtons.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_text, null);
            final OrderDetailBean.OrderInfoBean.StateButton stateButton = stateButtons.get(i);
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(stateButton.getButtonText().trim());
            // The root view takes the button id as its view id so the next button can place itself
            // LEFT_OF it; each button id therefore needs to be distinct for the chain to hold.
            view.setId(stateButton.getButtonId());
            // Buttons 1 and 5, the payment actions in onStateButtonClick, get the blue highlighted
            // style; all others are black on white.
            if (stateButton.getButtonId() == 1 || stateButton.getButtonId() == 5) {
                textView.setTextColor(getResources().getColor(R.color.app_blue));
                textView.setBackgroundResource(R.drawable.bg_order_btn_press_drawable);
            } else {
                textView.setTextColor(getResources().getColor(R.color.app_black));
                textView.setBackgroundResource(R.drawable.btn_white_rect_bg);
            }
            // The click handler reads the id back from the text view's tag, not from the root
            // view's id.
            textView.setTag(Integer.valueOf(stateButton.getButtonId()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        int tag = (int) v.getTag();
                        onStateButtonClick(tag, orderInfo.getReasons());
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.addRule(RelativeLayout.LEFT_OF, stateButtons.get(i - 1).getButtonId());
                // Only buttons after the first get a 10 dp right margin, which is the gap to their
                // right-hand neighbour.
                params.rightMargin = DeviceUtils.dpToPx(this, 10);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            bottomLayout.addView(view, params);
        }
    }

    /**
     * Maps each server button id to an action, and ids with no case do nothing. Ids 1 and 5 pay, 2
     * and 8 show logistics, 3 reorders, 4 and 9 open the reason dialog, 6 dials, 10 to 12 open
     * reviews, and 7 starts after-sale.
     */
    private void onStateButtonClick(int id, List<OrderDetailBean.OrderInfoBean.Reason> reasons) {
        switch (id) {
            case 1://未支付
            case 5:
                PaymentActivity.startPayment(OrderDetailActivity.this, orderId);
                break;
            case 2://查看物流
            case 8:
                LogictiscsActivity.start(OrderDetailActivity.this, orderId);
                break;
            case 3: // 再次购买
                // Reorder skips gift items and sends each remaining item's sku, quantity and
                // service tag as strings. With no items list, nothing is sent at all.
                List<CartBean.WareInfosBean> param = new ArrayList<>();
                if (orderInfo.getOrderItems() != null) {
                    for (int i = 0; i < orderInfo.getOrderItems().size(); i++) {
                        OrderDetailBean.OrderInfoBean.OrderItemsBean item = orderInfo.getOrderItems().get(i);
                        CartBean.WareInfosBean wareInfo = new CartBean.WareInfosBean();
                        wareInfo.setSkuId(item.getSkuId());
                        wareInfo.setBuyNum("" + item.getBuyNum());
                        wareInfo.setServiceTag("" + item.getServiceTagId());
                        if (!item.isIsGift()) {
                            param.add(wareInfo);
                        }
                    }
                    // Only a reply whose data has showCart set to true opens the cart. Missing
                    // data, a missing flag or a parse error leaves the user on this page, and a
                    // request error shows a failure toast.
                    CartApi.addWaresToCart(OrderDetailActivity.this, new CartBadgeUpdater(null) {
                        @Override
                        protected void handleError(HttpError error) {
                            HudToast.showToast("添加失败");
                        }

                        @Override
                        protected void refreshCount() {
                        }

                        @Override
                        public void handleResponse(HttpResult response) {
                            try {
                                JSONObject jsonObject = response.getJson();
                                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                                if (data != null) {
                                    final boolean showCart = !data.isNull("showCart")
                                            && data.getBoolean("showCart");
                                    // Opening the cart is posted as a task instead of running
                                    // inside the response handler.
                                    postTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (showCart) {
                                                ShoppingCartActivity.start(OrderDetailActivity.this);
                                            }
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                // 忽略处理
                            }
                        }
                    }, CartParams.getStoreId(), param, 1, true, orderInfo.isCallCanBuym());
                }
                break;
            case 6://联系商家
                // The number dialled comes from stored parameters under "tel", with an empty
                // string as the fallback, not from the order.
                DeviceUtil2.dialPhone(OrderDetailActivity.this, ParamBuilder.getString("tel", ""));
                break;
            case 10://订单评价
            case 11://去评价
                AnalyticsTracker.trackEvent("201708241|80", "", "", null);
                CommentsGoodNewActivity.launch(OrderDetailActivity.this, orderInfo.getOrderId() + "");
                break;
            case 12:
                AnalyticsTracker.trackEvent("201708241|80", "", "", null);
                CommentsGoodNewActivity.launch(OrderDetailActivity.this, orderInfo.getOrderId() + "");
                break;

            case 4://取消订单
                // Cancel and refund use the same dialog, and both end in cancelOrder with the
                // chosen text; only the title differs.
                showReasonDialog(orderInfo.getReasons(), "请选择订单取消原因", false);
                break;
            case 9:
                showReasonDialog(orderInfo.getReasons(), "请选择申请退款原因", false);
                break;
            case 7: // 申请售后
                // In-app after-sale is for online-paid orders only. When the order carries a tip,
                // that tip is shown in a dialog with only an OK button instead of opening the
                // after-sale screen, and store-paid orders get a toast about the store service
                // desk.
                if (isOnlinePay) {
                    if (orderInfo != null && !StringUtils.isNullOrEmpty(orderInfo.getTip())) {
                        LoadingDialogHelper.createBuilder(this)
                                .setCancelable(false)
                                .setTheme(R.style.alert)
                                .setMessage(orderInfo.getTip())
                                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, getResources().getColor(R.color.bg_blue_B_light_blue))
                                .create()
                                .show();
                    } else {
                        AfterServiceActivity.start(OrderDetailActivity.this, orderInfo);
                    }
                } else {
                    HudToast.showToast("该订单需要持购物小票到购物时所在门店服务台进行售后");
                }
                break;
        }
    }

    /**
     * Only reasons with non-empty display text are listed, so the dialog's positions follow that
     * filtered list. An open dialog is closed before a new one replaces it, which keeps only one
     * on screen; both callers pass directSelect as false.
     */
    private void showReasonDialog(List<OrderDetailBean.OrderInfoBean.Reason> reasons, String title, boolean directSelect) {
        List<String> datas = new ArrayList<>();
        if (reasons != null && reasons.size() > 0) {
            for (OrderDetailBean.OrderInfoBean.Reason reason : reasons) {
                if (!StringUtils.isNullOrEmpty(reason.getShowMsg())) {
                    datas.add(reason.getShowMsg());
                }
            }
        }
        if (datas != null) {
            if (reasonDialog != null && reasonDialog.isShowing()) {
                reasonDialog.dismiss();
            }
            reasonDialog = new AfterSalePromotionDialog(this, title, datas);
            reasonDialog.setListener(this);
            reasonDialog.show();
            reasonDialog.setDirectSelect(directSelect);
        }
    }

    @Override
    public void onResponse2(HttpResult response) {
        // Dispatch on the request code carried in the response message. Every branch parses here
        // and then hands the bean to uiHandler, so view updates happen in handleMessage on the
        // handler's looper.
        switch (ResponseCodeUtil.parseInt(response.getMessage())) {
            case 1023:
                // Parses the order detail and forwards the bean, which may be null, to uiHandler,
                // which checks it.
                OrderDetailResponse orderDetailResponse = new OrderDetailResponse(this);
                orderDetailResponse.parse(response.getBody());
                OrderDetailBean orderDetailBean = orderDetailResponse.getData();
                Message message = Message.obtain();
                message.what = 1023;
                message.obj = orderDetailBean;
                uiHandler.sendMessage(message);
                break;
            case 1025:
                BaseResponse baseResponse = new BaseResponse(this);
                baseResponse.parse(response.getBody());
                BaseBean data1 = baseResponse.getData();
                message = Message.obtain();
                message.what = 1025;
                // A cancel reply without data becomes an empty string, which onCancelResult treats
                // as having no message.
                if (data1 == null) {
                    message.obj = "";
                } else {
                    message.obj = data1.getMsg();
                }
                uiHandler.sendMessage(message);
                break;
            case 1031:
                OrderInvoiceListResponse orderInvoiceListResponse = new OrderInvoiceListResponse(this);
                orderInvoiceListResponse.parse(response.getBody());
                OrderInvoiceListBean invoiceContent = orderInvoiceListResponse.getData();
                message = Message.obtain();
                message.what = 1031;
                message.obj = invoiceContent;
                uiHandler.sendMessage(message);
                break;
        }
    }

    /**
     * Errors are not shown here, so a failed detail fetch leaves the last bound order in place.
     */
    @Override
    public void onError2(HttpError error) {
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps it from ticking into views or calling requestOrderInfo after
        // the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onItemSelected(int position, String content) {
        cancelOrder(content);
        if (reasonDialog != null && reasonDialog.isShowing()) {
            reasonDialog.dismiss();
        }
    }
}
