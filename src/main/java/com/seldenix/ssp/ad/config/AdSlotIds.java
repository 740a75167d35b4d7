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
}
