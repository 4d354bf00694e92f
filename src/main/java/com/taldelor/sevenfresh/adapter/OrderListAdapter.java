/*
 * Binds a list of orders to list rows. Each row shows the order number, a status line, an item
 * summary with the paid or payable amount, and either a detailed single-item block or a horizontal
 * strip of item thumbnails. Below these sits a row of action buttons built from the order's state
 * buttons. A tap on one of those buttons goes through handleStateButton to payment, logistics, a
 * phone dial, a review screen, a web page or addToCart. addToCart turns the order's items into
 * cart wares, sends them with CartApi, and opens the cart when the response asks for it. Rows are
 * recycled through a ViewHolder kept in each row view's tag.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.CartParams;
import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.CommentsGoodNewActivity;
import com.taldelor.sevenfresh.activity.LogictiscsActivity;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;
import com.taldelor.sevenfresh.activity.PaymentActivity;
import com.taldelor.sevenfresh.activity.ShoppingCartActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.OrderListBean;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.widget.RecycleWidget;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
    private BaseActivity context;
    /**
     * Button ids that onClick compares against the view's default tag: 1 pays, 2 shows logistics,
     * 3 re-adds to cart. handleStateButton uses the same numbers for the same actions.
     */
    private final static int LOGISTICS = 2;
    private final static int PAY = 1;
    private final static int ADDTOCART = 3;

    /**
     * May be null; getCount then reports 0, so the list shows as empty.
     */
    private List<OrderListBean.PageInfoListBean.PageListBean> orders;

    /**
     * Stores the caller's list reference and calls notifyDataSetChanged so the ListView rebinds
     * every visible row.
     */
    public void setOrders(List<OrderListBean.PageInfoListBean.PageListBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public OrderListAdapter(BaseActivity context, List<OrderListBean.PageInfoListBean.PageListBean> orders) {
        super();
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids follow the list order and change when items shift.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_order_second, null);

            viewHolder.recyclerView = (RecycleWidget) convertView.findViewById(R.id.id_recyclerview_horizontal);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_my_shop_num);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_my_shop_price);//实付款
            viewHolder.orderIdText = (TextView) convertView.findViewById(R.id.tv_shop_info_second_orders_name);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_orders_status);
            viewHolder.secondTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_second_title);
            viewHolder.secondBottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_second_view_bottom);
            viewHolder.oneGoodLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_one_good);
            viewHolder.detailBottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail_bottom);

            viewHolder.goodsIcon = (ImageView) convertView.findViewById(R.id.iv_mine_buy_one_goods_icon);
            viewHolder.oneGoodName = (TextView) convertView.findViewById(R.id.tv_one_good_name);
            viewHolder.oneGoodSpec = (TextView) convertView.findViewById(R.id.tv_one_good_guige);
            viewHolder.oneGoodService = (TextView) convertView.findViewById(R.id.tv_one_good_work);
            viewHolder.oneGoodPrice = (TextView) convertView.findViewById(R.id.tv_one_good_price);
            viewHolder.oneGoodPriceUnit = (TextView) convertView.findViewById(R.id.tv_one_good_price_unit);
            viewHolder.oneGoodPriceNum = (TextView) convertView.findViewById(R.id.tv_one_good_price_num);

            // Storing the holder in the tag lets a recycled convertView skip every findViewById
            // call above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置LayoutManager为LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平滚动
        // Auto-measure lets the horizontal RecyclerView size its height to its content inside a
        // list row.
        linearLayoutManager.setAutoMeasureEnabled(true);

        // A new manager is attached on every bind, recycled rows included, and it replaces the one
        // set last time.
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        // When the entry is null nothing below runs, so a recycled row keeps the text it showed
        // before.
        final OrderListBean.PageInfoListBean.PageListBean order = orders.get(position);
        String title;
        if (order != null) {
            title = "订单号:" + order.getOrderId();

            viewHolder.orderIdText.setText(title);
            // With an empty status title, both the text and the colour are left as the previous
            // binding set them.
            if (!StringUtils.isNullOrEmpty(order.getStateTitle())) {
                viewHolder.statusText.setText(order.getStateTitle());
                // States 0 and 9 get the plain black colour; every other state gets the sale text
                // colour.
                if (order.getState() == 0 || order.getState() == 9) {
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.app_black));
                } else {
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.product_sale_text_color));
                }

            }

            if (order.getOrderItems() != null && order.getOrderItems().size() > 0) { // 菜品列表
                String numStr = "";
                // Only state 2 labels the amount as payable ("需付款"); all others label it as paid
                // ("实付款"). For example, a desc of "共1件商品" in state 2 gives "共1件商品  需付款:". An empty
                // desc leaves numStr as "", which clears the label.
                if (order.getState() == 2) {
                    if (!StringUtils.isNullOrEmpty(order.getBuyWareSumDesc())) {
                        numStr = order.getBuyWareSumDesc() + "  需付款:";
                    }
                } else {
                    if (!StringUtils.isNullOrEmpty(order.getBuyWareSumDesc())) {
                        numStr = order.getBuyWareSumDesc() + "  实付款:";
                    }
                }
                // 共1件商品  实付款:
                viewHolder.numText.setText(numStr);
                // Exactly one item shows the detailed block, and more than one shows the thumbnail
                // strip. An empty or null item list changes neither view, so both keep their last
                // visibility.
                if (order.getOrderItems().size() == 1) {
                    viewHolder.oneGoodLayout.setVisibility(View.VISIBLE);
                    viewHolder.recyclerView.setVisibility(View.GONE);
                    OrderListBean.PageInfoListBean.PageListBean.OrderItemsBean orderItem =
                            order.getOrderItems().get(0);
                    if (orderItem != null) {
                        ImageLoader.loadImageWithPlaceholder(this.context, viewHolder.goodsIcon, orderItem.getImageUrl(), 0, 0);
                        // Name, unit and quantity are only written when non-empty; otherwise a
                        // recycled row keeps its old values.
                        if (!StringUtils.isNullOrEmpty(orderItem.getSkuName())) {
                            viewHolder.oneGoodName.setText(orderItem.getSkuName());
                        }
                        PriceTextUtils.setPriceTextWithYen(viewHolder.oneGoodPrice, orderItem.getJdPrice(), true, true);

                        //单位
                        if (!StringUtils.isNullOrEmpty(orderItem.getBuyUnit())) {
                            viewHolder.oneGoodPriceUnit.setText(orderItem.getBuyUnit());
                        }
                        //num:x1
                        if (!StringUtils.isNullOrEmpty(orderItem.getBuyNumDesc())) {
                            viewHolder.oneGoodPriceNum.setText(orderItem.getBuyNumDesc());
                        }

                        //加工
                        if(!StringUtils.isNullOrEmpty(orderItem.getServiceTag())) {
                            viewHolder.oneGoodService.setVisibility(View.VISIBLE);
                            viewHolder.oneGoodService.setText("加工:" + orderItem.getServiceTag());
                        } else {
                            viewHolder.oneGoodService.setVisibility(View.GONE);
                        }

                        //规格
                        if(!StringUtils.isNullOrEmpty(orderItem.getSaleSpecDesc())) {
                            viewHolder.oneGoodSpec.setVisibility(View.VISIBLE);
                            viewHolder.oneGoodSpec.setText("规格:" + orderItem.getSaleSpecDesc());
                        } else {
                            viewHolder.oneGoodSpec.setVisibility(View.GONE);
                        }

                    }
                } else {
                    viewHolder.oneGoodLayout.setVisibility(View.GONE);
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    // A new SaleGoodsAdapter is built on each bind. A tap on any thumbnail opens
                    // the detail page for the whole order, so the orderItemId passed in is not
                    // used for navigation.
                    SaleGoodsAdapter adapter = new SaleGoodsAdapter(this.context, order.getOrderItems());
                    adapter.setOnGoodsClickListener(new SaleGoodsAdapter.OnGoodsClickListener() {
                        @Override
                        public void onGoodsClick(View view, long orderItemId) {
                            // FastClickUtil drops taps that come too close together, which keeps
                            // the detail page from opening twice.
                            if (!FastClickUtil.isFastClick()) {
                                OrderDetailActivity.start(context, order.getOrderId());
                            }
                        }
                    });
                    viewHolder.recyclerView.setAdapter(adapter);
                }
            }

            // The amount comes from shouldPrice and is written even when the order has no items.
            PriceTextUtils.setPriceText(viewHolder.priceText, order.getShouldPrice(), true);

            List<OrderListBean.PageInfoListBean.PageListBean.StateButton> stateButtons = order.getStateButtons();
            // The buttons are rebuilt on every bind; addStateButtons first clears the children a
            // recycled row already holds.
            if (stateButtons != null && stateButtons.size() > 0) {
                addStateButtons(viewHolder.detailBottomLayout, order, position);
                viewHolder.detailBottomLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.detailBottomLayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            // This handler needs three tags on the clicked view: an Integer button id as the
            // default tag, a Long under tag_orderid and the order under tag_order. Unboxing a
            // missing id tag throws NullPointerException.
            int buttonId = (int) v.getTag();
            long orderId = (long) v.getTag(R.id.tag_orderid);
            OrderListBean.PageInfoListBean.PageListBean order = (OrderListBean.PageInfoListBean.PageListBean) v.getTag(R.id.tag_order);
            switch (buttonId) {
                case PAY:
                    PaymentActivity.startPayment(context, orderId);
                    break;
                case LOGISTICS:
                    LogictiscsActivity.start(context, orderId);
                    break;
                case ADDTOCART:
                    addToCart(order);
                    break;
                // Any id other than 1, 2 or 3 falls back to the logistics screen.
                default:
                    LogictiscsActivity.start(context, orderId);
                    break;
            }
        }
    }

    /**
     * Builds one WareInfosBean per non-gift item, holding the SKU id, the quantity and the service
     * tag id as strings. A buy count of 0 is sent as 1. Because buyNum is a float, a count of 2
     * becomes "2.0" and 0 becomes "1.0".
     */
    private void addToCart(OrderListBean.PageInfoListBean.PageListBean order) {
        List<CartBean.WareInfosBean> addWares = new ArrayList<>();
        if (order != null && order.getOrderItems() != null) {
            for (int i = 0; i < order.getOrderItems().size(); i++) {
                OrderListBean.PageInfoListBean.PageListBean.OrderItemsBean orderItemsBean =
                        order.getOrderItems().get(i);
                CartBean.WareInfosBean bean = new CartBean.WareInfosBean();
                bean.setSkuId(orderItemsBean.getSkuId() + "");
                float buyNum = orderItemsBean.getBuyNum();
                if (orderItemsBean.getBuyNum() == 0) {
                    buyNum = 1;
                }
                bean.setBuyNum(buyNum + "");
                bean.setServiceTag(orderItemsBean.getServiceTagId() + "");
                if (!orderItemsBean.isIsGift()) { //赠品收不加入购物车
                    addWares.add(bean);
                }
            }
            // The request is sent even when every item was a gift and addWares is empty. On error
            // the callback shows "添加失败". refreshCount is empty, so this callback does not update
            // any badge count.
            CartApi.addWaresToCart(context, new CartBadgeUpdater(null) {

                @Override
                protected void handleError(HttpError error) {
                    HudToast.showToast("添加失败");
                }

                @Override
                protected void refreshCount() {

                }

                @Override
                public void handleResponse(HttpResult result) {

                    try {
                        JSONObject jsonObject = result.getJson();
                        JSONObject data;

                        // A missing or JSON-null data field means no navigation happens.
                        if (jsonObject.isNull("data")) {
                            data = null;
                        } else {
                            data = jsonObject.getJSONObject("data");
                        }

                        if (data != null) {
                            // A showCart that is absent or null counts as false.
                            final boolean showCart = !data.isNull("showCart") && data.getBoolean("showCart");
                            // The decision is computed here, and the activity start is handed to
                            // context.postTask rather than run inside the response callback.
                            context.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (showCart) {
                                        ShoppingCartActivity.start(context);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                    }


                }
            }, CartParams.getStoreId(), addWares, 1, true, order.isCallCanBuym());

        }
    }

    /**
     * Inflates one item_text view per state button and gives each view the button's id. The first
     * view sits at the parent's right edge. Each later view is placed LEFT_OF the view whose id
     * equals the previous button's id, with a 10dp gap. For example, buttons [1, 2] put pay on the
     * far right and logistics to its left. The chain relies on the ids being distinct within one
     * order.
     */
    private void addStateButtons(RelativeLayout orderBottom, final OrderListBean.PageInfoListBean.PageListBean orderBean,
                                 final int position) {
        int index;
        if (orderBottom.getChildCount() > 0) {
            orderBottom.removeAllViews();
        }

        List<OrderListBean.PageInfoListBean.PageListBean.StateButton> buttons = orderBean.getStateButtons();
        for (index = 0; index < buttons.size(); index++) {
            //item_text 资源布局 绘制按钮
            View textViewItem = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            final OrderListBean.PageInfoListBean.PageListBean.StateButton button = buttons.get(index);
            TextView textView = (TextView) textViewItem.findViewById(R.id.textview);
            textView.setText(button.getButtonText().trim());
            textViewItem.setId(button.getButtonId());
            // Ids 1 and 5 both lead to payment in handleStateButton, and they get the highlighted
            // blue style.
            if (button.getButtonId() == 1 || button.getButtonId() == 5) {
                textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                textView.setBackgroundResource(R.drawable.bg_order_btn_press_drawable); //selection
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.app_black));
                textView.setBackgroundResource(R.drawable.btn_white_rect_bg);
            }
            // The id is tagged on the inner TextView, which the listener below reads back; this
            // listener does not go through the adapter's onClick.
            textView.setTag(button.getButtonId());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        int buttonId = (int) v.getTag();
                        handleStateButton(buttonId, orderBean);
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // buttons are laid out right to left, each left of the previous one
            if (index == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, buttons.get(index - 1).getButtonId());
                layoutParams.rightMargin = DeviceUtils.dpToPx(context, 10.0F);
            }
            orderBottom.addView(textViewItem, layoutParams);
        }

    }


    /**
     * Maps button ids to actions: 1 and 5 open payment, 2 and 8 open logistics, and 6 dials the
     * "tel" value from ParamBuilder. 3 re-adds the order to the cart, 10–12 log an event and open
     * the review screen with the order id as a string, and 13 opens the order's group detail URL
     * in a web view. Other ids do nothing.
     */
    private void handleStateButton(int tag, OrderListBean.PageInfoListBean.PageListBean orderBean) {
        {
            switch (tag) {
                case 1:
                    PaymentActivity.startPayment(context, orderBean.getOrderId());
                    break;
                case 5:
                    PaymentActivity.startPayment(context, orderBean.getOrderId());
                    break;
                case 2:
                    LogictiscsActivity.start(context, orderBean.getOrderId());
                    break;
                case 8:
                   LogictiscsActivity.start(context, orderBean.getOrderId());
                    break;
                case 6://商家～
                    DeviceUtil2.dialPhone(context, ParamBuilder.getString("tel", ""));
                    break;
                case 3:
                    addToCart(orderBean);
                    break;
                case 10:
                case 11:
                case 12:
                    AnalyticsTracker.trackEvent("201708241|79", "", "", null);
                    CommentsGoodNewActivity.launch(context, orderBean.getOrderId() + "");//评价/追评/晒单
                    break;
                case 13://再次开团 Groups
                    WebViewActivity.startWithTitle(context, orderBean.getGroupsDetailUrl(), "", 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the views looked up once per inflated row, so getView can rebind recycled rows without
     * searching again.
     */
    class ViewHolder {
        TextView orderIdText;
        TextView statusText;
        RelativeLayout secondTitleLayout;
        RecycleWidget recyclerView;
        RelativeLayout secondBottomLayout;
        TextView numText;
        TextView priceText;

        RelativeLayout oneGoodLayout;
        ImageView goodsIcon;
        TextView oneGoodName;
        TextView oneGoodSpec;
        TextView oneGoodService;
        TextView oneGoodPrice;
        TextView oneGoodPriceUnit;
        TextView oneGoodPriceNum;
        RelativeLayout detailBottomLayout;
    }
}
