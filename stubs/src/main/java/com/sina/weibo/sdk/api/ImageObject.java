// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: the picture of a Weibo message.
 */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
