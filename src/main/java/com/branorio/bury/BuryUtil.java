/*
 * Reports analytics through one shared BuryModule that every entry point creates lazily if it is
 * missing, and each public call returns at once while the global switch is off. init prepares
 * RunningContext, swaps in a new module with a fresh account object, reports "open" and queues a
 * batch send. The lifecycle hooks post fixed status strings, events go out with a failure handler,
 * and page durations come from start times kept in a static map.
 */
package com.branorio.bury;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.branorio.bury.module.BuryModule;
import com.branorio.bury.net.BuryResultNotifier;
import com.talrinor.maframe.ResultHandler;

import java.util.HashMap;

public class BuryUtil {
	/**
	 * Start times in milliseconds keyed by page name; pageBegin writes them and pageEnd removes
	 * them, so a repeated pageBegin for one name replaces the earlier start.
	 */
	private static HashMap<String, Long> sHashMap = new HashMap<>();
	/** 总开关*/
	private static boolean sEnable = true;
	/** 上报模块*/
	private static BuryModule mBurryModule = null ;
	/** 应用状态上报*/
	private static void sendStatus(Context context, String status){
		if(mBurryModule == null){
			mBurryModule = new BuryModule(context);
		}
		// notifyStart answers with RunningContext.checkNetWork, so this status report is tied to
		// whether a network is currently connected.
		mBurryModule.appStatus(status,new BuryResultNotifier(){
			@Override
			public boolean notifyStart() {
				return RunningContext.checkNetWork();
			}
		});
	}
	
	/** 批量上报*/
	public static void batchSend(final Context context){
		if(!sEnable){
			return ;
		}
		// The batch send runs on the shared cached pool, so batchSend returns at once; the module
		// is created inside the task if it is still missing.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(mBurryModule == null){
					mBurryModule = new BuryModule(context);
				}
				mBurryModule.eventBatchSend();
			}
		};
		RunningContext.threadPool().execute(r);
	}
	
	/** 初始化*/
	public static void init(Application application){
		if(!sEnable){
			return ;
		}
		// RunningContext must be set up first because the module, the "open" report and the batch
		// send all receive its application context.
		RunningContext.init(application);
		mBurryModule = new BuryModule(RunningContext.sAppContext);
		// A newly constructed BuryAccountInfo is pushed so the module has account data before
		// setAccountInfo supplies a real one.
		BuryAccountInfo buryAccountInfo = new BuryAccountInfo();
		mBurryModule.updateAccountInfo(buryAccountInfo);
		onAppStart(RunningContext.sAppContext);
		batchSend(RunningContext.sAppContext);
	}
	/** 退到后台*/
	public static void onAppBack(Context context){
		if(!sEnable){
			return ;
		}
		sendStatus(context, "back");
	}
	/** 退出应用*/
	public static void onAppExit(Context context){
		if(!sEnable){
			return ;
		}
		sendStatus(context,"close");
	}
	/** 进入前台*/
	public static void onAppFront(Context context){
		if(!sEnable){
			return ;
		}
		sendStatus(context,"front");
	}
	/** 启动应用*/
	public static void onAppStart(Context context){
		if(!sEnable){
			return ;
		}
		sendStatus(context, "open");
	}

	/** 事件*/
	public static void onEvent(final Context context,final String eventId){
		if(!sEnable || TextUtils.isEmpty(eventId)){
			return ;
		}

		onEvent(context,eventId,null);
	}
	
	public static void onEvent(final Context context, final String eventId, final String label){
		if(!sEnable || TextUtils.isEmpty(eventId)){
			return ;
		}
		if(mBurryModule == null){
			mBurryModule = new BuryModule(context);
		}
		// Only onFailure does work, passing the event id and label to SaveEventlog; onStart always
		// returns true and the success and finish hooks are empty.
		ResultHandler<BuryResultNotifier<Void>> handler = new ResultHandler<BuryResultNotifier<Void>>(){
			@Override
			protected void onFailure(int resultCode, String message) {
				mBurryModule.SaveEventlog(eventId, label);
			}
			@Override
			protected void onFinish() {
			}
			@Override
			protected boolean onStart() {
				return true;
			}
			protected void onSuccess(Void data,String message) {
			}
		};
		mBurryModule.eventSend(eventId,label,handler);
	}

	/** 页面开始*/
	public static void pageBegin(Context context, String pageName){
		if(!sEnable){
			return ;
		}
		sHashMap.put(pageName, System.currentTimeMillis());
	}
	
	/** 页面结束*/
	public static void pageEnd(Context context, String pageName){
		if(!sEnable){
			return ;
		}
		if(sHashMap.containsKey(pageName)){
			// The entry is removed whether or not the duration is sent, so a second pageEnd
			// without a new pageBegin does nothing. Example: begin at 10000 and end at 11500 gives
			// 1500 ms, which is dropped; end at 12500 gives 2500 ms, sent as the string "2500".
			long millis = System.currentTimeMillis() - sHashMap.get(pageName);
			sHashMap.remove(pageName);
			if(millis >= 2000){
				if(mBurryModule == null){
					mBurryModule = new BuryModule(context);
				}
				mBurryModule.pageSend(pageName, String.valueOf(millis),null);
			}
		}
	}
	
	/** 更新账户信息*/
	public static void setAccountInfo(Context context,BuryAccountInfo buryAccountInfo ){
		if(!sEnable){
			return ;
		}
		if(mBurryModule == null){
			mBurryModule = new BuryModule(context);
		}
		mBurryModule.updateAccountInfo(buryAccountInfo);
	}
	/** 总开关*/
	public static void setEnabled(boolean enabled){
		BuryUtil.sEnable = enabled;
	}
}
