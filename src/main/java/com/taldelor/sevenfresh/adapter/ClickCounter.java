/*
 * Groups rapid taps into one add-to-cart request. A click within 300 ms of the previous one raises
 * the counter; otherwise the counter restarts at 1. Either way a timer task is rescheduled 300 ms
 * out. When the task fires it posts a message to a Handler, which logs, sends the accumulated
 * count with the held goods and optional callback to CartHelper.addToCartRemote, and zeroes the
 * counter. For example, three taps 100 ms apart produce one request with count 3, about 300 ms
 * after the last tap.
 */
package com.taldelor.sevenfresh.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean.WareInfoBean;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;

import java.util.Timer;
import java.util.TimerTask;

public class ClickCounter implements View.OnClickListener {
  private String logTag = "AddCartCountManager";
  private int clickCount = 0;
  private long lastClickTime = 0L;
  // 判断是否属于连击的点击时间间隔
  private long clickInterval = 300L;
  // 定时器
  private java.util.Timer timer;
  private java.util.TimerTask timerTask;
  private BaseActivity activity;
  private WareInfoBean goods;
  private ShoppingCartFragment.CartRequestCallback callback;

  public ClickCounter(BaseActivity context, WareInfoBean goods) {
    activity = context;
    this.goods = goods;
  }

  public ClickCounter(BaseActivity context, WareInfoBean goods, ShoppingCartFragment.CartRequestCallback callback) {
    activity = context;
    this.goods = goods;
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    Logger.log(logTag, this.toString());

    // 获取当前系统时间距1970年的毫秒数
    long currentTime = System.currentTimeMillis();

    // 快速点击
    if (currentTime - lastClickTime <= clickInterval) {
      clickCount++;
    } else {
      clickCount = 1;// 非快速点击
    }
    scheduleCountReset();

    lastClickTime = currentTime;
  }

  /**
   * 一段时间后清除内部计数器
   */
  private void scheduleCountReset() {
    // The pending task is cancelled, so only the task from the most recent tap ends the burst.
    if (timerTask != null) {
      timerTask.cancel();
    }
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // The TimerTask runs on the Timer's own thread, so the cart work is handed to the Handler
        // instead of being done here.
        Message message = new Message();
        handler.sendMessage(message);
      }
    };
    timer = new Timer();
    timer.schedule(timerTask, clickInterval);
  }

  /**
   * Built with the no-argument constructor, so it uses the Looper of the thread that creates this
   * ClickCounter. That thread must have a Looper.
   */
  Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      if (clickCount == 1) {
        Logger.log(logTag, "单击事件");
      } else if (clickCount > 1) {
        Logger.log(logTag, "连续点击事件，共点击了 " + clickCount + " 次");
      }
      timer.cancel();// 取消定时器的计时任务
      CartHelper.addToCartRemote(activity, goods, clickCount, callback);
      clickCount = 0;// 清零
      super.handleMessage(msg);
    }
  };
}
