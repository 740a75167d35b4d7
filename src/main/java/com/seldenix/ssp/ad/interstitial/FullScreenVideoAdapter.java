/*
 * Loads a full-screen video ad through the TTAdSdk library for an interstitial slot. It then
 * either shows the ad as soon as it loads or keeps it until onAdLoadFinished shows it. The
 * constructor registers the adapter in the "ttInter" cache list and picks a path from
 * strategyConfig.isShowInterstitial: loadAdNative may show at once, while loadAdDefault only
 * caches. Both paths build the same slot, report load start and end through AdReporter, and attach
 * an interaction listener that reports shows, clicks, skips and closes. Flags on strategyConfig
 * (filledOnce, requestDone, parallelDone, splashCacheLimit) steer which result is shown and which
 * is cached, and retryLoad applies the cache limit to a load that is not shown.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

/**
 * 穿山甲插屏广告适配器
 */
public class FullScreenVideoAdapter extends AbstractAdAdapter {

    /**
     * Created on the first load and reused by later loads of this adapter, because both load
     * methods create it only when it is still null.
     */
    public TTAdNative adNative = null;
    /**
     * Holds the loaded ad between load and display. It is set to null after a show in the bidding
     * path and after close or skip, so playFullScreenVideo and onAdLoadFinished need a fresh
     * successful load first.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * Static, so the click throttle is shared by every instance of this adapter. It stores
     * seconds, not milliseconds, to match the comparison in the click handlers.
     */
    public static long lastClickTime;
    /**
     * Replaced with a new holder at the start of each load. The anonymous listeners read this
     * field through the outer instance rather than a captured copy, so a later load also changes
     * where an earlier ad's callbacks go.
     */
    public AdCallbackHolder callbacks;

    public FullScreenVideoAdapter(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener listener, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher strategyConfig) {
        // The superclass receives AdSlotIds.slotBanner, the same value that the show and click
        // monitor reports pass below.
        super(activityRef, sdkInfo, AdSlotIds.slotBanner, adRequest, adData, adSlot, listener, adLifecycleListener, sdkPosId, strategyConfig);
        // thirdPosId is set to the app id from ConfigHolder, and every report in this class sends
        // that value.
        thirdPosId = ConfigHolder.getAppId();
        // Registration happens before the load starts, so the adapter is in the list even if the
        // load later fails.
        InterstitialCacheManager.getCacheList("ttInter").add(this);
        // The path is chosen once per adapter. With isShowInterstitial set, a loaded ad may be
        // shown immediately; otherwise it is only cached for a later show.
        if (this.strategyConfig.isShowInterstitial) {
            loadAdNative(this.activityRef.get(), adRequest);
        } else {
            loadAdDefault(this.activityRef.get(), adRequest);
        }

    }

    /**
     * 加载后直接展示或按并行策略展示
     */
    public void loadAdNative(Activity activity, AdRequestParams adRequest) {
        callbacks = new AdCallbackHolder();
        loadStartTime = System.currentTimeMillis();

        // Start-of-load report; the load-end reports in onError and onFullScreenVideoAdLoad pair
        // with it and reuse the same ids.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid()).setSupportDeepLink(true).setExpressViewAcceptedSize(500, 500).setImageAcceptedSize(1080, 1920).setOrientation(1).build();
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        // Loading is asynchronous, so every step after the request runs from these listener
        // methods.
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.logError("穿山甲广告失败 " + s + i);

                onAdResult(callbacks);
                // Records that a load failed. onAdShow clears it again, and the success handler
                // reads it to decide whether a later result is shown or sent to retryLoad.
                strategyConfig.filledOnce = true;

                // A non-parallel bidding request reports the source failure at once; parallel
                // requests go through the shared counter below instead.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }

                // In a parallel request each result counts once, and onSourceFailed fires only when
                // parallelDone reaches parallelTotal. With parallelTotal 3, the third finished
                // request fires it.
                if (adRequest.isParallel) {
                    strategyConfig.parallelDone++;
                    if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                // The error callback is optional, so both the holder and the callback are checked
                // before use.
                if (callbacks != null && callbacks.getErrorCallback() != null) {
                    callbacks.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.create(sdkInfo));
                }
                long loadEndTime = System.currentTimeMillis();
                // The load-end report carries the error message and the numeric code, both
                // converted to strings.
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), s,
                        String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                try {
                    AdLog.logInfo("穿山甲广告 Load ");
                    adData.setSpostype(5);
                    onAdLoaded2(callbacks);
                    long loadEndTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), "",
                            "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                    // Stored so that the interaction listener, the immediate show below and
                    // playFullScreenVideo all act on this ad.
                    fullScreenAd = ad;
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                            // Clears the failure mark once an ad is actually on screen, so the
                            // next load round decides afresh.
                            strategyConfig.filledOnce = false;
                            reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, FullScreenVideoAdapter.this.adRequest);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                            if (callbacks.getListener() != null) {
                                callbacks.getListener().onAdClick();
                            }
                            // With lastClickTime 100 and a click at 105, 105 - 100 = 5 < 8, so the
                            // listener still receives onAdClick but nothing is reported. A click
                            // at 108 is reported and becomes the new reference.
                            long timestamp = System.currentTimeMillis() / 1000;
                            // 8 秒内的重复点击不再汇报
                            if (lastClickTime > 0 && timestamp - lastClickTime < 8) {
                                return;
                            }
                            lastClickTime = timestamp;
                            AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }

                        @Override
                        public void onAdClose() {
                            // Closing drops the ad and clears requestDone, so the next successful
                            // load is eligible to show again instead of going to retryLoad.
                            fullScreenAd = null;
                            strategyConfig.requestDone = false;
                            setLoadFinished(false);
                            if (callbacks.getListener() != null) {
                                callbacks.getListener().onAdDismiss();
                            }
                            AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }

                        @Override
                        public void onVideoComplete() {
                            // This path drops the ad when the video completes, so the same ad
                            // object cannot be shown a second time.
                            fullScreenAd = null;
                            if (callbacks.getLoadCallback() != null) {
                                callbacks.getLoadCallback().onVideoComplete();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            fullScreenAd = null;
                            setLoadFinished(false);
                            if (callbacks.getListener() != null) {
                                callbacks.getListener().onSkippedVideo();
                            }
                            AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }
                    });
                    // In non-parallel bidding the ad is shown at once and the reference is
                    // dropped, skipping all the strategy checks below.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        if (fullScreenAd != null) {
                            fullScreenAd.showFullScreenVideoAd(activity);
                            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                            fullScreenAd = null;
                        }
                    } else {
                        // Only the first successful load after a close can be shown. Loads that
                        // succeed while requestDone is still set go to retryLoad and at most reach
                        // the cache.
                        if (!strategyConfig.requestDone) {
                            strategyConfig.requestDone = true;
                            // Traces: random 0 with no earlier failure shows; random 1 always
                            // shows; random 0.3 after a failure falls through the next check to
                            // the filledOnce branch and shows; random 0.3 with no failure goes to
                            // retryLoad.
                            if ((!(sdkInfo.getRandom() > 0) && !strategyConfig.filledOnce) || sdkInfo.getRandom() == 1) {
                                playFullScreenVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                            } else {
                                // The second half holds whenever random differs from
                                // interstitialTimestamp. For example, random 0.7 with a timestamp
                                // of 0.3 shows, while random 0.7 equal to the timestamp falls
                                // through to the filledOnce check.
                                if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                                    playFullScreenVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    if (strategyConfig.filledOnce) {
                                        playFullScreenVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                    } else {
                                        retryLoad();
                                    }

                                }
                            }
                        } else {
                            retryLoad();
                        }

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }


    /**
     * 播放并汇报
     */
    public void playFullScreenVideo(String ntagid, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示穿山甲广告");
        // The passed ntagid is written back into sdkInfo, so later reports from this adapter carry
        // it.
        sdkInfo.setNtagid(ntagid);
        try {
            // fullScreenAd must already hold a loaded ad. Any exception from showing or reporting
            // is caught and ignored.
            fullScreenAd.showFullScreenVideoAd(activity);
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            // reportStart is sent only when skipShowReport is false, and it is always reset to false
            // afterwards.
            if (!adRequest.skipShowReport) {
                AdReporter.getInstance().reportStart(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            }
            adRequest.skipShowReport = false;
        } catch (Exception e) {

        }
    }


    /**
     * 加载后加入缓存，等待展示
     */
    public void loadAdDefault(Activity activity, AdRequestParams adRequest) {
        // Builds the same slot and sends the same start report as loadAdNative; only the handling
        // after a successful load differs.
        callbacks = new AdCallbackHolder();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid()).setSupportDeepLink(true).setExpressViewAcceptedSize(500, 500).setImageAcceptedSize(1080, 1920).setOrientation(1).build();
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.logError("穿山甲广告失败 " + s + i);

                onAdResult(callbacks);

                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }

                // Counts parallel results the same way as the other load path, using the same
                // shared counters.
                if (adRequest.isParallel) {
                    strategyConfig.parallelDone++;
                    if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (callbacks != null && callbacks.getErrorCallback() != null) {
                    callbacks.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.create(sdkInfo));
                }

                long loadEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), s,
                        String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                try {
                    AdLog.logInfo("穿山甲 onADLoaded");
                    adData.setSpostype(5);
                    onAdLoaded2(callbacks);
                    long loadEndTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), "",
                            "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                    fullScreenAd = ad;
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            // Unlike the native path, showing here leaves filledOnce alone and
                            // removes the origin id that was added when the ad was cached.
                            reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                            //移除源
                            removePreloadOrigin(sdkInfo.getOriginid());
                            reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, FullScreenVideoAdapter.this.adRequest);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                            // This path notifies the inherited interstitialListener rather than
                            // the listener held in callbacks.
                            if (interstitialListener != null) {
                                interstitialListener.onAdClick();
                            }
                            long timestamp = System.currentTimeMillis() / 1000;
                            // 8 秒内的重复点击不再汇报
                            if (lastClickTime > 0 && timestamp - lastClickTime < 8) {
                                return;
                            }
                            lastClickTime = timestamp;
                            AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }

                        @Override
                        public void onAdClose() {
                            // Same reset as the native path, but here the load-finished flag is
                            // cleared after the dismiss callback instead of before it.
                            fullScreenAd = null;
                            strategyConfig.requestDone = false;
                            if (interstitialListener != null) {
                                interstitialListener.onAdDismiss();
                            }
                            setLoadFinished(false);
                            AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }

                        @Override
                        public void onVideoComplete() {
                            // Unlike the native path, completion keeps fullScreenAd, so only a
                            // close or a skip clears it here.
                            if (callbacks.getLoadCallback() != null) {
                                callbacks.getLoadCallback().onVideoComplete();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            fullScreenAd = null;
                            setLoadFinished(false);
                            if (interstitialListener != null) {
                                interstitialListener.onSkippedVideo();
                            }
                            AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                        }
                    });
                    // In non-parallel bidding the ad is cached without a limit check and marked
                    // finished, so a later onAdLoadFinished call can show it.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        if (fullScreenAd != null) {
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                        }
                    } else {
                        // With splashCacheLimit 2 and cacheNum 2, the ad is cached and the counter
                        // becomes 3. The next success finds 3 > 2 and only sends a failure report.
                        int splashCacheLimit = strategyConfig.splashCacheLimit;
                        if (splashCacheLimit <= strategyConfig.cacheNum) {
                            strategyConfig.splashCacheLimit = splashCacheLimit + 1;
                            //往缓存里添加数据
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                            clearStaticCaches();
                            KLog.logInfo("ADallianceLog", "并行策略：穿山甲广告加入缓存");
                            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                        } else {
                            // The ad stays in fullScreenAd but is neither added to the preload
                            // origins nor marked finished.
                            AdReporter.getInstance().reportFailure(2, String.valueOf(loadEndTime), 1, "5", sdkInfo.getNtagid());

                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }


    /**
     * 汇报并展示广告
     */
    @Override
    public void onAdLoadFinished(String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // fullScreenAd must still hold a loaded ad, which is true only until the ad is shown in
        // the bidding path, closed or skipped. showPending is cleared and all three reports are
        // sent before the show call.
        adRequest.showPending = false;
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportStart(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

        AdReporter.getInstance().reportEvent(7, 7, 0,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

        fullScreenAd.showFullScreenVideoAd(activity);

    }

    /**
     * 未超出缓存上限时加入缓存并汇报，否则汇报失败
     */
    public void retryLoad() {
        // The end time is taken when retryLoad runs, not when the load finished, so the cache and
        // failure reports carry this moment.
        long loadEndTime = System.currentTimeMillis();

        // Applies the same counter rule as the cache branch of loadAdDefault, but it caches by
        // platform id through addToCache rather than by origin id.
        int splashCacheLimit = strategyConfig.splashCacheLimit;
        if (splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit = splashCacheLimit + 1;
            //往缓存里添加数据
            setLoadFinished(true);
            addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportFailure(4, String.valueOf(loadEndTime), 1, "5", sdkInfo.getNtagid());

        }
    }
}
