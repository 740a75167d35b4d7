/*
 * Loads one interstitial through the SDK's ExpressInterstitialAd as soon as the adapter is
 * constructed, reads its eCPM level as the bid price, and either shows it at once or parks it in
 * AdSdkHolder.baiduExpressInterstitial. The anonymous listener drives everything after load(): it
 * updates sortPrice and the strategy's bidding counters on success or failure, forwards show,
 * click and dismiss to the holder's listener or the static fallback, and sends load, stage and
 * interaction reports. showBiddingAd later consumes the parked ad, and preloadCachedAd marks it as
 * preloaded so clearStaticCaches keeps it.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.interstitial2.ExpressAdHolder;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import java.lang.ref.WeakReference;

public class BaiduExpressInterstitial extends AbstractAdAdapter {

    // whether a Baidu bidding ad has been preloaded into the cache
    public static boolean preloadCached;
    /**
     * Raw eCPM string from the SDK, kept so showBiddingAd can send a win price; empty until the
     * cache succeeds.
     */
    public String ecpmLevel = "";
    /**
     * Set by showBiddingAd and cleared on the first click, so onAdClick sends its click report at
     * most once per show.
     */
    public boolean pendingClickReport = false;
    public ExpressAdHolder adHolder;
    public ExpressInterstitialAd expressAd = null;
    public ExpressInterstitialListener listener;

    public BaiduExpressInterstitial(WeakReference<Activity> activity, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener listener, AdLifecycleListener lifecycleListener, String sourceTag, AdDispatcher strategyConfig) {
        super(activity, sdkinfo, AdSlotIds.slotFullScreen, adRequest, adData, adSlot, listener, lifecycleListener, sourceTag, strategyConfig);
        this.thirdPosId = ConfigHolder.getPackageName();
        this.biddingEnabled = true;
        // Loading starts inside the constructor, so every field the listener reads must be
        // assigned before this call; activityRef is a weak reference, so get() can return null.
        loadExpressAd(activityRef.get());
    }


    //加载百度插屏广告
    public void loadExpressAd(Activity activity) {
        //插屏广告spostype为5
        adData.setSpostype(5);

        adHolder = new ExpressAdHolder();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "5");
        AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), "" + loadStartTime, String.valueOf(loadStartTime), "", 0, "", "5");
        // The placement id comes from sdkInfo's ntagid; load() is called only after the listener
        // below is attached.
        expressAd = new ExpressInterstitialAd(activity, sdkInfo.getNtagid());
        listener = new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int i, String s) {
                AdLog.logError("onNoAd: i  " + i + "  " + s);
                // A no-fill drops any parked ad and prices this source at -1; the counter update
                // is wrapped so an exception there does not stop the load report.
                AdSdkHolder.baiduExpressInterstitial = null;

                try {
                    sdkInfo.setSortPrice("-1");
                    strategyConfig.interstitialBiddingCount++;
                    strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                } catch (Exception e) {
                }
                long nowTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(nowTime), s, String.valueOf(i), adData, adSlot, 1, "", adRequest, "5");
            }

            @Override
            public void onAdCacheSuccess() {
                KLog.logInfo("ADallianceLog", "bd onAdCacheSuccess");
                long nowTime = System.currentTimeMillis();
                try {
                    // The price is the eCPM level divided by 100 as a float, e.g. "250" gives
                    // "2.5"; a non-numeric level throws into the catch, which sets -1.
                    sdkInfo.setSortPrice("" + Integer.parseInt(expressAd.getECPMLevel()) / 100.0F);
                    ecpmLevel = expressAd.getECPMLevel();
                    KLog.logInfo("ADallianceLog", "bd price" + Integer.parseInt(expressAd.getECPMLevel()) / (float) 100);
                    // Only a positive level counts as a fill: onAdLoaded2 and the success reports
                    // are skipped for 0 or less, but the show-or-park step below still runs.
                    if (Integer.parseInt(expressAd.getECPMLevel()) > 0) {
                        AdLog.logInfo("百度 bid onADLoaded");
                        onAdLoaded2(adHolder);
                        AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), "" + System.currentTimeMillis(), String.valueOf(System.currentTimeMillis()), "", 1, ecpmLevel, "5");
                        AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId,
                                String.valueOf(nowTime), "", "", adData, adSlot, 0, "", adRequest, "5");
                    } else {
                        KLog.logInfo("ADallianceLog", "bd 插屏 bidding 获取价格小于0不报填充 " + expressAd.getECPMLevel());
                    }
                } catch (Exception e) {
                    sdkInfo.setSortPrice("-1");
                    KLog.logInfo("ADallianceLog", "bd 获取价格失败");
                }
                // With a biddingHandler and a non-parallel request the ad is shown at once; every
                // other ready case goes to showNextAd to be parked.
                if (expressAd.isReady()) {
                    if (biddingHandler != null) {
                        if (!adRequest.isParallel) {
                            expressAd.show();
                            AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                    thirdPosId, "", adData,
                                    adSlot, "", adRequest, "5");
                        } else {
                            showNextAd();
                            KLog.logInfo("ADallianceLog", "获取价格获取广告ad");
                        }
                    } else {
                        showNextAd();
                        KLog.logInfo("ADallianceLog", "获取价格获取广告ad");
                    }
                } else {
                    AdLog.logError("ExpressInterstitialAd not isReady");
                }
                try {
                    // Counted on every cache success, whatever the price, after the show-or-park
                    // step.
                    strategyConfig.interstitialBiddingCount++;
                    strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onADExposed() {
                // Preload bookkeeping is released only when isShowInterstitial is false, the same
                // condition reportExposure uses for the fallback listener.
                if (!strategyConfig.isShowInterstitial) {
                    removePreloadOrigin(sdkInfo.getOriginid());
                }

                reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                // Only this field is cleared; a reference already parked in AdSdkHolder is left in
                // place.
                expressAd = null;
            }

            @Override
            public void onADExposureFailed() {
                AdLog.logError("曝光失败");
                AdReporter.getInstance().reportInteraction(7, 3, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, "", adRequest, "5");
            }

            @Override
            public void onADLoaded() {
            }

            @Override
            public void onAdClick() {
                reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClick();
                } else {
                    if (!strategyConfig.isShowInterstitial) {
                        if (BaiduExpressInterstitial.interstitialListener != null) {
                            BaiduExpressInterstitial.interstitialListener.onAdClick();
                        }
                    }
                }
                if (pendingClickReport) {
                    pendingClickReport = false;
                    AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, sdkPosId,
                            String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                            adSlot, "", adRequest, "5");
                }
            }


            @Override
            public void onLpClosed() {
                AdReporter.getInstance().reportInteraction(8, 2, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, "", adRequest, "5");
            }

            @Override
            public void onAdFailed(int i, String s) {
                AdLog.logError("onAdFailed: i  " + i + "  " + s);
                // onAdResult runs first with the holder, then the parked ad is dropped and the
                // failure is reported with the SDK's code and message.
                onAdResult(adHolder);

                AdSdkHolder.baiduExpressInterstitial = null;
                long nowTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(nowTime), s, String.valueOf(i), adData, adSlot, 2, "", adRequest, "5");
                try {
                    sdkInfo.setSortPrice("-1");
                    strategyConfig.interstitialBiddingCount++;
                    strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                } catch (Exception e) {

                }
                if (adHolder != null && adHolder.getErrorCallback() != null) {
                    adHolder.getErrorCallback().onError(AdErrorFactory.create(i, s), AdErrorInfo.fromSdkinfo(sdkInfo));
                }

                AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), "" + System.currentTimeMillis(), String.valueOf(System.currentTimeMillis()), "", 1, "", "5");
            }

            @Override
            public void onAdClose() {
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdDismiss();
                } else {
                    if (!strategyConfig.isShowInterstitial) {
                        if (BaiduExpressInterstitial.interstitialListener != null) {
                            BaiduExpressInterstitial.interstitialListener.onAdDismiss();
                        }
                    }
                }
                // Closing clears the parked ad and requestDone, which showBiddingAd had set to
                // true.
                AdSdkHolder.baiduExpressInterstitial = null;
                strategyConfig.requestDone = false;
                AdReporter.getInstance().reportInteraction(8, 1, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                        adSlot, "", adRequest, "5");
            }

            @Override
            public void onAdCacheFailed() {
            }
        };
        expressAd.setLoadListener(listener);
        expressAd.load();
    }


    public void showBiddingAd(String crequestId, String sourceTag, String posId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行 百度BIDDING广告消耗");

        pendingClickReport = true;
        strategyConfig.requestDone = true;
        this.adData.setCrequestid(crequestId);
        if (ecpmLevel != null && !"".equals(ecpmLevel)) {
            // The win price is the eCPM level minus 10, truncated to int, e.g. "250" gives 240;
            // nothing is sent unless the result is positive, and a non-numeric level makes
            // parseFloat throw.
            int newPrice = (int) ((Float.parseFloat(ecpmLevel)) - 10);
            if (newPrice > 0) {
                AdSdkHolder.baiduExpressInterstitial.biddingSuccess(newPrice + "");
            }
        }
        // Shows the ad parked in AdSdkHolder, not this instance's expressAd field, so that slot
        // must be non-null here.
        AdSdkHolder.baiduExpressInterstitial.show(activity);  //调用show()方法展示广告
        AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, sourceTag,
                String.valueOf(System.currentTimeMillis()), posId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        // skipExposureReport suppresses the bid exposure for one show only, because it is reset to
        // false right after.
        if (!adRequest.skipExposureReport) {
            AdReporter.getInstance().reportBidExposure(1, sdkInfo, sourceTag, posId, String.valueOf(System.currentTimeMillis()), "" + System.currentTimeMillis(), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        adRequest.skipExposureReport = false;
    }

    public void showNextAd() {
        // Parks the ad while splashCacheLimit is at most cacheNum and raises the limit each time;
        // with cacheNum 2 and a limit starting at 0, three ads are parked before the close-status
        // report is sent instead.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;
            AdSdkHolder.baiduExpressInterstitial = expressAd;
        } else {
            AdReporter.getInstance().reportCloseStatus(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
        }
    }


    public void preloadCachedAd() {
        // Marks the parked ad as preloaded only when the same limit check passes and an ad is
        // parked; preloadCached is set before clearStaticCaches so this slot is not nulled.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum && AdSdkHolder.baiduExpressInterstitial != null) {
            addPreloadOrigin(sdkInfo.getOriginid());
            preloadCached = true;
            KLog.logInfo("ADallianceLog", "百度bidding预加载缓存");
            clearStaticCaches();
        }
    }
}
