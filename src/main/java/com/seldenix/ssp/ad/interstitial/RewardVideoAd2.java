/*
 * Wraps one full-screen video ad from the beizi fusion library and runs it through one of two
 * flows chosen at construction: load-and-show, or preload only. Both flows build a fresh
 * RewardAdHolder, send a request report, create the FullScreenVideoAd with an anonymous listener,
 * store it in fullScreenVideoAd and then call loadAd(). The listeners read and write state shared
 * on the AdDispatcher strategyConfig: requestDone, filledOnce, splashCacheLimit and parallelDone.
 * They also publish loaded ads into the static AdSdkHolder.beiziFullScreenVideo slot, which
 * showFirstParallel and showFallbackAd later show, and each lifecycle stage is reported through
 * AdReporter.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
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
import com.beizi.fusion.FullScreenVideoAd;
import com.beizi.fusion.FullScreenVideoAdListener;

import java.lang.ref.WeakReference;

public class RewardVideoAd2 extends AbstractAdAdapter {
    /**
     * Set in each flow right after construction and before loadAd(); the load listeners check it
     * for null and isLoaded() before showing or publishing it.
     */
    public FullScreenVideoAd fullScreenVideoAd;

    /**
     * The listeners read this field when a callback fires, not when they are created, so a later
     * load call changes the holder that earlier callbacks see.
     */
    public RewardAdHolder holder = null;

    /**
     * thirdPosId is set before either flow starts because the first request report, made
     * synchronously inside the flow, already reads it.
     */
    public RewardVideoAd2(WeakReference<Activity> weakReference, Sdkinfo sdkinfo, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, BidInfo bidInfo, AdLoadListener adLoadListener, AdLifecycleListener adLifecycleListener, String str, AdDispatcher adDispatcher) {
        super(weakReference, sdkinfo, "", adRequestParams, sAAllianceAdData, bidInfo, adLoadListener, adLifecycleListener, str, adDispatcher);
        this.thirdPosId = ConfigHolder.getAppName();
        // isShowInterstitial picks the flow: true loads and then shows as soon as the strategy
        // allows, false only preloads for a later show.
        if (this.strategyConfig.isShowInterstitial) {
            loadAndShowAd(this.activityRef.get(), adRequestParams);
        } else {
            loadAd(this.activityRef.get(), adRequestParams);
        }
    }


    public void loadAndShowAd(Activity activity, AdRequestParams adRequestParams) {
        this.holder = new RewardAdHolder();
        this.loadStartTime = System.currentTimeMillis();
        // Stage 0 request report stamped with loadStartTime, which showFallbackAd later reuses for
        // its response report.
        AdReporter.getInstance().reportRequest(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), adRequestParams, "5");
        FullScreenVideoAd fullScreenVideoAd = new FullScreenVideoAd(activity, this.sdkInfo.getNtagid(), new FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.logInfo("倍孜广告加载成功");
                RewardVideoAd2.this.adData.setSpostype(5);
                RewardVideoAd2.this.onAdLoaded2(RewardVideoAd2.this.holder);
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, String.valueOf(currentTimeMillis), "", "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, 0, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
                // In non-parallel bidding mode the ad is shown immediately if it is ready, and the
                // parallel strategy below is skipped entirely.
                if (RewardVideoAd2.this.biddingHandler != null && !adRequestParams.isParallel) {
                    if (RewardVideoAd2.this.fullScreenVideoAd != null && RewardVideoAd2.this.fullScreenVideoAd.isLoaded()) {
                        RewardVideoAd2.this.fullScreenVideoAd.showAd(activity);
                        AdReporter.getInstance().reportAdEvent(7, 0, 0, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, String.valueOf(System.currentTimeMillis()), RewardVideoAd2.this.thirdPosId, "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
                    }
                    return;
                }
                AdDispatcher strategy = RewardVideoAd2.this.strategyConfig;
                // Another source already completed this request, so this ad is only offered to the
                // cache.
                if (strategy.requestDone) {
                    RewardVideoAd2.this.loadNextAd();
                    return;
                }
                // Claims the request before showing; the preload flow's onAdClosed resets it to
                // false.
                strategy.requestDone = true;
                // Must precede every showFirstParallel call below, because that method shows
                // whatever sits in this static slot, not this instance's field.
                AdSdkHolder.beiziFullScreenVideo = RewardVideoAd2.this.fullScreenVideoAd;
                // Parallel strategy: decide whether this ad is shown first or cached for later
                if (!(RewardVideoAd2.this.sdkInfo.getRandom() > 0.0d) || RewardVideoAd2.this.sdkInfo.getRandom() == 1.0d) {
                    if (!RewardVideoAd2.this.strategyConfig.filledOnce) {
                        RewardVideoAd2 rewardVideoAd2 = RewardVideoAd2.this;
                        rewardVideoAd2.showFirstParallel(rewardVideoAd2.sdkInfo.getNtagid(), RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, RewardVideoAd2.this.adData, (Activity) RewardVideoAd2.this.activityRef.get());
                        return;
                    }
                }
                // The two comparisons together hold whenever random differs from
                // interstitialTimestamp; e.g. random 0.7 with interstitialTimestamp 0.0 shows at
                // once.
                if (RewardVideoAd2.this.sdkInfo.getRandom() >= 0.5d && (RewardVideoAd2.this.sdkInfo.getRandom() > RewardVideoAd2.this.strategyConfig.interstitialTimestamp || RewardVideoAd2.this.sdkInfo.getRandom() < RewardVideoAd2.this.strategyConfig.interstitialTimestamp)) {
                    RewardVideoAd2 rewardVideoAd22 = RewardVideoAd2.this;
                    rewardVideoAd22.showFirstParallel(rewardVideoAd22.sdkInfo.getNtagid(), RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, RewardVideoAd2.this.adData, (Activity) RewardVideoAd2.this.activityRef.get());
                    return;
                }
                // Reached for random strictly between 0 and 0.5, or when random equals
                // interstitialTimestamp. An earlier failure forces a show, otherwise the ad is
                // cached; e.g. random 0.3 with filledOnce false goes to loadNextAd.
                if (RewardVideoAd2.this.strategyConfig.filledOnce) {
                    RewardVideoAd2 rewardVideoAd23 = RewardVideoAd2.this;
                    rewardVideoAd23.showFirstParallel(rewardVideoAd23.sdkInfo.getNtagid(), RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, RewardVideoAd2.this.adData, (Activity) RewardVideoAd2.this.activityRef.get());
                } else {
                    RewardVideoAd2.this.loadNextAd();
                }
            }

            @Override
            public void onAdFailed(int i) {
                AdLog.logError("倍孜广告加载失败" + i);
                RewardVideoAd2.this.onAdResult(RewardVideoAd2.this.holder);
                RewardVideoAd2.this.strategyConfig.filledOnce = true;
                if (RewardVideoAd2.this.biddingHandler != null && !adRequestParams.isParallel) {
                    RewardVideoAd2.this.biddingHandler.onSourceFailed();
                }
                // In parallel mode each failure counts toward parallelTotal, and only the failure
                // that brings parallelDone up to the total notifies the bidding handler; e.g. with
                // parallelTotal 3 that is the third failure.
                if (adRequestParams.isParallel) {
                    AdDispatcher strategyConfig = RewardVideoAd2.this.strategyConfig;
                    int i2 = strategyConfig.parallelDone + 1;
                    strategyConfig.parallelDone = i2;
                    if (i2 >= strategyConfig.parallelTotal) {
                        RewardVideoAd2.this.biddingHandler.onSourceFailed();
                    }
                }
                // The error callback fires only when both the holder and its error callback are
                // set.
                if (RewardVideoAd2.this.holder != null && RewardVideoAd2.this.holder.getErrorCallback() != null) {
                    RewardVideoAd2.this.holder.getErrorCallback().onError(AdErrorFactory.create(i, "广告加载失败"), AdErrorInfo.of(RewardVideoAd2.this.sdkInfo));
                }
                long currentTimeMillis2 = System.currentTimeMillis();
                AdReporter instance = AdReporter.getInstance();
                Sdkinfo sdkinfo2 = RewardVideoAd2.this.sdkInfo;
                String str = RewardVideoAd2.this.sdkPosId;
                String str2 = RewardVideoAd2.this.thirdPosId;
                String valueOf = String.valueOf(currentTimeMillis2);
                String valueOf2 = String.valueOf(i);
                // Closing request report for this load, carrying the SDK error code as text and a
                // different status argument than the success report.
                instance.reportRequest(1, sdkinfo2, str, str2, valueOf, "", valueOf2, RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, 2, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onAdClick() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告点击");
                RewardVideoAd2.this.reportCaMonitor(AdSlotIds.beizi, RewardVideoAd2.this.sdkInfo.getNtagid());
                // Clicks go to the holder's interaction listener when one is set.
                if (RewardVideoAd2.this.holder.getListener() != null) {
                    RewardVideoAd2.this.holder.getListener().onAdClick();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 0, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, String.valueOf(System.currentTimeMillis()), RewardVideoAd2.this.thirdPosId, "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onAdShown() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告展示");
                // Cleared once an ad is actually on screen, so earlier failures stop forcing shows
                // in later load-and-show decisions.
                RewardVideoAd2.this.strategyConfig.filledOnce = false;
                RewardVideoAd2.this.reportPaMonitor(AdSlotIds.beizi, RewardVideoAd2.this.sdkInfo.getNtagid());
                RewardVideoAd2.this.reportExposure(RewardVideoAd2.this.holder, RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, adRequestParams);
            }

            @Override
            public void onAdClosed() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告关闭");
                if (RewardVideoAd2.this.holder.getListener() != null) {
                    RewardVideoAd2.this.holder.getListener().onAdDismiss();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 2, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, String.valueOf(System.currentTimeMillis()), RewardVideoAd2.this.thirdPosId, "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }
        }, 10000L);
        // Assigned before loadAd() so the listener's null and isLoaded() checks on the field see
        // this instance.
        this.fullScreenVideoAd = fullScreenVideoAd;
        fullScreenVideoAd.setAdVersion(1);
        this.fullScreenVideoAd.loadAd();
    }

    /**
     * Caches a loaded ad that was not shown, within a bound held on the dispatcher. While
     * splashCacheLimit is at most cacheNum, the ad goes into the static slot, the counter rises
     * and the platform is added to the cache with a stage 2 report. Past the limit only a strategy
     * report is sent. E.g. with cacheNum 1, counter values 0 and 1 cache and value 2 does not.
     */
    public void loadNextAd() {
        long currentTimeMillis = System.currentTimeMillis();
        AdDispatcher strategyConfig = this.strategyConfig;
        int i = strategyConfig.splashCacheLimit;
        if (i <= strategyConfig.cacheNum) {
            AdSdkHolder.beiziFullScreenVideo = this.fullScreenVideoAd;
            strategyConfig.splashCacheLimit = i + 1;
            addToCache(this.sdkInfo.getPlatformId());
            AdReporter.getInstance().reportRequest(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTimeMillis), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
            return;
        }
        AdReporter.getInstance().reportStrategy(2, String.valueOf(currentTimeMillis), 1, "5", this.sdkInfo.getNtagid());
    }

    /**
     * Shows whatever ad sits in the static AdSdkHolder slot, which is not necessarily this
     * instance's, so an earlier load or cache step must have filled it. It clears showPending
     * first, then sends a show event, a response report and a second show-stage event. The
     * response report uses loadStartTime for both of its times.
     */
    public void showFallbackAd(String str, String str2, SAAllianceAdData sAAllianceAdData, Activity activity) {
        this.adRequest.showPending = false;
        AdSdkHolder.beiziFullScreenVideo.showAd(activity);
        AdReporter.getInstance().reportAdEvent(7, 0, 0, this.sdkInfo, str, String.valueOf(System.currentTimeMillis()), str2, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
        AdReporter.getInstance().reportResponse(1, this.sdkInfo, str, str2, String.valueOf(this.loadStartTime), String.valueOf(this.loadStartTime), "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
        AdReporter.getInstance().reportAdEvent(7, 7, 0, this.sdkInfo, str, String.valueOf(System.currentTimeMillis()), str2, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
    }

    /**
     * Shows the ad in the static slot after overwriting sdkInfo's ntagid with str, so every later
     * report from this adapter carries that id.
     */
    public void showFirstParallel(String str, String str2, String str3, SAAllianceAdData sAAllianceAdData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示倍孜广告");
        this.sdkInfo.setNtagid(str);
        AdSdkHolder.beiziFullScreenVideo.showAd(activity);
        AdReporter.getInstance().reportAdEvent(7, 0, 0, this.sdkInfo, str2, String.valueOf(System.currentTimeMillis()), str3, "", sAAllianceAdData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "5");
        // skipResponseReport suppresses the response report for one show only, because it is reset
        // to false right after.
        if (!this.adRequest.skipResponseReport) {
            AdReporter.getInstance().reportResponse(1, this.sdkInfo, str2, str3, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "5");
        }
        this.adRequest.skipResponseReport = false;
    }

    /**
     * Preload flow: the request setup matches loadAndShowAd, but a loaded ad is never shown here.
     * It is only recorded as a preload origin and published to the static slot for a later show.
     */
    public void loadAd(Activity activity, AdRequestParams adRequestParams) {
        this.holder = new RewardAdHolder();
        this.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), adRequestParams, "5");
        FullScreenVideoAd fullScreenVideoAd = new FullScreenVideoAd(activity, this.sdkInfo.getNtagid(), new FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.logInfo("倍孜广告加载成功 onADLoaded");
                RewardVideoAd2.this.adData.setSpostype(5);
                RewardVideoAd2.this.onAdLoaded2(RewardVideoAd2.this.holder);
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, String.valueOf(currentTimeMillis), "", "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, 0, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
                // Stage 1 and stage 2 reports share one timestamp, since loading and caching
                // happen together in this flow.
                AdReporter.getInstance().reportRequest(2, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, String.valueOf(currentTimeMillis), "", "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, 0, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
                // In non-parallel bidding mode a ready ad is kept for the bid without touching the
                // cache counter.
                if (RewardVideoAd2.this.biddingHandler != null && !adRequestParams.isParallel) {
                    if (RewardVideoAd2.this.fullScreenVideoAd != null && RewardVideoAd2.this.fullScreenVideoAd.isLoaded()) {
                        RewardVideoAd2.this.addPreloadOrigin(RewardVideoAd2.this.sdkInfo.getOriginid());
                        AdSdkHolder.beiziFullScreenVideo = RewardVideoAd2.this.fullScreenVideoAd;
                    }
                    return;
                }
                AdDispatcher strategyConfig = RewardVideoAd2.this.strategyConfig;
                int i = strategyConfig.splashCacheLimit;
                // Same cache bound as loadNextAd, but past the limit the ad is not put in the
                // static slot, and the strategy report carries a different code.
                if (i <= strategyConfig.cacheNum) {
                    strategyConfig.splashCacheLimit = i + 1;
                    RewardVideoAd2.this.addPreloadOrigin(RewardVideoAd2.this.sdkInfo.getOriginid());
                    AdSdkHolder.beiziFullScreenVideo = RewardVideoAd2.this.fullScreenVideoAd;
                    RewardVideoAd2.this.clearStaticCaches();
                } else {
                    AdReporter.getInstance().reportStrategy(2, String.valueOf(System.currentTimeMillis()), 1, "6", RewardVideoAd2.this.sdkInfo.getNtagid());
                }
            }

            @Override
            public void onAdShown() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告展示");
                RewardVideoAd2.this.reportPaMonitor(AdSlotIds.beizi, RewardVideoAd2.this.sdkInfo.getNtagid());
                // Pairs with addPreloadOrigin from onAdLoaded, so a shown ad no longer counts as a
                // preload origin.
                RewardVideoAd2.this.removePreloadOrigin(RewardVideoAd2.this.sdkInfo.getOriginid());
                RewardVideoAd2.this.reportExposure(RewardVideoAd2.this.holder, RewardVideoAd2.this.sdkPosId, RewardVideoAd2.this.thirdPosId, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, adRequestParams);
            }

            @Override
            public void onAdFailed(int i) {
                AdLog.logError("倍孜广告加载失败" + i);
                RewardVideoAd2.this.onAdResult(RewardVideoAd2.this.holder);
                if (RewardVideoAd2.this.biddingHandler != null && !adRequestParams.isParallel) {
                    RewardVideoAd2.this.biddingHandler.onSourceFailed();
                }
                if (adRequestParams.isParallel) {
                    AdDispatcher strategyConfig = RewardVideoAd2.this.strategyConfig;
                    int i2 = strategyConfig.parallelDone + 1;
                    strategyConfig.parallelDone = i2;
                    if (i2 >= strategyConfig.parallelTotal) {
                        RewardVideoAd2.this.biddingHandler.onSourceFailed();
                    }
                }
                if (RewardVideoAd2.this.holder != null && RewardVideoAd2.this.holder.getErrorCallback() != null) {
                    RewardVideoAd2.this.holder.getErrorCallback().onError(AdErrorFactory.create(i, "广告加载失败"), AdErrorInfo.of(RewardVideoAd2.this.sdkInfo));
                }
                long currentTimeMillis2 = System.currentTimeMillis();
                AdReporter instance = AdReporter.getInstance();
                Sdkinfo sdkinfo = RewardVideoAd2.this.sdkInfo;
                String str = RewardVideoAd2.this.sdkPosId;
                String str2 = RewardVideoAd2.this.thirdPosId;
                String valueOf = String.valueOf(currentTimeMillis2);
                String valueOf2 = String.valueOf(i);
                instance.reportRequest(1, sdkinfo, str, str2, valueOf, "", valueOf2, RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, 2, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onAdClick() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告点击");
                RewardVideoAd2.this.reportCaMonitor(AdSlotIds.beizi, RewardVideoAd2.this.sdkInfo.getNtagid());
                // Clicks go to the static listener shared on AbstractAdAdapter, not to the
                // holder's listener as in the load-and-show flow.
                AdInteractionListener interstitialListener = AbstractAdAdapter.interstitialListener;
                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 0, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, String.valueOf(System.currentTimeMillis()), RewardVideoAd2.this.thirdPosId, "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }

            @Override
            public void onAdClosed() {
                SdkLog.logInfo(RewardVideoAd2.this, "倍孜广告关闭");
                // Resetting requestDone lets the next load-and-show success claim the first show
                // again instead of being sent to loadNextAd.
                RewardVideoAd2.this.strategyConfig.requestDone = false;
                AdInteractionListener interstitialListener = AbstractAdAdapter.interstitialListener;
                if (interstitialListener != null) {
                    interstitialListener.onAdDismiss();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 2, RewardVideoAd2.this.sdkInfo, RewardVideoAd2.this.sdkPosId, String.valueOf(System.currentTimeMillis()), RewardVideoAd2.this.thirdPosId, "", RewardVideoAd2.this.adData, RewardVideoAd2.this.adSlot, RewardVideoAd2.this.sdkInfo.getOriginid(), adRequestParams, "5");
            }
        }, 10000L);
        // Assigned before loadAd() so onAdLoaded's null and isLoaded() checks see this instance.
        this.fullScreenVideoAd = fullScreenVideoAd;
        fullScreenVideoAd.setAdVersion(1);
        this.fullScreenVideoAd.loadAd();
    }
}
