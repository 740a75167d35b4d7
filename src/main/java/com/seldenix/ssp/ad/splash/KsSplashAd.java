/*
 * Loads a Kuaishou splash ad for one slot, reports each step through AdReporter, and then shows it
 * at once, caches it, or hands it to a fallback cache. The constructor registers the instance
 * under "ksSplash" and starts loading right away. loadSplashAd's listener chooses the path. A
 * preload or a parallel request stores the loaded ad in ksSplashAd. A plain bidding request
 * renders straight into the container. renderSplashAd builds the view and routes show, skip, click
 * and end events both to the SplashSession listener and to the reporter. Fields of the shared
 * strategy object (filledOnce, requestDone, cacheNum, parallelDone) coordinate this instance with
 * the other sources of the same request.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.ref.WeakReference;

public class KsSplashAd extends SplashAdBase {

    /**
     * Holds the loaded ad whenever it is not rendered immediately, for preload, parallel or
     * fallback use. showSplashDirect and showSplashView render nothing while it is null.
     */
    public KsSplashScreenAd ksSplashAd;



    public KsSplashAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, ViewGroup container, int timeoutMs,
                                AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                                AdCallback listener, AdLifecycleListener handler, String sdkPosId,
                                AdDispatcher strategyHandler) {
        // The instance joins the "ksSplash" registry list before loading starts, so it is
        // reachable while the asynchronous load is still pending.
        super(activity, sdkinfo, AdSlotIds.slotInterstitial, container, timeoutMs, adRequest, adData, adSlot, listener, handler, sdkPosId, strategyHandler);
        this.thirdPosId = ConfigHolder.getUserToken();
        SplashAdRegistry.getAdList("ksSplash").add(this);
        loadSplashAd(container);
    }

    /**
     * A fresh session is created on each load call; every later listener lookup goes through this
     * field, so a second load replaces the listeners the first load's callbacks will use.
     */
    public SplashSession splashHolder = null;
    public void loadSplashAd(ViewGroup container) {
        splashHolder = new SplashSession();
        loadStartTime = System.currentTimeMillis();
        // 上报事件
        AdReporter.getInstance().reportLoad(0, sdkInfo
                , sdkPosId, thirdPosId, String.valueOf(loadStartTime), "",
                "", adData,adSlot, 0, sdkInfo.getOriginid(),adRequest,"1");
        //广告位ID
        long posId = Long.parseLong(sdkInfo.getNtagid());

        // Without a load manager the SDK cannot serve a request, so a non-parallel bidding request
        // is told this source failed and nothing else happens.
        if (KsAdSDK.getLoadManager() == null) {
            if (null != biddingHandler && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            return;
        }
        KsScene mKsSplashScene = new KsScene.Builder(posId).build();
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadSplashScreenAd(mKsSplashScene, new KsLoadManager.SplashScreenAdListener() {

                @Override
                public void onError(int i, String s) {
                    AdLog.logError("快手广告 " + s + i);
                    onAdResult(splashHolder);
                    // Marks that a source of this request has already finished, which the success
                    // branch of another source reads when it decides whether to show directly.
                    strategy.filledOnce = true;
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    // In parallel mode a failure counts toward the request-wide tally; for
                    // example, with parallelTotal 3, only the third failure reaches
                    // onSourceFailed.
                    if (adRequest.isParallel) {
                        strategy.parallelDone++;
                        if (strategy.parallelDone >= strategy.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    if (splashHolder != null && splashHolder.getErrorCallback() != null) {
                        splashHolder.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.fromSdkInfo(sdkInfo));
                    }
                    // 上报失败情况
                    long curTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo
                            , sdkPosId, thirdPosId, String.valueOf(curTime), s, String.valueOf(i),
                            adData, adSlot,  2, sdkInfo.getOriginid(),adRequest,"1");
                }

                @Override
                public void onRequestResult(int i) {

                }


                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    AdLog.logInfo("ks onADLoaded");
                    // The ad data is tagged before onAdLoaded2 and the success report, so both see
                    // the updated spostype.
                    adData.setSpostype(1);
                    onAdLoaded2(splashHolder);
                    // 上报成功情况
                    long curTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo
                            , sdkPosId, thirdPosId, String.valueOf(curTime), "",
                            "", adData, adSlot,  0, sdkInfo.getOriginid(),adRequest,"1");
                    // Preloaded ads are only stored and marked loaded here; showing them later
                    // goes through showSplashView.
                    if (adRequest.preload) {
                        ksSplashAd = ksSplashScreenAd;
                        if (null != biddingHandler && !adRequest.isParallel) {
                            setLoaded(true);
                            addPreloadedOrigin(sdkInfo);
                        } else {
                            // 预加载缓存条数的限制
                            if (strategy.cacheNum <= strategy.rewardCacheLimit) {
                                strategy.cacheNum++;
                                setLoaded(true);
                                addPreloadedOrigin(sdkInfo);
                            }
                        }
                    } else {
                        if (null != biddingHandler && !adRequest.isParallel) {
                            // Render failures are logged and swallowed, so onSourceLoaded below
                            // still runs for this bidding request.
                            try {
                                renderSplashAd(ksSplashScreenAd, activityRef.get(), container);
                                // 广告展示事件
                                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                                        sdkPosId, String.valueOf(System.currentTimeMillis()),
                                        thirdPosId, "",  adData,adSlot, sdkInfo.getOriginid(),adRequest,"1");
                            } catch (Exception e) {
                                KLog.logInfo("ADallianceLog", "ks renderSplashAd Exception" + e);
                            }
                        } else {
                            ksSplashAd = ksSplashScreenAd;
                            // 多源并发策略
                            if (!strategy.requestDone) {
                                strategy.requestDone = true;
                                // && binds tighter than ||, so this reads as (random not positive
                                // and no source finished yet) or random exactly 1; for example,
                                // random 0 with filledOnce false shows now.
                                if (!(sdkInfo.getRandom() > 0) && !strategy.filledOnce || sdkInfo.getRandom() == 1) {
                                    showSplashDirect(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else if (sdkInfo.getRandom() >= 0.5
                                        && (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp)) {
                                    showSplashDirect(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else if (strategy.filledOnce) {
                                    showSplashDirect(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    requestFallback();
                                }
                            } else {//上报请求兜底事件
                                requestFallback();
                            }
                        }
                    }
                    // Reached after both the preload and the immediate-show paths, so a
                    // non-parallel bidding handler hears about the load even when nothing was
                    // rendered.
                    if (null != biddingHandler && !adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                }
            });
        }
    }

    /**
     * Creates the SDK view with an interaction listener and mounts it; the caller supplies the
     * activity and container, and each show path reports its own show event after this returns.
     */
    public final void renderSplashAd(KsSplashScreenAd ksSplashScreenAd, Activity activity, ViewGroup container) {
        View splashView = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart() {
                // A show clears filledOnce and the loaded flag, so the next request starts without
                // the previous source's state.
                strategy.filledOnce = false;
                reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                setLoaded(false);
                reportExposure(splashHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onSkippedAd() {
                AdReporter.getInstance().reportEnd(13, 1, 1, sdkInfo, sdkPosId,
                        thirdPosId, adData, adRequest, "", "1");
                setLoaded(false);
                // Resetting requestDone on skip lets the next parallel round use the direct-show
                // branch again.
                strategy.requestDone = false;
                // Here, as in the click and show-error handlers, the session listener takes
                // precedence, and the listener passed in is used only when no session listener
                // exists.
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdSkip();
                } else if (null != listener) {
                    listener.onAdSkip();
                }

                // 上报跳过事件
                AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo,
                        sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
            }

            @Override
            public void onAdShowEnd() {
                // Natural end reports the same code as skip but with 2 in place of 1, and it
                // notifies only the session listener.
                AdReporter.getInstance().reportEnd(13, 1, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest,"", "1");

                setLoaded(false);
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdClicked() {
                reportCaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdClick();
                }else if (null != listener) {
                    listener.onAdClick();
                }
                // 上报点击事件
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo,
                        sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdTimeOver();
                }
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdShowError(int i, String s) {
                if (null != splashHolder && null != splashHolder.getAdListener()) {
                    splashHolder.getAdListener().onAdShowError(i);
                }else if (null != listener) {
                    listener.onAdShowError(i);
                }
                // 上报展示失败事件
                AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo,
                        sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, String.valueOf(i), adData,adSlot, s,adRequest,"1");
            }

        });
        // The view is mounted only while the activity is alive and the SDK returned one; the
        // container is cleared first so this view is its only child.
        if (!activity.isFinishing() && splashView != null) {
            container.removeAllViews();
            container.addView(splashView);
        }
    }

    /**
     * Renders the stored ad in the parallel-first path; nothing is shown when ksSplashAd, the
     * container or the activity is null, and any exception is logged and dropped.
     */
    public void showSplashDirect(String adId, ViewGroup container, String sdkId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示快手广告");
        // Callers pass sdkInfo's own ntagid, so this write normally leaves the value unchanged.
        sdkInfo.setNtagid(adId);
        try {
            if (ksSplashAd != null && container != null && activity != null) {
                renderSplashAd(ksSplashAd, activity, container);
                // 广告展示事件
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                        sdkId,String.valueOf(System.currentTimeMillis()),
                        thirdPosId,"",adData,adSlot, sdkInfo.getOriginid(),adRequest,"1");
            }
        } catch (Exception e) {
            KLog.logInfo("ADallianceLog", "ks showSplashAdDirect_ Exception" + e);
        }
    }

    /**
     * Keeps a loaded ad that lost the parallel race as a cached fallback while cacheNum stays
     * within rewardCacheLimit; otherwise it reports a failure and leaves the ad uncached.
     */
    public void requestFallback() {
        long curTime = System.currentTimeMillis();
        if (strategy.cacheNum <= strategy.rewardCacheLimit) {//缓存条数的限制
            strategy.cacheNum++;
            setLoaded(true);
            // Uses addToCache, not addPreloadedOrigin, so fallback entries stay distinct from
            // preloaded ones.
            addToCache(sdkInfo);
            // 上报事件
            AdReporter.getInstance().reportLoad(2, sdkInfo
                    , sdkPosId, thirdPosId, String.valueOf(curTime), "",
                    "", adData,adSlot, 0, sdkInfo.getOriginid(),adRequest,"1");
        }else{
            AdReporter.getInstance().reportFailure(2
                    ,String.valueOf(System.currentTimeMillis()),1,
                    "1", sdkInfo.getNtagid());
        }
    }

    @Override
    public void showSplashView(ViewGroup container, String sdkId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        try {
            // isShowing is cleared before the null checks, so it ends up false even when nothing
            // is rendered.
            adRequest.isShowing = false;
            if (ksSplashAd != null && container != null && activity != null) {
                // 上报预加载成功事件
                AdReporter.getInstance().reportPreload(1, sdkInfo
                , sdkId,thirdPosId,String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()),"", this.adData, adSlot,  0, sdkInfo.getOriginid(),adRequest,"1");

                AdReporter.getInstance().reportEvent(7
                , 7, 0, sdkInfo,
                        sdkId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");

                renderSplashAd(ksSplashAd, activity, container);
                // 广告展示事件
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                        sdkId,String.valueOf(System.currentTimeMillis()),
                        thirdPosId,"",this.adData,adSlot, sdkInfo.getOriginid(),adRequest,"1");
            }
        } catch (Exception e) {
            KLog.logInfo("ADallianceLog", "ks parallel_cacheShowSplashVideoDirect Exception" + e);
        }
    }
}
