package org.talmetec.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brimero.library.util.ImageFileUtils;

/**
 * Every field is assigned in the constructor, including a fresh outputUri, so a new config is
 * complete without further setup.
 */
public class ImagePickerConfig {


    /**
     * Enum toString gives the constant name "JPEG", so outputFormat holds a name string rather
     * than a CompressFormat value.
     */
    public static final String DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Context context;

    /**
     * the type which you want to pick
     * default: "image/*"
     */
    public String mimeType;


    /**
     * whether displays crop action if pick only one picture
     * default: false
     */
    public boolean crop;

    /**
     * whether displays compress action
     *
     * default: true
     */
    public boolean compress;

    /**
     * 是否可以选择多张
     */
    public boolean multiSelect;

    /**
     * how to output image after crop
     *
     */
    public String outputFormat;

    /**
     * output quality of camera and crop
     *
     * default: 90 (suggest)
     */
    public int quality;

    /**
     * whether camera displays
     *
     * default: true;
     */
    public boolean showCamera;

    /**
     * whether gallery displays
     *
     * default: true;
     */
    public boolean showGallery;

    /**
     * ratio x of crop
     *
     * default: 1
     */
    public int aspectX;

    /**
     * ratio y of crop
     *
     * default: 1
     */
    public int aspectY;

    /**
     * the width of pick image
     *
     * default: 640;
     */
    public int maxWidth;

    /**
     * the height of pick image
     *
     * default: 854;
     */
    public int maxHeight;

    /**
     * output picture's width
     *
     * default: 300;
     */
    public int outputWidth;

    /**
     * output picture's height
     *
     * default: 300;
     */
    public int outputHeight;

    public Uri outputUri;

    /**
     * 是否保存文件到本地相册
     */
    public boolean saveToAlbum;

    public String returnData;


    /**
     * 是否强制旋转角度 (照相完成，如果图片是旋转的，可通过这个开关校正图片的方向)
     */
    public boolean forceRotate;


    public ImagePickerConfig(Context context) {
        this.context = context;

        mimeType = "image/*";
        outputFormat = DEFAULT_FORMAT;
        returnData = "true";

        showCamera = true;
        multiSelect = false;
        showGallery = true;
        compress = true;
        saveToAlbum = true;
        crop = false;
        forceRotate = false;

        quality = 90;
        maxWidth = 640;
        maxHeight = 854;
        // A 1:1 crop ratio matches the default 300x300 output, so the default crop stays square.
        aspectX = 1;
        aspectY = 1;

        outputWidth = 300;
        outputHeight = 300;

        // Called last so each new config gets its own output Uri; call resetOutputUri again to get
        // a new one for a later capture.
        resetOutputUri();
    }


    /**
     * Replaces outputUri with the result of ImageFileUtils.createOutputUri, dropping the previous
     * Uri.
     */
    public void resetOutputUri() {
        outputUri = Uri.fromFile(ImageFileUtils.createImageFile());
    }


}
