/*
 * Builds the screen where a user files an after-sale return or refund for one item of an order,
 * and sends it. onCreate reads four Serializable intent extras (refund method, reason list, order
 * info and the chosen item), and initViews needs all of them. initViews then fills the views and
 * loadAfterSaleAmount asks the server for the refund amount. Quantity taps go through
 * requestAmount, and amountCallback changes quantity only after the server returns an amount. Each
 * photo is uploaded as soon as it is added, and each successful upload adds its URL to
 * uploadedUrls. submitApply checks the reason, the description and the uploads before it sends the
 * request.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;
import com.jd.imageutil.ImageUtils;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.PhotoAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AfterServiceBackReasonBean;
import com.taldelor.sevenfresh.bean.AfterServiceBackReasonBean.AfsInfoBean;
import com.taldelor.sevenfresh.bean.AfterServiceGoodBean.WareListBean;
import com.taldelor.sevenfresh.bean.OrderDetailBean.OrderInfoBean;
import com.taldelor.sevenfresh.bean.UploadImgResult;
import com.taldelor.sevenfresh.request.afs.AfsRequests;
import com.taldelor.sevenfresh.util.CameraPhotoLoader;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.util.PhotoFileUtils;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.dialog.AfterSalePromotionDialog;

import java.util.ArrayList;
import java.util.List;

import org.talmetec.tracking.ImagePickerCallback;
import org.talmetec.tracking.ImagePickerConfig;
import org.photo.picker.core.UriUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleDetailActivity extends BaseActivity implements View.OnClickListener, ImagePickerCallback {
    /**
     * Upper limit for the problem description. The text watcher turns the counter to the warning
     * color above it, and submitApply refuses to send longer text, but the field itself never cuts
     * the text short.
     */
    private final  int maxDescLength = 200;

    private PhotoAdapter photoAdapter;
    private LinearLayout photosShowLayout;
    private RecyclerView photoList;

    /**
     * These four are set only from intent extras in onCreate, and initViews dereferences each of
     * them, so the activity needs every extra to be present.
     */
    private AfsInfoBean.RefoundMethodListBean refundMethod;
    private AfterServiceBackReasonBean backReasonInfo;
    private OrderInfoBean orderInfo;
    private WareListBean wareItem;

    private EditText questionEdit;
    private TextView countLimitText;
    private TextView refundTypeText;
    private TextView reasonText;


    private TextView productNumText;
    private Button addButton;
    private Button minusButton;
    /**
     * Replaced in initViews by the item's after-sale capable amount, so the default of 10 only
     * matters before that call. updateQuantityButtons compares it to quantity with ==.
     */
    private float maxQuantity = 10;//最大可以退货数量
    /**
     * Changes only in initViews and in amountCallback, after the server has priced the new value.
     * A tap never changes it directly.
     */
    private float quantity = 1;//退货数量

    private TextView applyAmountText;
    /**
     * Starts as a local estimate of price times quantity. It is replaced by the server's
     * afsAmount, and this is the value submitApply sends.
     */
    private double applyAmount = 0;//申请金额

    private Button doorPickingButton;
    private Button selfPickupButton;
    private RelativeLayout contactsLayout;
    private RelativeLayout shopLayout;
    private TextView shopNameText;
    private TextView shopAddressText;

    private ImageView addPhotoImage;
    private TextView photosTipText;

    /**
     * Stays -1 until the user picks a reason, and submitApply refuses to submit while it is -1.
     * Otherwise it is an index into the refund reasons list.
     */
    private int reasonIndex = -1;

    /**
     * Holds the action of the one pending amount request. amountCallback reads it to decide
     * whether quantity steps up, steps down or stays the same.
     */
    private int actionType = 0;//0 初始化 1 +  2 -

    private ImagePickerConfig imagePickerConfig;

    /**
     * A submit counts as successful only when code is "0" and data.success is true. Then it opens
     * the success screen with afsUrl, the order id and the refund type name, and finishes this
     * screen. On a JSON parse error or a network error (onError2) it shows nothing.
     */
    private HttpGroup.ResultCallback submitCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject baseJson = new JSONObject(response.getBody());
                String code = baseJson.isNull("code") ? null : baseJson.getString("code");
                if (code == null || !"0".equals(code)) {
                    HudToast.showToast("提交售后失败！");
                } else {
                    JSONObject data = baseJson.isNull("data") ? null : baseJson.getJSONObject("data");
                    if (data != null && data.getBoolean("success")) {
                        String afsUrl = data.getString("afsUrl");
                        AfterSaleApplySuccessActivity.launch(AfterSaleDetailActivity.this, afsUrl,
                            orderInfo.getOrderId(), refundMethod.getRefundTypeName());
                        finish();
                    } else {
                        HudToast.showToast("提交售后失败！");
                    }
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onError2(HttpError error) {

        }
    };

    /**
     * Each photo gets its own instance, created in addPhoto. A failed upload only shows a toast
     * and leaves the photo on screen. uploadedUrls then stays shorter than the photo count, so
     * submitApply will not send.
     */
    public class UploadImageCallback implements HttpGroup.ResultCallback {

        @Override
        public void onComplete() {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject baseJson = new JSONObject(response.getBody());
                String code = baseJson.isNull("code") ? null : baseJson.getString("code");
                if (code != null && "0".equals(code)) {
                    // The body has already been parsed as JSON to read code. It is parsed again
                    // with Gson to get the typed URL.
                    UploadImgResult pm = GsonUtils.fromJson(response.getBody(), UploadImgResult.class);
                    uploadedUrls.add(pm.getData().getUrl());
                } else {
                    HudToast.showToast("图片上传失败");
                }
            } catch (JSONException e) {
                HudToast.showToast("图片上传失败");
            }
        }

        @Override
        public void onError2(HttpError error) {
            HudToast.showToast("图片上传失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initViews, which dereferences them. The amount request
        // must come after initViews, because its callback writes to applyAmountText and the
        // quantity buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_detail);
        pageId = "0027";
        refundMethod = (AfsInfoBean.RefoundMethodListBean) getIntent().getSerializableExtra("selectType");
        backReasonInfo = (AfterServiceBackReasonBean) getIntent().getSerializableExtra("allReason");
        orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("orderInfo");
        wareItem = (WareListBean) getIntent().getSerializableExtra("selectProduct");

        initViews();
        loadAfterSaleAmount();
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    @Override
    public void setOutputUri(Uri outputUri) {
        String imagePath = UriUtils.getPath(this, outputUri);
        PhotoFileUtils.processPhoto(ImageUtils.readImageInfo(imagePath), imagePath);
        addPhoto(imagePath);
    }

    @Override
    public void onImageSelected(Uri uri) {

    }

    @Override
    public void startIntent(Intent choosePhotoGalleryIntent, int action) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public ImagePickerConfig getImagePickerConfig() {
        imagePickerConfig = new ImagePickerConfig(this);
        imagePickerConfig.saveToAlbum = false;
        imagePickerConfig.forceRotate = false;
        return imagePickerConfig;
    }

    @Override
    public void onImagePath(String imagePath) {

    }

    /**
     * The upload starts and the photo is shown at the same time. The thumbnail appears whether or
     * not the upload later succeeds.
     */
    private void addPhoto(String imagePath) {
        ArrayList<String> photoNames = new ArrayList<String>();
        photoNames.add(imagePath);
        new CameraPhotoLoader(this, new UploadImageCallback()).setPhotoNames(photoNames);
        photoAdapter.addPhoto(imagePath);
    }

    /**
     * The screen allows at most 5 photos. With 0 photos, the tip gives the range and the thumbnail
     * strip is hidden. With 3, the tip says 2 more can be added and the add icon stays. With 5, it
     * says 0 more and the add icon is hidden.
     */
    private void updatePhotoViews() {
        int photoSize = photoAdapter.getPhotoCount();
        if (photoSize == 0) {
            photosTipText.setText("(最少1张，最多5张)");
            photosTipText.setTextColor(getResources().getColor(R.color.pay_txt_second));
            photosShowLayout.setVisibility(View.GONE);
        } else if (5 == photoSize) {
            photosTipText.setText("(还能上传" + (5 - photoSize) + "张)");
            photosShowLayout.setVisibility(View.VISIBLE);
            addPhotoImage.setVisibility(View.GONE);
        } else {
            photosTipText.setText("(还能上传" + (5 - photoSize) + "张)");
            photosShowLayout.setVisibility(View.VISIBLE);
            addPhotoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to the adapter in initViews. Each count change it reports redraws the photo tip and
     * the layouts.
     */
    private PhotoAdapter.OnPhotoCountListener photoCountListener = new PhotoAdapter.OnPhotoCountListener() {
        @Override
        public void onCountChanged(int photoCount) {
            updatePhotoViews();
        }
    };

    private void initViews() {
        // Same picker settings as in getImagePickerConfig.
        imagePickerConfig = new ImagePickerConfig(this);
        imagePickerConfig.saveToAlbum = false;
        imagePickerConfig.forceRotate = false;
        setTitleRes(R.string.after_service_str);
        showLeftButton();
        ImageView iconImage = (ImageView) findViewById(R.id.iv_goods_pic);
        ImageLoader.loadImageSimple(this, iconImage, wareItem.getImageUrl());
        TextView skuNameText = (TextView) findViewById(R.id.tv_goods_name);
        skuNameText.setText(wareItem.getSkuName());
        TextView saleSpecDescText = (TextView) findViewById(R.id.tv_goods_specifications);
        TextView serviceTagText = (TextView) findViewById(R.id.tv_goods_processing_method);
        // INVISIBLE, not GONE, so an empty spec or service tag keeps its space in the row.
        if(StringUtils.isNullOrEmpty(wareItem.getSaleSpecDesc())){
            saleSpecDescText.setVisibility(View.INVISIBLE);
        }else {
            saleSpecDescText.setVisibility(View.VISIBLE);
            saleSpecDescText.setText("规格：" + wareItem.getSaleSpecDesc());
        }
        if(StringUtils.isNullOrEmpty(wareItem.getServiceTag())){
            serviceTagText.setVisibility(View.INVISIBLE);
        }else {
            serviceTagText.setVisibility(View.VISIBLE);
            serviceTagText.setText("加工：" + wareItem.getServiceTag());
        }
        TextView originalPriceText = (TextView) findViewById(R.id.tv_origin_price);//划线价格
        TextView priceText = (TextView) findViewById(R.id.tv_current_price);//售价
        TextView jdPriceUnitText = (TextView) findViewById(R.id.tv_current_price_unit);//售价单位
        TextView buyNumDescText = (TextView) findViewById(R.id.tv_goods_nums);//购买件数
        // The purchase count text is filled in but kept hidden.
        buyNumDescText.setVisibility(View.GONE);
        buyNumDescText.setText(wareItem.getBuyNumDesc());
        if(StringUtils.isNullOrEmpty(wareItem.getMarketPrice())){
            originalPriceText.setVisibility(View.INVISIBLE);
        }else {
            originalPriceText.setVisibility(View.VISIBLE);
            PriceTextUtils.setPriceText(originalPriceText, wareItem.getMarketPrice(), true);
            // setFlags replaces all paint flags, so anti-aliasing has to be turned on again after
            // the strike-through is set.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.getPaint().setAntiAlias(true);
        }
        PriceTextUtils.setPriceText(priceText, wareItem.getJdPrice(), true);
        jdPriceUnitText.setText(String.valueOf(wareItem.getBuyUnit()));

        findViewById(R.id.after_sale_takephotos).setOnClickListener(this);
        refundTypeText = (TextView) findViewById(R.id.select_type_tv);
        refundTypeText.setText(refundMethod.getRefundTypeName());
        findViewById(R.id.after_sale_reason_rl).setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.after_sale_reason_tv);

        // Sets the limit before the starting quantity is chosen, because the piece branch copies
        // it.
        maxQuantity = wareItem.getAfsCapableAmount();
        productNumText = (TextView) findViewById(R.id.product_num);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        minusButton = (Button) findViewById(R.id.btn_minus);
        minusButton.setOnClickListener(this);


        // Piece items start at the full returnable amount, other items at 1. For example, with a
        // capable amount of 3 a piece item starts at 3, and updateQuantityButtons disables + and
        // leaves - enabled.
        if (wareItem.isPiece()) {
            quantity = maxQuantity;
        } else {
            quantity = 1;
        }
        // Must run after productNumText and both buttons have been found, since it writes to all
        // three.
        updateQuantityButtons();

        // Local estimate shown until the server answers. For example, jdPrice "12.50" with
        // quantity 2 gives 25.0, displayed from the string "25.0".
        applyAmount = Double.parseDouble(wareItem.getJdPrice()) * quantity;
        applyAmountText = (TextView) findViewById(R.id.aftersale_apply_maney);
        PriceTextUtils.setPriceText(applyAmountText, String.valueOf(applyAmount), true);


        contactsLayout = (RelativeLayout) findViewById(R.id.ly_contacts);
        shopLayout = (RelativeLayout) findViewById(R.id.ly_shop);
        doorPickingButton = (Button) findViewById(R.id.door_picking_btn);
        selfPickupButton = (Button) findViewById(R.id.send_to_getbyself);
        // Starting state for door pickup. switchPickupMode may change it below.
        doorPickingButton.setEnabled(true);
        selfPickupButton.setEnabled(false);

        //初始化上门取货
        if(refundMethod.getRefundType() == 1){
            findViewById(R.id.address_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.line_refund).setVisibility(View.VISIBLE);
            if(orderInfo.getDeliveryType() == 1){
                switchPickupMode(0);
            }else{
                switchPickupMode(1);
            }
        }else{
            findViewById(R.id.address_rl).setVisibility(View.GONE);
            findViewById(R.id.line_refund).setVisibility(View.GONE);
        }

        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopNameText.setText(orderInfo.getShopName());

        shopAddressText = (TextView) findViewById(R.id.tv_shop_adress);
        shopAddressText.setText(orderInfo.getShopAddressDetail());

        TextView afterSaleName = (TextView) findViewById(R.id.after_sale_username);
        afterSaleName.setText(orderInfo.getName());
        TextView afterSaleTellNumber = (TextView) findViewById(R.id.after_sale_tel);
        afterSaleTellNumber.setText(orderInfo.getMobileMask());
        TextView afterSaleAdress = (TextView) findViewById(R.id.after_sale_adress_details);
        afterSaleAdress.setText(orderInfo.getAddress());
        countLimitText = (TextView) findViewById(R.id.after_sale_count_limit);
        questionEdit = (EditText) findViewById(R.id.after_sale_question_des_edit);
        // Only afterTextChanged does any work. It shows the current length and colors it: 0 gets
        // the secondary color, 1 to 200 dark gray, and 201 or more the warning color.
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = questionEdit.getText().length();
                countLimitText.setText("" + length);
                if (length == 0) {
                    countLimitText.setTextColor(getResources().getColor(R.color.pay_txt_second));
                } else if (length > maxDescLength) {
                    countLimitText.setTextColor(getResources().getColor(R.color.apply_service_tv_warning));
                } else {
                    countLimitText.setTextColor(getResources().getColor(R.color.fresh_common_text_dark_gray));
                }
            }
        });


        // The adapter must exist before updatePhotoViews runs at the end of initViews,
        // because it reads the photo count.
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setCountListener(photoCountListener);
        addPhotoImage = (ImageView) findViewById(R.id.imv_add_photo);
        addPhotoImage.setOnClickListener(this);

        photosShowLayout = (LinearLayout) findViewById(R.id.photos_show_ll);
        // Hidden here. updatePhotoViews, the last call in this method, sets its real state.
        photosShowLayout.setVisibility(View.GONE);

        photoList = (RecyclerView) findViewById(R.id.lv_photo_selected);
        // Thumbnails scroll horizontally.
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.setHasFixedSize(true);
        photoList.setAdapter(photoAdapter);

        findViewById(R.id.after_sale_commit_btn).setOnClickListener(this);

        // Has to be found before updatePhotoViews, which writes to it.
        photosTipText = (TextView) findViewById(R.id.photos_tip_tv);
        updatePhotoViews();

    }

    /**
     * 获取售后退款金额
     */
    private void loadAfterSaleAmount() {
        // Action 0 makes amountCallback update only the amount and leave quantity as it is.
        requestAmount(0, quantity);
    }

    /**
     * The field is set before the request so the callback knows which button caused it. The
     * request carries the target quantity, while the quantity field keeps the old value until the
     * response arrives.
     */
    private void requestAmount(int actionType, float quantity) {
        this.actionType = actionType;
        AfsRequests.getAfsAmount(this, amountCallback, wareItem, quantity,
                orderInfo.getOrderId(), wareItem.getSalemode(), wareItem.isPiece(),wareItem.getBuyNum());
    }

    /**
     * Every path ends in updateQuantityButtons, which re-enables the buttons that onClick
     * disabled. For example, at quantity 2 a tap on + requests 3 with action 1. A response of code
     * "0" with afsAmount "30.00" sets applyAmount to 30.0 and quantity to 3. A failure or an empty
     * amount leaves quantity at 2.
     */
    private HttpGroup.ResultCallback amountCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject baseJson = new JSONObject(response.getBody());
                String code = baseJson.isNull("code") ? null : baseJson.getString("code");
                if (code != null && "0".equals(code)) {
                    JSONObject amountJson = baseJson.getJSONObject("data");
                    String amount = amountJson.optString("afsAmount");
                    // The early return skips the final updateQuantityButtons call, so the buttons
                    // are restored here instead.
                    if (TextUtils.isEmpty(amount)) {
                        updateQuantityButtons();
                        return;
                    }
                    applyAmount = Double.valueOf(amount);
                    PriceTextUtils.setPriceText(applyAmountText, amount, true);
                    if (1 == actionType) {
                        AfterSaleDetailActivity.this.quantity++;
                    } else if (2 == actionType) {
                        AfterSaleDetailActivity.this.quantity--;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateQuantityButtons();
        }

        @Override
        public void onError2(HttpError error) {
            updateQuantityButtons();
        }
    };

    /**
     * 更新加减按钮可用状态
     */
    private void updateQuantityButtons() {
        if (maxQuantity == 1) {
            addButton.setEnabled(false);
            minusButton.setEnabled(false);
        } else if (quantity == 1) {
            addButton.setEnabled(true);
            minusButton.setEnabled(false);
        } else if (quantity == maxQuantity) {
            addButton.setEnabled(false);
            minusButton.setEnabled(true);
        } else {
            addButton.setEnabled(true);
            minusButton.setEnabled(true);
        }
        productNumText.setText("" + (int) quantity);
    }

    /**
     * The checks run in order and stop at the first failure. A reason must be chosen, and the
     * description must be 5 to 200 characters. For example, 2 photos shown with only 1 upload
     * finished is refused with the same message as no photos at all.
     */
    private void submitApply() {
        if (reasonIndex == -1) {
            HudToast.showToastWithBitmap("请选择退货原因", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            return;
        } else if (questionEdit.getText().length() < 5) {
            HudToast.showToast("问题描述太少了");
            return;
        } else if (questionEdit.getText().length() > maxDescLength) {
            HudToast.showToast("问题描述超出允许范围");
            return;
        } else if (photoAdapter.getPhotoCount() == 0 || uploadedUrls.size() < photoAdapter.getPhotoCount()) {
            HudToast.showToast("照片至少上传一张");
            return;
        }
        // uploadedUrls only holds uploads that have already succeeded, and the photo check above
        // requires at least as many of them as photos shown in the adapter. reasonIndex indexes
        // the same list the reason dialog was built from.
        AfsRequests.saveAfsService(this, submitCallback, wareItem, uploadedUrls, applyAmount, quantity,
                refundMethod.getRefundType(),
                backReasonInfo.getAfsInfo().getRefoundReasonsList().get(reasonIndex).getReasonId(),
                orderInfo.getDeliveryType(), orderInfo.getOrderId());

    }

    /**
     * URLs are added in the order uploads succeed, not the order the photos were added.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.after_sale_reason_rl:
                showReasonDialog();
                break;
            case R.id.btn_add:      // +
                if (quantity < maxQuantity) {
                    addButton.setEnabled(false);
                    minusButton.setEnabled(false);
                    requestAmount(1, quantity + 1);
                }
                break;
            case R.id.btn_minus:    // -
                if (quantity > 1) {
                    addButton.setEnabled(false);
                    minusButton.setEnabled(false);
                    requestAmount(2, quantity - 1);
                }
                break;
            // Request code 11 matches the one onActivityResult accepts. This icon does not check
            // the count here, because updatePhotoViews hides it at 5 photos. The camera row checks
            // the count itself.
            case R.id.imv_add_photo:
                SelectPhotoActivity.startWithFlag(this, false, 11);
                break;
            case R.id.after_sale_takephotos:
                if (photoAdapter.getPhotoCount() < 5) {
                    SelectPhotoActivity.startWithFlag(this, false, 11);
                }
                break;
            case R.id.after_sale_commit_btn:
                submitApply();
                break;
            case R.id.door_picking_btn:
                switchPickupMode(0);
                break;
            case R.id.send_to_getbyself:
                switchPickupMode(1);
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 is door pickup and shows the contact block. Mode 1 is self pickup and shows the shop
     * block. Any other value changes nothing. The chosen mode's button is the enabled one.
     */
    private void switchPickupMode(int method) {
        if (method == 0) {
            doorPickingButton.setEnabled(true);
            selfPickupButton.setEnabled(false);
            contactsLayout.setVisibility(View.VISIBLE);
            shopLayout.setVisibility(View.GONE);
        } else if (method == 1) {
            doorPickingButton.setEnabled(false);
            selfPickupButton.setEnabled(true);
            contactsLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Names are added in the same order as the reasons list, so the index returned by the dialog
     * also indexes that list in submitApply. A new dialog is built on every tap.
     */
    private void showReasonDialog() {
        List<String> selects = new ArrayList<>();
        for (AfsInfoBean.RefoundReasonsListBean reason : backReasonInfo.getAfsInfo().getRefoundReasonsList()) {
            selects.add(reason.getReasonName());
        }
        if (selects != null) {
            final AfterSalePromotionDialog dialog = new AfterSalePromotionDialog(this, "选择退款原因", selects);
            dialog.setListener(new AfterSalePromotionDialog.OnPromotionSelectListener() {
                @Override
                public void onItemSelected(int which, String value) {
                    reasonText.setText(value);
                    reasonIndex = which;
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 11) {
            addPhoto(data.getStringExtra("path"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
