/*
 * Loads one rewarded video through the KsAdSDK load manager as a bidding source and shows it on
 * request. The constructor starts the load. An ad with a positive ECPM is published to the static
 * AdSdkHolder.ksRewardVideo, which both show methods read, and its price is kept in the static
 * bidEcpm. Failures and empty results reach the bidding handler at once, or in parallel mode once
 * parallelDone reaches parallelTotal. Playback callbacks go to the current RewardVideoSession's
 * listener, else to interactionListener unless the dispatcher is showing a reward, and each step
 * is reported through AdReporter.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.util.ZLog;
import com.seldenix.ssp.ad.util.ZLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdapter2 extends BaseRewardAd {
    /**
     * Holds the ad from the latest load result and is reset to null at each load start; the show
     * methods read the static holder, not this field.
     */
    public KsRewardVideoAd rewardVideoAd;
    /**
     * Replaced by a fresh session on every load, and the callbacks read this field when they fire,
     * so listeners registered on an earlier session stop receiving callbacks after a reload.
     */
    public RewardVideoSession rewardSession;
    /**
     * Static, so one orientation choice applies to every instance; false makes both show methods
     * request landscape playback.
     */
    public static boolean portraitMode = true;
    /**
     * Passed to KsScene.Builder.screenOrientation when loading; the showLandscape flag used at
     * show time comes from portraitMode instead.
     */
    public int screenOrientation = 1;
    /**
     * ECPM of the most recently published ad, shared across instances and handed to setBidEcpm
     * before each show; it stays 0 until a load with a positive ECPM succeeds.
     */
    public static int bidEcpm;
    /**
     * Set only by preloadBiddingCache when a loaded ad is held; nothing here clears it.
     */
    public static boolean biddingPreloaded;

    public RewardVideoAdapter2(WeakReference<Activity> weakReference, Sdkinfo sdkinfo, AdRequestParams paraminfo,
                               SAAllianceAdData savedbaseinfo, BidInfo adSlot, AdEventListener adEventListener,
                               AdLifecycleListener adRequester, String countrycode, AdDispatcher adDispatcher) {
        // Passes the interstitial slot id to the base class; reportCaMonitor and reportPaMonitor
        // below use the same id.
        super(weakReference, sdkinfo, AdSlotIds.slotInterstitial, paraminfo,
                savedbaseinfo, adSlot, adEventListener, adRequester, countrycode, adDispatcher);

        // thirdPosId is sent as the third-party position in every request and event report of the
        // load path.
        thirdPosId = ConfigHolder.getUserToken();
        isBidding = true;
        // The load starts inside the constructor, and rewardSession is created by that call, so a
        // caller can register listeners on the session only after construction.
        loadRewardVideo();
    }

    /**
     * Shows the shared pre-loaded ad for a bidding win. requestDone is set up front and cleared
     * again if showing throws, for example with a NullPointerException when
     * AdSdkHolder.ksRewardVideo was already cleared by an earlier play start.
     */
    public void showBiddingAd(String instanceId, String logAd, String logPrice, SAAllianceAdData savedbaseinfo, Activity activity) {
        ZLogUtil.log("ADallianceLog", "并行 快手BIDDING广告消耗");
        dispatcher.requestDone = true;

        // The request id is written to the caller's data object, which is the one reported below,
        // not this adapter's adData.
        savedbaseinfo.setCrequestid(instanceId);

        try {
            // Both branches differ only in showLandscape; the ECPM is set on the shared ad right
            // before it is shown.
            if (portraitMode) {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
                AdSdkHolder.ksRewardVideo.setBidEcpm(bidEcpm);
                AdSdkHolder.ksRewardVideo.showRewardVideoAd(activity, playConfig);
            } else {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                AdSdkHolder.ksRewardVideo.setBidEcpm(bidEcpm);
                AdSdkHolder.ksRewardVideo.showRewardVideoAd(activity, playConfig);
            }
            // The action report of type 7 is sent on every show, while the show report below is
            // sent only when playReported is false.
            AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, logAd,
                    String.valueOf(System.currentTimeMillis()), logPrice, "", savedbaseinfo, this.adSlot, sdkInfo.getOriginid(), adRequest, "6");

            if (!adRequest.playReported) {
                AdReporter.getInstance().reportShow(1, sdkInfo, logAd, logPrice, String.valueOf(System.currentTimeMillis()),
                        String.valueOf(System.currentTimeMillis()), "", savedbaseinfo, this.adSlot, 0, "", adRequest, "6");

            }
            // Reset after each successful show, so a flag set before one show suppresses only that
            // show's report.
            adRequest.playReported = false;
        } catch (Exception e) {
            dispatcher.requestDone = false;
            // The session listener takes priority, and interactionListener is used only when the
            // dispatcher is not showing a reward, as in the playback callbacks.
            if (rewardSession != null && rewardSession.getInteractionListener() != null) {
                rewardSession.getInteractionListener().onVideoError();
            } else if (!dispatcher.isShowReward && interactionListener != null) {
                interactionListener.onVideoError();
            }
        }
    }

    /**
     * Acts only when the dispatcher's cache limit has caught up with cacheNum. Example: limit 2
     * and cacheNum 2 pass the check and leave limit 3, so a second call with cacheNum still 2 does
     * nothing. The origin registration and flag happen only if a loaded ad is held.
     */
    public void preloadBiddingCache() {
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            if (AdSdkHolder.ksRewardVideo != null) {
                // Uses the same origin id that onVideoPlayStart unregisters when the dispatcher is
                // not showing a reward.
                registerRequestOrigin(sdkInfo.getOriginid());
                biddingPreloaded = true;
                ZLogUtil.log("ADallianceLog", "快手bidding预加载缓存");
                // 预先加载广告数据
                clearCacheIfExhausted();
            }
            return;
        }
    }

    /**
     * Shows the shared ad for a normal request and sends the show, action, event and duration
     * reports after the show call returns. The listener is stored first so the playback callbacks'
     * fallback path can reach it.
     */
    public void showAdWithReport(String instanceId, String logAd, String logPrice, SAAllianceAdData savedbaseinfo, Activity activity, AdInteractionListener mInteractionListener) {
        this.interactionListener = mInteractionListener;
        // showPending and requestDone are changed before showing, so both reflect the attempt even
        // if it throws; only requestDone is restored in the catch.
        adRequest.showPending = false;

        dispatcher.requestDone = true;

        // Both timestamps are read back to back, so mDuration is the few milliseconds between
        // them, for example 0 when both reads return the same value.
        long mLastShowTime = System.currentTimeMillis();
        //广告开始展示时间
        long mStayTime = System.currentTimeMillis();
        long mDuration = 0;

        mDuration = mStayTime - mLastShowTime;

        // Unlike showBiddingAd, the request id goes to this adapter's adData, which all four
        // reports below use.
        adData.setCrequestid(instanceId);

        try {
            if (portraitMode) {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
                AdSdkHolder.ksRewardVideo.setBidEcpm(bidEcpm);
                AdSdkHolder.ksRewardVideo.showRewardVideoAd(activity, playConfig);
            } else {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                AdSdkHolder.ksRewardVideo.setBidEcpm(bidEcpm);
                AdSdkHolder.ksRewardVideo.showRewardVideoAd(activity, playConfig);
            }

            // The show is reported only once playback has been started.
            AdReporter.getInstance().reportShow(1, sdkInfo, logAd, logPrice, String.valueOf(mLastShowTime),
                    String.valueOf(mLastShowTime), "", adData, this.adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

            // These reports run unconditionally, so this path reports the show even when
            // playReported is set.
            AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, logAd,
                    String.valueOf(System.currentTimeMillis()), logPrice, "", adData, this.adSlot, sdkInfo.getOriginid(), adRequest, "6");

            AdReporter.getInstance().reportAdEvent(2, sdkInfo, logAd, logPrice, String.valueOf(mStayTime), "", "",
                    adData, this.adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

            AdReporter.getInstance().reportDuration(1, sdkInfo, logAd, logPrice, String.valueOf(mStayTime), String.valueOf(mDuration), "", adData, 0, adRequest, "6", this.adSlot);
        } catch (Exception e) {
            // Failures call the listener passed in directly, without checking the session listener
            // or isShowReward as the other paths do.
            dispatcher.requestDone = false;
            if (mInteractionListener != null) {
                mInteractionListener.onVideoError();
            }
        }
    }

    /**
     * Starts a fresh load: a new session, no held ad, and start reports sent before the SDK
     * request. Only the success path with a positive ECPM makes the ad showable.
     */
    public void loadRewardVideo() {
        rewardSession = new RewardVideoSession();
        rewardVideoAd = null;

        // Kept on the instance so onRewardVideoAdLoad can measure the load duration from it.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdEvent(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "",
                adData, this.adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");

        // A request report with status 0 marks the attempt; a successful priced load sends the
        // same report type again with status 1 and the price.
        AdReporter.getInstance().reportRequest(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime),
                String.valueOf(loadStartTime), "", 0, "", "6");

        long uid = 0;
        // Ntagid must parse as a decimal long; otherwise Long.parseLong throws
        // NumberFormatException, which nothing here catches, so the constructor fails before any
        // SDK call.
        uid = Long.parseLong(sdkInfo.getNtagid());
        KsScene.Builder builder = new KsScene.Builder(uid).screenOrientation(screenOrientation);
        //激励视频自定义 服务器回调 透传参数 &extraData
        Map<String, String> map = new HashMap<>(2);
        map.put("thirdUserId", "test-uerid-jia");
        map.put("extraData", "testExtraData");
        builder.rewardCallbackExtraData(map);

        KsScene scene = builder.build();
        // Results arrive in the anonymous listener, which reads the adapter's fields at callback
        // time rather than copies taken now.
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                ZLog.error("快手广告 " + msg + code);
                // onAdResult gets the session before any handler call or reporting, as in the
                // empty-list branch.
                onAdResult(rewardSession);
                // Outside parallel mode the handler learns of the failure at once; in parallel
                // mode it waits for the count below.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // 并发竞价数据上报
                try {
                    // The counter update and price refresh are wrapped so a failure there cannot
                    // stop the handler notice and error report that follow.
                    dispatcher.rewardBiddingCount++;
                    dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                } catch (Exception e) {
                }

                if (biddingHandler != null && adRequest.isParallel) {
                    dispatcher.parallelDone++;
                    // In parallel mode the requester is told only when enough sources have
                    // finished. With parallelTotal 3, the third one triggers onSourceFailed.
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                // errorListener回调
                if (rewardSession != null && rewardSession.getErrorCallback() != null) {
                    // The error callback receives the SDK code and message wrapped by
                    // AdErrorFactory, plus source info built from sdkInfo.
                    rewardSession.getErrorCallback().notifyError(AdErrorFactory.create(code, msg), AdErrorInfo.fromSdkInfo(sdkInfo));
                }

                long mCacheFailed = System.currentTimeMillis();
                // Event type 1 with status 2 records the failed load with its message and code;
                // the priced success path sends type 1 with status 0.
                AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(mCacheFailed), msg, String.valueOf(code), RewardVideoAdapter2.this.adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "6");

                return;
            }

            // This result callback is left empty; only onRewardVideoAdLoad drives success.
            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }

            // The slot type is set on adData whether or not the list holds an ad.
            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                //adData 治理的广告类型赋值
                adData.setSpostype(6);
                // A null or empty list is counted and released as on a load error.
                if (list != null && list.size() > 0) {
                    // Only the first ad in the list is used; any others are dropped.
                    rewardVideoAd = list.get(0);
                    long loaded = System.currentTimeMillis();
                    long mDuration = loaded - loadStartTime;
                    //数据竞价
                    if (rewardVideoAd.getECPM() > 0) {
                        // Only an ad with a positive ECPM is published to the shared holder and
                        // priced. An ad with ECPM 0 or less stays only in rewardVideoAd, and
                        // neither onAdLoaded2 nor the bidding handler is called for it.
                        ZLog.debug("ks bidding onADLoaded");
                        onAdLoaded2(rewardSession);
                        AdSdkHolder.ksRewardVideo = rewardVideoAd;
                        // The SDK ECPM is divided by 100 for the sort price, so an ECPM of 1234
                        // becomes "12.34".
                        sdkInfo.setSortPrice(""+rewardVideoAd.getECPM()/100.0f);
                        bidEcpm = rewardVideoAd.getECPM();
                        ZLogUtil.log("ADallianceLog", "快手 " + " ECPM:   " + sdkInfo.getSortPrice());
                        //数据上报
                        AdReporter.getInstance().reportRequest(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loaded),
                                String.valueOf(loaded), "", 1, bidEcpm + "", "6");

                        AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loaded), "", "",
                                RewardVideoAdapter2.this.adData, adSlot, 0, sdkInfo.getOriginid(), RewardVideoAdapter2.this.adRequest, "6");
                    }
                    // When the ad is missing or not enabled, no interaction listener is attached,
                    // so its playback events reach none of the handlers below.
                    if (rewardVideoAd == null || !rewardVideoAd.isAdEnable()) {
                    } else {
                        //设置广告播放相关的交互监听回调
                        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onPageDismiss() {
                                // Closing the page clears the requestDone flag that the show
                                // methods set.
                                dispatcher.requestDone = false;
                                if (rewardSession != null && rewardSession.getInteractionListener() != null) {
                                    rewardSession.getInteractionListener().onAdClose();
                                } else {
                                    if (!dispatcher.isShowReward) {
                                        if (interactionListener != null) {
                                            interactionListener.onAdClose();
                                        }
                                    }
                                }
                                // Action 8 with subtype 1 is used for close, click and skip, which
                                // are told apart by the third argument: 2, 0 and 1.
                                AdReporter.getInstance().reportAdAction(8, 1, 2, sdkInfo, sdkPosId,
                                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
                            }

                            @Override
                            public void onAdClicked() {

                                // Click monitoring uses the interstitial slot id with Ntagid, the
                                // same pair used by play-start monitoring.
                                reportCaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());

                                if (rewardSession != null && rewardSession.getInteractionListener() != null) {
                                    rewardSession.getInteractionListener().onAdClick();
                                } else {
                                    if (!dispatcher.isShowReward) {
                                        if (interactionListener != null) {
                                            interactionListener.onAdClick();
                                        }
                                    }
                                }
                                AdReporter.getInstance().reportAdAction(8, 1, 0, sdkInfo, sdkPosId,
                                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());

                                if (!dispatcher.isShowReward) {
                                    // Unregistering the origin is skipped while the dispatcher is
                                    // showing a reward.
                                    unregisterRequestOrigin(sdkInfo.getOriginid());
                                }

                                // After the shared holder is cleared, a later show call throws and
                                // ends in its catch with onVideoError, until another load
                                // publishes an ad.
                                AdSdkHolder.ksRewardVideo = null;
                                reportExposure(rewardSession, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                if (rewardSession != null && rewardSession.getInteractionListener() != null) {
                                    rewardSession.getInteractionListener().onVideoError();
                                } else {
                                    if (!dispatcher.isShowReward) {
                                        if (interactionListener != null) {
                                            interactionListener.onVideoError();
                                        }
                                    }
                                }
                                // A play error ends the ad with status 2, then sends action 7 with
                                // subtypes 3 and 2.
                                reportAdEnd(2, "");

                                AdReporter.getInstance().reportAdAction(7, 3, 2, sdkInfo, sdkPosId,
                                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

                            }

                            @Override
                            public void onVideoSkipToEnd(long l) {
                                // Skipping to the end clears requestDone, as a page close does,
                                // but calls no listener.
                                dispatcher.requestDone = false;
                                AdReporter.getInstance().reportAdAction(8, 1, 1, sdkInfo, sdkPosId,
                                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

                            }

                            @Override
                            public void onVideoPlayEnd() {
                                // Completion is only forwarded; nothing is reported for it here.
                                if (rewardSession != null && rewardSession.getInteractionListener() != null) {
                                    rewardSession.getInteractionListener().onVideoComplete();
                                } else {
                                    if (!dispatcher.isShowReward) {
                                        if (interactionListener != null) {
                                            interactionListener.onVideoComplete();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onRewardVerify() {
                                // Reward verification reads the session's listener without a null
                                // check on rewardSession and follows the same fallback rule.
                                if (rewardSession.getInteractionListener() != null) {
                                    rewardSession.getInteractionListener().onRewardVerify();
                                } else {
                                    if (!dispatcher.isShowReward) {
                                        if (interactionListener != null) {
                                            interactionListener.onRewardVerify();
                                        }
                                    }
                                }
                            }

                            // Extra and step rewards are received but not forwarded.
                            @Override
                            public void onExtraRewardVerify(int i) {}

                            @Override
                            public void onRewardStepVerify(int i, int i1) {}
                        });

                    }

                    // 并发竞价数据上报
                    try {
                        // Every result that holds an ad, priced or not, increments
                        // rewardBiddingCount once before the price refresh.
                        dispatcher.rewardBiddingCount++;
                        dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                    } catch (Exception e) {
                    }
                } else {
                    // An empty result takes the same handler and counter steps as onError, but
                    // sends no error callback and no failure event report.
                    onAdResult(rewardSession);
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    try {
                        dispatcher.rewardBiddingCount++;
                        dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                    } catch (Exception e) {
                    }
                    if (biddingHandler != null && adRequest.isParallel) {
                        dispatcher.parallelDone++;
                        // This adds to the same dispatcher count as onError, so an error and an
                        // empty result together count toward parallelTotal.
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }

            }
        });
    }

}
