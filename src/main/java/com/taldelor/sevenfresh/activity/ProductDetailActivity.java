/*
 * Shows one product and lets the user act on it. The screen starts from an intent that carries a
 * sku id and, when available, a partial ware bean. That bean is drawn at once, and then the full
 * detail is requested. Each detail reply fills the images, prices, status, specs, promotions,
 * address and a web page section. It also fires the comment, recommend and share-text requests.
 * Their replies pass through messageHandler and are counted before the section tab bar is sized.
 * Scrolling and tab taps keep the highlighted tab in step with the four sections. Taps go through
 * onClick to the cart, checkout, dialogs or sharing, and all of them read the shared fields skuId,
 * wareInfo, productDetail and serviceTagId.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.CartParams;
import com.jd.http.group.CommonConstants;
import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CommentPhotoAdapter;
import com.taldelor.sevenfresh.adapter.FragmentPageAdapter;
import com.taldelor.sevenfresh.adapter.RecommendAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.AddressInfoList;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.ProductDetailCommentBean;
import com.taldelor.sevenfresh.bean.RecommendBean;
import com.taldelor.sevenfresh.bean.RuleTextBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.request.ShareRequests;
import com.taldelor.sevenfresh.api.AddressListResponse;
import com.taldelor.sevenfresh.api.ProductCommentResponse;
import com.taldelor.sevenfresh.api.ProductDetailResponse;
import com.taldelor.sevenfresh.api.RecommendResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.settlement.NewOrderSettlementActivity;
import com.taldelor.sevenfresh.util.DateUtils2;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DisplayUtils;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.util.ImageCache;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.CountdownView;
import com.taldelor.sevenfresh.widget.CustomViewPager;
import com.taldelor.sevenfresh.widget.DrawableUtils;
import com.taldelor.sevenfresh.widget.FlowLayout;
import com.taldelor.sevenfresh.widget.RatingBar;
import com.taldelor.sevenfresh.widget.RecycleWidget;
import com.taldelor.sevenfresh.widget.ScrollViewExtend;
import com.taldelor.sevenfresh.widget.SpacingItemDecoration;
import com.taldelor.sevenfresh.widget.dialog.AddressSelectDialog;
import com.taldelor.sevenfresh.widget.dialog.BuyInfoDialog;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;
import com.taldelor.sevenfresh.widget.dialog.SalePromotionDialog;
import com.taldelor.sevenfresh.widget.scroll.ScrollWebView;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own HttpGroup callback for the detail, comment, recommend and address-list
 * requests, routed by request id in onResponse2. It also listens for the recommend list's add
 * button, address changes from the address dialog, and cart and service-tag events from the range
 * dialogs, so every result lands back on the shared fields below.
 */
public class ProductDetailActivity extends BaseActivity implements HttpGroup.ResultCallback,
        RecommendAdapter.OnAddClickListener, AddressSelectDialog.OnAddressChangeListener,
        ProductRangeDialog.OnCartUpdateListener, ProductRangeDialog.OnServiceTagSelectListener {

    private ScrollViewExtend scrollView;
    private TextView noDataText;

    private CustomViewPager imagePager;
    private TextView imageNumText;

    private TextView skuNameText;
    private TextView availText;
    private TextView marketPriceText;
    private TextView jdPriceText;
    private LinearLayout saleUnitLayout;
    private TextView saleUnitText;
    private TextView addShopButton;
    private TextView specText;
    private TextView addShopHintText;
    private TextView deliveryTimeText;
    private TextView selectedText;
    private TextView addressText;
    private View firstDivider, attrDivider;
    private View firstEnterDivider;
    private ImageView goTopImage;

    private ScrollWebView detailWebView;

    private LinearLayout topContentLayout;
    private RelativeLayout topLayout;                              // 标题框
    private TextView leftNavText;                               // 标题栏左边
    private TextView rightNavText;                              // 标题栏右边
    private TextView topFirstNameText;                          // 商品详情标题
    private TextView topSecondNameText;                         // 服务评价标题
    private TextView topThirdNameText;                          // 更多推荐标题
    private TextView topFourNameText;                           // 规格与包装标题
    private LinearLayout firstView;                              // 第一部分，商品+价格+基本信息
    private LinearLayout secondView;                             // 第二部分，评论
    private LinearLayout thirdView;                              // 第三部分，推荐
    private LinearLayout fourView;                               // 第四部分，详情

    private LinearLayout secKillLayout;                               // 秒杀
    private LinearLayout secKillNotBeginLayout;                       // 秒杀未开始
    private RelativeLayout goShopCarLayout;                               // 购物车入口
    private TextView secKillMarketPriceText;                             // 秒杀市场价
    private TextView secKillPriceText;                             // 秒杀价格
    private TextView secKillNotBeginMoneyText;
    private TextView secKillNotBeginUnitText;
    private TextView secKillNotBeginDescText;
    private TextView secKillPriceUnitText;                             // 秒杀价格后面的/单位
    private TextView priceUnitText;                             // 价格后面的/单位

    private CountdownView secKillCountdown;

    private RelativeLayout firstTitleLayout, addressLayout, hasSelectLayout;          // 第一部分标题栏
    private RelativeLayout secondTitleLayout, commentsListLayout;        // 第二部分标题栏
    private RelativeLayout thirdTitleLayout;                           // 第三部分标题栏
    private RelativeLayout fourTitleLayout, propertyLayout;                       // 第四部分标题栏
    private View titleIndicator1, titleIndicator2, titleIndicator3, titleIndicator4;    // 指示下划线
    private View shadowView;

    /**
     * Built in initData and passed to the image pager adapter at construction; nothing else in
     * this class reads it.
     */
    private ImageCache pageTracker;
    /**
     * Address id the address dialog should mark as chosen. showAddressDialog takes it from
     * addressInfo before building the dialog, and a 1015 reply overwrites it with the first listed
     * address while the dialog exists.
     */
    private int addressId;
    /**
     * Read from the "from_type" extra and defaults to 0. The value 2 adds an extra analytics event
     * on add-to-cart and makes the range dialogs receive the keyword as their tracking id.
     */
    private int fromType;                   //搜索传递过来的值
    /**
     * Read from the "keyword" extra; sent with add-to-cart analytics and joined as keyword|skuId
     * when opening the cart, where a missing keyword becomes the text "null" through string
     * concatenation.
     */
    private String keyword;

    /**
     * True only when the intent carried a ware bean; it is passed to the image adapter once, when
     * the adapter is created.
     */
    private boolean hasWareInfo = false;
    /**
     * Sku currently shown. It starts from the intent and can be replaced by deep-link params, a
     * spec chip tap or a recommend item tap; every request method reads it at call time, so it
     * must be set before the request is sent.
     */
    private String skuId;
    /**
     * Service tag sent with buy-now and direct add-to-cart. fillDetails seeds it from the ware
     * when service tags exist, and onServiceTagSelected replaces it with the user's choice.
     */
    private int serviceTagId;
    private int displayWidth;
    /**
     * Set at the start of initData; onDestroy subtracts it from the current time to report how
     * many milliseconds the page stayed open.
     */
    private long pageStartTime = 0L;
    /**
     * Set when the address row is tapped while logged out. The next onResume opens the address
     * dialog only if login now holds, and then clears the flag either way.
     */
    private boolean pendingLoginReturn;

    /**
     * Starts as the intent's bean and is replaced by the ware of each detail reply. The fill
     * methods read it without null checks, so they run only after refreshProduct has checked it.
     */
    private ProductDetailBean.WareInfoBean wareInfo;
    /**
     * Last non-null detail reply. It stays null until the first reply, and the share, promotion,
     * info and range dialogs depend on it.
     */
    private ProductDetailBean productDetail;
    /**
     * Null until fillImages(false) copies it from the ware; updateImageIndex divides by its size,
     * so page-change events are meaningful only once it holds entries.
     */
    private List<ProductDetailBean.WareInfoBean.ImageInfoListBean> imageInfoList;
    /**
     * Url list owned here and given to imageAdapter. The first pass adds one entry, and each
     * detail reply clears the list and refills it from the ware's image list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private FragmentPageAdapter imageAdapter;
    /**
     * Counts handled comment (1038) and recommend (1030) replies; the tab bar is laid out when it
     * reaches exactly two, after both have arrived once.
     */
    private int responseCount = 0;     // 已计数，在适当时候调用控制界面
    /**
     * Share texts. It starts as an empty bean and is replaced by RuleTextCallback when the
     * share-text reply has code "0"; shareProduct falls back to defaults for any part that is
     * missing.
     */
    private RuleTextBean ruleText = new RuleTextBean();

    private String clsTag;                  // 页面的标记，用来统计。
    private boolean hasRecommend = false;   // 是否有更多推荐
    private boolean hasComment = false;     // 是否有评论

    // 评论布局
    private LinearLayout hasCommentLayout, noCommentLayout;
    private View commentDivider;
    private TextView commentCountText;      // 历史评论数量
    private TextView positiveRateText;      // 服务好评率

    // 第一条评论
    private View firstCommentView;
    private ImageView firstUserIcon;
    private TextView firstUserName;
    private TextView firstSkuAttrText;
    private TextView firstUserActionText;
    private TextView firstCommentTimeText;
    private RatingBar firstRatingBar;
    private RecyclerView firstPhotosRecycler;

    // 第二条评论
    private View secondCommentView;
    private ImageView secondUserIcon;
    private TextView secondUserName;
    private TextView secondSkuAttrText;
    private TextView secondUserActionText;
    private TextView secondCommentTimeText;
    private RatingBar secondRatingBar;
    private RecyclerView secondPhotosRecycler;

    private LinearLayout hasCommentTitleLayout;     // 有评论时候的标题布局
    private RecycleWidget recommendRecycler;
    private LinearLayout attrContainer;
    private LinearLayout recommendLayout;

    /**
     * Address shown in the address row, taken from LocationHelper's saved address in fillDetails
     * or from onAddressChanged; its id seeds the address dialog.
     */
    private AddressInfoBean addressInfo;              // 从首页切换地址来的显示地址
    /**
     * Built on the first spec-row tap or POP add once productDetail exists, then shown again on
     * later taps.
     */
    private ProductRangeDialog attrDialog;        // 选择规格等属性的弹框
    /**
     * Built by showAddDialog for a POP ware added from the recommend list, then reused on later
     * taps.
     */
    private ProductRangeDialog addDialog;

    /**
     * Created by showAddressDialog and set back to null when an address change closes it, so the
     * next tap builds a new dialog.
     */
    private AddressSelectDialog addressDialog;
    /**
     * Built on the first info-icon tap with the ware's toasts at that moment, then shown again on
     * later taps.
     */
    private BuyInfoDialog toastDialog;
    /**
     * Built once productDetail has promotion types, on the first tap of the promotion row, then
     * reused.
     */
    private SalePromotionDialog promotionDialog;

    private ImageView salePromotionIcon;        //促销
    private ImageView toCommentIcon;
    private ImageView selectedTypeIcon;         //已选
    private ImageView addressIcon;              //送至
    private ImageView productInfoIcon;          //商品信息

    private LinearLayout saleQuickContainer;
    private RelativeLayout saleQuickLayout;
    private View saleQuickDivider;
    private View hasSelectDivider;
    private TextView propertyText;              // 规格与包装
    private TextView cartNumText;

    /**
     * 启动商品详情页
     */
    public static void startDetail(Context context, String skuId, ProductDetailBean.WareInfoBean wareInfoBean) {
        // The ware bean travels as a Serializable extra and initData reads it back with
        // getSerializableExtra, so the keys here must match the ones read there.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("skuId", skuId);
        intent.putExtra("wareInfoBean", wareInfoBean);
        context.startActivity(intent);
    }

    /**
     * 启动商品详情页，带统计标记
     */
    public static void startDetailFromActivity(BaseActivity context, String skuId, String clsTag, ProductDetailBean.WareInfoBean wareInfoBean) {
        // Same extras as startDetail plus "clsTag", which initData reports as an analytics event
        // with the skuId.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("skuId", skuId);
        intent.putExtra("clsTag", clsTag);
        intent.putExtra("wareInfoBean", wareInfoBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initData, which touches imagePager and the text views;
        // listeners are attached last, once every view field is assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_new);

        bindViews();
        initData();
        bindClickListeners();
    }


    /**
     * Handles a deep link whose scheme contains "openapp.sevenfresh". The "params" query value is
     * parsed as JSON, and skuId is replaced only when that text mentions both skuId and storeId.
     * For example, {"skuId":"123","storeId":"9"} gives skuId "123"; the storeId is only checked
     * for presence. Malformed JSON leaves skuId unchanged.
     */
    public void showIconPopup(Intent intent) {
        if (null != intent) {
            Uri data = intent.getData();
            if (null != data) {
                String scheme = data.getScheme();
                if (!StringUtils.isNullOrEmpty(scheme)) {
                    if (scheme.contains("openapp.sevenfresh")) {
                        String params = data.getQueryParameter("params");
                        if (!StringUtils.isNullOrEmpty(params)) {
                            if (params.contains("skuId") && params.contains("storeId")) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(params);
                                    skuId = jsonObject.getString("skuId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public ViewGroup getContainer() {

        return (ViewGroup) findViewById(R.id.rl_content);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        // Every listener here routes to onClick, which dispatches on view id. The comment text
        // views get the same listener later, in fillComments.
        goTopImage.setOnClickListener(this);
        saleQuickLayout.setOnClickListener(this);
        hasSelectLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        productInfoIcon.setOnClickListener(this);
        addShopButton.setOnClickListener(this);
        goShopCarLayout.setOnClickListener(this);
        firstTitleLayout.setOnClickListener(this);
        secondTitleLayout.setOnClickListener(this);
        thirdTitleLayout.setOnClickListener(this);
        fourTitleLayout.setOnClickListener(this);
        commentsListLayout.setOnClickListener(this);
        leftNavText.setOnClickListener(this);
        rightNavText.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the cart count on every resume, so changes made on other screens show up; the
        // three overridden hooks do nothing here.
        CartApi.getCartNum(ProductDetailActivity.this, new CartBadgeUpdater(cartNumText) {
            @Override
            protected void handleError(HttpError httpError) {
            }

            @Override
            protected void refreshCount() {
            }

            @Override
            public void handleResponse(HttpResult httpResult) {
            }
        }, 0);

        // Opens the address dialog only on the resume that follows a logged-out tap on the address
        // row and a successful login. Otherwise, an address dialog that is already showing is
        // refreshed.
        if (pendingLoginReturn && LoginHelper.isLoggedIn()) {
            showAddressDialog();
        } else if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.refresh();
        }
        pendingLoginReturn = false;
    }

    @Override
    protected void onDestroy() {
        // Reports the stay time in milliseconds, with pageReferrer set to the sku from initData.
        // For example, a start at 10000 and a destroy at 42500 report "32500".
        HashMap<String, String> pv = new HashMap<>();
        pv.put("commodityPageRemainTime", String.valueOf(System.currentTimeMillis() - pageStartTime));
        AnalyticsTracker.trackEvent("201708241|35", "", pageReferrer, pv);
        super.onDestroy();
    }

    /**
     * Request the product detail for the current skuId
     */
    public void requestDetail() {
        // Requests the detail for skuId and the current store. The id 1003 matches the case in
        // onResponse2 that parses the reply and posts it to messageHandler.
        HashMap<String, String> body = new HashMap<>();
        body.put("skuId", skuId);
        body.put("storeId", CartParams.getStoreId());
        RequestSender.sendRequest(this, this, 1, "7fresh.ware.detail", body, true, 1003);
    }

    /**
     * 获取推荐商品
     */
    public void requestRecommend() {
        // Same body as requestDetail; the id 1030 routes the reply to the recommend parsing and
        // the 1030 handler case.
        HashMap<String, String> body = new HashMap<>();
        body.put("skuId", skuId);
        body.put("storeId", CartParams.getStoreId());
        RequestSender.sendRequest(this, this, 1, "7fresh.recommend.get", body, true, 1030);
    }

    /**
     * 获取评论
     */
    public void requestComments() {
        // Same body as requestDetail; the id 1038 routes the reply to comment parsing and the 1038
        // handler case.
        HashMap<String, String> body = new HashMap<>();
        body.put("skuId", skuId);
        body.put("storeId", CartParams.getStoreId());
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.ware", body, true, 1038);
    }


    private void bindViews() {
        // Looks up every view this class touches; it must finish before any fill method runs,
        // since none of them check for null views.
        scrollView = (ScrollViewExtend) findViewById(R.id.sv_top);
        noDataText = (TextView) findViewById(R.id.tv_product_detail_no_data);
        imageNumText = (TextView) findViewById(R.id.imagenum);

        leftNavText = (TextView) findViewById(R.id.navigation_left_tv);
        rightNavText = (TextView) findViewById(R.id.navigation_right_tv);

        attrContainer = (LinearLayout) findViewById(R.id.ll_machine_work);
        recommendLayout = (LinearLayout) findViewById(R.id.id_recyclerview_horizontal_recommend);

        hasCommentTitleLayout = (LinearLayout) findViewById(R.id.ll_product_detail_has_comment_title);
        recommendRecycler = (RecycleWidget) findViewById(R.id.id_recyclerview_horizontal);

        propertyLayout = (RelativeLayout) findViewById(R.id.rl_product_detail_property);
        skuNameText = (TextView) findViewById(R.id.tv_product_detail_sku_name);
        availText = (TextView) findViewById(R.id.tv_product_detail_av);
        marketPriceText = (TextView) findViewById(R.id.tv_product_detail_market_price);
        jdPriceText = (TextView) findViewById(R.id.tv_product_detail_jd_price);
        saleUnitText = (TextView) findViewById(R.id.tv_product_detail_sale_unit);
        saleUnitLayout = (LinearLayout) findViewById(R.id.ll_product_detail_sale_unit);
        addShopButton = (TextView) findViewById(R.id.tv_product_detail_add_shop);

        specText = (TextView) findViewById(R.id.tv_guige);
        addShopHintText = (TextView) findViewById(R.id.tv_add_shop_car_hint);
        addressText = (TextView) findViewById(R.id.tv_des_address);
        deliveryTimeText = (TextView) findViewById(R.id.delivery_time);
        selectedText = (TextView) findViewById(R.id.tv_product_detail_has_selectd);
        imagePager = (CustomViewPager) findViewById(R.id.image_pager);
        topLayout = (RelativeLayout) findViewById(R.id.ll_product_detail_top);
        goShopCarLayout = (RelativeLayout) findViewById(R.id.rl_go_shop_car);

        firstDivider = findViewById(R.id.view_divider_first);
        firstEnterDivider = findViewById(R.id.view_product_detail_first_enter_divier);

        salePromotionIcon = (ImageView) findViewById(R.id.iv_sale_promotion);
        toCommentIcon = (ImageView) findViewById(R.id.iv_product_detail_to_comment);
        selectedTypeIcon = (ImageView) findViewById(R.id.iv_product_selected_type);
        addressIcon = (ImageView) findViewById(R.id.iv_product_address);
        productInfoIcon = (ImageView) findViewById(R.id.iv_product_information);

        saleQuickContainer = (LinearLayout) findViewById(R.id.ll_sale_quick);
        saleQuickLayout = (RelativeLayout) findViewById(R.id.rl_sale_quick);
        saleQuickDivider = findViewById(R.id.rl_sale_quick_divide);

        hasSelectDivider = findViewById(R.id.rl_product_detail_has_select_divider);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_product_detail_address);
        hasSelectLayout = (RelativeLayout) findViewById(R.id.rl_product_detail_has_select);
        propertyText = (TextView) findViewById(R.id.tv_product_detail_property);
        cartNumText = (TextView) findViewById(R.id.cartnumber);

        attrDivider = findViewById(R.id.view_attr_dividers);
        goTopImage = (ImageView) findViewById(R.id.iv_go_top_main);
        detailWebView = (ScrollWebView) findViewById(R.id.tv_shop_product_html);

        firstTitleLayout = (RelativeLayout) findViewById(R.id.first_title_ll);
        secondTitleLayout = (RelativeLayout) findViewById(R.id.second_title_ll);
        thirdTitleLayout = (RelativeLayout) findViewById(R.id.third_title_ll);
        fourTitleLayout = (RelativeLayout) findViewById(R.id.four_title_ll);
        commentsListLayout = (RelativeLayout) findViewById(R.id.rl_comments_list);

        titleIndicator1 = findViewById(R.id.imageView);
        titleIndicator2 = findViewById(R.id.image2);
        titleIndicator3 = findViewById(R.id.image3);
        titleIndicator4 = findViewById(R.id.image4);

        shadowView = findViewById(R.id.view_shadow);

        topFirstNameText = (TextView) findViewById(R.id.tv_good_top_first_name);
        topSecondNameText = (TextView) findViewById(R.id.tv_good_top_second_name);
        topThirdNameText = (TextView) findViewById(R.id.tv_good_top_third_name);
        topFourNameText = (TextView) findViewById(R.id.tv_good_top_four_name);
        topContentLayout = (LinearLayout) findViewById(R.id.linear1);
        //第一部分
        firstView = (LinearLayout) findViewById(R.id.product_detail_first_view);
        //第二部分
        secondView = (LinearLayout) findViewById(R.id.product_detail_second_view);
        //第三部分
        thirdView = (LinearLayout) findViewById(R.id.product_detail_third_view);
        //第四部分
        fourView = (LinearLayout) findViewById(R.id.product_detail_four_view);
        // 秒杀
        secKillLayout = (LinearLayout) findViewById(R.id.ll_product_detail_second_kill);
        secKillNotBeginLayout = (LinearLayout) findViewById(R.id.ll_product_detail_second_kill_no_begin);
        secKillPriceText = (TextView) findViewById(R.id.tv_product_detail_jd_price_second_kill);
        secKillMarketPriceText = (TextView) findViewById(R.id.tv_product_detail_market_price_second_kill);

        secKillNotBeginMoneyText = (TextView) findViewById(R.id.tv_second_kill_no_begin_money);
        secKillNotBeginUnitText = (TextView) findViewById(R.id.tv_second_kill_no_begin_unit);
        secKillNotBeginDescText = (TextView) findViewById(R.id.tv_second_kill_no_begin_descrip);
        secKillPriceUnitText = (TextView) findViewById(R.id.tv_product_detail_jd_price_unit_second_kill);
        priceUnitText = (TextView) findViewById(R.id.tv_product_detail_jd_price_unit);
        secKillCountdown = (CountdownView) findViewById(R.id.cdv_countdown_second_kill);

        //评论
        hasCommentLayout = (LinearLayout) findViewById(R.id.ll_has_comment_product_detail);
        noCommentLayout = (LinearLayout) findViewById(R.id.ll_no_comment_product_detail);

        commentDivider = findViewById(R.id.product_detail_comment_divider);
        commentCountText = (TextView) findViewById(R.id.tv_product_detail_top_comments_descrip_num);
        positiveRateText = (TextView) findViewById(R.id.tv_product_detail_top_comments_rate);

        // Both comment blocks reuse the same child ids, so their children are looked up inside
        // each block's view; an activity-wide lookup would return the first block's views for
        // both.
        firstCommentView = findViewById(R.id.product_detail_comment_first_view);
        firstUserIcon = (ImageView) firstCommentView.findViewById(R.id.user_ic);
        firstUserName = (TextView) firstCommentView.findViewById(R.id.tv_comment_user_name);
        firstSkuAttrText = (TextView) firstCommentView.findViewById(R.id.tv_comment_sku_attr);
        firstPhotosRecycler = (RecyclerView) firstCommentView.findViewById(R.id.photos_show_grid_second);
        firstUserActionText = (TextView) firstCommentView.findViewById(R.id.tv_comment_user_has_do);
        firstCommentTimeText = (TextView) firstCommentView.findViewById(R.id.tv_comment_first_user_time);
        firstRatingBar = (RatingBar) firstCommentView.findViewById(R.id.star_comment_list);
        // The rating bar only displays a score here, so taps on it are switched off.
        firstRatingBar.setClickable(false);

        secondCommentView = findViewById(R.id.product_detail_comment_second_view);
        secondPhotosRecycler = (RecyclerView) secondCommentView.findViewById(R.id.photos_show_grid_second);
        secondUserIcon = (ImageView) secondCommentView.findViewById(R.id.user_ic);
        secondUserName = (TextView) secondCommentView.findViewById(R.id.tv_comment_user_name);
        secondUserActionText = (TextView) secondCommentView.findViewById(R.id.tv_comment_user_has_do);
        secondSkuAttrText = (TextView) secondCommentView.findViewById(R.id.tv_comment_sku_attr);
        secondCommentTimeText = (TextView) secondCommentView.findViewById(R.id.tv_comment_first_user_time);
        secondRatingBar = (RatingBar) secondCommentView.findViewById(R.id.star_comment_list);
        // Same lookup as the first block, done against secondCommentView so the second comment
        // gets its own children.
        secondRatingBar.setClickable(false);

    }

    /**
     * Initialize view data, variable data, call first request
     */
    // -----------访问数据-----------------
    private void initData() {
        //用于进详情计算进入时间到出时间的间隔
        pageStartTime = System.currentTimeMillis();
        // Passed to the image adapter below, so it must exist before the adapter is created.
        pageTracker = new ImageCache();
        Intent intent = getIntent();
        // Reads the launch extras. from_type and keyword come from the bundle, and an empty clsTag
        // skips the entry analytics event.
        if (intent != null) {
            skuId = intent.getStringExtra("skuId");
            clsTag = intent.getStringExtra("clsTag");
            wareInfo = (ProductDetailBean.WareInfoBean) intent.getSerializableExtra("wareInfoBean");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromType = bundle.getInt("from_type", 0);
                keyword = bundle.getString("keyword");
            }
            if (!StringUtils.isNullOrEmpty(clsTag)) {
                HashMap<String, String> pv = new HashMap<>();
                AnalyticsTracker.trackEvent(clsTag, "", skuId, pv);
            }
        }
        // A bean in the intent means the page can draw a product before the network reply arrives.
        if (wareInfo != null) {
            hasWareInfo = true;
        }
        // The adapter is created once and keeps a reference to imageUrls; later refreshes change
        // that list and call setPageUrls instead of building a new adapter.
        if (imageAdapter == null) {
            imageAdapter = new FragmentPageAdapter(getSupportFragmentManager(),
                    imageUrls, this, true, false, true, pageTracker, hasWareInfo);
        }
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(new ImagePageListener(imageInfoList));
        // On this first pass imageInfoList has not been filled yet, so the counter starts hidden;
        // fillImages shows it later when the reply has more than one image.
        if (imageInfoList != null && imageInfoList.size() > 1) {
            imageNumText.setVisibility(View.VISIBLE);
            resetImageCount(imageInfoList);
        } else {
            imageNumText.setVisibility(View.GONE);
        }
        // The first refresh shows only the ware passed in the intent, so something is on screen
        // before the network reply. It must run before showIconPopup and requestDetail, which may change
        // skuId and then request the full detail.
        refreshProduct(true);
        showIconPopup(intent);
        // pageReferrer takes skuId after any deep-link override. onDestroy reports it, and
        // refreshProduct sends it with the share-text request.
        pageId = "0014";
        pageReferrer = skuId;
        displayWidth = DisplayUtils.getScreenHeight(this);
        // The only request made at startup; comments, recommendations and share texts are
        // requested after this reply arrives.
        requestDetail();
    }

    /**
     * Resets the counter to the first page, e.g. "1/4" for four images.
     */
    private void resetImageCount(List<ProductDetailBean.WareInfoBean.ImageInfoListBean> imageInfoList) {
        imageNumText.setText("1" + "/" + imageInfoList.size());
    }

    /**
     * Turns the zero-based page into a one-based label. With 3 images, page 0 gives 1, giving
     * "1/3"; page 2 gives (2+1)%3 = 0, which is mapped back to 3, giving "3/3".
     */
    private void updateImageIndex(int position) {
        position = (position + 1) % imageInfoList.size();
        position = position == 0 ? imageInfoList.size() : position;
        imageNumText.setText(position + "/" + imageInfoList.size());
    }

    @Override
    public void onResponse2(HttpResult httpResult) {
        // The request id comes back as the result message. Each case parses its body with the
        // matching response class, then posts the bean to messageHandler, so the views are changed
        // on the handler's thread rather than inside this callback.
        int statusCode = ResponseCodeUtil.parseInt(httpResult.getMessage());
        switch (statusCode) {
            case 1003:
                ProductDetailResponse response = new ProductDetailResponse(this);
                response.parse(httpResult.getBody());
                ProductDetailBean productDetailBean = response.getData();
                Message message = Message.obtain();
                message.what = 1003;
                message.obj = productDetailBean;
                messageHandler.sendMessage(message);
                break;
            case 1038:
                ProductCommentResponse commentResponse = new ProductCommentResponse(this);
                commentResponse.parse(httpResult.getBody());
                ProductDetailCommentBean productDetailCommentBean = commentResponse.getData();
                Message message3 = Message.obtain();
                message3.what = 1038;
                message3.obj = productDetailCommentBean;
                messageHandler.sendMessage(message3);
                break;
            case 1030:
                RecommendResponse recommendResponse = new RecommendResponse(this);
                recommendResponse.parse(httpResult.getBody());
                RecommendBean recommendBean = recommendResponse.getData();
                Message message2 = Message.obtain();
                message2.what = 1030;
                message2.obj = recommendBean;
                messageHandler.sendMessage(message2);
                break;
            case 1015:
                AddressListResponse addressListResponse = new AddressListResponse(this);
                addressListResponse.parse(httpResult.getBody());
                AddressInfoList infoList = addressListResponse.getData();
                Message listMsg = Message.obtain();
                listMsg.what = 1015;
                listMsg.obj = infoList;
                messageHandler.sendMessage(listMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 根据是否有数据切换界面显示
     */
    public void showContent(boolean withData) {
        // Moves between the product screen and the no-data text. The share button shows only when
        // the ware has an image, from imgUrl or the first image list entry, because shareProduct
        // sends one as the picture. refreshProduct(false) runs after this and may set the add
        // button again.
        if (withData) {
            scrollView.setVisibility(View.VISIBLE);
            topContentLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            addShopButton.setClickable(true);
            addShopButton.setBackgroundResource(R.drawable.product_detail_add_car_selector);
            if (productDetail != null && productDetail.getWareInfo() != null
                    && (!TextUtils.isEmpty(productDetail.getWareInfo().getImgUrl())
                    || (productDetail.getWareInfo().getImageInfoList() != null
                    && productDetail.getWareInfo().getImageInfoList().size() > 0
                    && !TextUtils.isEmpty(productDetail.getWareInfo().getImageInfoList().get(0).getImageUrl())))) {
                rightNavText.setVisibility(View.VISIBLE);
            } else {
                rightNavText.setVisibility(View.GONE);
            }
        } else {
            // Without data the button shows the remind text and color, and the scroll content is
            // replaced by the no-data text.
            addShopButton.setText(getString(R.string.remind));
            scrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            addShopButton.setBackgroundColor(getResources().getColor(R.color.color_00698C));
            rightNavText.setVisibility(View.GONE);
        }
    }

    /**
     * 填充商品评论数据
     */
    private void fillComments(ProductDetailCommentBean productDetailCommentBean) {
        // Both comment blocks and the divider are hidden first, so a reply with one comment shows
        // only the first block. Entries after index 1 are skipped by the switch.
        firstCommentView.setVisibility(View.GONE);
        secondCommentView.setVisibility(View.GONE);
        commentDivider.setVisibility(View.GONE);
        List<CommentItemsBean> commentItemsBeanList = productDetailCommentBean.getCommentList();
        if (null != commentItemsBeanList && commentItemsBeanList.size() > 0) {
            for (int i = 0; i < commentItemsBeanList.size(); i++) {
                CommentItemsBean commentItemsBean = commentItemsBeanList.get(i);
                switch (i) {
                    case 0:
                        firstCommentView.setVisibility(View.VISIBLE);
                        ImageLoader.loadCircleImageWithPlaceholder(this, commentItemsBean.getPinImage(), firstUserIcon, R.drawable.icon_default_product_detail_comment_user, R.drawable.icon_default_product_detail_comment_user);
                        if (!StringUtils.isNullOrEmpty(commentItemsBean.getNickName()))
                            firstUserName.setText(commentItemsBean.getNickName());
                        if (!StringUtils.isNullOrEmpty(commentItemsBean.getContent()))
                            firstUserActionText.setText(commentItemsBean.getContent());
                        // A tap on the comment text reaches the tv_comment_user_has_do case in
                        // onClick, which opens the full comment list.
                        firstUserActionText.setOnClickListener(this);
                        if (!StringUtils.isNullOrEmpty(commentItemsBean.getSkuDesc())) {
                            firstSkuAttrText.setVisibility(View.VISIBLE);
                            firstSkuAttrText.setText(commentItemsBean.getSkuDesc());
                        } else {
                            firstSkuAttrText.setVisibility(View.GONE);
                        }

                        firstCommentTimeText.setText(DateUtils2.formatDateTime(commentItemsBean.getCommentTime()));
                        firstRatingBar.setStar(commentItemsBean.getScore());
                        if (commentItemsBean.getCommentSmImages() != null && commentItemsBean.getCommentSmImages().size() > 0) {
                            firstPhotosRecycler.setVisibility(View.VISIBLE);
                            firstPhotosRecycler.clearFocus();
                            // 横向排列
                            firstPhotosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                            // 设置item之间间隔样子
                            if (firstPhotosRecycler.getItemDecorationCount() == 0) {
                                firstPhotosRecycler.addItemDecoration(new SpacingItemDecoration(DeviceUtils.dpToPx(this, 5)));
                            }
                            // 设置如果你确定RecyclerView的大小不会被它的内容所改变,对于优化，可以设置为true
                            firstPhotosRecycler.setHasFixedSize(true);
                            firstPhotosRecycler.setEnabled(false);
                            // Pairs each small image with the big image at the same index when one
                            // exists. With 3 small and 2 big images, the third entry has no big
                            // image.
                            for (int j = 0; j < commentItemsBean.getCommentSmImages().size(); j++) {
                                CommentItemImageUrl commentItemImageUrl = new CommentItemImageUrl();
                                commentItemImageUrl.setCommentImages(commentItemsBean.getCommentSmImages().get(j));
                                if (commentItemsBean.getCommentBigImages() != null && commentItemsBean.getCommentBigImages().size() > j) {
                                    commentItemImageUrl.setCommentBigImages(commentItemsBean.getCommentBigImages().get(j));
                                }
                                commentItemsBean.getCommentImagesBean().add(commentItemImageUrl);
                            }
                            CommentPhotoAdapter commentPhotoAdapter = new CommentPhotoAdapter(this, commentItemsBean.getCommentImagesBean());
                            firstPhotosRecycler.setAdapter(commentPhotoAdapter);

                        } else {
                            firstPhotosRecycler.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        secondCommentView.setVisibility(View.VISIBLE);
                        commentDivider.setVisibility(View.VISIBLE);
                        // The second comment shows photos only when its commentImages list is
                        // non-empty and its small-image list is present; otherwise its photo row
                        // is hidden.
                        if (commentItemsBean.getCommentImages() != null && commentItemsBean.getCommentImages().size() > 0
                                && commentItemsBean.getCommentSmImages() != null) {
                            secondPhotosRecycler.setVisibility(View.VISIBLE);
                            secondPhotosRecycler.clearFocus();
                            // 横向排列
                            secondPhotosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                            // 设置item之间间隔样子
                            if (secondPhotosRecycler.getItemDecorationCount() == 0) {
                                secondPhotosRecycler.addItemDecoration(new SpacingItemDecoration(DeviceUtils.dpToPx(this, 5)));
                            }
                            // 设置如果你确定RecyclerView的大小不会被它的内容所改变,对于优化，可以设置为true
                            secondPhotosRecycler.setHasFixedSize(true);
                            secondPhotosRecycler.setEnabled(false);
                            for (int j = 0; j < commentItemsBean.getCommentSmImages().size(); j++) {
                                CommentItemImageUrl commentItemImageUrl = new CommentItemImageUrl();
                                commentItemImageUrl.setCommentImages(commentItemsBean.getCommentSmImages().get(j));
                                if (commentItemsBean.getCommentBigImages() != null && commentItemsBean.getCommentBigImages().size() > j) {
                                    commentItemImageUrl.setCommentBigImages(commentItemsBean.getCommentBigImages().get(j));
                                }
                                commentItemsBean.getCommentImagesBean().add(commentItemImageUrl);
                            }

                            CommentPhotoAdapter commentPhotoAdapter = new CommentPhotoAdapter(this, commentItemsBean.getCommentImagesBean());
                            secondPhotosRecycler.setAdapter(commentPhotoAdapter);
                        } else {
                            secondPhotosRecycler.setVisibility(View.GONE);
                        }
                        // For the second comment the nick name is set even when empty, unlike the
                        // first comment, which keeps its previous text for an empty name.
                        ImageLoader.loadCircleImageWithPlaceholder(this, commentItemsBean.getPinImage(), secondUserIcon, R.drawable.icon_default_product_detail_comment_user, R.drawable.icon_default_product_detail_comment_user);
                        secondUserName.setText(commentItemsBean.getNickName());
                        if (!StringUtils.isNullOrEmpty(commentItemsBean.getSkuDesc())) {
                            secondSkuAttrText.setVisibility(View.VISIBLE);
                            secondSkuAttrText.setText(commentItemsBean.getSkuDesc());
                        } else {
                            secondSkuAttrText.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isNullOrEmpty(commentItemsBean.getContent()))
                            secondUserActionText.setText(commentItemsBean.getContent());
                        secondUserActionText.setOnClickListener(this);
                        secondCommentTimeText.setText(DateUtils2.formatDateTime(commentItemsBean.getCommentTime()));
                        secondRatingBar.setStar(commentItemsBean.getScore());
                        break;
                    default:
                        break;
                }
            }
        }


    }

    /**
     * 根据最后结果更新title的显示
     */
    private void layoutTitleBars(boolean hasRecommend, boolean hasComment) {
        // The four tabs share the width left after the two nav texts and a 50 dp margin. For
        // example, a 1080 px screen with 200 px of nav text and 150 px of margin leaves 730 px:
        // with both sections that is 182 px per tab (730/4), with one it is 243 px, and with
        // neither it is 365 px.
        int width = rightNavText.getMeasuredWidth() + leftNavText.getMeasuredWidth();
        int itemWidth;
        int titleWidth = DeviceUtils.getScreenSize(this)[0]
                - width
                - DeviceUtils.dpToPx(this, 50);

        if (hasRecommend && hasComment) {
            itemWidth = titleWidth / 4;
            thirdTitleLayout.setVisibility(View.VISIBLE);
            secondTitleLayout.setVisibility(View.VISIBLE);
            thirdTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            secondTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        } else if (hasRecommend) {
            itemWidth = titleWidth / 3;
            secondTitleLayout.setVisibility(View.GONE);
            thirdTitleLayout.setVisibility(View.VISIBLE);
            thirdTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        } else if (hasComment) {
            itemWidth = titleWidth / 3;
            thirdTitleLayout.setVisibility(View.GONE);
            secondTitleLayout.setVisibility(View.VISIBLE);
            secondTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        } else {
            itemWidth = titleWidth / 2;
            thirdTitleLayout.setVisibility(View.GONE);
            secondTitleLayout.setVisibility(View.GONE);
        }
        // The product and detail tabs are shown in every case; only the comment and recommend tabs
        // depend on the replies.
        firstTitleLayout.setVisibility(View.VISIBLE);
        fourTitleLayout.setVisibility(View.VISIBLE);
        firstTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        fourTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        // Returns to the top, because the section sizes and tab layout have just changed.
        scrollView.scrollTo(0, 0);

    }

    /**
     * 显示商品详情信息
     */
    private void refreshProduct(boolean isFirstLoad) {
        // With no ware the button cannot be tapped. The first load draws only images and basic
        // info from the intent bean. Every detail reply fills the rest and requests comments,
        // recommendations and share texts again, so each reply starts three more requests.
        if (wareInfo == null) {
            addShopButton.setText("加入购物车");
            addShopButton.setClickable(false);
        } else {
            fillImages(isFirstLoad);
            fillProductInfo();
            if (!isFirstLoad) {
                fillDetails();
                requestComments();
                requestRecommend();
                ShareRequests.getShareText(this, new RuleTextCallback(), "share", "1", pageReferrer);
            }
        }
    }


    /**
     * 填写商品基本信息
     */
    private void fillProductInfo() {
        // Copies the starting quantity into buyNum, because buy-now and add-to-cart send buyNum as
        // the amount.
        if (!StringUtils.isNullOrEmpty(wareInfo.getStartBuyUnitNum())) {
            wareInfo.setBuyNum(wareInfo.getStartBuyUnitNum());
        }

        if (!StringUtils.isNullOrEmpty(wareInfo.getSkuName())) {
            skuNameText.setText(wareInfo.getSkuName());
        }
        if (!StringUtils.isNullOrEmpty(wareInfo.getAv())) {
            availText.setVisibility(View.VISIBLE);
            availText.setText(wareInfo.getAv());
        } else {
            availText.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(wareInfo.getBuyUnit())) {
            saleUnitText.setText(wareInfo.getBuyUnit());
            secKillPriceUnitText.setText(wareInfo.getBuyUnit());
        }
        // The market price is drawn struck through in grey with alpha 0x67, so it reads as the old
        // price beside the current one.
        if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
            marketPriceText.setVisibility(View.VISIBLE);
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            marketPriceText.getPaint().setAntiAlias(true);
            marketPriceText.setTextColor(Color.argb(0x67, 0x89, 0x89, 0x89));
            PriceTextUtils.setPriceText(marketPriceText, wareInfo.getMarketPrice(), true);
        } else {
            marketPriceText.setVisibility(View.GONE);
        }

        PriceTextUtils.setSpannablePrice(this, jdPriceText, wareInfo.getJdPrice(), false, 13);

        // Chooses the button label: buyButtonType 1 gives buy-now text, otherwise status 5 gives
        // the remind text, and anything else gives add-to-cart. The background is then chosen
        // separately: isAddCart gives the active selector, status 5 the remind color, and anything
        // else the grey disabled color.
        if (wareInfo.getBuyButtonType() == 1) {
            addShopButton.setText("立即购买");
        } else if (wareInfo.getStatus() == 5) {
            addShopButton.setText(getString(R.string.remind));
        } else {
            addShopButton.setText("加入购物车");
        }

        if (wareInfo.isAddCart()) {
            addShopButton.setClickable(true);
            addShopButton.setBackgroundResource(R.drawable.product_detail_add_car_selector);
        } else if (wareInfo.getStatus() == 5) {
            //提示补全
            addShopButton.setText(getString(R.string.remind));
            addShopButton.setBackgroundColor(getResources().getColor(R.color.color_00698C));
        } else {
            addShopButton.setBackgroundColor(getResources().getColor(R.color.button_gray_disable));
        }
        scrollView.scrollTo(0, 0);
    }


    /**
     * 填充商品详情数据
     */
    private void fillDetails() {
        // Clears the add-to-cart hint first, so only the status cases below can show it again.
        addShopHintText.setVisibility(View.GONE);
        firstEnterDivider.setVisibility(View.VISIBLE);
        if (wareInfo.getShipmentInfo() != null) {
            deliveryTimeText.setVisibility(View.VISIBLE);
            deliveryTimeText.setText(wareInfo.getShipmentInfo().getShowDeliveryDateAndTime());
            deliveryTimeText.setTextColor(getResources().getColor(R.color.color_898989));
        } else {
            deliveryTimeText.setVisibility(View.GONE);
        }
        // Status 1 and status 5 replace the delivery line with their own text and color and show a
        // hint under the button; other statuses keep the shipment text set above.
        switch (wareInfo.getStatus()) {
            case 1:

                deliveryTimeText.setText("已下架");
                deliveryTimeText.setVisibility(View.VISIBLE);
                deliveryTimeText.setTextColor(getResources().getColor(R.color.color_00698C));
                addShopHintText.setVisibility(View.VISIBLE);
                addShopHintText.setText(getResources().getString(R.string.product_detail_under_online_hint));
                break;
            case 5:
                deliveryTimeText.setText("暂无货");
                deliveryTimeText.setVisibility(View.VISIBLE);
                deliveryTimeText.setTextColor(getResources().getColor(R.color.color_00698C));
                addShopHintText.setVisibility(View.VISIBLE);
                addShopHintText.setText(getResources().getString(R.string.product_detail_no_good_hint));
                break;
            default:
                break;
        }

        // The spec row ("has selected") appears only when the ware has service tags to choose
        // from.
        if (wareInfo.getServiceTags() != null && wareInfo.getServiceTags().size() > 0) {
            hasSelectLayout.setVisibility(View.VISIBLE);
            hasSelectDivider.setVisibility(View.VISIBLE);
        } else {
            hasSelectLayout.setVisibility(View.GONE);
            hasSelectDivider.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(wareInfo.getStartBuyDesc())) {
            specText.setText(wareInfo.getStartBuyDesc());
        }
        if (wareInfo.getToasts() != null) {
            productInfoIcon.setVisibility(View.VISIBLE);
        } else {
            productInfoIcon.setVisibility(View.GONE);
        }

        // Joins the sale spec and the service tag name with three spaces. For example, "500g" and
        // "Gift box" give "500g   Gift box", and with no spec only the tag name is shown.
        StringBuilder selectedTextValue = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(wareInfo.getSaleSpecDesc())) {
            selectedTextValue.append(wareInfo.getSaleSpecDesc());
        }
        if (wareInfo.getServiceTags() != null && wareInfo.getServiceTags().size() > 0) {
            serviceTagId = wareInfo.getServiceTagId();
            if (!StringUtils.isNullOrEmpty(wareInfo.getSaleSpecDesc())) {
                selectedTextValue.append("   ");
            }
            selectedTextValue.append(wareInfo.getServicetagName());
        }
        selectedText.setText(selectedTextValue.toString());

        // 促销活动信息
        if (wareInfo.getPromotionTypes() != null) {
            saleQuickLayout.setVisibility(View.VISIBLE);
            saleQuickDivider.setVisibility(View.VISIBLE);
        } else {
            saleQuickLayout.setVisibility(View.GONE);
            saleQuickDivider.setVisibility(View.GONE);
        }
        // Shows the saved delivery address by joining its summary, extension and where parts
        // without separators; with no saved address the row is hidden.
        if (LocationHelper.getSavedAddress() != null) {//地址
            addressLayout.setVisibility(View.VISIBLE);
            addressInfo = LocationHelper.getSavedAddress();
            StringBuilder stringBuffer = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(addressInfo.getAddressSummary())) {
                stringBuffer.append(addressInfo.getAddressSummary());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getAddressExt())) {
                stringBuffer.append(addressInfo.getAddressExt());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getWhere())) {
                stringBuffer.append(addressInfo.getWhere());
            }
            addressText.setText(stringBuffer);

        } else {
            addressLayout.setVisibility(View.GONE);
        }

        //促销信息显示
        fillPromotions(wareInfo);
        // Repeats the button background rule from fillProductInfo, using this reply's ware.
        if (wareInfo.isAddCart()) {
            addShopButton.setClickable(true);
            addShopButton.setBackgroundResource(R.drawable.product_detail_add_car_selector);
        } else if (wareInfo.getStatus() == 5) {
            addShopButton.setText(getString(R.string.remind));
            addShopButton.setBackgroundColor(getResources().getColor(R.color.color_00698C));
        } else {
            addShopButton.setBackgroundColor(getResources().getColor(R.color.button_gray_disable));
        }

        fillAttributes();

        setupWebView();

        // Matches the scroll offset to a section using the measured section heights, counting the
        // comment and recommend sections only when their tabs are visible. The indicator
        // visibility checks stop the same tab from being highlighted again on every scroll event.
        scrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                int firstHeight = firstView.getHeight();
                int secondHeight = 0;
                int thirdHeight = 0;

                if (secondTitleLayout.getVisibility() == View.VISIBLE) {
                    secondHeight = secondView.getHeight();
                }
                if (thirdTitleLayout.getVisibility() == View.VISIBLE) {
                    thirdHeight = thirdView.getHeight();
                }
                // For example, with heights 1200, 800 and 0 (recommend hidden), a scroll of 1500
                // highlights tab 2, and 2000 or more highlights tab 4.
                if (scrollView.getScrollY() > firstHeight && scrollView.getScrollY() < firstHeight + secondHeight
                        && titleIndicator2.getVisibility() == View.INVISIBLE) {
                    highlightTitle(2);
                } else if (scrollView.getScrollY() > firstHeight + secondHeight && scrollView.getScrollY() < firstHeight + secondHeight + thirdHeight
                        && titleIndicator3.getVisibility() == View.INVISIBLE) {
                    highlightTitle(3);
                } else if (scrollView.getScrollY() >= firstHeight + secondHeight + thirdHeight
                        && titleIndicator4.getVisibility() == View.INVISIBLE) {
                    highlightTitle(4);
                } else if (scrollView.getScrollY() < firstHeight) {
                    // 展示回到顶部
                    if (scrollView.getScrollY() > 600) {
                        goTopImage.setVisibility(View.VISIBLE);
                    } else {
                        goTopImage.setVisibility(View.GONE);
                    }
                    if (titleIndicator1.getVisibility() == View.INVISIBLE) {
                        highlightTitle(1);
                    }
                }

            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }
        });
        // Chooses among three price layouts. A running seckill shows the seckill block and hides
        // the normal price views. A seckill that has not started shows the upcoming block beside
        // the normal prices. No seckill shows only the normal prices.
        if (wareInfo.getSeckillInfo() != null) {
            if (wareInfo.getSeckillInfo().isStarted()) {
                shadowView.setVisibility(View.GONE);
                secKillNotBeginLayout.setVisibility(View.GONE);
                secKillLayout.setVisibility(View.VISIBLE);
                if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
                    secKillMarketPriceText.setVisibility(View.VISIBLE);
                    secKillMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    secKillMarketPriceText.setText("¥" + wareInfo.getMarketPrice());
                } else {
                    secKillMarketPriceText.setVisibility(View.GONE);
                }
                PriceTextUtils.setSpannablePrice(this, secKillPriceText, wareInfo.getJdPrice(), true, 12);
                // A remaining time of 0 hides the seckill block at once; otherwise the countdown
                // runs and, when it ends, switches back to the normal price views.
                if (wareInfo.getSeckillInfo().getRestseckillTime() != 0) {
                    secKillCountdown.start(wareInfo.getSeckillInfo().getRestseckillTime());
                    secKillCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            secKillLayout.setVisibility(View.GONE);
                            firstDivider.setVisibility(View.VISIBLE);
                            if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
                                marketPriceText.setVisibility(View.VISIBLE);
                            } else {
                                marketPriceText.setVisibility(View.GONE);

                            }
                            jdPriceText.setVisibility(View.VISIBLE);
                            saleUnitLayout.setVisibility(View.VISIBLE);
                            priceUnitText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    secKillLayout.setVisibility(View.GONE);
                }
                marketPriceText.setVisibility(View.GONE);
                jdPriceText.setVisibility(View.GONE);
                saleUnitLayout.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                priceUnitText.setVisibility(View.GONE);
            } else {
                secKillNotBeginLayout.setVisibility(View.VISIBLE);
                secKillLayout.setVisibility(View.GONE);
                firstDivider.setVisibility(View.VISIBLE);
                if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
                    marketPriceText.setVisibility(View.VISIBLE);
                } else {
                    marketPriceText.setVisibility(View.GONE);
                }
                jdPriceText.setVisibility(View.VISIBLE);
                saleUnitLayout.setVisibility(View.VISIBLE);
                priceUnitText.setVisibility(View.VISIBLE);
                // The upcoming block shows the seckill price, the buy unit and the start time
                // text, and the regular price stays visible above it.
                PriceTextUtils.setPriceText(secKillNotBeginMoneyText, wareInfo.getMiaoShaPrice(), true);
                if (!StringUtils.isNullOrEmpty(wareInfo.getBuyUnit())) {
                    secKillNotBeginUnitText.setText(wareInfo.getBuyUnit());
                }
                if (!StringUtils.isNullOrEmpty(wareInfo.getSeckillInfo().getStartTime())) {
                    secKillNotBeginDescText.setText(wareInfo.getSeckillInfo().getStartTime());
                }
            }
        } else {
            firstDivider.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
                marketPriceText.setVisibility(View.VISIBLE);
            } else {
                marketPriceText.setVisibility(View.GONE);

            }
            jdPriceText.setVisibility(View.VISIBLE);
            priceUnitText.setVisibility(View.VISIBLE);
            saleUnitLayout.setVisibility(View.VISIBLE);
            secKillNotBeginLayout.setVisibility(View.GONE);
            secKillLayout.setVisibility(View.GONE);
        }
        // A fresh fill starts with the first tab highlighted, to match the top scroll position.
        highlightTitle(1);
    }

    /**
     * 填充大图
     */
    private void fillImages(boolean isFirstPrefresh) {
        // After the first load, the url list is rebuilt from the reply's image list, and the
        // counter shows only for two or more images. When the reply has no images, one empty entry
        // keeps the pager from having zero pages.
        if (!isFirstPrefresh) {
            imageInfoList = wareInfo.getImageInfoList();
            if (imageUrls.size() > 0) {
                imageUrls.clear();
            }

            if (imageInfoList != null && imageInfoList.size() > 0) {
                if (imageInfoList.size() == 1) {
                    imageNumText.setVisibility(View.GONE);
                } else {
                    imageNumText.setVisibility(View.VISIBLE);

                }
                for (int i = 0; i < wareInfo.getImageInfoList().size(); i++) {
                    imageUrls.add(wareInfo.getImageInfoList().get(i).getImageUrl());
                }
                resetImageCount(imageInfoList);
            } else {
                if (imageUrls.size() == 0) {
                    imageUrls.add("");
                }
                imageNumText.setVisibility(View.GONE);
            }
            imageAdapter.setPageUrls(imageUrls);
        } else {
            // The first pass uses the single imgUrl from the intent bean, or an empty entry when
            // there is none, and keeps the counter hidden.
            imageNumText.setVisibility(View.GONE);
            if (!StringUtils.isNullOrEmpty(wareInfo.getImgUrl())) {
                imageUrls.add(wareInfo.getImgUrl());
            } else {
                imageUrls.add("");
            }
            imageAdapter.setPageUrls(imageUrls);
        }
    }

    /**
     * 高亮对应的标题
     */
    public void highlightTitle(int index) {
        // Clears all four tabs to plain black text with no indicator, then marks the one given; an
        // index outside 1 to 4 leaves every tab plain.
        topFirstNameText.setTextColor(getResources().getColor(R.color.bg_black));
        topSecondNameText.setTextColor(getResources().getColor(R.color.bg_black));
        topThirdNameText.setTextColor(getResources().getColor(R.color.bg_black));
        topFourNameText.setTextColor(getResources().getColor(R.color.bg_black));
        topFirstNameText.getPaint().setFakeBoldText(false);
        topSecondNameText.getPaint().setFakeBoldText(false);
        topThirdNameText.getPaint().setFakeBoldText(false);
        topFourNameText.getPaint().setFakeBoldText(false);
        titleIndicator1.setVisibility(View.INVISIBLE);
        titleIndicator2.setVisibility(View.INVISIBLE);
        titleIndicator3.setVisibility(View.INVISIBLE);
        titleIndicator4.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                titleIndicator1.setVisibility(View.VISIBLE);
                topFirstNameText.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                topFirstNameText.getPaint().setFakeBoldText(true);
                break;
            case 2:
                titleIndicator2.setVisibility(View.VISIBLE);
                topSecondNameText.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                topSecondNameText.getPaint().setFakeBoldText(true);
                break;
            case 3:
                titleIndicator3.setVisibility(View.VISIBLE);
                topThirdNameText.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                topThirdNameText.getPaint().setFakeBoldText(true);
                break;
            case 4:
                titleIndicator4.setVisibility(View.VISIBLE);
                topFourNameText.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                topFourNameText.getPaint().setFakeBoldText(true);
                break;
            default:
                break;
        }
    }


    /**
     * Sets up the web view for the long product description. Text autosizing is used from KitKat
     * and mixed-content compatibility from Lollipop. The fourth section is shown only when the
     * ware has a bigFieldUrl to load.
     */
    private void setupWebView() {
        detailWebView.getSettings().setSupportZoom(true);
        detailWebView.setWebViewClient(new WebViewClient());
        detailWebView.getSettings().setDefaultTextEncodingName("utf-8");
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        detailWebView.getSettings().setUseWideViewPort(true);
        detailWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (!StringUtils.isNullOrEmpty(wareInfo.getBigFieldUrl())) {
            fourView.setVisibility(View.VISIBLE);
            detailWebView.loadUrl(wareInfo.getBigFieldUrl());
        } else {
            fourView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one chip per attribute value. A chip starts highlighted when a related ware with that
     * value id has the current skuId.
     */
    private FlowLayout createAttrGrid(List<ProductDetailBean.WareInfoBean.SaleAttrInfo.AttrInfosBean> items) {
        final FlowLayout flowLayout = new FlowLayout(this);

        final int paddingH = DeviceUtils.dpToPx(this, 8);
        final int paddingV = DeviceUtils.dpToPx(this, 8);
        flowLayout.setPadding(0, 0, paddingH, 0);
        flowLayout.setHorizontalSpacing(paddingH);
        flowLayout.setVerticalSpacing(paddingV);

        final int innerPaddingV = DeviceUtils.dpToPx(this, 6);
        final int innerPaddingH = DeviceUtils.dpToPx(this, 24);

        final int enabledTextColor = getResources().getColor(R.color.fresh_delivery_text_color);
        final int disableTextColor = getResources().getColor(R.color.bg_gray);
        final int borderRadius = DeviceUtils.dpToPx(this, 3);

        for (int i = 0; i < items.size(); i++) {
            final TextView textView = new TextView(this);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);

            final int fillColor = getResources().getColor(R.color.white);
            final int sltColor = getResources().getColor(R.color.color_00AAE3);

            DrawableUtils.createRoundedDrawable(fillColor, disableTextColor, borderRadius);
            DrawableUtils.createRoundedDrawable(fillColor, enabledTextColor, borderRadius);

            textView.setBackgroundResource(R.drawable.bg_product_detail_attr_normal);
            final ProductDetailBean.WareInfoBean.SaleAttrInfo.AttrInfosBean attrInfosBean = items.get(i);
            if (!StringUtils.isNullOrEmpty(attrInfosBean.getValName())) {
                textView.setText(attrInfosBean.getValName());
            }
            textView.setTextColor(getResources().getColor(R.color.bg_gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(innerPaddingH, innerPaddingV, innerPaddingH, innerPaddingV);
            // After the fast-click guard, the tapped chip is highlighted and every related ware
            // whose attributes include this value id becomes the new skuId. Detail and
            // recommendations are then requested for it, and if several wares match, each one
            // fires requests and the last one is left in skuId.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            TextView textView = (TextView) flowLayout.getChildAt(i);
                            textView.setBackgroundResource(R.drawable.bg_product_detail_attr_normal);
                            textView.setTextColor(getResources().getColor(R.color.bg_gray));
                        }

                        TextView tv_select = (TextView) v;
                        tv_select.setBackgroundResource(R.drawable.bg_product_detail_attr_pre);
                        tv_select.setTextColor(getResources().getColor(R.color.fresh_delivery_text_color));
                        for (int k = 0; k < relationWares.size(); k++) {
                            ProductDetailBean.WareInfoBean.RelationWareInfo relationWareInfo = relationWares.get(k);
                            long relatedSkuId = relationWareInfo.getSkuId();

                            for (int j = 0; j < relationWareInfo.getSaleAttrInfos().size(); j++) {
                                ProductDetailBean.WareInfoBean.RelationWareInfo.SaleAttrInfosBean saleAttrInfosBean = relationWareInfo.getSaleAttrInfos().get(j);
                                if (saleAttrInfosBean.getValId() == attrInfosBean.getValId()) {
                                    skuId = relatedSkuId + "";
                                    requestDetail();
                                    requestRecommend();
                                }
                            }

                        }

                    }
                }
            });
            // Marks the chip of the sku being shown by checking, for each related ware sharing
            // this value id, whether its sku id equals skuId.
            for (int k = 0; k < relationWares.size(); k++) {
                ProductDetailBean.WareInfoBean.RelationWareInfo relationWareInfo = relationWares.get(k);
                for (int j = 0; j < relationWares.get(k).getSaleAttrInfos().size(); j++) {
                    ProductDetailBean.WareInfoBean.RelationWareInfo.SaleAttrInfosBean saleAttrInfosBean = relationWares.get(k).getSaleAttrInfos().get(j);
                    if (saleAttrInfosBean.getValId() == attrInfosBean.getValId()) {
                        long relatedSkuId = relationWareInfo.getSkuId();
                        if (skuId.equals(relatedSkuId + "")) {
                            textView.setBackgroundResource(R.drawable.bg_product_detail_attr_pre);
                            textView.setTextColor(getResources().getColor(R.color.fresh_delivery_text_color));
                        }
                    }
                }
            }

            flowLayout.addView(textView);
        }

        return flowLayout;
    }

    /**
     * Wraps the chip grid in a ScrollView that fills its viewport, so long lists of values can
     * scroll inside the spec area.
     */
    private ScrollView createAttrScroll(List<ProductDetailBean.WareInfoBean.SaleAttrInfo.AttrInfosBean> saleAttrInfosBeanList) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(createAttrGrid(saleAttrInfosBeanList));
        return scrollView;
    }

    private List<ProductDetailBean.WareInfoBean.RelationWareInfo> relationWares;

    /**
     * 填充规格数据
     */
    private void fillAttributes() {
        // Removes the chips from the previous reply before adding new ones, so chips do not pile
        // up across refreshes. Only the first attribute group is shown, and the spec section is
        // hidden when that group has no values.
        if (attrContainer.getChildCount() > 0) {
            //清空数据
            attrContainer.removeAllViews();
        }
        relationWares = wareInfo.getRelationWareInfos();
        List<ProductDetailBean.WareInfoBean.SaleAttrInfo> saleAttrInfos = wareInfo.getSaleAttrInfos();
        if (saleAttrInfos != null && saleAttrInfos.size() > 0) {
            ProductDetailBean.WareInfoBean.SaleAttrInfo saleAttrInfo = saleAttrInfos.get(0);
            if (saleAttrInfo != null && saleAttrInfo.getAttrInfos() != null && saleAttrInfo.getAttrInfos().size() > 0) {
                propertyLayout.setVisibility(View.VISIBLE);
                attrDivider.setVisibility(View.VISIBLE);
                if (!StringUtils.isNullOrEmpty(saleAttrInfo.getAttrName())) {
                    propertyText.setText(saleAttrInfo.getAttrName());
                }
                attrContainer.addView(createAttrScroll(saleAttrInfo.getAttrInfos()));
            } else {
                propertyLayout.setVisibility(View.GONE);
                attrDivider.setVisibility(View.GONE);
            }
        } else {
            propertyLayout.setVisibility(View.GONE);
            attrDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 填充促销信息
     */
    private void fillPromotions(ProductDetailBean.WareInfoBean wareInfo) {
        // Builds one row per named promotion: a tag on the left with id 2, and a column to its
        // right (RIGHT_OF 2) holding the descriptions. Rows after the first get a 10 dp top
        // margin. A row is added only when its column ended up with text. When there are no
        // promotion types nothing changes here.
        if (wareInfo.getPromotionTypes() != null) {
            if (saleQuickContainer.getChildCount() > 0) {
                saleQuickContainer.removeAllViews();
            }
            for (int i = 0; i < wareInfo.getPromotionTypes().size(); i++) {
                ProductDetailBean.WareInfoBean.PromotionTypesBean promotionTypesBean = wareInfo.getPromotionTypes().get(i);
                if (promotionTypesBean != null) {
                    // 标题展示那个促销
                    if (!StringUtils.isNullOrEmpty(promotionTypesBean.getPromotionName())) {
                        RelativeLayout container = new RelativeLayout(this);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (saleQuickContainer.getChildCount() != 0) {
                            layoutParams1.topMargin = DeviceUtil2.dpToPx(this, 10);
                        }
                        TextView promotionTag = new TextView(this);
                        promotionTag.setId(2);
                        promotionTag.setIncludeFontPadding(false);

                        promotionTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        promotionTag.setText(promotionTypesBean.getPromotionName());
                        promotionTag.setTextColor(getResources().getColor(R.color.tv_price_color));
                        promotionTag.setBackgroundResource(R.drawable.round_rect_promotion_bg);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        container.addView(promotionTag, params);
                        LinearLayout stackPromotion = new LinearLayout(this);
                        stackPromotion.setOrientation(LinearLayout.VERTICAL);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.RIGHT_OF, 2);
                        params2.topMargin = DeviceUtils.dpToPx(this, -2);
                        params2.leftMargin = DeviceUtil2.dpToPx(this, 10);

                        container.addView(stackPromotion, params2);

                        // Subtypes 200 and 302 list each non-empty message on its own ellipsized
                        // line with 4 dp between lines. Other subtypes join the messages with ";"
                        // into one text.
                        if (promotionTypesBean.getPromotionSubType() != 200
                                && promotionTypesBean.getPromotionSubType() != 302) {
                            TextView promotionDesc = new TextView(this);
                            promotionDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                            //刷选出商品活动信息不为空的字段
                            StringBuilder stringBuilder = new StringBuilder();
                            if (promotionTypesBean.getShowTexts() != null && promotionTypesBean.getShowTexts().size() > 0) {
                                for (int j = 0; j < promotionTypesBean.getShowTexts().size(); j++) {
                                    if (!StringUtils.isNullOrEmpty(promotionTypesBean.getShowTexts().get(j).getShowMsg())) {
                                        stringBuilder.append(promotionTypesBean.getShowTexts().get(j).getShowMsg());
                                        stringBuilder.append(";");
                                    }
                                }
                            }
                            //去掉末尾多余的分号
                            if (!StringUtils.isNullOrEmpty(stringBuilder.toString())) {
                                // Drops the trailing separator. For example, the messages "A", ""
                                // and "B" build "A;B;", which becomes "A;B".
                                if (stringBuilder.toString().length() > 1 && stringBuilder.toString().contains(";")) {
                                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                }
                                promotionDesc.setText(stringBuilder.toString());
                                promotionDesc.setTextColor(getResources().getColor(R.color.fresh_common_text_dark_gray));
                                stackPromotion.addView(promotionDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        } else if (promotionTypesBean.getShowTexts() != null && promotionTypesBean.getShowTexts().size() > 0) {
                            for (int j = 0; j < promotionTypesBean.getShowTexts().size(); j++) {
                                if (promotionTypesBean.getShowTexts().get(j) != null) {
                                    if (!StringUtils.isNullOrEmpty(promotionTypesBean.getShowTexts().get(j).getShowMsg())) {
                                        TextView promotionDesc = new TextView(this);
                                        promotionDesc.setMaxLines(1);
                                        promotionDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                                        promotionDesc.setEllipsize(TextUtils.TruncateAt.END);
                                        promotionDesc.setText(promotionTypesBean.getShowTexts().get(j).getShowMsg());
                                        promotionDesc.setTextColor(getResources().getColor(R.color.fresh_common_text_dark_gray));
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        if (j != 0) {
                                            layoutParams.topMargin = DeviceUtils.dpToPx(this, 4);
                                        }
                                        stackPromotion.addView(promotionDesc, layoutParams);
                                    }
                                }
                            }
                        }

                        //显示促销详情
                        if (stackPromotion.getChildCount() > 0) {
                            saleQuickContainer.addView(container, layoutParams1);
                        }
                    }
                }
            }
            // The promotion row is shown only when at least one promotion row was added,
            // overriding the visibility fillDetails set from the list alone.
            if (saleQuickContainer.getChildCount() > 0) {
                saleQuickLayout.setVisibility(View.VISIBLE);
                saleQuickDivider.setVisibility(View.VISIBLE);
            } else {
                saleQuickLayout.setVisibility(View.GONE);
                saleQuickDivider.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onError2(HttpError httpError) {
        // The error code uses the same ids as the requests. A failed recommend request still lays
        // out the tabs, without the comment and recommend tabs. A failed detail request shows the
        // no-data state. With no network the tab bar and share button are hidden.
        int statusCode = 0;
        if (!com.obsarix.bdcodehelper.utils.StringUtils.isEmpty(httpError.getErrorCode())) {
            statusCode = ResponseCodeUtil.parseInt(httpError.getErrorCode());
        }
        if (statusCode == 1030) {
            layoutTitleBars(false, false);
        } else if (statusCode == 1003) {
            showContent(false);
        }

        if (!DeviceUtil2.isNetworkAvailable(this)) {
            topContentLayout.setVisibility(View.GONE);
            rightNavText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Created with the activity, so it posts to the looper of the thread that built the activity;
     * the parsing callbacks hand their beans here so that views are changed on that thread.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A null detail shows the no-data state and stops; otherwise the reply's ware
                // replaces the current one before the views are refreshed.
                case 1003:
                    productDetail = (ProductDetailBean) msg.obj;
                    if (productDetail == null) {
                        showContent(false);
                        return;
                    }
                    wareInfo = productDetail.getWareInfo();
                    showContent(true);
                    refreshProduct(false);
                    break;
                case 1038:
                    ProductDetailCommentBean productDetailCommentBean = (ProductDetailCommentBean) msg.obj;
                    if (productDetailCommentBean != null) {
                        hasComment = productDetailCommentBean.getCommentShow();
                        // The comment section is shown only when commentShow is true. Inside it,
                        // the first comments and the list entry appear when the list has entries;
                        // otherwise the empty-comment layout is shown.
                        if (productDetailCommentBean.getCommentShow()) {
                            secondView.setVisibility(View.VISIBLE);
                            commentCountText.setText(productDetailCommentBean.getTotalNum() + "");
                            positiveRateText.setText(productDetailCommentBean.getPositiveRate() + "" + "%");
                            List<CommentItemsBean> commentItemsBeanList = productDetailCommentBean.getCommentList();
                            if (null != commentItemsBeanList && commentItemsBeanList.size() > 0) {
                                hasCommentLayout.setVisibility(View.VISIBLE);
                                noCommentLayout.setVisibility(View.GONE);
                                hasCommentTitleLayout.setVisibility(View.VISIBLE);
                                toCommentIcon.setVisibility(View.VISIBLE);
                                fillComments(productDetailCommentBean);
                            } else {
                                hasCommentLayout.setVisibility(View.GONE);
                                noCommentLayout.setVisibility(View.VISIBLE);
                                hasCommentTitleLayout.setVisibility(View.GONE);
                                toCommentIcon.setVisibility(View.GONE);
                            }

                        } else {
                            secondView.setVisibility(View.GONE);
                        }
                    } else {
                        hasComment = false;
                        secondView.setVisibility(View.GONE);
                    }
                    // Counted together with the recommend reply; once both have been handled the
                    // tabs are sized for the sections that are visible.
                    responseCount++;
                    if (responseCount == 2) {
                        layoutTitleBars(hasRecommend, hasComment);
                    }
                    break;
                case 1030:
                    RecommendBean recommendBean = (RecommendBean) msg.obj;
                    // Recommendations are shown only with five or more items; with fewer, or with
                    // no data, the section is hidden and counts as absent for the tab layout.
                    if (recommendBean != null && recommendBean.getWareInfos() != null
                            && recommendBean.getWareInfos().size() > 4) {//小于5个不显示
                        hasRecommend = true;
                        LinearLayoutManager ms = new LinearLayoutManager(ProductDetailActivity.this);
                        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                        ms.setAutoMeasureEnabled(true);
                        recommendRecycler.setLayoutManager(ms);
                        thirdView.setVisibility(View.VISIBLE);
                        RecommendAdapter adapter = new RecommendAdapter(ProductDetailActivity.this, recommendBean.getWareInfos());
                        adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, String skuId, RecommendBean.WareInfosBean wareInfosBean) {
                                if (!FastClickUtil.isFastClick()) {
                                    ProductDetailActivity.this.skuId = skuId;
                                    HashMap<String, String> pv = new HashMap<String, String>();
                                    pv.put("pageAndIndex", "1|" + skuId + "1");
                                    AnalyticsTracker.trackEvent("201708241|34", "", ProductDetailActivity.this.skuId, pv);
                                    AnalyticsTracker.trackEvent("201708241|49", "", "", null);
                                    startDetail(ProductDetailActivity.this, ProductDetailActivity.this.skuId, wareInfosBean);

                                }
                            }
                        });
                        adapter.setOnAddClickListener(ProductDetailActivity.this);
                        recommendRecycler.setAdapter(adapter);
                    } else {
                        hasRecommend = false;
                        thirdView.setVisibility(View.GONE);
                    }
                    responseCount++;
                    if (responseCount == 2) {
                        layoutTitleBars(hasRecommend, hasComment);
                    }
                    break;

                case 1015:
                    // Shows the first listed address in the address row by joining its parts, and,
                    // while the address dialog exists, marks that address as selected in it.
                    AddressInfoList addressInfoList = (AddressInfoList) msg.obj;
                    if (addressInfoList != null
                            && addressInfoList.getAddressInfos() != null
                            && addressInfoList.getAddressInfos().size() > 0) {

                        if (addressInfoList.getAddressInfos().get(0) != null) {
                            StringBuilder desc = new StringBuilder();
                            AddressInfoBean addressInfoBean = addressInfoList.getAddressInfos().get(0);
                            if (!StringUtils.isNullOrEmpty(addressInfoBean.getAddressSummary())) {
                                desc.append(addressInfoBean.getAddressSummary());
                            }
                            if (!StringUtils.isNullOrEmpty(addressInfoBean.getAddressExt())) {
                                desc.append(addressInfoBean.getAddressExt());
                            }
                            if (!StringUtils.isNullOrEmpty(addressInfoBean.getWhere())) {
                                desc.append(addressInfoBean.getWhere());
                            }
                            addressText.setText(desc);
                        }

                        if (addressDialog != null) {
                            addressId = addressInfoList.getAddressInfos().get(0).getAddressId();
                            addressDialog.updateSelected(addressId);
                        }
                    }
                    break;
            }
        }


    };

    @Override
    public void onAddressChanged(AddressInfoBean addressInfo, ChangeAddressBean changeAddressBean) {
        // Closes and drops the address dialog so the next tap builds a new one, then shows the new
        // address text.
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
        }
        if (addressInfo != null) {

            this.addressInfo = addressInfo;
            StringBuilder desc = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(addressInfo.getAddressSummary())) {
                desc.append(addressInfo.getAddressSummary());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getAddressExt())) {
                desc.append(addressInfo.getAddressExt());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getWhere())) {
                desc.append(addressInfo.getWhere());
            }
            addressText.setText(desc);
            // An invalid ware with a tip shows the remind button and the tip. Otherwise the button
            // follows isAddCart, a valid ware's store is saved with the address, and comments,
            // recommendations and detail are fetched again for the new store.
            if (changeAddressBean != null && changeAddressBean.getWareInfo() != null) {
                if (changeAddressBean.getWareInfo().isIsInvalid()
                        && !StringUtils.isNullOrEmpty(changeAddressBean.getWareInfo().getInvalidTip())) {
                    addShopButton.setText(getString(R.string.remind));
                    addShopButton.setBackgroundColor(getResources().getColor(R.color.color_00698C));
                    addShopHintText.setVisibility(View.VISIBLE);
                    addShopHintText.setText(changeAddressBean.getWareInfo().getInvalidTip());
                } else {
                    addShopHintText.setVisibility(View.GONE);

                    if (changeAddressBean.getWareInfo().isAddCart()) {
                        addShopButton.setBackgroundResource(R.drawable.product_detail_add_car_selector);
                    } else {
                        addShopButton.setText(getString(R.string.remind));
                        addShopButton.setBackgroundColor(getResources().getColor(R.color.color_00698C));
                    }
                    if (!changeAddressBean.getWareInfo().isIsInvalid() && addressInfo != null) {
                        LocationHelper.saveAddress(addressInfo, changeAddressBean.getWareInfo().getStoreId() + "");
                    }
                    requestComments();
                    requestRecommend();
                    requestDetail();
                }
            }

        }
    }


    @Override
    public void onServiceTagSelected(ProductDetailBean.WareInfoBean.ServiceTagBean tag) {
        // Keeps the chosen tag for the next buy or add-to-cart and rewrites the selected text,
        // with two spaces after the spec. For example, "500g" and "Gift box" give "500g  Gift
        // box".
        if (tag != null) {
            serviceTagId = tag.getServiceTagId();
            StringBuilder selectedTextValue = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(wareInfo.getSaleSpecDesc())) {
                selectedTextValue.append(wareInfo.getSaleSpecDesc() + "  ");
            }
            if (!StringUtils.isNullOrEmpty(tag.getServicetagName())) {
                selectedTextValue.append(tag.getServicetagName());
            }
            selectedText.setText(selectedTextValue.toString());
        }
    }

    @Override
    public void onCartUpdated(int count, ProductDetailBean.WareInfoBean wareInfo) {
        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }
        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
            addDialog = null;
        }
        updateCartBadge(count, cartNumText);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; the fast-click guard then drops rapid repeat
        // taps before any dispatch here.
        super.onClick(view);
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.navigation_left_tv:                              // 返回
                finish();
                break;
            case R.id.rl_go_shop_car:
                ShoppingCartActivity.start(ProductDetailActivity.this, keyword + "|" + skuId);
                break;
            case R.id.tv_product_detail_add_shop:             // 加入购物车
                if (wareInfo != null) {
                    // buyButtonType 1 goes to checkout with the sku, buyNum, service tag and
                    // features. Type 0 with status 5 creates a stock notice when the user is
                    // logged in, and opens login otherwise. Type 0 with any other status goes
                    // through handleAddToCart. Other button types do nothing.
                    if (wareInfo.getBuyButtonType() == 1) {
                        NewOrderSettlementActivity.startWithSku(ProductDetailActivity.this, skuId, wareInfo.getBuyNum(), serviceTagId, wareInfo.getFeatures());
                    } else if (wareInfo.getBuyButtonType() == 0) {
                        if (wareInfo.getStatus() == 5) {
                            if (LoginHelper.getHelper().isExistsA2() && LoginHelper.getHelper().isExistsUserInfo()) {
                                addToCartWithLogin();
                            } else {
                                LoginActivity.start(this);
                            }
                        } else {
                            handleAddToCart(wareInfo, false);
                        }
                    }
                }
                break;
            case R.id.rl_comments_list: /*评论列表框*/
            case R.id.tv_comment_user_has_do:
                ProductCommentsActivity.start(ProductDetailActivity.this, skuId);
                break;
            case R.id.iv_product_information:
                List<String> toasts;
                // The dialog gets the reply's toasts, or null before a detail reply; because it is
                // built once, later taps show the same content.
                if (productDetail != null && productDetail.getWareInfo() != null && productDetail.getWareInfo().getToasts() != null) {
                    toasts = productDetail.getWareInfo().getToasts();
                } else {
                    toasts = null;
                }

                if (toastDialog == null) {
                    toastDialog = new BuyInfoDialog(ProductDetailActivity.this, toasts);
                    toastDialog.show();
                } else {
                    toastDialog.show();
                }
                break;
            case R.id.rl_product_detail_has_select:
                showAttrDialog(wareInfo);
                break;
            case R.id.rl_sale_quick: /* 促销 */
                // Before the first promotion dialog is built, null and nameless entries are
                // removed through the list's iterator, so the dialog lists only promotions that
                // have a title.
                if (promotionDialog == null) {
                    if (productDetail != null && productDetail.getWareInfo() != null && productDetail.getWareInfo().getPromotionTypes() != null) {
                        List<ProductDetailBean.WareInfoBean.PromotionTypesBean> removePromotions = productDetail.getWareInfo().getPromotionTypes();
                        for (Iterator<ProductDetailBean.WareInfoBean.PromotionTypesBean> iterator = removePromotions.iterator(); iterator.hasNext(); ) {
                            ProductDetailBean.WareInfoBean.PromotionTypesBean promotionTypesBean = iterator.next();
                            if (promotionTypesBean == null || (promotionTypesBean != null && StringUtils.isNullOrEmpty(promotionTypesBean.getPromotionName()))) {
                                iterator.remove();
                            }

                        }
                        promotionDialog = new SalePromotionDialog(ProductDetailActivity.this, productDetail.getWareInfo(), removePromotions);
                        promotionDialog.show();
                    }
                } else {
                    promotionDialog.show();
                }
                break;

            case R.id.rl_product_detail_address: /*收货地址*/
                // Logged-out users go to login first; pendingLoginReturn makes onResume open the
                // dialog after login.
                if (LoginHelper.isLoggedIn()) {
                    showAddressDialog();
                } else {
                    pendingLoginReturn = true;
                    LoginActivity.start(this);
                }
                break;

            case R.id.iv_go_top_main:
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.navigation_right_tv:
                AnalyticsTracker.trackEvent("201708241|50", "", "", null);
                shareProduct();
                break;

            case R.id.first_title_ll:                                //第一部分标签title_显示
                highlightTitle(1);
                scrollView.scrollTo(0, 0);
                break;
            case R.id.second_title_ll:                               //第二部分标签title 显示
                // Scrolls to the top of the comment section, which starts right after the first
                // section's measured height.
                int firstHeight = firstView.getHeight();
                scrollView.scrollTo(0, firstHeight);
                highlightTitle(2);
                break;
            case R.id.third_title_ll:                                //第三部分标签title 显示
                // Adds the comment section's height only when its tab is visible, so a hidden
                // section adds no offset.
                firstHeight = firstView.getHeight();
                int secondHeight = secondView.getHeight();
                if (secondTitleLayout.getVisibility() == View.VISIBLE) {
                    firstHeight += secondHeight;
                }
                scrollView.scrollTo(0, firstHeight);
                highlightTitle(3);
                break;
            case R.id.four_title_ll:                                 //第四部分标签title 显示
                // Adds each visible middle section's height. For example, heights 1200, 800 and
                // 600 with both sections visible scroll to 2600.
                firstHeight = firstView.getHeight();
                secondHeight = secondView.getHeight();
                int thirdHeight = thirdView.getHeight();
                if (secondTitleLayout.getVisibility() == View.VISIBLE) {
                    firstHeight += secondHeight;
                }
                if (thirdTitleLayout.getVisibility() == View.VISIBLE) {
                    firstHeight += thirdHeight;
                }
                scrollView.scrollTo(0, firstHeight);
                highlightTitle(4);
                break;
            default:
                break;
        }
    }


    private void showAddressDialog() {
        // Creates the dialog with the current address id and sku on first use; an existing dialog
        // is refreshed before being shown again.
        if (addressDialog == null) {
            if (addressInfo != null) {
                addressId = addressInfo.getAddressId();
            }
            addressDialog = new AddressSelectDialog(this, addressId, skuId);
            addressDialog.setOnAddressChangeListener(this);
            addressDialog.show();
        } else {
            addressDialog.refresh();
            addressDialog.show();
        }
    }

    /*获取分享文案*/
    class RuleTextCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult httpResult) {
            // Only a reply with code "0" and a non-empty data string replaces ruleText; any other
            // reply keeps the previous texts.
            DnsRecord logicResult = httpResult.getJson();

            if ("0".equals(logicResult.optString("code"))) {
                String ruleString = logicResult.optString("data");
                if (!TextUtils.isEmpty(ruleString)) {
                    ruleText = GsonUtils
                            .fromJson(ruleString, RuleTextBean.class);
                }
            }
        }

        @Override
        public void onError2(HttpError httpError) {
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Needs a detail reply. The title, text and link come from ruleText when present, and empty
     * values fall back to a string resource, a fixed message and CommonConstants.detailUrl. The
     * link is the base plus "?storeId=9&skuId=123&sp=" followed by the rule text, and the picture
     * is imgUrl or the first image in the list.
     */
    private void shareProduct() {
        if (productDetail != null && productDetail.getWareInfo() != null) {
            String shareType = "";
            String shareRule = "";
            String ruleTitle = "分享";
            String ruleContent = "";
            if (ruleText != null && ruleText.getText() != null) {
                ruleTitle = ruleText.getText().getTitle();
                ruleContent = ruleText.getText().getContext();
                shareRule = ruleText.getText().getSp();
            }
            String shareTitle = getString(R.string.share_product_text_title);
            String shareContentText = productDetail.getWareInfo().getSkuName();
            if (ruleText != null && ruleText.getShareAppAd() != null) {
                shareTitle = ruleText.getShareAppAd().getTitle();
                shareContentText = ruleText.getShareAppAd().getContext();
                shareType = ruleText.getShareAppAd().getShareUrl();

            }
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = getString(R.string.share_product_text_title);
            }
            if (TextUtils.isEmpty(shareContentText)) {
                shareContentText = "我在7FRESH发现了一种超级棒的商品，赶快戳进来看看吧";
            }
            if (TextUtils.isEmpty(shareType)) {
                shareType = CommonConstants.detailUrl;
            }
            String targetUrl = shareType + "?storeId=" + productDetail.getWareInfo().getStoreId() + "&skuId=" + productDetail.getWareInfo().getSkuId() + "&sp=" + shareRule;
            HashMap<String, String> shareParams = new HashMap<>();
            shareParams.put("title", shareTitle);
            shareParams.put("text", shareContentText);
            String imgUrl = productDetail.getWareInfo().getImgUrl();
            if (TextUtils.isEmpty(imgUrl) && (productDetail.getWareInfo().getImageInfoList() != null && productDetail.getWareInfo().getImageInfoList().size() > 0)) {
                imgUrl = productDetail.getWareInfo().getImageInfoList().get(0).getImageUrl();

            }
            shareParams.put("picture", imgUrl);
            shareParams.put("targetUrl", targetUrl);
            shareParams.put("from", "from_product_detail");
            ShareActivity.startShare(this, shareParams, ruleTitle, ruleContent);
        }
    }

    /**
     * 得到wareInfo 加入购物车
     */
    private void handleAddToCart(ProductDetailBean.WareInfoBean wareInfo, Boolean autoAddToCart) {
        if (wareInfo != null) {
            // The buy count is sent with the analytics events; a search origin (fromType 2) adds
            // one extra event before the common one.
            HashMap<String, String> pv = new HashMap<>();
            pv.put("PV_SKU_COUNT_KEY", wareInfo.getBuyNum());
            if (fromType == 2) {
                AnalyticsTracker.trackEvent("201708241|21", keyword, skuId, pv);
            }
            AnalyticsTracker.trackEvent("201708241|26", keyword, skuId, pv);
            // Non-POP wares go straight into the cart with their own skuId (the page's ware or a
            // recommended one), buy count and the page's service tag. POP wares open a dialog
            // instead: the add dialog for the recommend "add" button (autoAddToCart true), or the
            // spec dialog otherwise.
            if (!wareInfo.isPop()) {
                CartApi.addWareWithService(ProductDetailActivity.this, new AddCartCallback(),
                        CartParams.getStoreId(), wareInfo.getSkuId(), wareInfo.getBuyNum(), serviceTagId, false, 1, true, wareInfo.getServiceTags());
            } else {
                if (!autoAddToCart) {
                    showAttrDialog(wareInfo);
                } else {
                    showAddDialog(wareInfo);
                }
            }
        }
    }

    /**
     * 显示加入购物车弹框
     */
    private void showAddDialog(ProductDetailBean.WareInfoBean wareInfo) {
        // Builds the dialog from the given ware only once a detail reply exists; later calls show
        // the dialog that already exists.
        if (addDialog == null) {
            if (productDetail != null) {
                addDialog = new ProductRangeDialog(ProductDetailActivity.this, wareInfo, true);
                addDialog.setOnCartUpdateListener(ProductDetailActivity.this);
                addDialog.show();
            }
        } else {
            addDialog.show();
        }
        // Passes the search keyword to the dialog as its tracking id for search-originated pages.
        if (fromType == 2) {
            addDialog.setTrackingId(keyword);
        }

    }

    /**
     * 显示规格选择弹框
     */
    private void showAttrDialog(ProductDetailBean.WareInfoBean wareInfo) {
        // The dialog is built from the reply's ware, not from the argument, and also listens for
        // service-tag choices.
        if (attrDialog == null) {
            if (productDetail != null) {
                attrDialog = new ProductRangeDialog(ProductDetailActivity.this, productDetail.getWareInfo(), true);
                attrDialog.setOnServiceTagSelectListener(this);
                attrDialog.setOnCartUpdateListener(ProductDetailActivity.this);
                attrDialog.show();
            }
        } else {
            attrDialog.show();
        }
        if (fromType == 2) {
            attrDialog.setTrackingId(keyword);
        }
    }


    @Override
    public void onAddClick(RecommendBean.WareInfosBean wareInfosBean) {
        // A recommended item goes through the same add path, with autoAddToCart true, so a POP
        // item opens the add dialog instead of the spec dialog.
        handleAddToCart(wareInfosBean, true);
    }


    /**
     * Forwards each selected page to updateImageIndex to update the "n/N" counter; the list passed
     * to the constructor is not stored.
     */
    class ImagePageListener implements ViewPager.OnPageChangeListener {

        public ImagePageListener(List<ProductDetailBean.WareInfoBean.ImageInfoListBean> imageInfoList) {

        }

        @Override
        public void onPageSelected(int position) {
            updateCounter(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * A negative position is ignored.
         */
        private void updateCounter(int position) {
            if (position >= 0) {
                updateImageIndex(position);
            }
        }
    }

    /**
     * Reads data.success and data.allCartWaresNumber, with a missing count taken as 0. The badge
     * is updated on the UI thread, and only on success. Errors while parsing the JSON are caught
     * and nothing is shown.
     */
    class AddCartCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult httpResult) {
            try {
                JSONObject logicResult = httpResult.getJson();
                JSONObject resultData = logicResult.isNull("data") ? null : logicResult.getJSONObject("data");
                if (null != resultData) {
                    final boolean ok = (!resultData.isNull("success") && resultData.getBoolean("success"));
                    final int count = !resultData.isNull("allCartWaresNumber") ? resultData.getInt("allCartWaresNumber") : 0;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (ok) {
                                updateCartBadge(count, cartNumText);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError2(HttpError httpError) {
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * When data.createNotice is true and noticeTip is present, the tip is shown as a toast; any
     * other reply shows nothing.
     */
    class NoticeCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult httpResult) {
            try {
                JSONObject logicResult = httpResult.getJson();
                JSONObject resultData = logicResult.isNull("data") ? null : logicResult.getJSONObject("data");
                if (null != resultData) {
                    final boolean ok = (!resultData.isNull("createNotice") && resultData.getBoolean("createNotice"));
                    if (ok) {
                        final String noticeTip = !resultData.isNull("noticeTip") ? resultData.getString("noticeTip") : null;
                        if (null != noticeTip) {
                            HudToast.showToast(noticeTip);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError2(HttpError httpError) {
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Creates a stock notice for the ware being shown; onClick calls this for status 5 after
     * confirming the user is logged in.
     */
    private void addToCartWithLogin() {
        CartApi.createStockNotice(ProductDetailActivity.this, new NoticeCallback(), wareInfo.getSkuId());
    }

}
