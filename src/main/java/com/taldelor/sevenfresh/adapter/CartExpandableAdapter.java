/*
 * Adapts a shopping cart to an expandable list: each group header comes from `groups`, and its
 * wares come from `childWares` at the same index. For each ware row, `getChildView` reuses a
 * `ChildViewHolder` and fills in prices, quantity controls, dividers, promotion and gift
 * sub-views, and click listeners. User actions are not handled here; they are posted to the shared
 * `Handler` as `Message`s whose `what` code (10, 11, 14 or 19) names the action and whose `obj` is
 * the ware. Group index 1 is always drawn greyed out and without a checkbox. Rows also read the
 * static `ShoppingCartFragment.isEditMode` and `ShoppingCartFragment.selectedWareInfos`, which are
 * separate from the adapter's own `editMode` flag.
 */
package com.taldelor.sevenfresh.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.ProductListActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.CartBean.WareInfosBean;
import com.taldelor.sevenfresh.bean.CartGroupBean;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;
import com.taldelor.sevenfresh.util.StringHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps no copies of the cart data; all lookups go straight to the lists passed in, so changes to
 * them show after the list refreshes.
 */
public class CartExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group headers; the group count is this list's size, or 0 when it is null.
     */
    private List<CartGroupBean> groups;
    /**
     * Wares per group, indexed in step with `groups`: `childWares.get(i)` holds the rows under
     * header i.
     */
    private List<List<CartBean.WareInfosBean>> childWares;
    /**
     * Receives every `Message` this adapter sends; it is used without a null check everywhere
     * except in the long-click listener.
     */
    private Handler handler;
    private BaseActivity context;
    /**
     * Fixed at construction; it decides offline-overlay visibility and ware-tap handling, while
     * checkbox and long-press logic read the static `ShoppingCartFragment.isEditMode` instead.
     */
    private boolean editMode;

    public CartExpandableAdapter(BaseActivity context, List<CartGroupBean> groups, List<List<WareInfosBean>> childWares, Handler handler,
                                 boolean editMode) {
        this.groups = groups;
        this.childWares = childWares;
        this.handler = handler;
        this.context = context;
        this.editMode = editMode;
    }

    /**
     * Only swaps the list references; rows are rebuilt once `notifyDataSetChanged` is called on
     * this adapter.
     */
    public void updateData(List<CartGroupBean> groups, List<List<WareInfosBean>> childWares) {
        this.groups = groups;
        this.childWares = childWares;
    }

    /**
     * 得到子item需要关联的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when either index is out of range, e.g. group 2 when
        // `childWares` has two entries.
        return childWares != null && childWares.size() > groupPosition && childWares.get(groupPosition).size() > childPosition ? childWares.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching `hasStableIds` returning false.
        return childPosition;
    }

    /**
     * 得到子item的View
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Standard view recycling: a new row is inflated only when no old view is offered, and its
        // holder is kept in the tag so later binds skip the `findViewById` calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(XstoreApp.getInstance()).inflate(R.layout.cart_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Rows whose indexes fall outside `childWares` are returned as they are, which may still
        // show the data of a recycled row.
        if (groupPosition <= childWares.size() - 1) {
            if (groupPosition <= childWares.size() - 1) {
                if (childPosition <= childWares.get(groupPosition).size() - 1) {
                    // 子条目的类数据
                    CartBean.WareInfosBean cbwi = childWares.get(groupPosition).get(childPosition);
                    // Every binder below must set each view it touches in both branches, because a
                    // recycled holder still shows the previous ware's state.
                    bindWareInfo(holder, cbwi, groupPosition);
                    updateDividers(groupPosition, childPosition, holder, cbwi);
                    bindPromotions(holder, cbwi);
                    bindListeners(holder, cbwi, groupPosition);
                    bindGifts(holder, cbwi);
                }
            }
        }
        return convertView;
    }

    /**
     * Listeners are made fresh on every bind so they capture the ware now shown in the recycled
     * row rather than the one it showed before.
     */
    private void bindListeners(ChildViewHolder holder, WareInfosBean ware, int groupPosition) {
        if (holder == null || ware == null) {
            return;
        }
        // The image area and the info area get the same tap and long-press behaviour, so either
        // side of the row opens details or raises the long-press message.
        holder.rightLayout.setOnLongClickListener(new WareLongClickListener(ware));

        holder.rightLayout.setOnClickListener(new WareClickListener(ware, groupPosition));
        holder.leftLayout.setOnLongClickListener(new WareLongClickListener(ware));

        holder.leftLayout.setOnClickListener(new WareClickListener(ware, groupPosition));
        holder.reduceButton.setOnClickListener(new AddReduceClickListener(ware));
        holder.addButton.setOnClickListener(new AddReduceClickListener(ware));

        // An `OnClickListener` is used rather than a checked-change listener, so setting the
        // checked state while binding sends no message.
        holder.cartCheckBox.setOnClickListener(new SelectClickListener(ware));
    }

    /**
     * 更新分割线
     */
    private void updateDividers(int groupPosition, int childPosition, ChildViewHolder holder, WareInfosBean cbwi) {
        // Group 1 rows lose every divider except the small-total divider, which separates
        // consecutive rows and is hidden only below the last row of that group.
        if (groupPosition == 1) {
            holder.lineDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.line2Divider.setVisibility(View.GONE);
            holder.shortLineDivider.setVisibility(View.GONE);
            if (childPosition == childWares.get(groupPosition).size() - 1) {
                holder.smallTotalDivider.setVisibility(View.GONE);
            } else {
                holder.smallTotalDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside group 1, the small-total divider follows the subtotal rule in
            // `bindWareInfo`: it shows only when a total price exists and status is 2.
            if (TextUtils.isEmpty(cbwi.getTotalPrice()) || cbwi.getStatus() != 2) {
                holder.smallTotalDivider.setVisibility(View.GONE);
            } else {
                holder.smallTotalDivider.setVisibility(View.VISIBLE);
            }
            // The last row of the list when there is only one group keeps `bottomDivider`
            // INVISIBLE, not GONE, so its space is still reserved at the bottom of the cart.
            if (childPosition == childWares.get(groupPosition).size() - 1 && groups.size() < 2) {
                holder.bottomDivider.setVisibility(View.INVISIBLE);
                holder.line2Divider.setVisibility(View.GONE);
                holder.lineDivider.setVisibility(View.GONE);
            } else {
                if (cbwi.isNodivider()) {
                    holder.bottomDivider.setVisibility(View.GONE);
                    holder.line2Divider.setVisibility(View.GONE);
                    holder.lineDivider.setVisibility(View.GONE);
                    holder.shortLineDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                    holder.line2Divider.setVisibility(View.VISIBLE);
                    holder.lineDivider.setVisibility(View.VISIBLE);
                    holder.shortLineDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills one ware row. Status 2 is the only status that shows the subtotal, the limit tip and
     * the add/reduce controls, and leaves the name and price in their normal colours; group 1 is
     * always greyed.
     */
    @SuppressLint("SetTextI18n")
    private void bindWareInfo(ChildViewHolder holder, WareInfosBean ware, int groupPosition) {
        if (holder == null || ware == null) {
            return;
        }
        if (!TextUtils.isEmpty(ware.getMarketPrice())) {
            holder.marketPrice.setText("\u00A5" + ware.getMarketPrice());
            holder.marketPrice.setVisibility(View.VISIBLE);
        } else {
            holder.marketPrice.setVisibility(View.INVISIBLE);
        }
        // The market price is always drawn struck through; these paint flags persist on the
        // recycled `TextView`.
        holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.marketPrice.getPaint().setAntiAlias(true);
        // A missing sale price still shows the row, with placeholder text instead of a price.
        if (!TextUtils.isEmpty(ware.getJdPrice())) {
            holder.salePrice.setText("\u00A5" + ware.getJdPrice());
            holder.salePrice.setVisibility(View.VISIBLE);
        } else {
            holder.salePrice.setVisibility(View.VISIBLE);
            holder.salePrice.setText("暂无报价");
        }
        if (!TextUtils.isEmpty(ware.getSaleSpecDesc())) {
            holder.specText.setText("规格:" + ware.getSaleSpecDesc());
            holder.specText.setVisibility(View.VISIBLE);
            // The info icon shows only when both a spec text and at least one toast exist; tapping
            // it sends message 19.
            if (ware.getToasts() != null && ware.getToasts().size() > 0) {
                holder.productInfoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.productInfoIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.specText.setVisibility(View.GONE);
            holder.productInfoIcon.setVisibility(View.INVISIBLE);
        }
        // This text is set again a few lines below with the unit appended when one exists, so that
        // later value is the one displayed.
        holder.numText.setText(String.valueOf(ware.getBuyNum()));

        holder.productName.setText(ware.getSkuName());

        if (!TextUtils.isEmpty(ware.getServiceTag())) {
            holder.serviceTag.setText("加工:" + ware.getServiceTag());
            holder.serviceTag.setVisibility(View.VISIBLE);
        } else {
            holder.serviceTag.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(ware.getJdPrice())) {
            holder.unitText.setText("/" + ware.getBuyUnit());
            holder.unitText.setVisibility(View.VISIBLE);
        } else {
            holder.unitText.setVisibility(View.INVISIBLE);
        }
        // This colour is overridden by the status and group check at the end of this method.
        if (groupPosition == 1) {
            holder.productName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
        } else {
            holder.productName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.fresh_back_to_shopping_cart_text));
        }
        if (!TextUtils.isEmpty(ware.getBuyUnitInCart())) {
            holder.numText.setText(ware.getBuyNum() + ware.getBuyUnitInCart());
        } else {
            holder.numText.setText(ware.getBuyNum());
        }
        // Example: total price "12.50" with status 2 shows the subtotal line "¥12.50"; the same
        // ware with status 5 hides the whole subtotal layout.
        if (!TextUtils.isEmpty(ware.getTotalPrice()) && ware.getStatus() == 2) {
            holder.totalLayout.setVisibility(View.VISIBLE);
            holder.totalPrice.setText("\u00A5" + ware.getTotalPrice());

        } else {
            holder.totalLayout.setVisibility(View.GONE);
        }
        // Only the first tip is shown, even when `getTips` holds several.
        if (ware.getTips() != null && ware.getTips().size() > 0 && ware.getStatus() == 2) {
            holder.limitText.setVisibility(View.VISIBLE);
            holder.limitText.setText(ware.getTips().get(0));
        } else {
            holder.limitText.setVisibility(View.INVISIBLE);
        }
        ImageLoader.loadImageSimple(context, holder.productImage, ware.getImgUrl());
        // The tag text covers the non-buyable states: 1 and 5 get their own labels, and any other
        // status, 2 included, gets the generic label, which is hidden for status 2 further down.
        if (ware.getStatus() == 1) {
            holder.productTag.setText("下架");
        } else if (ware.getStatus() == 5) {
            holder.productTag.setText("无货");
        } else {
            holder.productTag.setText("失效");
        }
        // Outside edit mode, the checkbox reflects the ware's own `getCheck()` flag (1 means
        // checked) and appears only for status 2 wares that allow it.
        if (!ShoppingCartFragment.isEditMode) {
            if (groupPosition == 1) {
                holder.cartCheckBox.setVisibility(View.INVISIBLE);
                holder.productTag.setVisibility(View.VISIBLE);
            } else {
                if (ware.getStatus() == 2) {
                    holder.productTag.setVisibility(View.GONE);
                    if (ware.isShowCheckbox()) {
                        holder.cartCheckBox.setVisibility(View.VISIBLE);
                        holder.cartCheckBox.setChecked(ware.getCheck() == 1);
                    } else {
                        holder.cartCheckBox.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.cartCheckBox.setVisibility(View.INVISIBLE);
                    holder.productTag.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In edit mode every ware outside group 1 gets a checkbox, whatever its status, and
            // its state comes from membership in the fragment's shared selection rather than from
            // the ware.
            if (groupPosition == 1) {
                holder.cartCheckBox.setVisibility(View.INVISIBLE);
                holder.productTag.setVisibility(View.VISIBLE);
            } else {
                holder.productTag.setVisibility(View.GONE);
                holder.cartCheckBox.setVisibility(View.VISIBLE);
                holder.cartCheckBox.setChecked(ShoppingCartFragment.selectedWareInfos.contains(ware));
            }
        }
        // Quantity controls show only for status 2 wares not marked invalid; they are INVISIBLE
        // rather than GONE, so the row layout does not shift.
        if (!ware.isInvalidWareInfo() && ware.getStatus() == 2) {
            holder.addReduceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addReduceLayout.setVisibility(View.INVISIBLE);
        }
        // When the quantity cannot be edited, both buttons are disabled and greyed; otherwise
        // reduce is always enabled and add is disabled once the quantity reaches the maximum.
        if (ware.isNumbercannotEdit()) {
            holder.reduceButton.setBackgroundResource(R.drawable.reduce_disable);
            holder.reduceButton.setEnabled(false);
            holder.addButton.setBackgroundResource(R.drawable.add_disable);
            holder.addButton.setEnabled(false);
            holder.numText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
        } else {
            holder.reduceButton.setBackgroundResource(R.drawable.reduce_nor);
            holder.reduceButton.setEnabled(true);
            holder.numText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.fresh_common_text_dark_gray));
            // Example: buy number "5" with maximum "5" compares as at least equal, so add is
            // disabled; with buy number "4" it stays enabled.
            if (StringHelper.compareDecimal(ware.getBuyNum(), ware.getMaxBuyUnitNum()) >= 0) {
                holder.addButton.setBackgroundResource(R.drawable.add_disable);
                holder.addButton.setEnabled(false);
            } else {
                holder.addButton.setBackgroundResource(R.drawable.add_nor);
                holder.addButton.setEnabled(true);
            }
        }
        // Group 1 and edit mode show the overlay layout without a status badge, a normal status 2
        // ware hides both, and the remaining cases show a badge for status 1 or 5.
        if (groupPosition == 1 || ware.getStatus() == 2 || editMode) {
            if (groupPosition == 1 || editMode) {
                holder.offlineLayout.setVisibility(View.VISIBLE);
                holder.offlineIcon.setVisibility(View.GONE);
            } else {
                holder.offlineLayout.setVisibility(View.GONE);
                holder.offlineIcon.setVisibility(View.GONE);

            }
        } else {
            holder.offlineLayout.setVisibility(View.VISIBLE);
            if (ware.getStatus() == 1) {
                holder.offlineIcon.setVisibility(View.VISIBLE);
                holder.offlineIcon.setText("下架");
                holder.offlineIcon.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.white));
                holder.offlineIcon.setBackgroundResource(R.drawable.sold_out_round_bg);
            } else if (ware.getStatus() == 5) {
                holder.offlineIcon.setVisibility(View.VISIBLE);
                holder.offlineIcon.setText(XstoreApp.getInstance().getResources().getText(R.string.out_of_stock));
                holder.offlineIcon.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.white));
                holder.offlineIcon.setBackgroundResource(R.drawable.out_stock_round_bg);
            }
        }
        // The info icon forwards the ware to the handler as message 19 instead of opening anything
        // itself.
        holder.productInfoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 19;
                msg.obj = ware;
                handler.sendMessage(msg);
            }
        });
        // This final colour pass decides the name and price colours: grey for group 1 or any
        // status other than 2, normal colours otherwise.
        if (groupPosition == 1 || ware.getStatus() != 2) {
            holder.productName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
            holder.salePrice.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));

        } else {
            holder.productName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.fresh_back_to_shopping_cart_text));
            holder.salePrice.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.tv_price_color));
        }
    }

    /**
     * Rebuilds the ware's attached gift rows from scratch on every bind.
     */
    @SuppressLint("SetTextI18n")
    private void bindGifts(ChildViewHolder holder, WareInfosBean cbwi) {
        if (holder == null || cbwi == null) {
            return;
        }
        View view;
        if (cbwi.getWareGiftInfos() != null && cbwi.getWareGiftInfos().size() > 0) {
            holder.giftsLayout.setVisibility(View.VISIBLE);
            // Old gift rows are removed first, because the container belongs to a recycled holder
            // and would otherwise pile up rows from earlier binds.
            holder.giftsLayout.removeAllViews();
            int count = cbwi.getWareGiftInfos().size();
            for (int j = 0; j < count; j++) {
                WareInfosBean giftBean = cbwi.getWareGiftInfos().get(j);
                // Null entries in the gift list are skipped rather than drawn as empty rows.
                if (giftBean != null) {
                    view = createGiftView(giftBean);
                    holder.giftsLayout.addView(view);
                }
            }
        } else {
            holder.giftsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one stand-alone gift row, used both for a ware's own gifts and for promotion gifts.
     * It is inflated without a parent, so the container it is added to supplies its layout
     * parameters.
     */
    private View createGiftView(final WareInfosBean giftBean) {
        View view;
        //赠品的layout
        view = LayoutInflater.from(context).inflate(R.layout.item_cartinfo_gifts_item, null);
        TextView product_name = (TextView) view.findViewById(R.id.gifts_product_name);
        TextView guige = (TextView) view.findViewById(R.id.gift_guige);
        TextView outOnline = (TextView) view.findViewById(R.id.outonline_icon);
        ImageView product_picture = (ImageView) view.findViewById(R.id.product_picture);
        TextView gift_num = (TextView) view.findViewById(R.id.gift_num);
        TextView promotionName = (TextView) view.findViewById(R.id.promotion_name);
        ImageLoader.loadImageSimple(context, product_picture, giftBean.getImgUrl());
        RelativeLayout rl_outOnline = (RelativeLayout) view.findViewById(R.id.outonline);
        product_name.setText(giftBean.getSkuName());
        if (!TextUtils.isEmpty(giftBean.getBuyNum())) {
            String num = giftBean.getBuyNum();
            gift_num.setVisibility(View.VISIBLE);
            gift_num.setText("数量:" + num);
        } else {
            gift_num.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(giftBean.getSaleSpecDesc())) {
            guige.setVisibility(View.VISIBLE);
            guige.setText("规格:" + giftBean.getSaleSpecDesc());
        } else {
            guige.setVisibility(View.GONE);
        }
        // `WareInfoViewHolderUtils` sets the out-of-stock overlay and badge from the gift's
        // status; the code here only recolours the texts.
        WareInfoViewHolderUtils.bindGiftStateViews(rl_outOnline, outOnline, null, giftBean.getStatus());
        // Gifts with status 1 or 5 are greyed throughout, including the promotion label's
        // background.
        if (giftBean.getStatus() == 5 || giftBean.getStatus() == 1) {
            product_name.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
            guige.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
            gift_num.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
            promotionName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
            promotionName.setBackgroundResource(R.drawable.round_rect_promotion_out_stock_bg);
        } else {
            product_name.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.product_guige_text_color));
            guige.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.cart_gift_textcolor));
            gift_num.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.cart_gift_textcolor));
            promotionName.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.tv_price_color));
            promotionName.setBackgroundResource(R.drawable.round_rect_promotion_bg);
        }
        // Gift taps go through `WareClickListener` with position 0, so in edit mode they show the
        // delivery-range toast instead of opening details.
        view.setOnClickListener(new WareClickListener(giftBean, 0));
        return view;
    }

    /**
     * Shows the ware's suit promotion banner and, for full-gift promotions, the gift rows under
     * it.
     */
    @SuppressLint("SetTextI18n")
    private void bindPromotions(ChildViewHolder holder, WareInfosBean cbwi) {
        if (holder == null || cbwi == null) {
            return;
        }
        // The container is cleared before the early return, so a recycled row whose new ware has
        // no promotion shows no old gifts.
        holder.promotionContainer.removeAllViews();
        if (cbwi.getSuitPromotionsBean() == null || cbwi.getSuitPromotionsBean().getShowTexts() == null
                || cbwi.getSuitPromotionsBean().getShowTexts().size() <= 0) {
            holder.promotionLayout.setVisibility(View.GONE);
            return;
        }
        holder.promotionLayout.setVisibility(View.VISIBLE);

        // Only the first show-text entry is displayed, giving the tag, the message and the button
        // label.
        CartBean.SuitPromotionsBean.ShowTextsBeanX showTextsBeanX = cbwi.getSuitPromotionsBean().getShowTexts().get(0);
        holder.promotionName.setText(showTextsBeanX.getShowTag());
        String showMsg = showTextsBeanX.getShowMsg();
        // Converts the full-width yen sign to the regular yen sign that the price fields in this
        // adapter use.
        if (!TextUtils.isEmpty(showMsg) && showMsg.contains("\uFFE5")) {
            showMsg = showMsg.replaceAll("\uFFE5", "\u00A5");
        }
        holder.promotionContent.setText(showMsg);
        holder.manzengButton.setText(showTextsBeanX.getToast());
        //满赠的布局
        if (cbwi.getSuitPromotionsBean().getFullPromoResultInfo() != null
                && cbwi.getSuitPromotionsBean().getFullPromoResultInfo().getGiftInfos() != null
                && cbwi.getSuitPromotionsBean().getFullPromoResultInfo().getGiftInfos().size() > 0) {

            View viewPromotion;
            final List<WareInfosBean> giftInfos = cbwi.getSuitPromotionsBean().getFullPromoResultInfo().getGiftInfos();

            // Gift rows here use the same `createGiftView` builder as the ware's own gift list, so
            // they look and behave the same.
            if (giftInfos != null && giftInfos.size() > 0) {
                holder.promotionContainer.setVisibility(View.VISIBLE);
                holder.promotionContainer.removeAllViews();
                for (int j = 0; j < giftInfos.size(); j++) {
                    WareInfosBean giftBean = giftInfos.get(j);
                    if (giftBean != null) {
                        viewPromotion = createGiftView(giftBean);
                        holder.promotionContainer.addView(viewPromotion);
                    }
                }
            } else {
                holder.promotionContainer.setVisibility(View.GONE);
            }
        }
        //凑满赠
        holder.manzengButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button and the arrow do the same thing: record page "0025", then open the
                // product list for this promotion's id with mode 3.
                AnalyticsTracker.trackPage(context, "0025", toString(), "", "");
                ProductListActivity.startFromPromotion(context, 3, cbwi.getSuitPromotionsBean().getPromotionId());
            }
        });
        // The arrow needs its own listener because it is a separate tap target from the button.
        holder.arrowImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackPage(context, "0025", toString(), "", "");
                ProductListActivity.startFromPromotion(context, 3, cbwi.getSuitPromotionsBean().getPromotionId());
            }
        });

    }

    /**
     * 设置子item是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list from treating rows as selectable items, so taps reach
        // only the per-view listeners set in `bindListeners`.
        return false;
    }

    /**
     * Shared by the add and reduce buttons; `v.getId()` tells which one was tapped. Quantities are
     * strings handled through `StringHelper`, and only a real change is posted.
     */
    private class AddReduceClickListener implements OnClickListener {
        private WareInfosBean ware;

        private AddReduceClickListener(WareInfosBean ware) {
            this.ware = ware;
        }

        @Override
        public void onClick(View v) {
            if (ware == null) {
                return;
            }
            // Works on a local copy; the ware keeps its old quantity until the final comparison
            // confirms a change.
            String buyNum = ware.getBuyNum();
            String buyNumMax = ware.getMaxBuyUnitNum();
            String step = ware.getStepBuyUnitNum();
            String leastNum = ware.getStartBuyUnitNum();
            HashMap<String, String> countMap = new HashMap<>();
            if (v.getId() == R.id.add) {
                // Example with max "5" and step "1": from "4", 4 <= 5-1, so it becomes "5"; from
                // "5", 5 > 4, so it shows the limit toast and stays.
                if (StringHelper.compareDecimal(buyNum, StringHelper.subtractDecimal(buyNumMax, step)) <= 0) {
                    buyNum = StringHelper.addDecimal(buyNum, step);
                    countMap.put("PV_SKU_COUNT_KEY", buyNum);
                    ware.setClickType(1);
                    AnalyticsTracker.trackEvent("201708241|27", "", ware.getSkuId(), countMap);
                } else {
                    //商品加到最大限量后，弹窗提示“商品购买数量已达上限”
                    HudToast.showToast("商品购买数量已达上限！");
                }
            } else if (v.getId() == R.id.reduce) {
                // A ware flagged out of limit is reduced by one step with no lower floor here; the
                // clamp below can raise it back to the start quantity.
                if (ware.isOutOfLimitWareinfo()) {
                    buyNum = StringHelper.subtractDecimal(buyNum, step);
                    countMap.put("PV_SKU_COUNT_KEY", buyNum);
                    AnalyticsTracker.trackEvent("201708241|28", "", ware.getSkuId(), countMap);
                } else {
                    // Example with start "1" and step "1": from "2", 2 >= 1+1, so it becomes "1";
                    // from "1", 1 < 2, so nothing changes and message 10 is sent, the same code a
                    // long press sends.
                    if (StringHelper.compareDecimal(buyNum, StringHelper.addDecimal(leastNum, step)) >= 0) {
                        buyNum = StringHelper.subtractDecimal(buyNum, step);
                    } else {
                        Message message = new Message();
                        message.obj = ware;
                        message.what = 10;
                        handler.sendMessage(message);
                    }
                }
            }
            // This is the quantity before this tap, used to tell whether anything changed.
            String buyNumLast = ware.getBuyNum();
            // Only wares that show a checkbox are raised back to the start quantity when the
            // result falls below it.
            if ((StringHelper.compareDecimal(buyNum, ware.getStartBuyUnitNum()) < 0)) {
                if (ware.isShowCheckbox()) {
                    buyNum = ware.getStartBuyUnitNum();
                }
            }
            // A quantity that did not change, such as a rejected add or a reduce below the
            // minimum, sends no message 11.
            if (StringHelper.compareDecimal(buyNumLast, buyNum) != 0) {
                // update num, and notify data changed
                ware.setBuyNum(buyNum);
                Message msg = new Message();
                msg.what = 11;
                msg.obj = ware;
                // Marking the ware checked happens before the message is handled, so the handler
                // sees it as selected.
                ware.setCheck(1); // 数量变化后，商品置为选中
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Checkbox taps are reported as message 14; the checkbox's new state is left for the handler
     * to apply.
     */
    private class SelectClickListener implements OnClickListener {
        private WareInfosBean ware;

        public SelectClickListener(WareInfosBean ware) {
            this.ware = ware;
        }

        @Override
        public void onClick(View v) {
            if (ware == null) {
                return;
            }
            // `v` is not inspected; only the ware captured at bind time is sent.
            Message msg = new Message();
            msg.what = 14;
            msg.obj = ware;
            handler.sendMessage(msg);
        }
    }

    /**
     * A long press on either half of the row sends message 10 outside edit mode.
     */
    private class WareLongClickListener implements OnLongClickListener {
        private WareInfosBean ware;

        public WareLongClickListener(WareInfosBean ware) {
            this.ware = ware;
        }

        @Override
        public boolean onLongClick(View v) {
            // This reads the fragment's static edit flag, not this adapter's `editMode` field, so
            // the two can disagree.
            if (!ShoppingCartFragment.isEditMode && handler != null) {
                Message msg = new Message();
                msg.obj = ware;
                msg.what = 10;
                handler.sendMessage(msg);
                return true;
            }
            // In edit mode, returning false leaves the long press unconsumed, so the click listener
            // also runs when the finger lifts.
            return false;
        }
    }

    /**
     * `position` is the group index for rows and 0 for gift rows; it decides whether a tap opens
     * product details.
     */
    private class WareClickListener implements OnClickListener {
        private WareInfosBean ware;
        private int position;

        public WareClickListener(WareInfosBean ware, int position) {
            this.ware = ware;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Group 1 always shows the out-of-delivery-range toast, and group 0 does too when the
            // adapter was built in edit mode; every other case opens the detail page.
            if (position != 1) {
                if (position != 0 || !editMode) {
                    ProductDetailActivity.startDetail(context, ware.getSkuId(), ware);
                } else {
                    HudToast.showToast("您当前位置不在配送范围");
                }
            } else {
                HudToast.showToast("您当前位置不在配送范围");
            }

        }
    }

    /**
     * Holds every view of one ware row so binds after the first skip `findViewById`; the id
     * lookups must match `R.layout.cart_child_item`.
     */
    class ChildViewHolder {
        RelativeLayout itemClickArea;
        View itemView;
        Button addButton;
        Button reduceButton;
        TextView productName;         // 商品名
        TextView marketPrice;         // 商品市场价
        TextView salePrice;           // 商品价格
        TextView specText;             // 商品规格文本
        TextView numText;         // 商品数量文本
        LinearLayout giftsLayout;
        TextView limitText;
        TextView unitText;
        RelativeLayout offlineLayout;
        TextView offlineIcon;
        ImageView productInfoIcon;
        ImageView productImage;
        TextView productTag;        //商品tag
        RelativeLayout rightLayout;
        RelativeLayout leftLayout;
        CheckBox cartCheckBox;
        LinearLayout addReduceLayout;
        View lineDivider;
        View smallTotalDivider;
        View bottomDivider;
        View line2Divider;
        View shortLineDivider;
        LinearLayout promotionContainer;
        RelativeLayout totalLayout;
        TextView totalPrice;
        TextView serviceTag;
        TextView promotionName;
        TextView promotionContent;
        TextView manzengButton;
        RelativeLayout promotionLayout;
        ImageView arrowImage;


        /**
         * Views are looked up once when the row is inflated and reused on every later bind of this
         * row.
         */
        public ChildViewHolder(View item) {
            this.itemView = item;
            // promotions
            promotionName = item.findViewById(R.id.promotion_name);
            promotionContent = item.findViewById(R.id.promotion_content);
            manzengButton = item.findViewById(R.id.manzeng_button);

            // 选中
            cartCheckBox = item.findViewById(R.id.cart_product_cb);
            // 图片和点击
            leftLayout = item.findViewById(R.id.left_layout);
            productImage = item.findViewById(R.id.product_picture);
            // 右侧主要信息
            rightLayout = item.findViewById(R.id.right_layout);
            productName = item.findViewById(R.id.product_name);
            specText = item.findViewById(R.id.guige);
            serviceTag = item.findViewById(R.id.processing);
            marketPrice = item.findViewById(R.id.price_market);
            salePrice = item.findViewById(R.id.price);
            unitText = item.findViewById(R.id.unit);
            lineDivider = item.findViewById(R.id.item_line_divider);
            smallTotalDivider = item.findViewById(R.id.small_totoal_divider);
            bottomDivider = item.findViewById(R.id.item_divider);
            line2Divider = item.findViewById(R.id.item_line2_divider);

            //dividerShort
            shortLineDivider = item.findViewById(R.id.item_line_divider_short);


            // promotions_layout
            promotionContainer = item.findViewById(R.id.promotion_container);
            promotionLayout = item.findViewById(R.id.promotion_layout);
            // 右侧加减按钮
            reduceButton = item.findViewById(R.id.reduce);
            numText = item.findViewById(R.id.product_num);
            // 赠品布局
            giftsLayout = item.findViewById(R.id.gifs_layout);
            limitText = item.findViewById(R.id.limit);
            // 小计
            totalLayout = item.findViewById(R.id.smalltotal_layout);
            totalPrice = item.findViewById(R.id.smalltotalprice);
            // 点击和长按
            itemClickArea = item.findViewById(R.id.item_click);
            // 加减按钮布局
            addButton = item.findViewById(R.id.add);
            addReduceLayout = item.findViewById(R.id.add_reduce_layout);
            // 无货
            offlineLayout = item.findViewById(R.id.outonline);
            offlineIcon = item.findViewById(R.id.outonline_icon);
            // 图标
            productInfoIcon = item.findViewById(R.id.iv_product_information);
            // 标签
            productTag = item.findViewById(R.id.cart_product_tag);
            // arrow
            arrowImage = item.findViewById(R.id.arrow);


        }
    }

    /**
     * Holds the views of one group header. It is filled in `getGroupView` rather than through a
     * constructor.
     */
    class GroupViewHolder {
        RelativeLayout groupLayout;
        View divider;
        View divider1;
        TextView distributionTips;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of throwing when `childWares` is null, too short or has a null entry
        // for this group.
        return childWares != null && groupPosition < childWares.size() && childWares.get(groupPosition) !=
                null ? childWares.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups != null && groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, which fits `hasStableIds` returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Header views are recycled the same way as ware rows, with the holder stored in the
            // view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.cart_group_item, null);
            holder = new GroupViewHolder();
            holder.distributionTips = convertView.findViewById(R.id.dstribution_tips);
            holder.groupLayout = convertView.findViewById(R.id.group_layout);
            holder.divider1 = convertView.findViewById(R.id.item_divider1);
            holder.divider = convertView.findViewById(R.id.item_divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Unlike `getGroup`, this indexes `groups` directly without a bounds check.
        CartGroupBean groupBean = groups.get(groupPosition);
        if (groupBean != null) {
            // Type 0 groups get a collapsed header with no visible layout or dividers, so their
            // wares appear without a title above them.
            if (groupBean.getType() == 0) {
                holder.groupLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.divider1.setVisibility(View.GONE);
            } else {
                holder.groupLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.VISIBLE);
            }
            // A clickable header consumes its own taps, so the list gets none and does not expand
            // or collapse the group from them.
            convertView.setClickable(true);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that shift when the data changes, so they are reported as not stable.
        return false;
    }
}
