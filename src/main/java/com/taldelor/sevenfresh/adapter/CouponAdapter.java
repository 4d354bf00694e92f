/*
 * Backs a list of coupon cards. Each coupon's type and usage scope pick one of 26 view types, and
 * that type decides the left background, the price text and the scope label. The optional id-keyed
 * map from setEnabledCoupons drives the mask, the checkbox state and toggling on click. Limit text
 * is measured once per coupon and the result is cached on the bean, as is its folded state, so
 * both survive view recycling. Row padding and the measuring width depend on the displayType given
 * to the constructor, and getSelectedCoupons reads the selection back in list order.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.util.DeviceUtils;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.SettleCouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表实现类
 */
public class CouponAdapter extends BaseAdapter {

    /**
     * Row clicks call this in two cases: when no enabled map is set, and after an enabled coupon's
     * selection was toggled. It is not called when a coupon marked not enabled is clicked.
     */
    public interface CouponChangeListener {
        void onCouponChanged();
    }

    /**
     * The caller's list itself, held by reference; getCoupons hands the same list back, and a null
     * list yields zero rows.
     */
    private List<SettleCouponBean.CouponBean> coupons;// 数据源

    private LayoutInflater inflater;

    private CouponChangeListener listener;

    private Context context;

    /**
     * When true, every coupon gets one of the select-mode view types 13 to 25, the checkbox and
     * row click are off, and bindView leaves the mask as the layout has it.
     */
    private boolean isSelectMode = false;

    /**
     * The checkbox and row click only take effect when this is true and isSelectMode is false.
     */
    private boolean showCheckBox = true;

    /**
     * Rebuilds the id-keyed map from the given coupons and redraws; a null argument is ignored and
     * keeps the old map. If two coupons share an id, the later one wins. Afterwards, list coupons
     * without a map entry are shown masked and cannot be toggled.
     */
    public void setEnabledCoupons(List<SettleCouponBean.CouponBean> enabledCoupons) {
        if (enabledCoupons == null) {
            return;
        }
        if (couponMap == null) {
            couponMap = new HashMap<>();
        } else {
            couponMap.clear();
        }
        for (SettleCouponBean.CouponBean couponBean : enabledCoupons) {
            couponMap.put(couponBean.getCouponId(), couponBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Null until setEnabledCoupons first gets a list; while null, every coupon counts as enabled
     * and unchecked. Its beans, not the list's, carry the selected and enabled flags read by the
     * rows.
     */
    private HashMap<Integer, SettleCouponBean.CouponBean> couponMap;

    /**
     * Pixel width at which limit text is wrapped when counting its lines.
     */
    private int couponWidth;

    private final float density;

    public CouponAdapter(Context context, List<SettleCouponBean.CouponBean> coupons, boolean isSelectMode, boolean showCheckBox, int displayType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.isSelectMode = isSelectMode;
        this.showCheckBox = showCheckBox;
        density = context.getResources().getDisplayMetrics().density;
        // displayType values other than 0 to 3 leave couponWidth at 0.
        switch (displayType) {
            case 0:
            case 1:
            case 3:
                // Example: density 2 and screenWidth 1080 give (1080 - 60) * 0.62 - 18 - 2 =
                // 612.4, truncated to 612 px.
                couponWidth = (int) ((XstoreApp.screenWidth - 30 * density) * 0.62 - (9 * density) - density * 1);
                break;
            case 2:
                // Based on a fixed 340 dp width rather than the screen; at density 2 this is (680
                // - 60 - 48) * 0.4 - 36 - 2 = 190.8, so 190 px.
                couponWidth = (int) ((340 * density - 30 * density - 12 * 2 * density) * 0.4 - (9 * 2 * density) - density * 1);
                break;
        }
        // Types 1 and 2 skip measuring, so their limit text folds only if the bean already carries
        // a line count above 1.
        if (displayType == 2 || displayType == 1) {
            measureLimitLines = false;
        }
        // Read once here because bindView applies these on every row.
        popPaddingLR = context.getResources().getDimensionPixelSize(R.dimen.pop_new_user_coupon_padding_LR);
        popPaddingFirstTop = context.getResources().getDimensionPixelSize(R.dimen.pop_new_user_coupon_padding_first_Top);
        popPaddingOtherTop = context.getResources().getDimensionPixelSize(R.dimen.pop_new_user_coupon_padding_other_Top);
        paddingLR = context.getResources().getDimensionPixelSize(R.dimen.new_user_coupon_padding_LR);
        paddingFirstBottom = context.getResources().getDimensionPixelSize(R.dimen.new_user_coupon_padding_first_Bottom);
        paddingOtherBottom = context.getResources().getDimensionPixelSize(R.dimen.new_user_coupon_padding_other_Bottom);
        this.displayType = displayType;
    }

    private final int popPaddingLR;
    private final int popPaddingFirstTop;
    private final int popPaddingOtherTop;
    private final int paddingLR;
    private final int paddingFirstBottom;
    private final int paddingOtherBottom;
    /**
     * Cleared for displayType 1 and 2 in the constructor.
     */
    private boolean measureLimitLines = true;
    /**
     * 0 uses a fixed 15 dp padding, 1 and 3 use the new_user dimensions, and 2 uses the pop
     * dimensions; see the end of bindView.
     */
    private int displayType;

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest value getItemViewType returns, which is 25.
        return 26;
    }

    /**
     * 根据优惠券类型和使用范围（limit）返回条目类型，isSelectMode 为 true 时使用不可用样式
     */
    @Override
    public int getItemViewType(int position) {
        // couponType values not listed fall through to type 0. For each coupon type the
        // select-mode value is the normal value plus 13; for example, couponType 2 with limit 3
        // gives 6 normally and 19 in select mode.
        int viewType = 0;
        int couponType = coupons.get(position).getCouponType();
        int limit = coupons.get(position).getLimit();
        switch (couponType) {
            case 1:
                if (isSelectMode) {
                    // Within each coupon type, limit 2, 3 and 1 map to the second, third and
                    // fourth slot and any other limit to the first. bindView labels slot two as
                    // online shopping, slot three as in-store shopping and slot four as usable for
                    // both.
                    switch (limit) {
                        default:
                            viewType = 13;
                            break;
                        case 1:
                            viewType = 16;
                            break;
                        case 2:
                            viewType = 14;
                            break;
                        case 3:
                            viewType = 15;
                            break;
                    }

                } else {
                    switch (limit) {
                        default:
                            viewType = 0;
                            break;
                        case 1:
                            viewType = 3;
                            break;
                        case 2:
                            viewType = 1;
                            break;
                        case 3:
                            viewType = 2;
                            break;
                    }
                }
                break;
            case 2:
                if (isSelectMode) {
                    switch (limit) {
                        default:
                            viewType = 17;
                            break;
                        case 1:
                            viewType = 20;
                            break;
                        case 2:
                            viewType = 18;
                            break;
                        case 3:
                            viewType = 19;
                            break;
                    }

                } else {
                    switch (limit) {
                        default:
                            viewType = 4;
                            break;
                        case 1:
                            viewType = 7;
                            break;
                        case 2:
                            viewType = 5;
                            break;
                        case 3:
                            viewType = 6;
                            break;
                    }
                }
                break;
            case 3:
                // Freight coupons ignore limit and have a single type in each mode.
                viewType = isSelectMode ? 21 : 8;
                break;
            case 4:
                if (isSelectMode) {
                    switch (limit) {
                        default:
                            viewType = 22;
                            break;
                        case 1:
                            viewType = 25;
                            break;
                        case 2:
                            viewType = 23;
                            break;
                        case 3:
                            viewType = 24;
                            break;
                    }

                } else {
                    switch (limit) {
                        default:
                            viewType = 9;
                            break;
                        case 1:
                            viewType = 12;
                            break;
                        case 2:
                            viewType = 10;
                            break;
                        case 3:
                            viewType = 11;
                            break;
                    }
                }
                break;
        }
        return viewType;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public SettleCouponBean.CouponBean getCoupon(int position) {
        // Returns null only when the list is null; getCount is then 0, so the adapter's own rows
        // never ask for it.
        return coupons == null ? null : coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // All 26 view types share this one layout; the type only keeps recycled rows within
            // one coupon style, and bindView still resets whatever it styles.
            convertView = inflater.inflate(R.layout.coupon_item, null);
            holder = new ViewHolder();
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price_1);
            holder.couponPriceText = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.expiryText = (TextView) convertView.findViewById(R.id.tv_expiry_date);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox_icon);
            holder.moreInfoIcon = (ImageView) convertView.findViewById(R.id.iv_more_info_icon);
            holder.moreInfoText = (TextView) convertView.findViewById(R.id.tv_more_info);
            holder.moreInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more_info_layout);
            holder.leftCouponLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_coupon);
            holder.leftMask = convertView.findViewById(R.id.coupon_left_mask);

            holder.onlineShopText = (TextView) convertView.findViewById(R.id.tv_online_shop);
            holder.rightHeaderIcon = (ImageView) convertView.findViewById(R.id.iv_right_header_icon);
            holder.defaultLimitText = (TextView) convertView.findViewById(R.id.tv_default_limit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, holder, position);
        return convertView;
    }

    /**
     * Caches the row's child views on the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView priceText;
        TextView couponPriceText;
        TextView expiryText;
        CheckBox checkBox;
        ImageView moreInfoIcon;
        TextView moreInfoText;
        RelativeLayout moreInfoLayout;
        RelativeLayout leftCouponLayout;
        View leftMask;
        TextView onlineShopText;
        ImageView rightHeaderIcon;
        TextView defaultLimitText;
    }

    private void bindView(View convertView, final ViewHolder holder, final int position) {
        // Selection is bound first; the switches below then set background, price text and scope
        // label from the view type.
        int viewType = getItemViewType(position);
        bindSelection(convertView, holder, position);
        // Types 0 and 1 share a background, as do 4 to 6, 9 to 12, and each select-mode family
        // (13-16, 17-20, 21, 22-25).
        switch (viewType) {
            case 0:
            case 1:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_cash_online_coupon_left);
                break;
            case 2:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_cash_offline_coupon_left);
                break;
            case 3:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_cash_common_coupon_left);
                break;
            case 4:
            case 5:
            case 6:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_full_coupon_left);
                break;
            case 7:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_full_common_coupon_left);
                break;
            case 8:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_freight_coupon_left);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_processed_coupon_left);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_cash_coupon_unavailable_left);
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_full_coupon_unavailable_left);
                break;
            case 21:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_freight_coupon_unavailable_left);
                break;
            case 22:
            case 23:
            case 24:
            case 25:
                holder.leftCouponLayout.setBackgroundResource(R.drawable.bg_processed_coupon_unavailable_left);
                break;
        }
        String price = getCoupon(position).getAmount();

        // Types 4-7 and 17-20 show the need-money threshold and the amount. All other types show
        // the type name, or a fixed fallback when it is empty, and the amount followed by the
        // currency string at half size.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 8:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                String couponTypeName = getCoupon(position).getCouponTypeName();
                if (TextUtils.isEmpty(couponTypeName)) {
                    holder.priceText.setText("优惠券");
                } else {
                    holder.priceText.setText(couponTypeName);
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(price);
                // oldLen marks where the appended currency string begins, so only that suffix is
                // shrunk; for example, amount "20" gives a span from index 2 to the end.
                int oldLen = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(R.string.fresh_RMB));
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.5f), oldLen, spannableStringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.couponPriceText.setText(spannableStringBuilder);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 17:
            case 18:
            case 19:
            case 20:
                holder.priceText.setText("满" + getCoupon(position).getNeedMoney());
                holder.couponPriceText.setText("减" + price);
                break;
        }

        // The mask is only set outside select mode. With no map every coupon is unmasked, a coupon
        // missing from the map is masked, and otherwise the map entry's enable flag decides.
        if (!isSelectMode) {
            boolean enable = true;
            if (couponMap == null) {
                enable = true;
            } else {
                SettleCouponBean.CouponBean selectedCoupon = couponMap.get(getCoupon(position).getCouponId());
                if (selectedCoupon != null) {
                    enable = selectedCoupon.isEnable();
                } else {
                    enable = false;
                }
            }
            if (enable) {
                holder.leftMask.setVisibility(View.INVISIBLE);
            } else {
                holder.leftMask.setVisibility(View.VISIBLE);
            }
        }

        // Reset on each bind because rows of the same type are reused. Types not listed below,
        // such as 13, 17, 21 and 22, keep the label visible with the layout's own text and style.
        holder.rightHeaderIcon.setVisibility(View.GONE);
        holder.expiryText.setText(getCoupon(position).getValidate());
        holder.onlineShopText.setVisibility(View.VISIBLE);
        switch (viewType) {
            case 0:
            case 4:
            case 9:
                holder.onlineShopText.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 5:
            case 10:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.fresh_color_online_shop));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_online_coupon);
                // Each label style pairs a width with a left padding: 58.5 dp with 14.5 dp for the
                // single-channel labels, 89 dp with 9 dp for the shared one.
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 58.5f));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 14.5f), 0, 0, 0);
                holder.onlineShopText.setText("线上购物");
                break;
            case 2:
            case 6:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.white));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_offline_coupon);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 58.5f));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 14.5f), 0, 0, 0);
                holder.onlineShopText.setText("门店购物");
                break;
            case 3:
            case 7:
            case 12:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.color_253a91));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_common_coupon);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 89));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 9), 0, 0, 0);
                holder.onlineShopText.setText("线上及门店通用");

                break;
            case 8:
                holder.onlineShopText.setVisibility(View.GONE);
                break;
            case 11:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.white));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_offline_processed);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 58.5f));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 14.5f), 0, 0, 0);
                holder.onlineShopText.setText("门店购物");
                break;
            case 14:
            case 18:
            case 23:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.color_C2C2C2));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_disable_coupon);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 58.5f));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 14.5f), 0, 0, 0);
                holder.onlineShopText.setText("线上购物");
                break;
            case 15:
            case 19:
            case 24:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.color_C2C2C2));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_disable_offlien_coupon);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 58.5f));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 14.5f), 0, 0, 0);
                holder.onlineShopText.setText("门店购物");
                break;
            case 16:
            case 20:
            case 25:
                holder.onlineShopText.setTextColor(context.getResources().getColor(R.color.color_C2C2C2));
                holder.onlineShopText.setBackgroundResource(R.drawable.ic_common_coupon);
                holder.onlineShopText.setWidth(DeviceUtils.dpToPx(context, 89));
                holder.onlineShopText.setPadding(DeviceUtils.dpToPx(context, 9), 0, 0, 0);
                holder.onlineShopText.setText("线上及门店通用");
                break;
        }

        // Captured as final so the click listener below sees the value at bind time.
        final boolean limitFlag = !TextUtils.isEmpty(getCoupon(position).getCouponLimitDesc());

        if (limitFlag) {
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
            if (measureLimitLines) {
                // -1 means not yet measured. The text is laid out once at couponWidth with the
                // limit text view's paint, and the line count is stored on the bean so later binds
                // reuse it.
                if (getCoupon(position).getLimitLineCount() == -1) {
                    TextPaint paint = holder.defaultLimitText.getPaint();
                    StaticLayout layout = new StaticLayout(getCoupon(position).getCouponLimitDesc(), paint, couponWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0f, false);
                    int lines = layout.getLineCount();
                    getCoupon(position).setLimitLineCount(lines);
                }
            }
            // With more than one line, the default line shows a fixed detail string and the full
            // text goes into the expandable view, opened or closed per the bean's folded flag.
            // Otherwise the text fits the default line and the expander is hidden.
            if (getCoupon(position).getLimitLineCount() > 1) {
                holder.defaultLimitText.setText(context.getString(R.string.fresh_detail_info));
                holder.moreInfoText.setText(getCoupon(position).getCouponLimitDesc());
                if (getCoupon(position).isFolded()) {
                    holder.moreInfoText.setVisibility(View.GONE);
                    holder.moreInfoIcon.setRotation(0);
                } else {
                    holder.moreInfoText.setVisibility(View.VISIBLE);
                    holder.moreInfoIcon.setRotation(180);
                }
                holder.moreInfoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.moreInfoIcon.setVisibility(View.GONE);
                holder.moreInfoText.setVisibility(View.GONE);
                holder.defaultLimitText.setText(getCoupon(position).getCouponLimitDesc());
            }
        } else {
            holder.moreInfoLayout.setVisibility(View.INVISIBLE);
            holder.moreInfoText.setVisibility(View.GONE);
        }

        // Set on every bind because position and holder change when the row is recycled. It
        // toggles only multi-line limits and writes the folded flag back to the bean, so the state
        // survives rebinds.
        holder.moreInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitFlag && getCoupon(position).getLimitLineCount() > 1) {
                    if (holder.moreInfoText.getVisibility() == View.VISIBLE) {
                        holder.moreInfoText.setVisibility(View.GONE);
                        holder.moreInfoIcon.setRotation(0);
                        getCoupon(position).setFolded(true);
                    } else {
                        holder.moreInfoText.setVisibility(View.VISIBLE);
                        holder.moreInfoIcon.setRotation(180);
                        getCoupon(position).setFolded(false);
                    }
                }
            }
        });
        // Example for type 0: at density 3 the padding is 45 px. Only the last row gets it at the
        // bottom; every other row relies on the next row's top padding.
        switch (displayType) {
            case 0:
                final int padding = (int) (15 * density);
                if (position == getCount() - 1) {
                    convertView.setPadding(padding, padding, padding, padding);
                } else {
                    convertView.setPadding(padding, padding, padding, 0);
                }
                break;
            case 1:
            // Every row but the last gets paddingFirstBottom below it.
            case 3:
                if (position == getCount() - 1) {
                    convertView.setPadding(paddingLR, 0, paddingLR, 0);
                } else {
                    convertView.setPadding(paddingLR, 0, paddingLR, paddingFirstBottom);
                }
                break;
            case 2:
                // The first row gets popPaddingFirstTop on top only; every other row gets
                // popPaddingOtherTop above and below.
                if (position == 0) {
                    convertView.setPadding(0, popPaddingFirstTop, 0, 0);
                } else if (position == getCount() - 1) {
                    convertView.setPadding(0, popPaddingOtherTop, 0, popPaddingOtherTop);
                } else {
                    convertView.setPadding(0, popPaddingOtherTop, 0, popPaddingOtherTop);
                }
                break;
        }
    }

    /**
     * The checkbox shows the map entry's selected flag. It falls back to unchecked when there is
     * no map or no entry for the coupon.
     */
    private void bindSelection(View convertView, final ViewHolder holder, final int position) {
        if (showCheckBox && !isSelectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (couponMap == null) {
                holder.checkBox.setChecked(false);
            } else {
                SettleCouponBean.CouponBean selectedCoupon = couponMap.get(getCoupon(position).getCouponId());
                if (selectedCoupon != null && selectedCoupon.isSelected()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (showCheckBox && !isSelectMode) {
            // Installed only when the checkbox is shown. It flips the map entry's selected flag if
            // that entry is enabled; otherwise it shows a toast naming the coupon's type. It does
            // nothing for coupons missing from the map and calls no notifyDataSetChanged itself.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponMap == null) {
                        if (listener != null) {
                            listener.onCouponChanged();
                        }
                    } else {
                        SettleCouponBean.CouponBean clickedCoupon = couponMap.get(coupons.get(position).getCouponId());
                        if (clickedCoupon != null) {
                            if (clickedCoupon.isEnable()) {
                                clickedCoupon.setSelected(!clickedCoupon.isSelected());
                                if (listener != null) {
                                    listener.onCouponChanged();
                                }
                            } else {
                                HudToast.showToast("请先取消勾选" + coupons.get(position).getCouponTypeName() + "再进行选择");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks the list in order and collects the map entries marked selected. It first copies each
     * list coupon's type onto its map entry, so the returned beans are the map's objects, changed
     * in place. Returns an empty list when no map is set.
     */
    public ArrayList<SettleCouponBean.CouponBean> getSelectedCoupons() {
        ArrayList<SettleCouponBean.CouponBean> selectedCoupons = new ArrayList<>();
        if (couponMap != null) {
            SettleCouponBean.CouponBean temp = null;
            for (SettleCouponBean.CouponBean coupon : coupons) {
                temp = couponMap.get(coupon.getCouponId());
                if (temp != null && temp.isSelected()) {
                    temp.setCouponType(coupon.getCouponType());
                    selectedCoupons.add(temp);
                }
            }
        }
        return selectedCoupons;
    }


    public List<SettleCouponBean.CouponBean> getCoupons() {
        return coupons;
    }

    public void setOnCouponChangeListener(CouponChangeListener listener) {
        this.listener = listener;
    }
}
