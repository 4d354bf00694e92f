/*
 * Reports page views and click events through JDMaInterface, filling each report with login pin,
 * store id, location and shared app and device info. trackPage stores the current page name in
 * static state and sends a page view. trackEvent and trackEventWithOrder go through sendClickData,
 * which stamps each click with the page name most recently stored by trackPage. initCommonInfo
 * rebuilds the static commonInfo before every report, and init builds the same info and passes it
 * to JDMaInterface.init.
 */
package org.talmetec.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.jd.http.app.BuildInfo;
import com.jd.http.app.MainApplication;
import com.jd.http.group.AppInfoUtils;
import com.jd.http.group.CartParams;
import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.HashMap;

public class AnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    public static MaInitCommonInfo commonInfo;
    public static String pageName;
    /**
     * Holds the last non-null param given to trackPage; a null param keeps the earlier value.
     */
    private static String lastPageParam;


    /**
     * A value of -1 means the uid has not been looked up yet; sendPageView resolves it once and
     * caches it here.
     */
    private static int uid = -1;
    private static String lastPageId = "";

    /**
     * The pare value is used twice: as the static pageName for later clicks, and as the page_id of
     * this view; classP decides the reported page_name.
     */
    public static void trackPage(Object classP,String pare,String param,String sku_id,String shop) {
        pageName = pare;
        if (null !=param){
            lastPageParam = param;
        }

        sendPageView(MainApplication.instance, classP,param,pare,shop,"","",sku_id);

    }
    HashMap<String,String> params = new HashMap<>();

    /**
     * 事件跟踪 带skuId
     */
    public static void trackEvent(String event_id, String event_param, String sku_id, HashMap<String,String> map) {
        sendClickData(event_id,event_param,sku_id,map,"","");
    }

    public static void trackEventWithOrder(String event_id, String event_param, String sku_id,String orderId,HashMap<String,String> map) {
        sendClickData(event_id,event_param,sku_id,map,orderId,"");
    }

    /**
     * Null sku_id, event_param and map are replaced with empty values before the click is built,
     * and lat/lon come from ParamBuilder.
     */
    public  static  void sendClickData(String event_id,String event_param,String sku_id, HashMap<String,String> map,String ord,String sku_tag) {
        Logger.debug(TAG,"event_id--"+event_id+"-param--"+event_param+"-skuid--"+sku_id+"-map--"+map+"-orderid--"+ord);
        try {
            if(sku_id == null){
                sku_id = "";
            }
            if(event_param == null){
                event_param = "";
            }
            if(map == null){
                map = new HashMap<>();
            }
            String lon = ParamBuilder.getParam("lon");
            String lat = ParamBuilder.getParam("lat");
            String pin ="";
            // The pin stays empty unless the user is logged in and the helper returns a non-null
            // pin.
            if (LoginHelper.isLoggedIn()&& LoginHelper.getHelper().getPin()!=null){
                pin = LoginHelper.getHelper().getPin();
            }

            Logger.debug(TAG,event_id+"---"+event_param+"---"+sku_id+"---"+map.size()+"---");

            ClickInterfaceParam click = new ClickInterfaceParam();
            //设置必传参数
            click.pin = pin;//用户Pin
            click.lat = lat;//纬度
            click.lon = lon;//经度
            click.page_name = pageName;//页面名称

            click.event_id = event_id;
            click.event_param = event_param;

            click.sku = sku_id;
            click.map = map;

            // A non-empty "pageId" entry in the map overrides page_id; a missing or empty entry
            // leaves page_id unset.
            if (!TextUtils.isEmpty(map.get("pageId"))){
                click.page_id = map.get("pageId");
            }

            click.ord = ord;//订单id
            click.shop = CartParams.getStoreId();//购物车唯一标识
            //调用点击上报接口
            JDMaInterface.sendClickData(MainApplication.instance,initCommonInfo(MainApplication.instance), click);
        } catch (Exception localException) {
        }

    }
    /**
     * initCommonInfo runs before the null check, so commonInfo is refreshed even when a null
     * context or classP ends the call early.
     */
    public static void sendPageView(Context context,Object classP,String page_param,String page_id,String shop,String sku_tag,String click_url,String sku_id){
        //调用sendPageView接口上传访问数据
        initCommonInfo(context);
        if (context == null || classP == null){
            return;
        }
        String pageName = "";
        // For example, an object whose toString() returns "PromotionListPage" is reported by that
        // string, while any other object is reported by its fully qualified class name.
        if (!classP.toString().equals("PromotionListPage") && !classP.toString().equals("CouponBatchListPage")){
            pageName = classP.getClass().getName();
        }else {
            pageName = classP.toString();
        }

        PvInterfaceParam params = new PvInterfaceParam();
        //设置必传参数
        params.lat = "";//纬度
        params.lon = "";//经度
        params.page_name = pageName;//页面名称
        params.page_param = page_param;//跟踪参数

        // Unlike sendClickData, the pin is read without checking the login state.
        params.pin = LoginHelper.getHelper().getPin();//用户Pin

        //设置非必传参数
        params.page_id = page_id;
        params.sku_tag = sku_tag;
        params.click_url = click_url;//点击url
        params.loadTime = "";//页面加载时间
        params.uct = "";//时间戳
        params.lastPage_param = "";//上一个页面参数
        params.sku_tag = "";//skuTag
        params.shp = CartParams.getStoreId();//购物车的shop号
        params.ord = "";//订单编号
        params.sku = sku_id;//商品sku

        //选传参数
        HashMap<String, String> map = new HashMap<String, String>();
        try{
            // If getApplicationInfo throws, the Throwable is caught, no view is sent, and uid
            // stays -1, so the next call tries the lookup again.
            if(uid == -1){
                ApplicationInfo infor =context.getPackageManager().
                        getApplicationInfo("com.taldelor.sevenfresh",ApplicationInfo.FLAG_SYSTEM);
                uid = infor.uid;
            }
            // These are the cumulative received and sent byte counts for the cached uid, stored in
            // the map as decimal strings.
            long c_r_byte = TrafficStats.getUidRxBytes(uid);
            long c_t_byte = TrafficStats.getUidTxBytes(uid);
            map.put("c_r_byte", c_r_byte+"");
            map.put("c_t_byte", c_t_byte+"");
            params.map = map;

            JDMaInterface.sendPvData(context,commonInfo, params);
        }catch (Throwable e){}
    }

    /**
     * Synchronized so that concurrent callers do not interleave while the shared field is rebuilt.
     * Each call replaces commonInfo with a new object. sendClickData uses the returned value,
     * while sendPageView reads the static field.
     */
    public static synchronized MaInitCommonInfo initCommonInfo(Context context) {
        JDMaInterface.acceptProtocal(true);
        commonInfo = new MaInitCommonInfo();
        commonInfo.site_id = "YOUR_SITE_ID";//每个网站唯一ID
        commonInfo.app_device = "ANDROID";
        JDMaInterface.setShowLog(false);

        // The version name goes through AppInfoUtils.truncate with a limit of 20.
        commonInfo.appv = AppInfoUtils.truncate(AppInfoUtils.getVersionName(context),20);
        // The appc and build fields both take the same build value.
        commonInfo.appc = BuildInfo.getInstance().getBuild();
        commonInfo.build = BuildInfo.getInstance().getBuild();
        commonInfo.channel =  AppInfoUtils.getAppName(context);
        commonInfo.guid = DeviceUtil2.getDeviceId(context);
        return commonInfo;
    }

    public static  void init(Context context){
        JDMaInterface.acceptProtocal(true);
        initCommonInfo(context);
        //调用初始化接口
        JDMaInterface.init(context, commonInfo);
        //配置打印日志，true表示打印
        JDMaInterface.setShowLog(false);

    }
}
