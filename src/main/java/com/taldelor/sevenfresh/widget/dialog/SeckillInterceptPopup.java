/*
 * Shows a full-screen popup listing out-of-stock SKUs with a message, and lets the user cancel or
 * continue shopping. The constructor inflates the layout, sets the popup's size and focus, finds
 * the views and binds clicks. bindData then fills the list, stores the listener and sets the
 * title. Cancel and continue each notify the listener, if there is one, before dismissing, while a
 * tap on the mask dismisses with no callback.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.SkuListAdapter;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;
import com.taldelor.sevenfresh.widget.LimitHeightListView;

import java.util.List;

/**
 * 秒杀商品拦截弹层
 */

public class SeckillInterceptPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View contentView;
    private TextView titleText;
    private TextView cancelText;
    private TextView continueText;
    private View maskView;
    /**
     * Holds the out-of-stock SKU rows set in bindData.
     */
    private LimitHeightListView couponList;

    /**
     * Set only through bindData, so it is null until then and the buttons only dismiss.
     */
    private SeckillInterceptListener listener;

    public interface SeckillInterceptListener{
        void onContinueShopping();
        void onCancel();
    }


    public SeckillInterceptPopup(Context context){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_seckill_intercept,null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        update();
        initViews();
        bindListeners();
    }

    private void initViews(){
        couponList = (LimitHeightListView) contentView.findViewById(R.id.lv_coupon_list);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        continueText = (TextView) contentView.findViewById(R.id.tv_continue_shopping);
        maskView = contentView.findViewById(R.id.view_bg_mask);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
    }

    private void bindListeners(){
        // Each view is null-checked, so a layout that lacks one of them still binds the others.
        if(maskView!=null){
            maskView.setOnClickListener(this);
        }
        if(cancelText!=null){
            cancelText.setOnClickListener(this);
        }
        if(continueText!=null){
            continueText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A mask tap closes the popup without calling the listener, so neither onCancel nor
            // onContinueShopping runs.
            case R.id.view_bg_mask:
                dismiss();
                break;
            case R.id.tv_cancel:
                if(listener!=null){
                    // The listener runs before dismiss, while the popup is still showing.
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_continue_shopping:
                if(listener!=null){
                    listener.onContinueShopping();
                }
                dismiss();
                break;
        }
    }

    public void bindData(List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> stockOutSkus,String message,SeckillInterceptListener listener){
        // The views already exist from the constructor, so bindData can run before or after the
        // popup is shown. Each call replaces the list adapter and the listener.
        couponList.setAdapter(new SkuListAdapter(context,stockOutSkus,false));
        this.listener = listener;
        // A null or empty message keeps the layout's title text.
        if(titleText!=null&&!TextUtils.isEmpty(message)){
            titleText.setText(message);
        }
    }
}
