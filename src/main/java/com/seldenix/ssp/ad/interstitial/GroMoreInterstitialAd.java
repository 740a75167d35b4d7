/*
 * Loads one full-screen video ad through TTAdSdk for an interstitial slot and connects its load,
 * cache, show, click and close events to bidding and reporting. The constructor registers the
 * instance in the "groInter" cache list and then takes one of two load paths. The bidding path
 * shows a ready ad at once or decides between showing and caching it. The waterfall path only
 * stores the ready ad until onAdLoadFinished shows it. Both paths read and change flags and
 * counters on the strategyConfig passed in, and report each request start, result and action
 * through AdReporter.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

/**
 * Adapter that keeps the ready ad in fullScreenAd from the cached callback until it is shown; on
 * the bidding path, load, error and listener events go through the callbacks wrapper.
 */
public class GroMoreInterstitialAd extends AbstractAdAdapter {

    /**
     * Replaced by a new wrapper at the start of every load, so events from an earlier load lose
     * their wrapper.
     */
    public TouTiaoInterstitialWrapper callbacks;
    /**
     * Set only when the cached callback reports the ad ready; cleared on close or skip on the
     * bidding path.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * Time of the last reported click in seconds, not milliseconds; it is static, so one throttle
     * window covers every instance.
     */
    public static long lastClickTime;

    /**
     * The instance joins the "groInter" cache list and thirdPosId is set before loading starts,
     * because both load paths put thirdPosId in their first request report; the superclass always
     * gets AdSlotIds.slotReward as the slot.
     */
    public GroMoreInterstitialAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo biddingHandler, AdLoadListener listener, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher strategyConfig) {
        super(activityRef, sdkInfo, AdSlotIds.slotReward, adRequest, adData, biddingHandler, listener, adLifecycleListener, sdkPosId, strategyConfig);
        this.thirdPosId = ConfigHolder.getImei();
        InterstitialCacheManager.getCacheList("groInter").add(this);
        // True loads for immediate display through the bidding path; false preloads through the
        // waterfall path.
        if (this.strategyConfig.isShowInterstitial) {
            loadBiddingAd(adRequest);
        } else {
            loadWaterfallAd(adRequest);
        }
    }

    /**
     * Starts a bidding-path load: a fresh callbacks wrapper, a new loadStartTime, a request-start
     * report, then a request for one ad with the code id from sdkInfo's ntagid and orientation 1.
     * Results arrive only through the anonymous listener, so this method returns before any ad
     * exists.
     */
    public void loadBiddingAd(AdRequestParams adParams) {
        this.callbacks = new TouTiaoInterstitialWrapper();
        this.loadStartTime = System.currentTimeMillis();
        // Request reports use first argument 0 for a start, 1 for a result and 2 for a cached ad.
        AdReporter.getInstance().reportRequest(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, sdkInfo.getOriginid(), adParams, "5");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setOrientation(1)
                .build();
        // activityRef.get() is read here and again when showing; once the activity is collected it
        // yields null.
        TTAdSdk.getAdManager().createAdNative(activityRef.get()).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.logError("groMore广告失败 " + code + " " + message);
                onAdResult(callbacks);
                // Setting filledOnce makes the show-or-cache test in a later cached callback fall
                // through to showInParallel, because that test requires filledOnce to be false.
                strategyConfig.filledOnce = true;
                if (biddingHandler != null && !adParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode only the failure that brings parallelDone up to parallelTotal
                // reports onSourceFailed. When biddingHandler is null the counter is not advanced at
                // all, because of short-circuit evaluation.
                if (adParams.isParallel && biddingHandler != null && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
                if (callbacks != null && callbacks.getErrorCallback() != null) {
                    callbacks.getErrorCallback().onError(AdErrorFactory.create(code, message), AdErrorInfo.from(sdkInfo));
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The failure result report carries the message and code with status 2; the
                // success report uses status 0 and empty strings.
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), message, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), adParams, "5");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A loaded ad is not yet playable; it is stored or shown only after
                // onFullScreenVideoCached reports it ready.
                AdLog.logInfo("groMore onADLoaded");
                adData.setSpostype(5);
                onAdLoaded2(callbacks);
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adParams, "5");
            }

            // Only the overload that receives the ad does any work; this one stays empty.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A ready ad is kept; an ad that is not ready counts as a failed source, with the
                // same sequential and parallel counting as onError.
                if (ttFullScreenVideoAd.getMediationManager().isReady()) {
                    fullScreenAd = ttFullScreenVideoAd;
                    // Sequential bidding, meaning a handler and no parallel mode, reports action 7
                    // and shows the ad at once.
                    if (biddingHandler != null && !adParams.isParallel) {
                        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adParams, "5");
                        fullScreenAd.showFullScreenVideoAd(activityRef.get());
                    } else if (!strategyConfig.requestDone) {
                        strategyConfig.requestDone = true;
                        // The random weight decides whether this ad is shown right away or only cached
                        if ((sdkInfo.getRandom() > 0.0 || strategyConfig.filledOnce) && sdkInfo.getRandom() != 1.0 && (sdkInfo.getRandom() < 0.5 || (sdkInfo.getRandom() <= strategyConfig.interstitialTimestamp && sdkInfo.getRandom() >= strategyConfig.interstitialTimestamp)) && !strategyConfig.filledOnce) {
                            tryNextPlatform();
                        } else {
                            showInParallel(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                        }
                    } else {
                        tryNextPlatform();
                    }
                } else {
                    if (biddingHandler != null && !adParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    // Parallel not-ready ads advance the shared counter in the same way as a
                    // parallel load error.
                    if (adParams.isParallel && biddingHandler != null && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                // The interaction listener is attached even when the ad was not ready. If
                // attaching throws, the listener is told the ad was dismissed.
                try {
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // A successful show clears filledOnce, so the next round goes back to
                            // the plain random-weight rule.
                            strategyConfig.filledOnce = false;
                            reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            reportCaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            if (callbacks.getListener() != null) {
                                callbacks.getListener().onAdClick();
                            }
                            // Clicks are reported at most once every 8 seconds
                            long currentTimeSeconds = System.currentTimeMillis() / 1000;
                            // For example, a first click at 100 s is reported because
                            // lastClickTime is still 0. A click at 105 s is not reported, since 5
                            // is below 8. A click at 108 s is reported and moves the window to
                            // start there.
                            if (lastClickTime <= 0 || currentTimeSeconds - lastClickTime >= 8) {
                                lastClickTime = currentTimeSeconds;
                                AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adParams, "5");
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // Closing clears the loaded flag, releases the stored ad and resets
                            // requestDone, so the first ready source of the next round may show
                            // again.
                            setLoadFinished(false);
                            fullScreenAd = null;
                            strategyConfig.requestDone = false;
                            if (callbacks.getListener() != null) {
                                callbacks.getListener().onAdDismiss();
                            }
                            // A close is reported as action 8 with values 1 and 2, while a click
                            // uses 1 and 0.
                            AdReporter.getInstance().reportAction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adParams, "5");
                        }

                        @Override
                        public void onVideoComplete() {
                            if (callbacks != null && callbacks.getLoadCallback() != null) {
                                callbacks.getLoadCallback().onVideoComplete();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            // A skip releases the ad like a close but keeps requestDone set and
                            // sends no dismiss or report.
                            setLoadFinished(false);
                            fullScreenAd = null;
                        }
                    });
                } catch (Exception e) {
                    if (callbacks.getListener() != null) {
                        callbacks.getListener().onAdDismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the ad already stored in fullScreenAd for the first ready source of a parallel round,
     * after writing nTagId back into sdkInfo. Any exception from showing is swallowed, and action
     * 7 is reported either way. A set skipShowReport suppresses the display report, and the flag
     * is then cleared, so it suppresses only one report.
     */
    public void showInParallel(String nTagId, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示gromore广告");
        this.sdkInfo.setNtagid(nTagId);
        try {
            this.fullScreenAd.showFullScreenVideoAd(activity);
        } catch (Exception e) {
        }
        AdReporter.getInstance().reportAction(7, 0, 0, this.sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
        if (!this.adRequest.skipShowReport) {
            AdReporter.getInstance().reportDisplay(1, this.sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
        }
        this.adRequest.skipShowReport = false;
    }

    /**
     * Makes the same request and start report as loadBiddingAd, but never shows a ready ad here.
     * The ad is stored and marked loaded for a later onAdLoadFinished, and a load error does not
     * set filledOnce on this path.
     */
    public void loadWaterfallAd(AdRequestParams adParams) {
        this.callbacks = new TouTiaoInterstitialWrapper();
        this.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, sdkInfo.getOriginid(), adParams, "5");
        TTAdSdk.getAdManager().createAdNative(this.activityRef.get()).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setOrientation(1)
                .build(),new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.logError("groMore广告失败 " + code + " " + message);
                onAdResult(callbacks);
                if (biddingHandler != null && !adParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adParams.isParallel && biddingHandler != null && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
                if (callbacks != null && callbacks.getErrorCallback() != null) {
                    callbacks.getErrorCallback().onError(AdErrorFactory.create(code, message), AdErrorInfo.from(sdkInfo));
                }
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), message, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), adParams, "5");
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.logInfo("groMore onADLoaded");
                adData.setSpostype(5);
                onAdLoaded2(callbacks);
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adParams, "5");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                long currentTimeMillis = System.currentTimeMillis();
                if (ttFullScreenVideoAd.getMediationManager().isReady()) {
                    fullScreenAd = ttFullScreenVideoAd;
                    // Sequential bidding stores the ad and records its origin id as preloaded,
                    // with no cache limit.
                    if (biddingHandler != null && !adParams.isParallel) {
                        addPreloadOrigin(sdkInfo.getOriginid());
                        setLoadFinished(true);
                    } else if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
                        strategyConfig.splashCacheLimit++;
                        addPreloadOrigin(sdkInfo.getOriginid());
                        setLoadFinished(true);
                        clearStaticCaches();
                        KLog.logInfo("ADallianceLog", "并行策略：gromore广告加入缓存");
                        AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adParams, "5");
                    } else {
                        AdReporter.getInstance().reportCacheLimit(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
                    }
                } else {
                    if (biddingHandler != null && !adParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adParams.isParallel && biddingHandler != null && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                try {
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            // The preload origin recorded when caching is removed only once the ad
                            // is actually shown.
                            removePreloadOrigin(sdkInfo.getOriginid());
                            reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            reportCaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            // This path notifies interstitialListener rather than the callbacks
                            // wrapper's listener.
                            if (interstitialListener != null) {
                                interstitialListener.onAdClick();
                            }
                            // Clicks are reported at most once every 8 seconds
                            long currentTimeSeconds = System.currentTimeMillis() / 1000;
                            if (lastClickTime <= 0 || currentTimeSeconds - lastClickTime >= 8) {
                                lastClickTime = currentTimeSeconds;
                                AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adParams, "5");
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // Closing clears the loaded flag and requestDone; on this path
                            // fullScreenAd keeps its reference.
                            setLoadFinished(false);
                            strategyConfig.requestDone = false;
                            if (interstitialListener != null) {
                                interstitialListener.onAdDismiss();
                            }
                            AdReporter.getInstance().reportAction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adParams, "5");
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                            // A skip clears the loaded flag and forwards onSkippedVideo, but sends
                            // no report.
                            setLoadFinished(false);
                            if (interstitialListener != null) {
                                interstitialListener.onSkippedVideo();
                            }
                        }
                    });
                } catch (Exception e) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdDismiss();
                    }
                }
            }
        });
    }

    /**
     * Caches the current ready ad instead of showing it, under the same splashCacheLimit and
     * cacheNum rule as the waterfall path, keyed by platform id through addToCache. A cached ad
     * gets a request report with status 2; an ad over the limit gets only a cache-limit report.
     */
    public void tryNextPlatform() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.strategyConfig.splashCacheLimit <= this.strategyConfig.cacheNum) {
            this.strategyConfig.splashCacheLimit++;
            setLoadFinished(true);
            addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportRequest(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
        } else {
            AdReporter.getInstance().reportCacheLimit(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
        }
    }


    /**
     * Shows a previously cached ad. requestDone is set so other ready sources of the round go to
     * the cache, and showPending is cleared. The display report and two action-7 reports are sent
     * before showing, so they go out even if showing fails. Any exception from
     * showFullScreenVideoAd, including when fullScreenAd was never set, is swallowed.
     */
    @Override
    public void onAdLoadFinished(String posId, String thirdId, SAAllianceAdData data, Activity activity) {
        strategyConfig.requestDone = true;
        this.adRequest.showPending = false;
        AdReporter.getInstance().reportDisplay(1, this.sdkInfo, posId, thirdId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
        AdReporter.getInstance().reportAction(7, 0, 0, this.sdkInfo, posId, String.valueOf(System.currentTimeMillis()), thirdId, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
        AdReporter.getInstance().reportAction(7, 7, 0, this.sdkInfo, posId, String.valueOf(System.currentTimeMillis()), thirdId, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
        try {
            this.fullScreenAd.showFullScreenVideoAd(activity);
        } catch (Exception e) {
        }
    }
}
