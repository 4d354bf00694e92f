/*
 * Samples the sum of the TrafficUtils transmit and receive totals on a java.util.Timer and reports
 * the change as a rate to a listener. start records a baseline in lastTotalBytes and lastTime. The
 * task then runs after one second and every two seconds after that, and each run updates both
 * fields, so each reading covers only the time since the previous one. end cancels the timer so
 * that a later start can take a new baseline and schedule again.
 */
package com.branorio.bury.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时去获取流量网络速度；
 */
public class NetSpeedController {

	private final long initialDelay = 1000;// 延迟一秒发送第一次

	private final long period = 2000;// 每两秒发送一次速度

	private OnNetSpeedListener listener;
	private long lastTotalBytes = 0;// 上一次总流量
	private long lastTime = 0;// 上一次获取数据的时间，单位：秒

	private Timer timer = null;

	public NetSpeedController() {
	}

	public void end() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setNetSpeedListener(OnNetSpeedListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (timer == null) {
			lastTotalBytes = TrafficUtils.getTotalTxBytes()
					+ TrafficUtils.getTotalRxBytes();// 获得初始值
			lastTime = System.currentTimeMillis() / 1000;
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					long currentTotalBytes = TrafficUtils.getTotalTxBytes()
							+ TrafficUtils.getTotalRxBytes();// 获得当前总流量
					long currentTime = System.currentTimeMillis() / 1000;// 获得当前时间
					long deltaBytes = currentTotalBytes - lastTotalBytes;// 获得两秒时间差的流量
					long deltaTime = currentTime - lastTime;
					// The rate is bytes per whole second, and both operands are integers: readings
					// of 1,000,000 bytes and then 1,400,000 bytes two seconds later give 400,000 /
					// 2 = 200,000.
					long value = deltaBytes / deltaTime;
					lastTotalBytes = currentTotalBytes;// 存下新的一次流量
					lastTime = currentTime;

					if (null != listener)
						listener.onGetNetSpeed(value);// 公开的速度
				}
			};
			timer = new Timer();
			timer.schedule(task, initialDelay, period);
		}
	}
}
