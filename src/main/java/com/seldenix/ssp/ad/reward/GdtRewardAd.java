/*
 * Wraps a RewardVideoAD from the platform SDK for one reward slot, and acts as that SDK's callback
 * listener. The constructor adds the instance to the shared "gdtReward" registry list and starts a
 * load right away. When the load finishes, onADLoad uses the dispatcher's shared counters and
 * flags (requestDone, filledOnce, interstitialCacheLimit, cacheNum, parallelDone, parallelTotal)
 * to choose between showing at once, caching for a later playAd, or only counting an overflow.
 * Click, close, reward and completion callbacks go to the adView listener and, in the
 * non-show-reward mode, to interactionListener. Every stage is reported through the AdReporter
 * singleton.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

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
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtRewardAd extends BaseRewardAd implements RewardVideoADListener {
    /**
     * Created by each load method and used by every show path; onADShow sets it back to null, so
     * each load allows one show.
     */
    public RewardVideoAD rewardVideoAD = null;
    /**
     * A new BiddingAdListener is made on each load. It is passed to onAdLoaded2, onAdResult and
     * reportExposure, and the callbacks use its interaction listener and error callback when they
     * are set.
     */
    public BiddingAdListener adView = null;

    public GdtRewardAd(WeakReference<Activity> activity, Sdkinfo sdkInfo, AdRequestParams adRequest,
                       SAAllianceAdData adData, BidInfo bidInfo, AdEventListener listener, AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher adDispatcher) {
        super(activity, sdkInfo, AdSlotIds.slotFeed, adRequest, adData, bidInfo, listener, lifecycleListener, sdkPosId, adDispatcher);
        // thirdPosId holds the device id, and that is the value every report below passes in that
        // position.
        this.thirdPosId = ConfigHolder.getDeviceId();
        RewardRegistry.getRewardList("gdtReward").add(this);
        // Both branches build and load the same SDK object. isShowReward only decides whether
        // loadStartTime is taken again after the request report (loadAd) or is left at its value
        // from before that report (loadAdDirect).
        if (dispatcher.isShowReward) {
            loadAd(this.adRequest);
        }else {
            loadAdDirect(this.adRequest);
        }
    }

    /**
     * 加载广告，上报请求后重新记录开始时间
     */
    public final void loadAd(AdRequestParams adRequest) {
        adView = new BiddingAdListener();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(0, sdkInfo,
                sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"6");
        loadStartTime = System.currentTimeMillis();
        // activityRef is a WeakReference, so get() returns null once the activity has been
        // collected.
        rewardVideoAD = new RewardVideoAD(activityRef.get(), sdkInfo.getNtagid(),this);
        // Loading is asynchronous. The outcome arrives later in onADLoad or onError on this
        // object, which was passed in as the listener.
        rewardVideoAD.loadAD();
    }


    /**
     * Shows the loaded ad on the given activity at once, after writing content into sdkInfo's
     * ntagid, so every later report from this instance uses that value. Play is reported only if
     * isFirstShow was already false. On the first call (flag true) only the interaction is
     * reported and the flag is cleared; a second call also sends reportPlay.
     */
    public void showPriorityAd(String content, String post, String deviceId, SAAllianceAdData SAAllianceAdData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示优量汇广告");
        sdkInfo.setNtagid(content);
        rewardVideoAD.showAD(activity);
        AdReporter.getInstance().reportInteraction(7,0,0,sdkInfo, post,
                String.valueOf(System.currentTimeMillis()), deviceId, "", SAAllianceAdData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
        if (adRequest.isFirstShow == false) {
            AdReporter.getInstance().reportPlay(1, sdkInfo, post,
                    deviceId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", SAAllianceAdData, adSlot, 0, "",adRequest, "6");
        }
        adRequest.isFirstShow = false;
    }
    /**
     * 加载广告
     */
    public final void loadAdDirect(AdRequestParams adRequest) {
        adView = new BiddingAdListener();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(0, sdkInfo,
                sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"6");
        rewardVideoAD = new RewardVideoAD(activityRef.get(), sdkInfo.getNtagid(),this);
        rewardVideoAD.loadAD();
    }

    /**
     * Keeps the loaded ad for a later play, but only while the dispatcher counter
     * interstitialCacheLimit is at most cacheNum. For example, with cacheNum 2 and the counter at
     * 2, the ad is cached and the counter becomes 3. The next call sees 3 > 2 and only sends
     * reportCount.
     */
    public void showCachedAd() {
        long reportTime = System.currentTimeMillis();
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            setSessionFlag(true);
            addToParallelCache(sdkInfo.getPlatformId());
            clearCacheIfExhausted();
            AdReporter.getInstance().reportEvent(2, sdkInfo,
                    sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData,
                    adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        } else {
            AdReporter.getInstance().reportCount(2,String.valueOf(System.currentTimeMillis()),1,"6",sdkInfo.getNtagid());
        }
    }

    @Override
    public void onADClick() {
        // Click is passed to the adView listener when one is set. It also goes to
        // interactionListener in the non-show-reward mode, so both can receive it.
        SdkLog.logDebug(this, "gdt reward video ad click, ad view: " + adView + "; listener: "
                + ((adView != null) ? adView.getInteractionListener() : null));
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onAdClick();
        }

        if (!dispatcher.isShowReward) {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        }

        AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
    }

    @Override
    public void onADClose() {
        // Clearing requestDone means the next onADLoad in show-reward mode runs the show-or-cache
        // decision again instead of going straight to showCachedAd.
        dispatcher.requestDone = false;
        SdkLog.logDebug(this, "gdt reward video ad close, ad view: " + adView + "; listener: "
                + ((adView != null) ? adView.getInteractionListener() : null));

        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onAdClose();
        }

        if (!dispatcher.isShowReward) {
            if (interactionListener != null) {
                interactionListener.onAdClose();
            }
        }
        AdReporter.getInstance().reportInteraction(8, 1, 2, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
    }

    @Override
    public void onADExpose() {
        // filledOnce is set by onError in show-reward mode and read by onADLoad to prefer showing
        // over caching. An exposure resets it.
        dispatcher.filledOnce = false;
        SdkLog.logDebug(this, "gdt reward video ad expose...");
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
    }

    @Override
    public void onADLoad() {
        AdLog.logInfo("gdt reward video ad load");
        // The type is set before onAdLoaded2 and the load report, so both of them see it.
        adData.setSpostype(6);
        onAdLoaded2(adView);
        long reportTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(1, sdkInfo,
                sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        // A non-parallel bidding request tells its handler about the load before any show or cache
        // step.
        if (biddingHandler != null && adRequest.isParallel == false) {
            biddingHandler.onSourceLoaded();
        }
        if (dispatcher.isShowReward) {
            if (biddingHandler != null && adRequest.isParallel == false) {
                // In show-reward mode a non-parallel bidding load is shown straight away, with no
                // cache check.
                rewardVideoAD.showAD(activityRef.get());
                AdReporter.getInstance().reportInteraction(7,0,0,sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
            } else {
                // requestDone acts as a one-shot gate. The first load after it is cleared (by
                // close, completion, or a show in the other mode) goes through the decision below,
                // and any further load while it is true is cached.
                if (dispatcher.requestDone) {
                    showCachedAd();
                } else {
                    dispatcher.requestDone = true;
                    // The choice rests on sdkInfo.getRandom(). With 1 the ad shows. With 0.7 it
                    // shows unless it equals rewardTimestamp; if it does, it shows only when
                    // filledOnce is set, otherwise it is cached. With 0.3 it shows when filledOnce
                    // is set and is cached otherwise. With 0 it shows whether or not filledOnce is
                    // set.
                    if (sdkInfo.getRandom() > 0 || dispatcher.filledOnce) {
                        if (sdkInfo.getRandom() == 1) {
                            showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                        } else if (sdkInfo.getRandom() >= 0.5) {
                            // This is true for any value other than exactly rewardTimestamp.
                            if (sdkInfo.getRandom() > dispatcher.rewardTimestamp || sdkInfo.getRandom() < dispatcher.rewardTimestamp) {
                                showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                            } else if (dispatcher.filledOnce) {
                                showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                            } else {
                                showCachedAd();
                            }
                        } else if (dispatcher.filledOnce) {
                            showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                        } else {
                            showCachedAd();
                        }
                    } else {
                        showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    }
                }
            }
        } else {
            // In the non-show-reward mode, a non-parallel bidding load is always cached, with no
            // check against cacheNum.
            if (biddingHandler != null && adRequest.isParallel == false) {
                registerRequestOrigin(sdkInfo.getOriginid());
                setSessionFlag(true);
                AdReporter.getInstance().reportEvent(2, sdkInfo,
                        sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
                KLog.logInfo("ADallianceLog","并行策略：缓存优量汇广告");
            } else {
                // Parallel loads, and loads with no bidding handler, obey the same limit as
                // showCachedAd. They register the request origin instead of adding to the parallel
                // cache.
                if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
                    dispatcher.interstitialCacheLimit++;
                    registerRequestOrigin(sdkInfo.getOriginid());
                    setSessionFlag(true);
                    AdReporter.getInstance().reportEvent(2, sdkInfo,
                            sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
                    KLog.logInfo("ADallianceLog","并行策略：优量汇广告缓存");
                }else {
                    AdReporter.getInstance().reportCount(2,String.valueOf(System.currentTimeMillis()),1,"6",sdkInfo.getNtagid());
                }
            }
        }
    }

    @Override
    public void onADShow() {
        SdkLog.logDebug(this, "gdt reward video ad show, ad view: " + adView + "; listener: "
                + ((adView != null) ? adView.getInteractionListener() : null));
        // The session flag is cleared on show; caching a load sets it to true.
        setSessionFlag(false);

        if (!dispatcher.isShowReward) {
            // In the non-show-reward mode this releases the origin that onADLoad registered at
            // cache time, and reopens the requestDone gate.
            unregisterRequestOrigin(sdkInfo.getOriginid());
            dispatcher.requestDone = false;
        }
        // After a show the SDK object is dropped, so calling playAd again needs a new load first.
        rewardVideoAD = null;
        reportExposure(adView, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
    }

    @Override
    public void onError(AdError adError) {
        // The load result is reported before the failure counters and handlers are updated.
        onAdResult(adView);
        if (this.dispatcher.isShowReward) {
            this.dispatcher.filledOnce = true;
        }
        // Non-parallel requests signal onSourceFailed on failure too, so the waiting side is released
        // either way.
        if (biddingHandler != null && adRequest.isParallel == false) {
            biddingHandler.onSourceFailed();
        }
        // Each parallel failure adds to parallelDone. Once the count reaches parallelTotal,
        // onSourceFailed ends the round.
        if (adRequest.isParallel == true) {
            dispatcher.parallelDone++;
            // With parallelTotal 3, the first two failures are only counted. The third makes
            // parallelDone 3 and calls onSourceFailed.
            if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }

        // The SDK error is converted through AdErrorFactory together with sdkInfo details; nothing
        // is sent when adError is null.
        if (adView != null && adView.getErrorCallback() != null && adError != null) {
            adView.getErrorCallback().onAdError(
                    AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()),
                    AdErrorInfo.from(sdkInfo));
        }
        long reportTime = System.currentTimeMillis();
        // A null adError is reported with code -1 and an empty message.
        int errorCode = adError != null ? adError.getErrorCode() : -1;
        String errorMessage = adError != null ? adError.getErrorMsg() : "";
        AdLog.logError("优量汇广告 " + errorMessage + errorCode);
        SdkLog.logDebug(this, "gdt reward video ad error, error code: " + errorCode + "; error message: " + errorMessage);
        // These two codes go to reportAdEnd with the code as a string, instead of the failure
        // event report.
        if (errorCode == 5011 || errorCode == 5022) {
            reportAdEnd(2,String.valueOf(errorCode));
        }else {
            AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTime), errorMessage, String.valueOf(errorCode), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "6");
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        SdkLog.logDebug(this, "gdt reward video ad reward, ad view: " + adView + "; listener: "
                + ((adView != null) ? adView.getInteractionListener() : null) + "; map: " + map);

        // Reward verification reaches one listener only. The adView listener comes first;
        // interactionListener is the fallback, and only in the non-show-reward mode.
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onRewardVerify();
        } else if (!dispatcher.isShowReward && interactionListener != null) {
            interactionListener.onRewardVerify();
        }
    }

    @Override
    public void onVideoCached() {
        SdkLog.logDebug(this, "gdt reward video ad, video cached...");
    }

    @Override
    public void onVideoComplete() {
        // Completion reopens the requestDone gate. interactionListener is told whatever the mode,
        // unlike click and close.
        dispatcher.requestDone = false;

        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }

        SdkLog.logDebug(this, "gdt reward video ad video complete, ad view: " + adView + "; listener: "
                + ((adView != null) ? adView.getInteractionListener() : null));

        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onVideoComplete();
        }
    }

    @Override
    public void playAd(String content, String post, SAAllianceAdData SAAllianceAdData, Activity activity) {
        // Marks the ad as shown. It then reports play, shows the ad, and sends two interaction
        // reports. The play-end report carries the time in milliseconds from reportTime to after
        // those steps.
        adRequest.adNotShown = false;
        long reportTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPlay(1,  sdkInfo, content,
                post, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        rewardVideoAD.showAD(activity);
        AdReporter.getInstance().reportInteraction(7,0,0, sdkInfo, content,
                String.valueOf(System.currentTimeMillis()), post, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        AdReporter.getInstance().reportInteraction(7,7,0, sdkInfo, content,
                String.valueOf(System.currentTimeMillis()), post, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        long currentTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPlayEnd(1, sdkInfo, content,
                post, String.valueOf(currentTime), String.valueOf(currentTime - reportTime), "", adData, 0, adRequest, "6",adSlot);
    }

    @Override
    public void playAdWithListener(String content, String post, SAAllianceAdData SAAllianceAdData, Activity activity, AdInteractionListener adInteractionListener) {
        long reportTime = System.currentTimeMillis();
        long currentTime =  System.currentTimeMillis();
        adRequest.adNotShown = false;
        // The listener is stored before showAD, so callbacks fired by this show reach it.
        this.interactionListener = adInteractionListener;
        AdReporter.getInstance().reportPlay(1, sdkInfo, content, post, String.valueOf(reportTime), String.valueOf(reportTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        rewardVideoAD.showAD(activity);
        AdReporter.getInstance().reportInteraction(7,0,0, sdkInfo,
                content, String.valueOf(System.currentTimeMillis()), post, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        AdReporter.getInstance().reportInteraction(7,7,0, sdkInfo,
                content, String.valueOf(System.currentTimeMillis()), post, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        AdReporter.getInstance().reportPlayEnd(1, sdkInfo, content, post, String.valueOf(currentTime),
                String.valueOf(currentTime - reportTime), "", adData, 0, adRequest, "6",adSlot);
    }
}
