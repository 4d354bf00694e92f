/*
 * Pull-down header whose visible height is driven by the list. A container that starts at zero
 * height is resized by setVisibleHeight, and bottom gravity keeps it anchored to the bottom edge
 * as it grows. setState switches among normal, ready and refreshing. While refreshing it swaps the
 * arrow for a progress bar, and in every state it picks the hint string and arrow rotation from
 * the previous state. When animation is enabled, a frame animation is started from a pre-draw
 * listener.
 */
package com.jd.loadmore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.R;

public class HeaderView extends LinearLayout {

    private RelativeLayout headerContainer;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintText;
    private Animation rotateUp;
    private Animation rotateDown;

    private final int rotateAngle = 180;

    private int state = STATE_NORMAL;
    private boolean pending;

    /**
     * Hidden again by every setState call, whatever the state.
     */
    RelativeLayout headerContent;
    ImageView animationView;
    AnimationDrawable loadingAnim;
    private boolean animationDisabled = false;

    public HeaderView(Context context, boolean animationDisabled) {
        super(context);
        this.animationDisabled = animationDisabled;
        init(context);
    }

    private void init(Context context) {
        // Height 0: the header starts collapsed and opens only as setVisibleHeight is called.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vw_header_scollview, null);
        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);
        // findViewById on this view searches the container that was just added.
        headerContent = (RelativeLayout) findViewById(R.id.header_content);
        arrowView = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint_text);
        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

        // The negative angle turns the arrow counter-clockwise up and back again; fillAfter holds
        // the end angle between state changes.
        rotateUp = new RotateAnimation(0, -rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);

        animationView = (ImageView) findViewById(R.id.animation_iv);
        // animationDisabled is read here, so it must be set before init runs, as the constructor
        // does.
        if (!animationDisabled) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setImageResource(R.drawable.pull_to_refresh_anim);
            loadingAnim = (AnimationDrawable) animationView.getDrawable();
            // The listener is never removed and returns true, so start() runs before every draw of
            // the view.
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    loadingAnim.start();
                    return true;
                }
            };
            animationView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else
            animationView.setVisibility(View.GONE);
    }

    /**
     * The old this.state picks the animations below, so it is updated only at the end.
     */
    public void setState(int state) {
        if (state == this.state && pending) {
            pending = true;
            return;
        }

        // Refreshing clears the arrow's animation so no rotation lingers, then shows the progress
        // bar in its place; any other state brings the arrow back.
        if (state == STATE_REFRESHING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            headerContent.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            headerContent.setVisibility(View.GONE);
        }

        switch (state) {
            case STATE_NORMAL:
                // From ready the arrow rotates back down; from refreshing its animation is only
                // cleared.
                if (this.state == STATE_READY)
                    arrowView.startAnimation(rotateDown);
                if (this.state == STATE_REFRESHING)
                    arrowView.clearAnimation();
                hintText.setText(R.string.header_hint_refresh_normal);
                animationView.setVisibility(View.INVISIBLE);
                break;
            case STATE_READY:
                // Repeated ready calls are not filtered out earlier, so this guard keeps the
                // up-rotation from restarting on each move event.
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUp);
                    hintText.setText(R.string.header_hint_refresh_ready);
                    animationView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.header_hint_refresh_loading);
                animationView.setVisibility(View.VISIBLE);
                break;
            default:
        }

        this.state = state;
    }

    /**
     * Negative heights clamp to 0, so -12 just collapses the header.
     */
    public void setVisibleHeight(int height) {
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    /**
     * Returns the laid-out height, which lags setVisibleHeight until the next layout pass.
     */
    public int getVisibleHeight() {
        return headerContainer.getHeight();
    }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
}
