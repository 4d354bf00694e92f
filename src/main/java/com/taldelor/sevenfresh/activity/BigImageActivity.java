/*
 * Shows a list of image addresses full screen in a swipeable pager, with a "current/total" counter
 * at the top. Both start methods pass the list, the start index and fromLocal set to true, and
 * both turn off the transition animation, as finish does on the way out. startBlack also asks for
 * a black top bar with white text. onCreate looks up the views, then initData reads the extras,
 * colours the top bar, builds the pager adapter and opens it at the start index, after which each
 * page change updates the counter through PageChangeListener.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.ImagePagerAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示界面的代码
 */
public class BigImageActivity extends BaseActivity {
    private RelativeLayout topLayout;
    private TextView pageIndicator;
    private ViewPager imagePager;
    /**
     * Raw list of image strings from the intent; if it is null or empty, the pager is hidden.
     */
    private ArrayList imageList;
    /**
     * Start index from the intent; it is taken modulo the list size before use, so any
     * non-negative value lands on a real page.
     */
    private int position;

    // 是否黑色背景
    private boolean black;
    /**
     * Both start methods set this to true; it is false only when the extra is missing.
     */
    private boolean fromLocal = false;

    public static void startBlack(BaseActivity activity, ArrayList<String> imgs, int position, boolean black) {
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.putStringArrayListExtra("imageList", imgs);
        intent.putExtra("fromLocal", true);
        intent.putExtra("isBlack", black);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void start(BaseActivity activity, ArrayList<String> imgs, int position) {
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.putStringArrayListExtra("imageList", imgs);
        intent.putExtra("fromLocal", true);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_big_photo);
        // Views are looked up first because initData styles them.
        findViews();
        initData();
    }

    private void findViews() {
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        pageIndicator = (TextView) findViewById(R.id.tv_big_phone_num);

        imagePager = (ViewPager) findViewById(R.id.image_pager);
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        if ( getIntent() != null ) {
            fromLocal = getIntent().getBooleanExtra("fromLocal", false);
            black = getIntent().getBooleanExtra("isBlack", false);
            imageList = getIntent().getStringArrayListExtra("imageList");
            position = getIntent().getIntExtra("position", 0);
        }
        int ch[] = DeviceUtils.getScreenSize(this);
        int isw = ch[0];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isw, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        if ( black ) {
            topLayout.setBackgroundColor(getResources().getColor(R.color.bg_black));
            pageIndicator.setTextColor(getResources().getColor(R.color.white));
        } else {
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));
            pageIndicator.setTextColor(getResources().getColor(R.color.bg_black));
        }

        if ( (imageList != null) && (imageList.size() > 0) ) {
            // 图片列表
            ImagePagerAdapter adapter;
            // The branches differ only in the third argument, which follows fromLocal.
            if ( fromLocal ) {
                adapter = new ImagePagerAdapter(imageList, this, true, fromLocal, false);
            } else {
                adapter = new ImagePagerAdapter(imageList, this, false, fromLocal, false);
            }
            imagePager.setAdapter(adapter);
            imagePager.addOnPageChangeListener(new PageChangeListener(imageList));
            // Example: position 7 with 3 images opens page 1 and shows "2/3". Position 0 only sets
            // "1/3", since the pager already starts at page 0.
            if ( position == 0 ) {
                resetIndicator(imageList);
            } else {
                updatePageIndicator(position % imageList.size());
                imagePager.setCurrentItem(position % imageList.size());
            }

            imagePager.setVisibility(View.VISIBLE);
            // Keeps one page on each side of the current one loaded.
            imagePager.setOffscreenPageLimit(1);
        } else {
            imagePager.setVisibility(View.INVISIBLE);
        }
    }

    private void resetIndicator(ArrayList imageList) {
        pageIndicator.setText("1" + "/" + imageList.size());
    }

    /**
     * Turns a zero-based page into the one-based number shown; for example, page 2 of 5 shows
     * "3/5".
     */
    private void updatePageIndicator(int page) {
        int ilp = page + 1;
        ilp = ilp == 0 ? imageList.size() : ilp;
        pageIndicator.setText(ilp + "/" + imageList.size());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        public PageChangeListener(List<ProductDetailBean.WareInfoBean.ImageInfoListBean> data) {
        }

        @Override
        public void onPageSelected(int pos) {
            dispatchPageSelected(pos);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * 图片位置切换的时候，更新小数字的值
         */
        private void dispatchPageSelected(int pos) {
            // Negative positions leave the counter as it is.
            if ( pos >= 0 ) {
                updatePageIndicator(pos);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
