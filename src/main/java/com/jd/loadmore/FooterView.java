/*
 * Footer for a pull-up list. It stacks a load-more area, with a progress bar and hint text, above
 * a "no more" area and switches between them. setState moves among normal, ready and refreshing:
 * normal collapses the load area to zero height, and the other two restore its wrap-content
 * height. The load area's bottom margin tracks how far the list is pulled up. showDefaultNoMore
 * and showNoMore hide the load area and show the no-more view on a configurable background.
 */
package com.jd.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.R;

public class FooterView extends LinearLayout {

    private final int rotateAngle = 180;
    private Animation rotateUp;
    private Animation rotateDown;
    private View footerContent;
    private View footerProgress;
    private TextView hintText;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) is skipped and the load area keeps
     * its inflated height until another state is set.
     */
    private int state = STATE_NORMAL;

    private View noMoreView;
    private TextView noMoreText;
    /**
     * 0 means unset, and the no-more view then gets the #F7F7F7 default; since fully transparent
     * black is also 0, that color can't be chosen here.
     */
    private int footerBgColor = 0;

    public void setFootTextViewBg(int colorInt) {
        footerBgColor = colorInt;
    }

    /**
     * Looks up the line view on each call; a layout without one is ignored.
     */
    public void setLineVisible(boolean isVisiable) {
        if (noMoreView != null) {
            View line = noMoreView.findViewById(R.id.line);
            if (line != null) {
                if (isVisiable) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

    public FooterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Both layouts are inflated with a null parent, so LayoutParams are set below.
        // footerContent's LinearLayout params are what setBottomMargin, hideContent and
        // showContent cast and edit.
        footerContent = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        noMoreView = LayoutInflater.from(context).inflate(R.layout.have_no_more, null);
        noMoreText = (TextView) noMoreView.findViewById(R.id.footer_nomore);
        footerContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        noMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerContent);
        // Both children are added here; showDefaultNoMore and showNoMore decide which one is
        // visible.
        addView(noMoreView);

        footerProgress = footerContent.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerContent.findViewById(R.id.footer_hint_text);
        rotateUp = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }

    /**
     * Repeating the current state is ignored, so the hint text and height are only rewritten on a
     * change.
     */
    public void setState(int state) {
        if (state == this.state)
            return;

        switch (state) {
            // In the refreshing state the hint uses the footer_hint_load_ready string.
            case STATE_REFRESHING:
                showContent();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.footer_hint_load_ready);
                break;
            case STATE_READY:
                showContent();
                if (this.state != STATE_READY) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.footer_hint_load_normal);
                }
                break;
            case STATE_NORMAL:
                // Normal collapses the load area and hides the hint, but still resets the text so
                // it is right when shown again.
                hideContent();
                hintText.setVisibility(View.GONE);
                hintText.setText(R.string.footer_hint_load_normal);
                break;
            default:
                break;
        }
        this.state = state;

    }

    /**
     * Negative heights are dropped, so a margin of -5 leaves the old margin in place, while the
     * scroller's final 0 is applied.
     */
    public void setBottomMargin(int height) {
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = height;
        footerContent.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Uses height 0 rather than GONE, so the view stays in the layout and its bottom margin still
     * counts.
     */
    public void hideContent() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        lp.height = 0;
        footerContent.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) footerContent.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerContent.setLayoutParams(lp);
    }

    final static int STATE_NORMAL = 0;
    final static int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    /**
     * Showing hides the load area and sets a fixed no-more message on the chosen background.
     * Hiding brings the load area back and resets the no-more background to white.
     */
    public void showDefaultNoMore(boolean visiable) {
        if (visiable) {
            footerContent.setVisibility(View.GONE);
            noMoreView.setVisibility(View.VISIBLE);
            if (footerBgColor != 0)
                noMoreView.setBackgroundColor(footerBgColor);
            else
                noMoreView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            noMoreText.setText("没有更多内容了");
        } else {
            footerContent.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.GONE);
            noMoreView.setBackgroundColor(Color.WHITE);

        }
    }

    /**
     * Same as showDefaultNoMore, but with text from the caller; txt is applied only when visible
     * is true.
     */
    public void showNoMore(boolean visiable, String txt) {
        if (visiable) {
            footerContent.setVisibility(View.GONE);
            noMoreView.setVisibility(View.VISIBLE);
            if (footerBgColor != 0)
                noMoreView.setBackgroundColor(footerBgColor);
            else
                noMoreView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            noMoreText.setText(txt);
        } else {
            footerContent.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.GONE);
            noMoreView.setBackgroundColor(Color.WHITE);

        }
    }


    public void setNoMoreTxt(String txtInfo) {
        if (noMoreText != null)
            noMoreText.setText(txtInfo);
    }

}
