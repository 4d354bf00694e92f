/*
 * Shows a dynamic CMS block as an image carousel: the constructor inflates the layout and passes
 * the block to bindCms, which sizes the carousel, sets a listener that loads slide images and
 * forwards taps, and starts or stops auto scrolling. Taps do not navigate here; they become a
 * Message posted to the supplied Handler, whose owner decides what to open.
 */
package com.taldelor.sevenfresh.widget.scroll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.widget.ImageCycleView;

import java.util.List;

/**
 * 动态模板的图片轮播
 */
public class DynamicCmsCycleView extends LinearLayout{
    private Context context;
    private Handler handler;
    /**
     * 顶部焦点轮图片控件
     */
    ImageCycleView cycleView;

    private int index;
    private boolean enabled;
    DynamicHomeObj.DynamicCMS cms;

    private String pageId;

    public DynamicCmsCycleView(Context context,DynamicHomeObj.DynamicCMS cms, Handler handler, int index,int imgHeight, boolean enabled,String pageId) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.index = index;
        this.enabled = enabled;

        // A null block, or one without sub views, returns before inflating, which leaves an empty
        // layout with no carousel and with cms and pageId unset.
        if(cms==null || cms.getSubViews()==null) return;
        LayoutInflater.from(context).inflate(R.layout.model_img_layout, this, true);
        this.cms = cms;
        this.pageId = pageId;
        cycleView = findViewById(R.id.cycleView);
        cycleView.setCycle_T(ImageCycleView.CYCLE_T.CYCLE_VIEW_NORMAL);
        bindCms(cms, imgHeight);

    }

    /**
     * Needs cycleView to exist, so it relies on the constructor having inflated the layout.
     */
    public void bindCms(DynamicHomeObj.DynamicCMS cms, int imgHeight){



        LinearLayout.LayoutParams params ;
        //此处适配品牌精选中的样式,图片区域加高90
        if("brandSelect4".equals(cms.getDtId())){
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight+90);

        }else {
            params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
        }
        cycleView.setLayoutParams(params);

        cycleView.setImgHeight(imgHeight);
        cycleView.setImgWidth(-1);
        ImageCycleView.OnSettlementListener settlementListener = new ImageCycleView.OnSettlementListener() {
            @Override
            public void onItemClick(DynamicHomeObj.DynamicCMS subview, View v) {
                // Only the first action point of the tapped slide is used, and a slide with no
                // action points does nothing.
                if (null != subview) {
                    List<DynamicHomeObj.ActionPoint> actionPoints = subview.getActionPoints() ;
                    if(actionPoints!=null && actionPoints.size()>0){
                        DynamicHomeObj.ActionPoint actionPoint = actionPoints.get(0);

                        Bundle bundle = new Bundle();
                        bundle.putInt("urltype", actionPoint.getUrlType());
                        bundle.putString("url", actionPoint.getToUrl());
                        bundle.putString("clsTag", subview.getClsTag());
                        // The URL, its urltype and the clsTag travel in the message data with what
                        // set to 15, and the Handler's owner dispatches on that value.
                        Message message = handler.obtainMessage();
                        message.setData(bundle);
                        message.what = 15;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void loadImage(String url, ImageView imageView) {

                // FIT_XY stretches the image to fill the slide and ignores its aspect ratio, and
                // the same placeholder drawable is passed for both placeholder arguments.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageLoader.loadImageWithPlaceholder(context, imageView, url, R.drawable.product_detail_placeholder, R.drawable.product_detail_placeholder);

            }
        };
        cycleView.setImageResources(cms, settlementListener);
        cycleView.setIndicatorVisible(false);


        List<DynamicHomeObj.DynamicCMS> subviews = cms.getSubViews();
        // Auto scroll runs only when the block enables it and has at least two slides; otherwise
        // it is stopped explicitly, so a rebind can halt an earlier scroll.
        if (cms.isAutoScroll() && subviews != null && subviews.size() > 1) {
            cycleView.startAutoScroll();
        } else {
            cycleView.stopAutoScroll();
        }

    }


}
