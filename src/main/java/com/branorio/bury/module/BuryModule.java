/*
 * Queues and sends tracking events and page views for the analytics ("bury") backend. On WiFi,
 * eventSend and pageSend wrap a single event as Gson JSON in a BuryParam and send it at once. Off
 * WiFi, they store the event as JSON in the EventLog store. eventBatchSend later drains that store
 * account by account, using accounts saved by updateAccountInfo, in chunks of ten. Network-speed
 * and traffic monitors run for each chunk while it is sent. A static block registers BuryProtocol
 * with NetClient when the class loads, so requests can be built before any send.
 */
package com.branorio.bury.module;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.branorio.bury.BuryAccountInfo;
import com.branorio.bury.RunningContext;
import com.branorio.bury.db.AccountLog;
import com.branorio.bury.db.EventLog;
import com.branorio.bury.net.BuryResultNotifier;
import com.branorio.bury.net.NetClient;
import com.branorio.bury.net.NetModel;
import com.branorio.bury.protocol.BuryParam;
import com.branorio.bury.protocol.BuryProtocol;
import com.branorio.bury.protocol.EventInfo;
import com.branorio.bury.protocol.EventParam;
import com.branorio.bury.utils.BuryConstants;
import com.branorio.bury.utils.DateUtils;
import com.branorio.bury.utils.JsonUtil;
import com.branorio.bury.utils.LogUtils;
import com.branorio.bury.utils.NetSpeedController;
import com.branorio.bury.utils.OnNetSpeedListener;
import com.branorio.bury.utils.OnTrafficListener;
import com.branorio.bury.utils.TrafficController;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.TypedResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuryModule extends NetModel {

    /**
     * Replaced on every WiFi send by eventSend or pageSend, so it only ever holds the most recent
     * request.
     */
    private BuryParam mBuryParam;

    private EventLog eventLog = null;

    private AccountLog mAccountLog = null;

    /**
     * Both controllers are created for one chunk of eventBatchSend and set back to null once that
     * chunk is done.
     */
    private NetSpeedController netSpeedController = null;

    private TrafficController mTrafficController = null;

    private boolean sending = true;
    /**
     * Counts consecutive speed readings below 10; any reading of 10 or more resets it to 0.
     */
    private int slowSpeedCount = 0;


    public BuryModule(Context context) {
        super(context);
        eventLog = EventLog.getInstance(context);
        mAccountLog = AccountLog.getInstance(context);
    }

    // 注册埋点协议
    static {
        // Runs once, when the class loads, so the shared protocol group knows the analytics
        // actions before the first send.
        NetClient.addProtocol(new BuryProtocol());
    }

    public void appStatus(String status, BuryResultNotifier<Void> resultNotifier) {

    }

    /**
     * 批量发送
     */
    public void eventBatchSend() {
        Result<Void> result = new Result<Void>(1);
        List<String> accountList = mAccountLog.getAccounts();
        int accountListSize = accountList.size();
        int sendCount = 0;
        // Each batch starts sending again: the end of the previous one left the flag false.
        sending = true;
        // sendCount is not reset per account, so two failures in a row also skip every remaining
        // account.
        for (int i = 0; sendCount < 2 && sending && i < accountListSize; i++) {
            /**
             * 构造请求参数
             */
            String account = accountList.get(i);
            // The account string from AccountLog is the JSON saved by updateAccountInfo; every
            // chunk for this account reuses this same EventParam.
            BuryAccountInfo accountInfo = JsonUtil.JsonToObject(account, BuryAccountInfo.class);
            EventParam eventParam = new EventParam();
            eventParam.setAccount(accountInfo);
            List<EventInfo> eventInfos = new ArrayList<EventInfo>();

            List<String> eventList;
            // Reads up to 10 stored events for the account. The loop ends when none remain or
            // after two consecutive failed sends.
            while ((eventList = eventLog.getEventList(account, 10)) != null && eventList.size() != 0
                    && sendCount < 2 && sending) {
                int eventsSize = eventList.size();

                // 每批只发送本次读取的事件
                eventInfos.clear();
                for (int j = 0; j < eventsSize; j++) {
                    eventInfos.add(JsonUtil.JsonToObject(eventList.get(j), EventInfo.class));
                }
                eventParam.eventList = eventInfos;
                Context context = mContext;
                //开始监听网速和流量
                slowSpeedCount = 0;
                sending = true;
                netSpeedController = new NetSpeedController();
                netSpeedController.setNetSpeedListener(new OnNetSpeedListener() {

                    @Override
                    public void currentSpeed(long speed) {

                        // Once more than 30 slow readings have come in a row, every further
                        // reading logs the warning.
                        if(slowSpeedCount > 30){
                            LogUtils.i("网速小于10kb/s");
                        }
                        // Example: readings 5, 8, 12 leave the count at 1, 2 and then 0.
                        if (speed < 10) {

                            ++slowSpeedCount;

                        } else {
                            slowSpeedCount = 0;
                        }

                    }
                });
                netSpeedController.start();
                mTrafficController = new TrafficController(context);
                mTrafficController.setTrafficListener(new OnTrafficListener() {

                    @Override
                    public void currentTraffic(long traffic) {
                        // Integer division. A traffic value of 11264 gives 11 and logs; 10240
                        // gives 10 and does not.
                        if (traffic / 1024 > 10) {
                            LogUtils.i("流量消耗10M");
                        }
                    }

                });
                mTrafficController.start();
                // Uses the synchronous payExecute overload, so the result is checked here before
                // the loop goes on.
                result = mNetClient.payExecute(eventParam);

                // Code 0 is success: exactly as many rows are deleted as were read. On failure
                // nothing is deleted. Example: fail, success, fail leaves sendCount at 1, 0, 1;
                // fail, fail reaches 2 and ends both loops.
                if (result != null && result.code == 0) {
                    sendCount = 0;
                    eventLog.deleteEventList(account, eventList.size());
                } else {
                    ++sendCount;
                }
                // Each chunk gets fresh monitors, so the previous ones are ended and dropped here.
                netSpeedController.end();
                netSpeedController = null;
                mTrafficController.end();
                mTrafficController = null;
            }
         
        }
        // Each pass ends its own controllers; these checks only cover any still set.
        slowSpeedCount = 0;
        sending = false;
        if (netSpeedController != null) {
            netSpeedController.end();
        }
        if (mTrafficController != null) {
            mTrafficController.end();
        }
    }

    /**
     * 单个事件发送
     *
     */
    public void eventSend(String action, String label,
                          ResultNotifier<BuryResultNotifier<Void>> resultNotifier) {
        //首先判定当前是否为WiFi
        //非WiFi的情况下，写入数据库
        //WiFi的情况下，直接发送
        if (RunningContext.isWifi()) {
            // Builds a one-event request: the timestamp is epoch milliseconds as a string, and the
            // identifier and merchant id come from BuryConstants.
            List<EventInfo> eventList = new ArrayList<EventInfo>();
            EventInfo eventInfo = new EventInfo();
            eventInfo.eventId = action;
            eventInfo.label = label;
            eventInfo.createTime = String.valueOf(new Date().getTime());
            eventList.add(eventInfo);
            EventParam mEventParam = new EventParam();
            mEventParam.eventList = eventList;
            mEventParam.identifer = BuryConstants.INDENFIER;
            mEventParam.merchatId = BuryConstants.MERCHATID;
            //构造BuryParam
            mBuryParam = new BuryParam();
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            String src = builder.create().toJson(mEventParam);
            mBuryParam.data = src;
            onlineExecute(mBuryParam, resultNotifier);
        } else {
            //封装eventInfo,写入数据库
            EventInfo eventInfo = new EventInfo();
            eventInfo.eventId = action;
            eventInfo.label = label;
            eventInfo.createTime = String.valueOf(new Date().getTime());
            String event = JsonUtil.ObjectToJson(eventInfo);
            eventLog.addEvent(event);
        }
    }

    /**
     * 页面埋点发送
     *
     */
    public void pageSend(String pageName, String pageTime,
                         BuryResultNotifier<Void> resultNotifier) {
        //首先判定当前是否为WiFi
        //非WiFi的情况下，写入数据库
        //WiFi的情况下，直接发送
        if (RunningContext.isWifi()) {
            // Page events carry only name and time; no createTime is set on either path.
            List<EventInfo> eventList = new ArrayList<EventInfo>();
            EventInfo eventInfo = new EventInfo();
            eventInfo.pageName = pageName;
            eventInfo.pageTime = pageTime;
            eventList.add(eventInfo);
            EventParam mEventParam = new EventParam();
            mEventParam.eventList = eventList;
            mEventParam.identifer = BuryConstants.INDENFIER;
            mEventParam.merchatId = BuryConstants.MERCHATID;

            //构造BuryParam
            mBuryParam = new BuryParam();
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            String src = builder.create().toJson(mEventParam);
            mBuryParam.data = src;
            onlineExecute(mBuryParam, resultNotifier);
        } else {
            //封装eventInfo,写入数据库
            EventInfo eventInfo = new EventInfo();
            eventInfo.pageName = pageName;
            eventInfo.pageTime = pageTime;
            String event = JsonUtil.ObjectToJson(eventInfo);
            eventLog.addEvent(event);
        }
    }


    /**
     * 更新账户信息
     *
     */
    public void updateAccountInfo(BuryAccountInfo buryAccount) {
        // The running context is updated even when the account turns out to serialise to an empty
        // string.
        RunningContext.setAccountInfo(buryAccount);

        String BuryAccountInfo = JsonUtil.ObjectToJson(buryAccount);
        // Empty JSON is not stored. Otherwise existAccount decides whether to update or add, so
        // the same account is not added twice.
        if (!TextUtils.isEmpty(BuryAccountInfo)) {
            if (mAccountLog.existAccount(BuryAccountInfo)) {
                mAccountLog.updateAccount(BuryAccountInfo);
            } else {
                mAccountLog.addAccount(BuryAccountInfo);
            }
        }
    }

    /**
     * 写入本地数据库
     *
     */
    public void SaveEventlog(String eventName, String label) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.eventId = eventName;
        eventInfo.label = label;
        // Unlike eventSend, which uses epoch milliseconds, the time comes from DateUtils. The
        // event is stored without any WiFi check.
        eventInfo.createTime = DateUtils.getCurrentTime();
        String eventLog = JsonUtil.ObjectToJson(eventInfo);
        this.eventLog.addEvent(eventLog);
    }
}
