/*
 * Bottom-sheet dialog for choosing a product's purchase quantity and an optional service tag, then
 * adding it to the cart. onCreate finds the views, binds listeners, fills them from wareInfo and
 * places the window. The plus and minus buttons step wareInfo's buyNum between the start and
 * maximum amounts using decimal string arithmetic. Service tags are laid out in a FlowLayout; the
 * first is preselected and serviceTagId holds the current choice. The add button picks one of
 * three CartApi calls depending on which constructor built the dialog. CartAddCallback hides the
 * progress bar, reports success to cartUpdateListener and dismisses the sheet.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldelor.sevenfresh.util.DeviceUtils;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartTotalUpdater;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.DrawableUtils;
import com.taldelor.sevenfresh.widget.FixedHeightScrollView;
import com.taldelor.sevenfresh.widget.FlowLayout;
import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductRangeDialog extends Dialog implements
        View.OnClickListener {
    private BaseActivity context;
    private TextView tvGuigeType;
    private Button  add;
    private Button  reduce;
    /**
     * priceView, countView and skuKey are set only by the first constructor. A non-null priceView
     * selects the first add-to-cart branch.
     */
    public TextView priceView;
    public TextView countView;
    String          skuKey;
    private TextView priceText;

    private ImageView        iv_top_pic,iv_pop_close;
    private LinearLayout ll_product_detail_range;
    private RelativeLayout rl_guige,rl_macheine_work;
    private ProductDetailBean.WareInfoBean wareInfo;
    private TextView tv_product_detail_sale_unit, tv_sale_spec, tv_guige_type_pop,
            tv_guige_text_pop;
    private TextView meachine_workname,selected_unit;
    /**
     * Cart badge view handed to both CartAddCallback constructors; this class only reads it.
     */
    public TextView cartCountView;
    private TextView tv_range_shop_car;
    private LinearLayout ll_machine_work;
    /**
     * When non-empty, each add-to-cart tap logs an analytics event with the sku id.
     */
    private String    trackingId;
    /**
     * Used only on the fromDetail path, both as the CartApi callback and for startRequest.
     */
    ShoppingCartFragment.CartRequestCallback cartAddListener;
    /**
     * Forwarded to CartApi on the priceView and default paths; the fromDetail path always passes
     * true.
     */
    private boolean enabled;
    /**
     * Starts at 0, is set to the first tag's id while the grid is built, and is updated on each
     * tag tap; it is sent with every add-to-cart call.
     */
    private int        serviceTagId;
    private boolean    showServiceTags;
    private OnServiceTagSelectListener tagListener;
    private OnCartUpdateListener cartUpdateListener;
    /**
     * Made visible when add-to-cart is tapped and hidden again by CartAddCallback on success or
     * error.
     */
    ProgressBar progressBar;
    private boolean fromDetail;

    /**
     * Constructor for callers that own price and count views, so the add button takes the
     * priceView branch with a view-updating callback.
     */
    public ProductRangeDialog(BaseActivity context, ProductDetailBean.WareInfoBean wareInfo, TextView priceView, TextView countView, String skuKey, boolean enabled, boolean showServiceTags) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.wareInfo = wareInfo;
        this.enabled = enabled;
        this.priceView = priceView;
        this.countView = countView;
        this.skuKey = skuKey;
        this.showServiceTags = showServiceTags;
    }

    /**
     * Leaves priceView null and fromDetail false, so adding uses the default branch with
     * CartAddCallback on cartCountView.
     */
    public ProductRangeDialog(BaseActivity context, ProductDetailBean.WareInfoBean wareInfo, boolean showServiceTags) {
        super(context,
                R.style.ActionSheetDialogStyle);
        this.context = context;
        this.wareInfo = wareInfo;
        this.showServiceTags = showServiceTags;
    }

    /**
     * With fromDetail true, adding dismisses immediately and reports through the given callback.
     */
    public ProductRangeDialog(BaseActivity context, ProductDetailBean.WareInfoBean wareInfo, boolean showServiceTags, ShoppingCartFragment.CartRequestCallback cartAddListener, boolean fromDetail) {
        super(context,
                R.style.ActionSheetDialogStyle);
        this.context = context;
        this.wareInfo = wareInfo;
        this.showServiceTags = showServiceTags;
        this.fromDetail = fromDetail;
        this.cartAddListener = cartAddListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_range);
        // initViews must run first, since bindListeners and bindData dereference the found views.
        initViews();
        bindListeners();
        // bindData runs after bindListeners on purpose: setOnClickListener makes a view clickable,
        // so the later setClickable(false) for non-addable wares would be undone if the order were
        // swapped.
        bindData();
        setWindowLayout();
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        ll_machine_work = (LinearLayout) findViewById(R.id.ll_machine_work);
        ll_product_detail_range = (LinearLayout) findViewById(R.id.ll_product_detail_range);
        rl_macheine_work = (RelativeLayout) findViewById(R.id.rl_macheine_work);
        rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
        iv_pop_close = (ImageView) findViewById(R.id.iv_pop_close);
        iv_top_pic = (ImageView) findViewById(R.id.iv_top_pic_pop_range);

        priceText = (TextView) findViewById(R.id.tv_money_pop_range);
        selected_unit = (TextView) findViewById(R.id.selected_unit);
        tv_product_detail_sale_unit = (TextView) findViewById(R.id.tv_product_detail_sale_unit);
        tv_sale_spec = (TextView) findViewById(R.id.tv_sale_spec);
        meachine_workname = (TextView) findViewById(R.id.meachine_workname);
        tv_range_shop_car = (TextView) findViewById(R.id.tv_range_shop_car);
        tv_guige_text_pop = (TextView) findViewById(R.id.tv_pop_range_guige);
        tv_guige_type_pop = (TextView) findViewById(R.id.tv_pop_range_type);
        add = (Button) findViewById(R.id.add);
        reduce = (Button) findViewById(R.id.reduce);
        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);
    }

    private void bindListeners() {
        ll_product_detail_range.setOnClickListener(this);
        iv_pop_close.setOnClickListener(this);
        tv_range_shop_car.setOnClickListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    /**
     * A null wareInfo leaves every view with its layout content.
     */
    private void bindData() {
        if (wareInfo != null) {

            // Prefers the first gallery image and falls back to imgUrl, with corner radius 5 and
            // the same placeholder for loading and error.
            if(wareInfo.getImageInfoList()!=null&&wareInfo.getImageInfoList().size()>0){
                ImageLoader.loadRoundedImageSized(context, wareInfo
                        .getImageInfoList().get(0).getImageUrl(), iv_top_pic, 5, R.drawable.default_good_gift , R.drawable.default_good_gift);
            } else {
                ImageLoader.loadRoundedImageSized(context, wareInfo.getImgUrl(), iv_top_pic, 5, R.drawable.default_good_gift, R.drawable.default_good_gift);
            }
            PriceTextUtils.setPriceText(priceText, wareInfo.getJdPrice(),
                    true);
            if (!StringUtils.isNullOrEmpty(wareInfo.getBuyUnit())) {
                tv_product_detail_sale_unit.setText(wareInfo.getBuyUnit());
            }
            if (!StringUtils.isNullOrEmpty(wareInfo.getSaleSpecDesc())) {
                rl_guige.setVisibility(View.VISIBLE);
                tv_sale_spec.setText(wareInfo.getSaleSpecDesc());
            } else {
                rl_guige.setVisibility(android.view.View.GONE);
            }
            // Shows the resource prefix followed by the current buyNum, only when buyNum is
            // non-empty.
            if(!TextUtils.isEmpty(wareInfo.getBuyNum())){
                selected_unit.setText(
                        context.getResources().getString(R.string.selected)
                        + wareInfo.getBuyNum());
            }

            if (!StringUtils.isNullOrEmpty(wareInfo.getStartBuyDesc())) {
                tv_guige_text_pop.setText(wareInfo.getStartBuyDesc());
            }
            // Label starts from the start quantity with the cart unit appended, e.g. start "1" and
            // unit "kg" give "1kg".
            String buyNum = wareInfo.getStartBuyUnitNum();
            if (!StringUtils.isNullOrEmpty(wareInfo.getBuyUnitInCart())) {
                buyNum = buyNum+ wareInfo.getBuyUnitInCart();
            }
            tv_guige_type_pop.setText(buyNum);

            // The tag row is shown and the generated scroll view is added only when at least one
            // tag exists.
            if(wareInfo.getServiceTags() != null && wareInfo.getServiceTags().size() > 0){
                rl_macheine_work.setVisibility(View.VISIBLE);
                ll_machine_work.addView(createServiceTagLayout(wareInfo.getServiceTags()));
            }else {
                rl_macheine_work.setVisibility(View.GONE);
            }
            // Non-addable wares get an unclickable, gray add button; addable ones get the normal
            // selector.
            if(wareInfo.isAddCart()){
                tv_range_shop_car.setClickable(true);
                tv_range_shop_car.setBackgroundResource(R.drawable.product_detail_add_car_selector);
            }else {
                tv_range_shop_car.setClickable(false);
                tv_range_shop_car.setBackgroundColor(context.getResources().getColor(R.color.button_gray_disable));
            }
        }
    }

    /**
     * Wraps the tag grid in a scroll view with fillViewport so a long tag list can scroll inside
     * the row.
     */
    private ViewGroup createServiceTagLayout(List<ProductDetailBean.WareInfoBean.ServiceTagBean> serviceTags) {
        FixedHeightScrollView scrollView = new FixedHeightScrollView(context);
        scrollView.setFillViewport(true);
        FlowLayout flowLayout = createServiceTagGrid(scrollView,serviceTags);
        scrollView.addView(flowLayout);
        return scrollView;
    }

    private FlowLayout createServiceTagGrid(ScrollView scrollView, List<ProductDetailBean.WareInfoBean.ServiceTagBean> serviceTags) {
        FlowLayout flowLayout = new FlowLayout(context);
        // 8dp gaps between tags horizontally and vertically, with 8dp right and bottom padding
        // around the grid.
        int attrSpace = DeviceUtils.dpToPx(context, 8);
        int attrPadding = DeviceUtils.dpToPx(context, 8);
        flowLayout.setPadding(0, 0, attrPadding, attrPadding);
        flowLayout.setHorizontalSpacing(attrPadding);
        flowLayout.setVerticalSpacing(attrSpace);
        // Text padding is reapplied after every background change, because setBackgroundResource
        // can replace a view's padding with the drawable's.
        final int leftPadding = DeviceUtils.dpToPx(context, 8);
        final int rightPadding = DeviceUtils.dpToPx(context, 8);
        final int topPadding = DeviceUtils.dpToPx(context, 3.5f);
        final int bottomPadding = DeviceUtils.dpToPx(context, 2f);

        int selectedColor = context.getResources().getColor(R.color.fresh_delivery_text_color);
        int textNormalColor = context.getResources().getColor(R.color.bg_gray);
        int radius = DeviceUtils.dpToPx(context, 3);
        for (int i = 0; i < serviceTags.size(); i++) {
            TextView attrsLayout = new TextView(context);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            attrsLayout.setLayoutParams(param);

            final int notSelectedColor = context.getResources().getColor(R.color.white);
            final int selectedTextColor = context.getResources().getColor(R.color.color_00AAE3);
            DrawableUtils.createRoundedDrawable(notSelectedColor, textNormalColor, radius);
            DrawableUtils.createRoundedDrawable(notSelectedColor, selectedColor, radius);
            attrsLayout.setBackgroundResource(R.drawable.bg_product_detail_attr_normal);
            final int position = i;
            final ProductDetailBean.WareInfoBean.ServiceTagBean serviceTagBean = serviceTags.get(i);
            attrsLayout.setText(serviceTagBean.getServicetagName());

            attrsLayout.setTextColor(context.getResources().getColor(R.color.bg_gray));//设置attr文字颜色
            attrsLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            attrsLayout.setEllipsize(TextUtils.TruncateAt.END);
            attrsLayout.setMaxLines(1);
            attrsLayout.setTag(position);
            attrsLayout.setGravity(Gravity.CENTER);

            // Resets every child to the normal look, then highlights the tapped one. The cast
            // assumes the grid holds only the TextViews added in this loop.
            attrsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = flowLayout.getChildCount();
                    for (int i1 = 0; i1 < count; i1++) {
                        TextView child = (TextView) flowLayout.getChildAt(i1);
                        child.setBackgroundResource(R.drawable.bg_product_detail_attr_normal);
                        child.setTextColor(context.getResources().getColor(R.color.bg_gray));
                        child.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    }
                    TextView view = (TextView) v;
                    view.setBackgroundResource(R.drawable.bg_product_detail_attr_pre);
                    view.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
                    view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    // serviceTagId follows the tap whether or not a listener is set. The time
                    // label and the listener call happen only when one is registered.
                    serviceTagId = serviceTagBean.getServiceTagId();
                    if(tagListener != null){
                        meachine_workname.setText(serviceTagBean.getServicetagTime());
                        tagListener.onServiceTagSelected(serviceTagBean);
                    }
                }
            });
            // Preselects the first tag's look, time label and id, so a ware with tags always sends
            // a tag id.
            if (i == 0) {
            	meachine_workname.setText(serviceTags.get(i).getServicetagTime());
                attrsLayout.setBackgroundResource(R.drawable.bg_product_detail_attr_pre);
                attrsLayout.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
                serviceTagId = serviceTagBean.getServiceTagId();
            }
            attrsLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            flowLayout.addView(attrsLayout);

        }

        return flowLayout;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Bottom gravity and width MATCH_PARENT, so the sheet sits full width against the bottom edge.
     */
    private void setWindowLayout() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0; // 新位置X坐标
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }

    /**
     * add passes 1 and reduce passes 2 to changeBuyNum.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                changeBuyNum(1);
                break;
            case R.id.iv_pop_close:
                this.dismiss();
                break;
            case R.id.reduce:
                changeBuyNum(2);
                break;
            case R.id.tv_range_shop_car:
                 if(wareInfo != null){
                        // The current buyNum replaces the start quantity whenever it is non-empty,
                        // e.g. start "1" and buyNum "3" send "3".
                        progressBar.setVisibility(View.VISIBLE);
                        String num = wareInfo.getStartBuyUnitNum();
                        if(!TextUtils.isEmpty(wareInfo.getBuyNum()) || "0".equals(wareInfo.getBuyNum())){
                        	num = wareInfo.getBuyNum();
                        }

                        if(!TextUtils.isEmpty(trackingId)){
                            AnalyticsTracker.trackEvent("201708241|21", trackingId,wareInfo.getSkuId(),new HashMap<String, String>());
                        }
                        // Branch for the first constructor: the callback updates the caller's
                        // price and count views, and return skips the other two calls.
                        if (priceView != null) {
                            CartApi.addWareWithService(context,
                                    new CartAddCallback(priceView, countView, skuKey, cartCountView),
                                    CartParams.getStoreId(),
                                    wareInfo.getSkuId()+"",
                                    num,
                                    serviceTagId,
                                    enabled, 0,
                            		showServiceTags,wareInfo.getServiceTags());
                            return;
                        }
                        // Dismisses before the request, reports to cartUpdateListener at once with
                        // a count of 0, then tells cartAddListener the request has started.
                        if(fromDetail){
                            dismiss();
                            CartApi.addWareWithService(context,
                                    cartAddListener,
                                    CartParams.getStoreId(),
                                    wareInfo.getSkuId()+"",
                                    num,
                                    serviceTagId,
                                    true, 0,
                                    showServiceTags,wareInfo.getServiceTags());
                            if(cartUpdateListener!=null){
                                cartUpdateListener.onCartUpdated(0,wareInfo);
                            }
                            if (cartAddListener != null) {
                                cartAddListener.startRequest();
                            }
                            return;
                        }
                        // Default branch: only the cart badge view is updated, through
                        // CartAddCallback.
                        CartApi.addWareWithService(context,
                                new CartAddCallback(cartCountView),
                                CartParams.getStoreId(),
                                wareInfo.getSkuId()+"",
                                num,
                                serviceTagId,
                                enabled,
                                0,
                        		showServiceTags,wareInfo.getServiceTags());
                    }

                break;
            // A tap on the sheet's range area also dismisses it.
            case R.id.ll_product_detail_range:
                this.dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * i of 1 steps up and 2 steps down; any other value just rewrites the labels. All amounts are
     * decimal strings handled by StringHelper. The current amount is buyNum, or the start amount
     * when buyNum is empty.
     */
    public void changeBuyNum(int i) {
        if(wareInfo != null){
            String num = wareInfo.getStartBuyUnitNum();
            if(!TextUtils.isEmpty(wareInfo.getBuyNum())){
                num = wareInfo.getBuyNum();
            }
            String maxNum = wareInfo.getMaxBuyUnitNum();
            String step =  wareInfo.getStepBuyUnitNum();
            String startNum = wareInfo.getStartBuyUnitNum();
            if(i == 1){
                // An increase is taken only while num + step stays at or below maxNum. With
                // start 1, step 1 and max 5, the amount goes 1 → 2 → 3 → 4 → 5, and the next tap
                // shows the limit toast.
                if(StringHelper.compareDecimal(num, maxNum) < 0&&StringHelper.compareDecimal(
                        StringHelper.addDecimal(num, step), maxNum) <= 0){
                    num = StringHelper.addDecimal(num, step);
                }else {
                    HudToast.showToast("商品购买数量已达上限！");

                }
                // Once above the start amount, the reduce button gets its active drawable back.
                if(StringHelper.compareDecimal(num, wareInfo.getStartBuyUnitNum()) > 0){
                    reduce.setBackgroundResource(R.drawable.selector_cart_reduce);
                }
            } else if (i == 2) {
                // A step down happens only above the start amount, e.g. start 1, step 1: 3 → 2 →
                // 1, and reaching 1 switches reduce to the disabled drawable.
                if(StringHelper.compareDecimal(num, startNum) > 0){
                    num =  StringHelper.subtractDecimal(num, step);
                    if(StringHelper.compareDecimal(num, wareInfo.getStartBuyUnitNum())==0){
                        reduce.setBackgroundResource(R.drawable.reduce_disable);
                    }
                }
            }
            // wareInfo is written only when the amount changed, so other users of the same bean
            // see the new amount.
            if(StringHelper.compareDecimal(wareInfo.getBuyNum(), num) != 0){
                wareInfo.setBuyNum(num);
            }
            // Rebuilds the quantity label as amount plus cart unit and refreshes the selected
            // label with the new amount.
            String buyNum = ""+wareInfo.getBuyNum();
            if(!StringUtils.isNullOrEmpty(wareInfo.getBuyUnitInCart())) {
                buyNum += wareInfo.getBuyUnitInCart();
            }
            tv_guige_type_pop.setText(buyNum);
            selected_unit.setText("已选:"+num);
        }

    }


    public void setOnServiceTagSelectListener(OnServiceTagSelectListener listener){
        this.tagListener = listener;
    }

    public void setOnCartUpdateListener(OnCartUpdateListener listener){
        this.cartUpdateListener = listener;
    }

    /**
     * Fired on a tag tap, after serviceTagId and the time label are updated.
     */
    public interface OnServiceTagSelectListener{
        void onServiceTagSelected(ProductDetailBean.WareInfoBean.ServiceTagBean serviceTagBean);
    }

    /**
     * allCartWaresNumber is the count from the server response, or 0 on the fromDetail path.
     */
    public interface OnCartUpdateListener{
        void onCartUpdated(int allCartWaresNumber, ProductDetailBean.WareInfoBean wareInfo);
    }
    /**
     * Cart request callback that inherits CartTotalUpdater's handling of the given views and adds
     * the dialog's own progress, notify and dismiss steps.
     */
    class CartAddCallback extends CartTotalUpdater {

        public CartAddCallback(TextView cartCountView) {
            super(cartCountView);
        }

        public CartAddCallback(TextView priceView, TextView countView, String skuKey, TextView cartCountView) {
            super(priceView, countView, skuKey, cartCountView);
        }

        @Override
        public void onCartLoaded(HttpResult t) {
            try {
                JSONObject json = t.getJson();
                // With no data object nothing is posted, so the progress bar and the dialog stay
                // as they are.
                JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
                if (data != null) {
                    // success is false and the count is 0 when their keys are absent or null.
                    final boolean success =  !data.isNull("success") && data.getBoolean("success");
                    final int allCartWaresNumber = !data.isNull("allCartWaresNumber") ? data.getInt("allCartWaresNumber") : 0;
                    // View changes and the listener call are handed to the activity's postTask
                    // rather than run inline.
                    context.postTask(new Runnable() {
                        @Override
                        public void run() {
                            if(progressBar!=null){
                                progressBar.setVisibility(View.GONE);
                            }
                             if(success&&cartUpdateListener!=null){
                                 cartUpdateListener.onCartUpdated(allCartWaresNumber,wareInfo);
                             }
                            // Dismisses whether or not success was true; only the listener call
                            // depends on it.
                            dismiss();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void handleError(HttpError error) {
            context.postTask(new Runnable() {
                @Override
                public void run() {
                    if(progressBar!=null){
                        progressBar.setVisibility(View.GONE);
                    }
                    HudToast.showToast("加入购物车失败，请稍后重试");
                }
            });
        }

        @Override
        public void refreshCount() {

        }
    }


}
