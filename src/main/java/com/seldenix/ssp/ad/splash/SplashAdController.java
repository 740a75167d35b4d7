/*
 * Loads a splash ad through the third-party SplashAd SDK, then shows it, caches it or passes on to
 * the next source, reporting each stage through AdReporter. The constructor hands the open-screen
 * slot to the base class and starts loading at once through initSplashAd. That method builds one
 * listener whose callbacks update state shared with other sources: the strategy counters and
 * flags, the biddingHandler and the static AdDispatcher.splashStarted. When the ad loads,
 * adRequest.preload, adRequest.isParallel and the presence of biddingHandler decide whether it is
 * cached, shown at once, or judged by the strategy random rule.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

import java.lang.ref.WeakReference;

/**
 * 开屏广告加载控制器：封装倍孜SplashAd流程。
 */
public class SplashAdController extends SplashAdBase {

    /**
     * Every show call in this class uses this container; the container passed to showSplashView
     * and showParallelSplash is not what gets shown into.
     */
    public ViewGroup adContainer2;
    public SplashCallbackHolder callbackHolder;
    public SplashAd splashAd;
    /**
     * Read once, when initSplashAd builds the SplashAd during construction, so changing it
     * afterwards does not affect that request.
     */
    public int timeoutMillis2 = 5000;
    /**
     * Static, so it is shared by all controllers and holds whatever the most recent click-eye
     * callback reported.
     */
    public static boolean clickEyeSupported;                                //支持障眼法

    /**
     * 构造方法：保存上下文（Activity/容器/配置）并初始化开屏广告。
     */
    public SplashAdController(WeakReference<Activity> activityWeakReference,
                              Sdkinfo sdkinfo,
                              ViewGroup adContainer,
                              int loadIndex,
                              AdRequestParams adRequestDTO,
                              SAAllianceAdData adData2,
                              BidInfo adSlot2,
                              AdCallback callback,
                              AdLifecycleListener loader,
                              String sdkPosId,
                              AdDispatcher adDispatcher) {
        // The slot type is fixed to the open-screen slot for every instance.
        super(activityWeakReference,
                sdkinfo,
                AdSlotIds.slotOpenScreen,
                adContainer,
                loadIndex,
                adRequestDTO,
                adData2,
                adSlot2,
                callback,
                loader, sdkPosId, adDispatcher);
        this.adContainer2 = adContainer;
        // This value, not sdkPosId, is sent as the third-party position id in every report below.
        thirdPosId = ConfigHolder.getAppName();
        // Loading starts inside the constructor; a second call would replace callbackHolder and
        // splashAd with fresh ones.
        initSplashAd(adContainer);

    }


    public void initSplashAd(ViewGroup adContainer) {
        callbackHolder = new SplashCallbackHolder();
        loadStartTime = System.currentTimeMillis();
        // The leading 0 marks the request start; the result reports use 1, and failure differs by
        // passing the error code and 2 in the tenth argument.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.logError("onAdFailedToLoad:" + errorCode);
                onAdResult(callbackHolder);
                // Set on failure and cleared in onAdShown; the parallel branch of onAdLoaded reads
                // it to decide whether to show rather than pass on.
                strategy.filledOnce = true;
                // Outside parallel mode a single failure ends this source for the bidding handler.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (callbackHolder != null && callbackHolder.getAdListener() != null) {
                    callbackHolder.getAdListener().onAdError(errorCode);
                }

                // In parallel mode the loader fails only after every parallel source has failed.
                // With parallelTotal 3, the third failure triggers onSourceFailed.
                if (adRequest.isParallel) {
                    strategy.parallelDone++;
                    if (strategy.parallelDone >= strategy.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                // The error callback gets an error built from the SDK code plus source details
                // from sdkInfo.
                if (callbackHolder != null && callbackHolder.getErrorCallback() != null) {
                    callbackHolder.getErrorCallback().onError(
                            AdErrorFactory.create(errorCode, "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25"),
                            AdErrorInfo.from(sdkInfo));
                }
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(currentTime), "", String.valueOf(errorCode), adData,
                        adSlot, 2, sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdClosed() {
                SdkLog.logInfo(SplashAdController.this, "onAdClosed");
                // The first close across all controllers only sets the static flag and sends no
                // skip; later closes drop splashAd, reset requestDone so a later parallel load may
                // show again, and report a skip. The close event is reported in both cases.
                if (!AdDispatcher.splashStarted) {
                    AdDispatcher.splashStarted = true;
                } else {
                    splashAd = null;
                    strategy.requestDone = false;
                    if (callbackHolder != null && callbackHolder.getAdListener() != null) {
                        // The holder's listener takes priority; the base listener is used only
                        // when the holder has none, so exactly one of them is told.
                        callbackHolder.getAdListener().onAdSkip();
                    } else if (listener != null) {
                        listener.onAdSkip();
                    }
                }
                // Close and click share event type 8 and differ only in the third argument, 2 here
                // and 0 for a click.
                AdReporter.getInstance().reportEvent(8, 1,
                        2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdShown() {
                SdkLog.logInfo(SplashAdController.this, "onAdShown");
                // A shown ad clears the failure mark so the next parallel load is judged by the
                // random value alone.
                strategy.filledOnce = false;
                reportPaMonitor(AdSlotIds.slotOpenScreen, sdkInfo.getNtagid());
                reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onAdClicked() {
                SdkLog.logInfo(SplashAdController.this, "onAdClick");
                reportCaMonitor(AdSlotIds.slotOpenScreen, sdkInfo.getNtagid());
                if (callbackHolder != null && callbackHolder.getAdListener() != null) {
                    callbackHolder.getAdListener().onAdClick();
                } else if (listener != null) {
                    listener.onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1,
                        0, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdLoaded() {
                AdLog.logInfo("\u500d\u5b5c onADLoaded");
                // Set before the success report below, so that report carries the new value.
                adData.setSpostype(1);
                onAdLoaded2(callbackHolder);
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime),
                        "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
                // Nothing below runs without a SplashAd, including the bidding handler's loaded
                // notice.
                if (null != splashAd) {


                    // With preload the ad is never shown here. The non-parallel bidding path
                    // always caches; otherwise it caches only while rewardCacheLimit <= cacheNum,
                    // raising the limit each time, so with cacheNum 1 the first two loads are
                    // cached and the third is not.
                    if (adRequest.preload) {
                        if (biddingHandler != null && !adRequest.isParallel) {
                            addPreloadedOrigin(sdkInfo); //加入缓存
                        } else {
                            if (strategy.rewardCacheLimit <= strategy.cacheNum) {
                                strategy.rewardCacheLimit++;
                                addPreloadedOrigin(sdkInfo);//加入缓存
                            }
                        }
                    } else {
                        if (biddingHandler != null && !adRequest.isParallel) {
                            // isValid returns true here, so the show branch is the one taken.
                            if (isValid()) {
                                splashAd.show(adContainer);
                                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                                        "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                            } else {
                                splashAd.reportNotShow();
                            }
                        } else {
                            // Only the first load on this path, while requestDone is false, can
                            // show; later loads go to loadNextAd until a second close resets the
                            // flag.
                            if (!strategy.requestDone) {
                                strategy.requestDone = true;
                                // With random r: if r <= 0 and nothing failed, or r == 1, the ad
                                // is shown directly. Otherwise r >= 0.5 and r != splashTimestamp
                                // shows it, a previous failure shows it, and anything else passes
                                // on. For example r 0.3 with no failure calls loadNextAd, r 0.3
                                // after a failure shows, and r 0.7 shows.
                                if ((sdkInfo.getRandom() > 0 || strategy.filledOnce)
                                        && sdkInfo.getRandom() != 1) {
                                    if (sdkInfo.getRandom() >= 0.5
                                            && (sdkInfo.getRandom() > strategy.splashTimestamp
                                            || sdkInfo.getRandom() < strategy.splashTimestamp)) {
                                        showParallelSplash(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                    } else if (strategy.filledOnce) {
                                        showParallelSplash(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                    } else {
                                        loadNextAd();
                                    }
                                } else {
                                    showParallelSplash(sdkInfo.getNtagid(), adContainer,  sdkPosId, thirdPosId, adData, activityRef.get());
                                }
                            } else {
                                loadNextAd();
                            }
                        }
                    }
                    // The bidding handler learns of the load only after the show or cache step
                    // above has run.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                }
            }

            @Override
            public void onAdTick(long arg0) {
            }
        };
        // 以下代码为开屏广告时使用
        splashAd = new SplashAd(activityRef.get(), null, sdkInfo.getNtagid(), adListener, timeoutMillis2);
        // Results arrive later through adListener; nothing here waits for them.
        splashAd.loadAd(1000, 500);
        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {
            //支持障眼法
            @Override
            public void isSupportSplashClickEye(boolean isSupport) {
                SdkLog.logInfo(SplashAdController.this, "isSupportSplashClickEye isSupport == " + isSupport);
                // Stored in the static field, so the value outlives this controller.
                clickEyeSupported = isSupport;
            }

            //障眼法关闭时应该做的事情 --- 这是一个回调
            @Override
            public void onSplashClickEyeAnimationFinish() {
                SdkLog.logInfo(SplashAdController.this, "onSplashClickEyeAnimationFinish");
            }
        });
    }


    /**
     * Final, so subclasses cannot change the answer the non-parallel show path relies on.
     */
    public final boolean isValid() {
        return true;
    }


    /**
     * Clears pendingShow before showing, then sends three reports in order: the show event
     * (7,0,0), a show report with both timestamps, and event (7,7,0), all using slotId and posId
     * as ids and the adData field.
     */
    public void showSplashView(ViewGroup adContainer, String slotId, String posId, SAAllianceAdData data, Activity act) {
        adRequest.pendingShow = false;
        splashAd.show(adContainer2);
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo, slotId, String.valueOf(System.currentTimeMillis()),
                posId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        AdReporter.getInstance().reportShow(1, sdkInfo, slotId, posId,
                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData,
                adSlot, 0, sdkInfo.getOriginid(),
                adRequest, "1");
        AdReporter.getInstance().reportEvent(7, 7,
                0, sdkInfo, slotId, String.valueOf(System.currentTimeMillis()),
                posId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
    }


    /**
     * Writes ntagid back into sdkInfo before showing; callers here pass sdkInfo's own value, so it
     * stays the same. Unlike showSplashView it sends only the single show event, carrying the
     * given data.
     */
    public void showParallelSplash(String ntagid, ViewGroup adContainer, String slotId, String posId, SAAllianceAdData data, Activity act) {
        KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u9996\u5148\u5c55\u793a\u500d\u5b5c\u5e7f\u544a");
        sdkInfo.setNtagid(ntagid);
        splashAd.show(adContainer2);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, slotId, String.valueOf(System.currentTimeMillis()),
                posId, "", data, adSlot, sdkInfo.getOriginid(), adRequest, "1");

    }

    /**
     * Applies the same cache limit as the preload path: with rewardCacheLimit 1 and cacheNum 1 the
     * ad is cached, a load report with first argument 2 is sent and the limit becomes 2; with
     * limit 2 a no-fill is reported instead.
     */
    public void loadNextAd() {
        long currentTime = System.currentTimeMillis();
        if (strategy.rewardCacheLimit <= strategy.cacheNum) {
            strategy.rewardCacheLimit++;
            addToCache(sdkInfo);
            AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId,
                    String.valueOf(currentTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        } else {
            AdReporter.getInstance().reportNoFill(2, String.valueOf(System.currentTimeMillis()), 1, "1",
                    sdkInfo.getNtagid());
        }
    }
}
