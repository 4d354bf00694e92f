/*
 * Fills each product row of an AnimatedListAdapter list from a WareInfoBean: prices, unit,
 * promotion tags, image, stock state and an add-to-cart control. A null list passed to the
 * constructor becomes an empty one. Add-to-cart taps go through an anonymous ClickCounter
 * subclass. Its onClick first sends analytics events chosen by pageType, then picks one of three
 * cart paths depending on whether the ware is pop and whether pageType is 3. Only the non-pop path
 * reaches the base class's tap batching.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean.WareInfoBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.PromotionTagHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsAdapter extends AnimatedListAdapter {
  private BaseActivity activity;
  private List<WareInfoBean> goods;
  private LayoutInflater inflater;
  private Handler handler;
  private int pageType = 0;
  private int addCartBgRes = R.drawable.bg_add_shop_car_selector;
  private int addCartTextColorRes = R.color.color_252525;
  private int unavailableTextColorRes = R.color.color_252525;
  private String addCartText = "";
  private String unavailableText = "";
  private int tagSpacing = 0;
  private int addCartWidth = 0;
  private String pageName;
  private ImageView flyTarget;

  /**
   * The activity is cast to BaseActivity, so it must be one. Sizes are converted from dp once
   * here: 75 dp for the cart button width and 5 dp for the tag spacing.
   */
  public GoodsAdapter(Activity activity, Handler handler, List<WareInfoBean> goods, int pageType, ImageView flyTarget, String pageName) {
    if (goods == null) {
      this.goods = new ArrayList<WareInfoBean>();
    } else {
      this.goods = goods;
    }
    inflater = LayoutInflater.from(activity);
    this.activity = (BaseActivity) activity;
    this.handler = handler;
    this.pageType = pageType;
    addCartWidth = DeviceUtils.dpToPx(activity, 75);
    tagSpacing = DeviceUtils.dpToPx(activity, 5);
    this.pageName = pageName;
    this.flyTarget = flyTarget;
  }

  /**
   * Unlike the constructor, this does not replace null with an empty list and does not trigger a
   * refresh. The caller must notify afterwards.
   */
  public void setGoods(List<WareInfoBean> goods) {
    this.goods = goods;
  }

  @Override
  public int getCount() {
    return goods.size();
  }

  @Override
  public Object getItem(int position) {
    return goods.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getItemView(final int position, View convertView, ViewGroup parent) {
    GoodsViewHolder goodsHolder = null;
    if (convertView == null) {
      // Inflated with a null parent. The holder is stored as the view's tag so recycled views skip
      // the lookups.
      convertView = inflater.inflate(R.layout.item_list_goods, null);
      goodsHolder = new GoodsViewHolder(convertView);
      convertView.setTag(goodsHolder);
    } else {
      goodsHolder = (GoodsViewHolder) convertView.getTag();
    }

    final GoodsViewHolder holder = goodsHolder;
    final WareInfoBean wareInfo = goods.get(position);

    if (wareInfo.getMarketPrice() != null) {
      PriceTextUtils.setSmallYenPrice(holder.originalPriceText, wareInfo.getMarketPrice());
      holder.originalPriceText.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the market price's space, so the row layout does not
      // shift between items with and without one.
      holder.originalPriceText.setVisibility(View.INVISIBLE);
    }
    // 网点加上横线
    holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    // setFlags replaced every paint flag, including anti-aliasing, so anti-aliasing is switched
    // back on right away.
    holder.originalPriceText.getPaint().setAntiAlias(true);
    String price = wareInfo.getJdPrice();
    // The same price string drives the struck-through old price here, the current price below, and
    // whether the unit is shown. When the string is empty, the old price is removed with GONE and
    // the unit is blanked.
    if (!TextUtils.isEmpty(price)) {
      holder.oldPriceText.setVisibility(View.VISIBLE);
      String yenPrice = price;
      PriceTextUtils.setSmallYenPrice(holder.oldPriceText, yenPrice);
      // 网点加上横线(参考价格加横线)
      holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      holder.oldPriceText.getPaint().setAntiAlias(true);
    } else {
      holder.oldPriceText.setVisibility(View.GONE);
    }

    if (wareInfo.getPromotionTypes() != null) {
      holder.promoLayout.setVisibility(View.VISIBLE);
      // Old tags are removed before new ones are added because the layout is reused across rows.
      // Without this, tags from earlier items would pile up.
      holder.promoLayout.removeAllViews();
      PromotionTagHelper.addPromotionTags(activity, holder.promoLayout, wareInfo);
    } else {
      holder.promoLayout.setVisibility(View.INVISIBLE);
    }

    holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    holder.originalPriceText.getPaint().setAntiAlias(true);

    holder.nameText.setText(wareInfo.getSkuName());
    String curPrice = wareInfo.getJdPrice();
    String currentPrice = curPrice;
    PriceTextUtils.setSmallYenPrice(holder.priceText, currentPrice);
    holder.priceText.setIncludeFontPadding(false);

    Logger.log("class", "activity:" + activity.getClass().getSimpleName());
    // Matches on the simple class name, so only an activity class named exactly NewGoodsActivity
    // gets the larger 15 dip name and 17 dip price.
    if (activity.getClass().getSimpleName().equals("NewGoodsActivity")) {
      holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    }

    if (!TextUtils.isEmpty(wareInfo.getJdPrice())) {
      holder.unitText.setText(wareInfo.getBuyUnit());
    } else {
      holder.unitText.setText("");
    }
    ImageLoader.loadImageSimple(activity, holder.iconView, wareInfo.getImgUrl());

    // Both branches set the background, text and color, because a recycled row may hold the other
    // state. Only the enabled branch re-enables addCartLayout and the text view.
    if (wareInfo.isAddCart()) {
      holder.addToCartText.setBackgroundResource(addCartBgRes);
      if (addCartText != null && addCartText.length() > 0) {
        // While addCartText is empty, the layout params from the
        // XML are kept.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addCartWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.addToCartText.setLayoutParams(params);
      }
      holder.addToCartText.setText(addCartText);
      holder.addToCartText.setTextColor(activity.getResources().getColor(addCartTextColorRes));
      holder.addCartLayout.setEnabled(true);
      holder.addToCartText.setEnabled(true);
    } else {
      holder.addToCartText.setBackgroundResource(addCartBgRes);
      holder.addToCartText.setEnabled(false);
      holder.addToCartText.setText(unavailableText);
      if (addCartText != null && addCartText.length() > 0) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addCartWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.addToCartText.setLayoutParams(params);
      }
      holder.addToCartText.setTextColor(activity.getResources().getColor(unavailableTextColorRes));
      holder.addCartLayout.setEnabled(false);
    }

    // Only the text view is hidden when the type is 1. addCartLayout keeps its listener and its
    // enabled state.
    if (wareInfo.getBuyButtonType() == 1) {
      holder.addToCartText.setVisibility(View.GONE);
    } else {
      holder.addToCartText.setVisibility(View.VISIBLE);
    }

    // 设置字体颜色
    holder.nameText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.fresh_back_to_shopping_cart_text));
    holder.priceText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.tv_price_color));

    // The ware status decides which of the sold-out, offline and preorder views are shown.
    WareInfoViewHolderUtils.bindStateViews(holder.noStockLayout
        , holder.offlineText
        , holder.preorderText
        , wareInfo.getStatus());
    // 添加监听事件
    holder.addCartLayout.setOnClickListener(new ClickCounter(activity, wareInfo) {
      @Override
      public void onClick(View v) {
        HashMap map = new HashMap<>();
        map.put("PV_SKU_COUNT_KEY", wareInfo.getBuyNum());
        if (pageType == 2) {
          AnalyticsTracker.trackEvent("201708241|23", pageName, wareInfo.getSkuId(), map);
          // Assumes ten items per page. For example, position 23 gives page 3 and index 4, sent as
          // "3|4".
          int page = position / 10 + 1;
          int index = position % 10 + 1;
          String pageAndIndex = page + "|" + index;
          map.put("pageAndIndex", pageAndIndex);
          AnalyticsTracker.trackEvent("201708241|54", pageName, wareInfo.getSkuId(), map);
        } else if (pageType == 1) {
          AnalyticsTracker.trackEvent("201708241|24", pageName, wareInfo.getSkuId(), map);
          int page = position / 10 + 1;
          int index = position % 10 + 1;
          String pageAndIndex = page + "|" + index;
          map.put("pageAndIndex", pageAndIndex);
          AnalyticsTracker.trackEvent("201708241|77", pageName, wareInfo.getSkuId(), map);
        } else if (pageType == 4) {
          AnalyticsTracker.trackEvent("201708241|25", pageName, wareInfo.getSkuId(), map);
        }

        // Pop wares skip the base class's batching. With pageType 3, the icon's window position
        // shifted 45 dp right and down is stored on the ware and sent to the caller's handler with
        // what set to 11. On any other page, the ware goes straight to addToCartWithFallbackView
        // with no fly target.
        if (wareInfo.isPop()) {
          if (3 == pageType) {
            int location[] = new int[2];
            holder.iconView.getLocationInWindow(location);
            location[0] = location[0] + DeviceUtils.dpToPx(XstoreApp.getInstance(), 45);
            location[1] = location[1] + DeviceUtils.dpToPx(XstoreApp.getInstance(), 45);
            wareInfo.setLoction(location);
            Message message = GoodsAdapter.this.handler.obtainMessage();
            message.obj = wareInfo;
            message.what = 11;
            GoodsAdapter.this.handler.sendMessage(message);
          } else {
            CartHelper.addToCartWithFallbackView(activity, wareInfo, holder.iconView, null);
          }
        } else {
          // Non-pop wares first go through the base counter, which schedules the batched remote
          // add. They then also call addToCartWithFallbackView, with flyTarget passed only when
          // pageType is 3.
          super.onClick(v);
          ImageView view = null;
          if (3 == pageType) {
            view = flyTarget;
          }
          CartHelper.addToCartWithFallbackView(activity, wareInfo, holder.iconView, view);
        }
      }
    });
    return convertView;
  }

  private class GoodsViewHolder {
    LinearLayout tagLayout;
    LinearLayout promoLayout;
    ImageView iconView;
    TextView nameText, priceText, unitText, oldPriceText,originalPriceText;
    LinearLayout addCartLayout;
    TextView addToCartText, buyLimitText, multipleText;
    RelativeLayout noStockLayout; // 售完
    TextView preorderText;// 预约
    TextView offlineText; // 下架

    /**
     * Looks up every view once per inflated row, so later binds only read these fields.
     */
    GoodsViewHolder(View convertView) {
      tagLayout = (LinearLayout) convertView.findViewById(R.id.layoutBiao);
      addCartLayout = (LinearLayout) convertView.findViewById(R.id.add_cart_layout);
      promoLayout = (LinearLayout) convertView.findViewById(R.id.promolayout);
      iconView = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
      nameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
      priceText = (TextView) convertView.findViewById(R.id.price);
      unitText = (TextView) convertView.findViewById(R.id.unit);
      originalPriceText= (TextView)convertView.findViewById(R.id.price_yuanjia);
      noStockLayout = (RelativeLayout) convertView.findViewById(R.id.iv_goods_nostock);
      oldPriceText = (TextView) convertView.findViewById(R.id.old_goods_price);
      addToCartText = (TextView) convertView.findViewById(R.id.im_add_to_shoppingcart);
      buyLimitText = (TextView) convertView.findViewById(R.id.tvQigou);
      multipleText = (TextView) convertView.findViewById(R.id.tvBeishu);
      preorderText = (TextView) convertView.findViewById(R.id.tv_goods_yuding);
      offlineText = (TextView) convertView.findViewById(R.id.outonline_icon);
    }
  }
}
