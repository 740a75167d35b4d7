/*
 * Wraps one MBridge new-interstitial ad so the SSP dispatch can load it, then either show it at
 * once or keep it cached. The constructor registers the adapter in the shared "mtgInter" cache
 * list and starts one of two load paths, chosen by strategyConfig.isShowInterstitial.
 * loadVideoInterstitial may show the ad as soon as it loads, while loadInterstitial only marks it
 * as loaded and cached. Both paths build an MBNewInterstitialHandler from the ntag id, attach a
 * listener that reports each lifecycle step through AdReporter, and pass clicks and closes to a
 * listener. Flags and counters in strategyConfig are shared with the rest of the dispatch, and a
 * later show through showMtgAd or onAdLoadFinished only happens if the handler is still set and
 * isReady.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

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
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.videocommon.download.NetStateOnReceive;

import java.lang.ref.WeakReference;
import java.util.List;

public class MtgInterstitialAd extends AbstractAdAdapter {
    public MBNewInterstitialHandler newInterstitialHandler;

    public PangleExpressAdHolder callbackHolder;
    public NetStateOnReceive receiver;
    public MtgInterstitialAd(WeakReference<Activity> activity, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener listener, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher strategyConfig) {
        super(activity, sdkInfo, AdSlotIds.slotNative, adRequest, adData, adSlot, listener, biddingHandler, sdkPosId, strategyConfig);
        // thirdPosId has to be set before either load method runs, because every report call below
        // passes it.
        thirdPosId = ConfigHolder.getAppSecret();

        // The adapter is added to the shared list before loading starts, so it stays listed even
        // if the load later fails or throws.
        List<AbstractAdAdapter> interstitialCacheList = InterstitialCacheManager.getCacheList("mtgInter");
        interstitialCacheList.add(this);
        // The flag picks between the path that can show immediately and the cache-only preload
        // path; only one of them runs per adapter.
        if(this.strategyConfig.isShowInterstitial){
            loadVideoInterstitial(adRequest);
        }else{
            loadInterstitial(adRequest);
        }

    }

    /**
     * Makes a fresh callbackHolder and handler on each call, so any earlier handler is replaced.
     * The listener decides between showing and caching once the resources finish loading.
     */
    public final void loadVideoInterstitial(final AdRequestParams adRequest) {
        try {
            callbackHolder = new PangleExpressAdHolder();
            loadStartTime = System.currentTimeMillis();
            // The first request report is stamped with loadStartTime and sent before the handler
            // is built, so a load that throws still has a matching request entry.
            AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            if (receiver == null) {
                receiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            // The ntag id must have at least two "_"-separated parts; for example "a_b" gives "a"
            // and "b". With no underscore, split[1] throws, and the catch below sends that to
            // onLoadException.
            String[] split = sdkInfo.getNtagid().split("_");
            newInterstitialHandler = new MBNewInterstitialHandler(activityRef.get(),split[0],split[1]);

            newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                    // Clears filledOnce once an ad is actually shown, so a load failure (which
                    // sets it) only affects the next decision about showing or caching.
                    strategyConfig.filledOnce = false;
                    reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, MtgInterstitialAd.this.adRequest);
                }

                @Override
                public void onShowFail(MBridgeIds campaign, String s) {
                    AdLog.logError("onShowFail: " + s + " " + campaign.toString() + "  " + newInterstitialHandler.getRequestId());
                    // After a failed show the handler is dropped, so later calls to showMtgAd or
                    // onAdLoadFinished skip show() because of their null check.
                    newInterstitialHandler = null;

                    AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, s, adRequest, "5");
                }

                @Override
                public void onResourceLoadSuccess(final MBridgeIds ids) {
                    AdLog.logInfo("mtg onADLoaded"+ids);
                    // The spostype of 5 matches the "5" passed as the last argument of every
                    // report in this class.
                    adData.setSpostype(5);
                    onAdLoaded2(callbackHolder);
                    long reportT = System.currentTimeMillis();
                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

                    // With no bidding handler, or in a parallel request, this adapter decides for
                    // itself whether to show; otherwise it shows right away if the handler is
                    // ready.
                    if (biddingHandler == null || adRequest.isParallel) {
                        // requestDone is shared across the dispatch: the first adapter to load
                        // here claims the show, and any later one is cached through retryLoad.
                        // onAdClose clears it again.
                        if(!strategyConfig.requestDone){
                            strategyConfig.requestDone = true;
                            // The random value decides whether this ad is shown right away or cached
                            if ((sdkInfo.getRandom() > 0 || strategyConfig.filledOnce) && sdkInfo.getRandom() !=1  ) {
                                // The second half is true whenever random is not equal to
                                // interstitialTimestamp. Worked cases: random 0.7 with filledOnce
                                // false shows the ad; random 0.3 with filledOnce false goes to
                                // retryLoad; random 0.3 after a failure (filledOnce true) shows
                                // the ad.
                                if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                                    showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                                } else if(strategyConfig.filledOnce){
                                    showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                                }else{
                                    retryLoad();
                                }
                            }else{
                                // Reached when random is 0 or below and filledOnce is false, or
                                // when random is exactly 1, so these values always show at once.
                                showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                            }
                        }else{
                            retryLoad();
                        }
                    } else {
                        if (newInterstitialHandler != null && newInterstitialHandler.isReady()) {
                            newInterstitialHandler.show();
                            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                        }

                    }
                }

                @Override
                public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                    AdLog.logError("onResourceLoadFail errorMsg: " + s+" "+mBridgeIds.toString());
                    // onAdResult runs before the failure is passed on, and filledOnce is set so
                    // the next successful load in the video path leans toward showing.
                    onAdResult(callbackHolder);
                    strategyConfig.filledOnce = true;

                    if(biddingHandler != null && !adRequest.isParallel ) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        // In parallel mode each failing source adds one to the shared count. With
                        // parallelTotal 3, only the third failure calls onSourceFailed, once every
                        // source has failed.
                        strategyConfig.parallelDone += 1;
                        if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    // The error callback only fires when the caller has registered one on
                    // callbackHolder.
                    if(callbackHolder != null && callbackHolder.getErrorCallback() != null){
                        callbackHolder.getErrorCallback().onError(AdErrorFactory.create(10001, s),AdErrorInfo.from(sdkInfo));
                    }
                    long reportT = System.currentTimeMillis();
                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), s, mBridgeIds.toString(), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");


                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo mBridgePlayableMraidCloseReportBean) {
                    // Closing drops the handler so a dismissed ad can't be shown again. It also
                    // resets requestDone and the loaded state, so the next dispatch round can
                    // claim the show.
                    newInterstitialHandler = null;
                    strategyConfig.requestDone = false;
                    setLoadFinished(false);
                    // The video path reports dismiss and click to callbackHolder's listener, while
                    // the preload path reports them to interstitialListener.
                    if (callbackHolder.getListener() != null) {
                        callbackHolder.getListener().onAdDismiss();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow: "+ids.toString());
                    AdReporter.getInstance().reportEvent(8, 2, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo mBridgePlayableMraidCloseReportBean) {
                    mBridgePlayableMraidCloseReportBean.getRewardAlertStatus();
                }

                @Override
                public void onAdClicked(MBridgeIds campaign) {
                    reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                    if (callbackHolder.getListener() != null) {
                        callbackHolder.getListener().onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");


                }

                @Override
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

                }

            });

            // load() is called only after the listener is attached; its outcome arrives later
            // through onResourceLoadSuccess or onResourceLoadFail.
            newInterstitialHandler.load();
        } catch (Exception e) {
            onLoadException(e);
        }



    }

    /**
     * Overwrites the ntag id, then shows only if the handler is ready. The show event is reported
     * even when nothing was shown. skipShowReport works as a one-shot flag: a true value
     * suppresses a single reportShow and is then reset to false.
     */
    public void showMtgAd(String allianceID, String sdkPos, String positionID, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示mtg广告");
        sdkInfo.setNtagid(allianceID);
        if (newInterstitialHandler != null && newInterstitialHandler.isReady()) {
            newInterstitialHandler.show();
        }
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPos, String.valueOf(System.currentTimeMillis()), positionID, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

        if (!adRequest.skipShowReport) {
            AdReporter.getInstance().reportShow(1, sdkInfo, sdkPos, positionID, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        adRequest.skipShowReport = false;
    }

    /**
     * Preload path: a successful load is recorded as a cached origin and the loaded state is set,
     * but the ad is never shown from here.
     */
    public final void loadInterstitial(final AdRequestParams adRequest) {
        try {
            callbackHolder = new PangleExpressAdHolder();
            loadStartTime = System.currentTimeMillis();
            AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            if (receiver == null) {
                receiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            String[] split = sdkInfo.getNtagid().split("_");
            // Same split rule as the video path: the id needs at least two parts, or the resulting
            // exception is routed to onLoadException.
            newInterstitialHandler = new MBNewInterstitialHandler(activityRef.get(),split[0],split[1]);

            newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                    // Marks this origin id as shown, pairing with addPreloadOrigin when it was
                    // cached.
                    removePreloadOrigin(sdkInfo.getOriginid());
                    reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, MtgInterstitialAd.this.adRequest);
                }

                @Override
                public void onShowFail(MBridgeIds campaign, String s) {
                    AdLog.logError("onShowFail: " + s + " " + campaign.toString());
                    AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, s, adRequest, "5");
                }

                @Override
                public void onResourceLoadSuccess(final MBridgeIds ids) {
                    AdLog.logInfo("mtg onADLoaded");
                    adData.setSpostype(5);
                    onAdLoaded2(callbackHolder);
                    long reportT = System.currentTimeMillis();
                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");

                    if (biddingHandler == null || adRequest.isParallel) {
                        // Cache admission uses the shared counter. With cacheNum 2 and
                        // splashCacheLimit at 2, this load is admitted and the counter becomes 3,
                        // so the next load is reported as cache full instead.
                        if(strategyConfig.splashCacheLimit <= strategyConfig.cacheNum){
                            strategyConfig.splashCacheLimit++;
                            // The origin id is recorded as preloaded before the loaded state is
                            // set; removePreloadOrigin in onAdShow later undoes this.
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                            clearStaticCaches();
                            AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                            KLog.logInfo("ADallianceLog", "并行策略：mtg广告加入缓存");
                        }else{
                            AdReporter.getInstance().reportCacheFull(2, String.valueOf(reportT), 1, "5", sdkInfo.getNtagid());
                        }
                    } else {
                        // In the bidding flow the ad is cached without the cache-limit check, and
                        // only if the handler reports it is ready.
                        if (newInterstitialHandler != null && newInterstitialHandler.isReady()) {
                            addPreloadOrigin(sdkInfo.getOriginid());
                            setLoadFinished(true);
                        }

                    }
                }

                @Override
                public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                    AdLog.logError("onResourceLoadFail errorMsg: " + s+" "+mBridgeIds.toString());
                    onAdResult(callbackHolder);
                    // Failure handling mirrors the video path except that filledOnce is left
                    // unchanged here.
                    if(biddingHandler != null && !adRequest.isParallel ) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        strategyConfig.parallelDone += 1;
                        if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    if(callbackHolder != null && callbackHolder.getErrorCallback() != null){
                        callbackHolder.getErrorCallback().onError(AdErrorFactory.create(10001, s),AdErrorInfo.from(sdkInfo));
                    }
                    long reportT = System.currentTimeMillis();
                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), s, mBridgeIds.toString(), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");

                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo mBridgePlayableMraidCloseReportBean) {
                    newInterstitialHandler = null;

                    // Resetting requestDone and the loaded state here lets a later load compete
                    // for showing again.
                    strategyConfig.requestDone = false;
                    setLoadFinished(false);

                    if (interstitialListener != null) {
                        interstitialListener.onAdDismiss();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow: "+ids.toString());
                    AdReporter.getInstance().reportEvent(8, 2, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo mBridgePlayableMraidCloseReportBean) {
                    mBridgePlayableMraidCloseReportBean.getRewardAlertStatus();
                }

                @Override
                public void onAdClicked(MBridgeIds campaign) {
                    reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                    if (interstitialListener != null) {
                        interstitialListener.onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

                }



            });

            newInterstitialHandler.load();
        } catch (Exception e) {
            onLoadException(e);
        }



    }

    /**
     * Caches the loaded ad instead of showing it, using the same splashCacheLimit and cacheNum
     * admission as the preload path. It keys the cache by platform id through addToCache, not by
     * origin id.
     */
    public void retryLoad() {
        long reportT = System.currentTimeMillis();
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;
            setLoadFinished(true);
            addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportT), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportCacheFull(2, String.valueOf(reportT), 1, "5", sdkInfo.getNtagid());
        }
    }


    @Override
    public void onAdLoadFinished(String allianceId, String positionID, SAAllianceAdData adData, Activity activity) {
        // pendingShow is cleared first, so the request is no longer waiting for a show even when
        // the handler is null or not ready.
        adRequest.pendingShow = false;
        if (newInterstitialHandler != null && newInterstitialHandler.isReady()) {
            newInterstitialHandler.show();
        }
        // The show and both events are reported whether or not show() ran, and they use the field
        // adData rather than the parameter.
        AdReporter.getInstance().reportShow(1, sdkInfo, allianceId, positionID, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, allianceId, String.valueOf(System.currentTimeMillis()), positionID, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, allianceId, String.valueOf(System.currentTimeMillis()), positionID, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

    /**
     * A thrown failure is handled like a load failure: the bidding flow, the parallel count and
     * the error callback are all notified.
     */
    private void onLoadException(Exception e) {
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }
        if (adRequest.isParallel) {
            strategyConfig.parallelDone += 1;
            // The bidding handler is null-checked here, so a parallel request without one only
            // updates the count.
            if (strategyConfig.parallelDone >= strategyConfig.parallelTotal && biddingHandler != null) {
                biddingHandler.onSourceFailed();
            }
        }
        if (callbackHolder != null && callbackHolder.getErrorCallback() != null) {
            // String.valueOf turns a null exception message into the text "null", so the error and
            // the report always get a non-null string.
            callbackHolder.getErrorCallback().onError(AdErrorFactory.create(10001, String.valueOf(e.getMessage())), AdErrorInfo.from(sdkInfo));
        }
        AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(e.getMessage()), "", adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
    }
}
