/*
 * Wraps one MBridge rewarded-video handler per ad request and reports each load, show, click and
 * close through AdReporter. The constructor registers the instance in RewardRegistry and starts
 * one of two load paths. loadWithCache may show the ad as soon as it loads, while loadDirect only
 * marks a loaded ad as cached and leaves the show to playAd or playAdWithListener. Both paths read
 * and write counters and flags on the AdDispatcher (requestDone, filledOnce, parallelDone,
 * interstitialCacheLimit), so instances sharing one dispatcher affect each other's decisions. A
 * handler is built for each load and dropped once it shows.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.MtgSdkWrapper;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.videocommon.download.NetStateOnReceive;

import java.lang.ref.WeakReference;

/**
 * Callbacks on the loadWithCache path reach the caller through rewardState's interaction listener,
 * while the loadDirect path uses the interactionListener field that playAdWithListener sets.
 */
public class MtgRewardVideoAd extends BaseRewardAd {
    /**
     * Created afresh by each load call and set to null in onAdShow; the show paths call isReady on
     * it, so it must be non-null when they run.
     */
    public MBRewardVideoHandler rewardHandler;
    /**
     * Replaced on each load and passed to onAdLoaded2, onAdResult and reportExposure; the
     * loadWithCache callbacks also take the interaction listener and error callback from it.
     */
    public RewardRequestState rewardState;
    /**
     * Built lazily on the first load and kept for later loads of this instance.
     */
    public NetStateOnReceive netStateReceiver;

    /**
     * Shows the ad only if the SDK reports it ready, but the show event is reported either way.
     * The play report is skipped when adRequest.paReported is already set, and the flag is then
     * cleared so the next show of this request reports play again.
     */
    public void showMtgAd(String adNtagId, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示mtg广告");
        // The given tag id overwrites sdkInfo's, which the later reports and monitor calls read.
        sdkInfo.setNtagid(adNtagId);
        if (rewardHandler.isReady()) {
            rewardHandler.show();
        }
        // Event 7,0,0 is the same show event that playAd, playAdWithListener and the bidding show
        // path send.
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",this.adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
        if (!adRequest.paReported){
            AdReporter.getInstance().reportPlay(1,sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()),"", this.adData, adSlot,0,"",adRequest,"6");
        }
        adRequest.paReported = false;
    }

    /**
     * Loading starts inside the constructor, so the dispatcher and request fields set by super are
     * read before the constructor returns; the instance is in the "mtgReward" list before the load
     * call.
     */
    public MtgRewardVideoAd(WeakReference<Activity> mContext, Sdkinfo sdkinfo, AdRequestParams pAdRequestParam, SAAllianceAdData pSaAllianceRewardInterstitialAdData, BidInfo biddingConfig, AdEventListener adEventListener, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher adDispatcher) {
        super(mContext, sdkinfo, AdSlotIds.slotNative, pAdRequestParam, pSaAllianceRewardInterstitialAdData, biddingConfig, adEventListener, adLifecycleListener, sdkPosId, adDispatcher);
        // thirdPosId is the app-wide secret and is sent as the third-party id in the reports made
        // from the load callbacks.
        this.thirdPosId = ConfigHolder.getAppSecret();
        RewardRegistry.getRewardList("mtgReward").add(this);
        // isShowReward chooses between loading for an immediate show or cache
        // (loadWithCache) and loading straight into the cache (loadDirect).
        if (dispatcher.isShowReward) {
            loadWithCache(pAdRequestParam);
        } else {
            loadDirect(pAdRequestParam);
        }
    }

    /**
     * Admits the loaded ad into the parallel cache while the dispatcher's interstitialCacheLimit
     * counter is at most cacheNum, bumping the counter on each admission. Example: with cacheNum 3
     * and the counter at 0, four admissions pass (counter 0, 1, 2, 3) and the fifth, seeing 4 > 3,
     * only reports a cache overflow, if nothing else moves the counter.
     */
    public void retryLoad() {
        long syncTime = System.currentTimeMillis();
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            // Marks the session as holding a ready ad; onAdShow clears the flag again.
            setSessionFlag(true);
            addToParallelCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(syncTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), this.adRequest, "6");

        } else {
            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6",sdkInfo.getNtagid());
        }
    }

    @Override
    public void playAd(String pId, String pSecret, SAAllianceAdData pSaAllianceRewardInterstitialAdData, Activity activity) {
        adRequest.showPending = false;
        long endTime = System.currentTimeMillis();
        // Cost runs from loadStartTime, set when the latest load began; a load started at 10,000
        // ms and played at 13,500 ms reports 3,500.
        long costTime = endTime - loadStartTime;
        AdReporter.getInstance().reportPlay(1, sdkInfo, pId, pSecret, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0,sdkInfo.getOriginid(),adRequest,"6");
        // show runs only when the SDK says the ad is ready; the show event and cost below are
        // reported either way.
        if (rewardHandler.isReady()) {
            rewardHandler.show();
        }
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo, pId, String.valueOf(System.currentTimeMillis()),pSecret,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
        AdReporter.getInstance().reportShowCost(1, sdkInfo, pId, pSecret, String.valueOf(endTime), String.valueOf(costTime), "", adData, 0,adRequest,"6",adSlot);
    }

    @Override
    public void playAdWithListener(String pId, String pSecret, SAAllianceAdData pSaAllianceRewardInterstitialAdData, Activity activity, AdInteractionListener adInteractionListener) {
        // Stored for the loadDirect callbacks, which forward close, completion, show error and
        // click to this listener.
        this.interactionListener = adInteractionListener;
        adRequest.showPending = false;
        // The cost runs from the start of loading to play.
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        long costTime = endTime - loadStartTime;
        // startTime fills both time fields of the play report, and endTime is used for the cost
        // report.
        AdReporter.getInstance().reportPlay(1, sdkInfo,pId, pSecret, String.valueOf(startTime), String.valueOf(startTime), "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"6");
        if (rewardHandler.isReady()) {
            rewardHandler.show();
        }
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo, pId, String.valueOf(System.currentTimeMillis()),pSecret,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
        AdReporter.getInstance().reportShowCost(1, sdkInfo, pId, pSecret, String.valueOf(endTime), String.valueOf(costTime), "", adData, 0,adRequest,"6",adSlot);
    }


    /**
     * 加载mtg激励视频；并行模式下按随机比例决定立即展示，或交由 retryLoad 处理
     */
    public final void loadWithCache(AdRequestParams pAdRequestParam) {
        // The callbacks read this field when they fire, not when they are created, so a newer load
        // on this instance replaces the state they see.
        rewardState = new RewardRequestState();
        // Start time for the cost that playAd and playAdWithListener report.
        loadStartTime = System.currentTimeMillis();

        AdReporter.getInstance().reportLoad(0, sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(loadStartTime), "", "", adData,adSlot,0,sdkInfo.getOriginid(), pAdRequestParam, "6");

        try {
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(
                        "android.net.conn.CONNECTIVITY_CHANGE");
            }
            // The tag id needs an underscore: its first two parts become the handler ids, and a
            // tag without one throws here, which the catch turns into releaseFailedRound. A tag
            // "a_b" yields "a" and "b".
            String[] split = sdkInfo.getNtagid().split("_");
            rewardHandler = MtgSdkWrapper.getInstance().createRewardHandler(activityRef.get(), split[0], split[1]);
            rewardHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    // Reset on show, so the next load in this dispatcher starts without the
                    // earlier-failure allowance used in onVideoLoadSuccess.
                    dispatcher.filledOnce = false;
                    reportPaMonitor(AdSlotIds.slotNative,sdkInfo.getNtagid());

                    // Dropping the handler ties it to one show; showing again takes another load,
                    // which builds a new handler.
                    rewardHandler = null;

                    // Clears the ready-ad session flag set when the ad was cached.
                    setSessionFlag(false);
                    reportExposure(rewardState, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, pAdRequestParam);
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    // Clearing requestDone lets the next load that succeeds make the show decision
                    // instead of going straight to retryLoad; completion and show failure clear it
                    // too.
                    dispatcher.requestDone = false;
                    if (rewardState != null && rewardState.getInteractionListener() != null) {
                        rewardState.getInteractionListener().onAdClose();
                    }
                    AdReporter.getInstance().reportEvent(8,1,2,sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    dispatcher.requestDone = false;
                    if (rewardState != null && rewardState.getInteractionListener() != null) {
                        rewardState.getInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow : " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
                    AdReporter.getInstance().reportEvent(8,2,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                // Only the video-level success callback below drives the flow.
                @Override
                public void onLoadSuccess(MBridgeIds ids) {
                }

                @Override
                public void onShowFail(MBridgeIds ids, String error) {
                    dispatcher.requestDone = false;
                    AdLog.logError("onShowFail: " + error + " " + ids.toString());
                    if (rewardState != null && rewardState.getInteractionListener() != null) {
                        rewardState.getInteractionListener().onVideoError();
                    }
                    // The SDK error text takes the place of the origin id in this report.
                    AdReporter.getInstance().reportEvent(7,3,2, sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,error,adRequest,"6");
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    reportCaMonitor(AdSlotIds.slotNative,sdkInfo.getNtagid());
                    if (rewardState != null && rewardState.getInteractionListener() != null) {
                        rewardState.getInteractionListener().onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8,1,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }


                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    AdLog.logInfo("mtg onADLoaded");
                    long syncTime = System.currentTimeMillis();
                    adData.setSpostype(6);
                    onAdLoaded2(rewardState);
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(syncTime), "", "", adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

                    // Bidding without parallel mode: show at once if ready, then tell the bidding
                    // handler the source loaded.
                    if (biddingHandler != null && !adRequest.isParallel){
                        if (rewardHandler.isReady()){
                            rewardHandler.show();
                            AdReporter.getInstance().reportEvent(7,0,0,sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                        }
                        if (biddingHandler != null && !pAdRequestParam.isParallel){
                            biddingHandler.onSourceLoaded();
                        }
                    }else {
                        // Another load already took the show (requestDone is still set), so this
                        // one only tries to enter the cache.
                        if (dispatcher.requestDone) {
                            retryLoad();
                            return;
                        }
                        // Claims the round before deciding, so loads that finish later take the
                        // branch above until a close, completion or show failure clears the flag.
                        dispatcher.requestDone = true;
                        // Random 1 always shows here, and random 0 with filledOnce false shows
                        // here. Random 0 with filledOnce true falls through and the filledOnce
                        // branch below shows it, so a random at or below 0 always leads to a show.
                        if ((!(sdkInfo.getRandom() > 0) && !dispatcher.filledOnce) || sdkInfo.getRandom() == 1) {
                            showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                            return;
                        }
                        // The two comparisons together hold whenever random differs from
                        // rewardTimestamp. Random 0.7 with rewardTimestamp 0.2 shows; random 0.3
                        // goes on to the filledOnce check.
                        if ((sdkInfo.getRandom() >= 0.5 ) && ((sdkInfo.getRandom() > dispatcher.rewardTimestamp) || (sdkInfo.getRandom() < dispatcher.rewardTimestamp))) {
                            showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                        }else {
                            // A load failure since the last show (filledOnce) makes a low-random
                            // load show; otherwise the ad goes to the cache through retryLoad.
                            // Random 0.3 shows after a failure and is cached if there was none.
                            if (dispatcher.filledOnce){
                                showMtgAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                            }else {
                                retryLoad();
                            }
                        }
                    }

                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String error) {
                    AdLog.logError("onVideoLoadFail: " + error + " " + ids.toString());
                    onAdResult(rewardState);
                    // Recorded so that a later successful load with a low random shows instead of
                    // caching; loadDirect's failure path leaves this flag unchanged.
                    dispatcher.filledOnce = true;
                    if (biddingHandler != null && !adRequest.isParallel){
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        // This counts finished parallel loads. When the count reaches
                        // parallelTotal, biddingHandler.onSourceFailed runs.
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal && biddingHandler != null) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    // Code 10001 with the SDK message goes to the error callback of the current
                    // rewardState, if one is set.
                    if (rewardState != null && rewardState.getErrorCallback() != null) {
                        rewardState.getErrorCallback().onError(AdErrorFactory.create(10001, error), AdErrorInfo.from(sdkInfo));
                    }
                    long syncTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,thirdPosId, String.valueOf(syncTime) , error,"", adData,adSlot,2,"",adRequest,"6");
                }
            });
            rewardHandler.setRewardPlus(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the handler or its listener releases the round as a failed
            // load, and the return keeps load from running on a handler that may not exist.
            releaseFailedRound();
            return;
        }

        // Load starts only after the listener is attached, so every result reaches the callbacks
        // above.
        rewardHandler.load();
    }

    /**
     * 加载mtg激励视频；并行模式下在缓存未满时加入缓存
     */
    public final void loadDirect(AdRequestParams pAdRequestParam) {
        // As in loadWithCache, the callbacks read this field when they fire, so a newer load
        // replaces the state they see.
        rewardState = new RewardRequestState();
        loadStartTime = System.currentTimeMillis();

        AdReporter.getInstance().reportLoad(0,sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData,adSlot,0,sdkInfo.getOriginid(), pAdRequestParam, "6");

        try {
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(
                        "android.net.conn.CONNECTIVITY_CHANGE");
            }
            String[] split = sdkInfo.getNtagid().split("_");
            rewardHandler = MtgSdkWrapper.getInstance().createRewardHandler(activityRef.get(), split[0], split[1]);
            rewardHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {

                    reportPaMonitor(AdSlotIds.slotNative,sdkInfo.getNtagid());
                    // Releases the origin id registered when the ad was marked ready in
                    // onVideoLoadSuccess.
                    unregisterRequestOrigin(sdkInfo.getOriginid());

                    setSessionFlag(false);

                    rewardHandler = null;

                    reportExposure(rewardState, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, pAdRequestParam);
                    // This path sends an extra show event (7,7,0) that loadWithCache does not.
                    AdReporter.getInstance().reportEvent(7,7,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    dispatcher.requestDone = false;
                    // playAd does not set this field, so these events go to whatever listener the
                    // last playAdWithListener call stored, or nowhere.
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                    AdReporter.getInstance().reportEvent(8,1,2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    dispatcher.requestDone = false;
                    if (interactionListener != null) {
                        interactionListener.onVideoComplete();
                    }

                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow : " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
                    AdReporter.getInstance().reportEvent(8,2,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onLoadSuccess(MBridgeIds ids) {
                }

                @Override
                public void onShowFail(MBridgeIds ids, String error) {
                    dispatcher.requestDone = false;
                    AdLog.logError("onShowFail: " + error + " " + ids.toString());
                    if (interactionListener != null) {
                        interactionListener.onVideoError();
                    }
                    AdReporter.getInstance().reportEvent(7,3,2, sdkInfo,sdkPosId,  String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,error,adRequest,"6");
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    reportCaMonitor(AdSlotIds.slotNative,sdkInfo.getNtagid());
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8,1,0,sdkInfo,sdkPosId,  String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    AdLog.logInfo("mtg onADLoaded");
                    adData.setSpostype(6);
                    onAdLoaded2(rewardState);
                    long syncTime = System.currentTimeMillis();

                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(syncTime), "", "", adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
                    // A loaded ad here counts as cached at once, so the cache report (2) carries
                    // the same timestamp as the load report (1).
                    AdReporter.getInstance().reportLoad(2,sdkInfo, sdkPosId, thirdPosId, String.valueOf(syncTime), "", "", adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

                    // Bidding without parallel mode: the ready ad is only marked and its origin
                    // registered; the show is left to playAd or playAdWithListener.
                    if (biddingHandler != null && !adRequest.isParallel){
                        if (rewardHandler.isReady()) {
                            setSessionFlag(true);
                            registerRequestOrigin(sdkInfo.getOriginid());
                        }
                        if (biddingHandler != null && !pAdRequestParam.isParallel) {
                            biddingHandler.onSourceLoaded();
                        }
                    }else {
                        // Same admission rule as retryLoad with the test reversed: a counter above
                        // cacheNum only reports overflow, otherwise the counter grows and the ad
                        // is cached.
                        if (dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
                            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6",sdkInfo.getNtagid());
                        } else {
                            dispatcher.interstitialCacheLimit++;
                            setSessionFlag(true);
                            registerRequestOrigin(sdkInfo.getOriginid());
                            KLog.logInfo("ADallianceLog", "并行策略：mtg广告加入缓存");
                            clearCacheIfExhausted();
                        }
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String error) {
                    AdLog.logError("onVideoLoadFail: " + error + " " + ids.toString());
                    onAdResult(rewardState);
                    if (biddingHandler != null && !adRequest.isParallel){
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        // With parallelTotal 2, the second finished load brings the count to 2 and
                        // triggers onSourceFailed.
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal && biddingHandler != null) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    if (rewardState != null && rewardState.getErrorCallback() != null) {
                        rewardState.getErrorCallback().onError(AdErrorFactory.create(10001, error), AdErrorInfo.from(sdkInfo));
                    }
                    long syncTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(syncTime), error, "", adData,adSlot,2,sdkInfo.getOriginid(),adRequest,"6");

                }
            });
            rewardHandler.setRewardPlus(true);
        } catch (Exception e) {
            e.printStackTrace();
            releaseFailedRound();
            return;
        }

        rewardHandler.load();
    }

    /**
     * The handler could not be set up, so the round is released as on a failed load.
     */
    private void releaseFailedRound() {
        // Same release steps as a load failure, without the error callback or the load report.
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }
        // Parallel rounds count this as one finished source; with parallelTotal 3 the third call
        // reaches 3 and fires onSourceFailed, as does any call after it since the test is >=.
        if (adRequest.isParallel) {
            dispatcher.parallelDone++;
            if (dispatcher.parallelDone >= dispatcher.parallelTotal && biddingHandler != null) {
                biddingHandler.onSourceFailed();
            }
        }
    }
}
