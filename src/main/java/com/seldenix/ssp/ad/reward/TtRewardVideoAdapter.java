/*
 * Wraps the TTAdSdk reward-video ad in BaseRewardAd. Building the adapter registers it under
 * "ttReward" and starts a load at once: loadParallel can show the ad as soon as it loads, while
 * loadSequential only stores the ad for a later playAd or playAdWithListener. Both paths share
 * state through fields on dispatcher (requestDone, filledOnce, parallelDone,
 * interstitialCacheLimit) and report each stage through the AdReporter singleton, with "6" as the
 * type tag. rewardVideoAd holds the loaded ad until its onAdShow callback clears it, so any show
 * call must come after a successful load and before that ad is shown.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.os.Bundle;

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
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.ref.WeakReference;

/**
 * 描述：穿山甲激励视频
 */
public class TtRewardVideoAdapter extends BaseRewardAd {

    /**
     * Holds the loaded ad between load and show. onAdShow sets it back to null. In loadParallel it
     * is not stored when the bidding, non-parallel branch shows the ad directly.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Created fresh at the start of each load and passed to onAdResult, onAdLoaded2 and
     * reportExposure. In the parallel path, its interaction and error callbacks receive the
     * forwarded SDK events.
     */
    public AdEventHolder adHolder;
    /**
     * Recreated from the activity reference on every load.
     */
    public TTAdNative adNative = null;

    /**
     * The load begins inside the constructor, so results arrive only through callbacks after
     * construction. AdSlotIds.slotBanner is passed to super whatever the caller's slot is.
     */
    public TtRewardVideoAdapter(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequestParams, SAAllianceAdData SAAllianceAdData, BidInfo bidInfo, AdEventListener adListener, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher dispatch) {
        super(activityRef, sdkInfo, AdSlotIds.slotBanner, adRequestParams, SAAllianceAdData, bidInfo, adListener, adLifecycleListener, sdkPosId, dispatch);
        // The app id from ConfigHolder becomes thirdPosId, which every report in this class
        // carries.
        thirdPosId = ConfigHolder.getAppId();
        // The adapter joins the "ttReward" list before its load starts, so it is listed even when
        // that load later fails.
        RewardRegistry.getRewardList("ttReward").add(this);

        // When isShowReward is true, loadParallel is used and may show the ad right after it
        // loads. Otherwise loadSequential only stores the ad until a play method is called.
        if (dispatcher.isShowReward){
            loadParallel(adRequestParams);
        }else{
            loadSequential(adRequestParams);
        }

    }

    /**
     * Requests one reward video and decides on arrival whether to show it at once or hand it to
     * retryLoad for caching. Errors update the bidding and parallel counters on dispatcher.
     */
    public final void loadParallel(AdRequestParams adRequestParams) {
        adHolder = new AdEventHolder();

        loadStartTime = System.currentTimeMillis();
        //请求前统计
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getNtagid(), adRequestParams, "6");
        boolean autoPlay = false;
        // Any policy other than 2 enables autoplay: 0 or 1 gives true, 2 gives false.
        if (adRequestParams.getAutoPlayPolicy() != 2)  autoPlay = true;
        // Asks for exactly one ad under the ntagid code id, with image and express sizes taken
        // from the request and deep links allowed.
        AdSlot slot = new AdSlot.Builder().setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(adRequestParams.getImageWidth(), adRequestParams.getImageHeight())
                .setExpressViewAcceptedSize(adRequestParams.getExpressWidth(), adRequestParams.getExpressHeight())
                .setIsAutoPlay(autoPlay) //是否自动播发
                .setSupportDeepLink(true)
                .build();
        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        // loadRewardVideoAd returns at once, and everything below runs later on the SDK's
        // callbacks.
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, final String s) {
                AdLog.logError("穿山甲广告 " + s + i);
                // onAdResult runs first, before any flag or counter changes.
                onAdResult(adHolder);
                // Records a failure. onRewardVideoAdLoad reads this flag to choose showing over
                // retryLoad, and onAdShow resets it to false.
                dispatcher.filledOnce = true;
                // Only a bidding handler in non-parallel mode is told about each individual
                // failure.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode, each failing source counts up parallelDone, and failure is
                // signalled only once the count reaches parallelTotal. With parallelTotal 3, only
                // the third failure calls onSourceFailed.
                if (adRequestParams.isParallel) {
                    ++dispatcher.parallelDone;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adHolder != null && adHolder.getErrorCallback() != null) {
                    // i and s are turned into an error through AdErrorFactory.create and passed on
                    // with the source info from sdkInfo.
                    adHolder.getErrorCallback().onLoadError(AdErrorFactory.create(i, s), AdErrorInfo.of(sdkInfo));
                }
                long requestTime = System.currentTimeMillis();
                // The end-of-request report uses stage 1 with status 2 and carries s and i. The
                // success path sends status 0 instead.
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), s, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "6");

            }

            // The overload that receives the ad does nothing. The no-argument overload below only
            // logs.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {
                SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad video cached...");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                AdLog.logInfo("tt onADLoaded");
                // Sets spostype to 6 before onAdLoaded2 and the reports read adData.
                adData.setSpostype(6);

                onAdLoaded2(adHolder);

                long requestTime = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), "", "", adData, adSlot, 0, sdkInfo.getNtagid(), adRequestParams, "6");


                if (biddingHandler != null && !adRequestParams.isParallel) {
                    // Only a bidding handler in non-parallel mode is told that the load succeeded.
                    biddingHandler.onSourceLoaded();
                }

                //设置交互回调
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad show, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        // A show resets filledOnce, so the next load goes back to the random rule
                        // below.
                        dispatcher.filledOnce = false;
                        reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        // Clearing the stored ad keeps showInParallel, playAd and retryLoad from
                        // reusing an ad that has already been shown.
                        TtRewardVideoAdapter.this.rewardVideoAd = null;
                        setSessionFlag(false);
                        reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad click, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        // Clicks are forwarded only when adHolder and its interaction listener are
                        // both set.
                        if (adHolder != null && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onAdClick();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }

                    @Override
                    public void onAdClose() {
                        // Clearing requestDone lets the next ad loaded on this path go through the
                        // show-or-retry decision instead of straight into the cache.
                        dispatcher.requestDone = false;
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad close, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (adHolder != null && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onAdClose();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion also clears requestDone, in the same way as close and skip.
                        dispatcher.requestDone = false;
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad complete, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (adHolder != null && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad error, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (adHolder != null && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onVideoError();
                        }

                        // After a playback error, reportAdEnd is called with 2 and an empty
                        // string.
                        reportAdEnd(2, "");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad verify, b: " + rewardVerify + "; i: " + rewardAmount + "; s: " + rewardName + "; i1: " + code + "; s1: " + msg + "; ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        // Only a true rewardVerify is forwarded, and rewardAmount, rewardName,
                        // code and msg are only logged.
                        if (rewardVerify && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onRewardVerify();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {


                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip clears requestDone and sends reportEvent 8,1,1, where a click
                        // sends 8,1,0 and a close sends 8,1,2.
                        dispatcher.requestDone = false;
                        AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }
                });

                // A bidding, non-parallel request shows the ad at once and returns, and the ad is
                // never stored in rewardVideoAd on this branch.
                if(biddingHandler != null && !adRequestParams.isParallel){
                    ad.showRewardVideoAd((Activity) activityRef.get());
                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    return;
                }
                // requestDone is still true when an earlier ad loaded on this path and has not yet
                // been closed, completed or skipped. This ad is stored and handed to retryLoad.
                if (dispatcher.requestDone) {
                    TtRewardVideoAdapter.this.rewardVideoAd = ad;
                    retryLoad();
                }
                else {
                    // The first ad marks requestDone and is stored before the decision, because
                    // showInParallel reads rewardVideoAd.
                    dispatcher.requestDone = true;
                    TtRewardVideoAdapter.this.rewardVideoAd = ad;
                    // 按随机比例决定直接展示本条还是继续请求
                    if ((sdkInfo.getRandom() > 0 || dispatcher.filledOnce) && sdkInfo.getRandom() != 1) {
                        // The two comparisons together are true whenever random differs from
                        // rewardTimestamp.
                        if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() < dispatcher.rewardTimestamp || sdkInfo.getRandom() > dispatcher.rewardTimestamp)) {
                            showInParallel(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, (Activity) activityRef.get());
                        } else {
                            if(dispatcher.filledOnce){
                                showInParallel(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, (Activity) activityRef.get());
                            }else{
                                retryLoad();
                            }
                        }
                    } else {
                        showInParallel(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, (Activity) activityRef.get());
                    }
                }


            }
        });
    }

    /**
     * Shows the ad stored in rewardVideoAd, so it needs a successful load first. It overwrites
     * ntagid with adid before the event and cache reports read sdkInfo. The reports use the base
     * adRequest rather than the parameters of the load.
     */
    public void showInParallel(String adid, String sdkPosId, String thirdPosId, SAAllianceAdData sAAllianceData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示穿山甲广告");
        sdkInfo.setNtagid(adid);
        rewardVideoAd.showRewardVideoAd(activity);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", sAAllianceData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        // reportCacheRequest is skipped only when cacheReported was already true. The reset below
        // then makes the next call report again.
        if (!adRequest.cacheReported) {
            AdReporter.getInstance().reportCacheRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceData, adSlot, 0, "", adRequest, "6");
        }
        adRequest.cacheReported = false;
    }


    /**
     * Requests the same ad as loadParallel, but on success it only stores the ad, within the cache
     * limit or directly for bidding. Display is left to playAd or playAdWithListener, whose
     * interactionListener receives most events here.
     */
    public final void loadSequential(AdRequestParams adRequestParams) {
        adHolder = new AdEventHolder();

        loadStartTime = System.currentTimeMillis();
        //请求前统计
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");
        boolean autoPlay = false;
        if (adRequestParams.getAutoPlayPolicy() != 2)  autoPlay = true;
        AdSlot slot = new AdSlot.Builder().setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(adRequestParams.getImageWidth(), adRequestParams.getImageHeight())
                .setExpressViewAcceptedSize(adRequestParams.getExpressWidth(), adRequestParams.getExpressHeight())
                .setIsAutoPlay(autoPlay) //是否自动播发
                .setSupportDeepLink(true)
                .build();
        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, final String s) {
                AdLog.logError("穿山甲广告 " + s + i);
                // Unlike loadParallel, this error path leaves filledOnce unchanged.
                onAdResult(adHolder);
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequestParams.isParallel) {
                    ++dispatcher.parallelDone;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adHolder != null && adHolder.getErrorCallback() != null) {
                    adHolder.getErrorCallback().onLoadError(AdErrorFactory.create(i, s), AdErrorInfo.of(sdkInfo));
                }
                long requestTime = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), s, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "6");

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {
                SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad video cached...");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                AdLog.logInfo("tt onADLoaded");
                adData.setSpostype(6);

                onAdLoaded2(adHolder);

                long requestTime = System.currentTimeMillis();
                // On success, stage 1 and stage 2 are reported back to back with the same
                // timestamp.
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");
                AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");


                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceLoaded();
                }

                //设置交互回调
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad show, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        // Pairs with registerRequestOrigin, which runs when the ad is stored
                        // below.
                        unregisterRequestOrigin(sdkInfo.getOriginid());
                        rewardVideoAd = null;

                        reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        setSessionFlag(false);
                        reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);

                        // The show event here is 7,7,0, in addition to the 7,0,0 that the play
                        // methods send.
                        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad click, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        // interactionListener is the listener assigned by playAdWithListener, not
                        // adHolder's listener.
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }

                        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }

                    @Override
                    public void onAdClose() {
                        dispatcher.requestDone = false;
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad close, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (interactionListener != null) {
                            interactionListener.onAdClose();
                        }
                        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }

                    @Override
                    public void onVideoComplete() {
                        dispatcher.requestDone = false;
                        // Both interactionListener and then adHolder's listener receive
                        // onVideoComplete, so a listener set in both places hears it twice.
                        if (interactionListener != null) {
                            interactionListener.onVideoComplete();
                        }
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad complete, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (adHolder != null && adHolder.getInteractionListener() != null) {
                            adHolder.getInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad error, ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        if (interactionListener != null) {
                            interactionListener.onVideoError();
                        }
                        reportAdEnd(2, "");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        SdkLog.logDebug(TtRewardVideoAdapter.this, "tt reward video ad verify, b: " + rewardVerify + "; i: " + rewardAmount + "; s: " + rewardName + "; i1: " + code + "; s1: " + msg + "; ad view: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getInteractionListener()));
                        // Only a true rewardVerify reaches interactionListener.
                        if (rewardVerify && interactionListener != null) {
                            interactionListener.onRewardVerify();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {


                    }

                    @Override
                    public void onSkippedVideo() {
                        dispatcher.requestDone = false;
                        AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                    }
                });

                // A bidding, non-parallel request stores the ad and registers its origin without
                // checking the cache limit.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    registerRequestOrigin(sdkInfo.getOriginid());
                    setSessionFlag(true);
                    TtRewardVideoAdapter.this.rewardVideoAd = ad;
                }
                else {
                    // Each admission raises interstitialCacheLimit by one, while cacheNum stays as
                    // it is. With cacheNum 2 and a limit starting at 0, three ads are admitted (at
                    // limits 0, 1 and 2), and the fourth is reported as overflow.
                    if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
                        dispatcher.interstitialCacheLimit++;
                        registerRequestOrigin(sdkInfo.getOriginid());
                        setSessionFlag(true);
                        TtRewardVideoAdapter.this.rewardVideoAd = ad;
                        KLog.logInfo("ADallianceLog", "并行策略：穿山甲广告加入缓存");
                        // clearCacheIfExhausted runs right after each admission.
                        clearCacheIfExhausted();
                    } else {
                        AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
                    }
                }
            }
        });
    }


    /**
     * Admits the ad already stored in rewardVideoAd into the parallel cache under the same limit
     * rule as loadSequential. It registers the platform id through addToParallelCache and reports
     * stage 2, and when the limit is exceeded it reports overflow instead.
     */
    public void retryLoad() {
        long timestamp = System.currentTimeMillis();

        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            setSessionFlag(true);
            addToParallelCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timestamp), "", "",  adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        } else {
            AdReporter.getInstance().reportCacheOverflow(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
        }

    }

    /**
     * Needs rewardVideoAd set by a completed load that has not been shown yet. Events go to
     * whatever interactionListener already holds.
     */
    @Override
    public void playAd(String sdkPosId, String thirdPosId, SAAllianceAdData sAAllianceData, Activity activity) {
        // preloading is cleared before the show and the reports that read adRequest.
        adRequest.preloading = false;
        long actionLoadTime = System.currentTimeMillis();
        AdReporter.getInstance().reportCacheRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        rewardVideoAd.showRewardVideoAd(activity);

        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

        long actionLoadTime_end = System.currentTimeMillis();
        // The reported duration spans the show call and the event report. For example, timestamps
        // 1000 and 1012 give "12".
        AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(actionLoadTime_end), String.valueOf(actionLoadTime_end - actionLoadTime), "", adData, 0, adRequest, "6", adSlot);
    }

    /**
     * Stores adListener first, so the callbacks attached in loadSequential forward to it once the
     * ad is shown.
     */
    @Override
    public void playAdWithListener(String sdkPosId, String thirdPosId, SAAllianceAdData sAAllianceData, Activity activity, AdInteractionListener adListener) {
        interactionListener = adListener;
        adRequest.preloading = false;
        long actionLoadTime = System.currentTimeMillis();
        // Both timestamps are read before the show call, so the duration passed to reportShow is
        // only the gap between these two reads, usually 0.
        long actionLoadTime_end = System.currentTimeMillis();
        AdReporter.getInstance().reportCacheRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(actionLoadTime),  String.valueOf(actionLoadTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

        rewardVideoAd.showRewardVideoAd(activity);

        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

        AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(actionLoadTime_end), String.valueOf(actionLoadTime_end - actionLoadTime), "", adData, 0, adRequest, "6", adSlot);
    }

}
