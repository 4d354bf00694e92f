/*
 * Opens BrowserActivity with pageCode under the extra key url and name under the key title.
 */
package com.selroza.paymentcode.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selroza.paymentcode.browser.BrowserActivity;

/**
 * 打开ModuleData指定的H5页面，页面地址为空时不处理
 */
public class ModuleNavigator {

    public static void navigate(Activity activity, ModuleData moduleData) {
        if (activity == null || moduleData == null || TextUtils.isEmpty(moduleData.pageCode)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", moduleData.pageCode);
        intent.putExtra("title", moduleData.name);
        intent.setClass(activity, BrowserActivity.class);
        // Started without asking for a result, so nothing comes back to the caller.
        activity.startActivity(intent);
    }
}
