/*
 * Shows a full-screen popup summarising a new user's coupons: the count, the coupon list, an
 * already-received note and, optionally, a points total. The constructor inflates the layout, sets
 * the popup's size and focus, finds the views, binds clicks and then fills the data through
 * setCouponInfo, which can be called again to refresh. Clicks on the mask, the close icon or the
 * view-coupon text all dismiss the popup. View-coupon first reads a configured URL and, when one
 * is found, opens it in a web page titled with the coupon label.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CouponAdapter;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.NewUserCouponInfo;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.LimitHeightListView;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * 优惠券全屏弹层
 */

public class CouponListPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Used for resources and adapters, and cast to BaseActivity when starting the web page.
     */
    private Context context;
    private View contentView;
    private ImageView closeIcon;
    private TextView couponCountText;
    private TextView descText;
    private TextView viewCouponButton;
    private LimitHeightListView couponList;
    private View maskView;
    private View pointLayout;
    private TextView pointText;

    public CouponListPopup(Context context,NewUserCouponInfo userCouponInfo){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_coupon_list,null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        update();
        initViews();
        bindListeners();
        setCouponInfo(userCouponInfo);
    }

    private void initViews(){
        closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
        couponCountText = (TextView) contentView.findViewById(R.id.tv_coupon_count);
        descText = (TextView) contentView.findViewById(R.id.tv_get_coupon_desc);
        viewCouponButton = (TextView) contentView.findViewById(R.id.tv_view_coupon);
        couponList = (LimitHeightListView) contentView.findViewById(R.id.lv_coupon_list);
        maskView = contentView.findViewById(R.id.view_bg_mask);
        pointLayout = contentView.findViewById(R.id.ll_point);
        pointText = (TextView) contentView.findViewById(R.id.tv_accumulate_point);
    }

    private void bindListeners(){
        // Each view is null-checked, so a layout that lacks one of them still binds the others.
        if(closeIcon!=null){
            closeIcon.setOnClickListener(this);
        }
        if(viewCouponButton!=null){
            viewCouponButton.setOnClickListener(this);
        }
        if(maskView!=null){
            maskView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_bg_mask:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_view_coupon:
                String couponUrl = null;
                try {
                    // If the key is missing, the exception is printed and couponUrl stays null. No
                    // page opens, but the popup still closes below.
                    couponUrl = ParamBuilder.getString("myCouponUrl");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
                if(!StringUtils.isNullOrEmpty(couponUrl)){
                    // Requires context to be a BaseActivity, since it is cast here.
                    WebViewActivity.startWithTitle((BaseActivity) context,couponUrl,"优惠券", 2);
                }
                dismiss();
                break;

        }
    }

    public void setCouponInfo(NewUserCouponInfo userCouponInfo) {
        if(userCouponInfo!=null&&userCouponInfo.getCoupons()!=null){
            SpannableString spannableString = new SpannableString("优惠券："+userCouponInfo.getCoupons().size()+"张");
            // The span starts at index 4, right after the four-character label, and runs to the
            // end. For 3 coupons the text is 优惠券：3张 (length 6), so indices 4 to 6 color 3张.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_16598b)),4,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponCountText.setText(spannableString);
            couponList.setAdapter(new CouponAdapter(context,userCouponInfo.getCoupons(),false,false,2));
            // The description is shown only when the user has already received the coupons.
            if(userCouponInfo.isAlreadyGetCoupon()){
                descText.setVisibility(View.VISIBLE);
            }else{
                descText.setVisibility(View.GONE);
            }
            if(!userCouponInfo.isScoreHide()){
                // The three-character label puts the span at 3 through the end. For a score of 120
                // the text is 积分：120 and only 120 is colored.
                SpannableString spannableString1 = new SpannableString("积分："+userCouponInfo.getScore());
                spannableString1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_16598b)),3,spannableString1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointText.setText(spannableString1);
                pointLayout.setVisibility(View.VISIBLE);
            }else{
                pointLayout.setVisibility(View.GONE);
            }
        }else{
            SpannableString spannableString = new SpannableString("优惠券：0张");
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_16598b)),4,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponCountText.setText(spannableString);
            couponList.setAdapter(null);
            descText.setVisibility(View.GONE);
        }
    }
}
