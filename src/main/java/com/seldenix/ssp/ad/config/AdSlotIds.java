package com.seldenix.ssp.ad.config;

/**
 * Mutable static slot identifiers, which can be reassigned at runtime.
 */
public class AdSlotIds {
    /**
     * 默认广告位标识
     */
    public static String defaultSlot = "1";
    /**
     * Has no default, so it is null until assigned.
     */
    public static String fallbackSlot;
    /**
     * 广告位标识 Banner广告
     */
    public static String slotBanner = "10001";
    /**
     * 广告位标识 插屏广告
     */
    public static String slotInterstitial = "10002";
    /**
     * 广告位标识 信息流广告
     */
    public static String slotFeed = "10003";
    /**
     * 站位id 奖励广告
     */
    public static String slotReward = "10004";
    /**
     * 站位id 原生广告
     */
    public static String slotNative = "10006";
    /**
     * 站位id Draw广告
     */
    public static String slotDraw = "10007";
    /**
     * 站位id 全屏广告
     */
    public static String slotFullScreen = "10008";
    /**
     * 开屏广告id
     */
    public static String slotOpenScreen = "10009";
    /**
     * 站位id 贴片广告（Banner）
     */
    public static String slotPatch = "10010";
    /**
     * 站位id 贴片广告(视频)
     */
    public static String slotVideo = "10011";

    /**
     * Sdk ids of the ad networks, as the strategy gives them to their sources.
     */
    public static String TT = "10001";
    public static String KS = "10002";
    public static String GDT = "10003";
    public static String GROMORE = "10004";
    public static String MTG = "10006";
    public static String SIGMOB = "10007";
    public static String BAIDU = "10008";
    public static String BEIZI = "10009";
    public static String ONEWAY = "10010";
    public static String NM = "10011";
    public static String SDK_GROMORE = GROMORE;
    public static String EVENT_SOURCE_GROMORE = GROMORE;
    public static String beizi = BEIZI;
}
