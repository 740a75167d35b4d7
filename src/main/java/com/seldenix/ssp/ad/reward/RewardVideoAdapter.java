/*
 * Wraps a third-party RewardedVideoAd in this library's reward-ad flow. The constructor starts a
 * load right away, through loadRewardedAd when the dispatcher's isShowReward flag is set and
 * through loadRewardedAdLegacy otherwise. Each load gives the SDK an anonymous listener that sends
 * reports through AdReporter, calls the listeners held by the per-load AdSessionState, and updates
 * counters and flags shared on the dispatcher. A loaded ad is then shown at once, handed to
 * bidding, kept in AdSdkHolder.rewardLoader or added to the parallel cache. The show methods call
 * rewardedVideoAd with no null check, so they need a completed load that no later callback has
 * cleared.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class RewardVideoAdapter extends BaseRewardAd {

    /**
     * Replaced on each load. The reward and close callbacks set it to null, and so does the legacy
     * shown callback. After any of those, a new load must run before any show method is called
     * again.
     */
    public RewardedVideoAd rewardedVideoAd;
    /**
     * A new instance is made at the start of each load. Every callback that reads its interaction
     * listener or error callback checks both for null first.
     */
    public AdSessionState state = null;

    /**
     * The load starts inside the constructor, so SDK callbacks can arrive at any point after
     * construction. The dispatcher must already be set by the superclass constructor, because its
     * isShowReward flag is read here.
     */
    public RewardVideoAdapter(WeakReference<Activity> activityWeakReference, Sdkinfo sdkinfo,
                              AdRequestParams adRequest, SAAllianceAdData saAdData, BidInfo bidInfo, AdEventListener adEventListener, AdLifecycleListener adLifecycleListener, String instl,
                              AdDispatcher adDispatcher) {
        super(activityWeakReference, sdkinfo, "", adRequest, saAdData, bidInfo, adEventListener, adLifecycleListener, instl, adDispatcher);


        // This replaces the empty third-party id passed to super. It is set before the load
        // starts, so the load-start report and every callback report carry it.
        this.thirdPosId= ConfigHolder.getAppName();

        if(dispatcher.isShowReward){
            loadRewardedAd(this.adRequest);
        }else {
            loadRewardedAdLegacy(this.adRequest);
        }
    }

    /**
     * The dispatch logic in loadRewardedAd calls this once a loaded ad wins the display decision.
     * The ntagid is stored on sdkInfo before showing, so later reports that read sdkInfo see it.
     */
    public void showRewardedVideo(final String ntagid, final String sdkPosId, final String thirdPosId, SAAllianceAdData allianceAdData, final Activity activity) {
        KLog.logInfo("ADallianceLog","并行策略：首先展示倍孜广告");
        sdkInfo.setNtagid(ntagid);
        rewardedVideoAd.showAd(activity);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"",
                allianceAdData,adSlot,sdkInfo.getOriginid(),adRequest,"6");

        // The show request is reported only when no earlier step has flagged it as reported. The
        // flag is then reset, so a true value holds back one report only.
        if (!adRequest.showReported) {
            AdReporter.getInstance().reportShowRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "",allianceAdData,adSlot,0,"",adRequest,"6");
        }
        adRequest.showReported = false;


    }
    // 竞胜后直接show广告
    public void showAdWithListener(final String ntagid, final String sdkPosId, final String thirdPosId, SAAllianceAdData saAdData, final Activity activity, AdInteractionListener adInteractionListener) {
        // The listener stored here gets reward, close and click events from the legacy listener
        // only; the loadRewardedAd listener never reads it. Both timestamps are taken one after
        // the other, so the render duration reported below is near zero, for example 0 or 1 ms.
        // The ntagid goes to adData's request id, not to sdkInfo.
        adRequest.waitingShow = false;
        this.interactionListener = adInteractionListener;
        long requestTime,renderStartTime;
        requestTime = System.currentTimeMillis();
        renderStartTime = System.currentTimeMillis();
        adData.setCrequestid(ntagid);
        AdReporter.getInstance().reportShowRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime),
                String.valueOf(requestTime), "", adData,  adSlot, 0,
                sdkInfo.getOriginid(), adRequest,"6");
        rewardedVideoAd.showAd(activity);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
        AdReporter.getInstance().reportRender(1, sdkInfo,sdkPosId, thirdPosId, String.valueOf(renderStartTime),
                String.valueOf(renderStartTime-requestTime),"",  adData, 0, adRequest,"6",adSlot
        );
    }

    /**
     * It reports a load start, then builds the SDK ad from the current activity and the ntagid. A
     * successful load is never shown from here; the ad is only parked for a later show call.
     */
    public final void loadRewardedAdLegacy(AdRequestParams adRequest) {
        state = new AdSessionState();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

        rewardedVideoAd = new RewardedVideoAd(activityRef.get(), sdkInfo.getNtagid(), new RewardedVideoAdListener() {

            @Override
            public void onRewarded() {
                SdkLog.logInfo(RewardVideoAdapter.this,"enter onRewarded");
                // It is cleared once the reward is granted, so the same ad object is not shown a
                // second time.
                rewardedVideoAd = null;
                if (state != null && state.getInteractionListener() != null) {
                    state.getInteractionListener().onVideoComplete();
                }

                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }

            }

            @Override
            public void onRewardedVideoAdClosed() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoAdClosed");
                rewardedVideoAd = null;
                // Clearing this lets the next loadRewardedAd cycle claim the display decision
                // again.
                dispatcher.requestDone = false;

                // 广告关闭回调
                if (state != null && state.getInteractionListener() != null) {
                    state.getInteractionListener().onAdClose();
                }

                // 直接show广告回调
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }

                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"", adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                AdLog.logError("倍孜 AdFailedToLoad " + error);
                // The session result is settled before the bidding handler or the error callback
                // hears of the failure.
                onAdResult(state);

                // 竞价模式下通知加载失败

                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }


                // 并行请求全部失败后通知加载失败
                if(adRequest.isParallel)
                {
                    // This counter lives on the dispatcher, so failures from every adapter in the
                    // parallel request add to it.
                    dispatcher.parallelDone++;
                    if(dispatcher.parallelDone >= dispatcher.parallelTotal && biddingHandler != null)
                    {
                        biddingHandler.onSourceFailed();
                    }
                }

                if (state != null && state.getErrorCallback() != null) {
                    state.getErrorCallback().onError(AdErrorFactory.create(error,"广告加载失败"),AdErrorInfo.fromSdkInfo(sdkInfo));
                }

                long now = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", String.valueOf(error), adData, adSlot,2,sdkInfo.getOriginid(),adRequest,"6");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                AdLog.logInfo("倍孜 onADLoaded");
                // The position type is set first so that onAdLoaded2 and the reports below carry
                // it.
                adData.setSpostype(6);
                onAdLoaded2(state);
                long now = System.currentTimeMillis();
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceLoaded();
                }

                // Two load reports go out with the same timestamp, one for the load result and one
                // for the second stage.
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
                AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

                if (biddingHandler != null && !adRequest.isParallel) {
                    System.currentTimeMillis();
                    if (biddingHandler != null) {
                        boolean parallel = adRequest.isParallel;
                    }
                    // In bidding mode the adapter is published only when the SDK confirms the ad
                    // is loaded. A slow or failed check leaves AdSdkHolder.rewardLoader as it was.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        registerRequestOrigin(sdkInfo.getOriginid());
                        AdSdkHolder.rewardLoader = RewardVideoAdapter.this;
                    }
                } else {
                    // 未超出缓存上限时加入缓存
                    if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
                        // Admission raises interstitialCacheLimit, not cacheNum. For example,
                        // limit 2 with cacheNum 3 admits and makes the limit 3. The next load is
                        // admitted and makes it 4. The load after that is reported as cache full.
                        dispatcher.interstitialCacheLimit++;
                        registerRequestOrigin(sdkInfo.getOriginid());
                        AdSdkHolder.rewardLoader = RewardVideoAdapter.this;
                        KLog.logInfo("ADallianceLog","并行策略：倍孜广告加入缓存");
                    } else {
                        AdReporter.getInstance().reportCacheFull(2, String.valueOf(System.currentTimeMillis()), 1,"6", sdkInfo.getNtagid());
                    }
                }
            }

            @Override
            public void onRewardedVideoAdShown() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoAdShown");
                // Once shown, the origin is unregistered and the holder is cleared, so the same ad
                // cannot be handed out again.
                unregisterRequestOrigin(sdkInfo.getOriginid());
                AdSdkHolder.rewardLoader = null;
                rewardedVideoAd = null;
                // 广告曝光回调
                reportExposure(state, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                        adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");

            }

            @Override
            public void onRewardedVideoClick() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoClick");
                reportCaMonitor(AdSlotIds.slotOpenScreen,sdkInfo.getNtagid());
                // 广告点击回调
                if (state != null && state.getInteractionListener() != null) {
                    // The session listener is called before the direct-show listener, and the
                    // click report goes out after both.
                    state.getInteractionListener().onAdClick();
                }

                if(interactionListener != null){
                    interactionListener.onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"", adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            }
        },10000L,1);

        rewardedVideoAd.loadAd();

    }
    /**
     * Unlike the legacy load, its listener forwards only to the session listener. It also keeps
     * filledOnce up to date and, on load, decides here whether to show now or cache the ad.
     */
    public final void loadRewardedAd(AdRequestParams adRequest) {
        state = new AdSessionState();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

        rewardedVideoAd = new RewardedVideoAd(activityRef.get(), sdkInfo.getNtagid(), new RewardedVideoAdListener() {

            @Override
            public void onRewarded() {
                SdkLog.logInfo(RewardVideoAdapter.this,"enter onRewarded");
                // Cleared after the reward, so this ad object cannot be shown again.
                rewardedVideoAd = null;
                if (state != null && state.getInteractionListener() != null) {
                    state.getInteractionListener().onVideoComplete();
                }

            }

            @Override
            public void onRewardedVideoAdClosed() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoAdClosed");
                rewardedVideoAd = null;
                // Resetting requestDone on close lets the next load take the display decision.
                dispatcher.requestDone = false;

                // 广告关闭回调
                if (state != null && state.getInteractionListener() != null) {
                    state.getInteractionListener().onAdClose();
                }

                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"", adData, adSlot, sdkInfo.getOriginid(),adRequest,"6");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                AdLog.logError("倍孜 AdFailedToLoad " + error);
                onAdResult(state);

                // The flag stays set until some ad reaches onRewardedVideoAdShown. While it is
                // set, the decision below shows a freshly loaded ad instead of caching it.
                dispatcher.filledOnce = true;
                // 竞价模式下通知加载失败

                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }


                // 并行请求全部失败后通知加载失败
                if(adRequest.isParallel)
                {
                    dispatcher.parallelDone++;
                    if(dispatcher.parallelDone >= dispatcher.parallelTotal && biddingHandler != null)
                    {
                        biddingHandler.onSourceFailed();
                    }
                }

                if (state != null && state.getErrorCallback() != null) {
                    state.getErrorCallback().onError(AdErrorFactory.create(error,"广告加载失败"),AdErrorInfo.fromSdkInfo(sdkInfo));
                }

                long now = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", String.valueOf(error), adData, adSlot,2,sdkInfo.getOriginid(),adRequest,"6");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                AdLog.logInfo("倍孜 onADLoaded");
                adData.setSpostype(6);
                onAdLoaded2(state);
                long now = System.currentTimeMillis();
                if (biddingHandler != null && !adRequest.isParallel) {
                    // Here the load result is reported only in bidding mode, whereas the legacy
                    // listener reports it on every load.
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
                }

                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceLoaded();
                }

                if (biddingHandler != null && !adRequest.isParallel) {
                    // 竞价模式下加载完成直接展示
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        // In bidding mode the ad is shown on the current activity as soon as it
                        // loads. The return skips the display decision and the caching below.
                        rewardedVideoAd.showAd(activityRef.get());
                        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"",
                                adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
                    }
                    return;
                }

                if (!dispatcher.requestDone) {
                    // The first adapter to load claims requestDone; the rest go to requestRetry as
                    // cache backups. The ad is shown directly when random is exactly 1.0. It is
                    // also shown directly when random is not above 0 (zero, negative or NaN) and
                    // filledOnce is false. For example, random 0.0 with filledOnce false shows
                    // now. Random 0.3 skips the threshold test, and filledOnce alone then decides
                    // between showing and caching.
                    dispatcher.requestDone = true;
                    // 决策展示平台；
                    if ((!(sdkInfo.getRandom() > 0.0) && !dispatcher.filledOnce) || sdkInfo.getRandom() == 1.0) {
                        //未参与流量分发或概率为1时直接展示广告
                        showRewardedVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    } else {
                        // 触动流量分发机制
                        if (sdkInfo.getRandom() >= 0.5) {
                            // This is true whenever the random differs from rewardTimestamp. Only
                            // exact equality falls through. For example, random 0.7 against
                            // threshold 0.7 goes on to the filledOnce check.
                            if (sdkInfo.getRandom() > dispatcher.rewardTimestamp
                                    || sdkInfo.getRandom() < dispatcher.rewardTimestamp) {
                                showRewardedVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                return;
                            }
                        }
                        // A true flag means a load failed and nothing has been shown since, so
                        // this ad fills the slot now; otherwise it is kept in the cache.
                        if (dispatcher.filledOnce) {
                            showRewardedVideo(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                        } else {
                            requestRetry();
                        }
                    }
                } else {
                    // 作为缓存备选项继续请求
                    requestRetry();
                }
            }

            @Override
            public void onRewardedVideoAdShown() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoAdShown");
                // Clearing the flag on show makes later loads go back to caching unless another
                // failure occurs.
                dispatcher.filledOnce = false;
                // 广告曝光回调
                reportExposure(state, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

            }

            @Override
            public void onRewardedVideoClick() {
                SdkLog.logInfo(RewardVideoAdapter.this," enter onRewardedVideoClick");
                // The click monitor report comes first, then the session listener, then the click
                // event report.
                reportCaMonitor(AdSlotIds.slotOpenScreen,sdkInfo.getNtagid());
                // 广告点击回调
                if (state != null && state.getInteractionListener() != null) {
                    state.getInteractionListener().onAdClick();
                }

                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"", adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            }
        },10000L,1);

        // loadAd runs only after the field holds the new ad. Callbacks such as
        // onRewardedVideoAdLoaded test rewardedVideoAd.isLoaded() and need it in place.
        rewardedVideoAd.loadAd();

    }
    // 不通过竞胜直接show广告
    public void showAdDirect(final String sdkPosId, final String thirdPosId, SAAllianceAdData saAdData, final Activity activity)
    {
        // The 7/0 event is reported here straight after showAd; 7/7 comes from
        // onRewardedVideoAdShown.
        adRequest.waitingShow = false;
        // Unlike showRewardedVideo, this always reports the show request, with no showReported
        // check, and it does not update the ntagid.
        AdReporter.getInstance().reportShowRequest(1, sdkInfo,sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()),
                String.valueOf(System.currentTimeMillis()), "",  adData,  adSlot, 0,
                sdkInfo.getOriginid(), adRequest,"6");
        rewardedVideoAd.showAd(activity);
        long now = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,sdkPosId, String.valueOf(now), thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
    }


    /**
     * It makes no new request. It adds this adapter's platform id to the parallel cache under the
     * same limit test as the legacy load, or reports the cache as full. An admission raises
     * interstitialCacheLimit by one and reports the second load stage.
     */
    public void requestRetry() {
        long now = System.currentTimeMillis();
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            addToParallelCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", "", adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
        } else {
            AdReporter.getInstance().reportCacheFull(2, String.valueOf(System.currentTimeMillis()), 1,"6", sdkInfo.getNtagid());
        }
    }

}
