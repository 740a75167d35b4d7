/*
 * Adapts the KsAdSDK interstitial ad to the base adapter flow; each instance adds itself to the
 * "ksInter" cache list and starts one load as soon as it is built. The strategy's
 * isShowInterstitial flag chooses the path. requestAd shows the ad from its load callback through
 * showAd. requestAdWithListener only preloads it and marks the load finished, so onAdLoadFinished
 * can show it later. Both paths report load start, result and user actions through AdReporter and
 * tell the bidding handler when the source fails. Cross-source state lives in strategyConfig:
 * requestDone gates showing, filledOnce is set after a load error and cleared on show, and
 * parallelDone and splashCacheLimit count finished parallel requests and accepted cached ads.
 */
package com.seldenix.ssp.ad.interstitial2;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.seldenix.ssp.ad.interstitial.InterstitialCacheManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One instance handles exactly one load, started from the constructor; a further load means
 * calling requestAd or requestAdWithListener again, which replaces adCache and drops the previous
 * ad.
 */
public class KsInterstitial extends AbstractAdAdapter {
    /**
     * Holds the callbacks for the current load; rebuilt at the start of each request, so callbacks
     * registered before a new request are lost.
     */
    public ExpressAdHolder adCache;
    /**
     * The ad kept from the last successful load, or null before loading, after a new request
     * starts, and after skip, page dismiss or play error on the requestAd path.
     */
    public KsInterstitialAd ksInterstitialAd;

    /**
     * Passed to KsScene.Builder for every load; it is read only when a request is built.
     */
    public int screenOrientation = 1;
    /**
     * Picks playAdFromCache or playAd after a requestAd load; both currently build the same
     * sound-on, non-landscape config.
     */
    public boolean playOnLoad = true;

    /**
     * The load starts inside the constructor, so any field a subclass sets after super() returns
     * is not yet set when the first request is built.
     */
    public KsInterstitial(WeakReference<Activity> activity, Sdkinfo adinfo, AdRequestParams adRequest, SAAllianceAdData allianceAdData, BidInfo bidInfo, AdLoadListener interstitialAdListener, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher strategyConfig) {
        super(activity, adinfo, AdSlotIds.slotInterstitial, adRequest, allianceAdData, bidInfo, interstitialAdListener, biddingHandler, sdkPosId, strategyConfig);
        thirdPosId = ConfigHolder.getUserToken();
        // Registered before the request starts, so the instance is in the list even if loading
        // fails straight away.
        InterstitialCacheManager.getCacheList("ksInter").add(this);
        if (this.strategyConfig.isShowInterstitial) {
            requestAd(adRequest);
        } else {
            requestAdWithListener(adRequest);
        }
    }

    /**
     * Auto-show path: reports the load start (event 0), asks the SDK for an interstitial and, on
     * success, shows it through showAd; failures go to the bidding handler and adCache's error
     * callback.
     */
    public void requestAd(AdRequestParams adRequest) {
        ksInterstitialAd = null;
        adCache = new ExpressAdHolder();

        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdEvent(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "5");
        // Long.parseLong throws NumberFormatException if the ntagid is null or not a decimal
        // number, before any bidding callback runs.
        long ntagid = Long.parseLong(sdkInfo.getNtagid());

        KsScene scene = new KsScene.Builder(ntagid)
                .screenOrientation(screenOrientation)
                .build();

        // With no load manager, the bidding handler is told the load ended. In parallel mode
        // parallelDone is incremented here as in onError.
        if (KsAdSDK.getLoadManager() == null) {
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {//并行请求全部结束
                biddingHandler.onSourceFailed();
            }

            return;
        }

        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLog.logError("快手广告 " + msg + code);

                // onAdResult runs first, so the base class sees the finished result before the
                // failure flags and callbacks below.
                onAdResult(adCache);
                // Marks that a fill failed; showAd's decision later treats this as a reason to
                // show instantly rather than cache.
                strategyConfig.filledOnce = true;

                // If any step below throws, the catch still tells a non-parallel bidding handler
                // that this source failed, so the auction does not wait on it.
                try {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }

                    if (adRequest.isParallel) {
                        // Each parallel source adds one on finish; with parallelTotal 3, only the
                        // third completion reaches 3 >= 3 and fires onSourceFailed.
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {//并行请求全部结束
                            biddingHandler.onSourceFailed();
                        }
                    }

                    // The error callback is only reached when the caller registered one on adCache
                    // before the SDK answered.
                    if (adCache != null && adCache.getErrorCallback() != null) {
                        adCache.getErrorCallback().onAdError(AdErrorFactory.create(code, msg), AdErrorInfo.create(sdkInfo));
                    }

                    long errTime = System.currentTimeMillis();
                    // Event 1 with status 2 records the failed load along with the SDK message and
                    // code.
                    AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(errTime), msg, String.valueOf(code),
                            adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
                } catch (Exception e) {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                // A null or empty list leaves this callback with no effect: nothing is reported,
                // shown or passed to the bidding handler.
                if (list != null && list.size() > 0) {

                    AdLog.logInfo("ks onADLoaded");
                    adData.setSpostype(5);

                    long t = System.currentTimeMillis();

                    onAdLoaded2(adCache);
                    // Only the first ad of the list is kept. onAdLoaded2 runs before this
                    // assignment.
                    ksInterstitialAd = list.get(0);
                    reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(t), "", "", adData, adSlot,
                            0, sdkInfo.getOriginid(), adRequest, "5");

                    // Both branches end in showAd, which does nothing if ksInterstitialAd is still
                    // null.
                    if (playOnLoad) {
                        playAdFromCache();
                    } else {
                        playAd();
                    }
                }
            }

            @Override
            public void onRequestResult(int i) {

            }
        });


    }

    /**
     * Shows with sound on and landscape off through showAd.
     */
    public void playAd() {
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build();
        showAd(playConfig);
    }

    /**
     * Attaches the interaction listener, then either shows right away for a non-parallel bid or,
     * in parallel mode, decides between showing now and caching.
     */
    public final void showAd(KsVideoPlayConfig playConfig) {
        if (ksInterstitialAd != null) {
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                // Both onAdClosed and onPageDismiss can report a dismissal; this flag lets
                // onAdDismiss reach the listener at most once.
                private boolean dismissed;

                @Override
                public void onAdClicked() {
                    if (adCache != null && adCache.getListener() != null) {
                        adCache.getListener().onAdClick();
                    }

                    long curTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportAdAction(8, 1, 0, sdkInfo, sdkPosId,
                            String.valueOf(curTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onAdClosed() {

                    if (!dismissed && adCache.getListener() != null) {
                        dismissed = true;
                        adCache.getListener().onAdDismiss();
                    }

                    // Clearing requestDone after close lets the next loaded ad pass the
                    // requestDone gate below again.
                    strategyConfig.requestDone = false;

                    long curTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportAdAction(8, 1, 2, sdkInfo, sdkPosId,
                            String.valueOf(curTime), thirdPosId, "", adData, adSlot, "", adRequest, "5");
                }

                @Override
                public void onAdShow() {
                    // A successful show resets the failed-fill flag, so later decisions go back to
                    // the random ratio.
                    strategyConfig.filledOnce = false;
                    reportExposure(adCache, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                }

                @Override
                public void onSkippedAd() {
                    // Dropping the ad and clearing the loaded state means a skipped ad is not
                    // shown again from cache.
                    ksInterstitialAd = null;
                    setLoadFinished(false);
                    if (adCache != null && adCache.getListener() != null) {
                        adCache.getListener().onSkippedVideo();
                    }
                }

                @Override
                public void onPageDismiss() {
                    // Same cleanup as a skip, plus the single dismissal notice guarded by
                    // dismissed.
                    ksInterstitialAd = null;
                    setLoadFinished(false);

                    if (!dismissed && adCache != null && adCache.getListener() != null) {
                        dismissed = true;
                        adCache.getListener().onAdDismiss();
                    }


                }

                @Override
                public void onVideoPlayEnd() {
                    if (adCache != null && adCache.getLoadCallback() != null) {
                        adCache.getLoadCallback().onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    // Only the reference is dropped; no error callback or report is made for a
                    // play failure.
                    ksInterstitialAd = null;
                }

                @Override
                public void onVideoPlayStart() {

                }
            });

            // Non-parallel bidding shows at once on the adapter's activity and reports action 7;
            // no cache or ratio check applies.
            if (biddingHandler != null && !adRequest.isParallel) {
                ksInterstitialAd.showInterstitialAd((Activity) activityRef.get(), playConfig);
                long curTime = System.currentTimeMillis();
                AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(curTime), thirdPosId,
                        "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            } else {
                // Only the first source to reach this point makes the show-or-cache decision;
                // later ones find requestDone true and cache.
                if (!strategyConfig.requestDone) {
                    strategyConfig.requestDone = true;

                    //按配置比例决定立即展示还是加入缓存
                    if (!(sdkInfo.getRandom() > 0D) && !strategyConfig.filledOnce || sdkInfo.getRandom() == 1D) {
                        // Taken when random is 1, or random is not above 0 and no fill has failed;
                        // for example random 0 with filledOnce false shows now.
                        showInstantly(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                        // Taken when random is at least 0.5 and differs from
                        // interstitialTimestamp; random 0.7 against a timestamp of 0 shows now.
                        showInstantly(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    } else if (strategyConfig.filledOnce) {
                        // Taken for lower ratios once a fill has failed; random 0.3 with
                        // filledOnce true shows now.
                        showInstantly(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    } else {
                        // Reached only with random in (0, 0.5) and no failed fill, or 0.5 or more
                        // equal to the timestamp; the ad waits in the cache.
                        cacheAd();
                    }
                } else {
                    // Another source already claimed the decision, so this ad is only cached.
                    cacheAd();
                }
            }
        }
    }

    /**
     * Shows the loaded ad on the given activity with sound on and landscape off, reports action 7,
     * and reports exposure unless the request already has.
     */
    public void showInstantly(String kssid, String slotId, String thirdPosId, SAAllianceAdData allianceAdData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示快手广告");
        // The caller passes sdkInfo's own ntagid, so this normally writes back the same value.
        sdkInfo.setNtagid(kssid);
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build();
        ksInterstitialAd.showInterstitialAd((Activity) activity, playConfig);
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, slotId, String.valueOf(curTime), thirdPosId,
                "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

        if (!adRequest.exposureReported) {
            AdReporter.getInstance().reportAdExposure(1, sdkInfo, slotId, thirdPosId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                    "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        // Reset after each call, so the next instant show reports exposure again.
        adRequest.exposureReported = false;
    }


    /**
     * Preload path: loads the ad and attaches its listener right away, then marks the load
     * finished so onAdLoadFinished can show it later; it does not show the ad itself.
     */
    public void requestAdWithListener(final AdRequestParams adRequest) {
        adCache = new ExpressAdHolder();
        ksInterstitialAd = null;

        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdEvent(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "",
                adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

        long ntagid = Long.parseLong(sdkInfo.getNtagid());

        KsScene scene = new KsScene.Builder(ntagid)
                .screenOrientation(screenOrientation)
                .build();

        if (KsAdSDK.getLoadManager() == null) {
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {//并行请求全部结束
                biddingHandler.onSourceFailed();
            }

            return;
        }

        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {

            // Like requestAd's load callback, a null or empty list produces no report and no
            // bidding callback.
            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                if (list != null && list.size() > 0) {
                    AdLog.logInfo("ks onADLoaded");
                    adData.setSpostype(5);

                    long t = System.currentTimeMillis();

                    onAdLoaded2(adCache);
                    ksInterstitialAd = list.get(0);
                    reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(t), "", "", adData, adSlot,
                            0, sdkInfo.getOriginid(), adRequest, "5");

                    if (ksInterstitialAd != null) {
                        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked() {
                                // Events on this path go to the base interstitialListener rather
                                // than adCache's listener.
                                if (interstitialListener != null) {
                                    interstitialListener.onAdClick();
                                }

                                long curTime = System.currentTimeMillis();
                                AdReporter.getInstance().reportAdAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(curTime),
                                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                            }


                            @Override
                            public void onAdShow() {
                                // Once the ad shows, its origin leaves the preload pool; exposure
                                // uses the adapter's adRequest field, not the method parameter.
                                removePreloadOrigin(sdkInfo.getOriginid());
                                ((AbstractAdAdapter)KsInterstitial.this).reportExposure(adCache, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, KsInterstitial.this.adRequest);
                            }

                            @Override
                            public void onAdClosed() {
                                // Closing frees the show gate and clears the loaded state, so this
                                // ad cannot be shown from the pool a second time.
                                strategyConfig.requestDone = false;
                                setLoadFinished(false);
                                if (interstitialListener != null) {
                                    interstitialListener.onAdDismiss();
                                }

                                long curTime = System.currentTimeMillis();
                                AdReporter.getInstance().reportAdAction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(curTime),
                                        thirdPosId, "", adData, adSlot, "", adRequest, "5");
                            }

                            @Override
                            public void onSkippedAd() {
                                if (interstitialListener != null) {
                                    interstitialListener.onSkippedVideo();
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                // A page dismiss only clears the loaded state; the dismissal
                                // notice is sent from onAdClosed.
                                setLoadFinished(false);
                            }

                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onVideoPlayEnd() {
                                if (adCache != null && adCache.getLoadCallback() != null) {
                                    adCache.getLoadCallback().onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {

                            }
                        });

                        // Event 2 records that the ad is loaded and ready, before it is added to
                        // the pool.
                        AdReporter.getInstance().reportAdEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot,
                                0, sdkInfo.getOriginid(), adRequest, "5");

                        // A non-parallel bid always enters the pool, with no cache limit check.
                        if (biddingHandler != null && !adRequest.isParallel) {
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                        } else {
                            //收集到预加载池中
                            if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
                                // The counter grows on each accepted ad; starting from 0 with
                                // cacheNum 1, two ads are accepted and the third, at 2 <= 1 false,
                                // is ended.
                                strategyConfig.splashCacheLimit++;

                                addPreloadOrigin(sdkInfo.getOriginid());
                                setLoadFinished(true);

                                // Runs only after this ad joined the pool.
                                clearStaticCaches();

                                KLog.logInfo("ADallianceLog", "并行策略：快手广告加入缓存");
                            } else {
                                // The pool is full, so the ad is reported as ended and not marked
                                // finished.
                                AdReporter.getInstance().reportAdEnd(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onError(int code, String msg) {
                AdLog.logError("快手广告 " + msg + code);

                // Unlike requestAd's onError, this path does not set filledOnce, so a preload
                // failure does not push the next decision to instant show.
                onAdResult(adCache);

                try {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }

                    if (adRequest.isParallel) {
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {//并行请求全部结束
                            biddingHandler.onSourceFailed();
                        }
                    }

                    if (adCache != null && adCache.getErrorCallback() != null) {
                        adCache.getErrorCallback().onAdError(AdErrorFactory.create(code, msg), AdErrorInfo.create(sdkInfo));
                    }

                    long errTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(errTime), msg, String.valueOf(code),
                            adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
                } catch (Exception e) {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }
        });
    }

    /**
     * Adds the ad to the cache under the same limit as the preload pool; accepted ads are marked
     * finished and reported as event 2.
     */
    public void cacheAd() {
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;

            setLoadFinished(true);

            // The cache is keyed by the platform id, not by ntagid.
            addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportAdEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "",
                    adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

            KLog.logInfo("ADallianceLog", "并行策略：快手广告加入缓存");
        } else {
            // Over the limit the ad is only reported as ended; its loaded state is not set.
            AdReporter.getInstance().reportAdEnd(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
        }
    }


    /**
     * Same config as playAd; kept as a separate entry point for the playOnLoad branch.
     */
    public void playAdFromCache() {
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build();
        showAd(playConfig);
    }

    /**
     * Shows a preloaded ad: claims the show gate, clears waitingForShow, reports exposure and
     * action 7, shows, then reports action 7 with sub-code 7.
     */
    @Override
    public void onAdLoadFinished(String slotId, String thirdPosId, SAAllianceAdData allianceAdData, Activity activity) {
        strategyConfig.requestDone = true;
        adRequest.waitingForShow = false;

        // Exposure is reported here before the show call, whether or not the SDK later fires
        // onAdShow.
        AdReporter.getInstance().reportAdExposure(1, sdkInfo, slotId, thirdPosId, String.valueOf(System.currentTimeMillis()),
                String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, slotId, String.valueOf(curTime), thirdPosId, "",
                adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build();
        // Relies on ksInterstitialAd still holding the loaded ad; on the requestAd path, skip,
        // page dismiss and play error set it to null.
        ksInterstitialAd.showInterstitialAd((Activity) activity, playConfig);

        long curTime2 = System.currentTimeMillis();
        // A second action report after the show call, with sub-code 7 instead of 0.
        AdReporter.getInstance().reportAdAction(7, 7, 0, sdkInfo, slotId, String.valueOf(curTime2), thirdPosId, "",
                adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }
}
