/*
 * Shows a paged list of messages and, when one is tapped, opens a coupon page, an order detail, a
 * product detail, an APK link through ACTION_VIEW or a web page, chosen by the message type.
 * onCreate builds the views, then initData binds the shared messages list to MessageAdapter and
 * requests page 1; onLoadMore requests later pages. onResponse2 parses each page, appends it to
 * messages, sets the footer and pull-to-load state, and posts what 0 (success) or 2 (failure) to
 * uiHandler, which notifies the adapter and stops the list's refresh and load-more indicators. The
 * page counter and the refreshing and loadingMore flags are shared by the request methods, the
 * callback and the handler. A tip widget offers to open the WX app.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.jd.loadmore.XListView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.MessageAdapter;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MessageResultBean;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.widget.CommonTipWidget;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的消息页面 */
public class MessageCenterActivity extends BaseActivity
        implements View.OnClickListener, HttpGroup.ResultCallback, XListView.XListViewListener,
        CommonTipWidget.TipWidgetListener {

    private CommonTipWidget tipWidget;
    private XListView listView;
    private RelativeLayout noMessageLayout;
    private MessageAdapter adapter;
    /**
     * Same list object handed to the adapter in initData; onResponse2 appends to it and item
     * clicks index into it, so it must not be replaced by a new list.
     */
    private ArrayList<MessageResultBean.MsgList> messages = new ArrayList<MessageResultBean.MsgList>();
    private MessageResultBean messageResult;
    /**
     * True while the pending request is for the first page (initData, onRefresh); onResponse2 uses
     * it to choose between the empty-page layout and the no-more footer when the list is missing.
     */
    private boolean refreshing = false;
    /**
     * Stops onLoadMore from sending a second request while one is pending; uiHandler clears it on
     * both success and failure.
     */
    private boolean loadingMore = false;
    /**
     * Next page to request: starts at 1, onRefresh resets it to 1, and onResponse2 advances it
     * only when a page holds at least one message.
     */
    private int page = 1;

    private String noMoreText = "^_^ 您已经没有更多消息了";

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for every message type, so the next onLoadMore can send again whether the
            // last request worked or failed.
            loadingMore = false;
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    break;
                // Reached on a non-"0" code or from onError2; pull-to-load stays off after a
                // failure.
                case 2://出异常了
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                    break;
            }
        }
    };

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "0002";//页面Id
        setContentView(R.layout.activity_message_center);
        initViews();
        initData();
        MessageApi.readMessage(this, null, 0);
    }

    public void initViews() {
        TextView navigationTextView = (TextView) findViewById(R.id.navigation_title_tv);
        navigationTextView.setText(getResources().getText(R.string.message_title));
        findViewById(R.id.navigation_left_btn).setOnClickListener(this);
        noMessageLayout = (RelativeLayout) findViewById(R.id.nomessage_rl);
        tipWidget = (CommonTipWidget) findViewById(R.id.common_tip_widget);
        tipWidget.setListener(this);
        tipWidget.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.message_list);
        listView.setXListViewListener(this);
        // Pull-to-refresh starts off; pull-to-load is switched on or off later by onResponse2
        // depending on the page size.
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so subtracting them gives the index into messages;
                // with one header, position 1 maps to messages.get(0). The bounds check ignores
                // taps on headers and footers.
                int headerSize = ((XListView) parent).getHeaderViewsCount();
                if (position - headerSize >= 0 && position - headerSize < messages.size()) {
                    MessageResultBean.MsgList object = messages.get(position - headerSize);
                    if (null != object) {
                        // parseExtras fills the message's extra; a message without one does
                        // nothing when tapped.
                        MessageAdapter.parseExtras(object);
                        if (object.getExtra() == null)
                            return;

                        // Type 2 opens coupons, 3 and 4 open order detail only when orderId > 0, 7
                        // opens product detail only when skuId is non-empty, and any other type
                        // falls back to the message URL.
                        switch (object.getExtra().getMessageType()) {
                            case 2:// 优惠卷
                                openCoupon(object.getUrl());
                                break;
                            case 3:// 订单
                            case 4:
                                if (object.getExtra().getOrderId() > 0) {
                                    OrderDetailActivity.start(MessageCenterActivity.this, object.getExtra().getOrderId());
                                }
                                break;
                            case 7:
                                if (!TextUtils.isEmpty(object.getExtra().getSkuId())) {
                                    ProductDetailActivity.startDetail(MessageCenterActivity.this, object.getExtra().getSkuId(),
                                            null);
                                }
                                break;
                            default:
                                if (!TextUtils.isEmpty(object.getUrl())) {
                                    // A URL ending in ".apk" goes to the system through
                                    // ACTION_VIEW; other URLs open in WebViewActivity with an
                                    // empty title and mode 0.
                                    if (object.getUrl().endsWith(".apk")) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(object.getUrl());
                                        intent.setData(content_url);
                                        MessageCenterActivity.this.startActivity(intent);
                                    } else {
                                        WebViewActivity.startWithTitle(MessageCenterActivity.this, object.getUrl(), "",
                                                0);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 打开优惠列表
     */
    private void openCoupon(String url) {
        // When the "myCouponUrl" lookup returns, its value replaces the message URL; only when it
        // throws ItemNotFoundException is the passed URL kept.
        try {
            url = ParamBuilder.getString("myCouponUrl");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        // Nothing opens when the resulting URL is empty or null.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.startWithTitle(this, url, "优惠券",
                    2);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        // Last argument is 1 here and in initData's first request, and 0 in onLoadMore.
        MessageApi.getMessageInfoList(this, this, page, 1);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        if (!loadingMore) {
            loadingMore = true;
            MessageApi.getMessageInfoList(this, this, page, 0);
        }
    }

    @Override
    public void onResponse2(HttpResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getBody());
            // The code is read as a string, null when missing or JSON null; org.json coerces a
            // numeric 0 to "0", so {"code":0} and {"code":"0"} are both treated as success.
            String response = jsonObject.isNull("code") ? null : jsonObject.getString("code");
            if ("0".equals(response)) {
                messageResult = new Gson().fromJson(result.getBody(), MessageResultBean.class);
                if (messageResult.getData() != null && messageResult.getData().getMessageInfoList() != null
                        && messageResult.getData().getMessageInfoList().getMsgLists() != null) {
                    // An empty page shows the no-more footer and returns early without advancing
                    // page.
                    if (messageResult.getData().getMessageInfoList().getMsgLists().size() <= 0) {
                        listView.setPullLoadEnable(false);
                        listView.getFooterView().showNoMore(true, noMoreText);
                        uiHandler.sendEmptyMessage(0);
                        return;
                    } else {
                        page++;
                    }

                    // Ten is the full page size: a page of 7 advances page, disables pull-to-load
                    // and shows noMoreText, while a page of 10 keeps pull-to-load on.
                    if (messageResult.getData().getMessageInfoList().getMsgLists().size() < 10) {
                        listView.setPullLoadEnable(false);
                        listView.getFooterView().showNoMore(true, noMoreText);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    messages.addAll(messageResult.getData().getMessageInfoList().getMsgLists());
                } else {
                    // No list at all: on a first-page request the list is hidden and the empty
                    // layout shown; on a later page only the footer changes.
                    if (refreshing) {
                        listView.setPullLoadEnable(false);
                        noMessageLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.getFooterView().showNoMore(true, noMoreText);
                    }
                }
                uiHandler.sendEmptyMessage(0);
            } else {
                uiHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError2(HttpError error) {
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * 拉取信息流
     */
    public void initData() {
        // Marks the first request as a first-page one, so a missing list shows the empty layout.
        refreshing = true;
        // messages is handed to the adapter here. onSuccess appends to this same field and then
        // notifies the adapter through uiHandler.
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        MessageApi.getMessageInfoList(this, this, page, 1);
        // " >" is appended and its last character, ">", is drawn as an arrow image through the
        // span over length-1..length.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.fresh_bind_wx_subscription));
        builder.append(" >");
        builder.setSpan(new ImageSpan(this, R.drawable.ic_tip_text_arrow, ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipWidget.setData(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void openWxSubscription() {
        // The client is created on the first tap and reused afterwards.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        // Only when the WX app is installed is it opened, the tip hidden and
        // XstoreApp.wxSubscriptionOpened set; otherwise a toast is shown.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            wxApi.openWXApp();
            tipWidget.setVisibility(View.GONE);
            XstoreApp.wxSubscriptionOpened = true;
        } else {
            HudToast.showToast(getString(R.string.fresh_not_found_wx));
        }
    }

    private IWXAPI wxApi;
    private boolean wxReturned = false;

    @Override
    public void onWxReturned() {
        // Records the return from WX and sets the app-wide opened flag.
        wxReturned = true;
        XstoreApp.wxSubscriptionOpened = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wxReturned) {
        }
    }
}
