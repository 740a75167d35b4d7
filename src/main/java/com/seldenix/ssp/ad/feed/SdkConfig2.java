package com.seldenix.ssp.ad.feed;

/**
 * Feed loading flags, cleared by each feed source when its load or preload is done.
 */
public class SdkConfig2 {

    public static boolean loading;
    public static boolean isLoading;
    public static boolean preloadPending;
    public static boolean pendingPreload;
    public static boolean needPreload;
    public static boolean preloadFlag;
    public static boolean useCache;
    public static boolean usingCache;
    public static boolean cacheEnabled;
    public static boolean feedEnabled;
    public static boolean reportEnabled;
    public static boolean showPending;
    public static boolean pendingShow;
    public static boolean sigmobEnabled;
}
