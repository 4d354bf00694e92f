/*
 * Opens the product list for a search keyword. It takes one of two routes, promotion or plain
 * search intent, and records history and analytics along the way.
 */
package com.taldelor.sevenfresh.util;

import android.content.Intent;
import android.text.TextUtils;

import com.taldelor.sevenfresh.activity.ProductListActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;

public class SearchNavigator {

    public static void trackEvent(BaseActivity activity, String toActivity, long data) {

    }


    public static void openProductList(BaseActivity context, String keyword, String promotionId, String couponId, String tips) {
        if (keyword != null) {
            keyword = keyword.trim();
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only a plain keyword search, with neither a coupon nor a promotion, is saved to search
        // history.
        if (TextUtils.isEmpty(couponId) && TextUtils.isEmpty(promotionId)) {
            SearchHistoryTable.addHistoryDefault(keyword);
        }

        // A promotion id takes precedence over the coupon and tips: it goes through
        // ProductListActivity's own entry point with type 3, and the analytics event is skipped.
        if (!TextUtils.isEmpty(promotionId)) {
            ProductListActivity.startFromKeyword(context, 3, promotionId, keyword);
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        AnalyticsTracker.trackEvent("201708241|19", keyword, "", data);

        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("keyword", keyword);
        // An empty coupon id or tips is left out of the extras entirely, so the receiver sees it
        // as absent.
        if (!TextUtils.isEmpty(couponId)) {
            intent.putExtra("couponId", couponId);
        }
        if (!TextUtils.isEmpty(tips)) {
            intent.putExtra("tips", tips);
        }
        intent.putExtra("from_type", 2);
        context.startActivity(intent);

    }
}
