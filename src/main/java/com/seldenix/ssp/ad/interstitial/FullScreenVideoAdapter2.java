/*
 * Adapts KsAdSDK full-screen video ads to the interstitial slot: each instance registers in the
 * "ksFullInter" cache list, loads one ad for the numeric ntagid, and reports each stage through
 * AdReporter. The constructor picks one of two flows. In loadAdWithCache, success passes through
 * the static showAdWithConfig to showAdWithListenerAndCache, which may show the ad at once, decide
 * by a random ratio, or park it in retryLoad. In loadAd, success passes through
 * showInteractionAdWithConfig to the instance showAdWithConfig, which only marks the ad ready for
 * onAdLoadFinished. Both flows share fullScreenAd, adStateCache and the counters and flags on
 * strategyConfig.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import androidx.annotation.Nullable;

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
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Extends AbstractAdAdapter, which supplies the sdkInfo, adRequest, adSlot, biddingHandler,
 * strategyConfig, activityRef, interstitialListener, sdkPosId, thirdPosId and loadStartTime
 * members used below; the static methods at the end only read or forward to members of the
 * instance they are given.
 */
public class FullScreenVideoAdapter2 extends AbstractAdAdapter {

    /**
     * Replaced with a new holder at the start of each load. It is passed as the AdResult to
     * onAdResult and onAdLoaded2, and the SDK callbacks read its listener, load callback and error
     * callback from it.
     */
    public PangleNativeAdHolder adStateCache;
    /**
     * Holds the first ad of a successful load. It is null before loading, after a failed load, and
     * in the cache flow after dismiss, skip or play end; showCachedAd and onAdLoadFinished
     * dereference it without a null check.
     */
    public KsFullScreenVideoAd fullScreenAd;

    /**
     * Static, so one value governs every instance: when true, the load result is passed on with a
     * null play config and both direct show calls build showLandscape(false); when false, both use
     * showLandscape(true).
     */
    public static boolean isLandscape = true;

    /**
     * Passed to KsScene.Builder.screenOrientation in both load methods.
     */
    public int orientation = 1;

    public FullScreenVideoAdapter2(WeakReference<Activity> act, Sdkinfo sdkInfo,
                                   AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                                   AdLoadListener listener, AdLifecycleListener biddingHandler,
                                   String slotid, AdDispatcher strategyConfig) {
        // Fixes the slot type given to the base class to AdSlotIds.slotInterstitial, whatever the
        // caller.
        super(act, sdkInfo, AdSlotIds.slotInterstitial, adRequest, adData, adSlot, listener, biddingHandler, slotid, strategyConfig);
        // thirdPosId comes from ConfigHolder.getUserToken(), and it is what every getPosIdFor...
        // accessor below returns for reporting.
        thirdPosId = ConfigHolder.getUserToken();
        // Registration happens before the load starts, so the instance is in the "ksFullInter"
        // list even if the load later fails or exits early.
        InterstitialCacheManager.getCacheList("ksFullInter").add(this);
        // true runs loadAdWithCache, whose ad may be shown right after loading; false runs loadAd,
        // whose ad waits for onAdLoadFinished.
        if (this.strategyConfig.isShowInterstitial) {
            loadAdWithCache(adRequest);
        } else {
            loadAd(adRequest);
        }
    }

    /**
     * Starts the cache flow's load. It resets the holder and the ad, reports the load start,
     * builds a scene and requests ads. Results arrive on the listener below, and a success
     * continues into showAdWithListenerAndCache.
     */
    public void loadAdWithCache(AdRequestParams adRequest) {
        adStateCache = new PangleNativeAdHolder();
        fullScreenAd = null;
        // The stored start time is also sent as the time string of the start report.
        loadStartTime = (System.currentTimeMillis());
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

        // ntagid must parse as a long. A non-numeric value throws NumberFormatException here,
        // after the start report but before any listener is notified.
        long putId =Long.parseLong(sdkInfo.getNtagid());
        KsScene scene = new KsScene.Builder(putId).screenOrientation(orientation).build();

        // With no load manager, the bidding handler still gets onSourceFailed so it gets a completion
        // callback. No load result is reported.
        if(KsAdSDK.getLoadManager() == null){
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
            return;
        }
       // Only onError and onFullScreenVideoAdLoad react. onFullScreenVideoResult is empty.
       KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {


            @Override
            public void onError(int code, String message) {
                AdLog.logError("快手广告 "+message + code);
                // The holder goes to onAdResult first, before the bidding handler and the error
                // callback hear of the failure.
                notifyCacheErrorRetry(FullScreenVideoAdapter2.this, adStateCache);
                // filledOnce is read by the random-ratio decision in showAdWithListenerAndCache.
                // After a failure in this flow, the next loaded ad is shown even when the ratio
                // alone would park it. onVideoPlayStart in that path clears the flag again.
                strategyConfig.filledOnce = true;
                // For a non-parallel request, a non-null bidding handler is told directly. The
                // check and the call use different accessors, but both return biddingHandler.
                if (getListenerForLoadError(FullScreenVideoAdapter2.this) != null && !adRequest.isParallel) {
                    getListenerForFailure(FullScreenVideoAdapter2.this).onSourceFailed();
                }
                // For a parallel request, each failure increments the shared parallelDone, and
                // only the one that reaches parallelTotal fires onSourceFailed. For example, with
                // parallelTotal 3 the first two failures only count and the third calls it. There
                // is no null check here, so biddingHandler must be set for parallel requests.
                if (adRequest.isParallel && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                    getListenerForRetry(FullScreenVideoAdapter2.this).onSourceFailed();
                }
                // The error callback gets the SDK code and message through AdErrorFactory, plus
                // source details built from sdkInfo.
                if (adStateCache != null && adStateCache.getErrorCallback() != null)
                    adStateCache.getErrorCallback().onError(AdErrorFactory.create(code, message), AdErrorInfo.from(sdkInfo));

                long endTime2 = System.currentTimeMillis();
                // The result report carries the end time, the SDK message and code, and 2 in the
                // position where the success report passes 0.
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getPosIdForLoadError(FullScreenVideoAdapter2.this), String.valueOf(endTime2), message, String.valueOf(code),
                        adData, getAdInfoForLoadErrorReport(FullScreenVideoAdapter2.this), 2, sdkInfo.getOriginid(), adRequest, "5");

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // A null or empty list ends the callback with nothing done: no report, no holder
                // update and no bidding notification.
                if (list != null && list.size() > 0) {
                    AdLog.logInfo("ks onADLoaded");
                    adData.setSpostype(5);

                    long endTime2 = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getPosIdForLoadSuccess(FullScreenVideoAdapter2.this), String.valueOf(endTime2), "", "", adData, getAdInfoForLoadSuccess(FullScreenVideoAdapter2.this), 0, sdkInfo.getOriginid(), adRequest, "5");

                    // onAdLoaded2 receives the holder before fullScreenAd is assigned, so
                    // fullScreenAd is still null at that moment.
                    cacheAdSuccess(FullScreenVideoAdapter2.this, adStateCache);
                    // Only the first ad in the list is kept.
                    fullScreenAd = list.get(0);
                    // Despite its name, this is called on load success; it forwards the
                    // interstitial slot id and the ntagid to reportPaMonitor.
                    reportShowSuccess(FullScreenVideoAdapter2.this, AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    // With isLandscape true a null config is passed on. showAdWithListenerAndCache
                    // hands that null straight to showFullScreenVideoAd on its bidding path.
                    if(isLandscape){
                        showAdWithConfig(FullScreenVideoAdapter2.this, null, adRequest);
                    }else {
                        KsVideoPlayConfig builder = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                        showAdWithConfig(FullScreenVideoAdapter2.this, builder, adRequest);
                    }
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
            }


        });
    }

    /**
     * Readiness step for the loadAd flow. When the ad is enabled, it installs callbacks that go to
     * interstitialListener, sends the ready report and marks the adapter loaded. It never shows
     * the ad; onAdLoadFinished does that later. A null or disabled ad leads to nothing at all, not
     * even a report.
     */
    public final void showAdWithConfig(KsVideoPlayConfig ksVideoPlayConfig, AdRequestParams adRequest) {
        if (fullScreenAd != null) {

            if (fullScreenAd.isAdEnable()) {

                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (interstitialListener != null) {
                            interstitialListener.onAdClick();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 0,
                                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                getPosIdForClick(FullScreenVideoAdapter2.this),
                                "", adData, getAdInfoForClick(FullScreenVideoAdapter2.this), sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onPageDismiss() {
                        // Dismiss clears requestDone, so a later cache-flow ad can run the
                        // random-ratio decision again, and clears the loaded flag. fullScreenAd is
                        // kept here, unlike in the cache flow.
                        strategyConfig.requestDone = false;
                        FullScreenVideoAdapter2.this.setLoadFinished(false);
                        if (interstitialListener != null) {
                            interstitialListener.onAdDismiss();
                        }

                        AdReporter.getInstance().reportEvent(8, 1, 2,
                                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), getPosIdForDismiss(FullScreenVideoAdapter2.this),
                                "", adData, getAdInfoForDismiss(FullScreenVideoAdapter2.this), sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skip clears the loaded flag but leaves requestDone as it is.
                        FullScreenVideoAdapter2.this.setLoadFinished(false);
                        if (interstitialListener != null) {
                            interstitialListener.onSkippedVideo();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo,
                                sdkPosId, String.valueOf(System.currentTimeMillis()), getPosIdForSkip(FullScreenVideoAdapter2.this), "", adData, getAdInfoForSkip(FullScreenVideoAdapter2.this),
                                sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Play end only forwards onVideoComplete through the holder's load
                        // callback; nothing is reported.
                        if (adStateCache != null && adStateCache.getLoadCallback() != null)
                            adStateCache.getLoadCallback().onVideoComplete();
                    }

                    @Override
                    public void onVideoPlayError(int i, int i2) {
                        // reportAdEnd gets 2 and the first error value as text. The event then
                        // sends the second value in the position that other calls fill with the
                        // origin id.
                        reportPlayEnd(FullScreenVideoAdapter2.this, 2, String.valueOf(i));
                        AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                getPosIdForPlayError(FullScreenVideoAdapter2.this), String.valueOf(i), adData, getAdInfoForPlayError(FullScreenVideoAdapter2.this), String.valueOf(i2), FullScreenVideoAdapter2.this.adRequest, "5");

                    }

                    @Override
                    public void onVideoPlayStart() {
                        // Removes this origin from the preload set before the exposure report,
                        // which undoes the addPreloadOrigin done at readiness.
                        removePreloadOrigin(sdkInfo.getOriginid());
                        reportExposure(adStateCache, sdkPosId, getPosIdForPlay(FullScreenVideoAdapter2.this), sdkInfo, adData, getAdInfoForPlayStart(FullScreenVideoAdapter2.this), FullScreenVideoAdapter2.this.adRequest);
                    }


                });

                // The ready report is sent before the cache-limit check, so it goes out even when
                // the limit then refuses the ad.
                AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

                // A non-parallel bidding request is marked loaded with no limit check.
                if (biddingHandler != null && !adRequest.isParallel) {
                    addPreloadOrigin(sdkInfo.getOriginid());
                    setLoadFinished(true);
                } else if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
                    strategyConfig.splashCacheLimit += 1;
                    addPreloadOrigin(sdkInfo.getOriginid());
                    setLoadFinished(true);
                    clearStaticCaches();
                    KLog.logInfo("ADallianceLog", "并行策略：快手广告加入缓存");
                } else {
                    // A refused ad is only reported. It stays in fullScreenAd with its callbacks
                    // set, but it is not marked loaded.
                    AdReporter.getInstance().reportCacheLimit(2, String.valueOf(System.currentTimeMillis()), 1, "5", this.sdkInfo.getNtagid());
                }
            }
        }
    }

    /**
     * Shows the held ad at once for the cache flow and reports it. It first overwrites the ntagid
     * on sdkInfo with pid, so the reports below carry that id. fullScreenAd must be non-null,
     * which holds when the call comes from showAdWithListenerAndCache.
     */
    public void showCachedAd(String pid, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示快手广告");
        sdkInfo.setNtagid(pid);
        // showLandscape is the inverse of isLandscape: true gives showLandscape(false).
        if (isLandscape) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            fullScreenAd.showFullScreenVideoAd(activity, config);
        } else {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
            fullScreenAd.showFullScreenVideoAd(activity, config);
        }

        // The event and show reports use the adapter's own adRequest field.
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

        // The show report is skipped once when showReported is already true, and the flag is then
        // cleared so the next call reports again. For example, true on entry means no report and
        // false on exit.
        if (!adRequest.showReported) {
            AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        adRequest.showReported = false;
    }


    /**
     * Starts the loadAd flow. Setup and reporting match loadAdWithCache, but an error does not set
     * filledOnce, and success goes to the instance showAdWithConfig through
     * showInteractionAdWithConfig.
     */
    public void loadAd(AdRequestParams adRequest) {
        adStateCache = new PangleNativeAdHolder();
        fullScreenAd = null;
        loadStartTime = (System.currentTimeMillis());
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

        long putId =Long.parseLong(sdkInfo.getNtagid());
        KsScene scene = new KsScene.Builder(putId).screenOrientation(orientation).build();

        // ntagid is parsed above this check, so a bad id throws even when no load manager exists.
        if(KsAdSDK.getLoadManager() == null){
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            return;
        }

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLog.logError("快手广告 "+message + code);
                // notifyLoadError forwards to onAdResult exactly as notifyCacheErrorRetry does;
                // getAdListener and getListenerForError both return biddingHandler.
                notifyLoadError(FullScreenVideoAdapter2.this, adStateCache);
                if (getAdListener(FullScreenVideoAdapter2.this) != null && !adRequest.isParallel) {
                    getListenerForError(FullScreenVideoAdapter2.this).onSourceFailed();
                }
                // A failure here counts toward the same parallelDone and parallelTotal on
                // strategyConfig as in loadAdWithCache, so biddingHandler must again be set for
                // parallel requests.
                if (adRequest.isParallel && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                    getListenerForRetryLoad(FullScreenVideoAdapter2.this).onSourceFailed();
                }
                if (adStateCache != null && adStateCache.getErrorCallback() != null)
                    adStateCache.getErrorCallback().onError(AdErrorFactory.create(code, message), AdErrorInfo.from(sdkInfo));

                long endTime2 = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getPosIdForLoadReport(FullScreenVideoAdapter2.this), String.valueOf(endTime2), message, String.valueOf(code),
                        adData, getAdInfoForLoadError(FullScreenVideoAdapter2.this), 2, sdkInfo.getOriginid(), adRequest, "5");

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // A null or empty list is ignored, as in loadAdWithCache.
                if (list != null && list.size() > 0) {
                    AdLog.logInfo("ks onADLoaded");
                    adData.setSpostype(5);

                    long endTime2 = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getPosIdForLoad(FullScreenVideoAdapter2.this), String.valueOf(endTime2), "", "", adData, getAdInfoForLoad(FullScreenVideoAdapter2.this), 0, sdkInfo.getOriginid(), adRequest, "5");

                    // cacheAdResult and cacheAdSuccess both call onAdLoaded2. Here too this
                    // happens before fullScreenAd is assigned.
                    cacheAdResult(FullScreenVideoAdapter2.this, adStateCache);

                    fullScreenAd = list.get(0);
                    // reportLoadSuccess forwards to reportPaMonitor, just as reportShowSuccess
                    // does.
                    reportLoadSuccess(FullScreenVideoAdapter2.this, AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    // Chooses a null config or showLandscape(true), as in the cache flow. The
                    // instance showAdWithConfig receives the config but does not show the ad.
                    if(isLandscape){
                        showInteractionAdWithConfig(FullScreenVideoAdapter2.this, null, adRequest);
                    }else {
                        KsVideoPlayConfig builder = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                        showInteractionAdWithConfig(FullScreenVideoAdapter2.this, builder, adRequest);
                    }

                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
            }

        });
    }

    /**
     * Readiness and show step for the cache flow, reached through the static showAdWithConfig.
     * Callbacks go to the holder's listener instead of interstitialListener, and dismiss, skip and
     * play end drop fullScreenAd. After installing them, it shows at once for a non-parallel
     * bidding request, runs the random-ratio decision while requestDone is false, or otherwise
     * hands off to retryLoad.
     */
    public final void showAdWithListenerAndCache(KsVideoPlayConfig ksVideoPlayConfig, AdRequestParams adRequest) {
        if (fullScreenAd != null) {

            if (fullScreenAd.isAdEnable()) {
                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        if (adStateCache != null && adStateCache.getListener() != null) {
                            adStateCache.getListener().onAdClick();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 0,
                                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                getPosIdForClickCallback(FullScreenVideoAdapter2.this),
                                "", adData, getAdInfoForClickCallback(FullScreenVideoAdapter2.this), sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onPageDismiss() {
                        // After the ad is dropped, onAdLoadFinished or showCachedAd would find
                        // fullScreenAd null until a new load succeeds.
                        fullScreenAd = null;
                        // Clearing requestDone lets the next ad in this flow run the random-ratio
                        // decision.
                        strategyConfig.requestDone = false;
                        if (adStateCache != null && adStateCache.getListener() != null) {
                            adStateCache.getListener().onAdDismiss();
                        }
                        FullScreenVideoAdapter2.this.setLoadFinished(false);
                        AdReporter.getInstance().reportEvent(8, 1, 2,
                                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), getPosIdForDismissCallback(FullScreenVideoAdapter2.this),
                                "", adData, getAdInfoForDismissCallback(FullScreenVideoAdapter2.this), sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skip drops the ad and clears the loaded flag, but it does not clear
                        // requestDone.
                        fullScreenAd = null;
                        if (adStateCache != null && adStateCache.getListener() != null) {
                            adStateCache.getListener().onSkippedVideo();
                        }
                        FullScreenVideoAdapter2.this.setLoadFinished(false);
                        AdReporter.getInstance().reportEvent(8, 1, 1,
                                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                getPosIdForSkipReport(FullScreenVideoAdapter2.this),
                                "", adData, getAdInfoForSkipOut(FullScreenVideoAdapter2.this), sdkInfo.getOriginid(), adRequest, "5");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Play end drops the ad but leaves the loaded flag as it is.
                        fullScreenAd = null;
                        if (adStateCache != null && adStateCache.getLoadCallback() != null)
                            adStateCache.getLoadCallback().onVideoComplete();
                    }

                    @Override
                    public void onVideoPlayError(int i, int i2) {

                        // notifyLoadErrorRetry forwards to reportAdEnd with 2 and the first error
                        // value, the same as reportPlayEnd in the other flow.
                        notifyLoadErrorRetry(FullScreenVideoAdapter2.this, 2, String.valueOf(i));
                        AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                getPosIdForCachePlayError(FullScreenVideoAdapter2.this), String.valueOf(i), adData, getAdInfoForCachePlayError(FullScreenVideoAdapter2.this), String.valueOf(i2), FullScreenVideoAdapter2.this.adRequest, "5");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        // Clears the filledOnce set by a failed load, so the next decision depends
                        // on the ratio alone again.
                        strategyConfig.filledOnce = false;
                        reportExposure(adStateCache, sdkPosId, getPosIdForCachePlay(FullScreenVideoAdapter2.this), sdkInfo, adData, getAdInfoForPlay(FullScreenVideoAdapter2.this), FullScreenVideoAdapter2.this.adRequest);
                    }
                });

                // Non-parallel bidding shows at once with the config passed in and sends the show
                // event. It neither marks the adapter loaded nor sends the show report that
                // showCachedAd sends.
                if (biddingHandler != null && !adRequest.isParallel) {
                    fullScreenAd.showFullScreenVideoAd(this.activityRef.get(), ksVideoPlayConfig);
                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                            sdkPosId, String.valueOf(System.currentTimeMillis()),
                            thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                } else if (!strategyConfig.requestDone) {
                    // Only the first ad to reach this point while requestDone is false runs the
                    // decision. Setting the flag first sends later ads to retryLoad until a
                    // dismiss resets it.
                    strategyConfig.requestDone = true;
                    // Decide from the configured random ratio whether to show this ad now or keep it cached
                    if ((!(sdkInfo.getRandom() > 0.0) && !strategyConfig.filledOnce) || sdkInfo.getRandom() == 1.0) {
                        // Shows when the ratio is not above 0 and no load in this flow has failed,
                        // or when the ratio is exactly 1.0. For example, 0.0 with filledOnce false
                        // shows, and 1.0 shows whatever filledOnce is.
                        showCachedAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, this.activityRef.get());
                    } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                        // Shows for ratios of at least 0.5 that differ from interstitialTimestamp,
                        // since the two comparisons together mean "not equal". For example, 0.7
                        // shows unless it equals that value.
                        showCachedAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, this.activityRef.get());
                    } else if (strategyConfig.filledOnce) {
                        // Shows after a failed load in this flow. For example, 0.3 with filledOnce
                        // true shows here.
                        showCachedAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, this.activityRef.get());
                    } else {
                        // Any other case parks the ad through retryLoad instead of showing it. For
                        // example, 0.3 with filledOnce false reaches this line.
                        retryLoad();
                    }
                } else {
                    // Later ads that arrive while requestDone is true are also handed to
                    // retryLoad.
                    retryLoad();
                }
            }
        }
    }

    /**
     * Starts no new load. It applies the same rule as showAdWithConfig: accept while
     * splashCacheLimit <= cacheNum and raise the limit by one. For example, at limit 3 with
     * cacheNum 3 the ad is accepted and the limit becomes 4; the next ad gets only the limit
     * report.
     */
    public void retryLoad() {
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit += 1;
            setLoadFinished(true);
            // An accepted ad is registered by platform id through addToCache, whereas
            // showAdWithConfig uses addPreloadOrigin with the origin id.
            addToCache(sdkInfo.getPlatformId());
            // Here the ready report is sent only on acceptance, unlike showAdWithConfig, which
            // sends it before the check.
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportCacheLimit(2, String.valueOf(System.currentTimeMillis()), 1, "5", this.sdkInfo.getNtagid());
        }
    }

    /**
     * Base-class hook that shows the held ad. It serves the loadAd flow, whose ad was only marked
     * loaded. fullScreenAd is dereferenced without a check, so it must still hold a loaded ad.
     */
    @Override
    public void onAdLoadFinished(String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // showPending is cleared before the ad is shown.
        adRequest.showPending = false;
        // As in showCachedAd, true gives showLandscape(false) and false gives showLandscape(true).
        if (isLandscape) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            fullScreenAd.showFullScreenVideoAd(activity, config);
        } else{
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
            fullScreenAd.showFullScreenVideoAd(activity, config);
        }

        // Unlike showCachedAd, the show report is sent every time, followed by two events. These
        // reports use this.adData, not the adData argument.
        AdReporter.getInstance().reportShow(1,sdkInfo,sdkPosId,thirdPosId,String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()),"",this.adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"5");
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",this.adData,adSlot,sdkInfo.getOriginid(),adRequest,"5");
        AdReporter.getInstance().reportEvent(7,7,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",this.adData,adSlot,sdkInfo.getOriginid(),adRequest,"5");


    }

    // Static accessors used by the anonymous SDK listeners
    public static String getPosIdForClickCallback(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    /**
     * The getListenerFor... accessors and getAdListener all return biddingHandler, the
     * getPosIdFor... ones return thirdPosId, and the getAdInfoFor... ones return adSlot. They
     * differ only in name.
     */
    public static AdLifecycleListener getListenerForError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    public static String getPosIdForLoadError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static BidInfo getAdInfoForClickCallback(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static BidInfo getAdInfoForPlay(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static BidInfo getAdInfoForDismiss(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static String getPosIdForDismiss(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    /**
     * Reads the shared static flag of the same name.
     */
    public static boolean isLandscape() {
        return isLandscape;
    }

    /**
     * Entry from the cache flow's load callback into showAdWithListenerAndCache, not into the
     * instance method with this name.
     */
    public static void showAdWithConfig(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, KsVideoPlayConfig ksVideoPlayConfig, AdRequestParams adRequestParams) {
        fullScreenVideoAdapter2Ks.showAdWithListenerAndCache(ksVideoPlayConfig, adRequestParams);
    }

    public static void reportShowSuccess(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, String positionId, String token) {
        fullScreenVideoAdapter2Ks.reportPaMonitor(positionId, token);
    }

    public static BidInfo getAdInfoForLoadSuccess(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }


    public static BidInfo getAdInfoForClick(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    /**
     * Identical to notifyLoadError: both pass the result to onAdResult.
     */
    public static void notifyCacheErrorRetry(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, AdResult adResult) {
        fullScreenVideoAdapter2Ks.onAdResult(adResult);
    }


    public static BidInfo getAdInfoForLoadErrorReport(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static BidInfo getAdInfoForLoad(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static BidInfo getAdInfoForSkip(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static String getPosIdForSkip(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static BidInfo getAdInfoForLoadError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static String getPosIdForPlayError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static BidInfo getAdInfoForPlayError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static AdLifecycleListener getListenerForLoadError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    public static AdLifecycleListener getListenerForFailure(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    public static AdLifecycleListener getListenerForRetry(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    public static BidInfo getAdInfoForDismissCallback(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static String getPosIdForDismissCallback(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static String getPosIdForLoad(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static AdLifecycleListener getAdListener(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    /**
     * Entry from loadAd's success callback into the instance showAdWithConfig.
     */
    public static void showInteractionAdWithConfig(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, KsVideoPlayConfig ksVideoPlayConfig, AdRequestParams adRequestParams) {
        fullScreenVideoAdapter2Ks.showAdWithConfig(ksVideoPlayConfig, adRequestParams);
    }

    /**
     * Identical to reportPlayEnd: both forward to reportAdEnd.
     */
    public static void notifyLoadErrorRetry(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, int errorCode, String message) {
        fullScreenVideoAdapter2Ks.reportAdEnd(errorCode, message);
    }

    /**
     * Assigns the ad to the instance and returns it through the assignment expression.
     */
    public static KsFullScreenVideoAd setFullScreenAd(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, KsFullScreenVideoAd ksFullScreenVideoAd) {
        return fullScreenVideoAdapter2Ks.fullScreenAd = ksFullScreenVideoAd;
    }

    public static void notifyLoadError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, AdResult adResult) {
        fullScreenVideoAdapter2Ks.onAdResult(adResult);
    }

    public static String getPosIdForSkipReport(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static BidInfo getAdInfoForPlayStart(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

    public static BidInfo getAdInfoForSkipOut(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }


    public static AdLifecycleListener getListenerForRetryLoad(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.biddingHandler;
    }

    public static String getPosIdForPlay(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    /**
     * Identical to cacheAdResult: both call onAdLoaded2 with the holder.
     */
    public static void cacheAdSuccess(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, AdResult adResult) {
        fullScreenVideoAdapter2Ks.onAdLoaded2(adResult);
    }

    public static void cacheAdResult(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, AdResult adResult) {
        fullScreenVideoAdapter2Ks.onAdLoaded2(adResult);
    }

    public static void reportPlayEnd(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, int errorCode, String message) {
        fullScreenVideoAdapter2Ks.reportAdEnd(errorCode, message);
    }

    public static void reportLoadSuccess(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks, String positionId, String token) {
        fullScreenVideoAdapter2Ks.reportPaMonitor(positionId, token);
    }

    public static String getPosIdForLoadSuccess(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static String getPosIdForClick(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static String getPosIdForLoadReport(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static String getPosIdForCachePlay(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static String getPosIdForCachePlayError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.thirdPosId;
    }

    public static BidInfo getAdInfoForCachePlayError(FullScreenVideoAdapter2 fullScreenVideoAdapter2Ks) {
        return fullScreenVideoAdapter2Ks.adSlot;
    }

}
