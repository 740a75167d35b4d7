/*
 * Wraps a third-party reward-video ad so the dispatcher can load it and then either show it at
 * once or cache it for later. The constructor registers the instance and picks one of two load
 * paths from dispatcher.isShowReward; each path builds an SDK listener whose callbacks forward
 * events to a listener, send reports, and update shared dispatcher counters and flags.
 * loadBiddingAd shows the video as soon as it is cached, or defers to showParallelAd or
 * requestNextAd. loadAd keeps the ready video cached until playAd or playAdWithListener shows it.
 * parallelDone, filledOnce, requestDone and the cache counters live on the dispatcher, so other
 * loaders sharing it see these changes.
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
import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.lang.ref.WeakReference;

public class BaiduRewardVideoAd extends BaseRewardAd {
    /**
     * SDK ad object built by either load path. Both onAdShow callbacks set it back to null, so
     * show() can succeed at most once per load.
     */
    public RewardVideoAd rewardVideo;
    /**
     * Holds the listener and error callback for the bidding path. Each load call replaces it with
     * a fresh AdStateCallback.
     */
    public AdStateCallback callbackState = null;

    public BaiduRewardVideoAd(WeakReference<Activity> wrActivity, Sdkinfo sdk
            , AdRequestParams adRequest, SAAllianceAdData adData, BidInfo biddingInfo, AdEventListener adListener, AdLifecycleListener lifecycleListener, String thirdPosId, AdDispatcher intersitialDispatcher) {
        super(wrActivity, sdk, AdSlotIds.slotFullScreen, adRequest, adData, biddingInfo, adListener, lifecycleListener, thirdPosId, intersitialDispatcher);
        // Replaces the thirdPosId that super just stored with the package name, so every report
        // from this class carries that value.
        this.thirdPosId = ConfigHolder.getPackageName();
        // Adds this instance to the shared "bdReward" list before loading starts, so it is
        // registered even if the load later fails.
        RewardRegistry.getRewardList("bdReward").add(this);
        if (dispatcher.isShowReward){
            loadBiddingAd(this.adRequest);
        }else {
            loadAd(this.adRequest);
        }
    }
    /** isShowReward为true时加载，视频缓存完成后直接展示或走并行策略 **/
    public final void loadBiddingAd(final AdRequestParams adRequest){
        // A new callback object is created before the listener, so every callback below captures
        // this load's state.
        callbackState = new AdStateCallback();
        loadStartTime = System.currentTimeMillis();
        // Stage 0 marks the load start. Stage 1 is reported from onAdFailed and onAdLoaded.
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo
                , sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData,adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener =  new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                reportPaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                // After a show the session flag and filledOnce are cleared, so the next download
                // on this dispatcher goes through the random or next-request choice again.
                setSessionFlag(false);
                dispatcher.filledOnce = false;
                // Dropping the reference here means a second show on this object would find no ad.
                rewardVideo = null;
                reportExposure(callbackState,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);
            }

            @Override
            public void onAdClick() {
                reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                if (null != callbackState && null != callbackState.getInteractionListener()) {//回调接口
                    callbackState.getInteractionListener().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

            }

            @Override
            public void playCompletion() {
                if (null != callbackState && null != callbackState.getInteractionListener()) {//回调接口
                    callbackState.getInteractionListener().onVideoComplete();
                }

            }

            @Override
            public void onRewardVerify(boolean b) {
                if (b && null != callbackState && null != callbackState.getInteractionListener()) {//回调接口
                    callbackState.getInteractionListener().onRewardVerify();
                }
            }

            @Override
            public void onAdClose(float v) {
                // Clearing requestDone on close lets the next cached video in this round take the
                // show or parallel branch instead of requestNextAd.
                dispatcher.requestDone = false;
                if (null != callbackState && null != callbackState.getInteractionListener()) {//回调接口
                    callbackState.getInteractionListener().onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest, "6");
            }

            @Override
            public void onAdFailed(String s) {
                AdLog.logError("onAdFailed: " + s);
                onAdResult(callbackState);
                // filledOnce stays true until an ad is shown, and while it is true the download
                // handler below picks showParallelAd.
                dispatcher.filledOnce = true;
                // A non-parallel request reports onSourceFailed even on failure, so the caller is not
                // left waiting.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode onSourceFailed fires when parallelDone reaches parallelTotal, and
                // again on each later increment because of >=. For example, with a total of 3 it
                // fires on the third loader that fails or ends with no ready video.
                if (adRequest.isParallel) {
                    dispatcher.parallelDone++;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }
                // Errors go through callbackState. onAdClick, playCompletion and onRewardVerify
                // above also use callbackState rather than the interactionListener field.
                if (null != callbackState && null != callbackState.getErrorCallback()) {//回调接口
                    callbackState.getErrorCallback().onError(AdErrorFactory.create(10001, s), AdErrorInfo.create(sdkInfo));
                }
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo
                        , sdkPosId, thirdPosId, String.valueOf(timeStamp), s, "", adData, adSlot, 2, "", adRequest, "6");
            }

            @Override
            public void onAdLoaded() {
                AdLog.logInfo("百度 onADLoaded");
                // Marks the ad data with type 6, the same string code passed as the last argument
                // of every report in this class.
                adData.setSpostype(6);
                onAdLoaded2(callbackState);

                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo
                        , sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),  adRequest, "6");
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLog.logInfo("百度 onVideoDownloadSuccess");
                String requestId = adData.getCrequestid();
                long timeStamp = System.currentTimeMillis();
                // The value returned here is not stored.
                ConfigHolder.getEventTimestamp(requestId);
                if(rewardVideo.isReady()) {

                    if (biddingHandler != null && !adRequest.isParallel) {
                        long timeCache = System.currentTimeMillis();
                        if (biddingHandler != null && !adRequest.isParallel) {
                            AdReporter.getInstance().reportPreload(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(timeCache), "", "", adData);
                        }

                        // In non-parallel mode with a bidding handler the video plays as soon as
                        // it is cached, and none of the dispatcher flags below are consulted.
                        rewardVideo.show();
                        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),
                                thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(), adRequest,"6");
                    } else {
                            // Only the first ready video after requestDone was cleared reaches the
                            // strategy below. Later ones in the same round call requestNextAd.
                            if (dispatcher.requestDone) {// 是否触发新一轮的请求
                                requestNextAd();
                            } else {
                                dispatcher.requestDone = true;
                                // Traced with rewardTimestamp 0 and filledOnce false: random 0.7
                                // passes this test and the next one, so the ad shows. Random 0.3
                                // passes here but fails the 0.5 test and goes to requestNextAd.
                                // Random 0.0 or 1.0 skips to the else branch below and shows.
                                if ((sdkInfo.getRandom() > 0.0D || dispatcher.filledOnce) && sdkInfo.getRandom() != 1.0D) {
                                    // The two comparisons together mean random differs from
                                    // rewardTimestamp. If random equals rewardTimestamp, the
                                    // choice falls to filledOnce.
                                    if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > dispatcher.rewardTimestamp || sdkInfo.getRandom() < dispatcher.rewardTimestamp)) {
                                        showParallelAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                                    } else {
                                        if (dispatcher.filledOnce) {
                                            showParallelAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                                        } else {
                                            requestNextAd();
                                        }
                                    }
                                } else {
                                    showParallelAd(sdkInfo.getNtagid(),sdkPosId,thirdPosId,adData,activityRef.get());
                                }
                            }
                    }
                }else {
                    // The video reported a download but is not ready, so this is counted like a
                    // load failure for both single and parallel requests.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal){
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                // This call runs whichever readiness branch was taken above, so in non-parallel
                // mode it also follows the onSourceFailed call at the top of the else branch.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceLoaded();
                }
            }

            @Override
            public void onAdSkip(float v) {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        // activityRef is a weak reference, so get() yields whatever Activity is still referenced
        // when the load starts.
        rewardVideo = new RewardVideoAd(activityRef.get(), sdkInfo.getNtagid(), rewardVideoAdListener);
        rewardVideo.load();
    }
    /** 并行策略：先行展示百青藤广告 */
    public void showParallelAd(final String sdkAdId,final String sdkPosId, final String thirdPosId, final SAAllianceAdData adData,Activity activityRef){
        KLog.logInfo("ADallianceLog", "并行策略：首先展示百青藤广告");
        // Writes the passed id into the shared sdkInfo before showing, so later reports read that
        // id.
        sdkInfo.setNtagid(sdkAdId);
        rewardVideo.show();
        AdReporter.getInstance().reportEvent(7, 0,0,sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,adSlot, sdkInfo.getOriginid(), adRequest, "6");
        // The bid report is sent only when no report is pending. The flag is then cleared either
        // way, so the next show always reports a bid.
        if (!adRequest.reportPending) {
            AdReporter.getInstance().reportBid(1, sdkInfo, sdkPosId, thirdPosId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                    "", adData, adSlot, 0, "", adRequest, "6");
        }
        adRequest.reportPending = false;

    }

    /** isShowReward为false时加载，视频缓存完成后加入缓存 **/
    public final void loadAd(final AdRequestParams adRequest){
        // Like the bidding path, this path starts with a fresh callback state and a stage 0 load
        // report.
        callbackState = new AdStateCallback();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo
                , sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData,adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener =  new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                reportPaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                setSessionFlag(false);
                // Unlike the bidding path, showing here releases the origin that was registered
                // when the video was cached.
                unregisterRequestOrigin(sdkInfo.getOriginid());
                rewardVideo = null;
                reportExposure(callbackState,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);
                AdReporter.getInstance().reportEvent(7, 7, 0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),
                        thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest, "6");

            }

            @Override
            public void onAdClick() {
                reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                // In this path user events go to the interactionListener field set by
                // playAdWithListener, not to callbackState. If playAd was used instead, these
                // events are only reported.
                if (null != interactionListener) {
                    interactionListener.onAdClick();//回调接口
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest, "6");

            }

            @Override
            public void playCompletion() {
                // Clears requestDone on completion as well as on close, so either event reopens
                // the round.
                dispatcher.requestDone = false;
                if (null != interactionListener) {
                    interactionListener.onVideoComplete();//回调接口
                }

            }

            @Override
            public void onRewardVerify(boolean b) {
                if (b && null != interactionListener) {
                    interactionListener.onRewardVerify();//回调接口
                }
            }

            @Override
            public void onAdClose(float v) {
                dispatcher.requestDone = false;
                if (null != interactionListener) {
                    interactionListener.onAdClose();//回调接口

                }
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

            }

            @Override
            public void onAdFailed(String s) {
                AdLog.logError("onAdFailed: " + s);
                onAdResult(callbackState);
                // Same failure accounting as the bidding path, except filledOnce is left unchanged
                // and the origin id is included in the stage 1 report.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel) {
                    dispatcher.parallelDone++;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }
                if (null != callbackState && null != callbackState.getErrorCallback()) {//回调接口
                    callbackState.getErrorCallback().onError(AdErrorFactory.create(10001, s), AdErrorInfo.create(sdkInfo));
                }
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo
                        , sdkPosId, thirdPosId, String.valueOf(timeStamp), s, "", adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "6");

            }

            @Override
            public void onAdLoaded() {
                AdLog.logInfo("百度 onADLoaded");
                adData.setSpostype(6);
                onAdLoaded2(callbackState);

                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo
                        , sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLog.logInfo("百度 onVideoDownloadSuccess");
                long timeStamp = System.currentTimeMillis();
                // Stage 2 is reported as soon as the download finishes, before readiness is
                // checked.
                AdReporter.getInstance().reportLoadEvent(2, sdkInfo
                        , sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

                if (rewardVideo.isReady()) {

                    if (biddingHandler != null && !adRequest.isParallel) {
                        // A single, non-parallel request caches without counting against the
                        // dispatcher's cache limit.
                        registerRequestOrigin(sdkInfo.getOriginid());
                        setSessionFlag(true);
                    } else {
                        // interstitialCacheLimit acts as a counter of accepted ads. Example with
                        // cacheNum 2 and counter 2: the test fails, the counter becomes 3 and the
                        // ad is cached. On the next video 3 > 2, so only a status report is sent
                        // and the ad is not registered.
                        if (dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
                            AdReporter.getInstance().reportStatus(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
                        } else {
                            dispatcher.interstitialCacheLimit++;
                            registerRequestOrigin(sdkInfo.getOriginid());
                            setSessionFlag(true);
                            KLog.logInfo("ADallianceLog", "并行策略：百青藤广告加入缓存");
                            // Runs after the ad is registered, so the counter and session flag
                            // already include this ad.
                            clearCacheIfExhausted();
                        }
                    }

                }else {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal){
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceLoaded();
                }
            }

            @Override
            public void onAdSkip(float v) {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        // As in loadBiddingAd, the same rewardVideo field later serves playAd and
        // playAdWithListener.
        rewardVideo = new RewardVideoAd(activityRef.get(), sdkInfo.getNtagid(), rewardVideoAdListener);
        rewardVideo.load();

    }

    /**请求下一轮广告，超出缓存上限时上报状态*/
    public void requestNextAd(){
        long timeStamp = System.currentTimeMillis();
        // Uses the same counter-versus-cacheNum guard as the parallel branch of loadAd. Past the
        // limit it sends a status report and adds nothing.
        if (dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
            AdReporter.getInstance().reportStatus(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
        } else {

            dispatcher.interstitialCacheLimit++;
            setSessionFlag(true);
            // Registers the platform for the next parallel round and reports stage 2 with the
            // current timestamp.
            addToParallelCache(sdkInfo.getPlatformId());//拉取下一轮
            AdReporter.getInstance().reportLoadEvent(2, sdkInfo
                    , sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        }
    }

    /** 展示已缓存的广告并上报
     * @param adSdkPosId  sdk广告位id
     * @param adThirdPosId  第三方广告位id
     * @param adData 未使用，上报取本对象的adData
     * @param activity
     */
    @Override
    public void playAd(String adSdkPosId, String adThirdPosId, SAAllianceAdData adData, Activity activity) {
        // Clears the pending-show flag before showing, so the request no longer counts as awaiting
        // display.
        adRequest.showPending = false;
        long timestamp = System.currentTimeMillis();
        AdReporter.getInstance().reportBid(1, sdkInfo, adSdkPosId, adThirdPosId,
                String.valueOf(timestamp), String.valueOf(timestamp),
                "", this.adData, adSlot, 0, "", adRequest, "6");
        rewardVideo.show();
        AdReporter.getInstance().reportEvent(7, 0,0,sdkInfo,adSdkPosId,String.valueOf(System.currentTimeMillis()),
                adThirdPosId,"",this.adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
        // The elapsed value covers the bid report, show() and event report, because timestamp was
        // taken before all three.
        AdReporter.getInstance().reportBidResult(1,sdkInfo,adSdkPosId,adThirdPosId,String.valueOf(timestamp),
                String.valueOf(System.currentTimeMillis() - timestamp),"",this.adData,0,adRequest,"6",adSlot);


    }

    /** 设置回调后展示已缓存的广告并上报
     * @param adSdkPosId  sdk广告位id
     * @param adThirdPosId  第三方广告位id
     * @param adData 未使用，上报取本对象的adData
     * @param activity
     * @param listener 广告交互回调
     */
    @Override
    public void playAdWithListener(String adSdkPosId, String adThirdPosId, SAAllianceAdData adData, Activity activity, AdInteractionListener listener) {
        adRequest.showPending = false;
        // The listener must be set before show(), because loadAd's callbacks read this field when
        // the SDK fires them.
        interactionListener = listener;
        rewardVideo.show();

        // Both timestamps are taken back to back after show(), so the reported duration is
        // normally "0" milliseconds.
        long timeShowStart = System.currentTimeMillis();
        long timeShowEnd = System.currentTimeMillis();
        // Unlike playAd, this bid report passes the origin id instead of an empty string.
        AdReporter.getInstance().reportBid(1, sdkInfo, adSdkPosId, adThirdPosId,
                String.valueOf(timeShowStart), String.valueOf(timeShowStart),
                "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        AdReporter.getInstance().reportEvent(7, 0,0,sdkInfo,adSdkPosId,String.valueOf(System.currentTimeMillis()),
                adThirdPosId,"",this.adData,adSlot,sdkInfo.getOriginid(), adRequest,"6");
       AdReporter.getInstance().reportBidResult(1,sdkInfo,adSdkPosId,adThirdPosId,String.valueOf(timeShowEnd),
                String.valueOf(timeShowEnd-timeShowStart),"",this.adData,0,adRequest,"6",adSlot);

    }


}
