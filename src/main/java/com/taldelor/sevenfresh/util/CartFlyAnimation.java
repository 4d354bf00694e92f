/*
 * Plays an add-to-cart effect. A caller-supplied view is placed on a transparent full-window layer
 * over the activity's decor view, pops up and fades in, then travels to the cart view's window
 * position and shrinks to nothing. At the end it is removed from the layer and the optional
 * trigger runs. addOverlayLayer and createIconParams only prepare the layer and the view's
 * starting size and position; flyToCart calls them in that order and builds every animator. Each
 * call to flyToCart adds a new layer to the decor view.
 */
package com.taldelor.sevenfresh.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.callback.Trigger;

public class CartFlyAnimation {

    static int defaultDuration = 120;
    static float floatOffsetX = 0;
    static float floatOffsetY = 0;
    static float floatScale = 0;

    /**
     * 在DecorView上添加一个全屏透明的动画层
     */
    private static ViewGroup addOverlayLayer(final Activity activity) {

        // Adding the layer to the decor view puts it above the activity content, so the flying
        // view is not clipped by content layouts.
        ViewGroup override = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lp);
        overlay.setId(Integer.MAX_VALUE);
        overlay.setBackgroundResource(android.R.color.transparent);
        override.addView(overlay);
        return overlay;

    }

    /**
     * 创建飞行图标的布局参数，bregalarger为true时使用较大尺寸
     */
    private static LinearLayout.LayoutParams createIconParams(int[] location, boolean bregalarger) {
        // The icon is a square of 15 dp, or 30 dp when bregalarger is true, converted to pixels
        // with the application context.
        int size = 15;
        if(bregalarger){
            size = 30;
        }
        LinearLayout.LayoutParams tempView = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(XstoreApp.initComponents().getApplicationContext(), size),
                DeviceUtils.dpToPx(XstoreApp.initComponents().getApplicationContext(), size)
        );
        // Placement uses margins inside the overlay, so location must be in the overlay's
        // coordinate space, such as window coordinates; all later translations move the view
        // relative to this spot.
        tempView.leftMargin = location[0];
        tempView.topMargin = location[1];
        return tempView;
    }


    /**
     * 将view从location处飞向购物车view，结束后移除并回调
     */
    public static void flyToCart(final Activity activity, final View refreshView, final View cartView, final int[] location, final Trigger cartTrigger) {
        // refreshView must not already have a parent, since it is added to the new layer here;
        // location is its starting top-left corner.
        final ViewGroup overlay = addOverlayLayer(activity);

        // offset is 25 dp in pixels; phase one moves the view 2·offset right and 2·offset up, i.e.
        // 50 dp each way.
        int offset = DeviceUtils.dpToPx(XstoreApp.initComponents(), 25.0f);
        overlay.addView(refreshView, createIconParams(location, false));
        //2. 开始第一段动画
        int[] position = new int[2];
        cartView.getLocationInWindow(position);
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(refreshView, "translationX", 0, offset * 2);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(refreshView, "translationY", 0, -(offset * 2));
        // Phase one lasts 100 ms: the view translates to (2·offset, −2·offset) while alpha rises
        // from 0 to 1, so it appears as it pops up.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(refreshView, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animatorX1).with(animatorY1).with(animatorAlpha);
        animatorSet1.setDuration(100);

        ObjectAnimator animatorXorder1 = ObjectAnimator.ofFloat(refreshView, "scaleX", 2.0f, 1.8f,2.0f,1.8f);
        ObjectAnimator animatorYorder1 = ObjectAnimator.ofFloat(refreshView,"scaleY",2.0f,1.8f,2.0f,1.8f);
        AnimatorSet animatorSetOrder = new AnimatorSet();
        animatorSetOrder.play(animatorXorder1).with(animatorYorder1);
        animatorSetOrder.setDuration(100);

        //为什么要-？因为屏幕坐标系的原点在屏幕最左侧，而移动的view的坐标原点在该view的最左侧，所以view从A点到B点x轴的实际位移是(-位移)
        int realOffsetX = location[0] + offset * 2;
        // Window position of the view's corner at the end of phase one, e.g. location (100, 800)
        // with offset 50 px gives (200, 700).
        int realOffsetY = location[1] - offset * 2;

        int[] title_pos = new int[2];
        cartView.getLocationInWindow(title_pos);

        int endXpos = title_pos[0];
        // Outside MainActivity the target is shifted 20 dp right of the cart view's left edge.
        if (!(activity instanceof MainActivity)) {
            endXpos += DeviceUtils.dpToPx(XstoreApp.initComponents(), 20.0f);
        }
        // Reduces to endXpos − location[0], the translation that puts the view's left edge at the
        // target; with endXpos 600 and the numbers above, −(200 − 600) + 100 = 500.
        int endXoffset = (-(realOffsetX -endXpos)) - (-(offset * 2));

        int endYpos = title_pos[1];

        // Likewise reduces to endYpos − location[1], e.g. a cart top of 80 gives (80 − 700) − 100
        // = −720 = 80 − 800.
        int endYoffset =  ((endYpos - realOffsetY))  +(  -offset * 2);

        //View2D 动画
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(refreshView, "translationX", offset * 2, endXoffset);
        // Phase two starts from the phase-one end values so there is no jump; X moves linearly and
        // Y accelerates over 300 ms, which bends the path into a falling curve.
        animatorX2.setDuration(300);
        animatorX2.setInterpolator(new LinearInterpolator());
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(refreshView, "translationY", -(offset * 2), endYoffset);
        animatorY2.setDuration(300);
        animatorY2.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animatorXorder2 = ObjectAnimator.ofFloat(refreshView, "scaleX", 1.0f,0.0f);
        animatorXorder2.setDuration(100);

        ObjectAnimator animatorYorder2 = ObjectAnimator.ofFloat(refreshView, "scaleY",1.0f,0.0f);
        animatorYorder2.setDuration(100);


        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animatorX2).with(animatorY2);
        // The shrink from scale 1 to 0 (100 ms) runs after the horizontal move finishes, so the
        // view vanishes at the cart.
        animatorSet2.play(animatorXorder2).with(animatorYorder2).after(animatorX2);

        AnimatorSet animatorSetGoodsFly = new AnimatorSet();

        // Phase two begins only after phase one has ended.
        animatorSetGoodsFly.playSequentially(animatorSet1,
                 animatorSet2);
        animatorSetGoodsFly.start();


        animatorSetGoodsFly.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup runs once the whole sequence finishes, and cartTrigger may be null; an
                // AnimatorSet also reports end after a cancel, so this cleanup runs in that case
                // too.
                overlay.removeView(refreshView);
                if (null != cartTrigger) {
                    cartTrigger.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
