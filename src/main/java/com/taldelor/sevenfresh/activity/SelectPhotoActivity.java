/*
 * Shows a three-choice sheet (take photo, choose photo, cancel) and hands the chosen image back to
 * the caller through setResult. The image comes back either as a "path" extra or, for the
 * multi-picker, as that picker's own result Intent. Each choice launches a sub-activity under its
 * own request code: 0x102 for the system camera, 0x103 for SamsungCameraActivity, 0x104 for the
 * system gallery, 0x105 for PhotosSelectorActivity and 0x101 for the crop screen. When the "flag"
 * extra is true, camera and gallery images pass through cropImage first. photoFile is shared
 * state: it must be created before the camera or crop intent starts, because onActivityResult
 * reads the path back from it and not from the result Intent.
 */
package com.taldelor.sevenfresh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FileOpenUtils;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.brimero.library.SamsungCameraActivity;
import com.brimero.library.util.ImageFileUtils;
import com.brimero.library.utils.SdCardUtils;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;

import java.io.File;

public class SelectPhotoActivity extends Activity implements View.OnClickListener {
    private View viewOut;
    private TextView takePhotoView, choosePhotoView, cancelView;
    private File photoFile;
    private boolean flag = false;

    /**
     * flag true sends camera and gallery results through cropImage. No maxCount is set, so
     * choosing a photo opens the system picker.
     */
    public static void startWithFlag(Activity activity, boolean flag, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A maxCount above 0 routes the gallery choice to PhotosSelectorActivity, whose result is
     * passed back unchanged; clear becomes its clearSelect value.
     */
    public static void startPicker(Activity activity, int maxCount, boolean clear, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("data", "");
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("clearSelect", clear);
        intent.putExtra("showCamare", false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        flag = getIntent().getBooleanExtra("flag", false);
        initViews();
    }

    private void initViews() {
        viewOut = findViewById(R.id.view_out);
        takePhotoView = (TextView) findViewById(R.id.takePhoto);
        choosePhotoView = (TextView) findViewById(R.id.choosePhoto);
        cancelView = (TextView) findViewById(R.id.cancel);

        viewOut.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        choosePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the request repeats until all three permissions are granted;
        // each click handler checks again before acting.
        super.onResume();
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (!PermissionUtils.hasAllPermissions(this, perms)) {
            PermissionUtils.checkPermissions(this, perms);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_out: {
                this.setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.takePhoto: {
                if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
                } else {
                    // Devices whose brand contains "samsung" in any letter case use
                    // SamsungCameraActivity, which returns its own file path in the image_path
                    // extra.
                    if (Build.BRAND.toLowerCase().contains("samsung")) {
                        startActivityForResult(new Intent(this, SamsungCameraActivity.class), 0x103);
                    } else {
                        takePhotoWithCamera();
                    }
                }
                break;
            }
            case R.id.choosePhoto: {
                String[] perms = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                if (!PermissionUtils.hasAllPermissions(this, perms)) {
                    PermissionUtils.checkPermissions(this, perms);
                } else {
                    pickFromGallery();
                }
                break;
            }
            case R.id.cancel: {
                this.setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
        }
    }

    private void pickFromGallery() {
        // Defaults to 0 when absent, for example when started by startWithFlag, and 0 selects the
        // single-image system picker.
        int maxCount = getIntent().getIntExtra("maxCount", 0);
        if (maxCount > 0) {
            PhotosSelectorActivity.start(this, maxCount, getIntent().getBooleanExtra("clearSelect", true), false, 0x105);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 0x104);
        }
    }

    /**
     * 相机获取
     */
    private void takePhotoWithCamera() {
        // The camera writes into photoFile through the EXTRA_OUTPUT Uri, so the 0x102 case reads
        // the path from photoFile and not from the returned Intent.
        if (SdCardUtils.isSdCardAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = ImageFileUtils.createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileOpenUtils.getFileUri(SelectPhotoActivity.this,
                            photoFile));
            startActivityForResult(intent, 0x102);
        } else {
            HudToast.showToastLong("请确认已经插入SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed sub-activity closes this screen without calling setResult, so the
        // caller receives RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            //拍照
            case 0x102: {
                if (SelectPhotoActivity.this.flag) {
                    // The crop reads the camera's file. cropImage then points photoFile at a new
                    // output file, which the 0x101 case returns.
                    cropImage(FileOpenUtils.getFileUri(SelectPhotoActivity.this, photoFile));
                } else {
                    if (photoFile != null) {
                        returnPath(photoFile.getPath());
                    } else {
                        finish();
                    }
                }
                break;
            }
            //samsung
            case 0x103: {
                returnPath(data.getStringExtra("image_path"));
                break;
            }
            //系统
            case 0x104: {
                if (data != null) {
                    Uri uri = data.getData();
                    if (SelectPhotoActivity.this.flag) {
                        cropImage(uri);
                    } else {
                        // Turns the picker's content Uri into a file path for the caller; a Uri
                        // the media store has no path for returns nothing.
                        String path = ImageFileUtils.getRealPathFromUri(SelectPhotoActivity.this, uri);
                        if (path != null) {
                            returnPath(path);
                        } else {
                            finish();
                        }
                    }
                }
                break;
            }
            case 0x105: {
                // The multi-picker's result Intent is handed back as it is, so its extras carry
                // the selection instead of a path extra.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            }
            case 0x101: {
                // This is the crop result: the cropped image was written to the photoFile created
                // in cropImage.
                if (photoFile != null) {
                    returnPath(photoFile.getPath());
                } else {
                    finish();
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every successful single-image flow ends here. The caller reads the path extra under
     * RESULT_OK, and this screen closes.
     */
    private void returnPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void cropImage(Uri uri) {
        // Asks whichever activity handles com.android.camera.action.CROP for a 1:1 crop scaled to
        // 300 by 300 pixels, written to a fresh file and answered under 0x101.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        // Replaces photoFile only after its old value was used to build the input Uri, so the
        // 0x101 case returns the cropped output and not the source image.
        photoFile = ImageFileUtils.createImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileOpenUtils.getFileUri(SelectPhotoActivity.this,
                        photoFile));
        startActivityForResult(intent, 0x101);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
