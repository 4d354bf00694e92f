/*
 * Base for ListView adapters that play an entrance animation on items handed out while the list
 * moves forward. bindListView installs a scroll listener that tracks the first visible item and
 * its top edge and sets a scrolling flag. getView takes the view built by the subclass's
 * getItemView and animates it only while that flag is set. bindListView must run before any
 * animated getView call, since clearing the old animations walks the bound list.
 */
package com.taldelor.sevenfresh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class AnimatedListAdapter extends BaseAdapter {
  private boolean scrolling;
  private AnimationSet itemAnimation;
  private ListView listView;
  private int lastFirstVisible;
  private int lastTop;
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (scrollState == SCROLL_STATE_IDLE) {
        scrolling = false;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      View child = view.getChildAt(0);
      if (child != null) {
        int firstPosition = firstVisibleItem;
        int top = child.getTop();
        // The list counts as scrolling only when content moves up. For example, the first visible
        // item goes from 3 to 4, or stays at 3 while its top moves from -10 to -30. Moving back
        // toward the top leaves the flag false.
        scrolling = firstPosition > lastFirstVisible || lastTop > top;
        lastTop = top;
        lastFirstVisible = firstPosition;
      }
    }
  };

  public void bindListView(ListView listView) {
    this.listView = listView;
    this.listView.setOnScrollListener(scrollListener);
  }

  public void setItemAnimation(AnimationSet itemAnimation) {
    this.itemAnimation = itemAnimation;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View itemView = getItemView(position, convertView, parent);
    // Every running child animation is cleared first, so the shared AnimationSet is only started
    // on the newly produced item.
    if (scrolling && itemAnimation != null) {
      clearItemAnimations();
      itemView.startAnimation(itemAnimation);
    }
    return itemView;
  }

  public abstract View getItemView(int position, View convertView, ViewGroup parent);

  private void clearItemAnimations() {
    for (int i = 0, len = listView.getChildCount(); i < len; i++) {
      View view = listView.getChildAt(i);
      view.clearAnimation();
    }
  }
}
