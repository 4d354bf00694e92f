/*
 * Fills a container with small text tags for a product's promotion names and rebuilds its children
 * on each call.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.DeviceUtil2;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.ProductDetailBean;

/**
 * 活动标签工具类
 */
public class PromotionTagHelper {
    /**
     * 添加活动标签
     */
    public static void addPromotionTags(Context context, ViewGroup container, ProductDetailBean.WareInfoBean wareInfoBean) {
        // Old tags are removed first so that repeated binds don't stack.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // A null list leaves the container empty.
        if(null == wareInfoBean.getPromotionTypes())
            return;
        int size = wareInfoBean.getPromotionTypes().size();
        for (int index = 0; index < size; index++) {
            ProductDetailBean.WareInfoBean.PromotionTypesBean promotionTypesBean = wareInfoBean.getPromotionTypes().get(index);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagParams.topMargin = DeviceUtil2.dpToPx(context, 1);
            if (index != 0) {   //除了第一个标签，其他标签左边都加margin
                tagParams.leftMargin = DeviceUtil2.dpToPx(context, 5);
            }
            // Only indices 0 and 1 can produce a tag, and only when the name is non-empty; a tag
            // at index 1 keeps its 5dp left margin even when index 0 was skipped.
            if (!StringUtils.isNullOrEmpty(promotionTypesBean.getPromotionName()) && index < 2) {
                TextView tvTag = new TextView(context);
                tvTag.setIncludeFontPadding(false);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
                tvTag.setText(promotionTypesBean.getPromotionName());
                tvTag.setSingleLine();
                // Each tag stays on one line and is cut with an ellipsis at the end when it is too
                // long.
                tvTag.setEllipsize(TextUtils.TruncateAt.END);
                tvTag.setTextColor(context.getResources().getColor(R.color.tv_price_color));
                tvTag.setBackgroundResource(R.drawable.round_rect_promotion_bg);
                container.addView(tvTag, tagParams);
            }
        }
    }
}
