/*
 * Loads one splash ad through the openadsdk TTAdNative API as soon as the adapter is constructed,
 * then, depending on the preload, bidding and parallel flags, shows it at once, marks it loaded or
 * preloaded, or hands it to requestNextAd for caching. Load outcomes arrive in SplashAdListener
 * callbacks that update the shared AdDispatcher fields filledOnce, requestDone, parallelDone and
 * rewardCacheLimit. The show, click, skip and time-over callbacks later reset some of those flags
 * and forward events to the slot's listener or the base listener. Load, show, click, skip and
 * time-over events are each reported through AdReporter.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

/**
 * 穿山甲开屏广告加载实现类
 */
public class TtSplashAdapter extends SplashAdBase {
    /**
     * Created anew from the current activity on each loadSplashAd2 call.
     */
    public TTAdNative adNative = null; //穿山甲广告加载类
    /**
     * Set only in onSplashAdLoad when both the splash view and the container are non-null;
     * showSplashDirect and showSplashView do nothing while it is null.
     */
    public TTSplashAd ttSplashAd; //穿山甲开屏广告实体
    /**
     * Replaced on every loadSplashAd2 call; its error callback and ad listener take precedence
     * over the base listener in the callbacks below.
     */
    public SplashDefaultSlot splashAd = null; //开屏广告视图对象

    public TtSplashAdapter(WeakReference<Activity> activityRef,
                           Sdkinfo sdkInfo,
                           ViewGroup adContainer,
                           int adSlot,
                           AdRequestParams adRequest,
                           SAAllianceAdData adData,
                           BidInfo bidInfo,
                           AdCallback cb,
                           AdLifecycleListener adLifeListener,
                           String loadId,
                           AdDispatcher strategy) {
        super(activityRef, sdkInfo, AdSlotIds.slotBanner, adContainer, adSlot, adRequest, adData, bidInfo, cb, adLifeListener, loadId, strategy);
        // This value goes into every load, show and event report as thirdPosId.
        thirdPosId = ConfigHolder.getAppId();
        SplashAdRegistry.getAdList("ttSplash").add(this);
        // Loading starts inside the constructor, so adRequest, sdkInfo and strategy must already
        // be set by the super call and the registration above.
        loadSplashAd2(this.adRequest);
    }

    /**
     * 开屏广告加载
     */
    public final void loadSplashAd2(AdRequestParams adRequestParams) {
        SdkLog.logDebug(this, "load tt splash ad, params: " + adRequestParams + "; third pos id: " + sdkInfo.getNtagid() + "; time out: " + timeoutMillis);
        splashAd = new SplashDefaultSlot();
        // Taken before the first load report, which sends it as its timestamp.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "1");
        // Autoplay is on for every policy value except 2.
        boolean isShowBtn = (adRequestParams.getAutoPlayPolicy() != 2);
        // Both the image and the express size are the full screen width and height of the current
        // activity.
        AdSlot splashSlot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())//广告位id
                .setAdCount(1)
                .setImageAcceptedSize(DensityUtils.getScreenWidth(activityRef.get()), DensityUtils.getScreenHeight(activityRef.get()))//广告需求的大小
                .setExpressViewAcceptedSize(DensityUtils.getScreenWidth(activityRef.get()), DensityUtils.getScreenHeight(activityRef.get()))
                .setIsAutoPlay(isShowBtn)
                .setSupportDeepLink(true)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());


        adNative.loadSplashAd(splashSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String errorMsg) {
                AdLog.logError("穿山甲广告 " + errorMsg + i);
                // Failure bookkeeping starts here: filledOnce is set, and in non-parallel bidding
                // the handler is told at once.
                onAdResult(splashAd);
                // A later successful load in parallel mode treats filledOnce as a reason to show
                // its ad at once, through the third branch of the display choice below.
                strategy.filledOnce = true;
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode each failed or timed-out request adds one to parallelDone. With
                // parallelTotal 3, the third one calls onSourceFailed, and so does any call after it,
                // because the test is >=.
                if (adRequestParams.isParallel) {
                    ++strategy.parallelDone;
                    if (strategy.parallelDone >= strategy.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                // The slot's error callback is optional and is only invoked when one was
                // registered.
                if (splashAd != null && splashAd.getErrorCallback() != null) {
                    splashAd.getErrorCallback().onError(AdErrorFactory.create(i, errorMsg), AdErrorInfo.fromSdkInfo(sdkInfo));
                }
                // These three codes end the dispatch with reason 2 instead of producing a load
                // report; for example code 106 calls reportAdEnd(2, "106"), while code 40000 is
                // sent as a load report with status 2, the message and "40000".
                if (i == -7 || i == 106 || i == 107) {
                    reportAdEnd(2, String.valueOf(i));
                } else {
                    long timestamp = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timestamp), errorMsg, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "1");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                adData.setSpostype(1);
                onAdLoaded2(splashAd);
                //上报：服务端响应时间戳（拿到sdk广告后回调）
                long timestamp = System.currentTimeMillis();
                // Status 0 here marks a successful fill; the failure paths send 2 (error) or 3
                // (timeout).
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timestamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "1");

                //加载广告(获取开屏广告视图)
                View view = ttSplashAd.getSplashView();
                // If the view or the container is null, the ad is neither cached nor shown, but
                // the interaction listener below is still attached and bidding is still told the
                // source loaded.
                if (view != null && adContainer != null) {
                    AdLog.logInfo("tt onADLoaded");
                    //缓存广告实体
                    TtSplashAdapter.this.ttSplashAd = ttSplashAd;
                    // Preloaded ads are only marked as loaded here; nothing is attached to the
                    // container.
                    if (adRequest.preload) {
                        if (biddingHandler != null && !adRequest.isParallel) {
                            setLoaded(true);
                            addPreloadedOrigin(sdkInfo);
                        } else if (strategy.rewardCacheLimit <= strategy.cacheNum) {
                            ++strategy.rewardCacheLimit;
                            setLoaded(true);
                            addPreloadedOrigin(sdkInfo);
                        }
                    } else {
                        if (biddingHandler != null && !adRequestParams.isParallel) {
                            try {
                                // Any exception while attaching is swallowed, and then no show
                                // event (7) is reported.
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                                AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "1");
                            } catch (Exception e) {

                            }
                        } else {
                            // The first load to arrive while requestDone is false claims the
                            // display by setting it; every later load goes to requestNextAd until
                            // a click or skip clears the flag.
                            if (!strategy.requestDone) {
                                strategy.requestDone = true;
                                // Because && binds tighter than ||, this is true when random is
                                // not above 0 and no earlier failure set filledOnce, or when
                                // random equals 1 regardless of filledOnce.
                                if (!(sdkInfo.getRandom() > 0) && !strategy.filledOnce || sdkInfo.getRandom() == 1) {
                                    showSplashDirect(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp)) {
                                    showSplashDirect(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else if (strategy.filledOnce) {//如果之前填充过，则这版填充后，直接展示
                                    showSplashDirect(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());

                                } else {
                                    // Example: random 0.3 with filledOnce false fails all three
                                    // tests, so the ad is offered to the cache instead of being
                                    // shown.
                                    requestNextAd();
                                }
                            } else {
                                requestNextAd();
                            }
                        }
                    }
                }
                // Reached even when the view or container was null, so bidding counts the source
                // as loaded without a cached ad.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceLoaded();
                }

                //设置广告曝光、点击监听
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        // Clearing requestDone lets the next successful load claim the display
                        // again.
                        strategy.requestDone = false;
                        SdkLog.logDebug(TtSplashAdapter.this, "tt splash ad click, view: " + view + "; i: " + i + "; ad view: " + splashAd + "; listener: " + (splashAd != null ? splashAd.getAdListener() : null));
                        reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        // The slot's ad listener wins; the base listener is used only when the
                        // slot has none.
                        if (splashAd != null && splashAd.getAdListener() != null) {
                            splashAd.getAdListener().onAdClick();
                        } else if (listener != null) {
                            listener.onAdClick();
                        }
                        long timestamp = System.currentTimeMillis();
                        AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(timestamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "1");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // Showing clears filledOnce and the loaded flag, so this ad no longer
                        // counts as a pending or cached fill.
                        strategy.filledOnce = false;
                        SdkLog.logDebug(TtSplashAdapter.this, "tt splash ad show, container: " + adContainer + "; view: " + view + "; i: " + i + "; ad view: " + splashAd + "; listener: " + (splashAd != null ? splashAd.getAdListener() : null));
                        reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                        setLoaded(false);
                        reportExposure(splashAd, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        AdReporter.getInstance().reportSplashEvent(13, 1, 0, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "1");
                    }

                    @Override
                    public void onAdSkip() {
                        // The third argument to reportSplashEvent separates show (0), skip (1) and
                        // time over (2).
                        AdReporter.getInstance().reportSplashEvent(13, 1, 1, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "1");
                        setLoaded(false);
                        strategy.requestDone = false;
                        SdkLog.logDebug(TtSplashAdapter.this, "tt splash ad skip, ad view: " + splashAd + "; listener: " + (splashAd != null ? splashAd.getAdListener() : null));
                        if (splashAd != null && splashAd.getAdListener() != null) {
                            splashAd.getAdListener().onAdSkip();
                        } else if (listener != null) {
                            listener.onAdSkip();
                        }
                        long timestamp = System.currentTimeMillis();
                        AdReporter.getInstance().reportAdEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(timestamp), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequestParams, "1");
                    }

                    @Override
                    public void onAdTimeOver() {
                        AdReporter.getInstance().reportSplashEvent(13, 1, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "1");
                        setLoaded(false);
                        // Unlike click and skip, time over leaves requestDone unchanged.
                        if (splashAd.getAdListener() != null) {
                            splashAd.getAdListener().onAdTimeOver();
                        } else if (listener != null) {
                            listener.onAdTimeOver();
                        }
                        SdkLog.logDebug(TtSplashAdapter.this, "tt splash ad time over, ad view: " + splashAd + "; listener: " + (splashAd != null ? splashAd.getAdListener() : null));
                    }
                });
            }

            @Override
            public void onTimeout() {
                SdkLog.logDebug(TtSplashAdapter.this, "tt splash ad time out...");
                // Same failure bookkeeping as onError, but the slot's error callback is not
                // invoked and the load report carries status 3.
                strategy.filledOnce = true;
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequestParams.isParallel) {
                    ++strategy.parallelDone;
                    if (strategy.parallelDone >= strategy.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                onAllAdTimeout();
                long timeStamp = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot, 3, sdkInfo.getOriginid(), adRequestParams, "1");
            }
        });
    }

    /**
     * 展示穿山甲开屏广告
     */
    public void showSplashDirect(String ntagId, ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // Without a cached ad and splash view, nothing is attached and nothing is reported.
        if (ttSplashAd != null && ttSplashAd.getSplashView() != null) {
            KLog.logInfo("ADallianceLog", "并行策略：首先展示穿山甲广告");
            // Every call in this class passes sdkInfo's own ntagid, so this leaves it unchanged
            // for those calls.
            sdkInfo.setNtagid(ntagId);
            try {
                // Existing children are removed first so the splash view is the container's only
                // child.
                container.removeAllViews();
                container.addView(ttSplashAd.getSplashView());
                AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
            } catch (Exception e) {
                KLog.logInfo("ADallianceLog", "showSplashAdDirect:" + e);
            }
        }
    }

    /**
     * 并行下一轮的广告请求
     */
    public void requestNextAd() {
        long timestamp = System.currentTimeMillis();
        // Takes a cache slot while rewardCacheLimit <= cacheNum: with cacheNum 1 and limit 0 the
        // limit becomes 1 and the ad is cached with a stage-2 load report; a second call with
        // limit 1 caches again, a third with limit 2 reaches the else branch.
        if (strategy.rewardCacheLimit <= strategy.cacheNum) {
            ++strategy.rewardCacheLimit;
            setLoaded(true);
            addToCache(sdkInfo);
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timestamp), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        } else {
            //缓存已满
            AdReporter.getInstance().reportDispatchEnd(2, String.valueOf(System.currentTimeMillis()), 1, "1", sdkInfo.getNtagid());
        }
    }

    /**
     * 正常直接显示广告
     */
    @Override
    public void showSplashView(ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // Returns silently without any report when no ad has been cached.
        if (ttSplashAd == null || ttSplashAd.getSplashView() == null) {
            return;
        }
        try {
            // Cleared before anything that can throw, so it stays false even if attaching the view
            // fails.
            adRequest.awaitingShow = (false);
            //服务端响应时间戳、客户端展现时间戳、原因（拿到广告后显示到 window，在界面上展示）
            AdReporter.getInstance().reportShow(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            // 展示量
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, "", adRequest, "1");
            AdReporter.getInstance().reportAdEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        } catch (Exception e) {
            KLog.logInfo("ADallianceLog", "tt showSplashAdDirect:" + e);
        }
    }
}
