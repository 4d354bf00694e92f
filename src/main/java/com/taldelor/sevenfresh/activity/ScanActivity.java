/*
 * Drives a scan screen with three modes: camera scanning, manual barcode entry, and fish mode. The
 * mode is picked by the title tabs or by a "from" extra equal to "fish". Decoded text comes from
 * the camera through scanCallback, from a gallery image through pickImageCallback and DecodeTask,
 * or from typing in the ScanView. It ends in handleResult or submitBarcode, which either opens a
 * web page or sends a UPC query whose reply resultCallback routes to a coupon, product, cart or
 * no-result screen. The camera starts in onResume once camera permission is held and stops in
 * onPause, and each mode switch resets the shared fishMode flag and countDownTimer.
 */
package com.taldelor.sevenfresh.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arseeds.ar.CameraPreview;
import com.arseeds.ar.ScanCallback;
import com.arseeds.ar.view.ScanView;
import com.obsarix.bdcodehelper.utils.DialogUtils;
import com.obsarix.bdcodehelper.utils.LogUtils2;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.google.zxing.Result;
import com.gyf.barlibrary.OSUtils;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.UpcBean;
import com.taldelor.sevenfresh.qrcode.DecodeCallback;
import com.taldelor.sevenfresh.qrcode.DecodeTask;
import com.taldelor.sevenfresh.upc.WareUpcApi;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import org.talmetec.tracking.AnalyticsTracker;
import org.photo.picker.core.ImagePicker;
import org.talmetec.tracking.ImagePickerCallback;
import org.talmetec.tracking.ImagePickerConfig;
import org.photo.picker.core.UriUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView blackPicButton;

    private View scanTextBottom;
    private View inputTextBottom;
    private View fishTextBottom;

    RelativeLayout scanTitleLayout;
    RelativeLayout inputTitleLayout;
    RelativeLayout fishTitleLayout;

    private CameraPreview cameraPreview;

    private ScanView scanView;
    private ImagePickerConfig imagePickerConfig;
    private CountDownTimer countDownTimer;

    /**
     * Records the last state reported by scanCallback.onStateChanged.
     */
    private boolean flashOn = false;

    /**
     * Handles the UPC query reply. A code other than "0", or a missing or null "data" object,
     * opens the no-result screen; otherwise data is parsed into a UpcBean and its business value
     * picks the target screen. Every parsed path finishes this activity, while an exception during
     * parsing instead restarts scanning and keeps the screen open.
     */
    private HttpGroup.ResultCallback resultCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onResponse2(HttpResult result) {
            try {
                DnsRecord json = result.getJson();
                String code = json.optString("code");
                JSONObject data = json.isNull("data") ? null : json.getObject("data");
                if (!"0".equals(code) || data == null) {
                    NoResultActivity.start(ScanActivity.this, "");
                    finish();
                    return;
                }
                UpcBean res = (UpcBean) GsonUtils.fromJson(data.toString(),
                        new com.google.gson.reflect.TypeToken<UpcBean>() {

                        }.getType());

                /**
                 *1-优惠券
                 *2-商品
                 *3-推车
                 */
                int business = res.getBusiness();
                // A failed coupon result shows its own message. A successful one with a null or
                // empty list shows the fixed ended text, and only a list with at least one entry
                // opens ScanCouponActivity.
                if (business == 1) { // 优惠券
                    if(res.isSuccess()) {
                        if (res.getCouponInfoList() != null){
                            if(res.getCouponInfoList().size() < 1) {
                                NoResultActivity.start(ScanActivity.this, "来晚了，活动已结束");
                            }else {
                                ScanCouponActivity.launch(ScanActivity.this, res.getCouponInfoList());
                            }
                        }else {
                            NoResultActivity.start(ScanActivity.this, "来晚了，活动已结束");
                        }
                    }else {
                        String msg = res.getMsg();
                        NoResultActivity.start(ScanActivity.this, msg);
                    }
                } else if (business == 2) {//商品详情
                    long skuId = res.getSkuId();
                    // A skuId of 0 or below counts as no product; a positive id is passed on as a
                    // string, e.g. 12345 becomes "12345".
                    if (skuId > 0) {
                        ProductDetailActivity.startDetail(ScanActivity.this, skuId + "", null);
                    }else {
                        NoResultActivity.start(ScanActivity.this, "");
                    }
                } else if (business == 3) {
                    if (res.getBikeInfo() == null) {
                        NoResultActivity.start(ScanActivity.this, "");
                    }else{
                        SelfHelpingShoppingCartActivity.launch(ScanActivity.this, res.getBikeInfo());
                    }
                } else {
                    NoResultActivity.start(ScanActivity.this, "");
                }
                // Reached for every business value, so this screen closes after routing.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                resetScanView();
            }
        }

        @Override
        public void onError2(HttpError error) {
            NoResultActivity.start(ScanActivity.this, "");
            finish();
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * onResume logs its own time under the same "scanActivity" tag.
     */
    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, ScanActivity.class));
        LogUtils2.logInfo("scanActivity", "time:" + System.currentTimeMillis());
    }

    /**
     * A from value of "fish" makes startScanning enter fish mode and switchToFishMode hide the
     * scan and input tabs.
     */
    public static void launchFrom(BaseActivity activity, String from) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        initViews();

        initData();
    }

    @Override
    protected void initStatusBar() {
        // On EMUI 3.1 the base status bar setup is skipped entirely; elsewhere it is followed by a
        // black bar with light text.
        if (!OSUtils.isEMUI3_1()) {
            super.initStatusBar();
            statusBarConfig.statusBarDarkFont(false,0.4f).statusBarColor(R.color.black).init();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.qr_code_header_back);
        backButton.setOnClickListener(this);

        blackPicButton = (ImageView) findViewById(R.id.qr_code_header_black_pic);
        blackPicButton.setOnClickListener(this);

        scanTextBottom = findViewById(R.id.scan_text_bottom);
        inputTextBottom = findViewById(R.id.input_text_bottom);
        fishTextBottom = findViewById(R.id.fish_text_bottom);

        scanTitleLayout = (RelativeLayout) findViewById(R.id.scanTitle);
        inputTitleLayout = (RelativeLayout) findViewById(R.id.inputTitle);
        fishTitleLayout = (RelativeLayout) findViewById(R.id.fishTitle);

        scanTitleLayout.setOnClickListener(this);
        inputTitleLayout.setOnClickListener(this);
        fishTitleLayout.setOnClickListener(this);

        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);

        scanView = (ScanView) findViewById(R.id.scanview);
        // Typed barcodes go through submitBarcode's length checks rather than handleResult, so
        // they never open links or take the fish path.
        scanView.setBarcodeCommit(new ScanView.OnBarcodeCommitListener() {
            @Override
            public void onCommit(String barcodeStr) {
                submitBarcode(barcodeStr);
            }
        });
        scanView.setLightOnClickListener(new ScanView.OnLightClickListener() {
            @Override
            public void onLightOn() {
                cameraPreview.setFlashLight(true);
            }

            @Override
            public void onLightOff() {
                cameraPreview.setFlashLight(false);
            }
        });
        scanView.setPayCodeCommit(new ScanView.OnPayCodeCommitListener() {
            @Override
            public void onPayCodeClick() {
                PaymentCodeActivity.start(ScanActivity.this, 0);
            }
        });
    }

    private void initData() {
        pageId = "0007";
        // The picker config is created once and handed to ImagePicker through
        // pickImageCallback.getImagePickerConfig.
        imagePickerConfig = new ImagePickerConfig(this);
    }

    /**
     * The camera must start, or else a settings dialog is shown and no mode is applied. A fish
     * launch extra wins over isScanMode, which callers read from the ScanView so a resumed screen
     * keeps the mode it was left in.
     */
    private void startScanning(boolean isScanMode) {
        if (null != cameraPreview) {
            cameraPreview.setScanCallback(scanCallback);

            if (cameraPreview.startCamera()) {
                cameraPreview.setBackgroundId(getResources().getColor(R.color.black));
                if (getIntent() != null && getIntent().getStringExtra("from") != null
                        && "fish".equals(getIntent().getStringExtra("from"))) {
                    switchToFishMode();
                } else if (isScanMode) {
                    switchToScanMode();
                } else {
                    switchToInputMode();
                }
            } else {
                showCameraDeniedDialog();
            }
        }
    }

    private void showCameraDeniedDialog() {
        DialogUtils.showSettingsDialog(this, getResources().getString(R.string.permition_camera_denied)).show();
    }

    /**
     * Turns the flash off before halting ScanView scanning; the camera itself is not stopped here.
     */
    private void stopScanning() {
        if (null != cameraPreview) {
            cameraPreview.setFlashLight(false);
        }
        scanView.stopScan();
    }

    private void resetScanView() {
        scanView.startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != cameraPreview) {
            cameraPreview.stopCamera();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Stops the camera and the timeout, which onResume starts again through startScanning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != cameraPreview) {
            cameraPreview.setFlashLight(false);
            cameraPreview.stopCamera();
        }

        scanView.stopScan();
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        long time = System.currentTimeMillis();
        // Without camera permission only a request is made; scanning begins later in
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        } else {
            startScanning(scanView.isScanMode());
            LogUtils2.logInfo("scanActivity", "onResume-----" + "time:" + time);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and a denial or an empty array leaves the camera
        // stopped.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startScanning(scanView.isScanMode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is handed to ImagePicker, which calls back into pickImageCallback.
        ImagePicker.onActivityResult(pickImageCallback, requestCode, resultCode, intent);
    }

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(String uri) {
            // Camera results are ignored in input mode; in scan or fish mode scanning stops before
            // the result is handled.
            if (scanView.isScanMode()) {
                stopScanning();
                handleResult(uri);
            }
        }

        @Override
        public void onStateChanged(boolean state) {
            // Once the camera reports a state change, the black background set in startScanning is
            // cleared to transparent.
            flashOn = state;

            cameraPreview.setBackgroundId(
                    getResources().getColor(R.color.transparent));
        }
    };

    private ImagePickerCallback pickImageCallback = new ImagePickerCallback() {
        @Override
        public void onEnter() {
        }

        @Override
        public void onImageSelected(Uri uri) {
        }

        @Override
        public void onImagePath(String path) {
        }

        @Override
        public void setOutputUri(Uri uri) {
            // The picked image URI is converted to a file path and decoded by DecodeTask. Decoded
            // text goes through handleResult like a camera result, while a failure shows a dialog.
            String pathString = UriUtils.getPath(ScanActivity.this, uri);
            new DecodeTask(pathString, new DecodeCallback() {
                @Override
                public void onSuccess(Result result) {
                    handleResult(result.getText());
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    DialogUtils.showDialog(ScanActivity.this,
                            "",
                            "未发现二维码\\条形码",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks for scan mode, though a fish launch extra still takes
                                    // precedence in startScanning.
                                    startScanning(true);
                                    dialog.dismiss();
                                }
                            });
                }
            }).run();
        }

        @Override
        public void startIntent(Intent intent, int requestCode) {

        }

        @Override
        public ImagePickerConfig getImagePickerConfig() {
            return imagePickerConfig;
        }
    };

    /**
     * Set only by switchToFishMode and cleared by the other two switches; decides in handleResult
     * whether non-link text is queried as a UPC or sent to the fish flow.
     */
    private boolean fishMode = false;


    /**
     * Any result containing "http" anywhere is handled as a link. Only links passing
     * StringUtils.isOwnHostUrl are opened; others show a toast and restart scanning while this
     * screen stays open. Other text goes to the UPC query unless fish mode is on.
     */
    private void handleResult(String result) {
        //http
        if (result.contains("http")) {
            if (!StringUtils.isOwnHostUrl(result)) {
                HudToast.showToast("无法识别此链接");
                startScanning(true);
            } else {
                WebViewActivity.startWithTitle(this, result, "扫描结果", 0);
                finish();
            }
        } else {
            if (!fishMode) { //upc
                WareUpcApi.queryByUpc(this, resultCallback, result);
            } else if (fishMode) {
                if (getIntent() != null && getIntent().getStringExtra("from") != null
                        && "fish".equals(getIntent().getStringExtra("from"))) {
                    // For a fish launch, the code goes back as a "fishCode" extra. With SINGLE_TOP
                    // and CLEAR_TOP, an existing WebViewActivity in the task receives it as a new
                    // intent instead of a fresh page opening.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("fishCode", result);
                    returnIntent.setClass(this, WebViewActivity.class);
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);

                } else {
                    // Otherwise the code is appended as the barcode query parameter of a fixed
                    // page.
                    WebViewActivity.startWithTitle(this, "http://diningh5.example/apph5/accountpage/cart.html?barcode=" + result, "海鲜加工", 0);
                }
                finish();
            }
        }
    }

    private void startTimeoutTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        // Ten seconds after scan mode is entered, onFinish falls back to input mode; onTick does
        // nothing. Switching to another mode, onPause or onDestroy cancels the timer first.
        countDownTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                switchToInputMode();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_code_header_back: //返回键
                finish();
                break;
            case R.id.scanTitle:
                // The keyboard is hidden only when some view holds focus, since its window token
                // is needed.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                switchToScanMode();
                break;
            case R.id.inputTitle:
                switchToInputMode();
                break;
            case R.id.fishTitle:
                switchToFishMode();
                break;
            case R.id.qr_code_header_black_pic:
                pickImageFromGallery();
                break;
            default:
                break;
        }
    }

    private void pickImageFromGallery() {
        // Without storage permission only a request is made; onRequestPermissionsResult does not
        // resume picking, so the button must be tapped again.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            AnalyticsTracker.trackPage(this, "0008", "", pageReferrer, pageExtra);
            scanView.onPickPicture();

            // These flags are reset on the shared config before each pick, and its output URI is
            // prepared before the picker intent starts.
            imagePickerConfig.saveToAlbum = false;
            imagePickerConfig.forceRotate = false;

            Intent intent = ImagePicker.getPickIntent(imagePickerConfig);
            ImagePicker.prepareOutput(imagePickerConfig.outputUri);
            startActivityForResult(intent, 127);
        }
    }

    private void switchToFishMode() {
        fishMode = true;
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // A fish launch hides the scan and input tabs entirely, while a tab tap only hides their
        // indicator views. ScanView stays in scan mode either way, so camera results are still
        // handled.
        if (getIntent() != null && getIntent().getStringExtra("from") != null
                && "fish".equals(getIntent().getStringExtra("from"))) {
            scanTitleLayout.setVisibility(View.GONE);
            inputTitleLayout.setVisibility(View.GONE);
        } else {
            scanTextBottom.setVisibility(View.INVISIBLE);
            inputTextBottom.setVisibility(View.INVISIBLE);
        }
        fishTextBottom.setVisibility(View.VISIBLE);
        scanView.setScanMode(true);

        resetScanView();
    }

    private void switchToScanMode() {
        // Both branches restart the timeout, since startTimeoutTimer cancels any running timer
        // itself.
        fishMode = false;
        if (null != countDownTimer) {
            countDownTimer.cancel();
            startTimeoutTimer();
        } else {
            startTimeoutTimer();
        }

        scanTextBottom.setVisibility(View.VISIBLE);
        inputTextBottom.setVisibility(View.INVISIBLE);
        fishTextBottom.setVisibility(View.INVISIBLE);

        scanView.setScanMode(true);

        resetScanView();
    }

    private void switchToInputMode() {
        fishMode = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        AnalyticsTracker.trackPage(this, "0009", "", pageReferrer, pageExtra);
        scanTextBottom.setVisibility(View.INVISIBLE);
        inputTextBottom.setVisibility(View.VISIBLE);
        fishTextBottom.setVisibility(View.INVISIBLE);

        // Turning off ScanView's scan mode makes onScanResult ignore camera results.
        scanView.setScanMode(false);

        stopScanning();
    }

    /**
     * Empty input, or any length other than 13 or 19 characters, shows a toast and sends no
     * request; e.g. a 12-character entry is rejected and a 13-character one is queried. The
     * keyboard is toggled only while the input method is active.
     */
    private void submitBarcode(String barcodeStr) {
        if (TextUtils.isEmpty(barcodeStr)) {
            HudToast.showToast("请输入需要查询的条码号！");
            return;
        }
        if (barcodeStr.length() != 19 && barcodeStr.length() != 13) {
            HudToast.showToast("条码号输入错误！");
            return;
        }
        InputMethodManager inputMethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodmanager.isActive()) {
            inputMethodmanager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        WareUpcApi.queryByUpc(this, resultCallback, barcodeStr);
    }
}
