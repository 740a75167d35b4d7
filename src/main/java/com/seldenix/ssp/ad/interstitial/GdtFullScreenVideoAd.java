/*
 * Adapts a full-screen interstitial video ad from the com.qq.e UnifiedInterstitialAD SDK to the
 * adapter model: the constructor registers the adapter in a cache list and starts a load, and the
 * SDK then drives everything through the listener callbacks below. When an ad arrives, state on
 * the shared AdDispatcher (isShowInterstitial, requestDone, filledOnce, splashCacheLimit,
 * cacheNum) decides whether it is shown at once, cached, or reported as no fill. Shows, exposures,
 * clicks, closes and failures are reported through AdReporter and forwarded to the listeners on
 * the GdtInterstitialAdWrapper. In preload mode they also go to the static interstitialListener.
 * Other adapters read requestDone, filledOnce and parallelDone from the same dispatcher, so the
 * order of receive, open, close and failure callbacks changes what they do.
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
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class GdtFullScreenVideoAd extends AbstractAdAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * The live SDK ad. createAd assigns it, and onADClosed and onVideoComplete set it back to
     * null, so any show or setVideoOptions call after those needs a fresh loadAd.
     */
    public UnifiedInterstitialAD ad;
    /**
     * Wraps the same ad that loadAd creates and stays null until then. It is passed to
     * onAdLoaded2, onAdResult and reportExposure, and its listener and callbacks receive the
     * click, dismiss, error and video events.
     */
    public GdtInterstitialAdWrapper adHolder = null;

    public GdtFullScreenVideoAd(
            WeakReference<Activity> activityRef,
            Sdkinfo sdkinfo,
            AdRequestParams adRequest,
            SAAllianceAdData adData,
            BidInfo bidInfo,
            AdLoadListener listener,
            AdLifecycleListener lifecycleListener,
            String posId, AdDispatcher strategyConfig) {
        super(activityRef,
                sdkinfo,
                AdSlotIds.slotFeed,
                adRequest,
                adData,
                bidInfo,
                listener,
                lifecycleListener,
                posId,
                strategyConfig
        );
        // thirdPosId is set before loadAd so the first request report carries it.
        this.thirdPosId = ConfigHolder.getDeviceId();
        // The adapter is put in the shared "gdtFullInter" list before any SDK callback can run,
        // because loading starts on the next line inside the constructor.
        InterstitialCacheManager.getCacheList("gdtFullInter").add(this);
        this.loadAd();
    }

    /**
     * Admits this ad into the cache while the shared counter allows it. With cacheNum 2 and
     * splashCacheLimit starting at 0, the checks pass at 0, 1 and 2, raising the counter to 3.
     * Three ads are cached, and the fourth goes to the no-fill report.
     */
    public void showCachedAd(){
        long startTime = System.currentTimeMillis();
        // The counter lives on the shared dispatcher, so every adapter using that dispatcher draws
        // from the same quota.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            ++strategyConfig.splashCacheLimit;
            this.setLoadFinished(true);
            // addCacheOrigin
            this.addToCache(sdkInfo.getPlatformId());
            AdReporter.getInstance().reportRequest(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(startTime), "","",adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"5");
        }else {
            AdReporter.getInstance().reportNoFill(
                    2, String.valueOf(startTime),
                    1, "5", sdkInfo.getNtagid());
        }
    }


    /**
     * Builds the SDK ad for this source's ntagid with this adapter as its listener, stores it in
     * the ad field and also returns it. The server-side verification options are built from fixed
     * strings and attached before any load.
     */
    public final UnifiedInterstitialAD createAd() {
        String ntagid = sdkInfo.getNtagid();
        ad = new UnifiedInterstitialAD(activityRef.get(), ntagid, this);
        ServerSideVerificationOptions VERIFY_OPTIONS = new ServerSideVerificationOptions.Builder()
                .setCustomData("APP's custom data")
                .setUserId("APP's user id for server verify")
                .build();
        // 将配置应用到广告位
        ad.setServerSideVerificationOptions(VERIFY_OPTIONS);
        return ad;
    }

    /**
     * Records loadStartTime and reports the request before the SDK call, so the request report
     * always comes before any receive or failure callback. The mute flag and autoplay policy come
     * from adRequest.
     */
    public final void loadAd() {
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(loadStartTime), "","",adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"5");
        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder()
                .setAutoPlayMuted(adRequest.isAutoPlayMuted())
                .setAutoPlayPolicy(adRequest.getAutoPlayPolicy());
        VideoOption videoOption = videoOptionBuilder.build();
        // createAd must run before setVideoOption, which calls into ad. adHolder wraps this same
        // instance and is what notifyLoaded hands out. The load request is sent only after options
        // are set.
        ad = createAd();
        ad.setVideoOption(videoOption);
        // A new wrapper is made on every loadAd, so listeners attached to an earlier wrapper do
        // not receive events for this ad.
        adHolder = new GdtInterstitialAdWrapper(ad);
        ad.loadFullScreenAD();
    }


    /***
     * 设置插屏2.0视频播放前是否静音，true表示静音，false表示不静音
     */
    public final void setVideoOptions() {
        // Overrides only the mute setting, so any autoplay policy set in loadAd is replaced by the
        // builder's default. The ad must already exist.
        VideoOption videoOption = new VideoOption
                .Builder()
                .setAutoPlayMuted(false)
                .build();
        ad.setVideoOption(videoOption);
    }

    @Override
    public void onADReceive() {
        AdLog.logInfo("gdt onADLoaded");
        // Spostype is set before onAdLoaded2 so the load notification and the request report below
        // both carry it.
        adData.setSpostype(5);
        this.onAdLoaded2(adHolder);
        long currentTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(1, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTime), "","",adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"5");
        // The media listener is attached only for pattern type 2. For other ads the onVideo
        // callbacks below are not registered by this code.
        if (ad.getAdPatternType() == 2) {
            ad.setMediaListener(this);
        }
        // In serial mode with a bidding handler, the handler hears about the fill before any show
        // or cache decision.
        if (null != biddingHandler && !adRequest.isParallel) {
            biddingHandler.onSourceLoaded();
        }
        if (strategyConfig.isShowInterstitial) {
            // A serial load with a lifecycle listener shows immediately, without checking or
            // setting requestDone.
            if (null != biddingHandler && !adRequest.isParallel) {
                //这里表示展示优量汇的广告
                ad.showFullScreenAD(activityRef.get());
                AdReporter.getInstance()
                        .reportEvent(
                                7,
                                0,
                                0,
                                this.sdkInfo,
                                this.sdkPosId,
                                String.valueOf(System.currentTimeMillis()),
                                thirdPosId,
                                "",
                                adData,
                                adSlot,
                                sdkInfo.getOriginid(),
                                adRequest,"5");
            } else {
                // requestDone lets only one adapter take the direct-show path at a time. Any adapter
                // receiving an ad while it is true goes to the cache path. It is cleared again in
                // onADClosed.
                if (!strategyConfig.requestDone) {
                    strategyConfig.requestDone = true;
                    // 决定直接展示优量汇广告还是走缓存
                    if (!(sdkInfo.getRandom() > 0) && !strategyConfig.filledOnce || sdkInfo.getRandom() == 1) {
                        showPriorityAd(sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, adData, activityRef.get());
                    } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > this.strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < this.strategyConfig.interstitialTimestamp)) {
                        showPriorityAd(sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, adData, activityRef.get());
                    } else if (strategyConfig.filledOnce) {
                        showPriorityAd(sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, adData, activityRef.get());
                    } else {
                        this.showCachedAd();
                    }
                } else {
                    this.showCachedAd();
                }
            }
        } else {
            // In preload mode the ad is never shown here. It is reported, and then it is either
            // marked as a preload source or counted against the shared cache quota.
            AdReporter.getInstance().reportRequest(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTime), "","",adData, adSlot,0,sdkInfo.getOriginid(),adRequest,"5");
            if ((null != biddingHandler) && !adRequest.isParallel) {
                // This serial-with-bidding path caches without checking or raising
                // splashCacheLimit.
                addPreloadOrigin(sdkInfo.getOriginid());
                setLoadFinished(true);
                KLog.logInfo("ADallianceLog", "并行策略：缓存优量汇广告");
            } else {
                if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
                    ++strategyConfig.splashCacheLimit;
                    addPreloadOrigin(sdkInfo.getOriginid());
                    setLoadFinished(true);
                    // Static caches are cleared only on this quota-limited path and not on the
                    // serial path above.
                    clearStaticCaches();
                    KLog.logInfo("ADallianceLog", "并行策略：缓存优量汇广告");
                } else {
                    AdReporter.getInstance().reportNoFill(
                            2,
                            String.valueOf(currentTime),
                            1,
                            "5", sdkInfo.getNtagid());
                }
            }
        }
    }


    /**
     * Shows the loaded ad and reports the show. sdkInfo takes the given ntagid first, and every
     * call in this code passes sdkInfo's own ntagid.
     */
    public void showPriorityAd(String ntagid, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示优量汇广告");
        sdkInfo.setNtagid(ntagid);
        ad.showFullScreenAD(activity);
        AdReporter.getInstance().reportEvent(
                7,
                0,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");

        // skipPriorityReport suppresses one priority report and is then reset. Two shows in a row
        // with the flag set produce one report, not two.
        if (!adRequest.skipPriorityReport) {
            AdReporter.getInstance().reportPaEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        adRequest.skipPriorityReport = false;
    }

    /**
     * Called to show an ad that finished loading while a show was pending. showPending is cleared
     * so the same pending request is not served twice. Unlike showPriorityAd, the priority report
     * here is not gated by skipPriorityReport.
     */
    @Override
    public void onAdLoadFinished(String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // Setting requestDone before showing makes any adapter that receives an ad meanwhile take
        // the cache path.
        strategyConfig.requestDone = true;
        adRequest.showPending = false;
        ad.showFullScreenAD(activity);
        AdReporter.getInstance().reportPaEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportEvent(
                7,
                0,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                this.adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");
        // A second event with subtype 7 is reported on this path, in addition to the subtype 0
        // show event above.
        AdReporter.getInstance().reportEvent(
                7,
                7,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                this.adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");

    }

    @Override
    public void onADLeftApplication() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onADOpened() {
        SdkLog.logDebug(this, "gdt interstitial ad open, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getListener() : null));
        // A successful open clears filledOnce, so the next received ad goes back to the
        // random-based branches in onADReceive.
        strategyConfig.filledOnce = false;
    }

    @Override
    public void onADExposure() {
        SdkLog.logDebug(this, "gdt interstitial ad exposure...");
        // Monitoring is reported before any other exposure work.
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // In preload mode onADReceive added this origin with addPreloadOrigin. Exposure removes
        // it, so a shown ad stops counting as preloaded.
        if (!strategyConfig.isShowInterstitial){
            removePreloadOrigin(sdkInfo.getOriginid());
        }
        reportExposure(adHolder, this.sdkPosId, this.thirdPosId, sdkInfo, adData, adSlot, adRequest);
        AdReporter.getInstance().reportEvent(
                7,
                2,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");
    }

    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt interstitial ad click, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getListener() : null));
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // The wrapper's listener is notified before the static interstitialListener. In preload
        // mode both receive the click.
        if (adHolder != null) {
            if (adHolder.getListener() != null){
                adHolder.getListener().onAdClick();
            }
        }
        if (!strategyConfig.isShowInterstitial){
            AdInteractionListener interactionListener = AbstractAdAdapter.interstitialListener;
            if (interactionListener != null){
                interactionListener.onAdClick();
            }
        }
        AdReporter.getInstance().reportEvent(
                8,
                1,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");
    }

    @Override
    public void onADClosed() {
        // The ad field is cleared, but adHolder still wraps the closed ad and keeps its listeners
        // for the dismiss call below.
        ad = null;
        // Freeing requestDone lets the next received ad take the direct-show path.
        strategyConfig.requestDone = false;
        // The load-finished flag is reset, so this adapter no longer counts as holding a ready ad.
        setLoadFinished(false);
        SdkLog.logDebug(this, "gdt interstitial ad close, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getListener() : null));
        if (adHolder != null) {
            if (adHolder.getListener() != null) {
                adHolder.getListener().onAdDismiss();
            }
        }
        if (!strategyConfig.isShowInterstitial){
            AdInteractionListener interactionListener = AbstractAdAdapter.interstitialListener;
            if (interactionListener != null){
                interactionListener.onAdDismiss();
            }
        }
        AdReporter.getInstance().reportEvent(
                8,
                1,
                2,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest,"5");
    }

    @Override
    public void onNoAD(AdError adError) {
        try {
            // onAdResult receives the wrapper even on failure, before any bidding or error
            // callback runs.
            onAdResult(adHolder);
            // Setting filledOnce makes the next ad received on this dispatcher show directly
            // through the third branch in onADReceive.
            strategyConfig.filledOnce = true;
            // In serial mode one failure is enough to report the source as failed. Parallel
            // failures are counted below instead.
            if ((null != biddingHandler) && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel) {
                if (null != biddingHandler){
                    // In parallel mode each failed adapter bumps the shared count. onSourceFailed
                    // fires once the count reaches parallelTotal, e.g. with 3 adapters on the
                    // third failure.
                    ++strategyConfig.parallelDone;
                    if (this.strategyConfig.parallelDone >= this.strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }
            // A null adError keeps the code at -1 and the message empty. The wrapper's error
            // callback is then skipped, but the failure is still reported below.
            int errorCode = -1;
            String errorMessage = "";
            if (adError != null) {
                errorCode = adError.getErrorCode();
                errorMessage = adError.getErrorMsg();
                AdLog.logError("优量汇广告 " + errorMessage + errorCode);
            }
            if (adHolder != null && adHolder.getErrorCallback() != null) {
                if (adError != null) {
                    adHolder.getErrorCallback().onError(AdErrorFactory.create(errorCode, errorMessage), AdErrorInfo.from(sdkInfo));
                }
            }
            // Error code 5011 is passed to reportAdEnd. Every other code, including the -1
            // default, produces a request report with the message and code.
            if (errorCode == 5011) {
                reportAdEnd(2, String.valueOf(errorCode));
            }else {
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(currentTime), errorMessage,String.valueOf(errorCode),adData, adSlot, 2,sdkInfo.getOriginid(),adRequest,"5");
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onVideoInit() {
        // Like the other log-only callbacks in this class, this one changes no adapter state and
        // reports nothing.
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoLoading() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoReady(long duration) {
        // Video callbacks reach only the wrapper's load callback, not the static
        // interstitialListener, whatever the mode.
        SdkLog.logDebug(this, "gdt interstitial ad video ready, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getLoadCallback() : null));
        if (adHolder != null) {
            if (adHolder.getLoadCallback() != null) {
                adHolder.getLoadCallback().onVideoLoad();
            }
        }
    }

    @Override
    public void onVideoStart() {
        SdkLog.logDebug(this, "gdt interstitial ad video start, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getLoadCallback() : null));
        if (adHolder != null) {
            if (adHolder.getLoadCallback() != null) {
                adHolder.getLoadCallback().onVideoStart();
            }
        }
    }

    @Override
    public void onVideoPause() {
        SdkLog.logDebug(this, "gdt interstitial ad video pause, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getLoadCallback() : null));
        if (adHolder != null) {
            if (adHolder.getLoadCallback() != null) {
                adHolder.getLoadCallback().onVideoPause();
            }
        }
    }

    @Override
    public void onVideoComplete() {
        // Clearing ad here means that after playback ends the adapter holds no SDK ad, even before
        // onADClosed arrives.
        ad = null;
        SdkLog.logDebug(this, "gdt interstitial ad video complete, ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getLoadCallback() : null));
        if (adHolder != null) {
            if (adHolder.getLoadCallback() != null) {
                adHolder.getLoadCallback().onVideoComplete();
            }
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // The -1 and empty-string defaults cover a null adError. They are used for both the
        // callback and the report.
        int errorCode = -1;
        String message = "";
        if (adError != null) {
            errorCode = adError.getErrorCode();
            message = adError.getErrorMsg();
        }
        SdkLog.logDebug(this, "gdt interstitial ad video error, error code: " + errorCode +"; error message: "+message+ "; ad view: " + adHolder + "; listener: " + (adHolder != null ? adHolder.getLoadCallback() : null));
        if (adHolder != null) {
            if (adHolder.getLoadCallback() != null) {
                adHolder.getLoadCallback().onVideoError(errorCode, message);
            }
        }
        // The report carries the code as a string in the description slot and the message in the
        // slot the other reports fill with the origin id.
        AdReporter.getInstance().reportEvent(
                7,
                3,
                2,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                String.valueOf(errorCode),
                adData,
                adSlot,
                message,
                adRequest,"5");
    }

    @Override
    public void onVideoPageOpen() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoPageClose() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoCached() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    /**
     * The render callbacks only log. Render success or failure does not change what onADReceive
     * already decided.
     */
    @Override
    public void onRenderSuccess() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onRenderFail() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }
}
