/*
 * Shows a product's spec and preparation texts in two TextViews, each formatted through its string
 * resource. With no spec, the preparation text takes the spec view's place and the second view is
 * cleared. When a spec is present but preparation text is empty, prepareTextView keeps whatever
 * text it had. A null context makes the call a no-op.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

public class GoodsSpecTextUtils {
    public static void setGoodsSpec(Context context, TextView specTextView, String spec, TextView prepareTextView, String prepareText){
        if(context==null) return;
        if(!TextUtils.isEmpty(spec)){
            specTextView.setText(context.getString(R.string.fresh_goods_spec,spec));
            if(!TextUtils.isEmpty(prepareText)) {
                prepareTextView.setText(context.getString(R.string.fresh_goods_prepare,prepareText));
            }
        }else{
            if(!TextUtils.isEmpty(prepareText)) {
                specTextView.setText(context.getString(R.string.fresh_goods_prepare,prepareText));
            }

            prepareTextView.setText("");
        }
    }
}
