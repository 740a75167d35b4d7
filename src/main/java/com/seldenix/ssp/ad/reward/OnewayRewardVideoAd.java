/*
 * Wraps the Oneway rewarded-video SDK as one ad source under a shared AdDispatcher. The
 * constructor registers the instance and starts one of two loads. In the show path, the ready
 * callback uses dispatcher flags and the source's random weight to decide whether to show Oneway
 * now or to put it in the parallel cache. In the cache path, the ready ad is only parked until
 * playAd or playAdWithListener is called. Both paths report loads, errors, shows, clicks and
 * closes through AdReporter, and both write shared dispatcher fields such as requestDone and
 * parallelDone that other sources also read.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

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
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;

import java.lang.ref.WeakReference;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayRewardVideoAd extends BaseRewardAd {

    /**
     * The live SDK ad object, replaced by each load and set to null once the ad is shown, so a
     * later ready check or show needs a fresh load.
     */
    public OWRewardedAd rewardedAd;
    /**
     * Created anew by each load method. In the show path its interaction and error callbacks
     * receive SDK events, while the cache path sends interaction events to interactionListener
     * instead.
     */
    public RewardListenerHolder rewardListener=null;

    public OnewayRewardVideoAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, AdRequestParams adRequestParams,
                               SAAllianceAdData data, BidInfo adslot, AdEventListener adEventListener, AdLifecycleListener adLifecycleListener,
                               String sdkPosId, AdDispatcher dispatcher) {
        super(activityRef, sdkinfo, AdSlotIds.slotPatch, adRequestParams, data, adslot,
                adEventListener, adLifecycleListener, sdkPosId, dispatcher);
        // The third-party position id comes from the build id, not from the request, and is passed
        // to every report this class sends.
        thirdPosId = ConfigHolder.getBuildId();
        // The registry list kept under the owReward key holds a reference to this instance from
        // construction on.
        RewardRegistry.getRewardList("owReward").add(this);
        // isShowReward picks the mode once, at construction: show on ready, or cache on
        // ready.
        if (this.dispatcher.isShowReward) {
            loadRewardAdWithHandler(adRequestParams);
        } else {
            loadRewardAdWithCache(adRequestParams);
        }
    }

    /**
     * Loads an ad whose ready callback may show it straight away. The listener must exist before
     * the OWRewardedAd is built because the SDK receives it in the constructor; loadAd then starts
     * the request, and the callbacks below run later.
     */
    public final void loadRewardAdWithHandler(AdRequestParams requestParams) {
        rewardListener=new RewardListenerHolder();
        loadStartTime = System.currentTimeMillis();

        // Start-of-load report; the ready and error callbacks send the matching report with status
        // 1 and the same request arguments.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot,
                0, sdkInfo.getOriginid(), requestParams, "6");

        OWRewardedAdListener listener = new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                AdLog.logInfo("oneway onADLoaded");
                adData.setSpostype(6);
                onAdLoaded2(rewardListener);
                long loadEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(loadEndTime), "", "", adData,
                        adSlot, 0, sdkInfo.getOriginid(), requestParams, "6");
                // A single non-parallel bidding request shows the ad at once, provided the SDK
                // still reports it ready. Otherwise this result races with the other sources
                // through the dispatcher flags below.
                if (biddingHandler!=null&&!requestParams.isParallel) {
                    if (rewardedAd==null||!rewardedAd.isReady()){
                        return;
                    }

                    rewardedAd.show(activityRef.get(), "reward");
                    AdReporter.getInstance().reportEvent(7, 0, 0,
                            sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                            adSlot, sdkInfo.getOriginid(), requestParams, "6"
                    );

                } else {
                    // Only the first source to become ready while requestDone is false makes the
                    // show decision. Later ready sources go straight to the cache through
                    // showNextFallbackAd until a close or finish clears requestDone.
                    if(!dispatcher.requestDone)
                    {
                        dispatcher.requestDone=true;

                        // Shows Oneway first when random is exactly 1, or when random is not above
                        // zero and no error has set filledOnce. For example, random 0 with
                        // filledOnce false shows here, while random 0.3 falls through.
                        if ((!(sdkInfo.getRandom() > 0)&&!dispatcher.filledOnce)||sdkInfo.getRandom() == 1) {//首先展示oneway广告
                            showOnewayAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                        }else {
                            // The two comparisons together hold whenever random differs from
                            // rewardTimestamp, so random 0.7 against a timestamp of 0.2 shows
                            // Oneway. A random below 0.5 goes on to the filledOnce check.
                            if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > dispatcher.rewardTimestamp
                                    || sdkInfo.getRandom() < dispatcher.rewardTimestamp)) {//首先均衡展示oneway广告
                                showOnewayAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                return;
                            }
                            // If an earlier source failed and set filledOnce, this ready ad is
                            // shown rather than cached.
                            if (dispatcher.filledOnce) {
                                showOnewayAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());

                            } else {
                                showNextFallbackAd();
                            }
                        }
                    }else {
                        showNextFallbackAd();
                    }
                }
            }

            @Override
            public void onSdkError(OnewaySdkError owSdkError, String s) {
                AdLog.logError("onSdkError" + owSdkError + " :" + s);
                onAdResult(rewardListener);
                // Setting filledOnce lets the next source that becomes ready in the show path show
                // directly instead of caching.
                dispatcher.filledOnce=true;
                if(biddingHandler != null && !requestParams.isParallel){
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode each failing source counts toward parallelTotal, and the
                // bidding handler hears of failure once the count reaches that total, for example
                // on the third failure out of three.
                if (requestParams.isParallel) {
                    dispatcher.parallelDone++;
                    if(dispatcher.parallelDone >= dispatcher.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }

                if (rewardListener != null && rewardListener.getErrorCallback() != null) {
                    rewardListener.getErrorCallback().onError(AdErrorFactory.createError(10001,s), AdErrorInfo.of(sdkInfo));
                }
                long loadErrorTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(loadErrorTime), String.valueOf(s), "", adData,
                        adSlot, 2, sdkInfo.getOriginid(), requestParams, "6");

            }

            @Override
            public void onAdShow(String s) {
                // Clearing filledOnce and dropping the ad object after a show starts the next
                // round with no recorded failure, and this instance needs a new load before it has
                // an ad to show.
                dispatcher.filledOnce = false;
                rewardedAd = null;
                setSessionFlag(false);
                reportExposure(rewardListener, sdkPosId, thirdPosId,
                        sdkInfo,
                        adData, adSlot, requestParams);
            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType owAdCloseType) {
                // Clearing requestDone on close, and also on finish, lets the next ready source in
                // the show path make the show decision again.
                dispatcher.requestDone = false;
                if (rewardListener != null && rewardListener.getInteractionListener() != null) {
                    rewardListener.getInteractionListener().onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), requestParams, "6"
                );
            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType owAdCloseType, String s1) {
                dispatcher.requestDone = false;
                if (rewardListener != null && rewardListener.getInteractionListener() != null) {
                    rewardListener.getInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onAdClick(String s) {
                reportCaMonitor(AdSlotIds.slotPatch, sdkInfo.getNtagid());
                if (rewardListener != null && rewardListener.getInteractionListener() != null) {
                    rewardListener.getInteractionListener().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), requestParams, "6"
                );
            }
            
        };
        rewardedAd = new OWRewardedAd(activityRef.get(), sdkInfo.getNtagid(), listener);
        rewardedAd.loadAd();
    }
    /**
     * Shows the loaded ad and reports the show using the base adRequest, not the load's
     * requestParams. The play-start report is sent only when pendingPlayReport is false, and the
     * flag is then cleared so the next show reports play start.
     */
    public void showOnewayAd(String sid, String sdkposid, String thirdPosId, SAAllianceAdData adData,
                             Activity activity) {

        KLog.logInfo("ADallianceLog", "并行策略：首先展示Oneway广告");
        rewardedAd.show(activity, "reward");
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo, sdkposid, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, sdkInfo.getOriginid(), adRequest, "6"
        );
        if (!adRequest.pendingPlayReport){
            AdReporter.getInstance().reportPlayStart(1, sdkInfo, sdkposid, thirdPosId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, "", adRequest, "6");
        }
        adRequest.pendingPlayReport = false;
    }

    /**
     * Loads an ad that is only parked in the cache when ready; nothing is shown until playAd or
     * playAdWithListener runs. Unlike the show path, it sends an extra report with status 2 on
     * ready and never writes filledOnce.
     */
    public final void loadRewardAdWithCache(AdRequestParams requestParams) {
        rewardListener=new RewardListenerHolder();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot,
                0, sdkInfo.getOriginid(), requestParams, "6");
        OWRewardedAdListener listener = new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                AdLog.logInfo("oneway onADLoaded");
                adData.setSpostype(6);
                onAdLoaded2(rewardListener);
                long loadEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(loadEndTime), "", "", adData,
                        adSlot, 0, sdkInfo.getOriginid(), requestParams, "6");
                AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(loadEndTime), "", "", adData,
                        adSlot, 0, sdkInfo.getOriginid(), requestParams, "6");
                // A non-parallel bidding request caches the ready ad without checking the cache
                // limit.
                if (biddingHandler!=null&&!requestParams.isParallel) {
                    if (rewardedAd==null||!rewardedAd.isReady()){
                        return;
                    }
                    setSessionFlag(true);
                    registerRequestOrigin(sdkInfo.getOriginid());//成功加入缓存报送
                }else {
                    // The ad gets a cache slot only when interstitialCacheLimit is at most
                    // cacheNum, and taking the slot raises the limit by one. With limit 2 and
                    // cacheNum 3 the ad is cached and the limit becomes 3; with limit 3 and
                    // cacheNum 2 a no-cache report is sent and the ad is not registered.
                    if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum){
                        (dispatcher.interstitialCacheLimit)++;
                    }else {
                        AdReporter.getInstance().reportNoCache(2, String.valueOf(System.currentTimeMillis()),
                                1, "6", sdkInfo.getNtagid());
                        return;
                    }
                    setSessionFlag(true);
                    registerRequestOrigin(sdkInfo.getOriginid());//成功加入缓存报送
                    KLog.logInfo("ADallianceLog", "并行策略：Oneway广告加入缓存");
                    clearCacheIfExhausted();
                }


            }

            @Override
            public void onSdkError(OnewaySdkError owSdkError, String s) {
                AdLog.logError("onSdkError" + owSdkError + " :" + s);
                onAdResult(rewardListener);
                if (biddingHandler != null && !requestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (requestParams.isParallel) {
                    dispatcher.parallelDone++;
                    if(dispatcher.parallelDone >= dispatcher.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }

                if (rewardListener != null && rewardListener.getErrorCallback() != null) {
                    rewardListener.getErrorCallback().onError(AdErrorFactory.createError(10001,s), AdErrorInfo.of(sdkInfo));
                }
                long loadErrorTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(loadErrorTime), String.valueOf(s), "", adData,
                        adSlot, 2, sdkInfo.getOriginid(), requestParams, "6");

            }

            @Override
            public void onAdShow(String s) {

                // Undoes the registerRequestOrigin call made when the ad became ready and was
                // cached.
                unregisterRequestOrigin(sdkInfo.getOriginid());//清除标识
                setSessionFlag(false);
                rewardedAd = null;
                reportExposure(rewardListener, sdkPosId, thirdPosId,
                        sdkInfo,
                        adData, adSlot, requestParams);
                AdReporter.getInstance().reportEvent(7, 7, 0,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), requestParams, "6"
                );

            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType owAdCloseType) {
                dispatcher.requestDone = false;
                // In the cache path, interaction events go to the listener stored by
                // playAdWithListener, and nothing is forwarded while that field is null.
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), requestParams, "6"
                );
            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType owAdCloseType, String s1) {
                dispatcher.requestDone = false;
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onAdClick(String s) {
                reportCaMonitor(AdSlotIds.slotPatch, sdkInfo.getNtagid());
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), requestParams, "6"
                );
            }
        };
        rewardedAd = new OWRewardedAd(activityRef.get(), sdkInfo.getNtagid(), listener);
        rewardedAd.loadAd();
    }

    /**
     * Puts this source in the parallel cache instead of showing it, under the same limit rule as
     * the cache path's ready callback. It then sends the load report with status 2, timed at
     * entry.
     */
    public void showNextFallbackAd() {
        long thirdLoadTime = System.currentTimeMillis();
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum){
            (dispatcher.interstitialCacheLimit)++;
        }else {
            AdReporter.getInstance().reportNoCache(2, String.valueOf(System.currentTimeMillis()),
                    1, "6", sdkInfo.getNtagid());
            return;
        }
        setSessionFlag(true);
        addToParallelCache(sdkInfo.getPlatformId());
        AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(thirdLoadTime), "", "", adData, adSlot,
                0, sdkInfo.getOriginid(), adRequest, "6");
    }

    /**
     * Reports play start, the show event and play end in one pass; every timestamp is read
     * around the show call, not at the end of playback.
     */
    @Override
    public void playAd(String sdkposid, String thirdPosId, SAAllianceAdData adData,
                       Activity activity) {
        adRequest.waitingForShow = false;
        long playStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPlayStart(1, sdkInfo, sdkposid, thirdPosId,
                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        rewardedAd.show(activity, "reward");
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo, sdkposid, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData,
                adSlot, sdkInfo.getOriginid(), adRequest, "6"
        );
        long playEndTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPlayEnd(1, sdkInfo, sdkposid, thirdPosId,
                String.valueOf(playEndTime), String.valueOf(playEndTime - playStartTime), "", this.adData, 0, adRequest, "6", adSlot);


    }

    @Override
    public void playAdWithListener(String sdkposid, String thirdPosId, SAAllianceAdData adData, Activity activity, AdInteractionListener listener) {
        // Storing the listener before the show call lets the cache-path callbacks reach it, since
        // onAdClose, onAdFinish and onAdClick all read interactionListener.
        interactionListener = listener;
        adRequest.waitingForShow = false;
        long playStartTime = System.currentTimeMillis();
        // Both times are read before the show call, so the reported duration is the gap between
        // two adjacent clock reads, usually zero.
        long playEndTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPlayStart(1, sdkInfo, sdkposid, thirdPosId,
                String.valueOf(playStartTime), String.valueOf(playStartTime), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        rewardedAd.show(activity, "reward");
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo, sdkposid, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData,
                adSlot, sdkInfo.getOriginid(), adRequest, "6"
        );
        AdReporter.getInstance().reportPlayEnd(1, sdkInfo, sdkposid, thirdPosId,
                String.valueOf(playEndTime), String.valueOf(playEndTime - playStartTime), "", this.adData, 0, adRequest, "6", adSlot);

    }

}
