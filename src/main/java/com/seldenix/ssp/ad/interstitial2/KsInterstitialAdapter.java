/*
 * Loads a Kuaishou interstitial through the KsAdSDK load manager as one bidding source, prices it,
 * and waits for a later call to show it. Construction starts the request at once. A successful
 * load keeps the first ad, attaches interaction listeners and records its eCPM as the sort price.
 * Each failure path marks the price "-1". Those failure paths and a priced load all bump the
 * dispatcher's interstitialBiddingCount and call updateBiddingPrice. showBiddingAd plays the
 * stored ad; the static ksPrice and AdSdkHolder.ksInterstitial are shared across instances, and a
 * close or video error clears the latter.
 */
package com.seldenix.ssp.ad.interstitial2;

import android.app.Activity;

import androidx.annotation.Nullable;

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
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsInterstitialAdapter extends AbstractAdAdapter {
    /** When set, the next exposure also sends the cached-show event. */
    public static boolean reportPending;
    /** Last eCPM returned by the Kuaishou ad, used when bidding on show. */
    public static int ksPrice;
    /**
     * Set from the first ad of a successful load and null before that; showBiddingAd leaves the ad
     * untouched while it is null.
     */
    public KsInterstitialAd interstitialAd;
    /**
     * Created fresh by each requestInterstitial call; its listener and callbacks receive click,
     * dismiss, skip, video-complete and error notifications ahead of the fallback
     * interstitialListener.
     */
    public ExpressAdHolder adHolder;
    /**
     * Stored by setupAdCallbacks and handed to showInterstitialAd when showBiddingAd displays the
     * ad.
     */
    public KsVideoPlayConfig playConfig;

    /** Screen orientation passed to the Kuaishou scene. */
    public int screenOrientation = 1;
    /**
     * Read after a successful load to pick showInterstitialWithSound or showInterstitial; both
     * build the same sound-on, portrait config.
     */
    public boolean autoShow = true;

    /**
     * Field initializers such as screenOrientation run after super returns and before this body,
     * so the request started here sees their values; constructing the adapter is enough to start
     * loading.
     */
    public KsInterstitialAdapter(WeakReference<Activity> activityRef, Sdkinfo sdkInfo,
                                 AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener loadCallback, AdLifecycleListener handler, String sdkPosId, AdDispatcher strategyConfig) {
        super(activityRef, sdkInfo, AdSlotIds.slotInterstitial, adRequest, adData, adSlot, loadCallback, handler, sdkPosId, strategyConfig);
        thirdPosId = ConfigHolder.getUserToken();
        biddingEnabled = true;
        requestInterstitial(adRequest);
    }

    /**
     * Reports the request start, builds a scene from the numeric tag id and asks the load manager
     * for interstitials. A non-numeric ntagid makes Long.parseLong throw NumberFormatException out
     * of this method before loading starts.
     */
    public void requestInterstitial(AdRequestParams adRequest) {
        this.adHolder = new ExpressAdHolder();
        super.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportStat(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime),
                "", 0, "", "5");
        long posId = Long.parseLong(sdkInfo.getNtagid());
        KsScene scene = new KsScene.Builder(posId)
                .screenOrientation(screenOrientation)
                .build();
        
        // 检查SDK是否已初始化（快手联盟）
        if (KsAdSDK.getLoadManager() == null) {
            // Without an initialised SDK the source fails at once; the bidding handler hears of it
            // only for non-parallel requests.
            if (this.biddingHandler != null && !adRequest.isParallel) {
                this.biddingHandler.onSourceFailed();
            }
            sdkInfo.setSortPrice("-1");
            try {
                // The count is incremented before updateBiddingPrice so this attempt is seen even
                // if the update throws; the empty catch keeps a dispatcher failure from escaping.
                strategyConfig.interstitialBiddingCount++;
                strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
            } catch (Exception e) {
            }
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                // onAdResult runs first; then the failure is reported with the SDK message and
                // code, the price set to "-1" and the attempt counted. The holder's error
                // callback, if present, is notified last with an error built from the same code
                // and message.
                AdLog.logError("快手广告 " + s + i);
                onAdResult(adHolder);
                try {
                    long errorTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(errorTime), s, String.valueOf(i),
                            adData, adSlot, 2, sdkInfo.getOriginid(), adRequest,"5");
                } catch (Exception e) {
                }

                sdkInfo.setSortPrice("-1");
                try {
                    strategyConfig.interstitialBiddingCount++;
                    strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                } catch (Exception e) {
                }
                if (adHolder != null && adHolder.getErrorCallback() != null) {
                    adHolder.getErrorCallback().onAdError(AdErrorFactory.create(i, s), AdErrorInfo.fromSdkInfo(sdkInfo));
                }
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                // A null or empty list gets no success or failure callback, but still counts as a
                // finished bidding attempt.
                if (list != null && list.size() > 0) {
                    adData.setSpostype(5);
                    // Only the first ad of the list is kept; any others are ignored.
                    interstitialAd = list.get(0);
                    reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    // Neither branch displays the ad: both only attach listeners and read its
                    // price, and display happens in showBiddingAd.
                    if (autoShow) {
                        showInterstitialWithSound();
                    } else {
                        showInterstitial();
                    }
                } else {
                    sdkInfo.setSortPrice("-1");
                    try {
                        strategyConfig.interstitialBiddingCount++;
                        strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Attaches the interaction listener, keeps the play config and turns the eCPM into a sort
     * price by dividing by 100, e.g. getECPM 1250 gives "12.5". Only a positive eCPM fires
     * onAdLoaded2, stores the ad in AdSdkHolder.ksInterstitial and reports a successful request. A
     * zero eCPM still counts the attempt, with price "0.0". An exception sets the price to "-1"
     * and skips the count if it comes before the increment.
     */
    public final void setupAdCallbacks(KsVideoPlayConfig config) {
        KLog.logInfo("ADallianceLog", "ks " + interstitialAd);
        if (interstitialAd != null) {
            interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                // Shared by onAdClosed and onPageDismiss so the holder listener's onAdDismiss
                // fires at most once per ad, whichever callback arrives first.
                private boolean dismissed;

                @Override
                public void onAdClicked() {
                    // The holder listener takes precedence; the interstitialListener fallback is
                    // used only when the dispatcher's isShowInterstitial is false. The click is
                    // reported either way.
                    if (adHolder != null && adHolder.getListener() != null) {
                        adHolder.getListener().onAdClick();
                    } else if (!strategyConfig.isShowInterstitial) {
                        if (interstitialListener != null) {
                            interstitialListener.onAdClick();
                        }
                    }
                    AdReporter.getInstance().reportEvent(8,1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                            thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onAdShow() {
                    // Outside the isShowInterstitial path, this origin is dropped from the preload
                    // set once the ad is shown.
                    if (!strategyConfig.isShowInterstitial) {
                        removePreloadOrigin(sdkInfo.getOriginid());
                    }
                    reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                    // The static flag is cleared before reporting, so the extra 7/7 event goes out
                    // once, for whichever instance shows next.
                    if (reportPending) {
                        reportPending = false;
                        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");

                    }
                }

                @Override
                public void onAdClosed() {

                    // Undoes what showBiddingAd and a priced load set: the shared cached ad is
                    // released and requestDone goes back to false.
                    if(AdSdkHolder.ksInterstitial != null){
                        AdSdkHolder.ksInterstitial = null;
                    }
                    strategyConfig.requestDone = false;

                    if (adHolder.getListener() != null) {
                        if (!dismissed) {
                            dismissed = true;
                            adHolder.getListener().onAdDismiss();
                        }
                    } else if (!strategyConfig.isShowInterstitial) {
                        // The fallback listener is not guarded by dismissed, and onPageDismiss
                        // never calls it.
                        if (interstitialListener != null) {
                            interstitialListener.onAdDismiss();
                        }
                    }
                    // Unlike the click report, the close report passes an empty origin id.
                    AdReporter.getInstance().reportEvent(8,1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                            thirdPosId, "", adData, adSlot, "", adRequest, "5");
                }

                @Override
                public void onPageDismiss() {
                    // Covers a page dismissal reaching the holder listener before or without
                    // onAdClosed; the dismissed flag stops a second onAdDismiss.
                    if (!dismissed && adHolder != null && adHolder.getListener() != null) {
                        dismissed = true;
                        adHolder.getListener().onAdDismiss();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                    // A playback error releases the shared cached ad as a close does, but sends no
                    // dismiss callback and no event.
                    if(AdSdkHolder.ksInterstitial != null){
                        AdSdkHolder.ksInterstitial = null;
                    }
                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayEnd() {
                    // Video completion goes only to the holder's load callback; no fallback
                    // listener is tried.
                    if (adHolder != null && adHolder.getLoadCallback() != null) {
                        adHolder.getLoadCallback().onVideoComplete();
                    }
                }

                @Override
                public void onSkippedAd() {
                    if (adHolder != null && adHolder.getListener() != null) {
                        adHolder.getListener().onSkippedVideo();
                    } else if (!strategyConfig.isShowInterstitial) {
                        if (interstitialListener != null) {
                            interstitialListener.onSkippedVideo();
                        }
                    }
                }
            });
            playConfig = config;
            try {
                sdkInfo.setSortPrice("" + interstitialAd.getECPM() / 100.0f);
                KLog.logInfo("ADallianceLog", "ks price" + interstitialAd.getECPM() / 100 + " getSortPrice:" + sdkInfo.getSortPrice());
                if (interstitialAd.getECPM() > 0) {
                    AdLog.logInfo("ks bidding onADLoaded");
                    long loadTime = System.currentTimeMillis();
                    onAdLoaded2(adHolder);
                    AdSdkHolder.ksInterstitial = interstitialAd;

                    AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(loadTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                    AdReporter.getInstance().reportStat(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                            "", 1, interstitialAd.getECPM() + "", "5");
                }
                // ksPrice is static, so the last priced Kuaishou ad of any instance sets the bid
                // used by every later showBiddingAd.
                ksPrice = interstitialAd.getECPM();
                strategyConfig.interstitialBiddingCount++;
                strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
            } catch (Exception e) {
                sdkInfo.setSortPrice("-1");
                KLog.logInfo("ADallianceLog", "ks 获取价格失败");
            }
        }
    }

    /**
     * Marks the request as consumed, records the client request id and swaps in the given bidding
     * handler before showing. With no loaded ad, nothing is shown or reported except the optional
     * cache-play request.
     */
    public void showBiddingAd(String crequestId, AdLifecycleListener handler, boolean isopen) {
        strategyConfig.requestDone = true;
        adData.setCrequestid(crequestId);
        KLog.logInfo("ADallianceLog", "并行 快手BIDDING广告消耗");
        biddingHandler = handler;
        if (interstitialAd != null) {
            // The bid eCPM comes from the static ksPrice, which another instance's load may have
            // set.
            interstitialAd.setBidEcpm(ksPrice);
            interstitialAd.showInterstitialAd(this.activityRef.get(), playConfig);
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                    thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            // skipExposureReport suppresses the result report for one show only, since it is reset
            // to false right after.
            if (!adRequest.skipExposureReport) {
                AdReporter.getInstance().reportResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                        "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"5");
            }
            adRequest.skipExposureReport = false;
        }
        // isopen adds a type-2 request report, logged as a cache play, whether or not an ad was
        // shown.
        if (isopen) {
            AdReporter.getInstance().reportRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "",
                    adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            KLog.logInfo("ADallianceLog", " 快手广告播放缓存 6 2 0");
        }
    }


    /**
     * Does anything only once splashCacheLimit has reached cacheNum. For example, a limit of 2 and
     * cacheNum 2 with a cached ad raise the limit to 3, record this origin for preload and clear
     * the static caches.
     */
    public void preloadNextCache() {
        // The limit is raised only when a Kuaishou ad is cached.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            if (AdSdkHolder.ksInterstitial != null) {
                strategyConfig.splashCacheLimit++;
                addPreloadOrigin(sdkInfo.getOriginid());
                KLog.logInfo("ADallianceLog", "快手插半屏bidding预加载缓存");
                clearStaticCaches();
            }
        }
    }

    /**
     * Builds the same sound-on, portrait config as showInterstitialWithSound; the two differ only
     * in which one autoShow selects.
     */
    public void showInterstitial() {
        setupAdCallbacks(new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build());
    }

    /**
     * Selected when autoShow is true; it attaches callbacks and reads the price without displaying
     * the ad.
     */
    public void showInterstitialWithSound() {
        setupAdCallbacks(new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(false)
                .build());
    }
}
