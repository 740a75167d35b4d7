/*
 * Loads a GDT unified interstitial ad for a bidding round and passes its SDK callbacks to the
 * mediation layer. Construction runs loadAd at once. loadAd reports the load start, builds the ad
 * with this object as listener and wraps it in a GdtInterstitialAdWrapper before requesting it.
 * onADReceive prices the ad from its eCPM, publishes it through the static
 * AdSdkHolder.qqInterstitialSecond and updates the dispatcher's interstitial bidding counts.
 * onNoAD updates the same counts with a price of -1. The ad is shown later through showCachedAd,
 * and a close, a load failure or a video error clears both the static holder and the
 * interstitialAd field.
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

public class  GdtInterstitialAdHandler extends AbstractAdAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Set by createAd and reset to null by onNoAD, onADClosed and onVideoError, so it holds a
     * usable ad only between a receive and one of those callbacks.
     */
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Created in loadAd before the request starts, so every SDK callback of that load sees a
     * non-null wrapper; its listener, error and load callbacks come from AdHolderBase getters and
     * are null-checked before each use.
     */
    public GdtInterstitialAdWrapper adWrapper = null;

    public GdtInterstitialAdHandler(WeakReference<Activity> activityWR, Sdkinfo spInfo, AdRequestParams params, SAAllianceAdData providerInfo, BidInfo biddingInfo, AdLoadListener listener, AdLifecycleListener lifecycleListener, String sdkPosIds, AdDispatcher strategyConfig) {
        super(activityWR, spInfo, "", params, providerInfo, biddingInfo, listener, lifecycleListener, sdkPosIds, strategyConfig);
        // thirdPosId is read here because loadAd, called two lines later, passes it to every report.
        thirdPosId = ConfigHolder.getDeviceId();
        // Set before loadAd starts the request, so the flag is already in place for every callback
        // of this load.
        this.biddingEnabled = true;
        // The request starts during construction, so the SDK may call back on this object as soon
        // as the handler exists.
        this.loadAd();
    }


    /**
     * Builds the SDK ad for the slot id held in sdkInfo's ntagid, with this handler as its
     * listener, using whatever Activity activityRef still holds; it stores the ad in
     * interstitialAd and returns it.
     */
    public final UnifiedInterstitialAD createAd() {
        String tmpSlotId = sdkInfo.getNtagid();
        interstitialAd = new UnifiedInterstitialAD(activityRef.get(), tmpSlotId, this);
        // Attaches server-side verification options that carry fixed custom data and user id
        // strings.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData("APP's custom data").setUserId("APP's user id for server verify").build();
        interstitialAd.setServerSideVerificationOptions(options);
        return interstitialAd;
    }


    public final void loadAd() {
        // The same start time stamps both reports below: a load report with status 0 and a bidding
        // report of type 4 with outcome 0.
        loadStartTime = System.currentTimeMillis();
        //5代表是插屏
        AdReporter.getInstance().reportLoad(
                0, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadStartTime), "",
                "", adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "5"
        );
        AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadStartTime),
                String.valueOf(loadStartTime),
                "", 0, "", "5");
        // createAd must run before configureVideo, which dereferences interstitialAd, and the
        // wrapper must exist before loadFullScreenAD so the receive and failure callbacks find it.
        interstitialAd = createAd();
        configureVideo();
        adWrapper = new GdtInterstitialAdWrapper(interstitialAd);
        interstitialAd.loadFullScreenAD();
    }


    public final void configureVideo() {
        // Turns off muted autoplay for video creatives; this throws NullPointerException if
        // interstitialAd has not been built yet.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false).build();
        interstitialAd.setVideoOption(videoOption);
    }

    @Override
    public void onADReceive() {
        // Position type 5 matches the code passed as the last argument of every report in this
        // class.
        adData.setSpostype(5);
        try {
            // Published before pricing so the ad can be reached through the static holder; onNoAD,
            // onADClosed and onVideoError set it back to null.
            AdSdkHolder.qqInterstitialSecond = interstitialAd;
            // The SDK eCPM is divided by 100 as a float and stored as text, e.g. an eCPM of 1500
            // becomes 15.0 and the string 15.0.
            sdkInfo.setSortPrice(interstitialAd.getECPM() / 100f + "");
            // Only a positive eCPM counts as a fill: zero or a negative value skips onAdLoaded2
            // and both fill reports and is only logged, though the bidding count below still goes
            // up.
            if (interstitialAd.getECPM() > 0) {
                AdLog.logInfo("gdt bidding onADLoaded");
                onAdLoaded2(adWrapper);
                long loadEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(
                        1, sdkInfo, sdkPosId,
                        thirdPosId, String.valueOf(loadEndTime),
                        "", "",
                        adData, adSlot, 0, sdkInfo.getOriginid(),
                        adRequest, "5"
                );
                AdReporter.getInstance().reportBidding(
                        4, sdkInfo, sdkPosId,
                        thirdPosId, String.valueOf(System.currentTimeMillis()),
                        String.valueOf(System.currentTimeMillis()),
                        "", 1, interstitialAd.getECPM() + "",
                        "5"
                );
            } else {
                KLog.logInfo("ADallianceLog", "gdt 插屏 bidding 获取价格小于0不报填充 " + interstitialAd.getECPM());
            }
            // Counted for every receive, priced or not, and passed with the ready count to
            // updateBiddingPrice; an exception earlier in the try skips this increment.
            strategyConfig.interstitialBiddingCount++;
            strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
        } catch (Exception e) {
            // A price of -1 marks the ad as unpriced, the same value onNoAD uses.
            sdkInfo.setSortPrice(-1 + "");
            e.printStackTrace();
        }
        // Without this registration the video callbacks further down never reach this handler; it
        // runs even when the try above threw.
        if (interstitialAd.getAdPatternType() == 2) {//设置视频素材监听
            interstitialAd.setMediaListener(this);
        }
    }


    @Override
    public void onVideoCached() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onNoAD(AdError adError) {
        // onAdResult gets the wrapper first, before the ad fields are cleared.
        onAdResult(this.adWrapper);
        if (AdSdkHolder.qqInterstitialSecond != null) {
            AdSdkHolder.qqInterstitialSecond = null;
        }
        interstitialAd = null;
        // These defaults of -1 and an empty message are what gets reported when the SDK passes a
        // null error.
        String errorMsg = "";
        int errorCode = -1;
        if (adError != null) {
            errorCode = adError.getErrorCode();
            errorMsg = adError.getErrorMsg();
            AdLog.logError("优量汇广告 "+errorMsg+String.valueOf(errorCode));
        }
        try {
            // A failed load still counts as one bidding response, priced at -1, so the count
            // advances just as in onADReceive.
            sdkInfo.setSortPrice(-1 + "");
            strategyConfig.interstitialBiddingCount++;
            strategyConfig.updateBiddingPrice(5, sdkInfo, strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The error callback is skipped when the SDK error is null, but the reports below still go
        // out with the default code and message.
        if (adWrapper != null && adWrapper.getErrorCallback() != null && adError != null) {
            adWrapper.getErrorCallback().onAdLoadError(
                    AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()),
                    AdErrorInfo.from(sdkInfo));
        }

        long loadEndTime = System.currentTimeMillis();
        // Load report with status 2 plus the error text and code, then a bidding report with
        // outcome 2; both are stamped with the same end time.
        AdReporter.getInstance().reportLoad(
                1, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadEndTime),
                errorMsg, String.valueOf(errorCode),
                adData, adSlot, 2,
                sdkInfo.getOriginid(), adRequest, "5"
        );
        AdReporter.getInstance().reportBidding(
                4, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(loadEndTime),
                String.valueOf(loadEndTime),
                "", 2, "", "5"
        );
    }

    @Override
    public void onADOpened() {
        SdkLog.logDebug(this, "gdt interstitial ad open, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener() : null));
        // Outside the dispatcher's show-interstitial mode, opening the ad passes its origin id to
        // removePreloadOrigin.
        if (!strategyConfig.isShowInterstitial) {
            removePreloadOrigin(sdkInfo.getOriginid());
        }
    }

    @Override
    public void onADExposure() {
        SdkLog.logDebug(this, "gdt interstitial ad exposure...");
        // 调用曝光统计方法
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // The monitor call above uses the slotFeed id together with the GDT slot id;
        // reportExposure then receives the wrapper and this handler's own position ids.
        reportExposure(adWrapper, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

    }

    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt interstitial ad click, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener() : null));
        // 调用点击统计方法
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());

        // A click goes to the wrapper's listener when one is set; otherwise it goes to
        // interstitialListener, and only while isShowInterstitial is false. So with that flag true
        // and no wrapper listener, the click is only reported.
        if (adWrapper != null && adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClick();
        } else if (!strategyConfig.isShowInterstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdClick();
            }
        }
        // Event 8/1/0 is reported for every click whichever listener took it; onADClosed reports
        // 8/1/2.
        AdReporter.getInstance().reportEvent(
                8, 1, 0,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData,
                adSlot, sdkInfo.getOriginid(), adRequest, "5"
        );
    }

    @Override
    public void onADLeftApplication() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onADClosed() {
        if (AdSdkHolder.qqInterstitialSecond != null) {
            AdSdkHolder.qqInterstitialSecond = null;
        }
        interstitialAd = null;
        // Resets the requestDone flag that showCachedAd set to true.
        strategyConfig.requestDone = false;
        SdkLog.logDebug(this, "gdt interstitial ad close, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getListener() : null));
        // Dismiss follows the same routing as clicks in onADClicked.
        if (adWrapper != null && adWrapper.getListener() != null) {
            adWrapper.getListener().onAdDismiss();
        } else if (!strategyConfig.isShowInterstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdDismiss();
            }
        }
        AdReporter.getInstance().reportEvent(
                8, 1, 2,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),
                adRequest, "5"
        );
    }

    // =========================================================================
    // 视频广告回调
    // =========================================================================


    @Override
    public void onVideoPageOpen() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onVideoPageClose() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }


    @Override
    public void onRenderSuccess() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
    }

    @Override
    public void onRenderFail() {
        SdkLog.logDebug(this, "gdt interstitial ad receiver, interstitial ad NOT render ...");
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
    public void onVideoStart() {
        SdkLog.logDebug(this, "gdt interstitial ad video start, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback() : null));
        // Each video callback from here down is forwarded to the wrapper's load callback only when
        // both the wrapper and that callback exist; otherwise it is only logged.
        if (this.adWrapper != null && this.adWrapper.getLoadCallback() != null) {
            this.adWrapper.getLoadCallback().onVideoStart();
        }
    }

    @Override
    public void onVideoPause() {
        SdkLog.logDebug(this, "gdt interstitial ad video pause, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback() : null));
        if (this.adWrapper != null && this.adWrapper.getLoadCallback() != null) {
            this.adWrapper.getLoadCallback().onVideoPause();
        }
    }


    @Override
    public void onVideoComplete() {
        SdkLog.logDebug(this, "gdt interstitial ad video complete, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback() : null));
        if (this.adWrapper != null && this.adWrapper.getLoadCallback() != null) {
            this.adWrapper.getLoadCallback().onVideoComplete();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // Same -1 and empty-message defaults as onNoAD.
        int errorCode = -1;
        String errorMsg = "";
        if (adError != null) {
            errorCode = adError.getErrorCode();
            errorMsg = adError.getErrorMsg();
        }

        // A video error drops the ad as a close does, so a later showCachedAd on this handler
        // finds interstitialAd null.
        if (AdSdkHolder.qqInterstitialSecond != null) {
            AdSdkHolder.qqInterstitialSecond = null;
        }
        interstitialAd = null;
        SdkLog.logDebug(this, "gdt interstitial ad video error, error code: " + errorCode + "; error message: " + errorMsg + "; ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback() : null));
        if (this.adWrapper != null && this.adWrapper.getLoadCallback() != null) {
            this.adWrapper.getLoadCallback().onVideoError(errorCode, errorMsg);
        }

        // Reported for every video error, even when no load callback is set.
        AdReporter.getInstance().reportEvent(
                7, 3, 2,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, String.valueOf(errorCode), adData, adSlot,
                errorMsg, adRequest, "5"
        );
    }

    @Override
    public void onVideoReady(long l) {
        SdkLog.logDebug(this, "gdt interstitial ad video ready, ad view: " + adWrapper + "; listener: " + (adWrapper != null ? adWrapper.getLoadCallback() : null));
        // The SDK's ready signal is passed on as onVideoLoad.
        if (this.adWrapper != null && this.adWrapper.getLoadCallback() != null) {
            this.adWrapper.getLoadCallback().onVideoLoad();
        }
    }

    /**
     * Shows the ad kept from an earlier onADReceive; interstitialAd must still be non-null, which
     * rules out calling this after onNoAD, onADClosed or onVideoError. The tagId and deviceId
     * arguments take the place of sdkPosId and thirdPosId in these reports.
     */
    public void showCachedAd(String requestId, String tagId, String deviceId, SAAllianceAdData providerInfo, Activity context) {
        KLog.logInfo("ADallianceLog", "直接消耗GDT全屏 bidding缓存广告");
        // Stays true while the cached ad is on screen; onADClosed sets it back to false.
        strategyConfig.requestDone = true;
        adData.setCrequestid(requestId);
        interstitialAd.showFullScreenAD(context);
        try {
            // reportWin runs inside a try so that a failure there does not stop the show reports
            // below.
            strategyConfig.adManager.reportWin(3, 1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdReporter.getInstance().reportEvent(
                7, 0, 0, sdkInfo, tagId,
                String.valueOf(System.currentTimeMillis()),
                deviceId, "", adData, adSlot,
                sdkInfo.getOriginid(), adRequest, "5"
        );
        // The show report goes out only when the request did not ask for direct show, and
        // directShow is then cleared so the flag covers just this one show.
        if (!adRequest.directShow) {
            AdReporter.getInstance().reportShowEvent(
                    1, sdkInfo, tagId, deviceId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "",
                    adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5"
            );
        }
        adRequest.directShow = false;
    }
}
