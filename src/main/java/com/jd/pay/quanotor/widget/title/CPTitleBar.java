/*
 * Title bar that inflates its own layout once, in the constructors, and keeps references to its
 * parts. The centre shows either the title text or one custom view, never both: setSimpleTitle and
 * setCustomTitle each clear the custom container and switch visibility. Menu actions are rebuilt
 * as text items in the right-hand layout, and their clicks go to a single action listener that is
 * read at click time.
 */
package com.jd.pay.quanotor.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.image.CPImageView;

import java.util.List;

/**
 * Title bar of the payment screens: a left image button, a centred title or custom view, a right
 * text button and the menu actions a page adds.
 */
public class CPTitleBar extends LinearLayout {

    private View mTitleLayout = null;
    private CPImageView mLeftImg = null;
    private TextView mTitleTxt = null;
    private TextView mRightBtn = null;
    private FrameLayout mCustomLayout = null;
    private LinearLayout mActionLayout = null;
    private ActionClickListener mActionClickListener = null;

    public CPTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this layout adds the inflated views as children, so the findViewById calls
        // below find them; every setter assumes init has run.
        LayoutInflater.from(context).inflate(R.layout.jdpay_common_cp_cp_title_bar, this, true);
        mTitleLayout = findViewById(R.id.title_layout);
        mLeftImg = (CPImageView) findViewById(R.id.img_back);
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mRightBtn = (TextView) findViewById(R.id.txt_right_title);
        mCustomLayout = (FrameLayout) findViewById(R.id.layout_custom);
        mActionLayout = (LinearLayout) findViewById(R.id.right);
    }

    public View getTitleLayout() {
        return mTitleLayout;
    }

    public CPImageView getTitleLeftImg() {
        return mLeftImg;
    }

    public TextView getTitleTxt() {
        return mTitleTxt;
    }

    public TextView getTitleRightBtn() {
        return mRightBtn;
    }

    public void setSimpleTitle(String title) {
        // Clearing the custom container also drops any view that an earlier setCustomTitle added.
        mCustomLayout.removeAllViews();
        mCustomLayout.setVisibility(View.GONE);
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setText(title);
    }

    /**
     * Shows view in place of the title text.
     */
    public void setCustomTitle(View view) {
        mCustomLayout.removeAllViews();
        // A null view brings back the plain title text, which keeps whatever text it held.
        if (view == null) {
            mCustomLayout.setVisibility(View.GONE);
            mTitleTxt.setVisibility(View.VISIBLE);
            return;
        }
        // A view may have only one parent, so it is detached from any earlier one; adding it while
        // it is still attached would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mCustomLayout.addView(view);
        mCustomLayout.setVisibility(View.VISIBLE);
        mTitleTxt.setVisibility(View.GONE);
    }

    /**
     * The left image acts as the back button.
     */
    public void setBackClickListener(OnClickListener listener) {
        mLeftImg.setOnClickListener(listener);
    }

    public void setLeftImgVisible(boolean visible) {
        mLeftImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftImageUrl(String url, int defaultResId) {
        mLeftImg.setImageUrl(url, defaultResId);
    }

    public void setTitleBarColor(int color) {
        mTitleLayout.setBackgroundColor(color);
    }

    public void setActionClickListener(ActionClickListener listener) {
        mActionClickListener = listener;
    }

    /**
     * Replaces the menu actions on the right; each is shown by its title.
     */
    public void setActions(List<CPAction> actions) {
        // Old items are always removed first, so each call replaces the whole set. A null list
        // just clears it, and null entries are skipped.
        mActionLayout.removeAllViews();
        if (actions == null) {
            return;
        }
        for (final CPAction action : actions) {
            if (action == null) {
                continue;
            }
            // Inflated without attaching, so the parent's layout params apply; the item is then
            // added explicitly below.
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.jdpay_common_cp_title_popmenu_item, mActionLayout, false);
            item.setText(action.menuTitle);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the item is clicked, so it may be set before or
                    // after setActions; with none set, clicks do nothing.
                    if (mActionClickListener != null) {
                        mActionClickListener.onClick(action);
                    }
                }
            });
            mActionLayout.addView(item);
        }
    }

    public interface ActionClickListener {
        void onClick(CPAction action);
    }
}
