/*
 * Drives the order confirmation screen. It builds the order request from the launch extras, asks
 * SettlementPresenter to load or submit it, and renders the result through the address,
 * goods-price, discount, invoice and bottom-tip cards. Most presenter callbacks wrap their result
 * in a Message and post it to one Handler. That handler's switch does the view updates and ignores
 * messages once the activity is destroyed. The bound SettlementBean is reused by later actions:
 * card taps, returned sub-screen results and delivery-time picks edit it and resubmit it through
 * the presenter.
 */
package com.taldelor.sevenfresh.settlement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.RequestConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.NewAddressActivity;
import com.taldelor.sevenfresh.activity.PaymentActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.bean.SettlementOrderListBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.widget.CommonTipWidget;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.dialog.SeckillInterceptPopup;
import org.talmetec.tracking.AnalyticsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewOrderSettlementActivity extends BaseActivity implements SettlementContract.SettlementView, SettlementView, CommonTipWidget.TipWidgetListener
{
    /**
     * Created at field initialisation, before onCreate, so it already exists when initData starts
     * the first load.
     */
    private SettlementPresenter presenter = new SettlementPresenter(this, this);

    private View contentView;
    private View contentLayout;
    /**
     * Guards the one-time inflation of the vs_content stub, because a ViewStub can be inflated
     * only once and is then removed from its parent.
     */
    private boolean contentInflated;
    private TextView netErrorView;
    /**
     * Lazily inflated from emptyViewStub on the first showEmptyView call and reused afterwards.
     */
    private View emptyView;
    private ViewStub emptyViewStub;

    private CommonTipWidget tipWidget;
    private SettlementAddressCard addressCard;
    private SettlementGoodsPriceCard goodsPriceCard;
    private SettlementInvoiceCard invoiceCard;
    private SettlementDiscountCard discountCard;
    private SettlementBottomTip bottomTip;

    private RelativeLayout loadingLayout;

    private SeckillInterceptPopup changePriceDialog;
    /**
     * Callbacks of the price-change popup shown by handler case 131075. Continuing resubmits the
     * current order info with the same ware list, while cancelling reloads the settlement with the
     * flag set to true.
     */
    private SeckillInterceptPopup.SeckillInterceptListener changePriceListener = new SeckillInterceptPopup.SeckillInterceptListener()
    {
        @Override
        public void onContinueShopping()
        {
            presenter.submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(), wareInfoList);
        }

        @Override
        public void onCancel()
        {
            presenter.loadSettlement(settlementBean, true);
        }
    };

    /**
     * True until the first 8197 message is handled, so that case binds the settlement and shows
     * its address dialog once per activity instance; initData also resets it.
     */
    private boolean firstLoad = true;
    /**
     * True means the new-address prompt has not been shown yet; showNewAddressDialog flips it to
     * false, so the prompt appears at most once per activity instance.
     */
    private boolean addressDialogShown = true;
    /**
     * Gates the new-address prompt when the goods list arrives in case 8196; showPriceInfo sets it
     * true and refreshOrder sets it false.
     */
    private boolean addressDialogEnabled = true;

    private boolean destroyed;

    /**
     * Set only by bindSettlement, when both the bean and its order info are non-null. While it is
     * still null, back press leaves without the abandon-order dialog.
     */
    private SettlementBean settlementBean;

    /**
     * Holds a single item when launched through startWithSku, stays null for keyword launches, and
     * is passed unchanged to every submit.
     */
    private ArrayList<ProductDetailBean.WareInfoBean> wareInfoList;
    /**
     * Request captured by showError and re-executed when the net-error retry view is tapped.
     */
    private RequestConfig pendingRequest;
    private SettlementOrderListBean goodsList;
    /**
     * Read from the launch extras; showSubmitResult splits it on '|' for order tracking.
     */
    private String keyword;


    /**
     * Always two decimals, using DecimalFormat's default half-even rounding; for example 12
     * becomes "12.00" and 3.456 becomes "3.46".
     */
    public static String formatPrice(double gmPrice) {
        return new DecimalFormat("0.00").format(gmPrice);
    }

    /**
     * Opens the screen with only a keyword extra, so initData builds no ware list; when logged
     * out, the intent is handed to the login screen to launch after sign-in.
     */
    public static void startWithKeyword(Activity context, String keyword)
    {
        Intent intent = new Intent(context, NewOrderSettlementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        intent.putExtras(bundle);

        if (LoginHelper.isLoggedIn()) {
            context.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(context, intent);
        }
    }

    /**
     * Opens the screen for a single SKU. initData builds the ware list only when both skuIdStr and
     * buyNum are present, and a missing sericeTagId reads back as 0.
     */
    public static void startWithSku(Activity context, final String skuId, final String count, final int sericeTagId, final String features)
    {
        Intent intent = new Intent(context, NewOrderSettlementActivity.class);
        intent.putExtra("skuIdStr", skuId);
        intent.putExtra("buyNum", count);
        intent.putExtra("sericeTagId", sericeTagId);
        intent.putExtra("features", features);

        if (LoginHelper.isLoggedIn()) {
            context.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(context, intent);
        }
    }

    /**
     * Message codes: 0 binds a settlement, 2 shows the error view, 8193 toasts a submit failure,
     * 8194 opens payment, 8196 shows the goods list, 8197 prompts for an address, and 131075
     * handles a submit tip.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Messages still queued when onDestroy runs are dropped here, so views and dialogs are
            // not touched after destruction.
            if (destroyed)
            {
                return;
            }
            
            switch (msg.what) {
                case 2: // request failed, show the error view
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.GONE);
                    }
                    showEmptyView(true);
                    break;
                // msg.obj carries the server message when there is one; refreshPrice and
                // showOrderFailure(null) post with no object, which falls back to the generic
                // text.
                case 8193: // submit failed
                    if (msg.obj instanceof String) {
                        HudToast.showToast((String)msg.obj);
                    } else {
                        HudToast.showToast("提交订单失败，请稍后再试");
                    }
                    break;
                case 8194: // submit succeeded, go to payment
                    // showSubmitResult puts the submit-order info, not the whole result, into obj.
                    // This screen finishes after payment starts, so back from payment does not
                    // return to a submitted order.
                    SubmitOrderResultBean.SubmitOrderInfoBean submitInfo = (SubmitOrderResultBean.SubmitOrderInfoBean) msg.obj;
                    long orderId = submitInfo.getOrderId();
                    PaymentActivity.startPayment(NewOrderSettlementActivity.this, 1, orderId);
                    finish();
                    break;
                case 131075: // submit result with a sku hint
                    SubmitOrderResultBean result = (SubmitOrderResultBean) msg.obj;
                    List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> list = result.getSubmitOrderInfo().getNoSkuIdList();
                    // Without a SKU list there is nothing to show, so the result is re-posted as
                    // code 8193 and its message becomes the toast.
                    if (list == null)
                    {
                        Message message = new Message();
                        message.what = 8193;
                        message.obj = result.getMsg();
                        handler.sendMessage(message);
                    }
                    else
                    {
                        // A price change opens one reused popup centred on the settlement content
                        // and rebinds it to the new list; any other case is listed in the bottom
                        // tip together with the sold-out flag.
                        if (result.getSubmitOrderInfo().isChangePrice())
                        {
                            if (changePriceDialog == null)
                            {
                                changePriceDialog = new SeckillInterceptPopup(NewOrderSettlementActivity.this);
                            }
                            changePriceDialog.bindData(list, result.getMsg(), changePriceListener);
                            // Rebinding an already visible popup refreshes its contents without
                            // showing it a second time.
                            if (!changePriceDialog.isShowing())
                            {
                                changePriceDialog.showAtLocation((View) findViewById(R.id.rl_settlement_content), Gravity.CENTER, 0, 0);
                            }
                        }
                        else
                        {
                            boolean saleOut = result.getSubmitOrderInfo().isSaleOut();
                            bottomTip.showSkuList(saleOut, list, result);
                        }
                    }
                    break;
                case 8196: // goods list loaded
                    // Kept so showLoading can hand the same list to the presenter later.
                    goodsList = (SettlementOrderListBean) msg.obj;
                    goodsPriceCard.setGoodsList(goodsList);
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    showEmptyView(false);
                    // A saved location address that is missing or has a negative id counts as no
                    // address; for example, id -1 triggers the prompt while it is enabled.
                    AddressInfoBean info = LocationHelper.getSavedAddress();
                    if(addressDialogEnabled && (info == null || info.getAddressId() < 0))
                    {
                        showNewAddressDialog();
                    }
                    break;
                case 8197: // settlement with a message, ask for an address
                    // Every 8197 hides the receiver details. Only the first one also binds the
                    // bean and shows a non-cancelable dialog whose OK opens the receiver picker
                    // with request code 3001, handled in onActivityResult.
                    addressCard.showAddressInfo(false);
                    if(firstLoad)
                    {
                        firstLoad = false;
                        SettlementBean bean = (SettlementBean) msg.obj;
                        bindSettlement(bean);
                        LoadingDialogHelper.createBuilder(NewOrderSettlementActivity.this)
                              .setCancelable(false)
                              .setTheme(R.style.alert)
                              .setMessage(bean.getMsg())
                              .setDoneButton(R.string.fresh_ok, new DialogInterface.OnClickListener()
                              {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which)
                                  {
                                      AddressReceiverActivity
                                            .startForResult(NewOrderSettlementActivity.this, 3001, 2, -1);
                                      dialog.dismiss();
                                  }
                              })
                              .create()
                              .show();
                    }
                    break;
                case 0: // settlement loaded
                    // bindSettlement ignores a null bean or null order info.
                    SettlementBean obj = (SettlementBean) msg.obj;
                    bindSettlement(obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settlement);
        setFinishOnLoginSuccess(true);
        pageId = "0017";

        contentView = findViewById(R.id.ll_content);
        initViews();
        initData();
        initListeners();
    }

    private void initViews()
    {
        // Inflating vs_content a second time would throw, so the flag keeps it to once; a failure
        // is reported to the crash reporter and the view lookups below still run.
        if(!contentInflated)
        {
            try
            {
                ((ViewStub) findViewById(R.id.vs_content)).inflate();
                contentInflated = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        // These views come from the inflated content, so the lookups must follow the inflate.
        contentLayout =  findViewById(R.id.rl_content);
        emptyViewStub = (ViewStub) findViewById(R.id.vs_empty_view);
        tipWidget = (CommonTipWidget) findViewById(R.id.rl_fresh_tip);
        addressCard = (SettlementAddressCard) findViewById(R.id.card_address_delivery);
        addressCard.setAnchorView(findViewById(R.id.rl_settlement_content));
        goodsPriceCard = (SettlementGoodsPriceCard) findViewById(R.id.card_goods_price);
        discountCard = (SettlementDiscountCard) findViewById(R.id.card_discount);
        invoiceCard = (SettlementInvoiceCard) findViewById(R.id.card_invoice);
        bottomTip = (SettlementBottomTip) findViewById(R.id.settlement_bottom_tip);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
    }

    private void initData()
    {
        setTitleRes(R.string.fresh_confirm_order);
        // Reset before the first load so case 8197 treats the next response as the first.
        firstLoad = true;
        Intent intent = getIntent();
        // Both extras must be present; a keyword launch leaves wareInfoList null.
        if(intent != null && intent.hasExtra("skuIdStr") && intent.hasExtra("buyNum"))
        {
            wareInfoList = new ArrayList<>();
            ProductDetailBean.WareInfoBean wareInfoBean = new ProductDetailBean.WareInfoBean();
            wareInfoBean.setSkuId(intent.getStringExtra("skuIdStr"));
            wareInfoBean.setBuyNum(intent.getStringExtra("buyNum"));
            wareInfoBean.setServiceTagId(intent.getIntExtra("sericeTagId", 0));
            wareInfoBean.setFeatures(intent.getStringExtra("features"));
            wareInfoList.add(wareInfoBean);
        }

        if(intent != null)
        {
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                keyword = bundle.getString("keyword");
            }
        }

        // 获取订单数据
        final SettlementBean.OrderInfoBean orderInfo = new SettlementBean.OrderInfoBean();
        // Starts the first load by submitting an empty order info together with the ware list
        // built above.
        presenter.submitOrder(orderInfo, wareInfoList);
    }

    private void initListeners()
    {
        // Each card reports taps to this activity as its SettlementView, so these must be set
        // before the user can interact.
        tipWidget.setListener(this);
        addressCard.setListener(this);
        goodsPriceCard.setListener(this);
        invoiceCard.setListener(this);
        discountCard.setListener(this);
        bottomTip.setListener(this);
    }

    /* 展示订单信息 */
    private void bindSettlement(SettlementBean bean)
    {
        // A null bean or null order info leaves both the screen and settlementBean as they were.
        if (bean == null || bean.getOrderInfo() == null)
        {
            return;
        }
        // Stored first so later taps, back press and resubmits work on this order.
        settlementBean = bean;
        addressCard.setData(bean);
        SettlementBean.OrderInfoBean.CalOrderInfoBean calOrderInfo = bean.getOrderInfo().getCalOrderInfo();
        // Price, discount and bottom total update only when calculated info is present; otherwise
        // they keep their earlier values.
        if (calOrderInfo != null)
        {
            goodsPriceCard.setPrice(calOrderInfo);
            discountCard.setDiscount(calOrderInfo);
            bottomTip.setPrice(calOrderInfo);
        }
        bottomTip.setList(bean);
        invoiceCard.bindInvoice(bean.getOrderInfo().getInvoiceInfo());
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Returns early when FastClickUtil.isFastClick() is true or presenter is null.
        if(FastClickUtil.isFastClick() || presenter == null)
            return;
        switch (v.getId()) {
            case R.id.net_error_request:
                // Retry does nothing until showError has stored a request.
                if (pendingRequest != null){
                    request(pendingRequest).execute2();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    public void handleBack()
    {
        // When the bottom tip returns false it has consumed the back press and nothing else
        // happens.
        if(!bottomTip.onBackPressed()) {
            return;
        }
        // Before any settlement is bound the user leaves directly; afterwards a non-cancelable
        // dialog asks whether to abandon the order.
        if(settlementBean == null)
        {
            super.onBackPressed();
        }
        else
        {
            LoadingDialogHelper.createBuilder(this)
                    .setCancelable(false)
                    .setTheme(R.style.alert)
                    .setMessage(getString(R.string.fresh_dialog_abandon_order))
                    .setPositiveButton(R.string.fresh_dialog_sure, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    }, getResources().getColor(R.color.bg_blue_B_light_blue))
                    .setNegativeButton(R.string.fresh_dialog_not_sure, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void showNewAddressDialog()
    {
        // Skips when the activity is finishing or when the prompt has already been shown once.
        if(isFinishing() || !addressDialogShown)
            return;
        addressDialogShown = false;
        LoadingDialogHelper.createBuilder(this)
              .setCancelable(false)
              .setTheme(R.style.alert)
              .setMessage(getString(R.string.fresh_dialog_new_address))
              .setPositiveButton(R.string.fresh_dialog_create_new_address, new DialogInterface.OnClickListener()
              {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                      // Opens the new-address screen with request code 3003; onActivityResult
                      // resubmits for that code whatever the result.
                      NewAddressActivity.startForResult(NewOrderSettlementActivity.this, 0, null, 3003, 2);
                      dialog.dismiss();
                  }
              }, getResources().getColor(R.color.bg_blue_B_light_blue))
              .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener()
              {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                      dialog.dismiss();
                  }
              })
              .create()
              .show();
    }

    @Override
    public void toggleBottomTipList() {
        // Passes the current settlement, which is null before the first bind.
        bottomTip.toggleList(settlementBean);
    }

    @Override
    public List<ProductDetailBean.WareInfoBean> getWareInfos() {
        return wareInfoList;
    }

    @Override
    public void refreshPrice() {
        // Without a loaded order, a generic submit-failure toast is shown. Otherwise the reload
        // runs only when the address card confirms both address and time, and checkDeliveryInfo
        // toasts whichever is missing.
        if (settlementBean == null || settlementBean.getOrderInfo() == null) {
            handler.obtainMessage(8193).sendToTarget();
        }
        else {
            if(addressCard != null && addressCard.checkDeliveryInfo()) {
                presenter.loadSettlement(settlementBean, false);
            }
        }
    }

    @Override
    public void showEmptyState() {
        // Delegates to the presenter's verifyOrder with the current bean, which may be null.
        presenter.verifyOrder(settlementBean);
    }

    private void showEmptyView(boolean show) {
        // Exceptions, such as a missing stub, are printed and swallowed.
        try {
            if (emptyView == null) {
                emptyView =  emptyViewStub.inflate();
            }
            if (emptyView != null) {
                emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            // The retry view is made visible and wired on every call, including when the empty
            // view is being hidden.
            netErrorView = (TextView) findViewById(R.id.net_error_request);
            netErrorView.setVisibility(View.VISIBLE);
            netErrorView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Setting the flag and clearing the handler queue stop pending messages from touching
        // views after destruction; locating is stopped through the presenter.
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        presenter.stopLocating();
    }

    @Override
    public void openAddressSelector(SettlementBean settlementBean) {
        presenter.openAddressSelector(settlementBean);
    }

    @Override
    public void selectDeliveryTime(SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean dates,
                                   int datesIndex, SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean times, int timesIndex) {
        // 选定配送时间
        if (settlementBean != null && settlementBean.getOrderInfo() != null
              && settlementBean.getOrderInfo().getShipmentInfo() != null) {
            // The picked date and times are written into the bound order before the resubmit so it
            // carries them; dates and times must be non-null here.
            settlementBean.getOrderInfo().getShipmentInfo().setDeliveryDate(dates.getDeliveryDate());
            settlementBean.getOrderInfo().getShipmentInfo().setShipStartTime(times.getShipStartTime());
            settlementBean.getOrderInfo().getShipmentInfo().setShipEndTime(times.getShipEndTime());
        }
        // 刷新配送时间
        presenter.submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(), wareInfoList);
    }

    @Override
    public void onSubmitFinished() {
        // 关闭页面
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes: 3002 applies returned coupons, 3001 is the receiver picker, 3003 the
        // new-address screen, and 3004 invoice editing. Each path that changes the order resubmits
        // it with the ware list.
        if (requestCode == 3002 && resultCode == RESULT_OK)
        {
            // 更新优惠券信息
            if (data != null)
            {
                ArrayList couponInfo = (ArrayList) data.getSerializableExtra("coupons");
                if (settlementBean != null && settlementBean.getOrderInfo() != null && couponInfo != null)
                {
                    settlementBean.getOrderInfo().setCouponInfoList(couponInfo);
                    // 提交数据进行刷新
                    presenter.submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(), wareInfoList);
                }
            }
        }
        else if (requestCode == 3001)
        {
            if (resultCode == RESULT_OK)
            {
                // The receiver picker can ask to return to the cart, in which case this screen
                // closes instead of resubmitting.
                if (data != null && data.getBooleanExtra("backShopCart", false))
                {
                    finish();
                }
                else
                {
                    presenter.submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(), wareInfoList);
                }
            }
        }
        else if (requestCode == 3003)
        {
            // Resubmits whatever the result code, so cancelling the new-address screen also
            // triggers a submit.
            presenter.submitOrder(settlementBean == null ? null : settlementBean.getOrderInfo(), wareInfoList);
        }
        else if (requestCode == 3004 && resultCode == RESULT_OK)
        {
            // 发票编辑
            InvoiceBean invoiceBean = (InvoiceBean) data.getSerializableExtra("invoice");
            // The returned invoice, possibly null, replaces the order's invoice only when an order
            // is bound.
            if (null != settlementBean && settlementBean.getOrderInfo() != null)
            {
                settlementBean.getOrderInfo().setInvoiceInfo(invoiceBean);
                presenter.submitOrder(settlementBean.getOrderInfo(), wareInfoList);
            }
        }
    }

    @Override
    public ViewGroup getContainer() {
        // Uses the ll_content view when it was found, otherwise the base container.
        return contentView != null ? (ViewGroup) contentView : super.getContainer();
    }

    @Override
    public void showError(RequestConfig request) {
        if (handler != null) {
            // Stored before posting so the retry tap in onClick can replay it.
            pendingRequest = request;
            handler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public SettlementBean getSettlementBean() {
        return settlementBean;
    }

    @Override
    public void setLoading(boolean loading) {
        // Called directly rather than through the handler, so callers must be on the main thread,
        // as Android requires for view changes.
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSettlement(SettlementBean obj) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void showPriceInfo(SettlementBean obj) {
        // Re-enables the new-address prompt before posting 8197.
        addressDialogEnabled = true;
        Message msg = new Message();
        msg.what = 8197;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void showOrderList(SettlementOrderListBean obj) {
        Message msg = new Message();
        msg.what = 8196;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void showSubmitResult(SubmitOrderResultBean obj) {
        // 提交成功，发送提交订单消息
        Message msg = new Message();
        msg.what = 8194;
        msg.obj = obj.getSubmitOrderInfo();
        handler.sendMessage(msg);
        // 订单成功埋点
        try {
            // Tracking needs a keyword with at least two '|'-separated parts; for example, "a|b"
            // yields a and b plus the order id. A null keyword makes split throw, which the catch
            // absorbs after the payment message was already posted.
            String[] params = keyword.split("\\|");
            if (params != null && params.length > 1) {
                AnalyticsTracker.trackEventWithOrder("201708241|22"
                        , params[0], params[1], obj.getSubmitOrderInfo().getOrderId() + ""
                        , new HashMap<String, String>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrderFailure(SubmitOrderResultBean data) {
        // A null result posts 8193 without text, giving the generic toast.
        if (data == null) {
            handler.obtainMessage(8193).sendToTarget();
        }
        else {
            Message msg = new Message();
            msg.what = 8193;
            msg.obj = data.getMsg();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void showSubmitTip(SubmitOrderResultBean obj) {
        Message msg = new Message();
        msg.what = 131075;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void refreshOrder() {
        // Disables the prompt for later goods-list messages, then shows it now unless it was
        // already shown once.
        addressDialogEnabled = false;
        showNewAddressDialog();
    }

    @Override
    public void showLoading() {
        // Hands the presenter the last list received in case 8196, which is null before that.
        presenter.openGoodsList(goodsList);
    }

    @Override
    public void hideLoading() {
        // Asks the presenter to open the invoice editor for the bound order.
        presenter.openInvoiceEditor(settlementBean);
    }

    @Override
    public void resubmitSettlement() {
        // Asks the presenter to open the coupon selector for the bound order and ware list.
        presenter.openCouponSelector(settlementBean, wareInfoList);
    }

    @Override
    public void openWxSubscription() {

    }

    @Override
    public void onWxReturned() {

    }

}
