/*
 * A ResultCallback base class that keeps a cart-count badge in step with each reply before handing
 * the reply to a subclass. onResponse2 parses the body, reads data.allCartWaresNumber (0 when null
 * or missing) and posts it to cartCountHandler, then always calls handleResponse. onError2
 * forwards to handleError, and onComplete calls refreshCount. The badge is changed only in
 * handleMessage, on the thread whose Looper the no-argument Handler() bound to at construction.
 * Instances must therefore be created on a Looper thread, normally the UI thread.
 */
package com.taldelor.sevenfresh.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CartBadgeUpdater implements HttpGroup.ResultCallback {
    /**
     * badge may be null; then replies reach handleResponse without any parsing.
     */
    protected CartBadgeUpdater(TextView badge) {
        cartBadge = badge;
    }

    private TextView cartBadge;

    @Override
    public void onResponse2(HttpResult result) {
        if (cartBadge != null) {
            try {
                JSONObject json = new JSONObject(result.getBody());
                // A missing or null data skips the badge update and leaves the badge as it was.
                // Only a present data with no count gives 0, which hides the badge.
                JSONObject jsonData = json.isNull("data") ? null : json.getJSONObject("data");
                if (jsonData != null) {
                    int cartCount = jsonData.isNull("allCartWaresNumber") ? 0 : jsonData.getInt("allCartWaresNumber");
                    Message msg = new Message();
                    msg.obj = cartCount;
                    msg.what = 0;
                    cartCountHandler.sendMessage(msg);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Runs right after the badge message is posted, so the subclass may act before the badge
        // has changed on screen.
        handleResponse(result);
    }

    protected abstract void refreshCount();

    protected abstract void handleError(HttpError error);

    public abstract void handleResponse(HttpResult result);

    @Override
    public void onError2(HttpError error) {
        handleError(error);
    }

    @Override
    public void onComplete() {
        refreshCount();
    }

    Handler cartCountHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            int count = (int) msg.obj;
            if (cartBadge != null) {
                Log.d("carNum==", "-" + count);
                ViewGroup.LayoutParams params = cartBadge.getLayoutParams();
                // Counts 1 to 9 use the round background at 15x15 dp. Counts 10 to 99 use the
                // rounded-rect background with the shop_car_red_num_width width; for example 42
                // shows "42" on the wider shape.
                if (count > 0 && count <= 99) {
                    cartBadge.setVisibility(View.VISIBLE);
                    cartBadge.setText(count + "");
                    cartBadge.setGravity(Gravity.CENTER);
                    if (count > 9) {
                        cartBadge.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                        // 设置宽度
                        params.height = DeviceUtils.dpToPx(XstoreApp.getContext(), 15);
                        params.width = (int) XstoreApp.getContext().getResources().getDimension(R.dimen.shop_car_red_num_width);
                    } else {
                        cartBadge.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
                        params.height = DeviceUtils.dpToPx(XstoreApp.getContext(), 15);
                        params.width = DeviceUtils.dpToPx(XstoreApp.getContext(), 15);
                    }
                } else if (count > 99) {
                    cartBadge.setVisibility(View.VISIBLE);
                    cartBadge.setText("99+");
                    cartBadge.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                    // 设置宽度
                    params.height = DeviceUtils.dpToPx(XstoreApp.getContext(), 15);
                    params.width = (int) XstoreApp.getContext().getResources().getDimension(R.dimen.shop_car_red_num_width);
                } else {
                    cartBadge.setVisibility(View.GONE);
                }
                // The params object was changed in place above; setting it again makes the new
                // size take effect.
                cartBadge.setLayoutParams(params);
            }
        }
    };
}
