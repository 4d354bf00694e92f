/*
 * Shows a paged list of newly listed goods under a one-image banner header. onCreate builds the
 * views and sends the first request. dataCallback adds each returned page to goodsList, keeps the
 * server's page token and activity id for the next call, and turns off load-more once a short page
 * arrives. The list adapter shares goodsList and is given messageHandler, which opens the spec
 * dialog; the dialog's cart callback runs the fly-to-cart animation and the badge update. The
 * banner plays only between onResume and onPause.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.ProductListAdapter;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SkusBean;
import com.taldelor.sevenfresh.callback.Trigger;
import com.taldelor.sevenfresh.product.CategoryApi;
import com.taldelor.sevenfresh.util.CartFlyAnimation;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.widget.adbanner.AbSlidingPlayView;
import com.taldelor.sevenfresh.widget.adbanner.OnBannerClickListener;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 新品上架
 */

public class NewGoodsActivity extends BaseActivity implements View.OnClickListener{

    private AbSlidingPlayView bannerView;
    private XListView listView;
    private ProductListAdapter goodsAdapter;
    /**
     * Shared with ProductListAdapter and changed only in dataCallback, by clearing or appending,
     * so the adapter keeps seeing the same list instance.
     */
    private ArrayList<ProductDetailBean.WareInfoBean> goodsList;
    /**
     * Paging cursor: each response's ms value is stored here and sent back with the next request.
     * A refresh resets it to empty.
     */
    private String pageToken = "";
    private int totalPage = 1;
    private int pageSize = 10;
    /**
     * Starts at 1 for the first request. onLoadMore adds one before requesting, and onRefresh sets
     * 0, the only value at which dataCallback clears the list before appending.
     */
    private int pageNo = 1;
    /**
     * Sent with every request and replaced by the aId of each successful response, so it is 0 only
     * until the first reply arrives.
     */
    private long activityId= 0;
    /**
     * Opens the screen with no extras; everything it lists comes from the request made in
     * onCreate.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,NewGoodsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods);
        // goodsList is created before initViews because initViews hands it to the adapter, and the
        // first request fires only after the list view and adapter exist, since dataCallback
        // touches both.
        pageId = "0034";
        goodsList=new ArrayList<>();
        AnalyticsTracker.trackEvent("201708241|47","","",null);
        initViews();
        requestGoods();
    }

    private void initViews() {
        setTitleRes(R.string.new_goods);
        setShopCartShown(true);
        // Each drawable here becomes one full-size, center-cropped page of the banner.
        int ids[] = {R.drawable.new_goods_banner1};
        ArrayList<View> images = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ScaleType.CENTER_CROP);
            mImageView.setImageResource(ids[i]);
            images.add(mImageView);
        }
        // Inflated with no parent so it can be handed to the list as a header row.
        View headView= getLayoutInflater().inflate(R.layout.header_new_goods, null);
        bannerView = (AbSlidingPlayView) headView.findViewById(R.id.banner);
        bannerView.setPageLineHorizontalGravity(Gravity.CENTER);
        bannerView.addViews(images);
        bannerView.setOnItemClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
        listView= (XListView)findViewById(R.id.list_goods);
        // The header goes in before initListView sets the adapter, so list positions count the
        // banner row first.
        listView.addHeaderView(headView);
        initListView();
        findViewById(R.id.gotomain).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.gotomain:
                BaseActivity.setAppState(0);
                finish();
                break;
        }
    }

    private void initListView(){
        // Only load-more is used. Pull-to-refresh is off, and auto-load asks for the next page
        // when the end of the list is reached.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override public void onRefresh() {
                listView.setPullLoadEnable(true);
                // Page 0 tells dataCallback to clear goodsList before adding the new results, and
                // the token is emptied so no cursor from the old list is sent.
                pageNo=0;
                pageToken="";
                requestGoods();
            }

            @Override public void onLoadMore() {
                // Advances to the next page before requesting; dataCallback then appends that page
                // to the existing list.
                pageNo++;
                requestGoods();
            }
        });
        // messageHandler is passed in here; a message with what 11 and a ware in obj opens the
        // spec dialog for that ware.
        goodsAdapter=new ProductListAdapter(this,messageHandler,goodsList);
        goodsAdapter.bindListView(listView);
        Animation anim = AnimationUtils.loadAnimation(XstoreApp.initComponents(), R.anim.list_item_fly);
        // The cast needs the resource's root element to be a set, for which AnimationUtils builds
        // an AnimationSet.
        goodsAdapter.setItemAnimation((AnimationSet)anim);
        listView.setAdapter(goodsAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // getItem goes through the header-wrapping adapter, so position counts header rows.
              // The banner was added without data, so it yields null and the click is ignored.
              ProductDetailBean.WareInfoBean wareInfoBean = (ProductDetailBean.WareInfoBean) parent.getAdapter().getItem(position);
                if (wareInfoBean != null) {
                    Intent intent = new Intent(NewGoodsActivity.this, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The sku id travels twice: as a string extra and inside the ware object
                    // passed alongside it.
                    bundle.putString("skuId", "" + wareInfoBean.getSkuId());
                    intent.putExtra("wareInfoBean", wareInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    HashMap<String,String> map =new HashMap<>();
                    // The logged index is the raw list position with header rows included, so the
                    // first ware is not index 0.
                    map.put("index",""+position);
                    AnalyticsTracker.trackEvent("201708241|93","",wareInfoBean.getSkuId(),map);
                }
            }
        });
    }

    private void requestGoods(){
        // Numeric paging values are sent as strings; the token and activity id come from the
        // previous response.
        CategoryApi.queryWareListByWinsDate(this, dataCallback, activityId, pageSize + "", pageNo + "", pageToken);
    }

    /**
     * Both outcomes stop the refresh and load-more spinners first, so a failed or unusable reply
     * still ends the loading state.
     */
    private HttpGroup.ResultCallback dataCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onError2(HttpError error) {
            stopLoading();
        }

        @Override
        public void onResponse2(HttpResult result) {
            stopLoading();
            DnsRecord response = result.getJson();
            // Only code "0" counts as success. Any other code skips to the empty check below,
            // which shows the empty view only if nothing was listed before.
            if ("0".equals(response.optString("code"))) {
                SkusBean skusBean = (SkusBean) GsonUtils.fromJson(response.optString("data"), new TypeToken<SkusBean>() {
                }.getType());
                // A success whose data does not parse shows the empty view and returns before the
                // paging state or the list change.
                if (skusBean == null) {
                    showEmpty();
                    return;
                }
                totalPage = skusBean.getTotalPage();
                pageToken = skusBean.getMs();
                activityId= skusBean.getaId();
                List<ProductDetailBean.WareInfoBean> products = skusBean.getSkuList();
                if (products != null && products.size() > 0) {
                    // The list is cleared only after a refresh; the first load uses page 1 and
                    // adds to the list, which is still empty.
                    if (pageNo == 0) {
                        goodsList.clear();
                    }
                    goodsList.addAll(products);
                }
                // By operator precedence this reads as (pageNo > 0 and no list) or (a list shorter
                // than pageSize). With pageSize 10, a page of 7 or of 0 items ends paging and
                // shows the no-more footer, while a full page of 10 keeps load-more on.
                if (pageNo > 0 && products == null || products != null && products.size()< pageSize) {
                    listView.setPullLoadEnable(false);
                    listView.getFooterView().showDefaultNoMore(true);
                }
                // The adapter is handed the same list it already holds and then redraws.
                goodsAdapter.setWares(goodsList);
                goodsAdapter.notifyDataSetChanged();
            }
            // Decided from the whole accumulated list, not from this page alone.
            if (goodsList.size() < 1){
                showEmpty();
            }else{
                    findViewById(R.id.ly_nodata).setVisibility(View.GONE);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Created by the default constructor in a field initializer, so it runs messages on the looper
     * of the thread building the activity, the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    ProductDetailBean.WareInfoBean product = (ProductDetailBean.WareInfoBean) msg.obj;
                    showSkuDialog(product);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Banner autoplay follows visibility: it starts here and stops in onPause.
        bannerView.startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopPlay();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Switches the shared empty layout to this screen's search icon and message, and hides its
     * go-home button.
     */
    private void showEmpty(){
        //显示空状态
        findViewById(R.id.ly_nodata).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.image_item)).setImageResource(R.drawable.search);
        ((TextView)findViewById(R.id.text)).setText("商品还在飞奔中，换个选项试试~");
        findViewById(R.id.gotomain).setVisibility(View.GONE);
    }

    private void showSkuDialog(ProductDetailBean.WareInfoBean wareInfoBean) {
        // Opened for a ware taken from a list row. Its cart-update callback passes the changed
        // count and ware on to the fly animation and the badge.
        ProductRangeDialog dialog = new ProductRangeDialog(this, wareInfoBean, false);
        dialog.setOnCartUpdateListener(new ProductRangeDialog.OnCartUpdateListener() {
            @Override
            public void onCartUpdated(int changed, ProductDetailBean.WareInfoBean wareInfo) {
                animateAddCart(changed, wareInfo);
            }

        });
        dialog.show();

    }

    private void animateAddCart(final int changed, final ProductDetailBean.WareInfoBean wareInfo) {
        // Only a ware that carries a recorded screen location gets the fly animation.
        if (wareInfo.getLoction() != null) {
            //animation
            LayoutInflater inflater = LayoutInflater.from(XstoreApp.initComponents());
            ImageView imageView = (ImageView) inflater.inflate(R.layout.round_buy_layout, null);

            // Flies the round image from the ware's location to the cart icon. The Trigger given
            // here refreshes the badge when CartFlyAnimation calls it, if the badge view exists.
            CartFlyAnimation.flyToCart(this, imageView, getShopCartLayout(),
                    wareInfo.getLoction(), new Trigger() {

                        @Override public void run() {
                            if (goodsNumView != null) {

                                updateCartBadge(changed, goodsNumView);
                            }
                        }
                    });
        }
        updateCartBadge(changed, goodsNumView);
    }
}
