/*
 * Single-instance enum that copies ten android.os.Build identity strings into a fresh JSONObject.
 * It needs no Context or permission, and fields a device does not set come out as "unknown".
 */
package info_get.InfoGetSer;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public enum OtherHardwareGetSer {
    INSTANCE;

    public JSONObject getInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("board", Build.BOARD);
        info.put("bootloader", Build.BOOTLOADER);
        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("display", Build.DISPLAY);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("hardware", Build.HARDWARE);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        return info;
    }
}
