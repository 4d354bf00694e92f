/*
 * Lets the user pick images from a grid of scanned device images, or take a photo, and returns the
 * result as a serializable "list" extra with RESULT_OK. The image list sits in the
 * ImageDataManager singleton, which this activity observes between onCreate and onDestroy; the
 * grid reads that list, and the horizontal strip shows the grid adapter's selected images. The
 * image scan posts its result to uiHandler under selectRequestCode, and handleMessage stores it in
 * the manager and refreshes both lists and the confirm button. Camera and crop results come back
 * through onActivityResult under codes 20 and 30, and each finishes with a one-image list.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.obsarix.bdcodehelper.utils.FileOpenUtils;
import com.brimero.library.PreviewImageActivity;
import com.brimero.library.adapter.PhotoGridAdapter;
import com.brimero.library.adapter.PhotoHorAdapter;
import com.brimero.library.bean.ImageFolderBean;
import com.brimero.library.listener.OnItemClickListener;
import com.brimero.library.listener.SelectionListener;
import com.brimero.library.data.ImageDataManager;
import com.brimero.library.util.ImageFileUtils;
import com.brimero.library.utils.ImageScanUtils;
import com.brimero.library.utils.SdCardUtils;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.widget.SpaceItemDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PhotosSelectorActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, Observer {

    private int maxCount;
    private boolean clearSelected;
    private boolean showCamera;
    /**
     * While false, a camera shot is returned at once; the crop path runs only when this is true.
     */
    private static boolean useCrop = false;

    private PhotoGridAdapter imageAdapter;
    private PhotoHorAdapter selectedAdapter;
    private Button confirmButton;
    private Handler uiHandler;
    private File cameraFile;
    /**
     * previewRequestCode tags the preview activity's result, while selectRequestCode is used as
     * the message what of the scan result, not as an activity request code.
     */
    private final int previewRequestCode = 10;
    private final int selectRequestCode = 11;

    public static void start(Activity activity, int requestCode) {
        // Defaults: empty scan data, at most 5 images, keep the current selection, no camera tile.
        startWithData(activity, "", 5, false, false, requestCode);
    }

    public static void start(Activity activity, int maxCount, boolean clearSelected
            , boolean showCamare, int requestCode) {
        startWithData(activity, "", maxCount, clearSelected, showCamare, requestCode);
    }

    /**
     * The extra keys "clearSelect" and "showCamare" must match the keys that onCreate reads;
     * "data" is passed on to ImageScanUtils.loadImages.
     */
    public static void startWithData(Activity activity, String data, int maxCount
            , boolean clearSelected, boolean showCamare, int requestCode) {
        Intent intent = new Intent(activity, PhotosSelectorActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("clearSelect", clearSelected);
        intent.putExtra("showCamare", showCamare);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_selector);
        // Registered first and removed in onDestroy, so the singleton stops notifying this
        // activity once it is gone.
        ImageDataManager.getInstance().addObserver(this);
        // Messages go to this activity's handleMessage. The handler must exist before initData
        // passes it to the scan.
        uiHandler = new Handler(this);
        // The default of 5 matches the limit that the one-argument start uses.
        maxCount = getIntent().getIntExtra("maxCount", 5);
        clearSelected = getIntent().getBooleanExtra("clearSelect", false);
        showCamera = getIntent().getBooleanExtra("showCamare", false);
        // Builds imageAdapter and confirmButton, which initData's updateConfirmButton dereferences.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        ImageDataManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void initData() {
        // The scan result arrives later as a message; the selection is cleared and the button
        // updated before that message comes.
        ImageScanUtils.loadImages(this, getIntent().getStringExtra("data"), uiHandler, selectRequestCode);
        if (clearSelected) {
            ImageDataManager.getInstance().clearSelected();
        }
        updateConfirmButton();
    }

    private void initViews() {

        setTitleRes(R.string.photos_selector);

        setRightButton(0, 0, getResources().getString(R.string.cancel));
        // The camera tile is inflated without a parent and becomes the grid header only when
        // showCamera is set.
        View cameraView = getLayoutInflater().inflate(R.layout.photo_camera_item, null);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        RecyclerView lvFolder = (RecyclerView) findViewById(R.id.lv_photo_folder);
        // Four columns, with 7dp of horizontal spacing added by the item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        lvFolder.setLayoutManager(gridLayoutManager);
        lvFolder.setItemAnimator(new DefaultItemAnimator());
        int left = DeviceUtils.dpToPx(this, 7.0F);
        int right = DeviceUtils.dpToPx(this, 7.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(left, 0, right, 0);
        lvFolder.addItemDecoration(spaceItemDecoration);
        lvFolder.setHasFixedSize(true);
        imageAdapter = new PhotoGridAdapter(this, ImageDataManager.getInstance().getImages(), false, maxCount);
        if (showCamera) {
            imageAdapter.addHeaderView(cameraView);
        }
        imageAdapter.setOnItemClickListener(previewListener);
        imageAdapter.setSelectionListener(folderListener);
        lvFolder.setAdapter(imageAdapter);

        confirmButton = (Button) findViewById(R.id.btn_certain);
        confirmButton.setOnClickListener(this);

        RecyclerView lvSelected = (RecyclerView) findViewById(R.id.lv_photo_selected);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lvSelected.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(0, DeviceUtils.dpToPx(this, 7.0F), 0, 0);
        lvSelected.addItemDecoration(dividerItemDecoration);
        lvSelected.setHasFixedSize(true);
        // The strip is built on the grid adapter's selected-image list, so it has to be created
        // after imageAdapter; both adapters share folderListener.
        selectedAdapter = new PhotoHorAdapter(this, imageAdapter.getSelectedImages());
        selectedAdapter.setSelectionListener(folderListener);
        lvSelected.setAdapter(selectedAdapter);
    }

    OnItemClickListener previewListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Negative positions are ignored; any other position opens the preview, whose result
            // comes back under previewRequestCode.
            if (position >= 0) {
                PreviewImageActivity.start(PhotosSelectorActivity.this, position, previewRequestCode);
            }
        }
    };
    /**
     * A select adds the image to the strip; a deselect removes it from the strip and clears it in
     * the grid, so a removal made in either list reaches both.
     */
    SelectionListener folderListener = new SelectionListener() {
        @Override
        public void onSelect(ImageFolderBean image) {
            selectedAdapter.addImage(image);
            updateConfirmButton();
        }

        @Override
        public void onDeselect(ImageFolderBean image) {
            selectedAdapter.removeImage(image);
            imageAdapter.deselect(image);
            updateConfirmButton();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                // Cancel returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_certain:
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) imageAdapter.getSelectedImages());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK changes nothing here and only reaches the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode == previewRequestCode) {
                // The preview may have changed the selection, so both lists and the button are
                // redrawn.
                refreshSelection();
            } else if (20 == requestCode) {
                if (useCrop) {
                    cropImage(FileOpenUtils.getFileUri(this, cameraFile));
                } else {
                    // The photo's path goes back as a one-image list and skips the grid selection.
                    ImageFolderBean image = new ImageFolderBean();
                    image.setPath(cameraFile.getPath());
                    List<ImageFolderBean> list = new ArrayList<>();
                    list.add(image);
                    finishWithResult(list);
                }
            } else if (30 == requestCode) {
                // cropImage made a new cameraFile for its output, so this returns the cropped
                // file's path.
                ImageFolderBean image = new ImageFolderBean();
                image.setPath(cameraFile.getPath());
                List<ImageFolderBean> list = new ArrayList<>();
                list.add(image);
                finishWithResult(list);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithResult(List<ImageFolderBean> result) {
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) result);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case selectRequestCode:
                // The scan delivers the image collection in msg.obj; storing it in the manager
                // feeds the grid, which refreshSelection then redraws.
                ImageDataManager.getInstance().setImages((Collection) msg.obj);
                refreshSelection();
                break;
            default:
                break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing on
        // a plain Handler.
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called when ImageDataManager notifies its observers, so changes made from other screens
        // show up here.
        refreshSelection();
    }

    private void refreshSelection() {

        imageAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // The button is disabled with no selection; its label is formatted with the selected count
        // and maxCount, for example 2 and 5.
        if (imageAdapter.getSelectedImages().size() < 1) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
        confirmButton.setText(getResources().getString(
                R.string.photo_certain, imageAdapter.getSelectedImages().size(), maxCount));
    }

    private void openCamera() {
        // The file is created before the capture starts and passed as EXTRA_OUTPUT, so
        // onActivityResult can read its path; without an SD card only a toast is shown.
        if (SdCardUtils.isSdCardAvailable()) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraFile = ImageFileUtils.createImageFile();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.getFileUri(this, cameraFile));
            startActivityForResult(openCameraIntent, 20);
        } else {
            HudToast.showToastLong("请确认已经插入SD卡");
        }
    }


    private void cropImage(Uri uri) {
        // Asks for a square 1:1 crop scaled to 300 by 300; a new cameraFile receives the output
        // that code 30 returns.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        cameraFile = ImageFileUtils.createImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.getFileUri(this, cameraFile));
        startActivityForResult(intent, 30);
    }
}
