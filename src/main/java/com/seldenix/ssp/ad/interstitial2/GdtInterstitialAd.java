/*
 * Wraps a UnifiedInterstitialAD from the com.qq.e ad library in the shared AbstractAdAdapter flow.
 * The constructor registers the instance in the "gdtInter" cache list and starts a load at once;
 * after that, the library drives the class through its listener callbacks. onADReceive chooses one
 * of three paths: show now, show through the priority or fallback path, or keep the loaded ad in
 * the preload cache. onNoAD reports the failure to the bidding handler. Flags and counters on the
 * shared AdDispatcher coordinate this source with other sources in the same request, and each step
 * is reported through AdReporter.
 */
package com.seldenix.ssp.ad.interstitial2;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.seldenix.ssp.ad.interstitial.InterstitialCacheManager;
import com.seldenix.ssp.ad.interstitial.GdtInterstitialAdWrapper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

/**
 * Description：优量汇广告的本地包一层
 */
public class GdtInterstitialAd extends AbstractAdAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Set by createInterstitialAd and set back to null by onADClosed and onVideoComplete.
     * showPriorityAd and onAdLoadFinished call show on it inside a try, so a null here is caught
     * and passed to notifyShowError.
     */
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Created in loadAd around interstitialAd and carries the listener, load callback and error
     * callback that the listener methods forward to. It is null until loadAd runs, so every
     * callback checks it first.
     */
    public GdtInterstitialAdWrapper adView = null;

    /**
     * Registers this instance in the cache list and only then calls loadAd, so the instance is
     * already listed when load callbacks arrive.
     */
    public GdtInterstitialAd(WeakReference<Activity> activityRef,
                             Sdkinfo sdkinfo,
                             AdRequestParams adRequest,
                             SAAllianceAdData adData,
                             BidInfo bidInfo,
                             AdLoadListener listener,
                             AdLifecycleListener biddingHandler,
                             String originPosId,
                             AdDispatcher strategyConfig) {
        // The slot passed up to the base class is AdSlotIds.slotFeed, and the same value is later
        // used for the click monitor report.
        super(activityRef, sdkinfo, AdSlotIds.slotFeed, adRequest, adData, bidInfo, listener, biddingHandler, originPosId, strategyConfig);
        // thirdPosId must be set before loadAd, because the start-of-request report in loadAd
        // includes it.
        thirdPosId = ConfigHolder.getDeviceId();
        //处理预加载情况，设置预加载缓存类型
        InterstitialCacheManager.getCacheList("gdtInter").add(this);
        loadAd();
    }


    /**
     * Caches the loaded ad without showing it, but only while capacity remains: the check passes
     * while splashCacheLimit is at most cacheNum, and each pass raises the limit by one. With
     * cacheNum 1 and a limit starting at 0, the first two calls cache and the third reports a
     * failure instead.
     */
    public void showFallbackAd() {
        // This local hides the inherited loadStartTime field, so both reports carry the time of
        // this call, not the time the load began.
        long loadStartTime = System.currentTimeMillis();
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;
            setLoadFinished(true);
            // The cache entry is keyed by the platform id, not by the ntagid used as the position
            // id.
            addToCache(sdkInfo.getPlatformId());
            //加载成功上报
            AdReporter.getInstance().reportAdRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportAdFail(2, String.valueOf(loadStartTime), 1, "5", sdkInfo.getNtagid());
        }
    }

    /**
     * The ntagid becomes the library's position id, and this instance is registered as its
     * listener, so every load callback lands in this class. The result is assigned to the field
     * and also returned.
     */
    public final UnifiedInterstitialAD createInterstitialAd() {
        String posId = sdkInfo.getNtagid();
        interstitialAd = new UnifiedInterstitialAD(activityRef.get(), posId, this);
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().
                setCustomData("APP's custom data").
                setUserId("APP's user id for server verify").
                build();
        interstitialAd.setServerSideVerificationOptions(options);
        return interstitialAd;
    }

    /**
     * The order matters: report the request start, create the ad, set video options, build the
     * wrapper, then call loadAD, so the callbacks find adView already in place.
     */
    public final void loadAd() {
        loadStartTime = System.currentTimeMillis();
        //请求第三方流程开始时上报
        AdReporter.getInstance().reportAdRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        VideoOption videoOption =
                new VideoOption.Builder().setAutoPlayMuted(adRequest.isAutoPlayMuted()).setAutoPlayPolicy(adRequest.getAutoPlayPolicy())
                        .build();
        // createInterstitialAd has already assigned the field, so this assignment stores the same
        // object again.
        interstitialAd = createInterstitialAd();
        configureVideoOption();
        // This option, built from the request's mute and autoplay-policy settings, is passed after
        // the one from configureVideoOption, so it is the last video option the ad receives.
        interstitialAd.setVideoOption(videoOption);
        adView = new GdtInterstitialAdWrapper(interstitialAd);
        interstitialAd.loadAD();
    }

    /**
     * Uses interstitialAd directly, so it must run after createInterstitialAd.
     */
    public final void configureVideoOption() {
        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(false).build();
        interstitialAd.setVideoOption(option);
    }

    /*************************************以下为Listener的监听方法***************************************/
    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt interstitial ad click, ad view: " + adView + "; listener: " + (adView != null ? adView.getListener() : null));
        // The click monitor report runs before any null checks, so it is sent even when no
        // listener is attached.
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (adView != null && adView.getListener() != null) {
            adView.getListener().onAdClick();
        }
        // interstitialListener is notified only when the request is not in show-on-load mode; the
        // wrapper listener above is notified in both modes.
        if (!strategyConfig.isShowInterstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdClick();
            }
        }
        AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

    @Override
    public void onADClosed() {
        interstitialAd = null;
        // Clearing requestDone lets the next onADReceive in show mode go through the
        // priority/fallback choice again.
        strategyConfig.requestDone = false;
        SdkLog.logDebug(this, "gdt interstitial ad close, ad view: " + adView + "; listener: " + (adView != null ? adView.getListener() : null));
        if (adView != null && adView.getListener() != null) {
            adView.getListener().onAdDismiss();
        }
        if (!strategyConfig.isShowInterstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdDismiss();
            }
        }
        // Marks this source as no longer holding a loaded ad once it has been dismissed.
        setLoadFinished(false);
        AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
    }

    @Override
    public void onADExposure() {
        // In preload mode the shown ad consumes its preloaded origin, so the origin is removed; in
        // show-on-load mode it was never added.
        if (!strategyConfig.isShowInterstitial) {
            removePreloadOrigin(sdkInfo.getOriginid());
        }
        // Resetting filledOnce after a successful exposure means the next choice in onADReceive
        // does not fall into the filledOnce branch because of an earlier failure.
        strategyConfig.filledOnce = false;
        reportExposure(adView, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
    }

    @Override
    public void onADLeftApplication() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onADOpened() {
        SdkLog.logDebug(this, "gdt interstitial ad open, ad view: " + adView + "; listener: " + (adView != null ? adView.getListener() : null));
        reportAdEnd(1, "");
    }

    @Override
    public void onADReceive() {
        AdLog.logInfo("gdt interstitial ad receive...");
        adData.setSpostype(5);
        // The wrapper is handed to the base class before any show or cache decision below.
        onAdLoaded2(adView);
        long requestEndTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        // pattern type 2: video ad
        if (interstitialAd.getAdPatternType() == 2) {
            interstitialAd.setMediaListener(this);
        }

        // Serial bidding (handler present, request not parallel) tells the handler on every load,
        // whatever branch follows.
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceLoaded();
        }
        if (strategyConfig.isShowInterstitial) {
            if (biddingHandler != null && !adRequest.isParallel) {
                // In serial bidding with show-on-load, the ad is shown at once and the method
                // returns, skipping the requestDone logic.
                interstitialAd.show(activityRef.get());
                long showTime = System.currentTimeMillis();
                AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(showTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                return;
            }
            // The first ad to arrive while requestDone is false claims the request; ads arriving
            // after that go straight to showFallbackAd.
            if (!strategyConfig.requestDone) {
                strategyConfig.requestDone = true;
                // Worked cases: random 0 with filledOnce false shows the priority ad; random 0.3
                // with filledOnce false fails every branch and falls back; random 0 with
                // filledOnce true reaches the filledOnce branch and shows.
                if ((!(sdkInfo.getRandom() > 0) && !strategyConfig.filledOnce) || sdkInfo.getRandom() == 1) {
                    showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                    showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                } else if (strategyConfig.filledOnce) {
                    showPriorityAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                } else {
                    showFallbackAd();
                }
                return;
            }
            showFallbackAd();
            return;
        }
        // In serial bidding preload mode, the origin is marked preloaded with no capacity check.
        if (biddingHandler != null && !adRequest.isParallel) {
            addPreloadOrigin(sdkInfo.getOriginid());
            setLoadFinished(true);
            return;
        }
        // In parallel preload mode, the same capacity rule as showFallbackAd applies, and
        // clearStaticCaches is called as well.
        if (strategyConfig.splashCacheLimit <= strategyConfig.cacheNum) {
            strategyConfig.splashCacheLimit++;
            addPreloadOrigin(sdkInfo.getOriginid());
            setLoadFinished(true);
            clearStaticCaches();
            KLog.logInfo("ADallianceLog", "并行策略：优量汇广告加入缓存");
            //加载成功上报
            AdReporter.getInstance().reportAdRequest(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        } else {
            AdReporter.getInstance().reportAdFail(4, String.valueOf(requestEndTime), 1, "5", sdkInfo.getNtagid());
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The base class is given the wrapper before the failure is reported anywhere else.
        onAdResult(adView);
        // This flag steers the next show-mode onADReceive into the filledOnce branch, which shows
        // the priority ad.
        strategyConfig.filledOnce = true;
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }
        // In direct-load mode each failure counts toward parallelDone, and the handler is told
        // only when the last parallel request has answered. With parallelTotal 3, the third
        // failure tells it. The short-circuit means nothing is counted without a handler.
        if (adRequest.isParallel && biddingHandler != null && ++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
            biddingHandler.onSourceFailed();
        }
        // The error is forwarded only when the library supplied an AdError; a null adError reaches
        // the reports below with code -1 and an empty message.
        if (adView != null && adView.getErrorCallback() != null && adError != null) {
            adView.getErrorCallback().onError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.create(sdkInfo));
        }
        int code = -1;
        String errorMsg = "";
        if (adError != null) {
            code = adError.getErrorCode();
            errorMsg = adError.getErrorMsg();
            AdLog.logError("优量汇广告 " + (errorMsg + code));
        }
        // Error code 5011 goes to reportAdEnd; every other code, including the -1 default, is sent
        // as a failed request report.
        if (code == 5011) {
            reportAdEnd(2, String.valueOf(code));
        } else {
            long requestEndTime = System.currentTimeMillis();
            AdReporter.getInstance().reportAdRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestEndTime), errorMsg, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
        }
    }

    @Override
    public void onRenderFail() {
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
        // Clearing the ad here means a later show on this instance goes to the catch blocks.
        interstitialAd = null;
        SdkLog.logDebug(this, "gdt interstitial ad video complete, ad view: " + adView + "; listener: " + (adView != null ? adView.getLoadCallback() : null));
        if (adView != null && adView.getLoadCallback() != null) {
            adView.getLoadCallback().onVideoComplete();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        int code = -1;
        String errorMsg = "";
        if (adError != null) {
            code = adError.getErrorCode();
            errorMsg = adError.getErrorMsg();
        }
        SdkLog.logDebug(this, "gdt interstitial ad video error, error code: " + code + "; error message: " + errorMsg + "; ad view: " + adView + "; listener: " + (adView != null ? adView.getLoadCallback() : null));
        if (adView != null && adView.getLoadCallback() != null) {
            // Code and message keep their -1 and empty defaults when adError is null.
            adView.getLoadCallback().onVideoError(code, errorMsg);
        }
        AdReporter.getInstance().reportAdEvent(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, String.valueOf(code), adData, adSlot, errorMsg, adRequest, "5");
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
        SdkLog.logDebug(this, "gdt interstitial ad video pause, ad view: " + adView + "; listener: " + (adView != null ? adView.getLoadCallback() : null));
        if (adView != null && adView.getLoadCallback() != null) {
            adView.getLoadCallback().onVideoPause();
        }
    }

    @Override
    public void onVideoReady(long l) {
        // The long argument is not used; readiness is forwarded as onVideoLoad.
        SdkLog.logDebug(this, "gdt interstitial ad video ready, ad view: " + adView + "; listener: " + (adView != null ? adView.getLoadCallback() : null));
        if (adView != null && adView.getLoadCallback() != null) {
            adView.getLoadCallback().onVideoLoad();
        }

    }

    @Override
    public void onVideoStart() {
        SdkLog.logDebug(this, "gdt interstitial ad video start, ad view: " + adView + "; listener: " + (adView != null ? adView.getLoadCallback() : null));
        if (adView != null && adView.getLoadCallback() != null) {
            adView.getLoadCallback().onVideoStart();
        }

    }

    /**
     * Marks the request as done and bidding as no longer pending before showing. The reports use
     * this.adData, because the adData parameter hides the field.
     */
    @Override
    public void onAdLoadFinished(final String sdkposid, final String thirdposid, final SAAllianceAdData adData, final Activity mActivity) {
        strategyConfig.requestDone = true;
        adRequest.biddingPending = false;
        try {
            interstitialAd.show(mActivity);
            AdReporter.getInstance().reportAdPlay(1, sdkInfo, sdkposid, thirdposid, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkposid, String.valueOf(System.currentTimeMillis()), thirdposid, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            //接入端被展示后上报
            AdReporter.getInstance().reportAdEvent(7, 7, 0, sdkInfo, sdkposid, String.valueOf(System.currentTimeMillis()), thirdposid, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        } catch (Exception e) {
            // Unlike showPriorityAd, a failure here leaves requestDone set to true.
            notifyShowError(e);
        }
    }

    /**
     * The ntagid passed in is written back to sdkInfo before showing, so the reports that follow
     * carry it.
     */
    public void showPriorityAd(final String ntagid, final String sdkposid, final String thirdposid, final SAAllianceAdData adData, final Activity mActivity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示优量汇广告");
        try {
            sdkInfo.setNtagid(ntagid);
            interstitialAd.show(mActivity);
            //接入端被展示后上报
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkposid, System.currentTimeMillis() + "", thirdposid, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            // reportedOnce suppresses the play report for this call only; it is cleared straight
            // after, so the next call reports again.
            if (!adRequest.reportedOnce) {
                AdReporter.getInstance().reportAdPlay(1, sdkInfo, sdkposid, thirdposid, String.valueOf(System.currentTimeMillis()), System.currentTimeMillis() + "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            }
            adRequest.reportedOnce = false;
        } catch (Exception e) {
            // Clearing requestDone after a failed show lets a later onADReceive claim the request
            // again.
            strategyConfig.requestDone = false;
            notifyShowError(e);
        }
    }

    private void notifyShowError(Exception e) {
        AdLog.logError("优量汇广告 " + e.getMessage());
        if (adView != null && adView.getErrorCallback() != null) {
            // A failed show is always reported with code -1; String.valueOf turns a null exception
            // message into the text "null".
            adView.getErrorCallback().onError(AdErrorFactory.create(-1, String.valueOf(e.getMessage())), AdErrorInfo.create(sdkInfo));
        }
    }
}
