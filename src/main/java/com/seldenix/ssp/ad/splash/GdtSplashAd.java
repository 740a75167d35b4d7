/*
 * Wraps a com.qq.e SplashAD as one splash source. The constructor registers the instance under
 * "gdtSplash" and starts a fetch-only load, and the SDK then calls back through the
 * SplashADListener methods here. onADLoaded uses the request's preload and parallel flags, the
 * bidding handler and the strategy counters to choose among three outcomes: show the ad at once,
 * keep it as preloaded, or pass to reloadAd. Click and dismiss callbacks go to listener2's ad
 * listener when it has one, else to the inherited listener, and each callback also reports to
 * AdReporter. showSplashView and showSplashAd put an already fetched ad into a container.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class GdtSplashAd extends SplashAdBase implements SplashADListener {
    /**
     * Set by loadAd. onADLoaded, showSplashView and showSplashAd call showAd on it without a null
     * check, so they rely on loadAd having run, as the constructor ensures.
     */
    public SplashAD splashAd = null;
    /**
     * Replaced with a new wrapper on each loadAd. Its ad listener takes precedence over the
     * inherited listener, and the wrapper itself is handed to onAdLoaded2, reportExposure and
     * onAdResult.
     */
    public SplashAdListenerWrapper listener2 = null;

    public GdtSplashAd(
            WeakReference<Activity> activityRef,
            Sdkinfo sdkInfo, ViewGroup adContainer, int timeoutMillis, AdRequestParams extras, SAAllianceAdData adData, BidInfo bidInfo, AdCallback callback, AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher adDispatcher
    ) {
        // The slot passed up is AdSlotIds.slotFeed, the same value the click and exposure monitors
        // below use.
        super(activityRef,sdkInfo, AdSlotIds.slotFeed, adContainer, timeoutMillis, extras, adData,  bidInfo, callback, lifecycleListener,sdkPosId,adDispatcher);
        // thirdPosId holds the ConfigHolder device id and is sent as the third-position argument
        // in the reports below.
        this.thirdPosId = ConfigHolder.getDeviceId();
        // Adds this instance to the shared "gdtSplash" list before the load starts.
        SplashAdRegistry.getAdList("gdtSplash").add(this);
        // Loads with the inherited adRequest field rather than the extras parameter directly.
        loadAd(adRequest);
    }

    /**
     * Takes a cache slot only while rewardCacheLimit has not passed cacheNum. With cacheNum 2 and
     * limit 1, the first call caches and raises the limit to 2. A second call caches and raises it
     * to 3. A third call only reports a cancel.
     */
    public void reloadAd() {
        long bqTime = System.currentTimeMillis();
        if (strategy.rewardCacheLimit <= strategy.cacheNum) {
            strategy.rewardCacheLimit++;
            setLoaded(true);
            addToCache(sdkInfo);
            // The load report carries the time captured at entry to this method.
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(bqTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"1");
        } else {
            AdReporter.getInstance().reportCancel(2, String.valueOf(System.currentTimeMillis()), 1, "1", sdkInfo.getNtagid());
        }
    }

    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt splash ad click, ad view: " + listener2 + "; listener: " + (listener2 != null?listener2.getAdListener():null));
        // Click monitor keyed by the slot and the SDK tag id.
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // With no wrapper listener and no inherited listener, no click callback fires, but the
        // click is still reported below.
        if (listener2 != null && listener2.getAdListener() != null)
            listener2.getAdListener().onAdClick();
        else if (listener != null) listener.onAdClick();
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(curTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
    }

    @Override
    public void onADDismissed() {
        // The status is reported before the loaded flag is cleared and before any callback runs.
        AdReporter.getInstance().reportStatus(13, 1,2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest,"","1");
        setLoaded(false);
        SdkLog.logDebug(this, "gdt splash ad dismiss, ad view: " + listener2 + "; listener: " + (listener2 != null?listener2.getAdListener():null));
        // Both branches make the same onAdTimeOver call. The started branch also resets the static
        // AdDispatcher.splashStarted, which other sources read as well.
        if (AdDispatcher.splashStarted) {
            if (listener2 != null && listener2.getAdListener() != null)
                listener2.getAdListener().onAdTimeOver();
            else if (listener != null) listener.onAdTimeOver();
            AdDispatcher.splashStarted = false;
        }else {
            if (listener2 != null && listener2.getAdListener() != null) {
                listener2.getAdListener().onAdTimeOver();
            }else if(listener != null) {
                listener.onAdTimeOver();
            }
        }
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(curTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
    }

    @Override
    public void onADExposure() {
        SdkLog.logDebug(this, "gdt splash ad exposure...");
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // Exposure clears the filledOnce flag that onNoAD sets and that onADLoaded reads when
        // choosing between showing and reloadAd.
        strategy.filledOnce = false;
        setLoaded(false);
        reportExposure(listener2, sdkPosId, thirdPosId, sdkInfo, adData, adSlot,adRequest);
    }

    /**
     * Runs when the fetch completes. It reports the load and decides what to do only if
     * adContainer is non-null. The bidding handler is notified at the end in either case.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        AdLog.logInfo("gdt onADLoaded");
        adData.setSpostype(1);
        onAdLoaded2(listener2);
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(curTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"1");
        if(adContainer != null) {
            if (adRequest.preload) {
                // As a sole (non-parallel) bidding source, the ad is kept whatever the cache
                // counters say. Otherwise it is kept only under the same counter rule as reloadAd,
                // and that path sends no report.
                if (this.biddingHandler != null && !adRequest.isParallel) {
                    setLoaded(true);
                    addPreloadedOrigin(sdkInfo);
                } else {
                    if (strategy.rewardCacheLimit <= strategy.cacheNum) {
                        strategy.rewardCacheLimit++;
                        setLoaded(true);
                        addPreloadedOrigin(sdkInfo);
                    }
                }
            } else {
                if (this.biddingHandler != null && !adRequest.isParallel) {
                    // Clearing the container leaves the splash view as its only child.
                    adContainer.removeAllViews();
                    splashAd.showAd(adContainer);
                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
                } else {
                    // The first loaded response seen by this strategy sets requestDone and goes
                    // through the choice below. Later responses fall to reloadAd.
                    if (!strategy.requestDone) {
                        strategy.requestDone = true;
                        // Worked cases: random 0 with filledOnce false shows at once. Random 1
                        // shows. Random 0.7 shows unless it equals splashTimestamp, and then shows
                        // only if filledOnce is set, else reloads. Random 0.3 shows only if
                        // filledOnce is set, else reloads.
                        if (sdkInfo.getRandom() > 0 || strategy.filledOnce) {
                            if (sdkInfo.getRandom() == 1) {
                                showSplashAd(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                            } else if (sdkInfo.getRandom() >= 0.5) {
                                if (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp) {
                                    showSplashAd(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else if (strategy.filledOnce) {
                                    showSplashAd(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    reloadAd();
                                }
                            } else if(strategy.filledOnce) {
                                showSplashAd(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                            }else {
                                reloadAd();
                            }
                        } else {
                            showSplashAd(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                        }
                    } else {
                        reloadAd();
                    }
                }
            }
        }

        // Runs after the show-or-store decision, and also when adContainer is null.
        if(biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceLoaded();
        }
    }

    @Override
    public void onADPresent() {
        SdkLog.logDebug(this, "gdt splash ad present...");
        // A present ends the request with reportAdEnd code 1. onNoAD sends code 2 for status 5011.
        reportAdEnd(1, "");
        AdReporter.getInstance().reportStatus(13, 1,0, sdkInfo, sdkPosId, thirdPosId, adData, adRequest,"","1");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Ticks are only logged.
        KLog.logInfo("ADallianceLog", "l time " + millisUntilFinished);
    }

    @Override
    public void onNoAD(AdError adError) {
        // The wrapper is notified before filledOnce is set.
        onAdResult(listener2);
        strategy.filledOnce = true;

        if(biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }

        // Counts finished parallel requests. With parallelTotal 3, onSourceFailed fires from the third
        // failure on.
        if (adRequest.isParallel) {
            strategy.parallelDone++;
            if (strategy.parallelDone >= strategy.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }

        long curTime = System.currentTimeMillis();
        String msg = "";
        int statusCode = -1;
        // With a null adError, statusCode stays -1 and msg stays empty, so the failed-load report
        // below carries "-1".
        if(adError != null) {
            statusCode = adError.getErrorCode();
            msg = adError.getErrorMsg();
            AdLog.logError("优量汇广告 " + msg + statusCode);
            adError.getErrorCode();
            Integer.parseInt("4004");
        }
        // The error callback needs the wrapper, its callback and a non-null adError all present.
        if(listener2 != null && listener2.getErrorCallback() != null && adError != null) {
            listener2.getErrorCallback().onError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.fromSdkinfo(sdkInfo));
        }
        // Status 5011 ends the request through reportAdEnd instead of a failed-load report.
        if (statusCode == 5011) {
            reportAdEnd(2, String.valueOf(statusCode));
        } else {
            AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(curTime), msg, String.valueOf(statusCode), adData, adSlot, 2, sdkInfo.getOriginid(),adRequest,"1");
        }
    }

    @Override
    public void showSplashView(ViewGroup container, String pageId, String mediaUserId, SAAllianceAdData adData, Activity activity) {
        // Clears pendingShow on the request before any reporting or showing.
        adRequest.pendingShow = false;
        AdReporter.getInstance().reportRequest(1, sdkInfo, pageId, mediaUserId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0,sdkInfo.getOriginid(),adRequest,"1");
        // With a null container nothing is shown, but both event reports below are still sent.
        if (container != null) {
            container.removeAllViews();
            splashAd.showAd(container);
        }
        // pageId and mediaUserId fill the slots where the other methods pass sdkPosId and
        // thirdPosId.
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, pageId, String.valueOf(System.currentTimeMillis()), mediaUserId, "", this.adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, pageId, String.valueOf(System.currentTimeMillis()), mediaUserId, "", this.adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
    }

    public final void loadAd(AdRequestParams adRequestParams) {
        SdkLog.logDebug(this, "load gdt splash ad, params: " + adRequestParams + "; third pos id: " + sdkInfo.getNtagid() + "; time out: " + timeoutMillis);
        // onADLoaded and the reports read this start time.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequestParams,"1");
        // A new wrapper replaces the old one, so listeners set on the previous wrapper no longer
        // receive callbacks.
        listener2 = new SplashAdListenerWrapper();

        // Passes whatever the weak reference holds, which is null once the Activity has been
        // collected.
        splashAd = new SplashAD(activityRef.get(), sdkInfo.getNtagid(), this, timeoutMillis);
        // Fetches without showing. Showing happens later through showAd.
        splashAd.fetchAdOnly();
    }

    public void showSplashAd(String adId, final ViewGroup container, final String sdkPosId, String mediaUserId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示优量汇广告");
        // Overwrites sdkInfo's tag id with adId. The callers in this file pass
        // sdkInfo.getNtagid(), so the value stays the same.
        sdkInfo.setNtagid(adId);
        if (container != null) {
            container.removeAllViews();
            splashAd.showAd(container);
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), mediaUserId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
        }
    }
}
