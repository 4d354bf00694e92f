/*
 * Stores and loads raw response strings for the home page and for category pages through
 * ParamBuilder's string storage, each under its own prefixed key.
 */
package com.taldelor.sevenfresh.util;

import android.text.TextUtils;

import com.jd.http.group.ParamBuilder;

public class PageCacheUtils {

    private static final String KEY_HOME_PAGE = "HomePage_";
    private static final String KEY_CATEGORY_PAGE = "CategoryPage_";

    /**
     * 首页保存的是第一页数据
     */
    public static void saveHomePage(String type, int index, String result) {
        // Only page index 0 is stored, and an empty result is skipped so an earlier saved value
        // stays. For example, type "a" with index 0 gives the key HomePage_a_0.
        if (index == 0 && !TextUtils.isEmpty(result)) {
            ParamBuilder.putString(KEY_HOME_PAGE + type + "_" + index, result);
        }
    }

    public static String loadHomePage(String type, int index) {
        // Any index other than 0 returns an empty string without reading storage.
        return index == 0 ? ParamBuilder.getString(KEY_HOME_PAGE + type + "_" + index) : "";
    }

    /**
     * 品类页保存的是某一品类的数据
     */
    public static void saveCategoryPage(String categoryId, String result) {
        if (!TextUtils.isEmpty(result)) {
            // The key is the prefix plus the category id, for example CategoryPage_12; an empty
            // result is not saved.
            ParamBuilder.putString(KEY_CATEGORY_PAGE + categoryId, result);
        }
    }

    public static String loadCategoryPage(String categoryId) {
        return ParamBuilder.getString(KEY_CATEGORY_PAGE + categoryId);
    }
}
