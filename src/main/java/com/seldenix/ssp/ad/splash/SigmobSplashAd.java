/*
 * Loads a Sigmob splash ad as a non-bidding source. Once loaded, it is shown at once, cached as a
 * fallback, or chosen between the two from sdkInfo's random value and flags shared on the
 * AdDispatcher. Each instance adds itself to SplashAdRegistry's "sigSplash" list and then starts
 * the load. The shared fields link all instances. The first success in the mixed path sets
 * requestDone, which sends later successes to the fallback cache. Failures set filledOnce and a
 * shown ad clears it, and rewardCacheLimit against cacheNum controls how many fallbacks are
 * cached. Show, skip and close each send splash event 13 with stages 0, 1 and 2, then notify the
 * delegate's listener or the inherited one.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.lang.ref.WeakReference;

public class SigmobSplashAd extends SplashAdBase implements WindSplashADListener {

    /**
     * 开屏广告实体
     */
    public WindSplashAD splashAd;


    /**
     * A new BasicSplashAd is created on each load. Its listener and error callback take priority
     * over the inherited listener.
     */
    public BasicSplashAd delegate = null;

    /**
     * Kept from construction. showSigmobFirst and the direct show on load both use it.
     */
    public ViewGroup container;

    public SigmobSplashAd(
             WeakReference<Activity> activityWeakReference,
             Sdkinfo sdkInfo,
             ViewGroup adContainer,
             int adHeight,
             AdRequestParams adRequest,
             SAAllianceAdData saAllianceAdData,
             BidInfo loadBidding,
             AdCallback errorCallBack,
             AdLifecycleListener lifecycleListener,
             String posId,
             AdDispatcher strategy
    ) {
        super(activityWeakReference, sdkInfo, AdSlotIds.slotDraw, adContainer, adHeight, adRequest, saAllianceAdData, loadBidding, errorCallBack, lifecycleListener,posId,strategy);
        this.thirdPosId = ConfigHolder.getSdkToken();
        container = adContainer;
        // Registers in the shared "sigSplash" list before loading, so the instance is listed even
        // if the load fails.
        SplashAdRegistry.getAdList("sigSplash").add(this);
        loadSplashAd(adRequest);
    }

    /**
     * Unlike the bidding variant, this sends only the start load report, and spostype is set
     * later, on success.
     */
    public final void loadSplashAd(AdRequestParams adRequest) {
        loadStartTime = System.currentTimeMillis();
        delegate = new BasicSplashAd();
        AdReporter.getInstance().reportLoad(0,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(loadStartTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        String placementId = sdkInfo.getNtagid();
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(placementId, "", null);
        splashAdRequest.setDisableAutoHideAd(true);

        splashAdRequest.setFetchDelay(5);

        TextUtils.isEmpty("");

        splashAd = new WindSplashAD(splashAdRequest, this);

        // Start loading ads
        splashAd.loadAd();

    }



    /**
     * request succeeded
     */
    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        AdLog.logInfo("sigMob onADLoaded");
        // Spostype is set only when a load succeeds.
        adData.setSpostype(1);
        onAdLoaded2(delegate);
        long endLoadTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        if (splashAd.isReady()) {
            // A preload only caches the ad and never shows it here.
            if (adRequest.preload) {
                //兜底广告
                if (biddingHandler != null && !adRequest.isParallel){
                    // With a bidding handler on a non-parallel request, the ad is cached without
                    // checking rewardCacheLimit or raising it.
                    setLoaded(true);
                    addPreloadedOrigin(sdkInfo);
                } else {
                    // If rewardCacheLimit is 3 and cacheNum is 2, nothing is cached. If they are
                    // both 2, the limit rises to 3 and the ad is cached.
                    if (strategy.rewardCacheLimit > strategy.cacheNum) {

                    } else {
                        //控制兜底广告缓存
                        strategy.rewardCacheLimit++;
                        setLoaded(true);
                        addPreloadedOrigin(sdkInfo);
                    }
                }
            } else {
                // With a bidding handler on a non-parallel request, the ad is shown right away and
                // the show action is reported.
                if (biddingHandler != null && !adRequest.isParallel) {
                    //请求广告接口成功 广告加载成功
                    splashAd.show(container);
                    AdReporter.getInstance().reportAction(7,0,0,sdkInfo,sdkPosId,
                            String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");
                } else {
                    // Only the first success in this path goes through the random choice. Every
                    // later success goes to showFallbackAd.
                    if (strategy.requestDone) {
                        showFallbackAd();
                    } else {
                        strategy.requestDone = true;
                        // decide by the configured random value whether sigmob is shown first
                        if ((sdkInfo.getRandom() > 0 || strategy.filledOnce) && sdkInfo.getRandom() != 1) {
                            if (sdkInfo.getRandom() >= 0.5) {
                                // Sigmob is shown for any random value other than
                                // strategy.splashTimestamp. Only an exact match falls through to
                                // the filledOnce check.
                                if (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp) {
                                    showSigmobFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    if (strategy.filledOnce) {
                                        showSigmobFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                    } else {
                                        showFallbackAd();
                                    }
                                }
                            } else {
                                if (strategy.filledOnce) {
                                    showSigmobFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    showFallbackAd();
                                }
                            }
                        } else {
                            showSigmobFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                        }
                    }
                }
            }
            // A ready ad on a non-parallel request reports onSourceLoaded. A load that is not ready
            // reports onSourceFailed instead.
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceLoaded();
            }
        } else {
            // A load that is not ready is treated as a failure.
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            // Parallel attempts that end not ready or failed are counted. With parallelTotal 3,
            // the third such result reports onSourceFailed once.
            if (adRequest.isParallel) {
                strategy.parallelDone++;
                if (strategy.parallelDone >= strategy.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
            }
        }
    }

    /**
     * request failed
     */
    @Override
    public void onSplashAdLoadFail(WindAdError error, String s) {
        String message = "Sigmob广告 加载fail"+error.getMessage()+error.getErrorCode();
        AdLog.logError(message);
        onAdResult(delegate);
        // Setting filledOnce lets the next successful load take the Sigmob-first branch even when
        // its random value is below 0.5.
        strategy.filledOnce = true;

        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }

        // This uses the same parallel counting as a load that is not ready, so failures and
        // not-ready results share one total.
        if (adRequest.isParallel){
            strategy.parallelDone++;
            if (strategy.parallelDone >= strategy.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }

        if (delegate != null && delegate.getErrorCallback() != null){
            // This variant reports onError, where the bidding variant reports onBiddingError.
            delegate.getErrorCallback().onError(AdErrorFactory.create(error.getErrorCode(), error.getMessage()), AdErrorInfo.of(sdkInfo));
        }
        long endLoadTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),error.getMessage(),String.valueOf(error.getErrorCode()),adData,adSlot,2,sdkInfo.getOriginid(),adRequest,"1");
    }

    /**
     * ad display
     */
    @Override
    public void onSplashAdShow(String s) {
        // A shown ad clears filledOnce and marks this source as no longer loaded, because its
        // cached ad has been used.
        strategy.filledOnce = false;
        reportPaMonitor(AdSlotIds.slotDraw,sdkInfo.getNtagid());
        setLoaded(false);
        reportExposure(delegate,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);

        AdReporter.getInstance().reportSplashEvent(13,1,0,sdkInfo,sdkPosId,thirdPosId,adData,adRequest,"","1");

    }

    @Override
    public void onSplashAdSkip(String s) {
        // Stage 1 of event 13 marks a skip, and listeners get onAdSkip.
        AdReporter.getInstance().reportSplashEvent(13,1,1,sdkInfo,sdkPosId,thirdPosId,adData,adRequest,"","1");
        setLoaded(false);

        if (delegate != null && delegate.getAdListener() != null){
            delegate.getAdListener().onAdSkip();
        }else if (listener != null){
            listener.onAdSkip();
        }
    }


    /**
     * ad display error
     */
    @Override
    public void onSplashAdShowError(WindAdError windAdError, String s) {
    }

    /**
     * ad click
     */
    @Override
    public void onSplashAdClick(String s) {
        reportCaMonitor(AdSlotIds.slotDraw,sdkInfo.getNtagid());
        if (delegate != null && delegate.getAdListener() != null){
            delegate.getAdListener().onAdClick();
        }else if (listener != null){
            listener.onAdClick();
        }
        AdReporter.getInstance().reportAction(8, 1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");
    }

    /**
     * ad dismiss
     */
    @Override
    public void onSplashAdClose(String s) {
        // Stage 2 marks a close. Listeners get onAdTimeOver, not onAdSkip, and action 8 is
        // reported with stage 1.
        AdReporter.getInstance().reportSplashEvent(13,1,2,sdkInfo,sdkPosId,thirdPosId,adData,adRequest,"","1");
        setLoaded(false);

        if (delegate != null && delegate.getAdListener() != null){
            delegate.getAdListener().onAdTimeOver();
        }else if (listener != null){
            listener.onAdTimeOver();
        }
        AdReporter.getInstance().reportAction(8, 1,1,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");

    }
    /**
     * Serves a show request from outside. It clears showPending, reports the request, shows the ad
     * in the given container, and then reports actions 7/0/0 and 7/7/0.
     */
    @Override
    public void showSplashView(ViewGroup adContainer, String posId, String attach, SAAllianceAdData saAllianceAdData, Activity activityRef) {
        adRequest.showPending = false;
        AdReporter.getInstance().reportShowRequest(1,sdkInfo,posId,attach,
                String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()),"",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        splashAd.show(adContainer);
        AdReporter.getInstance().reportAction(7,0,0,sdkInfo,posId,
                String.valueOf(System.currentTimeMillis()),attach,"",adData,adSlot,"",adRequest,"1");
        AdReporter.getInstance().reportAction(7,7,0,sdkInfo,posId,
                String.valueOf(System.currentTimeMillis()),attach,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");
    }

    /**
     * Callers in this class pass sdkInfo's own ntagid. The ad is shown in the container field, and
     * the show action is reported with the given adData.
     */
    public void showSigmobFirst(String ntagId,ViewGroup adContainer,String posId, String attach,SAAllianceAdData saAllianceAdData,Activity activityRef){
        KLog.logInfo("ADallianceLog","并行策略：首先展示sigmob广告");
        sdkInfo.setNtagid(ntagId);
        splashAd.show(container);
        AdReporter.getInstance().reportAction(7,0,0,sdkInfo,posId,
                String.valueOf(System.currentTimeMillis()),attach,"",saAllianceAdData,adSlot,"",adRequest,"1");
    }

    /**
     * Caches this loaded ad as a fallback while rewardCacheLimit does not exceed cacheNum.
     * Otherwise it sends a cache-full report and caches nothing.
     */
    public void showFallbackAd() {

        long showTime = System.currentTimeMillis();

        //控制兜底广告缓存
        if (strategy.rewardCacheLimit > strategy.cacheNum) {
            //超出缓存限制
            long time = System.currentTimeMillis();
            AdReporter.getInstance().reportCacheFull(2,
                    String.valueOf(time),
                    1,
                    "1",
                    sdkInfo.getNtagid());
        } else {
            // Each cached fallback raises the shared limit, so later calls reach the cache-full
            // branch once it passes cacheNum.
            strategy.rewardCacheLimit++;
            setLoaded(true);
            addToCache(sdkInfo);
            AdReporter.getInstance().reportLoad(2,
                    sdkInfo,
                    sdkPosId,
                    thirdPosId,
                    String.valueOf(showTime),
                    "",
                    "",
                    adData,
                    adSlot,
                    0,
                    sdkInfo.getOriginid(),
                    adRequest,
                    "1");
        }
    }
}
