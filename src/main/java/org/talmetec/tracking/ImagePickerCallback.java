/*
 * Declares the callbacks a host supplies so picker code can launch intents, read its
 * configuration, and receive chosen images as paths or URIs.
 */
package org.talmetec.tracking;

import android.content.Intent;
import android.net.Uri;

/**
 * 图片选择返回接口
 */

public interface ImagePickerCallback {


    void startIntent(Intent intent, int requestCode);

    void setOutputUri(Uri outputUri);

    void onImagePath(String path);

    void onImageSelected(Uri uri);

    void onEnter();

    ImagePickerConfig getImagePickerConfig();
}
