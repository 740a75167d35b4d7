/*
 * Loads one reward video through the KsAdSDK load manager, then shows it, caches it for a later
 * play call, or reports the failure, and forwards each playback event to the app's listener and to
 * AdReporter. Construction starts the load. The dispatcher's isShowReward flag picks the path:
 * loadAdWithExtras leads to showRewardVideoAd, and loadAd leads to showRewardVideoAdWithCallback.
 * All paths share the rewardVideoAd, callback and dispatcher fields. rewardVideoAd holds the
 * loaded ad until playback starts, and the dispatcher's counters and flags coordinate this adapter
 * with the other sources of the same request.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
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
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsRewardVideoAdapter extends BaseRewardAd {
    /**
     * Static, so one value governs every instance. True makes the show paths use the default or
     * non-landscape play config, and false makes them pass showLandscape(true).
     */
    public static boolean portrait = true;
    /**
     * Replaced by a fresh session at the start of each load. The showRewardVideoAd listener
     * forwards events to its interaction listener, and the load failure handlers use its error
     * callback.
     */
    public RewardVideoSession callback;
    /**
     * Holds the first ad of the loaded list. It is nulled when a load starts and when playback
     * starts, and both show methods do nothing while it is null or not isAdEnable().
     */
    public KsRewardVideoAd rewardVideoAd;
    /**
     * Passed to KsScene.Builder.screenOrientation in both load methods.
     */
    public int screenOrientation = 1;

    /**
     * The slot passed to the base class is always AdSlotIds.slotInterstitial. Loading begins
     * inside the constructor, so creating an adapter is itself a request.
     */
    public KsRewardVideoAdapter(WeakReference<Activity> weakReference, Sdkinfo sdkinfo, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, BidInfo bidInfo, AdEventListener adEventListener, AdLifecycleListener adLifecycleListener, String str, AdDispatcher adDispatcher) {
        super(weakReference, sdkinfo, AdSlotIds.slotInterstitial, adRequestParams, sAAllianceAdData, bidInfo, adEventListener, adLifecycleListener, str, adDispatcher);
        // thirdPosId is sent with every report in this class and comes from
        // ConfigHolder.getUserToken().
        this.thirdPosId = ConfigHolder.getUserToken();
        // The adapter is added to the "ksReward" list before its load is issued.
        RewardRegistry.getRewardList("ksReward").add(this);
        // True routes through loadAdWithExtras, which shows or caches via showRewardVideoAd. False
        // routes through loadAd, which caches via showRewardVideoAdWithCallback for a later
        // playAdWithListener call.
        if (dispatcher.isShowReward) {
            loadAdWithExtras();
        } else {
            loadAd();
        }
    }

    public void showLandscapeAd() {
        showRewardVideoAd(new KsVideoPlayConfig.Builder().showLandscape(true).build());
    }

    /**
     * The null config reaches the SDK only in the direct-show branch of showRewardVideoAd. The
     * dispatcher branches build their own config from portrait.
     */
    public void showDefaultAd() {
        showRewardVideoAd(null);
    }

    /**
     * Returns without action unless an enabled ad is held. It installs a listener that forwards
     * events to callback's interaction listener. A non-parallel request with a bidding handler
     * shows at once with the given config. Otherwise the dispatcher's requestDone flag decides:
     * the first adapter to find it false claims it and then shows or caches, and any later adapter
     * caches.
     */
    public final void showRewardVideoAd(KsVideoPlayConfig ksVideoPlayConfig) {
        KsRewardVideoAd ksRewardVideoAd = this.rewardVideoAd;
        if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            // Most handlers forward only when both callback and its interaction listener are
            // non-null, and each reports its event afterwards.
            this.rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onExtraRewardVerify(int i) {
                }

                @Override
                public void onRewardStepVerify(int i, int i2) {
                }

                @Override
                public void onAdClicked() {
                    KsRewardVideoAdapter.this.reportCaMonitor(AdSlotIds.slotInterstitial, KsRewardVideoAdapter.this.sdkInfo.getNtagid());
                    if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getInteractionListener() == null)) {
                        KsRewardVideoAdapter.this.callback.getInteractionListener().onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 0, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onPageDismiss() {
                    // Clearing requestDone when the page closes lets the next ad that reaches
                    // showRewardVideoAd claim the show slot again.
                    KsRewardVideoAdapter.this.dispatcher.requestDone = false;
                    if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getInteractionListener() == null)) {
                        KsRewardVideoAdapter.this.callback.getInteractionListener().onAdClose();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 2, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onVideoPlayError(int i, int i2) {
                    if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getInteractionListener() == null)) {
                        KsRewardVideoAdapter.this.callback.getInteractionListener().onVideoError();
                    }
                    // A play error ends the ad with reportAdEnd(2, "") and is reported as event
                    // 7,3,2, unlike the 8,1,x codes of clicks, skips and dismissals.
                    KsRewardVideoAdapter.this.reportAdEnd(2, "");
                    AdReporter.getInstance().reportEvent(7, 3, 2, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onVideoPlayStart() {
                    // Playback start clears the dispatcher's filledOnce flag and drops the ad
                    // reference, so a repeat show call on this adapter returns at the null check.
                    // It also clears the session flag that caching had set.
                    KsRewardVideoAdapter.this.reportPaMonitor(AdSlotIds.slotInterstitial, KsRewardVideoAdapter.this.sdkInfo.getNtagid());
                    AdDispatcher adDispatcher = KsRewardVideoAdapter.this.dispatcher;
                    adDispatcher.filledOnce = false;
                    KsRewardVideoAdapter.this.rewardVideoAd = null;
                    KsRewardVideoAdapter.this.setSessionFlag(false);
                    reportExposure(KsRewardVideoAdapter.this.callback, KsRewardVideoAdapter.this.sdkPosId, KsRewardVideoAdapter.this.thirdPosId, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.adRequest);
                }

                @Override
                public void onVideoPlayEnd() {
                    if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getInteractionListener() == null)) {
                        KsRewardVideoAdapter.this.callback.getInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long j) {
                    // A skip releases requestDone just as a dismissal does.
                    KsRewardVideoAdapter.this.dispatcher.requestDone = false;
                    AdReporter.getInstance().reportEvent(8, 1, 1, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onRewardVerify() {
                    // Unlike the other handlers, this one reads callback without checking it for
                    // null. callback is assigned at the start of each load, before any ad can be
                    // stored.
                    if (KsRewardVideoAdapter.this.callback.getInteractionListener() != null) {
                        KsRewardVideoAdapter.this.callback.getInteractionListener().onRewardVerify();
                    }
                }
            });
            long currentTimeMillis = System.currentTimeMillis();
            // Without a bidding handler, or for a parallel request, the dispatcher arbitrates
            // between sources. Otherwise this ad is shown directly.
            if (this.biddingHandler == null || this.adRequest.isParallel) {
                AdDispatcher adDispatcher = this.dispatcher;
                if (!adDispatcher.requestDone) {
                    // Setting the flag before choosing a branch means a second adapter arriving
                    // before dismissal goes to retryCacheAd at the outer else.
                    adDispatcher.requestDone = true;
                    // Parallel strategy: show the Kuaishou ad now or put it into the cache
                    if ((!(this.sdkInfo.getRandom() > 0.0d) && !this.dispatcher.filledOnce) || this.sdkInfo.getRandom() == 1.0d) {
                        // Shows at once when random is not above 0 (NaN included) and no load has
                        // failed since the last play start, or when random is exactly 1.0. For
                        // example, random 0.0 with filledOnce false, or random 1.0 in any case,
                        // shows here.
                        showFallbackAd(this.sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, this.adData, this.activityRef.get());
                    } else if (this.sdkInfo.getRandom() >= 0.5d && (this.sdkInfo.getRandom() > this.dispatcher.rewardTimestamp || this.sdkInfo.getRandom() < this.dispatcher.rewardTimestamp)) {
                        // The test reduces to random >= 0.5 and random different from
                        // rewardTimestamp. For example, random 0.7 against a rewardTimestamp of
                        // 0.0 shows here, and random 0.7 equal to rewardTimestamp falls through.
                        showFallbackAd(this.sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, this.adData, this.activityRef.get());
                    } else if (this.dispatcher.filledOnce) {
                        // filledOnce is set by a load error in loadAdWithExtras, so after such a
                        // failure even a low random such as 0.3 shows at once.
                        showFallbackAd(this.sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, this.adData, this.activityRef.get());
                    } else {
                        // Only the remaining case caches, for example random 0.3 with filledOnce
                        // false.
                        retryCacheAd();
                    }
                } else {
                    retryCacheAd();
                }
            } else {
                // Direct show for the non-parallel bidding case. It passes the caller's config,
                // which is null from showDefaultAd, and reports event 7,0,0.
                this.rewardVideoAd.showRewardVideoAd(this.activityRef.get(), ksVideoPlayConfig);
                AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, this.sdkPosId, String.valueOf(System.currentTimeMillis()), this.thirdPosId, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "6");
            }
        }
    }

    /**
     * Admits the ad while interstitialCacheLimit <= cacheNum and raises the counter on each
     * admission. This method never lowers it. For example, with cacheNum 2 and the counter at 0,
     * three calls are admitted (0, 1, 2) and the fourth only reports reportCacheFull.
     */
    public void retryCacheAd() {
        long currentTimeMillis = System.currentTimeMillis();
        AdDispatcher adDispatcher = this.dispatcher;
        if (adDispatcher.interstitialCacheLimit <= adDispatcher.cacheNum) {
            AdDispatcher adDispatcher2 = this.dispatcher;
            adDispatcher2.interstitialCacheLimit++;
            // The session flag set here is cleared again in onVideoPlayStart. The ad is added to
            // the parallel cache under its platform id and reported as load type 2.
            setSessionFlag(true);
            addToParallelCache(this.sdkInfo.getPlatformId());
            AdReporter.getInstance().reportLoad(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
            return;
        }
        AdReporter.getInstance().reportCacheFull(2, String.valueOf(System.currentTimeMillis()), 1, "6", this.sdkInfo.getNtagid());
    }

    /**
     * Starts a fresh session and clears the held ad before requesting. loadStartTime is the
     * timestamp of the type-0 load report. The result arrives asynchronously in the listener
     * below.
     */
    public void loadAdWithExtras() {
        this.callback = new RewardVideoSession();
        this.rewardVideoAd = null;
        this.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
        // The slot id is the sdkInfo ntagid parsed as a long. A non-numeric value throws
        // NumberFormatException here, out through the constructor.
        KsScene.Builder screenOrientation2 = new KsScene.Builder(Long.parseLong(this.sdkInfo.getNtagid())).screenOrientation(this.screenOrientation);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("thirdUserId", "test-uerid-jia");
        hashMap.put("extraData", "testExtraData");
        // The two-entry map is attached to the scene as reward callback extra data.
        screenOrientation2.rewardCallbackExtraData(hashMap);
        KsAdSDK.getLoadManager().loadRewardVideoAd(screenOrientation2.build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }

            @Override
            public void onError(int i, String str) {
                AdLog.logError("快手广告 " + str + i);
                KsRewardVideoAdapter.this.onAdResult(KsRewardVideoAdapter.this.callback);
                // Only this path's error handler sets filledOnce. That flag makes
                // showRewardVideoAd show at once on its next pass, and loadAd's error handler
                // leaves it unchanged.
                KsRewardVideoAdapter.this.dispatcher.filledOnce = true;
                // Outside parallel mode, a failed load still calls onSourceFailed, so the bidding
                // round does not wait on this adapter.
                if (KsRewardVideoAdapter.this.biddingHandler != null && !KsRewardVideoAdapter.this.adRequest.isParallel) {
                    KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                }
                // In parallel mode, each failing source increments parallelDone, and only the one
                // that brings it to parallelTotal signals onSourceFailed. With parallelTotal 3,
                // for example, the third failure triggers it.
                if (KsRewardVideoAdapter.this.adRequest.isParallel) {
                    AdDispatcher adDispatcher = KsRewardVideoAdapter.this.dispatcher;
                    int i2 = adDispatcher.parallelDone + 1;
                    adDispatcher.parallelDone = i2;
                    if (i2 >= adDispatcher.parallelTotal) {
                        KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                    }
                }
                // The app's error callback receives the SDK code and message wrapped by
                // AdErrorFactory, along with AdErrorInfo built from sdkInfo.
                if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getErrorCallback() == null)) {
                    KsRewardVideoAdapter.this.callback.getErrorCallback().onLoadFailed(AdErrorFactory.create(i, str), AdErrorInfo.create(KsRewardVideoAdapter.this.sdkInfo));
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Type-1 report for a failed load carries the message and code, with 2 in the
                // position where a success passes 0.
                AdReporter.getInstance().reportLoad(1, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, KsRewardVideoAdapter.this.thirdPosId, String.valueOf(currentTimeMillis), str, String.valueOf(i), KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, 2, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // The spostype is set before the list is checked, so it is set even when nothing
                // loaded.
                KsRewardVideoAdapter.this.adData.setSpostype(6);
                // When the list is null or empty, the round is released as on a load error, and
                // nothing further is reported.
                if (list != null && list.size() > 0) {
                    AdLog.logInfo("ks onADLoaded");
                    // Only the first ad of the list is kept.
                    KsRewardVideoAdapter.this.rewardVideoAd = list.get(0);
                    KsRewardVideoAdapter.this.onAdLoaded2(KsRewardVideoAdapter.this.callback);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Success is reported before showing, and the ad is passed to a show method
                    // straight away.
                    AdReporter.getInstance().reportLoad(1, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, KsRewardVideoAdapter.this.thirdPosId, String.valueOf(currentTimeMillis), "", "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, 0, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                    if (portrait) {
                        KsRewardVideoAdapter.this.showDefaultAd();
                    } else {
                        KsRewardVideoAdapter.this.showLandscapeAd();
                    }
                } else {
                    KsRewardVideoAdapter.this.onAdResult(KsRewardVideoAdapter.this.callback);
                    if (KsRewardVideoAdapter.this.biddingHandler != null && !KsRewardVideoAdapter.this.adRequest.isParallel) {
                        KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                    }
                    if (KsRewardVideoAdapter.this.adRequest.isParallel) {
                        AdDispatcher adDispatcher = KsRewardVideoAdapter.this.dispatcher;
                        int i2 = adDispatcher.parallelDone + 1;
                        adDispatcher.parallelDone = i2;
                        if (i2 >= adDispatcher.parallelTotal) {
                            KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same request as loadAdWithExtras, with three differences: an error does not set filledOnce,
     * success is not reported here (showRewardVideoAdWithCallback reports it), and the loaded ad
     * goes to the caching path rather than being displayed.
     */
    public void loadAd() {
        this.callback = new RewardVideoSession();
        this.rewardVideoAd = null;
        this.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
        KsScene.Builder screenOrientation2 = new KsScene.Builder(Long.parseLong(this.sdkInfo.getNtagid())).screenOrientation(this.screenOrientation);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("thirdUserId", "test-uerid-jia");
        hashMap.put("extraData", "testExtraData");
        screenOrientation2.rewardCallbackExtraData(hashMap);
        KsAdSDK.getLoadManager().loadRewardVideoAd(screenOrientation2.build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }

            @Override
            public void onError(int i, String str) {
                AdLog.logError("快手广告 " + str + i);
                KsRewardVideoAdapter.this.onAdResult(KsRewardVideoAdapter.this.callback);
                if (KsRewardVideoAdapter.this.biddingHandler != null && !KsRewardVideoAdapter.this.adRequest.isParallel) {
                    KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                }
                // Same parallel counting as in loadAdWithExtras: the source that completes
                // parallelTotal signals failure for the round.
                if (KsRewardVideoAdapter.this.adRequest.isParallel) {
                    AdDispatcher adDispatcher = KsRewardVideoAdapter.this.dispatcher;
                    int i2 = adDispatcher.parallelDone + 1;
                    adDispatcher.parallelDone = i2;
                    if (i2 >= adDispatcher.parallelTotal) {
                        KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                    }
                }
                if (!(KsRewardVideoAdapter.this.callback == null || KsRewardVideoAdapter.this.callback.getErrorCallback() == null)) {
                    KsRewardVideoAdapter.this.callback.getErrorCallback().onLoadFailed(AdErrorFactory.create(i, str), AdErrorInfo.create(KsRewardVideoAdapter.this.sdkInfo));
                }
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, KsRewardVideoAdapter.this.thirdPosId, String.valueOf(currentTimeMillis), str, String.valueOf(i), KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, 2, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                KsRewardVideoAdapter.this.adData.setSpostype(6);
                if (list != null && list.size() > 0) {
                    AdLog.logInfo("ks onADLoaded");
                    KsRewardVideoAdapter.this.rewardVideoAd = list.get(0);
                    KsRewardVideoAdapter.this.onAdLoaded2(KsRewardVideoAdapter.this.callback);
                    // portrait picks which wrapper runs, and both go on to
                    // showRewardVideoAdWithCallback.
                    if (portrait) {
                        KsRewardVideoAdapter.this.showDefaultAdWithCallback();
                    } else {
                        KsRewardVideoAdapter.this.showLandscapeAdWithCallback();
                    }
                } else {
                    KsRewardVideoAdapter.this.onAdResult(KsRewardVideoAdapter.this.callback);
                    if (KsRewardVideoAdapter.this.biddingHandler != null && !KsRewardVideoAdapter.this.adRequest.isParallel) {
                        KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                    }
                    if (KsRewardVideoAdapter.this.adRequest.isParallel) {
                        AdDispatcher adDispatcher = KsRewardVideoAdapter.this.dispatcher;
                        int i2 = adDispatcher.parallelDone + 1;
                        adDispatcher.parallelDone = i2;
                        if (i2 >= adDispatcher.parallelTotal) {
                            KsRewardVideoAdapter.this.biddingHandler.onSourceFailed();
                        }
                    }
                }
            }
        });
    }

    public void showLandscapeAdWithCallback() {
        showRewardVideoAdWithCallback(new KsVideoPlayConfig.Builder().showLandscape(true).build());
    }

    public void showDefaultAdWithCallback() {
        showRewardVideoAdWithCallback(null);
    }

    /**
     * Does not display the ad. It installs a listener that forwards to the interactionListener
     * field, reports a successful load, and then holds the ad for playAdWithListener. It calls
     * registerRequestOrigin, sets the session flag and reports load type 2. In the bidding-less or
     * parallel case, this is gated by the same cache limit as retryCacheAd.
     */
    public final void showRewardVideoAdWithCallback(KsVideoPlayConfig ksVideoPlayConfig) {
        KsRewardVideoAd ksRewardVideoAd = this.rewardVideoAd;
        if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            // Events go to the interactionListener field, which playAdWithListener assigns before
            // showing, so the listener from the latest play call receives them.
            this.rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onExtraRewardVerify(int i) {
                }

                @Override
                public void onRewardStepVerify(int i, int i2) {
                }

                @Override
                public void onAdClicked() {
                    KsRewardVideoAdapter.this.reportCaMonitor(AdSlotIds.slotInterstitial, KsRewardVideoAdapter.this.sdkInfo.getNtagid());
                    if (KsRewardVideoAdapter.this.interactionListener != null) {
                        KsRewardVideoAdapter.this.interactionListener.onAdClick();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 0, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onPageDismiss() {
                    KsRewardVideoAdapter.this.dispatcher.requestDone = false;
                    if (KsRewardVideoAdapter.this.interactionListener != null) {
                        KsRewardVideoAdapter.this.interactionListener.onAdClose();
                    }
                    AdReporter.getInstance().reportEvent(8, 1, 2, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onVideoPlayError(int i, int i2) {
                    if (KsRewardVideoAdapter.this.interactionListener != null) {
                        KsRewardVideoAdapter.this.interactionListener.onVideoError();
                    }
                    KsRewardVideoAdapter.this.reportAdEnd(2, "");
                    AdReporter.getInstance().reportEvent(7, 3, 2, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onVideoPlayStart() {
                    KsRewardVideoAdapter.this.reportPaMonitor(AdSlotIds.slotInterstitial, KsRewardVideoAdapter.this.sdkInfo.getNtagid());
                    // Playback start undoes the registerRequestOrigin done when the ad was cached,
                    // drops the ad reference and clears the session flag.
                    KsRewardVideoAdapter.this.unregisterRequestOrigin(KsRewardVideoAdapter.this.sdkInfo.getOriginid());
                    KsRewardVideoAdapter.this.rewardVideoAd = null;
                    KsRewardVideoAdapter.this.setSessionFlag(false);
                    reportExposure(KsRewardVideoAdapter.this.callback, KsRewardVideoAdapter.this.sdkPosId, KsRewardVideoAdapter.this.thirdPosId, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.adRequest);
                    // This path also reports event 7,7,0 on playback start, which the
                    // showRewardVideoAd listener does not.
                    AdReporter.getInstance().reportEvent(7, 7, 0, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onVideoPlayEnd() {
                    // Here normal completion also releases requestDone, in addition to dismissal
                    // and skip.
                    KsRewardVideoAdapter.this.dispatcher.requestDone = false;
                    if (KsRewardVideoAdapter.this.interactionListener != null) {
                        KsRewardVideoAdapter.this.interactionListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long j) {
                    KsRewardVideoAdapter.this.dispatcher.requestDone = false;
                    AdReporter.getInstance().reportEvent(8, 1, 1, KsRewardVideoAdapter.this.sdkInfo, KsRewardVideoAdapter.this.sdkPosId, String.valueOf(System.currentTimeMillis()), KsRewardVideoAdapter.this.thirdPosId, "", KsRewardVideoAdapter.this.adData, KsRewardVideoAdapter.this.adSlot, KsRewardVideoAdapter.this.sdkInfo.getOriginid(), KsRewardVideoAdapter.this.adRequest, "6");
                }

                @Override
                public void onRewardVerify() {
                    if (KsRewardVideoAdapter.this.interactionListener != null) {
                        KsRewardVideoAdapter.this.interactionListener.onRewardVerify();
                    }
                }
            });
            long currentTimeMillis = System.currentTimeMillis();
            AdReporter.getInstance().reportLoad(1, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
            if (this.biddingHandler == null || this.adRequest.isParallel) {
                AdDispatcher adDispatcher = this.dispatcher;
                // Same admission test as retryCacheAd. For example, with cacheNum 1 the counter
                // values 0 and 1 are admitted and 2 is reported as full.
                if (adDispatcher.interstitialCacheLimit <= adDispatcher.cacheNum) {
                    AdDispatcher adDispatcher2 = this.dispatcher;
                    adDispatcher2.interstitialCacheLimit++;
                    registerRequestOrigin(this.sdkInfo.getOriginid());
                    setSessionFlag(true);
                    AdReporter.getInstance().reportLoad(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
                    KLog.logInfo("ADallianceLog", "并行策略：快手广告加入缓存");
                    clearCacheIfExhausted();
                    return;
                }
                AdReporter.getInstance().reportCacheFull(2, String.valueOf(System.currentTimeMillis()), 1, "6", this.sdkInfo.getNtagid());
                return;
            }
            // For a non-parallel request with a bidding handler, the ad is held with no
            // cache-limit check.
            registerRequestOrigin(this.sdkInfo.getOriginid());
            setSessionFlag(true);
            AdReporter.getInstance().reportLoad(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
        }
    }

    /**
     * Called from the dispatcher branches of showRewardVideoAd, each time with sdkInfo's own
     * ntagid and the activity from activityRef. It shows the held ad with the orientation from
     * portrait and reports event 7,0,0. Any exception from the show or the reports is swallowed,
     * and the remaining reports are skipped.
     */
    public void showFallbackAd(String str, String str2, String str3, SAAllianceAdData sAAllianceAdData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示快手广告");
        this.sdkInfo.setNtagid(str);
        try {
            if (portrait) {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
            } else {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(true).build());
            }
            AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, str2, String.valueOf(System.currentTimeMillis()), str3, "", sAAllianceAdData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "6");
            // The impression is reported only when showReported is false. The flag is then always
            // reset to false, so a true value suppresses exactly one impression report.
            if (!this.adRequest.showReported) {
                AdReporter.getInstance().reportImpression(1, this.sdkInfo, str2, str3, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, this.adSlot, 0, "", this.adRequest, "6");
            }
            this.adRequest.showReported = false;
        } catch (Exception unused) {
        }
    }

    /**
     * Plays a cached ad. It clears showPending first, then shows, then reports the impression,
     * event 7,0,0 and the show result. A failure anywhere in the try is swallowed, and the later
     * reports are skipped.
     */
    @Override
    public void playAd(String str, String str2, SAAllianceAdData sAAllianceAdData, Activity activity) {
        this.adRequest.showPending = false;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (portrait) {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
            } else {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(true).build());
            }
            // These reports follow the show call inside the try, so they run only when it succeeded.
            AdReporter.getInstance().reportImpression(1, this.sdkInfo, str, str2, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
            AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, str, String.valueOf(System.currentTimeMillis()), str2, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "6");
            long currentTimeMillis2 = System.currentTimeMillis();
            // The duration runs from method entry to just after the reports. For example, an entry
            // at 1000 ms and a read at 1035 ms report "35".
            AdReporter.getInstance().reportShowResult(1, this.sdkInfo, str, str2, String.valueOf(currentTimeMillis2), String.valueOf(currentTimeMillis2 - currentTimeMillis), "", this.adData, 0, this.adRequest, "6", this.adSlot);
        } catch (Exception unused) {
        }
    }

    /**
     * Stores the listener before showing, so the listener installed by
     * showRewardVideoAdWithCallback forwards playback events to it. Both timestamps are read back
     * to back before the show, so j covers only the gap between two clock reads. For example, two
     * reads of 5000 give "0".
     */
    @Override
    public void playAdWithListener(String str, String str2, SAAllianceAdData sAAllianceAdData, Activity activity, AdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
        this.adRequest.showPending = false;
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeMillis2 = System.currentTimeMillis();
        long j = currentTimeMillis2 - currentTimeMillis;
        try {
            if (portrait) {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
            } else {
                this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(true).build());
            }
        } catch (Exception unused) {
            // A failed show notifies the listener with onVideoError and returns before any report
            // is made.
            if (adInteractionListener != null) {
                adInteractionListener.onVideoError();
            }
            return;
        }
        // Both impression timestamps are the entry time read before the show call.
        AdReporter.getInstance().reportImpression(1, this.sdkInfo, str, str2, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis), "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "6");
        AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, str, String.valueOf(System.currentTimeMillis()), str2, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "6");
        AdReporter.getInstance().reportShowResult(1, this.sdkInfo, str, str2, String.valueOf(currentTimeMillis2), String.valueOf(j), "", this.adData, 0, this.adRequest, "6", this.adSlot);
    }
}
