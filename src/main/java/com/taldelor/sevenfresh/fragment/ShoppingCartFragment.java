/*
 * Shows the current store's shopping cart as an expandable list, with a group of valid items and a
 * group of invalid items, plus a bottom bar with price totals and checkout and an edit mode for
 * deleting several items at once. Cart responses reach CartRequestCallback and are parsed by
 * parseCart into groupList and childList. Parsing ends by posting a numbered message to the
 * fragment's handler, and the handler's codes drive redraws, the empty state, check toggles,
 * quantity updates and recommendations. Edit-mode state (isEditMode, selectedWareInfos) is static,
 * so it is shared across instances. Each cart request that starts a recommendation fetch leads to
 * a background runnable, which waits until both the cart list and the recommendation data are
 * ready and then posts a message that merges them into the footer.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.adapter.CartExpandableAdapter;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.CartGroupBean;
import com.taldelor.sevenfresh.bean.RecommentBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.recommend.CartRecommendLayout;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.settlement.NewOrderSettlementActivity;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.widget.dialog.BuyInfoDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: onClick switches on the view id to handle the checkout,
 * delete, edit, select-all, login and go-home controls wired in initViews.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ExpandableListView listView;
    private LinearLayout bottomLayout;
    private LinearLayout normalStateLayout;
    private CheckBox checkAllBox;
    private TextView totalPriceText;
    private TextView totalPriceTipText;
    private TextView checkoutButton;
    private TextView deleteButton;
    private Button editButton;
    private ImageView closeButton;
    private RelativeLayout cartLayout;
    private TextView gotoMainText;
    private TextView totalMarketPriceText;
    private TextView offerPriceText;
    private View bottomBar;

    private CartExpandableAdapter cartAdapter;
    private PtrClassicFrameLayout refreshLayout;
    private PtrClassicFrameLayout emptyRefreshLayout;
    /**
     * Latest parsed cart response. It is null until the first response and is set back to null
     * when a response has no data. Prices, the store id, invalid items and recommendations are all
     * read from it.
     */
    private CartBean cartBean;

    /**
     * Group headers, in the same order as childList. A type-0 group for valid items comes first
     * when there are any, then a type-1 group for invalid items, so index 0 is the valid group
     * only when the cart holds valid items.
     */
    private List<CartGroupBean> groupList;
    /**
     * Child rows per group, parallel to groupList. parseCart clears and refills this same list
     * instance instead of replacing it, so the adapter built from it sees the new contents.
     */
    private List<List<CartBean.WareInfosBean>> childList = new LinkedList<>();

    private boolean pendingRequest = false;
    /**
     * Set while a pull-to-refresh request is running, so a second pull does not start another one.
     * It is cleared by responses, errors, messages 1 and 2, and on hide.
     */
    private boolean requesting = false;
    private int startIndex = 0;
    private String extraText = "";
    private RelativeLayout reductionLayout;
    private TextView checkAllText;
    /**
     * Top offset and first visible position of the list. Both are saved when scrolling stops and
     * restored by refreshCartView after the adapter is rebuilt, so a reload keeps the user's
     * place.
     */
    private int scrollOffset = 0;
    private int scrollPosition = 0;
    /**
     * Built on the first message 19 with that item's toasts; later messages only show it again.
     */
    private BuyInfoDialog buyInfoDialog;
    private View emptyHeaderView;
    private String keyword;
    private View emptyLayout;
    private TextView addressText;
    private TextView emptyAddressText;
    View suggestLayout;
    TextView clearInvalidButton;
    private Map<String, Integer> skuNumberMap = new HashMap<>();

    /**
     * Number of items to check out, copied from cartBean in updateBottomPrice. The checkout click
     * is refused with a toast while it is 0.
     */
    private int wareNumber = 0;

    /**
     * True when there is no cart, no group list or no child groups; recomputed on message 0 and in
     * updateRecommend.
     */
    boolean isEmptyCart = false;
    /**
     * Set in onCreateView and cleared by every onHiddenChanged call, so only the first visibility
     * change after the view is created skips the reload, since onResume already loads the cart.
     */
    boolean viewCreated = false;//首次不能响应onHiddenChanged

    /**
     * Footer inflated once and reused. It is always removed before being added again, so the list
     * never holds it twice.
     */
    private View invalidFooterView;

    public ShoppingCartFragment() {
    }

    /**
     * Dispatcher for every cart view change, bound to the thread that constructs the fragment.
     * Network callbacks and the recommendation runnable post numbered messages here instead of
     * touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        @TargetApi(21)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is detached its views can no longer be updated, so late messages
            // are dropped.
            if (!isAdded()) {
                return;
            }
            // The host's message badge is refreshed on every message, and any failure is swallowed
            // so it cannot stop the cart update below.
            try {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) (getActivity())).refreshMessageBadge();
                }
            } catch (Exception e) {
            }
            int id = msg.what;
            switch (id) {
                case 0://刷新购物车列表
                    // Example: a response carrying only recommendations leaves childList empty, so
                    // this routes to message 2 and the empty state instead of drawing the list.
                    isEmptyCart = cartBean == null || groupList == null || childList == null || childList.size() == 0;
                    if (isEmptyCart) {
                        handler.obtainMessage(2).sendToTarget();
                        return;
                    } else {
                        if(isEmptyCart){
                            scrollOffset = 0;
                        }
                        refreshCartView();
                        break;
                    }
                case 1://请求结束
                    requesting = false;
                    break;
                case 2://显示空购物车
                    // Empty state: ends the request bookkeeping and sets requestComplete so the
                    // recommendation runnable may proceed, then swaps the list for the empty
                    // layout.
                    requesting = false;
                    requestComplete = true;
                    bottomBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    editButton.setEnabled(true);
                    editButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.font_A_assistant_color_black));
                    // With no rows there is nothing to edit, so edit mode is forced off and the
                    // edit button is greyed and disabled.
                    if (childList.size() == 0) {
                        editButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.text_gray));
                        editButton.setEnabled(false);
                        editButton.setText("编辑");
                        isEditMode = false;
                    }
                    return;
                case 14://勾选或取消勾选商品
                    // msg.obj carries the item whose checkbox was tapped.
                    CartBean.WareInfosBean selectedWareInfo = (CartBean.WareInfosBean) msg.obj;
                    // In edit mode only the local selection changes and message 18 redraws; no
                    // request is sent to the server.
                    if (isEditMode) {
                        if (selectedWareInfos.contains(selectedWareInfo)) {
                            selectedWareInfos.remove(selectedWareInfo);
                        } else {
                            selectedWareInfos.add(selectedWareInfo);
                        }
                        handler.obtainMessage(18).sendToTarget();
                    } else {
                        // Outside edit mode the check flag is flipped locally and then sent to the
                        // server. The server's response reloads the whole cart through
                        // CartRequestCallback.
                        if(selectedWareInfo.getCheck() == 1) {
                            selectedWareInfo.setCheck(0);
                        } else {
                            selectedWareInfo.setClickType(2);
                            selectedWareInfo.setCheck(1);
                        }
                        // One sku can appear twice: as a row with a checkbox and as an over-limit
                        // row without one. The update sends the tapped row's quantity plus the
                        // quantities of same-sku rows on the other side. Example: tapped checkbox
                        // row buyNum 2 and an over-limit row of that sku with 1 gives 3 sent.
                        String buyNum = selectedWareInfo.getBuyNum();
                        List<CartBean.WareInfosBean> wareInfosBeansList = new LinkedList<>();
                        for (List<CartBean.WareInfosBean> wareInfosBeans : childList) {
                            for (CartBean.WareInfosBean wareInfosBean : wareInfosBeans) {
                                if (selectedWareInfo.isShowCheckbox()) {
                                    if (wareInfosBean.getSkuId().equals(selectedWareInfo.getSkuId())&&wareInfosBean.isShowCheckbox()==false) {
                                        buyNum = StringHelper.addDecimal(buyNum, wareInfosBean.getBuyNum());
                                    }
                                } else {
                                    if (wareInfosBean.getSkuId().equals(selectedWareInfo.getSkuId())&&wareInfosBean.isShowCheckbox()==true) {
                                        buyNum = StringHelper.addDecimal(buyNum, wareInfosBean.getBuyNum());
                                    }
                                }
                            }
                        }
                        selectedWareInfo.setBuyNum(buyNum);
                        wareInfosBeansList.add(selectedWareInfo);
                        // CartRequestCallback(false) starts no recommendation fetch, but its
                        // constructor still clears requestComplete.
                        CartApi.updateCart((BaseActivity) getActivity(), new CartRequestCallback(false), wareInfosBeansList, cartBean.getStoreId(), 1);
                    }

                    break;
                case 18://刷新编辑模式
                    if (cartAdapter != null) {
                        // In edit mode, when both a valid and an invalid group exist, only group 0
                        // is shown, so invalid items cannot be selected. The footer is rebuilt,
                        // and because isEditMode is true its clear-invalid button stays hidden.
                        if (isEditMode == true && groupList != null && groupList.size() > 1 && childList.size() > 1) {
                            CartGroupBean cartGroupBean = groupList.get(0);
                            List<CartGroupBean> currentList = new LinkedList<>();
                            currentList.add(cartGroupBean);
                            List<CartBean.WareInfosBean> currentWareInfosBeans = childList.get(0);
                            List<List<CartBean.WareInfosBean>> currentWareInfosBeansList = new LinkedList<>();
                            currentWareInfosBeansList.add(currentWareInfosBeans);
                            cartAdapter.updateData(currentList, currentWareInfosBeansList);
                            if (invalidFooterView != null) {
                                listView.removeFooterView(invalidFooterView);
                            }
                            View emptyView = createInvalidFooter();
                            listView.addFooterView(emptyView);
                        } else {
                            // Outside that case the full data is shown again and the footer is
                            // dropped.
                            if (groupList != null && childList != null) {
                                cartAdapter.updateData(groupList, childList);
                            }
                            if (invalidFooterView != null) {
                                listView.removeFooterView(invalidFooterView);
                            }
                        }
                        cartAdapter.notifyDataSetChanged();
                    }
                    //复选框状态也必须改一下
                    checkAllBox.setChecked(isAllSelectedInEdit());
                    // The delete button only looks disabled while nothing is selected;
                    // confirmDelete itself turns down an empty list with a toast.
                    if (selectedWareInfos.size() == 0) {
                        deleteButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.text_gray));
                        deleteButton.setBackground(XstoreApp.initComponents().getResources().getDrawable(R.drawable.round_rect_disable_btn_bg));
                    } else {
                        deleteButton.setBackground(XstoreApp.initComponents().getResources().getDrawable(R.drawable.round_rect_btn_bg));
                        deleteButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.fresh_back_to_shopping_cart_text));
                    }
                    break;
                case 10://删除单个商品
                    // A single-row delete goes through the same confirmation dialog as a bulk
                    // delete.
                    CartBean.WareInfosBean bean = (CartBean.WareInfosBean) msg.obj;
                    List<CartBean.WareInfosBean> list = new LinkedList<>();
                    list.add(bean);
                    confirmDelete(list);
                    break;
                case 19://显示购买提示
                    CartBean.WareInfosBean wareInfosBean = (CartBean.WareInfosBean) msg.obj;
                    if (buyInfoDialog == null) {
                        buyInfoDialog = new BuyInfoDialog((BaseActivity) getActivity(), wareInfosBean.getToasts());
                        buyInfoDialog.show();
                    } else {
                        buyInfoDialog.show();
                    }
                    break;
                case 11://更新商品数量
                    // Quantity change. msg.obj carries the row with its new buyNum. As with
                    // message 14, quantities of the same sku on the other checkbox side are added
                    // before the update is sent.
                    CartBean.WareInfosBean wareInfosBeanList = (CartBean.WareInfosBean) msg.obj;
                    List<CartBean.WareInfosBean> beanList = new LinkedList<>();
                    String buyNum = wareInfosBeanList.getBuyNum();
                    for (List<CartBean.WareInfosBean> wareInfosBeans : childList) {
                        for (CartBean.WareInfosBean wareInfosBean1 : wareInfosBeans) {
                            if (wareInfosBeanList.isShowCheckbox()) {
                                if (wareInfosBean1.getSkuId().equals(wareInfosBeanList.getSkuId())&&wareInfosBean1.isShowCheckbox()==false) {
                                    buyNum = StringHelper.addDecimal(buyNum, wareInfosBean1.getBuyNum());
                                }
                            } else {
                                if (wareInfosBean1.getSkuId().equals(wareInfosBeanList.getSkuId())&&wareInfosBean1.isShowCheckbox()==true) {
                                    buyNum = StringHelper.addDecimal(buyNum, wareInfosBean1.getBuyNum());
                                }
                            }
                        }
                    }
                    wareInfosBeanList.setBuyNum(buyNum);
                    beanList.add(wareInfosBeanList);
                    CartApi.updateCart((BaseActivity) getActivity(), new CartRequestCallback(false), beanList, cartBean.getStoreId(), 1);
                    break;
                case 20://刷新推荐商品
                    // requestComplete is cleared here. If updateRecommend redraws the list,
                    // createInvalidFooter sets it back to true.
                    requestComplete = false;
                    updateRecommend();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the list from groupList and childList. It re-attaches the footer and header,
     * creates a new adapter, expands every group and restores the saved scroll position, then
     * refreshes the bottom bar and the prices.
     */
    private void refreshCartView() {

        // The footer and header are reused view objects, so each is removed before it is added
        // again.
        if (invalidFooterView != null) {
            listView.removeFooterView(invalidFooterView);
        }

        View emptyView = createInvalidFooter();
        listView.addFooterView(emptyView);

        // hasInvalid means invalid items exist and childList has a single group, so the cart holds
        // only invalid items. The empty-cart header is then shown above them and editing is
        // disabled.
        boolean hasInvalid = false;
        if (cartBean != null && cartBean.getInvalidWareInfos() != null && cartBean.getInvalidWareInfos().size() > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            if (childList.size() == 1)
                hasInvalid = true;
        }
        if (emptyHeaderView != null) {
            listView.removeHeaderView(emptyHeaderView);
        }
        if (isEmptyCart) {
            listView.addHeaderView(createEmptyHeader(true));
        } else {
            listView.addHeaderView(createEmptyHeader(hasInvalid));
        }
        if (groupList == null) {
            groupList = new LinkedList<>();
        }
        // The handler is passed to the adapter. Messages 10, 11, 14 and 19 carry an item in
        // msg.obj and are not posted anywhere in this class.
        cartAdapter = new CartExpandableAdapter((BaseActivity) getActivity(), groupList, childList, handler, hasInvalid);
        listView.setAdapter(cartAdapter);
        for (int i = 0; i < groupList.size(); i++) {
            listView.expandGroup(i);
        }
        // Group clicks are consumed, so groups stay expanded.
        listView.setOnGroupClickListener(new IgnoreGroupClickListener());
        listView.setSelectionFromTop(scrollPosition, scrollOffset);

        // With nothing editable left, edit mode ends before updateViewState applies it.
        if (isEmptyCart || hasInvalid) {
            isEditMode = false;
        }
        updateViewState(hasInvalid);
        updateBottomPrice();
    }

    /**
     * Args may hold a boolean "activity", which shows the back button, and a string "keyword",
     * which is passed to settlement; initViews reads both.
     */
    public static ShoppingCartFragment newInstance(Bundle args) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shoppingcart, null);
        initViews();

        // Registers for address changes at the highest priority; the receiver reloads the cart. It
        // is unregistered in onDestroy, not in onDestroyView.
        if (hostActivity != null) {
            IntentFilter addressFilter = new IntentFilter();
            addressFilter.addAction("ACTION_UPDATE_ADDRESS");
            addressFilter.setPriority(Integer.MAX_VALUE);
            HomeFragment.registerAppReceiver(hostActivity, addressReceiver, addressFilter);
        }
        viewCreated = true;
        return rootView;
    }

    /**
     * Returns the shared footer holding the clear-invalid button and the recommendation area. It
     * also sets requestComplete, which tells the recommendation runnable the list is ready.
     */
    private View createInvalidFooter() {
        if (invalidFooterView == null) {
            invalidFooterView = LayoutInflater.from(XstoreApp.initComponents()).inflate(R.layout.clear_invalid_wareinfos, null);
        }
        clearInvalidButton = (TextView) invalidFooterView.findViewById(R.id.clear_invalid);

        final View divider = invalidFooterView.findViewById(R.id.invaid_divider);
        // Clear-invalid deletes every item in cartBean's invalid list, after the same confirmation
        // as other deletes.
        clearInvalidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartBean != null) {
                    confirmDelete(cartBean.getInvalidWareInfos());
                }
            }
        });
        // The clear button and its divider are hidden in edit mode and when there are no invalid
        // items.
        if (isEditMode == false && cartBean != null && (cartBean.getInvalidWareInfos() != null) && cartBean.getInvalidWareInfos().size() > 0) {
            clearInvalidButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            clearInvalidButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // suggestLayout is looked up again on each call, so updateRecommend fills the footer
        // instance that is attached now.
        suggestLayout = invalidFooterView.findViewById(R.id.suggest_layout);
        requestComplete = true;
        return invalidFooterView;
    }

    /**
     * Runs on message 20, after recommendations were stored on cartBean. An empty cart shows the
     * empty layout without the list, so the list is built first to give the recommendations a
     * footer to live in.
     */
    private void updateRecommend() {

        isEmptyCart = cartBean == null || groupList == null || childList == null || childList.size() == 0;
        if (isEmptyCart) {
            refreshCartView();
        }
        if (cartBean != null && cartBean.isHasRecommendlist() && suggestLayout != null) {
            suggestLayout.setVisibility(View.VISIBLE);
            LinearLayout wareitemsContainer = (LinearLayout) suggestLayout.findViewById(R.id.wareinfos_container);
            // Old recommendation views are removed first, so repeated updates do not stack.
            wareitemsContainer.removeAllViews();
            // A CartRequestCallback is passed, so any response handed to it is treated as a cart
            // response and redraws the cart.
            CartRecommendLayout cartRecommendLayout = new CartRecommendLayout(hostActivity, cartBean.getRecommendSkuList(), wareitemsContainer, new CartRequestCallback(false));
            cartRecommendLayout.render();

        } else {
            if (suggestLayout != null) {
                suggestLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses one header view. Its empty-cart block is visible only when hasInvalid is true, and
     * refreshCartView also passes true for an empty cart. It rebinds addressText to this header
     * and refreshes the address.
     */
    private View createEmptyHeader(boolean hasInvalid) {
        if (emptyHeaderView == null) {
            emptyHeaderView = LayoutInflater.from(XstoreApp.initComponents()).inflate(R.layout.shopcart_empty_layout_half_height, null);
        }
        TextView gotoMainText = (TextView) emptyHeaderView.findViewById(R.id.goto_main);
        addressText = (TextView) emptyHeaderView.findViewById(R.id.address);
        RelativeLayout layout = (RelativeLayout) emptyHeaderView.findViewById(R.id.empty_view);
        if (hasInvalid) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        gotoMainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseActivity.setAppState(0);
            }
        });
        updateAddress();
        return emptyHeaderView;
    }

    /**
     * Checks only childList group 0 against selectedWareInfos; other groups are ignored. A null or
     * empty childList gives true.
     */
    public boolean isAllSelectedInEdit() {
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                List<CartBean.WareInfosBean> sublist = childList.get(i);
                if (i == 0)
                    for (CartBean.WareInfosBean wareInfo : sublist) {
                        if (!selectedWareInfos.contains(wareInfo)) {
                            return false;
                        }
                    }
            }
        }
        return true;
    }

    /**
     * Returns false at the first status-2 item that is unchecked, and true otherwise, including
     * when there are no status-2 items at all.
     */
    private boolean isAllChecked() {
        if (childList != null && childList.size() > 0) {
            for (List<CartBean.WareInfosBean> wareInfos : childList) {
                for (CartBean.WareInfosBean wareInfo : wareInfos) {
                    if (wareInfo.getStatus() == 2) {//有效的商品，未勾选
                        if (wareInfo.getCheck() == 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows a custom dialog asking to delete wareInfos.size() kinds of items. Confirming sends one
     * delete request for the whole list with CartRequestCallback(true), which also starts a new
     * recommendation fetch.
     */
    private void confirmDelete(final List<CartBean.WareInfosBean> wareInfos) {
        // A dialog needs a live activity, so nothing happens once the host is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (wareInfos == null || wareInfos.size() == 0) {
            HudToast.showToast("至少勾选一个商品");
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to run before show. A failure is only logged, and the dialog is
        // still shown.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setContentView(R.layout.cart_edit_del_layout);
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText("确认要删除这" + wareInfos.size() + "种商品吗？");
            window.findViewById(R.id.btn_dialog_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store id is read from cartBean at click time, not when the dialog was
                    // opened.
                    CartApi.deleteFromCart((BaseActivity) getActivity(), new CartRequestCallback(true), wareInfos, cartBean.getStoreId(), 1);
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.btn_dialog_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Each resume while the fragment is visible leaves edit mode, refreshes the address and
     * reloads the cart. The reload's callback also fetches recommendations.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            isEditMode = false;
            updateAddress();
            requestCart(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !viewCreated) {
            updateAddress();
            requestCart(2);
        } else {
            requesting = false;
            if (editButton != null) {
                // editButton being non-null means the views exist. The selection is static, so it
                // has to be cleared explicitly here.
                selectedWareInfos.clear();
                editButton.setText("编辑");
                isEditMode = false;
            }
        }
        viewCreated = false;
    }

    @SuppressLint("SetTextI18n")
    private void updateBottomPrice() {
        if (cartBean != null) {
            SpannableString spannableString;
            int count = cartBean.getCalcWareNumber();
            // Counts of 99 or more show as 99+. Example: count 12 gives the 7-character label
            // 去结算(12). The 17dp span covers characters 0–1, character 2 keeps the default size,
            // and the 13dp span covers "(12)".
            if (count < 99) {
                spannableString = new SpannableString("去结算(" + count + ")");
            } else {
                spannableString = new SpannableString("去结算(99+)");
            }
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            checkoutButton.setText(spannableString);
            wareNumber = count;
            // A zero count greys the button. onClick also checks wareNumber and shows a toast
            // instead of opening settlement.
            if (count == 0) {
                checkoutButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.fresh_message_time));
                checkoutButton.setBackgroundColor(XstoreApp.initComponents().getResources().getColor(R.color.button_gray_disable));
            } else {
                checkoutButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.white));
                checkoutButton.setBackgroundColor(XstoreApp.initComponents().getResources().getColor(R.color.bg_blue_A_drak_blue));
            }

            // Empty price strings fall back to 0.00. The market-price and offer rows are made
            // visible only when a value is present; the fallback leaves their visibility as it
            // was.
            if (!TextUtils.isEmpty(cartBean.getDiscountTotalPrice())) {
                totalPriceText.setText("¥" + cartBean.getDiscountTotalPrice());
            } else {
                totalPriceText.setText("¥0.00");
            }
            if (!TextUtils.isEmpty(cartBean.getBaseTotalPrice())) {
                totalMarketPriceText.setText("总额：¥" + cartBean.getBaseTotalPrice());
                totalMarketPriceText.setVisibility(View.VISIBLE);
            } else {
                totalMarketPriceText.setText("总额：¥0.00");
            }
            if (!TextUtils.isEmpty(cartBean.getReduceTotalPrice())) {
                offerPriceText.setText("优惠：¥" + cartBean.getReduceTotalPrice());
                offerPriceText.setVisibility(View.VISIBLE);
            } else {
                offerPriceText.setText("优惠：¥0.00");
            }
        }
    }

    /**
     * 更新界面状态的方法
     * 一开始是空的，此时需要隐藏编辑按钮和底部的price视图
     * 如果有数据，此时不受编辑模式干扰，总是显示编辑按钮
     */
    private void updateViewState(boolean hasInvalid) {
        // The selection is cleared on every view-state update, so picks made in edit mode do not
        // survive a reload.
        selectedWareInfos.clear();
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        editButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.font_A_assistant_color_black));
        // A cart that is empty or holds only invalid items disables editing and hides the bottom
        // bar.
        if (hasInvalid || isEmptyCart) {
            editButton.setEnabled(false);
            bottomBar.setVisibility(View.GONE);
            editButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.text_gray));
        } else {
            editButton.setEnabled(true);
            editButton.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.font_A_assistant_color_black));
            bottomBar.setVisibility(View.VISIBLE);
        }

        // The empty layout replaces the list only when the cart is empty and a cart exists without
        // recommendations. With recommendations the list stays visible so its footer can show
        // them.
        if (isEmptyCart && (cartBean != null && !cartBean.isHasRecommendlist())) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // If edit mode survives the reload, message 18 re-applies it, so the list again shows only
        // the valid group.
        if (isEditMode) {
            editButton.setText("完成");
            normalStateLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            checkoutButton.setVisibility(View.GONE);
            checkAllBox.setChecked(isAllSelectedInEdit());
            handler.obtainMessage(18).sendToTarget();
        } else {
            editButton.setText("编辑");
            normalStateLayout.setVisibility(View.VISIBLE);
            checkoutButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            checkAllBox.setChecked(isAllChecked());
        }

        // Ends any pull-to-refresh animation started by the user.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (bottomLayout != null) {
            emptyRefreshLayout.refreshComplete();
        }
        updateAddress();
    }

    /**
     * Parses the server json into cartBean, rebuilds groupList and childList from it, then posts
     * message 0 to draw the list or message 2 for the empty state.
     */
    private void parseCart(JSONObject json) {
        Gson gson = new Gson();
        Type beanType = new TypeToken<CartBean>() {
        }.getType();
        cartBean = gson.fromJson(json.toString(), beanType);
        if (cartBean != null) {//数据组装的逻辑
            List<CartGroupBean> groupBeans = new LinkedList<>();
            List<CartBean.WareInfosBean> promoWareList = new LinkedList<>();//优惠列表信息
            List<CartBean.WareInfosBean> invalidWareList = new LinkedList<>();//失效列表信息
            List<List<CartBean.WareInfosBean>> mPromoList = new LinkedList<>();
            List<String> promotionSkuIds = new LinkedList<>();//数量超出限额的商品skuId
            // Valid items come only from suit promotions. Each promotion's items are flattened, in
            // order, into one valid list.
            if (cartBean.getSuitPromotions() != null && cartBean.getSuitPromotions().size() > 0) {

                for (CartBean.SuitPromotionsBean suitPromotionsBean : cartBean.getSuitPromotions()) {

                    if (suitPromotionsBean != null &&
                            suitPromotionsBean.getWareInfos() != null &&
                            suitPromotionsBean.getWareInfos().size() > 0) {

                        boolean hasSuit = false;//是否处于搭配购区域
                        for (int i = 0; i < suitPromotionsBean.getWareInfos().size(); i++) { //一个promotion里面的beans
                            CartBean.WareInfosBean promoWare = suitPromotionsBean.getWareInfos().get(i);
                            if (promoWare != null) {
                                // The first item of a promotion that has show texts carries the
                                // promotion header. Every item of such a promotion except the last
                                // is marked with no divider. Example: with three items, items 0
                                // and 1 get no divider and item 2 keeps it.
                                if (i == 0 && suitPromotionsBean.getShowTexts() != null && suitPromotionsBean.getShowTexts().size() > 0) {
                                    promoWare.setShowSuit(true);
                                    promoWare.setSuitPromotionsBean(suitPromotionsBean);
                                    hasSuit = true;
                                }
                                if (hasSuit && i < suitPromotionsBean.getWareInfos().size() - 1) {
                                    promoWare.setNodivider(true);
                                }
                                promoWareList.add(promoWare);
                                // Rows without a checkbox are over-limit copies of a sku; their
                                // sku ids are collected for the second pass.
                                if (!promoWare.isShowCheckbox()) {//判断是否处于超过购买上限的状态
                                    promoWare.setOutOfLimitWareinfo(true);
                                    promotionSkuIds.add(promoWare.getSkuId());
                                }
                            }
                        }
                    }
                }
            }
            // Second pass: a checkbox row whose sku also appears as an over-limit copy is marked
            // so its quantity cannot be edited; every other row stays editable. Example: sku A as
            // both checkbox row and over-limit row means only the checkbox row is locked.
            for (CartBean.WareInfosBean wareInfo : promoWareList) {//遍历每一个PromotionBean里面的WareInfosBean
                if (wareInfo.isShowCheckbox()) {
                    if (promotionSkuIds.contains(wareInfo.getSkuId())) {
                        wareInfo.setNumbercannotEdit(true);
                    } else {
                        wareInfo.setNumbercannotEdit(false);
                    }
                } else {
                    wareInfo.setNumbercannotEdit(false);
                }
            }
            // Each non-null invalid item is flagged as invalid, then the whole invalid list
            // becomes the second group.
            if (cartBean.getInvalidWareInfos() != null && cartBean.getInvalidWareInfos().size() > 0) {
                for (CartBean.WareInfosBean bean : cartBean.getInvalidWareInfos()) {
                    if (bean != null) {
                        bean.setInvalidWareInfo(true);
                    }
                }
                invalidWareList.addAll(cartBean.getInvalidWareInfos());
            }
            // A cart with only recommendations still takes this branch and posts 0; message 0 then
            // routes the empty childList to message 2.
            if (promoWareList.size() > 0 || invalidWareList.size() > 0 || cartBean.isHasRecommendlist()) {

                if (promoWareList.size() > 0) {
                    mPromoList.add(promoWareList);
                    CartGroupBean cartGroupBean = new CartGroupBean();
                    cartGroupBean.setType(0);
                    groupBeans.add(cartGroupBean);
                }
                if (invalidWareList.size() > 0) {
                    mPromoList.add(invalidWareList);
                    CartGroupBean cartGroupBean = new CartGroupBean();
                    cartGroupBean.setType(1);
                    groupBeans.add(cartGroupBean);
                }
                if (childList != null) {
                    childList.clear();
                    childList.addAll(mPromoList);
                } else {
                    childList = new LinkedList<>();
                    childList.addAll(mPromoList);
                }
                if (groupList != null) {
                    groupList.clear();
                    groupList.addAll(groupBeans);
                } else {
                    groupList = new LinkedList<>();
                    groupList.addAll(groupBeans);
                }
                handler.obtainMessage(0).sendToTarget();
            } else {
                childList.clear();
                handler.obtainMessage(2).sendToTarget();
            }

        } else {
            childList.clear();
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Binds views, wires their clicks to this fragment, reads the arguments and sets up
     * pull-to-refresh and scroll tracking. It must run before any handler message touches views.
     */
    private void initViews() {
        emptyAddressText = (TextView) rootView.findViewById(R.id.address_empty);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swipe_refresh);
        listView = (ExpandableListView) rootView.findViewById(R.id.expandable_listview);
        bottomBar = rootView.findViewById(R.id.shoppingcart_bottom);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.checkAll);
        checkAllBox.setOnClickListener(this);
        normalStateLayout = (LinearLayout) rootView.findViewById(R.id.normal_state_layout);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price);
        totalPriceTipText = (TextView) rootView.findViewById(R.id.total_price_tip);
        checkoutButton = (TextView) rootView.findViewById(R.id.jiesuan);
        deleteButton = (TextView) rootView.findViewById(R.id.delet_btn);
        deleteButton.setOnClickListener(this);
        editButton = (Button) rootView.findViewById(R.id.navigation_right_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        totalMarketPriceText = (TextView) rootView.findViewById(R.id.total_market_price);
        offerPriceText = (TextView) rootView.findViewById(R.id.offer_price);
        closeButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        cartLayout = (RelativeLayout) rootView.findViewById(R.id.cart_layout);
        reductionLayout = (RelativeLayout) rootView.findViewById(R.id.reduction_layout);
        reductionLayout.setOnClickListener(this);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        gotoMainText = (TextView) rootView.findViewById(R.id.goto_main);
        gotoMainText.setOnClickListener(this);

        normalStateLayout.setVisibility(View.VISIBLE);
        checkAllText = (TextView) rootView.findViewById(R.id.check_all_txt);
        checkAllText.setOnClickListener(this);

        TextView titleView = (TextView) rootView.findViewById(R.id.navigation_title_tv);
        titleView.setText("购物车");

        TextView leftButton = (TextView) rootView.findViewById(R.id.navigation_left_btn);
        if (getArguments() != null) {
            boolean isShow = getArguments().getBoolean("activity", false);
            keyword = getArguments().getString("keyword", "");
            if (isShow) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
        } else {
            leftButton.setVisibility(View.GONE);
        }

        editButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.color.transparent_background);
        editButton.setText("编辑");
        editButton.setOnClickListener(this);

        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull can start only when the list is scrolled to its top.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // requesting blocks overlapping pull requests. The callback, created with true,
                // also fetches recommendations again.
                if (!requesting) {
                    CartApi.getCart((BaseActivity) getActivity(), new CartRequestCallback(true), CartParams.getStoreId(), 0);
                    requesting = true;
                }
            }
        });

        // Pull tuning: resistance 1.7, refresh at full header height, and close animations of 200
        // ms and 1000 ms.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The first visible position and its top offset are saved only when scrolling
                    // stops, for refreshCartView to restore later.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view != null) {
                            scrollPosition = listView.getFirstVisiblePosition();
                            View v = listView.getChildAt(0);
                            scrollOffset = v == null ? 0 : v.getTop();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Loads the cart for the current store. Through CartRequestCallback(true) it also starts a
     * recommendation fetch.
     */
    private void requestCart(int tag) {
        CartApi.getCart((BaseActivity) getActivity(), new CartRequestCallback(true), CartParams.getStoreId(), 1);
    }

    /**
     * Shows the saved delivery address in both the list header and the empty layout, hiding each
     * one when there is no address text. The login banner shows only when the user is logged out.
     */
    private void updateAddress() {
        if (addressText != null) {
            AddressInfoBean addressInfoBean = LocationHelper.getSavedAddress();
            if (addressInfoBean != null) {
                if (!TextUtils.isEmpty(addressInfoBean.getAddressExt())) {
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText("送至: " + addressInfoBean.getAddressExt());
                } else {
                    addressText.setVisibility(View.GONE);
                }
            } else {
                addressText.setVisibility(View.GONE);
            }
        }
        if (emptyAddressText != null) {
            AddressInfoBean addressInfoBean = LocationHelper.getSavedAddress();
            if (addressInfoBean != null) {
                if (!TextUtils.isEmpty(addressInfoBean.getAddressExt())) {
                    emptyAddressText.setVisibility(View.VISIBLE);
                    emptyAddressText.setText("送至: " + addressInfoBean.getAddressExt());
                } else {
                    emptyAddressText.setVisibility(View.GONE);
                }
            } else {
                emptyAddressText.setVisibility(View.GONE);
            }

        }

        if (LoginHelper.isLoggedIn()) {
            reductionLayout.setVisibility(View.GONE);
        } else {
            reductionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_main:
                if (getActivity() != null) {
                    BaseActivity.setAppState(0);
                }
                break;
            case R.id.reduction_layout:
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoginActivity.start(getActivity());
                break;
            // Select-all. In edit mode it toggles the local selection over the valid group only.
            // Outside edit mode it sets every valid item checked, or unchecked when all are
            // already checked, and sends them in one update.
            case R.id.checkAll:
                if (isEditMode) {
                    if (isAllSelectedInEdit()) {
                        selectedWareInfos.clear();
                    } else {
                        selectedWareInfos.clear();
                        selectedWareInfos.addAll(collectWareInfos(-1));//-1代表不需要改变任何状态，只返回一个有效的WareList
                    }
                    handler.obtainMessage(18).sendToTarget();
                } else {
                    // Example: when every status-2 item is already checked, isAllChecked is true,
                    // so 0 is passed and all of them get unchecked.
                    List<CartBean.WareInfosBean> list = collectWareInfos((isAllChecked() ? 0 : 1));
                    if (getActivity() != null) {
                        CartApi.updateCart((BaseActivity) getActivity(), new CartRequestCallback(false), list, CartParams.getStoreId(), 1);
                    }
                }
                break;
            case R.id.jiesuan:
                if (wareNumber > 0) {
                    // The keyword from the fragment arguments is passed on to settlement.
                    NewOrderSettlementActivity.startWithKeyword((BaseActivity) getActivity(), keyword);
                } else {
                    HudToast.showToast("请选择商品");
                }
                break;
            case R.id.delet_btn:
                confirmDelete(selectedWareInfos);
                break;
            case R.id.navigation_right_btn:
                toggleEditMode();
                break;
            default:
        }
    }

    /**
     * Collects the items of group 0 only. With 0 or 1 it also sets check on status-2 items and
     * merges rows of the same sku in place, adding buyNum into the first row and dropping the
     * later rows. Example: sku A rows with 1 and 2 become one row with 3. With -1 the rows come
     * back unchanged.
     */
    private List<CartBean.WareInfosBean> collectWareInfos(int isChecked) {//0: not checked, 1: checked
        List<CartBean.WareInfosBean> beans = new LinkedList<>();
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                if (i == 1) {
                    break;//失效商品不进行相关操作
                }
                List<CartBean.WareInfosBean> list = childList.get(i);
                for (CartBean.WareInfosBean bean : list) {
                    if (isChecked != -1) {
                        if (bean.getStatus() == 2) {//有效的商品
                            bean.setCheck(isChecked);
                        }
                    }
                    beans.add(bean);
                }
            }
        }
        if (isChecked != -1) {
            //合并购物车中的重复商品
            List<CartBean.WareInfosBean> removeList = new LinkedList<>();
            for (int i = 0; i < beans.size(); i++) {
                CartBean.WareInfosBean bean = beans.get(i);
                for (int j = i + 1; j < beans.size(); j++) {
                    CartBean.WareInfosBean subBean = beans.get(j);
                    if (bean.getSkuId().equals(subBean.getSkuId()) && !removeList.contains(i)) {
                        bean.setBuyNum(StringHelper.addDecimal(bean.getBuyNum(), subBean.getBuyNum()));
                        removeList.add(subBean);
                    }
                }
            }
            for (int i = 0; i < removeList.size(); i++) {
                beans.remove(removeList.get(i));
            }
        }

        return beans;
    }

    /**
     * Leaving edit mode posts 0 to rebuild the full list. Entering it posts 18 to show only the
     * valid group and refresh the delete button's look.
     */
    private void toggleEditMode() {
        if (isEditMode) {//退出编辑，结算
            editButton.setText("编辑");
            isEditMode = false;
            normalStateLayout.setVisibility(View.VISIBLE);
            checkoutButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            handler.obtainMessage(0).sendToTarget();// 进入非编辑模式后重置
        } else {//进入编辑
            editButton.setText("完成");
            isEditMode = true;
            normalStateLayout.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            handler.obtainMessage(18).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on hostActivity in onCreateView. isEditMode is static, so it
        // is reset here and does not carry over to the next instance.
        if (hostActivity != null) {
            hostActivity.unregisterReceiver(addressReceiver);
        }
        isEditMode = false;
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();
        AnalyticsTracker.trackPage(this, "0016", this.toString(), "", "");
    }

    /**
     * A response without a data object is treated as an empty cart.
     */
    private void handleCartData(JSONObject json) {
        if (json != null) {
            parseCart(json);
        } else {
            cartBean = null;
            childList.clear();
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Returning true consumes group clicks, so groups cannot be collapsed.
     */
    private class IgnoreGroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    }

    /**
     * Callback for every cart request. Its constructor clears requestComplete, so the
     * recommendation runnable waits for this response's redraw; with true it also starts a
     * recommendation request at once. Responses clear requesting and parse the data, and errors
     * show the empty cart.
     */
    public class CartRequestCallback implements HttpGroup.ResultCallback {
        private boolean requestSent = false;

        public CartRequestCallback(boolean sendRequest) {
            requestComplete = false;
            requestSent = sendRequest;
            if (sendRequest) {
                startRequest();
            }
        }

        /**
         * Can also be called on a callback built with false, to start the recommendation fetch
         * later.
         */
        public void startRequest() {
            requestSent = true;
            // Old recommendation data is dropped, so the runnable waits for the new response
            // instead of using stale data.
            recommendData = null;
            CartApi.getRecommendations((BaseActivity) getActivity(), new RecommendRequestCallback(), 0);
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                requesting = false;
                JSONObject jsonObject = response.getJson();
                // A missing or null data field goes on as null, and handleCartData shows the empty
                // state.
                JSONObject json = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                handleCartData(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
            requesting = false;
            requestComplete = true;
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Stores the recommendation payload and starts the background merge. fetchRecommend runs even
     * when the response has no json; if recommendData then stays null, the runnable gives up after
     * its wait.
     */
    private class RecommendRequestCallback implements HttpGroup.ResultCallback {
        @Override
        public void onComplete() {

        }

        @Override
        public void onResponse2(HttpResult response) {
            JSONObject jsonObject = response.getJson();
            try {
                if (jsonObject != null) {
                    JSONObject json = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    recommendData = json;
                }
                fetchRecommend();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
            recommendData = null;
        }
    }

    /**
     * Static, so it is shared by all instances and visible to other classes. It is reset on
     * resume, hide and destroy, and whenever the cart becomes empty or holds only invalid items.
     */
    public static boolean isEditMode = false;

    /**
     * Items picked in edit mode. It is static and cleared on each updateViewState and on hide, so
     * it lasts for a single edit session.
     */
    public static List<CartBean.WareInfosBean> selectedWareInfos = new LinkedList<>();

    private boolean unusedFlag = false;

    /**
     * True once the list and footer are drawn or the empty state is shown, and false while a cart
     * request or a recommendation redraw is pending. The recommendation runnable waits on it.
     */
    private boolean requestComplete = false;
    /**
     * Recommendation payload: set by RecommendRequestCallback, cleared when a new fetch starts or
     * fails.
     */
    private JSONObject recommendData = null;

    /**
     * Checks the three conditions every 100 ms, up to 51 checks with 50 sleeps between them. Once
     * all hold, it parses the payload, attaches the recommended skus to cartBean and posts 20, so
     * the footer is updated on the handler's thread.
     */
    Runnable recommendRunnable = new Runnable() {
        public void run() {
            try {
                int count = 0;
                //最多等待约5秒，直到购物车和推荐数据都已返回
                while (true) {
                    Logger.debug("CartRecommend", "completeRequest: " + requestComplete + " count: " + count + " recommenddata: " + recommendData);
                    count = count + 1;
                    if (requestComplete && recommendData != null && hostActivity != null && !hostActivity.isFinishing()) {
                        break;
                    }
                    if (count > 50) {
                        return;
                    }
                    Thread.sleep(100L);
                }

                Gson gson = new Gson();
                Type beanType = new TypeToken<RecommentBean>() {
                }.getType();
                RecommentBean recommendBean = gson.fromJson(recommendData.toString(), beanType);
                // Recommendations are stored on cartBean, so without a cart nothing is posted.
                if (null != cartBean) {
                    cartBean.setRecommendSkuList(recommendBean.getRecommendSkuList());
                    handler.obtainMessage(20).sendToTarget();
                }
            } catch (InterruptedException e) {
            }
        }
    };

    /**
     * Each call runs the runnable on a newly created single-thread executor.
     */
    private synchronized void fetchRecommend() {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.execute(recommendRunnable);
    }

    /**
     * When the address changes, the address texts are updated and the cart is reloaded, which also
     * fetches recommendations again.
     */
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null && "ACTION_UPDATE_ADDRESS".equals(intent.getAction())) {
                updateAddress();
                Logger.info("DefaultAddressListener", "ReceiveBroadcast:ShoppingCartFragment");
                requestCart(3);
            }
        }
    };
}
