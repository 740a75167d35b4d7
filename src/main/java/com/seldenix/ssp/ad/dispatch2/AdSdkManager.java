package com.seldenix.ssp.ad.dispatch2;

import android.content.Context;

import com.seldenix.ssp.ad.common.DeviceUtils;

/**
 * Holds the app context and the state of the ad-network SDKs: a source of a network is only
 * loaded once its SDK is initialised.
 */
public class AdSdkManager {

    public static boolean ttInitialized;
    public static boolean ksInitialized;
    public static boolean mtgInitialized;
    // From the strategy: the chance of uploading the user's details.
    public static String uploadUserMessageChance = "";
    // Whether a reward ad is shown from the ads loaded in parallel instead of being loaded on the call.
    public static boolean parallelReward;

    private static final AdSdkManager instance = new AdSdkManager();

    private static String cookieId;

    private Context appContext;

    public static AdSdkManager getInstance() {
        return instance;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public Context getContext() {
        return getAppContext();
    }

    public boolean isParallelReward() {
        return parallelReward;
    }

    // The network SDKs have no init call of their own here; marking them ready is their init.
    public static void initTouTiaoSdk() {
        ttInitialized = true;
    }

    public static void initKuaishouSdk() {
        ksInitialized = true;
    }

    public static void initMtgSdk() {
        mtgInitialized = true;
    }

    // Name of a network by the sdk id of its sources.
    public static String getSdkName(String sdkId) {
        if (sdkId == null) {
            return "";
        }
        switch (sdkId) {
            case "10001": return "穿山甲";
            case "10002": return "快手";
            case "10003": return "优量汇";
            case "10004": return "gromore";
            case "10006": return "mtg";
            case "10007": return "sigmob";
            case "10008": return "百度";
            case "10009": return "倍孜";
            case "10010": return "Oneway";
            case "10011": return "优推";
            default: return sdkId;
        }
    }

    // Name of a network by its platform id in the strategy, which for TT, KS and GroMore differs
    // from the sdk id (StrategyManager.buildSdkInfos).
    public static String describePlatformWithGroMore(String platformId) {
        if ("10002".equals(platformId)) {
            return getSdkName("10001");
        } else if ("10004".equals(platformId)) {
            return getSdkName("10002");
        } else if ("10005".equals(platformId)) {
            return getSdkName("10004");
        }
        return getSdkName(platformId);
    }

    // Id of this installation: DeviceUtils' unique id, looked up once.
    public static String getCookieId(Context context) {
        if (cookieId == null) {
            cookieId = DeviceUtils.getUniqueId(context);
        }
        return cookieId;
    }
}
