/*
 * Maps a ware state code onto an item card's views: the add area, a label for out-of-stock or
 * off-shelf, and an already-snapped-up label. A separate method enables or disables the add
 * button. bindGiftStateViews follows the same branches as bindStateViews but uses the gift
 * out-of-stock background and sets a fixed label width for states 5 and 1. In both bind methods
 * every view argument may be null and is then skipped; setButtonEnabled needs a non-null
 * ImageView.
 */
package com.taldelor.sevenfresh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.util.DeviceUtils;

public class WareInfoViewHolderUtils {
    // state: 3 = already snapped up, 5 = out of stock, 1 = off shelf
    public static void bindStateViews(RelativeLayout llAdd, TextView tvItemOutOfStock, TextView tvAlreadySnapped, int state) {
        // Hiding the snapped label first resets recycled views, so only state 3 leaves it visible.
        if (tvAlreadySnapped != null) {
            tvAlreadySnapped.setVisibility(View.GONE);
        }
        Logger.log("BaseWareInfoViewHolderUtis: ", "states: " + state);
        // Sold-out hides the add area and the stock label, and shows only the snapped label.
        if (state == 3) {
            if (llAdd != null) {
                llAdd.setVisibility(View.GONE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.GONE);
            }
            if (tvAlreadySnapped != null) {
                tvAlreadySnapped.setVisibility(View.VISIBLE);
                tvAlreadySnapped.setText("已抢完");
            }
        } else if (state == 5) {
            if (llAdd != null) {
                llAdd.setVisibility(View.VISIBLE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.VISIBLE);
                tvItemOutOfStock.setText(XstoreApp.initComponents().getResources().getText(R.string.out_of_stock));
                tvItemOutOfStock.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.white));
                tvItemOutOfStock.setBackgroundResource(R.drawable.out_stock_round_bg);
            }
        } else if (state == 1) {
            if (llAdd != null) {
                llAdd.setVisibility(View.VISIBLE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setText("下架");
                tvItemOutOfStock.setVisibility(View.VISIBLE);
                tvItemOutOfStock.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.white));
                tvItemOutOfStock.setBackgroundResource(R.drawable.sold_out_round_bg);
            }
        } else {
            if (llAdd != null) {
                llAdd.setVisibility(View.GONE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only states 1 and 5 disable the button. Every other code enables it, including 3, even
     * though bindStateViews hides the add area for 3.
     */
    public static void setButtonEnabled(ImageView iv, int state) {
        if (state == 1 || state == 5) {
            iv.setEnabled(false);
        } else {
            iv.setEnabled(true);
        }
    }

    /**
     * The branches are the same as bindStateViews. The differences are the gift background for
     * state 5 and the label widths: 55dp for state 5, 38dp for state 1.
     */
    public static void bindGiftStateViews(RelativeLayout llAdd, TextView tvItemOutOfStock, TextView tvAlreadySnapped, int state) {
        if (tvAlreadySnapped != null) {
            tvAlreadySnapped.setVisibility(View.GONE);
        }
        Logger.log("BaseWareInfoViewHolderUtis: ", "states: " + state);
        if (state == 3) {
            if (llAdd != null) {
                llAdd.setVisibility(View.GONE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.GONE);
            }
            if (tvAlreadySnapped != null) {
                tvAlreadySnapped.setVisibility(View.VISIBLE);
                tvAlreadySnapped.setText("已抢完");
            }
        } else if (state == 5) {
            if (llAdd != null) {
                llAdd.setVisibility(View.VISIBLE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.VISIBLE);
                tvItemOutOfStock.setText(XstoreApp.initComponents().getResources().getText(R.string.out_of_stock));
                tvItemOutOfStock.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.white));
                tvItemOutOfStock.setBackgroundResource(R.drawable.gift_out_stock_round_bg);
                // The width is written straight into the existing LayoutParams, and only when they
                // exist. In the other states the width keeps whatever value was last set, because
                // it is not restored.
                if (tvItemOutOfStock.getLayoutParams() != null)
                    tvItemOutOfStock.getLayoutParams().width = DeviceUtils.dpToPx(XstoreApp.initComponents(), 55.0F);
            }
        } else if (state == 1) {
            if (llAdd != null) {
                llAdd.setVisibility(View.VISIBLE);
            }
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setText("下架");
                tvItemOutOfStock.setVisibility(View.VISIBLE);
                tvItemOutOfStock.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.white));
                tvItemOutOfStock.setBackgroundResource(R.drawable.sold_out_round_bg);
                // State 1 uses the narrower 38dp width for its shorter label.
                if (tvItemOutOfStock.getLayoutParams() != null)
                    tvItemOutOfStock.getLayoutParams().width = DeviceUtils.dpToPx(XstoreApp.initComponents(), 38.0F);
            }
        } else {
            if (llAdd != null) {
                llAdd.setVisibility(View.GONE);
            }
            // Any other code hides the label but leaves the width that was set earlier.
            if (tvItemOutOfStock != null) {
                tvItemOutOfStock.setVisibility(View.GONE);
            }
        }
    }
}
