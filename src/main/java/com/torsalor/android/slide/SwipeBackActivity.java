/*
 * Wraps an activity's content in a SwipeLayout so a horizontal swipe closes it, shifts the
 * previous activity's content as parallax, and tints the status bar with ImmersionBar.
 * setContentView chooses the mode: if getPreviousContentView finds nothing, swiping is turned off
 * and the view is used directly. During a swipe, onScroll moves the previous content; a full swipe
 * schedules finishAfterSwipe after 500 ms, or runs it at once on release. The previous activity is
 * found through SlideHelper and watched through its destroy callback, so its reference can be
 * released or swiping disabled.
 */
package com.torsalor.android.slide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 处理滑动，和状态栏显示
 *
 */
public class SwipeBackActivity extends SlideBaseActivity implements SwipeLayout.SwipeListener {
  /**
   * This stays null on EMUI 3.1; initStatusBar, run from setContentView, must set it before
   * setSlideEnabled uses it.
   */
  protected com.gyf.barlibrary.ImmersionBar statusBarConfig;
  private boolean fullScreen = false;
  private Activity previousActivity;
  /**
   * Set in setContentView to minus a third of the screen width.
   */
  private float parallaxOffset;
  private SwipeLayout slidingLayout;
  private View contentView;
  private boolean swipeEnabled = true;
  private boolean parallaxEnabled = true;
  /**
   * True only mid-swipe, while finish() is ignored.
   */
  private boolean sliding = false;
  /**
   * Cleared once a lookup finds nothing, so SlideHelper is not queried again.
   */
  private boolean canFindPrevious = true;
  private boolean pendingFinish = false;
  /**
   * Controls the status-bar-high top padding; setFullScreen clears it.
   */
  private boolean applyPadding = true;

  /**
   * Installed on the previous activity so its destruction reaches onPreviousActivityDestroyed.
   */
  private Application.ActivityLifecycleCallbacks destroyCallback = new SimpleActivityLifecycleCallbacks() {
    @Override
    public void onActivityDestroyed(Activity activity) {
      super.onActivityDestroyed(activity);
      onPreviousActivityDestroyed(activity);
    }
  };

  private Runnable finishRunnable = new Runnable() {
    @Override
    public void run() {
      finishAfterSwipe();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    // The view is inflated without a parent so it can be wrapped in a SwipeLayout, and the XML
    // root's layout params are not applied.
    View view = LayoutInflater.from(this).inflate(layoutResID, null);
    setContentView(view);
  }

  /**
   * 初始化状态栏
   */
  protected void initStatusBar() {
    if (!com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
      statusBarConfig = com.gyf.barlibrary.ImmersionBar.with(this);
      statusBarConfig.navigationBarColor("#000000").statusBarColor("#ffffff").statusBarDarkFont(true, 1.0f).init();
    }
  }

  @Override
  public void setSlideEnabled(boolean enabled) {
    if (!com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
      if (enabled) {
        // While enabled, the bar is dark with light icons; otherwise it returns to white with dark
        // icons.
        statusBarConfig.statusBarDarkFont(false).statusBarColor("#002633").init();
      } else {
        statusBarConfig.statusBarDarkFont(true, 1.0f).statusBarColor("#ffffff").init();
      }
    }
  }

  public void onSwipeFinish() {
  }

  @Override
  public void onScroll(View v, float percent) {
    hideKeyboard();
    // Partway through, the previous content moves from parallaxOffset toward 0: with a 1080px
    // width, the offset is -360, and percent 0.25 gives -270.
    if (percent <= 0) {
      sliding = false;
      updateParallax(0f);
    } else if (percent < 1) {
      sliding = true;
      updateParallax((1 - percent) * parallaxOffset);
    } else {
      sliding = false;
      updateParallax(0f);
      // The 500 ms delay gives onSwipeReleased a chance to finish sooner.
      pendingFinish = true;
      slidingLayout.postDelayed(finishRunnable, 500);
    }
  }

  /**
   * 隐藏虚拟键盘，方式滑动时候有焦点
   */
  public void hideKeyboard() {
    try {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSwipeReleased(View v, boolean isClose) {
    // A release after a full swipe cancels the delayed finish and finishes now.
    if (pendingFinish && !isClose) {
      slidingLayout.removeCallbacks(finishRunnable);
      finishAfterSwipe();
    }
  }

  @Override
  public void finish() {
    // finishAfterSwipe still works after a full swipe, because onScroll has set sliding back to
    // false.
    if (!sliding) {
      super.finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (statusBarConfig != null) {
      statusBarConfig.destroy();
    }
    // Detaches destroyCallback from the previous activity.
    releasePreviousActivity();
  }

  public boolean isSwipeEnabled() {
    return swipeEnabled;
  }

  public void setSwipeEnabled(boolean isSlide) {
    this.swipeEnabled = isSlide;
    if (slidingLayout != null) {
      slidingLayout.setSwipeEnabled(isSlide);
    }
  }

  public View getContentView() {
    return contentView;
  }

  @Override
  public void setContentView(View contentView) {
    this.contentView = contentView;
    // When no previous content is found, swiping is turned off and padding is forced back on.
    if (swipeEnabled && getPreviousContentView() == null) {
      swipeEnabled = false;
      applyPadding = true;
    }
    if (!swipeEnabled) {
      if (!com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
        // Adds top padding equal to the status bar height on KitKat and later.
        if ((applyPadding) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          this.contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
      }

      super.setContentView(this.contentView);
      initStatusBar();
    } else {
      if (applyPadding && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && !com.gyf.barlibrary.OSUtils.isEMUI3_1()) {
        this.contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
      }

      // For example, a 1080px-wide screen gives -360.
      parallaxOffset = getResources().getDisplayMetrics().widthPixels * (-1 / 3f);
      slidingLayout = new SwipeLayout(this);
      SwipeLayout.SwipeLayoutParams params = new SwipeLayout.SwipeLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
      slidingLayout.addView(this.contentView, params);
      slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
      slidingLayout.setSwipeEnabled(swipeEnabled);
      slidingLayout.setSwipeListener(this);
      super.setContentView(slidingLayout);
      initStatusBar();
    }

  }

  /**
   * 完成
   */
  private void finishAfterSwipe() {
    finish();
    overridePendingTransition(0, 0);
    onSwipeFinish();
  }

  /**
   * 内容根布局
   */
  private View getPreviousContentView() {
    // Both branches return the same view, and the cast requires the previous activity to be a
    // SwipeBackActivity.
    SwipeBackActivity previousActivity = (SwipeBackActivity) findPreviousActivity();
    if (previousActivity != null) {
      if (previousActivity.isSwipeEnabled()) {
        return previousActivity.getContentView();
      } else {
        return previousActivity.getContentView();
      }
    }
    return null;
  }

  /**
   * 得到上一个Activity
   * @return Activity
     */
  private Activity findPreviousActivity() {
    Activity previousActivity = this.previousActivity;
    // A finishing activity is dropped so a fresh lookup can run.
    if (previousActivity != null && previousActivity.isFinishing()) {
      previousActivity = this.previousActivity = null;
    }
    if (previousActivity == null && canFindPrevious) {
      previousActivity = this.previousActivity = SlideHelper.getPreviousActivity(this);
      if (previousActivity == null) {
        canFindPrevious = false;
      }
      // The newly found activity reports its destruction back through destroyCallback.
      if (previousActivity instanceof LifecycleCallbacksHolder) {
        ((LifecycleCallbacksHolder) previousActivity).setLifecycleCallbacks(destroyCallback);
      }
    }
    return previousActivity;
  }

  /**
   * 给上一个Activity进行内容视图的偏移滑动
   */
  private void updateParallax(float offset) {
    View layout = getPreviousContentView();
    if (layout == null) {
      return;
    }
    if (layout != null && slidingLayout != null) {
      // With parallax disabled, the previous view is held at offset 0.
      if (!parallaxEnabled) {
        offset = 0f;
      }
      slidingLayout.setPreviousViewOffset(layout,offset);
    }
  }

  /**
   * 前一个Activity已经关闭，释放它的引用
     */
  private void onPreviousActivityDestroyed(Activity activity) {
    // Destroy events from other activities are ignored. If no new previous activity is found,
    // swiping is disabled.
    if (activity == previousActivity) {
      releasePreviousActivity();
      previousActivity = findPreviousActivity();
      if (previousActivity == null) {
        canFindPrevious = false;
        setSwipeEnabled(false);
      }
    }
  }

  /**
   * 释放前一个Activity持有的引用
   */
  private void releasePreviousActivity() {
    if (previousActivity != null
          && previousActivity instanceof LifecycleCallbacksHolder) {
      ((LifecycleCallbacksHolder) previousActivity).setLifecycleCallbacks(null);
    }
    previousActivity = null;
  }

  public void setFullScreen(boolean full) {
    this.fullScreen = full;
    // This only takes effect if called before setContentView, which turns padding back on when no
    // previous content is found.
    if (this.fullScreen) {
      applyPadding = false;
    }
  }
}
