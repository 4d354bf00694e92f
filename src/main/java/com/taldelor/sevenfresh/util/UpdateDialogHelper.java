/*
 * Shows the app-update prompt described by an UpdateVersionBean and opens the download URL in a
 * browser. showUpdateDialog stores the new version through ParamBuilder and builds the message.
 * When the server asks for a popup, it shows a dialog whose buttons depend on the upgrade code.
 * When the update button is tapped, openInBrowser launches the URL. A single shared instance is
 * rebound to whichever Activity last called getInstance, so dialogs attach to that Activity.
 */
package com.taldelor.sevenfresh.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.UpdateVersionBean;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

public class UpdateDialogHelper {

    /**
     * Upgrade codes from the server: 10 forces an update and 1 offers one; any other value shows
     * no dialog.
     */
    final private int forceUpgradeCode = 10;
    final private int optionalUpgradeCode = 1;
    private Activity activity;
    private static UpdateDialogHelper instance;

    private UpdateDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the shared instance, bound to the Activity passed in by the latest call.
     */
    public synchronized static UpdateDialogHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new UpdateDialogHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void showUpdateDialog(final UpdateVersionBean updateVersionBean) {
        // A missing version object ends the method with nothing shown or stored.
        final UpdateVersionBean.VersionBean versionBean = updateVersionBean.getVersion();
        if (null != versionBean) {
            String newversion = versionBean.getNewversion();
            // The version is stored before the popup check, so it is recorded even when no dialog
            // appears.
            ParamBuilder.putString("newversion", newversion);
            if (updateVersionBean.getIsPop() == 1) {//是否弹出提示版本内容窗口
                // Any getIsPop() value other than 1 returns here with the version already stored.
                String message;
                if (!StringUtils.isNullOrEmpty(newversion)) {
                    // The default text embeds the version, or a version-free text is used when the
                    // version is empty.
                    message = activity.getString(R.string.default_version_message, newversion);
                } else {
                    message = activity.getString(R.string.default_version_message_null);
                }
                // Text supplied by the server replaces the default entirely.
                if (!StringUtils.isNullOrEmpty(versionBean.getDemo())) {
                    message = versionBean.getDemo();
                    // Literal backslash-r and backslash-n sequences from the server become real
                    // carriage returns and newlines.
                    message = message.replace("\\r", "\r");
                    message = message.replace("\\n", "\n");
                }
                if (activity != null) {
                    if (forceUpgradeCode == updateVersionBean.getUpgrade()) {  //强制
                        // A forced update can't be cancelled and has only the update button, which
                        // dismisses the dialog and opens the URL.
                        LoadingDialogHelper.createBuilder(activity).setCancelable(false).setTheme(R.style.alert)
                                .setMessage(message).setMessageCenter(true)
                                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // An empty URL just closes the dialog and opens nothing.
                                        if (versionBean != null
                                                && !StringUtils.isNullOrEmpty(versionBean.getUrl())) {
                                            openInBrowser(updateVersionBean.getVersion().getUrl());
                                        }
                                    }
                                }, activity.getResources().getColor(R.color.bg_blue_B_light_blue)).create().show();
                    } else if (optionalUpgradeCode == updateVersionBean.getUpgrade()) {

                        // An optional update has the same update button plus a second button that
                        // only dismisses.
                        LoadingDialogHelper.createBuilder(activity).setCancelable(false).setTheme(R.style.alert)
                                .setMessage(message).setMessageCenter(true)
                                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (versionBean != null
                                                && !StringUtils.isNullOrEmpty(versionBean.getUrl())) {
                                            openInBrowser(updateVersionBean.getVersion().getUrl());
                                        }
                                    }
                                }, activity.getResources().getColor(R.color.bg_blue_B_light_blue))
                                .setNegativeButton(R.string.update_no, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        }
    }

    /**
     * The intent names the stock browser component explicitly; where that component is absent
     * it falls back to any app that can view the URL.
     */
    private void openInBrowser(String url) {
        // An empty URL gets an error toast instead of an intent.
        if (TextUtils.isEmpty(url)) {
            HudToast.showToast("网络解析有误，请稍后重试！");
        } else {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            mIntent.setData(Uri.parse(url));// url为你要链接的地址
            try {
                activity.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                mIntent.setComponent(null);
                activity.startActivity(mIntent);
            }
        }
    }
}
