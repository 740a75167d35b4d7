/*
 * Wraps a Baidu ExpressInterstitialAd as an ad adapter. The constructor registers the instance in
 * the "bdInter" cache list and then starts one of two load flows, chosen by
 * strategyConfig.isShowInterstitial. Each flow reports the load start, builds the ad from
 * sdkInfo's tag id, attaches an anonymous listener and calls load(); the listener reports every
 * SDK event through AdReporter and tells the bidding handler about success or failure. In the
 * express flow a ready ad is either shown at once or passed to retryLoad, while the normal flow
 * only marks the ad as loaded and cached so that onAdLoadFinished can show it later.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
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
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import java.lang.ref.WeakReference;

public class BaiduInterstitialAd extends AbstractAdAdapter {

    /**
     * Holds the listener built by the most recent load call, so the instance attached to expressAd
     * stays referenced by this adapter.
     */
    public ExpressInterstitialListener expressListener;
    /**
     * Recreated at the start of each load. The express flow sends click and dismiss through this
     * holder's listener, while the normal flow uses interstitialListener instead.
     */
    public RewardAdHolder callbackHolder;
    /**
     * Set to null in onAdClose, so showBaiduFirst, onAdLoadFinished and the cache callback need a
     * fresh load before they touch it again.
     */
    public ExpressInterstitialAd expressAd;

    public BaiduInterstitialAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, AdRequestParams adRequestParams, SAAllianceAdData spBody, BidInfo adSlot, AdLoadListener adLoadListener, AdLifecycleListener listener, String platformId, AdDispatcher splashStrategy) {
        super(activityRef, sdkinfo, AdSlotIds.slotFullScreen, adRequestParams, spBody, adSlot, adLoadListener, listener, platformId, splashStrategy);
        // The package name serves as the third-party position id passed to every report this
        // adapter sends.
        thirdPosId = ConfigHolder.getPackageName();
        // The adapter is added to the cache list before loading, so it can be found there whether
        // or not the load succeeds.
        InterstitialCacheManager.getCacheList("bdInter").add(this);
        if (strategyConfig.isShowInterstitial) {
            loadExpressAd(activityRef.get(), adRequestParams);
        } else {
            loadNormalAd(activityRef.get(), adRequestParams);

        }
    }


    public void loadExpressAd(Activity activityRef, AdRequestParams adRequestParams) {
        // A new holder per load means callbacks from an earlier request cannot reach the new one's
        // listeners.
        callbackHolder = new RewardAdHolder();
        //开始请求 百度联盟
        loadStartTime = System.currentTimeMillis();
        String startTime = String.valueOf(loadStartTime);
        // The first argument 0 marks the start of the load. Result reports use 1 and pass 0 on
        // success, 1 on no-ad and 2 on failure in the third-from-last slot.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, startTime, "", "", adData, adSlot, 0, "", adRequestParams, "5");

        expressAd = new ExpressInterstitialAd(activityRef, sdkInfo.getNtagid());
        expressListener = new ExpressInterstitialListener() {

            @Override
            public void onNoAd(int i, String s) {
                AdLog.logError("onNoAd: i  " + i + "  " + s);
                // Setting filledOnce here lets a later cached ad be shown even when its random
                // value is low; onADExposed clears it again.
                strategyConfig.filledOnce = true;

                // In serial bidding a failure is passed on at once; in parallel mode the counter
                // below decides.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                //并行竞价时，失败数达到请求总数后通知
                if (adRequestParams.isParallel) {
                    // In parallel bidding each failure bumps the shared counter, and the handler
                    // is told only once it reaches the total. With parallelTotal 3, the first two
                    // failures are silent and the third calls onSourceFailed.
                    if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                long failTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(failTime), s, String.valueOf(i), adData, adSlot, 1, sdkInfo.getOriginid(), adRequestParams, "5");

            }

            @Override
            public void onADLoaded() {
                AdLog.logInfo("百度 onADLoaded");
                adData.setSpostype(5);
                // The holder is handed to onAdLoaded2 before the success report, so its listeners
                // are registered with the base class first.
                onAdLoaded2(callbackHolder);
                long successTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(successTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "5");

                // Only serial bidding reports success here; in parallel mode the decision is made
                // later, in onAdCacheSuccess.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceLoaded();
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                AdLog.logError("onAdFailed: i  " + i + "  " + s);
                // onAdResult runs before the failure bookkeeping, so the holder is settled
                // whatever happens to the bidding handler afterwards.
                onAdResult(callbackHolder);
                strategyConfig.filledOnce = true;

                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                //并行竞价时，失败数达到请求总数后通知
                if (adRequestParams.isParallel) {
                    if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                // The error callback is optional, so it is checked before the SDK code and message
                // are wrapped into an error object.
                if (callbackHolder != null && callbackHolder.getErrorCallback() != null) {
                    callbackHolder.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.from(sdkInfo));
                }
                long startTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(startTime), s, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "5");

            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onAdCacheSuccess() {
                // An ad that finished caching but is not ready counts as a failed source, using
                // the same serial and parallel rules as onNoAd.
                if (expressAd.isReady()) {
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        // In serial bidding with a handler, the ready ad is shown immediately and
                        // the show event 7,0,0 is reported.
                        expressAd.show(BaiduInterstitialAd.this.activityRef.get());
                        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");

                    } else {
                        // Only the first ready ad of a round reaches the show-or-cache decision;
                        // later ones go to retryLoad. onAdClose clears requestDone to open a new
                        // round.
                        if (!strategyConfig.requestDone) {
                            strategyConfig.requestDone = true;
                            //按展示概率决定直接展示百度广告或加入缓存
                            if ((sdkInfo.getRandom() > 0 || strategyConfig.filledOnce) && sdkInfo.getRandom() != 1) {
                                // The two comparisons together require r to differ from
                                // interstitialTimestamp. With r=0.5 and a timestamp of 0.5 the
                                // test fails, and filledOnce decides.
                                if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                                    showBaiduFirst(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, BaiduInterstitialAd.this.activityRef.get());
                                } else if (strategyConfig.filledOnce) {
                                    showBaiduFirst(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, BaiduInterstitialAd.this.activityRef.get());
                                } else {
                                    retryLoad();
                                }
                            } else {
                                showBaiduFirst(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, BaiduInterstitialAd.this.activityRef.get());
                            }
                        } else {
                            retryLoad();
                        }
                    }
                } else {
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    //并行竞价时，失败数达到请求总数后通知
                    if (adRequestParams.isParallel) {
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
            }

            @Override
            public void onAdClick() {
                // Clicks go to the monitor report before the listener and the click event 8,1,0.
                reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                // The holder always exists after load, but its listener may not be set, so the
                // listener is checked before it is called.
                if (callbackHolder.getListener() != null) {
                    callbackHolder.getListener().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onADExposed() {
                // A successful exposure clears filledOnce, so the next round's decision again
                // depends on random alone.
                strategyConfig.filledOnce = false;
                reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);
            }

            @Override
            public void onADExposureFailed() {
                // Exposure failure passes an empty origin id, unlike the other event reports.
                AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "5");

            }

            @Override
            public void onAdClose() {
                if (callbackHolder.getListener() != null) {
                    callbackHolder.getListener().onAdDismiss();
                }
                //关闭插屏时，重置变量
                expressAd = null;
                strategyConfig.requestDone = false;
                setLoadFinished(false);
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page is reported as event 8,2,2, which differs from the
                // ad-close event 8,1,2.
                AdReporter.getInstance().reportEvent(8, 2, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }
        };

        // The listener is attached before load() so it is in place when the request starts.
        expressAd.setLoadListener(expressListener);
        expressAd.load();
    }

    /**
     * Shows the loaded express ad in the given activity and reports the show. The caller must
     * ensure expressAd is non-null and ready. spBody, not adData, is sent as the report's ad data.
     */
    public void showBaiduFirst(String ntagid, String sdkPosId, String thirdPosId, SAAllianceAdData spBody, Activity context) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示百青藤广告");
        sdkInfo.setNtagid(ntagid);
        expressAd.show(context);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", spBody, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        // reportShow is skipped for one call when skipShowReport is set; resetting the flag right
        // after limits the skip to that single show.
        if (!adRequest.skipShowReport) {
            AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", spBody, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        adRequest.skipShowReport = false;
    }


    /**
     * Mirrors loadExpressAd but never shows the ad on its own. It leaves filledOnce untouched,
     * reports clicks and dismissals through interstitialListener, and tracks preload origins so
     * onAdLoadFinished can show the cached ad later.
     */
    public void loadNormalAd(Activity activityRef, AdRequestParams adRequestParams) {
        callbackHolder = new RewardAdHolder();
        //开始请求 百度联盟
        loadStartTime = System.currentTimeMillis();
        String startTime = String.valueOf(loadStartTime);
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, startTime, "", "", adData, adSlot, 0, "", adRequestParams, "5");

        expressAd = new ExpressInterstitialAd(activityRef, sdkInfo.getNtagid());
        expressListener = new ExpressInterstitialListener() {

            @Override
            public void onNoAd(int i, String s) {
                AdLog.logError("onNoAd: i  " + i + "  " + s);
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                //并行竞价时，失败数达到请求总数后通知
                if (adRequestParams.isParallel) {
                    if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                long failTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(failTime), s, String.valueOf(i), adData, adSlot, 1, sdkInfo.getOriginid(), adRequestParams, "5");

            }

            @Override
            public void onADLoaded() {
                AdLog.logInfo("百度 onADLoaded");
                adData.setSpostype(5);
                onAdLoaded2(callbackHolder);
                long successTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(successTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "5");
                // Besides the load result, a second report of type 2 is sent at once; retryLoad
                // sends the same type when it caches an ad.
                AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(successTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "5");

                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceLoaded();
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                AdLog.logError("onAdFailed: i  " + i + "  " + s);
                onAdResult(callbackHolder);
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                //并行竞价时，失败数达到请求总数后通知
                if (adRequestParams.isParallel) {
                    if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                if (callbackHolder != null && callbackHolder.getErrorCallback() != null) {
                    callbackHolder.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.from(sdkInfo));
                }
                long startTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(startTime), s, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "5");

            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onAdCacheSuccess() {
                if (expressAd.isReady()) {
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        // In serial bidding the ready ad is only recorded and marked as loaded;
                        // showing it is left to onAdLoadFinished.
                        addPreloadOrigin(sdkInfo.getOriginid());
                        setLoadFinished(true);
                    } else {
                        // Traced with splashCacheLimit 0 and cacheNum 1: the first ad passes
                        // (0<=1) and raises the limit to 1, the second passes (1<=1) and raises it
                        // to 2, and the third (2>1) is reported as overflow.
                        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
                            strategyConfig.splashCacheLimit++;
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                            // Static caches are cleared only after this ad has been admitted, not
                            // on overflow.
                            clearStaticCaches();
                            KLog.logInfo("ADallianceLog", "并行策略：百度广告加入缓存");
                        } else {
                            // The overflow report passes "6" here, while retryLoad passes "5".
                            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
                        }
                    }
                } else {
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    //并行竞价时，失败数达到请求总数后通知
                    if (adRequestParams.isParallel) {
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
            }

            @Override
            public void onAdClick() {
                reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onADExposed() {
                // Removing the origin on exposure pairs with addPreloadOrigin in onAdCacheSuccess,
                // so a shown ad stops counting as preloaded.
                removePreloadOrigin(sdkInfo.getOriginid());
                reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);
            }

            @Override
            public void onADExposureFailed() {
                AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "5");

            }

            @Override
            public void onAdClose() {
                // The normal flow routes dismissal through interstitialListener, not through the
                // callback holder.
                if (interstitialListener != null) {
                    interstitialListener.onAdDismiss();
                }
                //关闭插屏时，重置变量
                expressAd = null;
                // The same reset as in the express flow, so a later express round starts without
                // requestDone set.
                strategyConfig.requestDone = false;
                setLoadFinished(false);
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
                AdReporter.getInstance().reportEvent(8, 2, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "5");
            }
        };

        expressAd.setLoadListener(expressListener);
        expressAd.load();
    }

    /**
     * Caches the ready express ad when the cache limit allows it, using the same limit test as the
     * normal flow. It keys the cache by platform id and reports a type 2 load. When the limit is
     * exceeded it only reports overflow and leaves the loaded flag unchanged.
     */
    public void retryLoad() {
        long time = System.currentTimeMillis();
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;
            setLoadFinished(true);
            addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(time), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(time), 1, "5", sdkInfo.getNtagid());
        }
    }

    @Override
    public void onAdLoadFinished(String sdkPosId, String thirdPosId, SAAllianceAdData data, Activity context) {
        // requestDone is set and pendingBid cleared before showing, so a later express cache
        // callback in the same round goes to retryLoad instead of showing a second ad.
        strategyConfig.requestDone = true;
        adRequest.pendingBid = false;
        // Requires expressAd to be non-null, so this must not run after onAdClose until a new load
        // has completed.
        expressAd.show(context);
        AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        // Two show events follow the show report: 7,0,0 as in the other show paths, plus 7,7,0,
        // which is sent only from this method.
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

}
