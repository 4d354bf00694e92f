/*
 * Bottom bar of the settlement screen, showing the payable price, a tip bar and an expandable
 * list. Before submission the list offers out-of-stock options taken from the order's toast.
 * setList builds or re-selects a ShowTextAdapter, and toggleList expands or collapses the list.
 * Picking a row writes that option's id into the order info and redraws the tip. After a submit,
 * showSkuList reuses the same list for the returned SKUs and shows either the back-to-cart or the
 * remove-goods actions, while taps on the tip bar, mask and action views arrive through onClick.
 */
package com.taldelor.sevenfresh.settlement;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.ShowTextAdapter;
import com.taldelor.sevenfresh.adapter.SkuListAdapter;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.widget.MarqueeTextView;

import java.util.List;

public class SettlementBottomTip extends RelativeLayout implements View.OnClickListener {

    private Button sendOrderButton;
    private ListView goodsListView;
    /**
     * Created on the first setList call that carries a toast and kept afterwards; while it is
     * still null, showToast hides the whole tip bar.
     */
    private ShowTextAdapter showTextAdapter;
    private TextView tipText;
    private ImageView tipArrow;
    private RelativeLayout sendOrderLayout;
    private RelativeLayout backToCartLayout;
    private TextView backToCartText1;
    private TextView backToCartText2;
    private TextView removeGoodsText;
    private LinearLayout removeGoodsLayout;
    private MarqueeTextView priceText;
    private TextView priceSecondaryText;
    private View tipLayout;
    /**
     * Overlay shown while the list is open; a tap on it collapses the list just as a tap on the
     * tip bar does.
     */
    private View maskView;

    public SettlementBottomTip(Context context) {
        super(context);
        initView();
    }

    public SettlementBottomTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettlementBottomTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the lookups below find children of this view; every
     * clickable child is routed to this class's onClick.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_settlement_tip, this, true);

        // 结算页面底部视图
        tipLayout = findViewById(R.id.rl_fresh_bottom_tip);
        tipText = (TextView) findViewById(R.id.tv_bottom_tip_text);
        tipArrow = (ImageView) findViewById(R.id.iv_bottom_tip_arrow);
        goodsListView = (ListView) findViewById(R.id.lv_bottom_list);
        sendOrderLayout = (RelativeLayout) findViewById(R.id.rl_send_order);
        sendOrderButton = (Button) findViewById(R.id.btn_send_order);
        priceText = (MarqueeTextView) findViewById(R.id.tv_fresh_price3);
        priceSecondaryText = (TextView) findViewById(R.id.tv_fresh_price4);

        // 提单失败底部视图
        backToCartLayout = (RelativeLayout) findViewById(R.id.rl_back_to_shopping_cart);
        backToCartText1 = (TextView) findViewById(R.id.tv_back_toshopping_cart1);
        removeGoodsLayout = (LinearLayout) findViewById(R.id.rl_remove_goods);
        backToCartText2 = (TextView) findViewById(R.id.tv_back_toshopping_cart2);
        removeGoodsText = (TextView) findViewById(R.id.tv_remove_goods);
        maskView = findViewById(R.id.mask);

        tipLayout.setOnClickListener(this);
        sendOrderButton.setOnClickListener(this);
        backToCartText1.setOnClickListener(this);
        backToCartText2.setOnClickListener(this);
        removeGoodsText.setOnClickListener(this);
        maskView.setOnClickListener(this);
    }

    /**
     * Last bean passed to toggleList or setList; onClick and onBackPressed hand it back to
     * toggleList, and the row listener updates its out-of-stock strategy.
     */
    private SettlementBean settlementBean;

    /**
     * 切换底部列表的展开与收起
     */
    public void toggleList(final SettlementBean settlementBean) {
        this.settlementBean = settlementBean;
        // The list's visibility is the only expanded/collapsed state: visible means collapse now,
        // anything else means expand.
        if (goodsListView.getVisibility() == View.VISIBLE) {
            // 当前展示list
            goodsListView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            sendOrderLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the failure action views' space in the layout while
            // they are hidden.
            removeGoodsLayout.setVisibility(View.INVISIBLE);
            backToCartLayout.setVisibility(View.INVISIBLE);
            if (settlementBean != null && settlementBean.getOrderInfo() != null) {
                // Redraws the tip so it shows the option that is selected now.
                showToast(settlementBean.getOrderInfo().getToast());
            }
            tipArrow.setVisibility(View.VISIBLE);
            tipArrow.setBackground(getResources().getDrawable(R.drawable.ic_up_notice));
        } else {
            // 当前隐藏list
            goodsListView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            tipArrow.setBackground(getResources().getDrawable(R.drawable.ic_down_notice));
            // Adapter and row listener are set again on every expand, because showSkuList may have
            // swapped in a SkuListAdapter and cleared the listener.
            goodsListView.setAdapter(showTextAdapter);
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection is updated before toggleList so that the collapse branch, which
                    // calls showToast, already renders the new option's text; toggleList collapses
                    // here because the list is visible.
                    showTextAdapter.setSelectedPosition(position);
                    toggleList(SettlementBottomTip.this.settlementBean);
                    int showTextId = showTextAdapter.getItemAt(position).getShowTextId();
                    if (SettlementBottomTip.this.settlementBean != null && SettlementBottomTip.this.settlementBean.getOrderInfo() != null) {
                        showToast(SettlementBottomTip.this.settlementBean.getOrderInfo().getToast());
                        // The chosen row's id becomes the order's out-of-stock strategy, which
                        // setList later matches to restore the selection.
                        SettlementBottomTip.this.settlementBean.getOrderInfo().setOutOfStockStrategy(showTextId);
                    }
                }
            });
        }
    }

    /**
     * Builds the tip as showMsg followed by the adapter's selected text and colours only the
     * appended part. For example, a 5-character showMsg and 3 characters of selected text give a
     * span over 5..8; EXCLUSIVE_INCLUSIVE also colours any text later appended at the end.
     */
    private void showToast(SettlementBean.OrderInfoBean.ToastBean toast) {
        // With no toast or no adapter there is nothing to render, so the tip bar is hidden
        // entirely.
        if (toast == null || showTextAdapter == null) {
            tipLayout.setVisibility(View.GONE);
            return;
        }
        tipLayout.setVisibility(View.VISIBLE);
        String showMsg = toast.getShowMsg();
        SpannableStringBuilder spb = new SpannableStringBuilder(showMsg);
        spb.append(showTextAdapter.getSelectedText());
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_black)), showMsg.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(spb);
    }


    /**
     * Formats the payable price from getShouldPrice into the marquee text using the integer-part
     * template.
     */
    public void setPrice(SettlementBean.OrderInfoBean.CalOrderInfoBean calOrderInfo) {
        PriceTextUtils.setFormattedText(getContext(), priceText, calOrderInfo.getShouldPrice(), R.string.fresh_price_integer_part);
    }

    /**
     * getOrderInfo() must be non-null here; it is dereferenced without a check.
     */
    public void setList(final SettlementBean settlementBean) {
        this.settlementBean = settlementBean;
        SettlementBean.OrderInfoBean.ToastBean toast = this.settlementBean.getOrderInfo().getToast();
        if (toast != null) {
            tipLayout.setVisibility(VISIBLE);
            List<SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean> showTexts = toast.getShowTexts();
            // On the first call the adapter is built from this list, and the first item flagged
            // selected becomes both the highlighted row and the order's strategy; if no item is
            // flagged, nothing is selected.
            if (showTextAdapter == null) {
                showTextAdapter = new ShowTextAdapter(getContext(), showTexts);
                for (int i = 0; i < showTexts.size(); i++) {
                    SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean item = showTexts.get(i);
                    if (item.isSelected()) {
                        showTextAdapter.setSelectedPosition(i);
                        this.settlementBean.getOrderInfo().setOutOfStockStrategy(item.getShowTextId());
                        break;
                    }
                }
            } else {
                // Later calls keep the existing adapter without giving it the new list, and
                // instead match the order's current strategy against the new ids. For example,
                // strategy 3 with ids [1,3] selects position 1; with no match the selection stays
                // as it was.
                int outOfStockStrategy = this.settlementBean.getOrderInfo().getOutOfStockStrategy();
                for (int i = 0; i < showTexts.size(); i++) {
                    SettlementBean.OrderInfoBean.ToastBean.ShowTextsBean item = showTexts.get(i);
                    if (outOfStockStrategy == item.getShowTextId()) {
                        showTextAdapter.setSelectedPosition(i);
                        this.settlementBean.getOrderInfo().setOutOfStockStrategy(item.getShowTextId());
                        break;
                    }
                }
            }
            showToast(toast);
        } else {
            tipLayout.setVisibility(GONE);
        }
    }

    /**
     * Turns the bottom area into the submit-failure panel. The list shows the returned SKUs,
     * enableOperate picks back-to-cart (true) or remove-goods (false), and the send-order bar and
     * arrow are hidden.
     */
    public void showSkuList(boolean enableOperate, List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skuList, SubmitOrderResultBean submitOrderResult) {
        if (enableOperate) {
            goodsListView.setAdapter(new SkuListAdapter(getContext(), skuList));
            backToCartLayout.setVisibility(View.VISIBLE);
            removeGoodsLayout.setVisibility(View.INVISIBLE);
        } else {
            goodsListView.setAdapter(new SkuListAdapter(getContext(), skuList));
            backToCartLayout.setVisibility(View.INVISIBLE);
            removeGoodsLayout.setVisibility(View.VISIBLE);
        }
        tipText.setText(submitOrderResult.getMsg());
        // Clearing the row listener keeps taps on SKU rows from changing the out-of-stock
        // strategy.
        goodsListView.setOnItemClickListener(null);
        goodsListView.setVisibility(View.VISIBLE);
        sendOrderLayout.setVisibility(View.INVISIBLE);
        // The list stays visible, so a later mask tap or back press runs toggleList's collapse
        // branch, which brings back the send-order bar.
        maskView.setVisibility(View.VISIBLE);
        tipArrow.setVisibility(View.INVISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the back press was used to collapse an open list, and true when the
     * caller should handle back itself.
     */
    public boolean onBackPressed() {
        boolean value = true;
        if (goodsListView != null && goodsListView.getVisibility() == View.VISIBLE) {
            toggleList(settlementBean);
            value = false;
        }
        return value;
    }

    @Override
    public void onClick(View view) {
        // Drops taps that FastClickUtil reports as coming too soon after the previous one.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_order:
                // The listener is optional; each action below is skipped while it is null.
                if (listener != null) {
                    listener.refreshPrice();
                }
                break;
            case R.id.tv_back_toshopping_cart1:
            case R.id.tv_back_toshopping_cart2:
                if (listener != null) {
                    listener.onSubmitFinished();
                }
                break;
            case R.id.tv_remove_goods:
                if (listener != null) {
                    listener.showEmptyState();
                }
                break;
            // Both the tip bar and the mask toggle the list using the last stored bean.
            case R.id.rl_fresh_bottom_tip:
                toggleList(settlementBean);
                break;
            case R.id.mask:
                toggleList(settlementBean);
                break;
        }
    }

    /**
     * Receives the send, back-to-cart and remove-goods actions; assigned through setListener.
     */
    private SettlementView listener;

    public void setListener(SettlementView view) {
        listener = view;
    }
}
