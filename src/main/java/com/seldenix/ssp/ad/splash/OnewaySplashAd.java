/*
 * Loads a Oneway splash ad as soon as it is constructed, registers itself in SplashAdRegistry
 * under "owSplash", and reacts to the SDK's listener callbacks. When an ad is ready it is cached
 * as preloaded, shown at once under non-parallel bidding, or passed through the parallel strategy,
 * which shows it first or sends it to loadNextAd. The callbacks share the inherited strategy
 * counters and flags (cacheNum, rewardCacheLimit, requestDone, filledOnce, parallelDone). Every
 * step reports a numeric event or action code through AdReporter.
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
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;

import java.lang.ref.WeakReference;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewaySplashAd extends SplashAdBase {
    /**
     * Created in initSplashAd. Its ad listener and error callback take precedence over the
     * lifecycle listener in the click and finish callbacks.
     */
    public SplashAdWrapper wrapper = null;
    /**
     * Stays null until the end of initSplashAd, which is why onAdReady checks it before showing or
     * caching.
     */
    public OWSplashAd oneWaySplashAd;
    public final ViewGroup container;

    public OnewaySplashAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup splashContainer, int counts, AdRequestParams adRequestParams, SAAllianceAdData adData, BidInfo biddingHandler, AdCallback callback, AdLifecycleListener listener, String sdkPosId, AdDispatcher handler) {
        super(activityRef, sdkInfo, AdSlotIds.slotPatch, splashContainer, counts, adRequestParams, adData, biddingHandler, callback, listener, sdkPosId, handler);
        // Set before initSplashAd so that the load-start report already carries this id.
        this.thirdPosId = ConfigHolder.getBuildId();
        // Assigned before initSplashAd because the ready callback shows the ad into this
        // container.
        this.container = splashContainer;
        SplashAdRegistry.getAdList("owSplash").add(this);
        initSplashAd();
    }

    /**
     * Overwrites the stored ntagid with the given one before showing, so every later report in
     * this object uses it.
     */
    public void showOnewayFirst(String ntagId, ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示Oneway广告");
        sdkInfo.setNtagid(ntagId);
        oneWaySplashAd.showSplashAd(container);
        String showTime = String.valueOf(System.currentTimeMillis());
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, showTime, thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
    }

    /**
     * Caches the ready ad only while rewardCacheLimit <= cacheNum, raising the limit each time.
     * With limit 1 and cacheNum 2, the first call caches and sets the limit to 2, the second sets
     * it to 3, and the third only reports status 2.
     */
    public void loadNextAd() {
        long reportStartTime = System.currentTimeMillis();
        if (strategy.rewardCacheLimit <= strategy.cacheNum) {
            strategy.rewardCacheLimit++;
            setLoaded(true);
            addToCache(sdkInfo);
            AdReporter.getInstance().reportEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        }
        else {
            AdReporter.getInstance().reportStatus(2, String.valueOf(System.currentTimeMillis()), 1, "1", sdkInfo.getNtagid());
        }
    }


    /**
     * Declared final because the constructor calls it, so no subclass can override it and run
     * before its own fields are set.
     */
    public final void initSplashAd() {
        wrapper = new SplashAdWrapper();

        // The time is kept in loadStartTime and also sent as load event 0.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(0, sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");

        OWSplashAdListener owSplashListener = new OWSplashAdListener() {
            @Override
            public void onAdReady() {
                AdLog.logInfo("oneway onADLoaded");
                // The postype is set before onAdLoaded2 and before the ready report, so both see
                // the value 1.
                adData.setSpostype(1);
                onAdLoaded2(wrapper);
                long reportTime = System.currentTimeMillis();
                AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
                if (oneWaySplashAd != null) {
                    // 预加载模式：只缓存，不展示
                    if(adRequest.preload) {
                        // Under non-parallel bidding a preloaded ad is always kept. Otherwise it
                        // is kept only under the same cache cap that loadNextAd uses.
                        if(biddingHandler!=null && !adRequest.isParallel){
                            setLoaded(true);
                            addPreloadedOrigin(sdkInfo);
                        }else{
                            if (strategy.rewardCacheLimit <= strategy.cacheNum) {
                                strategy.rewardCacheLimit++;
                                setLoaded(true);
                                addPreloadedOrigin(sdkInfo);
                            }
                        }
                    }else{
                        // Under non-parallel bidding the ad is shown directly and no strategy
                        // check is made.
                        if(biddingHandler!=null && !adRequest.isParallel) {
                            oneWaySplashAd.showSplashAd(container);
                            String showTime = String.valueOf(System.currentTimeMillis());
                            AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, showTime, thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                        }else{
                            // Only the first ready ad after requestDone was cleared goes through
                            // the strategy. Any later one goes to loadNextAd until a click clears
                            // the flag again.
                            if (!strategy.requestDone) {
                                strategy.requestDone = true;
                                // Traced: random 0 with filledOnce false shows the ad (the last
                                // else), and random 1.0 also shows. Random 0.7 shows when it
                                // differs from splashTimestamp. Random 0.3 loads the next ad if
                                // filledOnce is false and shows if it is true.
                                if ((sdkInfo.getRandom() >0 || strategy.filledOnce) && sdkInfo.getRandom() != 1.0) {
                                    if(sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp)) {
                                        showOnewayFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                    }else{
                                        if (strategy.filledOnce) {
                                            showOnewayFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                        } else {
                                            loadNextAd();
                                        }
                                    }
                                }else{
                                    showOnewayFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                }
                            }else{
                                loadNextAd();
                            }
                        }
                    }
                    // Under non-parallel bidding, onSourceLoaded follows every ready ad, preloaded or
                    // shown.
                    if(biddingHandler!=null && !adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                }

            }

            @Override
            public void onAdShow() {
                // Clears the flag that onAdError sets, so the low-random case goes back to
                // loadNextAd after a successful show.
                strategy.filledOnce = false;
                reportPaMonitor(AdSlotIds.slotPatch, sdkInfo.getNtagid());
                // A shown ad no longer counts as loaded.
                setLoaded(false);
                reportExposure(wrapper, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onAdClick() {
                reportCaMonitor(AdSlotIds.slotPatch, sdkInfo.getNtagid());
                // The wrapper's listener wins when present, so the two listeners are never both
                // told of one click.
                if (wrapper != null && wrapper.getAdListener() != null) {
                    wrapper.getAdListener().onAdClick();
                } else if (listener != null) {
                    listener.onAdClick();
                }
                // Clears requestDone so the next ready ad goes through the strategy again.
                strategy.requestDone = false;
                AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdError(OnewaySdkError onewaySdkError, String s) {
                AdLog.logError("开屏广告加载失败, " + onewaySdkError + " : " + s);
                // The result is passed on with the wrapper before any failure bookkeeping runs.
                onAdResult(wrapper);
                // Marks a failure so that a later low-random ready ad is shown rather than queued.
                strategy.filledOnce = true;
                if(biddingHandler!=null && !adRequest.isParallel){
                    biddingHandler.onSourceFailed();
                }
                if(adRequest.isParallel){
                    // Only errors are counted here. onSourceFailed fires when the count reaches
                    // parallelTotal, e.g. on the third failure of three.
                    strategy.parallelDone++;
                    if (strategy.parallelDone >= strategy.parallelTotal) {
                        //parallel strategy
                        biddingHandler.onSourceFailed();
                    }
                }
                // Failures reach the wrapper's error callback with code 10001 and the SDK message.
                if (wrapper != null && wrapper.getErrorCallback() != null) {
                    wrapper.getErrorCallback().onError(AdErrorFactory.create(10001, s), AdErrorInfo.create(sdkInfo));
                }
                long reportErrorTime = System.currentTimeMillis();
                // Uses the same event code 1 as the ready report, but carries the error message
                // and passes 2 where the ready report passes 0.
                AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportErrorTime), s, "", adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdFinish() {
                setLoaded(false);
                // The static flag is shared across instances. The first finish only sets it, and
                // each later finish sends onAdSkip to the wrapper listener or else the lifecycle
                // listener.
                if (AdDispatcher.splashStarted) {
                    if (wrapper != null && wrapper.getAdListener() != null) {
                        wrapper.getAdListener().onAdSkip();
                    } else if (listener != null) {
                        listener.onAdSkip();
                    }
                } else {
                    AdDispatcher.splashStarted = true;
                }
                //上报：sdk自己8的skip
                AdReporter.getInstance().reportAction(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
            }
        };

        // The SDK ad takes the ntagid as it is at this moment. Later changes by showOnewayFirst
        // only alter what is reported.
        oneWaySplashAd = new OWSplashAd(activityRef.get(), sdkInfo.getNtagid(), owSplashListener);
        oneWaySplashAd.loadSplashAd();
    }

    /**
     * Clears waitingForLoad before showing, then sends action 7/0, brief 1 and action 7/7. The
     * reports use this object's adData, not the adData argument.
     */
    @Override
    public void showSplashView(ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        adRequest.waitingForLoad = false;
        oneWaySplashAd.showSplashAd(container);
        String showTime = String.valueOf(System.currentTimeMillis());
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, showTime, thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        AdReporter.getInstance().reportBrief(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        AdReporter.getInstance().reportAction(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
    }
}
