/*
 * Formats prices and writes them into TextViews. The setters share one order of checks: a null
 * view is ignored, and a null, empty or "null" price, or one containing a hyphen, shows the
 * no-price placeholder. Otherwise the text is shown with or without a ¥ prefix. The spannable
 * variants shrink that prefix to 70% of the text size.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 价格文本显示工具
 */

public class PriceTextUtils {
    /**
     * 格式化到小数点后两位
     */
    public static String formatPrice(float price, int fromPoint) {
        // Zero returns "0" rather than "0.00"; any other value is divided by fromPoint and
        // grouped, e.g. 123456 with fromPoint 100 gives "1,234.56".
        if (price == 0) {
            return "0";
        }
        DecimalFormat formater = new DecimalFormat(",###,##0.00");
        return formater.format(price / fromPoint);
    }

    /**
     * 为价格文本(无字体样式限制)
     *
     * @param show      false如果是“暂无报价”或者1-2 true为正常显示价格格式
     */
    public static void setPriceText(TextView priceText, String price, boolean show) {
        setPriceTextWithYen(priceText, price, show, false);
    }

    /**
     * @param spaceFlg true时在¥后加一个空格
     */
    public static void setPriceTextWithYen(TextView priceText, String price, boolean show, boolean spaceFlg) {
        if (priceText == null)
            return;

        if (StringUtils.isNullOrEmpty(price)) {
            priceText.setText("暂无报价");
        } else if (!TextUtils.isEmpty(price) && price.contains("-")) {
            priceText.setText("暂无报价");
        } else if (show) {
            if (spaceFlg) {
                priceText.setText("¥ " + price);
            } else {
                priceText.setText("¥" + price);
            }

        } else {
            priceText.setText(price);
        }
    }

    /**
     * 为价格文本设置缩小的¥符号
     *
     * @param show      false时直接显示原始文本
     */
    public static void setSpannablePrice(Context context, final TextView priceText, String price, boolean show, int type) {

        if (priceText == null)
            return;

        if (StringUtils.isNullOrEmpty(price)) {
            priceText.setText("暂无报价");
        } else if (!TextUtils.isEmpty(price) && price.contains("-")) {
            priceText.setText("暂无报价");
        } else if ("暂无报价".equals(price)) {
            priceText.setText("暂无报价");
        } else if (show) {
            // The SPANNABLE buffer type lets getText be cast to Spannable; the span covers index 0
            // to 1, which is only the ¥ character.
            priceText.setText("¥" + price, TextView.BufferType.SPANNABLE);
            Spannable span_str = (Spannable) priceText.getText();

            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);// 在原始字体大小基础上的一个比例，这里设置的是0.7f
            span_str.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置span

        } else {
            priceText.setText(price);
        }
    }

    /**
     * 为小价格文本
     */
    public static void setSmallYenPrice(TextView priceText, String price) {
        if (priceText == null)
            return;

        if (StringUtils.isNullOrEmpty(price)) {
            priceText.setText("暂无报价");
        } else if (!TextUtils.isEmpty(price) && price.contains("-")) {
            priceText.setText("暂无报价");
        }  else {
            // Unlike setSpannablePrice there is no show flag: every accepted price gets the small
            // ¥.
            priceText.setText("¥" + price, TextView.BufferType.SPANNABLE);
            Spannable span_str = (Spannable) priceText.getText();

            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);// 在原始字体大小基础上的一个比例，这里设置的是0.7f
            span_str.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置span

        }
    }

    public static void setFormattedText(Context context, TextView tv, String text, int id) {
        if (tv == null)
            return;
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else if (id > 0 && context != null) {
            String str = context.getString(id, text);
            tv.setText(str);
        } else {
            tv.setText("");
        }
    }


}
