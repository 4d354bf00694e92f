/*
 * Shared string keys used by the local cache for hot words and for the red-packet popup state, and
 * used as parameter names in tracking events; several keys are prefixes that callers extend with a
 * store or address id.
 */
package com.taldelor.sevenfresh.app;

/**
 * 应用内共用的键名：本地缓存（ParamBuilder）的键和埋点参数的键。
 */
public class AppConstants {
    /** 热词缓存键的前缀，后接门店或地址标识 */
    public static final String hotWordsInfoKey = "hotWordsInfo";
    /** 是否还没领取首页红包 */
    public static final String isNotGetRedPacketKey = "isNotGetRedPacket";
    /** 红包弹窗状态键的前缀，后接门店id和图片地址 */
    public static final String redPacketStatusKey = "redPacketStatus";
    /** 门店上次弹出的红包图片键的前缀，后接门店id */
    public static final String redPacketStoreIdImgKey = "redPacketStoreIdImg";

    // 埋点参数
    public static final String indexKey = "index";
    public static final String tabNameKey = "tabName";
    public static final String catsKey = "cats";
    public static final String regionsKey = "regions";
    public static final String brandsKey = "brands";
}
