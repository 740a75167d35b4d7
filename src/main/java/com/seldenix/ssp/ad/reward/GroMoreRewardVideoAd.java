/*
 * Loads one rewarded video through TTAdSdk's mediation layer and then either shows it at once or
 * keeps it for a later playAd or playAdWithListener call, reporting each load, show, click, close
 * and error through AdReporter. The constructor picks one of two load methods from
 * dispatcher.isShowReward. Both paths share counters on dispatcher: requestDone is set once a show
 * path is taken and cleared on close, completion, video error or skip; parallelDone counts
 * parallel failures against parallelTotal; interstitialCacheLimit is checked against cacheNum
 * before an ad is kept. rewardVideoAd is set only when the loaded ad reports ready and is cleared
 * in onAdShow, so the play methods depend on a ready load having come first. The test path sends
 * playback events to stateHolder's interaction listener, while the legacy path sends them to the
 * interactionListener field that playAdWithListener fills.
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
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.lang.ref.WeakReference;

/**
 * 聚合激励视频实现（GroMore)
 *
 */
public class GroMoreRewardVideoAd extends BaseRewardAd {
    /**
     * Holds the loaded ad only while the mediation manager says it is ready. It is reset to null
     * when the ad is shown, and both play methods and showGromoreAd call it directly.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Created again at the start of each load, so the listeners it carries apply to the most
     * recent request only; the test path reads its error and interaction callbacks from it.
     */
    public SimpleAdListener stateHolder;

    public GroMoreRewardVideoAd(WeakReference<Activity> weakReference, Sdkinfo sdkInfo,
                                AdRequestParams adRequestParams, SAAllianceAdData adData,
                                BidInfo adSlot, AdEventListener listener, AdLifecycleListener bidListener,
                                String str, AdDispatcher adPolicy) {
        // Passes the reward slot id to the base class, which supplies the fields used below, such
        // as dispatcher, adRequest, activityRef, sdkPosId and biddingHandler.
        super(weakReference, sdkInfo, AdSlotIds.slotReward, adRequestParams, adData, adSlot, listener, bidListener,
                str, adPolicy);
        // thirdPosId is filled from ConfigHolder.getImei() before loading, because every report in
        // both load paths carries it.
        thirdPosId = ConfigHolder.getImei();
        // Registers this instance in the list kept under the "groReward" key before the load
        // starts, so it is in the list even if loading fails.
        RewardRegistry.getRewardList("groReward").add(this);
        // isShowReward picks the path. The test path may show on load; the legacy path only caches.
        if (dispatcher.isShowReward) {
            loadRewardAdWithTestSlot(adRequest);
        } else {
            loadRewardAdLegacy(adRequest);
        }
    }


    /**
     * Test-slot load: if the ad is ready, it is either shown right away or handed to
     * fallbackToNextAd, depending on the bidding mode, the requestDone lock and
     * sdkInfo.getRandom().
     */
    public final void loadRewardAdWithTestSlot(final AdRequestParams adRequestParams) {
        stateHolder = new SimpleAdListener();
        loadStartTime = System.currentTimeMillis();
        // Load-start report with first argument 0 and the time just saved in loadStartTime; each
        // result callback below sends a second reportLoad with first argument 1.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");

        // Requests exactly one ad for the code id in sdkInfo.getNtagid(), with a fixed user id and
        // extra objects passed through the mediation slot.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setUserID("rewardTestId")//用户id,必传参数
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangle reward custom data")
                        .setExtraObject("gromoreExtra", "gromore serverside verify extra data")
                        .build())
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager()
                .createAdNative(activityRef.get());

        mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.logError("Gromore广告 加载fail" + code + " " + message);
                onAdResult(stateHolder);
                // Marks that a load has failed. A later ready load on the same dispatcher reads
                // this flag in the random check and takes the show branch even when it would
                // otherwise fall back; onAdShow clears it.
                dispatcher.filledOnce = true;

                //并行模式回调
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode each failure is counted. onSourceFailed fires only once
                // parallelDone reaches parallelTotal, e.g. the third failure when parallelTotal is
                // 3. Outside parallel mode it fires at once, above.
                if (adRequestParams.isParallel && biddingHandler != null) {
                    dispatcher.parallelDone++;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        //并行模式下失败次数达到总数
                        biddingHandler.onSourceFailed();
                    }
                }
                // The error callback is reached only through stateHolder, so a caller that never
                // set one gets the reports but no callback.
                if (stateHolder != null && stateHolder.getErrorCallback() != null) {
                    stateHolder.getErrorCallback().onFailed(AdErrorFactory.create(code, message), AdErrorInfo.fromSdkInfo(sdkInfo));
                }
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), message, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "6");
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLog.logInfo("Gromore广告 加载success");

                // The spostype is set to 6 before the success notification and report, so both
                // carry it.
                adData.setSpostype(6);
                //通知加载成功
                onAdLoaded2(stateHolder);
                //上报上架信息
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot,
                        0, sdkInfo.getOriginid(), adRequestParams, "6");
                if (ad.getMediationManager().isReady()) {
                    //gromore广告有效
                    rewardVideoAd = ad;
                    // Non-parallel bidding shows the ad immediately and does not check or set
                    // requestDone, unlike the branch below.
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        //上报并直接展示
                        AdReporter.getInstance().reportPlay(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");
                        rewardVideoAd.showRewardVideoAd(activityRef.get());
                    } else {
                        // requestDone acts as a lock: if another ad already took the show path,
                        // this one is only offered to the cache through fallbackToNextAd.
                        if (dispatcher.requestDone) {
                            //已有广告在展示流程中，走缓存流程
                            fallbackToNextAd();
                        } else {
                            // Taken before choosing, so a second ready load that arrives before
                            // close, completion, error or skip goes to fallbackToNextAd.
                            dispatcher.requestDone = true;
                            // With r = sdkInfo.getRandom() and t = dispatcher.rewardTimestamp, the
                            // outer test fails for r = 1, or for r <= 0 with filledOnce false, and
                            // the ad is shown at once. Otherwise the inner test shows the ad when
                            // r >= 0.5 and r differs from t. When it does not, the ad is shown
                            // only if filledOnce is set. Example: r = 0.3 with filledOnce false
                            // reaches fallbackToNextAd, while r = 0.7 with t = 0 shows.
                            if ((sdkInfo.getRandom() > 0 || dispatcher.filledOnce) && sdkInfo.getRandom() != 1) {
                                if (!(sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > dispatcher.rewardTimestamp || sdkInfo.getRandom() < dispatcher.rewardTimestamp))) {
                                    if (dispatcher.filledOnce) {
                                        showGromoreAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                    } else {
                                        fallbackToNextAd();
                                    }
                                } else {
                                    showGromoreAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                                }
                            } else {
                                showGromoreAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                            }
                        }
                    }
                    // Only non-parallel bidding reports success here; a ready ad in parallel mode
                    // sends no bidding callback from this method.
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                } else {
                    // Not ready: the non-parallel listener hears about it at once. In parallel mode
                    // it is counted like a failure, and rewardVideoAd keeps its previous value.
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        //广告未就绪
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequestParams.isParallel && biddingHandler != null) {
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                // If attaching the listener throws, the lock is released and a close is reported
                // to stateHolder's interaction listener, so the caller is not left waiting for a
                // close.
                try {
                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // On show, filledOnce is reset so the next load is judged afresh, and
                            // rewardVideoAd is dropped so the shown ad is not played again through
                            // this object.
                            dispatcher.filledOnce = false;
                            reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            rewardVideoAd = null;
                            setSessionFlag(false);
                            reportExposure(stateHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (stateHolder != null && stateHolder.getInteractionListener() != null) {
                                stateHolder.getInteractionListener().onAdClick();
                            }
                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onAdClose() {
                            // Closing releases the show lock taken before the show, so the next
                            // ready load can be shown instead of cached.
                            dispatcher.requestDone = false;
                            if (stateHolder != null && stateHolder.getInteractionListener() != null) {
                                stateHolder.getInteractionListener().onAdClose();
                            }
                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onVideoComplete() {
                            dispatcher.requestDone = false;
                            if (stateHolder != null && stateHolder.getInteractionListener() != null) {
                                stateHolder.getInteractionListener().onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            dispatcher.requestDone = false;
                            if (stateHolder != null && stateHolder.getInteractionListener() != null) {
                                stateHolder.getInteractionListener().onVideoError();
                            }
                            // A video error both notifies the listener and ends the ad through
                            // reportAdEnd with code 2 before the play report.
                            reportAdEnd(2, "");
                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
                        }

                        @Override
                        public void onSkippedVideo() {
                            // A skip releases the lock but sends no report and no listener call.
                            dispatcher.requestDone = false;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                                   int errorCode, String errorMsg) {
                            // Reward verification reaches the interaction callback only when it
                            // passed and one is set.
                            if (rewardVerify && stateHolder.getInteractionListener() != null) {
                                stateHolder.getInteractionListener().onRewardVerify();
                            }

                        }
                    });
                } catch (Exception e) {
                    dispatcher.requestDone = false;
                    if (stateHolder != null && stateHolder.getInteractionListener() != null) {
                        stateHolder.getInteractionListener().onAdClose();
                    }
                }

            }
        });
    }

    /**
     * 展示gromore广告
     *
     * @param thirdPosId gromore的广告位
     */
    public void showGromoreAd(String thirdPosId, String posId, String logId, SAAllianceAdData adData, Activity activity) {
        // Shows the ad held in rewardVideoAd, which the test path sets just before calling this.
        KLog.logInfo("ADallianceLog", "并行策略：首先展示gromore广告");
        // Both shown callers pass sdkInfo.getNtagid() as this argument, so for them the write
        // leaves the value unchanged; any other caller changes the code id that later reports
        // carry.
        sdkInfo.setNtagid(thirdPosId);
        // Any exception from the show call or the reports releases the request lock. Reports after
        // the failing call are not sent.
        try {
            rewardVideoAd.showRewardVideoAd(activity);
            AdReporter.getInstance().reportPlay(7, 0, 0, sdkInfo, posId,
                    String.valueOf(System.currentTimeMillis()),
                    logId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,
                    "6");
            // reportShow is skipped once when playReportSuppressed is set, and the flag is then
            // cleared, so the next show reports normally.
            if (!adRequest.playReportSuppressed) {
                AdReporter.getInstance().reportShow(1, sdkInfo, posId, logId,
                        String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                        "", adData, adSlot, 0, "", adRequest,
                        "6");
            }
            adRequest.playReportSuppressed = false;
        } catch (Exception e) {
            // Only the lock is released on failure; no listener is told, and the test path's
            // requestDone is free again for the next load.
            dispatcher.requestDone = false;
        }
    }

    /**
     * Legacy load: a ready ad is never shown here but kept for a later play call, either directly
     * in non-parallel bidding or under the cache limit in parallel mode.
     */
    public final void loadRewardAdLegacy(final AdRequestParams adRequestParams) {
        stateHolder = new SimpleAdListener();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");
        //创建广告请求参数AdSlot
        AdSlot slot = new AdSlot.Builder()
                //必选参数
                //广告代码位id
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setUserID("rewardTestId")//用户id,必传参数
                .setOrientation(1)
                //gromore 扩展参数设置
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //设置透传给pangle的激励视频参数（可选）
                        .setExtraObject("pangle", "pangle reward custom data")
                        //设置透传给 GroMore 激励视频的扩展参数
                        .setExtraObject("gromoreExtra", "gromore serverside verify extra data")
                        .build())
                .build();
        //请求广告
        TTAdNative mTTAdNative = TTAdSdk.getAdManager()
                .createAdNative(activityRef.get());

        mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.logError("Gromore广告 加载fail" + code + " " + message);
                //通知加载失败
                onAdResult(stateHolder);

                //并行模式回调
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequestParams.isParallel && biddingHandler != null) {
                    dispatcher.parallelDone++;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        //并行模式下失败次数达到总数
                        biddingHandler.onSourceFailed();
                    }
                }
                if (stateHolder != null && stateHolder.getErrorCallback() != null) {
                    stateHolder.getErrorCallback().onFailed(AdErrorFactory.create(code, message), AdErrorInfo.fromSdkInfo(sdkInfo));
                }

                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), message, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "6");

            }


            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLog.logInfo("groMore onADLoaded");

                adData.setSpostype(6);
                //通知加载成功
                onAdLoaded2(stateHolder);
                //上报上架信息
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "6");

                if (ad.getMediationManager().isReady()) {
                    //gromore广告有效
                    rewardVideoAd = ad;
                    // Non-parallel bidding keeps the ad without any cache-limit check;
                    // registerRequestOrigin is paired with unregisterRequestOrigin in onAdShow.
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        //加入到缓存，按预加载流程去走
                        registerRequestOrigin(sdkInfo.getOriginid());
                        setSessionFlag(true);
                    } else {
                        // The ad is kept only while interstitialCacheLimit is not above cacheNum,
                        // and each kept ad raises it by one. Example: starting at 0 with cacheNum
                        // 1, two ads are kept (0 to 1, then 1 to 2) and a third is reported as
                        // failed with reportFail. rewardVideoAd was already set above even when
                        // the ad is refused.
                        if (dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
                            AdReporter.getInstance().reportFail(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
                        } else {
                            //加入到缓存，按播放流程去走
                            dispatcher.interstitialCacheLimit++;
                            registerRequestOrigin(sdkInfo.getOriginid());
                            setSessionFlag(true);
                            KLog.logInfo("ADallianceLog", "并行策略：gromore广告加入缓存");
                            // Called only after the ad has been counted and registered, so it sees
                            // the updated count.
                            clearCacheIfExhausted();
                        }
                    }
                    // Only non-parallel bidding reports success here; parallel mode reports
                    // nothing to biddingHandler for a ready ad.
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                } else {
                    if (biddingHandler != null && !adRequestParams.isParallel) {
                        //广告未就绪
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequestParams.isParallel && biddingHandler != null) {
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }


                //设置交互监听
                try {
                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // Unlike the test path, filledOnce is left as it is here, and the show
                            // is reported twice: once through reportExposure and once through
                            // reportPlay with codes 7, 7, 0.
                            reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                            //显示后释放
                            unregisterRequestOrigin(sdkInfo.getOriginid());
                            rewardVideoAd = null;
                            setSessionFlag(false);
                            reportExposure(stateHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequestParams);

                            //上报展示
                            AdReporter.getInstance().reportPlay(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            // Legacy callbacks go to the interactionListener field, which
                            // playAdWithListener sets; an ad shown through playAd without a
                            // listener sends only reports.
                            if (interactionListener != null) {
                                interactionListener.onAdClick();
                            }
                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onAdClose() {
                            // Releases the requestDone lock that the test path takes, since both
                            // paths share the same dispatcher.
                            dispatcher.requestDone = false;
                            if (interactionListener != null) {
                                interactionListener.onAdClose();
                            }

                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onVideoComplete() {
                            dispatcher.requestDone = false;
                            if (interactionListener != null) {
                                interactionListener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            dispatcher.requestDone = false;
                            if (interactionListener != null) {
                                interactionListener.onVideoError();
                            }
                            reportAdEnd(2, "");
                            long timeStamp = System.currentTimeMillis();
                            AdReporter.getInstance().reportPlay(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(timeStamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "6");

                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {

                        }

                        @Override
                        public void onSkippedVideo() {
                            dispatcher.requestDone = false;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                                   int errorCode, String errorMsg) {
                            // The legacy path forwards reward verification only when it passed.
                            if (rewardVerify && interactionListener != null) {
                                interactionListener.onRewardVerify();
                            }
                        }
                    });
                } catch (Exception e) {
                    // As in the test path, a failure while attaching the listener is reported as a
                    // close to whatever listener is set.
                    dispatcher.requestDone = false;
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }

                }

            }
        });
    }

    /**
     * 不直接展示时，在缓存上限内将广告标记为已缓存，否则上报失败
     */
    public void fallbackToNextAd() {
        // One timestamp is taken up front for the load report; the failure report reads the clock
        // again.
        long timeStamp = System.currentTimeMillis();
        // Same limit rule as the legacy cache: accepted while interstitialCacheLimit is not above
        // cacheNum, counted by one per accepted ad. An accepted ad is added with
        // addToParallelCache under the platform id instead of registerRequestOrigin, and reported
        // with reportLoad code 2.
        if (dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
            AdReporter.getInstance().reportFail(2, String.valueOf(System.currentTimeMillis()), 1, "6", sdkInfo.getNtagid());
        } else {
            dispatcher.interstitialCacheLimit++;
            setSessionFlag(true);
            addToParallelCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        }
    }

    @Override
    public void playAd(String posId, String logId, SAAllianceAdData adData, Activity act) {
        // showStarted is reset before the show, whether or not the show then succeeds.
        adRequest.showStarted = false;
        long timeStamp = System.currentTimeMillis();
        try {
            // The show, play and finish reports follow as soon as showRewardVideoAd returns, so
            // none is sent when it throws. The adData parameter is not used; reports carry
            // this.adData.
            rewardVideoAd.showRewardVideoAd(act);
            AdReporter.getInstance().reportShow(1, sdkInfo, posId, logId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                    "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,
                    "6");
            AdReporter.getInstance().reportPlay(7, 0, 0, sdkInfo, posId,
                    String.valueOf(System.currentTimeMillis()),
                    logId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest,
                    "6");
            // The reported duration covers the show call and the two reports before it, measured
            // from timeStamp taken at method entry; for example, 40 ms if they take that long
            // together.
            long finishTimeStamp = System.currentTimeMillis();
            AdReporter.getInstance().reportFinish(1, sdkInfo, posId, logId,
                    String.valueOf(finishTimeStamp), String.valueOf(finishTimeStamp - timeStamp),
                    "", this.adData, 0, adRequest, "6", adSlot);
        } catch (Exception e) {
        }
    }

    @Override
    public void playAdWithListener(String posId, String logId, SAAllianceAdData adData,
                                       Activity act, AdInteractionListener listener) {
        // Stored before the show so that legacy-path playback callbacks, which read
        // interactionListener, reach this listener.
        interactionListener = listener;
        adRequest.showStarted = false;
        long timeStamp = System.currentTimeMillis();
        // Both timestamps are taken before the show, so the duration sent in reportFinish is the
        // gap between two back-to-back clock reads, usually 0.
        long finishTimeStamp = System.currentTimeMillis();
        try {
            rewardVideoAd.showRewardVideoAd(act);
            AdReporter.getInstance().reportShow(1, sdkInfo, posId, logId,
                    String.valueOf(timeStamp), String.valueOf(timeStamp),
                    "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,
                    "6");
            AdReporter.getInstance().reportPlay(7, 0, 0, sdkInfo, posId,
                    String.valueOf(System.currentTimeMillis()),
                    logId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest,
                    "6");
            AdReporter.getInstance().reportFinish(1, sdkInfo, posId, logId,
                    String.valueOf(finishTimeStamp), String.valueOf(finishTimeStamp - timeStamp),
                    "", this.adData, 0, adRequest, "6", adSlot);
        } catch (Exception e) {
            // A failed show or report reaches the caller as onVideoError; the requestDone lock is
            // not touched here.
            if (listener != null) {
                listener.onVideoError();
            }
        }
    }
}
