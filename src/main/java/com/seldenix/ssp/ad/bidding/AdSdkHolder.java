/*
 * Holds ad objects and request identifiers in public static fields, grouped by format: splash,
 * interstitial, reward video and full-screen video. The objects come from the several SDK packages
 * imported above and from the project's own wrapper classes, and any code can assign or read them
 * directly through the class. Because every field is static there is one copy per class loader,
 * and a value set during one request stays visible to the next until it is overwritten.
 */
package com.seldenix.ssp.ad.bidding;

import com.seldenix.ssp.ad.interstitial.BidInterstitialAd;
import com.seldenix.ssp.ad.interstitial.NmInterstitialAd;
import com.seldenix.ssp.ad.interstitial.RewardVideoAd2;
import com.seldenix.ssp.ad.reward.RewardVideoAd3;
import com.seldenix.ssp.ad.reward.RewardVideoAd5;
import com.seldenix.ssp.ad.reward.RewardVideoAdapter;
import com.seldenix.ssp.ad.splash.SplashAd2;
import com.seldenix.ssp.ad.splash.SplashAdController;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.beizi.fusion.FullScreenVideoAd;
import com.beizi.fusion.InterstitialAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * 各SDK广告对象的静态持有者
 */
public class AdSdkHolder {

    /**
     * Start as empty strings rather than null, so reading them before they are set still yields a
     * usable String.
     */
    public static String appId = "";
    public static String appKey = "";

    /**
     * Identifiers for the current ad, shared process-wide; a later assignment replaces the earlier
     * value for all readers.
     */
    public static String adSlotId = "";
    public static String adOrderId = "";
    public static String adPosition = "";
    public static String adType = "";

    // ========================================================================
    //  开屏 Splash
    // ========================================================================

    public static SplashAdController splashLoader;
    /**
     * Holds one splash wrapper at a time; storing a new one drops the reference to the previous
     * one.
     */
    public static SplashAd2 splashWrapper;

    // ========================================================================
    //  插屏 Interstitial
    // ========================================================================

    public static ExpressInterstitialAd baiduExpressInterstitial;
    public static KsInterstitialAd ksInterstitial;
    public static NmInterstitialAd interstitialLoader;
    public static RewardVideoAd2 interstitialRequest;
    public static InterstitialAd beiziInterstitial;
    public static WindInterstitialAd sigmobInterstitial;
    public static UnifiedInterstitialAD qqInterstitial;
    /**
     * A second field of the same type as qqInterstitial, so two such objects can be held at once.
     */
    public static UnifiedInterstitialAD qqInterstitialSecond;
    public static MBBidNewInterstitialHandler mbridgeInterstitialHandler;
    public static BidInterstitialAd interstitialWrapper;

    // ========================================================================
    //  激励视频 Reward Video
    // ========================================================================

    public static KsRewardVideoAd ksRewardVideo;
    public static RewardVideoAD qqRewardVideo;
    public static WindRewardVideoAd sigmobRewardVideo;
    public static MBBidRewardVideoHandler mbridgeRewardVideoHandler;
    public static RewardVideoAd baiduRewardVideo;
    public static RewardVideoAdapter rewardLoader;
    public static RewardVideoAd5 rewardWrapper;
    public static RewardVideoAd3 rewardAdWrapper;

    // ========================================================================
    //  全屏视频 FullScreen Video
    // ========================================================================

    public static KsFullScreenVideoAd ksFullScreenVideo;
    public static FullScreenVideoAd beiziFullScreenVideo;

    /**
     * 创建新实例
     */
    public static AdSdkHolder create() {
        // Every field is static, so the new object carries no state of its own; all values are
        // still read and written through the class.
        return new AdSdkHolder();
    }

    public void reset() {
    }
}
