/*
 * Loads one interstitial ad through the com.qq.e UnifiedInterstitialAD SDK and reports each stage
 * through AdReporter, tagging every report with "5". The constructor starts loading at once:
 * loadAd builds the ad with createAd, applies video options, wraps it and calls loadAD. The SDK
 * then answers through onADReceive or onNoAD, and both of them feed the price and bidding counters
 * in strategyConfig. onADReceive keeps the ad in AdSdkHolder.qqInterstitial, where showCachedAd
 * can show it later and onADClosed clears it. Click, close and video callbacks go to the wrapper's
 * listeners first and fall back to interstitialListener only when
 * strategyConfig.isShowInterstitial is false.
 */
package com.seldenix.ssp.ad.interstitial2;

import android.app.Activity;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.seldenix.ssp.ad.interstitial.GdtInterstitialAdWrapper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

/**
 * This object is the SDK's load and show listener, passed in createAd. For video ads it is also
 * the media listener, set in onADReceive.
 */
public class GdtInterstitialAd2 extends AbstractAdAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Created in loadAd before loadAD is called, so the SDK callbacks normally find it set. Every
     * callback still null-checks it.
     */
    public GdtInterstitialAdWrapper adWrapper = null;
    /**
     * Static, so shared by every instance: each new load replaces it. Load callbacks read the
     * instance's own ad from loadedAd.
     */
    public static UnifiedInterstitialAD interstitialAd;
    /**
     * Set in loadAd next to the static field and never replaced, so onADReceive reads this
     * instance's ad even after another instance has loaded.
     */
    private UnifiedInterstitialAD loadedAd;
    /**
     * Set to true in preloadCachedAd and never reset in this class.
     */
    public static boolean bidPreloaded = false;
    /**
     * Raw eCPM from the latest onADReceive of any instance; the sort price divides it by 100, so
     * 1234 becomes "12.34".
     */
    public static int ecpm = 0;

    public GdtInterstitialAd2(WeakReference<Activity> activityWeakReference, Sdkinfo sdkInfo, AdRequestParams adRequestParams,
                              SAAllianceAdData adData,
                              BidInfo bidInfo,
                              AdLoadListener loadListener, AdLifecycleListener listener, String sdkPosId, AdDispatcher strategyConfig) {
        // The slot passed is always AdSlotIds.slotFeed, and the same slot is used by the monitor
        // reports in the click and exposure callbacks.
        super(activityWeakReference, sdkInfo, AdSlotIds.slotFeed, adRequestParams, adData, bidInfo, loadListener, listener, sdkPosId, strategyConfig);
        this.thirdPosId = ConfigHolder.getDeviceId();
        this.biddingEnabled = true;
        // Loading starts inside the constructor, so every field used by loadAd and the callbacks
        // must already be set by this point.
        loadAd();
    }

    public final UnifiedInterstitialAD createAd() {
        String posId = sdkInfo.getNtagid();
        // activityRef is weak, so get() gives null once the Activity has been collected. This
        // assigns the shared static field, which replaces any ad another instance left there.
        interstitialAd = new UnifiedInterstitialAD(activityRef.get(), posId, this);
        // The same custom-data and user-id strings are attached to every load.
        ServerSideVerificationOptions verificationOptions = new ServerSideVerificationOptions.Builder()
                .setCustomData("APP's custom data") //设置服务端验证的自定义信息
                .setUserId("APP's user id for server verify") //设置服务端验证的用户信息
                .build();
        interstitialAd.setServerSideVerificationOptions(verificationOptions);
        return interstitialAd;
    }

    public void preloadCachedAd() {
        // The limit rises only when an ad is cached. For example, with the limit at 0 and
        // cacheNum at 1, only the first two cached ads get past this check.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            if (AdSdkHolder.qqInterstitial != null) {
                strategyConfig.splashCacheLimit ++;
                // The origin recorded here is removed again in onADOpened when
                // strategyConfig.isShowInterstitial is false.
                addPreloadOrigin(sdkInfo.getOriginid());
                bidPreloaded = true;
                KLog.logInfo("ADallianceLog", "优量汇插半屏bidding预加载缓存");
                // Runs only after the limit, the origin and bidPreloaded have been updated.
                clearStaticCaches();
            }
        }
    }

    public final void loadAd() {
        loadStartTime = System.currentTimeMillis();
        // Event type 0 marks the load start; onADReceive and onNoAD later send type 1 with status
        // 0 or 2.
        AdReporter.getInstance().reportAdEvent(0, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadStartTime), "", "",
                adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "5");

        // Built from the request before the ad exists, then applied after configureVideoOption so
        // that it wins.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(adRequest.isAutoPlayMuted())
                .setAutoPlayPolicy(adRequest.getAutoPlayPolicy())
                .build();


        interstitialAd = createAd();
        // Must be set before loadAD so that onADReceive reads the ad of this load.
        loadedAd = interstitialAd;
        configureVideoOption();
        interstitialAd.setVideoOption(videoOption);
        // Created before loadAD because every callback reaches the listeners through adWrapper.
        adWrapper = new GdtInterstitialAdWrapper(interstitialAd);
        interstitialAd.loadAD();
        // Request status 0 marks the sent request; onADReceive reports 1 with the eCPM and onNoAD
        // reports 2.
        AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadStartTime),
                String.valueOf(loadStartTime), "", 0, "", "5");
    }

    /**
     * Autoplay is unmuted here; loadAd then applies the request's own option over it.
     */
    public final void configureVideoOption() {
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build();
        interstitialAd.setVideoOption(option);
    }


    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt interstitial ad click, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener(): null));

        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());

        // The wrapper's own listener takes priority. interstitialListener is used only outside
        // show-interstitial mode.
        if (adWrapper != null && adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClick();
        } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
            interstitialListener.onAdClick();
        }
        //记录广告相关事件
        AdReporter.getInstance().reportInteraction(8, 1, 0,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

    @Override
    public void onADClosed() {
        // Clearing the shared ad stops showCachedAd from showing a closed ad and stops
        // preloadCachedAd from counting it.
        if (AdSdkHolder.qqInterstitial != null) {
            AdSdkHolder.qqInterstitial = null;
            strategyConfig.requestDone = false;
        }
        strategyConfig.requestDone = false;
        SdkLog.logDebug(this, "gdt interstitial ad close, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener(): null));

        if (adWrapper != null && adWrapper.getListener() != null) {
            adWrapper.getListener().onAdDismiss();
        } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
            interstitialListener.onAdDismiss();
        }
        //记录广告相关事件
        AdReporter.getInstance().reportInteraction(8, 1, 2,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

    @Override
    public void onADExposure() {
        SdkLog.logDebug(this, "gdt interstitial ad exposure...");

        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());

        // The exposure is reported with the wrapper, so the report can reach the ad and its
        // listeners.
        reportExposure(adWrapper, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
    }

    @Override
    public void onADLeftApplication() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onADOpened() {
        SdkLog.logDebug(this, "gdt interstitial ad open, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener(): null));
        // Undoes the addPreloadOrigin from preloadCachedAd for this origin, but only outside
        // show-interstitial mode.
        if (!strategyConfig.isShowInterstitial) {
            removePreloadOrigin(sdkInfo.getOriginid());
        }
    }

    @Override
    public void onADReceive() {
        long loadSuccessTime = System.currentTimeMillis();
        // The local name hides the static field, so the rest of the method uses this instance's
        // loaded ad.
        UnifiedInterstitialAD interstitialAd = loadedAd;
        try {
            // The ad is cached before its price is checked, so an ad priced 0 or below stays
            // available to showCachedAd and preloadCachedAd.
            AdSdkHolder.qqInterstitial = interstitialAd;
            sdkInfo.setSortPrice(interstitialAd.getECPM() / 100f + "");
            ecpm = interstitialAd.getECPM();
            // Integer division is used here, so an eCPM of 1234 logs as 12 while the sort price is
            // "12.34".
            KLog.logInfo("ADallianceLog", "gdt price" + interstitialAd.getECPM() / 100 + " getSortPrice:" + sdkInfo.getSortPrice());
            // Only a positive price reports fill and calls onAdLoaded2. A price of 0 or less is
            // still counted by the finally block.
            if (interstitialAd.getECPM() > 0) {
                AdLog.logInfo("gdt interstitial ad receive...");
                onAdLoaded2(adWrapper);

                // 广告请求成功
                AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId,
                        thirdPosId, String.valueOf(loadSuccessTime),
                        String.valueOf(loadSuccessTime), "", 1, "" + ecpm, "5");

                // 广告填充
                AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId,
                        thirdPosId, String.valueOf(loadSuccessTime), "", "",
                        adData, adSlot, 0,
                        sdkInfo.getOriginid(), adRequest, "5");
            } else {
                KLog.logInfo("ADallianceLog", "gdt 插屏 bidding 获取价格小于0不报填充 " + interstitialAd.getECPM());
            }

        } catch (Exception e) {
            // If the price read throws, the sort price becomes -1.
            sdkInfo.setSortPrice("-1");
            KLog.logInfo("ADallianceLog", "gdt 获取价格失败");
        } finally {
            // The finally block runs on success, on a non-positive price and on an exception, so
            // each receive adds exactly one to the bidding count. onNoAD does the same for
            // failures.
            strategyConfig.interstitialBiddingCount++;
            strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
        }
        // pattern type 2 carries video, so media events are listened for
        if (interstitialAd.getAdPatternType() == 2) {
            // Registered only after the price handling, so media callbacks start for type 2 ads
            // only.
            interstitialAd.setMediaListener(GdtInterstitialAd2.this);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // onAdResult is called before the shared ad is cleared and the price is set to -1.
        onAdResult(adWrapper);
        AdSdkHolder.qqInterstitial = null;
        // A price of -1 is the same value used when the price read fails, and it goes to
        // updateBiddingPrice.
        sdkInfo.setSortPrice("-1");
        strategyConfig.interstitialBiddingCount++;
        strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);

        // The error callback fires only when both the wrapper callback and adError exist; the
        // reports below run in every case.
        if (adWrapper != null && adWrapper.getErrorCallback() != null && adError != null ) {
            adWrapper.getErrorCallback().onError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.create(sdkInfo));
        }
        String message = "";
        // These defaults are sent when adError is null, giving code "-1" and an empty message.
        int code = -1;
        // 广告填充请求失败
        if (adError !=null) {
            code = adError.getErrorCode();
            message = adError.getErrorMsg();
            AdLog.logError("优量汇广告 " + message+code);
        }

        long loadFailTime = System.currentTimeMillis();
        // Status 2 marks a failed fill, where onADReceive sends 0.
        AdReporter.getInstance().reportAdEvent(1, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadFailTime), message, String.valueOf(code),
                adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");

        AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadFailTime), String.valueOf(loadFailTime), "",
                2, "", "5");
    }

    @Override
    public void onRenderFail() {
        // This callback and the render, cache, init, loading and page callbacks below only log.
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onRenderSuccess() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoCached() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoComplete() {
        SdkLog.logDebug(this, "gdt interstitial ad video complete, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback(): null));
        // Video events go to the wrapper's load callback, not to the listener used for clicks and
        // closes.
        if (adWrapper != null && adWrapper.getLoadCallback() != null) {
            adWrapper.getLoadCallback().onVideoComplete();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // As in onNoAD, a null error is reported as code -1 with an empty message.
        int code = -1;
        String message = "";
        if (adError != null) {
            code = adError.getErrorCode();
            message = adError.getErrorMsg();
        }
        AdLog.logError("gdt interstitial ad video error, error code: " + code + "; error message: " + message + "; ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback(): null));

        if (adWrapper != null && adWrapper.getLoadCallback() != null) {
            adWrapper.getLoadCallback().onVideoError(code, message);
        }
        //视频播放失败
        AdReporter.getInstance().reportInteraction(7, 3, 2,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, String.valueOf(code),
                adData, adSlot, message, adRequest, "5");
    }

    @Override
    public void onVideoInit() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoLoading() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoPageClose() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoPageOpen() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoPause() {
        SdkLog.logDebug(this, "gdt interstitial ad video pause, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback(): null));
        if (adWrapper != null && adWrapper.getLoadCallback() != null) {
            adWrapper.getLoadCallback().onVideoPause();
        }
    }

    @Override
    public void onVideoReady(long l) {
        SdkLog.logDebug(this, "gdt interstitial ad video ready, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback(): null));
        if (adWrapper != null && adWrapper.getLoadCallback() != null) {
            adWrapper.getLoadCallback().onVideoLoad();
        }
    }

    @Override
    public void onVideoStart() {
        SdkLog.logDebug(this, "gdt interstitial ad video start, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback(): null));
        if (adWrapper != null && adWrapper.getLoadCallback() != null) {
            adWrapper.getLoadCallback().onVideoStart();
        }
    }

    public void showCachedAd(String crequestId, WeakReference<Activity> activityRef, final String adSlotId, final String sdkPosId, final String thirdPosId, final SAAllianceAdData saAllianceAdData, final AdRequestParams adRequestParams, final BidInfo bidInfo) {
        KLog.logInfo("ADallianceLog", "直接消耗GDT半屏 bidding缓存广告");
        // Set before the show attempt, so it stays true even when nothing is shown; onADClosed
        // resets it.
        strategyConfig.requestDone = true;
        adData.setCrequestid(crequestId);
        try {
                // Only the shared cached ad is shown. If none is cached or show throws, the show
                // reports below are not sent.
                if (AdSdkHolder.qqInterstitial != null) {
                    // activityRef here is the parameter, not the field.
                    AdSdkHolder.qqInterstitial.show(activityRef.get());
                } else {
                    return;
                }
        } catch (Exception e) {
            AdLog.logError("gdt cached interstitial show failed: " + e.getMessage());
            return;
        }
        // Two interaction reports with codes 0 and 7 follow each successful show.
        AdReporter.getInstance().reportInteraction(7, 0, 0,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData, bidInfo, sdkInfo.getOriginid(), adRequestParams, "5");
        AdReporter.getInstance().reportInteraction(7, 7, 0,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData, bidInfo, sdkInfo.getOriginid(), adRequestParams, "5");

        // skipReport suppresses the PA report for one show only. It is reset below, so the next
        // show reports again.
        if (!this.adRequest.skipReport) {
            AdReporter.getInstance().reportPaEvent(1, sdkInfo, sdkPosId,
                    thirdPosId, String.valueOf(System.currentTimeMillis()),
                    String.valueOf(System.currentTimeMillis()), "", adData, bidInfo,
                    0, sdkInfo.getOriginid(), this.adRequest, "5");
        }
        this.adRequest.skipReport = false;
    }
}
