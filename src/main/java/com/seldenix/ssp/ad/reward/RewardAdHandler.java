/*
 * Loads one reward video through the com.baidu.mobads SDK as a bidding source for AdDispatcher,
 * then either shows it at once or keeps it for later. The constructor starts loadRewardAd, and the
 * SDK listener it registers drives everything after that. On load, the listener prices the bid
 * from the ECPM level and reports it to the dispatcher. On show, it clears the cached ad and
 * reports exposure through BaseRewardAd. Click, close and reward events go to stateCallback's
 * listener or to the fallback interactionListener. showBiddingAd and showAdWithReport play an ad
 * loaded earlier, while cacheBiddingAd and preloadBidAd manage the static
 * AdSdkHolder.baiduRewardVideo slot.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;

import java.lang.ref.WeakReference;

public class RewardAdHandler extends BaseRewardAd {

    /**
     * Its listener takes precedence over interactionListener in the exposure, click, close and
     * reward callbacks; video completion is sent only to this holder.
     */
    public AdStateCallback stateCallback = null;
    /**
     * This is static, so it holds the ECPM level from whichever instance loaded last. The show
     * methods price the bid from loadedEcpm instead. If parsing fails, it keeps the earlier value.
     */
    public static String ecpm = "";
    /**
     * The ECPM level from this instance's own load. Both show methods price the bid from it.
     */
    private String loadedEcpm = "";
    /**
     * Set to null in onAdShow and onAdFailed, and never created when the request is null, so the
     * show methods need a load that succeeded and has not been shown yet.
     */
    public com.baidu.mobads.sdk.api.RewardVideoAd rewardVideoAd;
    /**
     * Shared by all instances. Either show method sets it, and the first click afterwards clears
     * it, so each show yields at most one click report.
     */
    public static boolean biddingShown = false;
    /**
     * Set by preloadBidAd. While it is false, BaseRewardAd.clearCacheIfExhausted may drop
     * AdSdkHolder.baiduRewardVideo.
     */
    public static boolean bidPreloaded = false;

    public RewardAdHandler(WeakReference<Activity> mainActivity, Sdkinfo sdkinfo,
                              AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                              AdEventListener listener, AdLifecycleListener biddingHandler,
                              String sdkPosId, AdDispatcher dispatcher) {
        super(mainActivity, sdkinfo, AdSlotIds.slotFullScreen, adRequest, adData, adSlot,
                listener, biddingHandler, sdkPosId, dispatcher);

        thirdPosId = ConfigHolder.getPackageName();
        this.isBidding = true;
        // Loading begins as soon as the object is built, using the adRequest the superclass
        // stored.
        loadRewardAd(this.adRequest);
    }


    public final void loadRewardAd(final AdRequestParams params) {
        // A null request fails the source at once and creates no SDK ad, which leaves
        // rewardVideoAd null.
        if(params==null){
            if (biddingHandler != null) {
                biddingHandler.onSourceFailed();
            }
            return;
        }
        // A new holder on each load, so listeners from an earlier load are not carried over.
        this.stateCallback = new AdStateCallback();
        this.loadStartTime = System.currentTimeMillis();
        // loadStartTime is also the base for the duration reported when the load fails.
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", params, "6");
        AdReporter.getInstance().reportAdStatus(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "6");

        this.rewardVideoAd = new com.baidu.mobads.sdk.api.RewardVideoAd(this.activityRef.get(),
                sdkInfo.getNtagid(),  new com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                RewardAdHandler.this.reportPaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                // 曝光后从预加载请求列表中移除
                if (!dispatcher.isShowReward) {
                    unregisterRequestOrigin(sdkInfo.getOriginid());
                }
                // 曝光后，置空已缓存的广告
                AdSdkHolder.baiduRewardVideo = null;
                RewardAdHandler.this.rewardVideoAd = null;

                // stateCallback is passed as the holder, so its listener receives the exposure
                // before interactionListener is considered.
                reportExposure(stateCallback,sdkPosId,thirdPosId,sdkInfo,adData,adSlot, params);
            }

            @Override
            public void onAdClick() {
                RewardAdHandler.this.reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                if (stateCallback != null && stateCallback.getInteractionListener() != null) {
                    stateCallback.getInteractionListener().onAdClick();
                } else if (!dispatcher.isShowReward) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }
                // Only the first click after a show produces this report.
                if (biddingShown) {
                    // 上报点击事件
                    biddingShown = false;
                    AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "6");
                }
            }

            @Override
            public void onAdClose(float v) {
                // Closing clears the requestDone flag that showAdWithReport set to true.
                dispatcher.requestDone = false;
                if (stateCallback != null && stateCallback.getInteractionListener() != null) {
                    stateCallback.getInteractionListener().onAdClose();
                } else if (!dispatcher.isShowReward) {
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "6");
            }

            @Override
            public void onAdFailed(String s) {
                AdSdkHolder.baiduRewardVideo=null;
                RewardAdHandler.this.rewardVideoAd=null;

                AdLog.logError("onAdFailed: " + s);
                onAdResult(stateCallback);
                // Parallel loads do not notify the bidding handler of the failure.
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // 记录加载速度和结果
                final long finishTime = System.currentTimeMillis();
                final long duration = finishTime - loadStartTime;
                AdReporter.getInstance().reportAdStatus(4, sdkInfo, sdkPosId,
                        ConfigHolder.getAppSecret(), String.valueOf(finishTime), String.valueOf(duration), "",
                        2, "", "6");
                try {
                    // The failed source reports a price of -1. rewardBiddingCount is incremented
                    // before it is passed, so failures count in it just as loads do.
                    sdkInfo.setSortPrice("-1");
                    dispatcher.updateBiddingPrice(6, sdkInfo, ++dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                } catch (Exception e) {
                }
                if (stateCallback != null && stateCallback.getErrorCallback() != null) {
                    stateCallback.getErrorCallback().onError(AdErrorFactory.create(10001, s), AdErrorInfo.create(sdkInfo));
                }
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(finishTime), s, "", adData, adSlot, 2, "", params, "6");
            }

            @Override
            public void onAdSkip(float v) {
            }

            @Override
            public void playCompletion() {
                if (stateCallback != null && stateCallback.getInteractionListener() != null) {
                    stateCallback.getInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onAdLoaded() {
                adData.setSpostype(6);
                try {
                    // Example: level "250" gives the sort price "2.5". A non-numeric level throws,
                    // which sets the price to -1, skips the success path and leaves ecpm and
                    // loadedEcpm unchanged.
                    sdkInfo.setSortPrice("" + (Integer.parseInt(rewardVideoAd.getECPMLevel()) / 100.0f));
                    ecpm = rewardVideoAd.getECPMLevel();
                    RewardAdHandler.this.loadedEcpm = ecpm;

                    // A level of 0 or less keeps its sort price but reports no load success and
                    // does not call onAdLoaded2.
                    if((Integer.parseInt(rewardVideoAd.getECPMLevel()) > 0)){
                        AdLog.logInfo("百度 bidding onADLoaded");
                        onAdLoaded2(stateCallback);

                        AdReporter.getInstance().reportAdStatus(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", 1, ecpm, "6");
                        long currentTimestamp = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimestamp), "", "", adData, adSlot, 0, "", params, "6");
                    }
                } catch (Exception e) {
                    sdkInfo.setSortPrice("-1");
                }
                // Runs even when the price was rejected or failed to parse, so a ready ad is still
                // shown or cached.
                if (rewardVideoAd.isReady()) {
                    // 请求方仍在等待时直接展示，否则缓存广告
                    if (biddingHandler != null && !params.isParallel) {
                        long showTimestamp = System.currentTimeMillis();
                        if (biddingHandler != null && !params.isParallel) {
                            AdReporter.getInstance().reportShowStart(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(showTimestamp), "", "", adData);
                        }
                        rewardVideoAd.show();
                    } else {
                        cacheBiddingAd();
                    }
                }
                try {
                    // Each load reports its price to the dispatcher here, after the show-or-cache
                    // choice, whether or not parsing succeeded.
                    dispatcher.updateBiddingPrice(6, sdkInfo, ++dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onRewardVerify(boolean b) {
                // The reward is forwarded only when the SDK passes true.
                if (b && stateCallback != null && stateCallback.getInteractionListener() != null) {
                    stateCallback.getInteractionListener().onRewardVerify();
                } else if (b && !dispatcher.isShowReward) {
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                    }
                }
            }
        });
        rewardVideoAd.load();
    }

    /**
     * Plays an ad loaded earlier. Unlike showAdWithReport, it leaves interactionListener and
     * adRequest.exposed as they are, so a request that was already exposed gets no second exposure
     * report.
     */
    public void showBiddingAd(String crequestId, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity mainActivity) {
        KLog.logInfo("ADallianceLog", "并行 百度BIDDING广告消耗");
        this.biddingShown = true;
        adData.setCrequestid(crequestId);
        if (this.rewardVideoAd.isReady()) {
            // The win price is loadedEcpm minus 8, truncated: "120" sends "112", while "5" gives
            // -3 and sends nothing. loadedEcpm holds only levels that parsed as integers in
            // onAdLoaded.
            if (loadedEcpm != null && !loadedEcpm.equals("") && ((int)(Float.parseFloat(loadedEcpm) - 8)) > 0) {
                rewardVideoAd.biddingSuccess(String.valueOf((int)(Float.parseFloat(loadedEcpm) - 8)));
            }
            this.rewardVideoAd.show();
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
            // playReported suppresses only this bid report, and it is reset to false after every
            // ready show, so the flag covers just the next show.
            if(!adRequest.playReported){
                AdReporter.getInstance().reportBidEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, "", adRequest, "6");
            }
            adRequest.playReported=false;
        }
    }

    public void showAdWithReport(String crequestId, String sdkPosId, String thirdPosId,
                                 SAAllianceAdData adData, Activity mainActivity, AdInteractionListener listener) {
        // Assigns the listener and resets adRequest.exposed before showing, so reportExposure
        // fires again for this show. requestDone stays true until onAdClose.
        this.biddingShown = true;
        this.interactionListener = listener;
        this.adRequest.exposed = false;
        dispatcher.requestDone = true;
        // ts is taken before the show, so the duration passed to reportBidTiming spans the show
        // call and the reports in between.
        long ts = System.currentTimeMillis();
        this.adData.setCrequestid(crequestId);

        if (this.rewardVideoAd.isReady()) {
            // Same win price as in showBiddingAd: loadedEcpm minus 8, sent only when the result is
            // above 0.
            if (loadedEcpm != null && !loadedEcpm.equals("") && ((int)(Float.parseFloat(loadedEcpm) - 8)) > 0) {
                rewardVideoAd.biddingSuccess(String.valueOf((int)(Float.parseFloat(loadedEcpm) - 8)));
            }
            this.rewardVideoAd.show();
            AdReporter.getInstance().reportBidEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(ts), String.valueOf(ts), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
            long reportTs = System.currentTimeMillis();
            AdReporter.getInstance().reportLoadEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTs), "", "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            AdReporter.getInstance().reportAdEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
            AdReporter.getInstance().reportBidTiming(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTs), String.valueOf(reportTs - ts), "", this.adData,0, adRequest, "6",adSlot);

        }
    }

    /**
     * Fills the shared slot only while interstitialCacheLimit has not passed dispatcher.cacheNum.
     * Example: with cacheNum 2, limits 0 to 2 cache the ad and a limit of 3 only reports the
     * overflow. This method never advances the limit; preloadBidAd does.
     */
    public void cacheBiddingAd() {
        long ts = System.currentTimeMillis();
        // 如果没有超过缓存限制
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            AdSdkHolder.baiduRewardVideo = this.rewardVideoAd;
            AdReporter.getInstance().reportLoadEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(ts), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        } else {
            // 超过缓存限制，只上报
            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
        }
    }

    public void preloadBidAd() {
        // The limit advances on each call while it is within cacheNum, so repeated calls leave it
        // at cacheNum + 1 at most.
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            // The origin is registered and the preload marked only when an ad already sits in the
            // slot.
            if (AdSdkHolder.baiduRewardVideo != null) {
                registerRequestOrigin(sdkInfo.getOriginid());
                // Set before clearCacheIfExhausted, so the ad just cached survives the clear.
                this.bidPreloaded = true;
                KLog.logInfo("ADallianceLog", "百度bidding预加载缓存");
                clearCacheIfExhausted();
            }
        }
    }
}
