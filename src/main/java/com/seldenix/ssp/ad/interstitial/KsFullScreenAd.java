/*
 * Loads one full-screen video ad for the interstitial slot through KsAdSDK's load manager, then
 * shows it when asked. The constructor calls loadAd. loadAd resets the holder and ad, reports the
 * request, and on the SDK callback sets the sort price and advances the dispatcher's interstitial
 * bidding count. showAdInParallel later sets the bid ECPM and calls showAd. showAd attaches an
 * interaction listener that sends click, dismiss, skip and completion to the holder or to
 * interstitialListener and reports each action. Instances share the static
 * AdSdkHolder.ksFullScreenVideo and lastEcpm, and strategyConfig.requestDone.
 */
package com.seldenix.ssp.ad.interstitial;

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
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsFullScreenAd extends AbstractAdAdapter {
    /**
     * Read by loadAd when building the KsScene, and the constructor already calls loadAd, so a
     * change only affects later loadAd calls.
     */
    public int screenOrientation = 1;
    /**
     * First ad of the latest non-empty load result; loadAd sets it to null, and showAdInParallel
     * does nothing while it is null.
     */
    public KsFullScreenVideoAd ksAd;
    /**
     * Static, so every instance shares it. Holds the ECPM from the latest load of any instance.
     */
    public static int lastEcpm;
    /**
     * Replaced on each loadAd; its listener and callbacks receive the load, error and interaction
     * events.
     */
    public PangleNativeAdHolder adHolder;

    public KsFullScreenAd(WeakReference<Activity> weakReference,
                          Sdkinfo sdkinfo,
                          AdRequestParams adRequest,
                          SAAllianceAdData saAllianceAdData,
                          BidInfo requestInfo,
                          AdLoadListener myBannerAdListener,
                          AdLifecycleListener adLifecycleListener,
                          String sdkPosId,
                          AdDispatcher strategyConfig) {
        super(weakReference, sdkinfo, AdSlotIds.slotInterstitial, adRequest, saAllianceAdData, requestInfo, myBannerAdListener, adLifecycleListener, sdkPosId, strategyConfig);
        // The user token becomes thirdPosId, which every report from this class sends.
        this.thirdPosId = ConfigHolder.getUserToken();
        this.biddingEnabled = true;
        // The load starts during construction, so callers never call loadAd for the first request.
        this.loadAd(adRequest);
    }

    public void loadAd(AdRequestParams adRequest) {
        // The SDK listeners read this field when they fire, so a callback from an earlier load
        // that arrives late uses the newest holder.
        adHolder = new PangleNativeAdHolder();
        ksAd = null;

        // loadStartTime fills both timestamp arguments of the status report below.
        loadStartTime = System.currentTimeMillis();
        // 申请
        AdReporter.getInstance().reportBidRequest(0, this.sdkInfo, this.sdkPosId,
                this.thirdPosId, String.valueOf(loadStartTime), "", "", this.adData,
                this.adSlot, 0, this.sdkInfo.getOriginid(), adRequest, "5");
        AdReporter.getInstance().reportAdStatus(4, this.sdkInfo, this.sdkPosId,
                ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime),
                "", 0, "", "5");

        // parseLong throws NumberFormatException for a non-numeric ntagid, and nothing here
        // catches it, so construction fails.
        long ks_position_id = Long.parseLong(this.sdkInfo.getNtagid());
        KsScene scene = new KsScene.Builder(ks_position_id)
                .screenOrientation(screenOrientation)
                .build();

        // Without a load manager no callback will ever come, so the bidding count is advanced here
        // to keep the dispatcher's count moving; the sort price is left unchanged.
        if (KsAdSDK.getLoadManager() == null) {
            this.strategyConfig.updateBiddingPrice(5,
                    this.sdkInfo, ++this.strategyConfig.interstitialBiddingCount, this.strategyConfig.interstitialReadyCount);
            return;
        }
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                AdLog.logError("快手广告 " + msg + code);
                // The holder result is delivered before the failure is reported and priced.
                onAdResult(adHolder);

                long time = System.currentTimeMillis();
                AdReporter.getInstance().reportBidRequest(1, sdkInfo, sdkPosId,
                        thirdPosId, String.valueOf(time), msg, String.valueOf(code), adData, adSlot,
                        2, sdkInfo.getOriginid(), adRequest, "5");
                AdReporter.getInstance().reportAdStatus(4, sdkInfo, sdkPosId,
                        ConfigHolder.getAppSecret(), String.valueOf(time), String.valueOf(time), "",
                        2, "", "5");

                // The sort price is set to "-1" before updateBiddingPrice, so the dispatcher sees
                // a price for this failed source.
                sdkInfo.setSortPrice("-1");
                strategyConfig.updateBiddingPrice(5,
                        sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);

                // The error reaches the caller only when an error callback is registered on the
                // holder.
                if ((adHolder != null) && (adHolder.getErrorCallback() != null)) {
                    adHolder.getErrorCallback().onError(AdErrorFactory.create(code, msg), AdErrorInfo.create(sdkInfo));
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                // A null or empty list changes nothing: there is no report, no price and no count
                // increment.
                if ((adList != null) && (adList.size() > 0)) {
                    adData.setSpostype(5);
                    long timeStamp = System.currentTimeMillis();
                    ksAd = adList.get(0);
                    reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                    // The price is ECPM / 100 as a float string; for example, ECPM 1234 gives
                    // "12.34".
                    sdkInfo.setSortPrice(ksAd.getECPM() / 100.f + "");
                    // Only a positive ECPM publishes the ad to AdSdkHolder and signals loaded; an
                    // ECPM of 0 still sets the price and the count.
                    if (ksAd.getECPM() > 0) {
                        AdSdkHolder.ksFullScreenVideo = ksAd;
                        AdLog.logInfo("ks bidding onADLoaded");
                        onAdLoaded2(adHolder);
                        //上报sdk --> 4
                        AdReporter.getInstance().reportAdStatus(4, sdkInfo, sdkPosId,
                                ConfigHolder.getAppSecret(), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "",
                                1, ksAd.getECPM() + "", "5");
                        //上报 --> 1
                        AdReporter.getInstance().reportBidRequest(1, sdkInfo, sdkPosId,
                                thirdPosId, String.valueOf(timeStamp), "", "", adData, adSlot,
                                0, sdkInfo.getOriginid(), adRequest, "5");
                    }
                    // Set for every non-empty result, including an ECPM of 0.
                    lastEcpm = ksAd.getECPM();
                    // Each non-empty callback advances the count once, whether the ad was usable
                    // or not.
                    strategyConfig.updateBiddingPrice(5,
                            sdkInfo, ++strategyConfig.interstitialBiddingCount,
                            strategyConfig.interstitialReadyCount);
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {
            }
        });
    }

    /**
     * A disabled ad returns before the listener is attached and before the show report.
     */
    public final void showAd(KsFullScreenVideoAd mFullScreenVideoAd, Activity act) {
        AdLog.logInfo("mFullScreenVideoAd：" + mFullScreenVideoAd + " :" + mFullScreenVideoAd.isAdEnable());
        if (!mFullScreenVideoAd.isAdEnable()) {
            return;
        }
        mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Events go first to the holder's listener; interstitialListener gets them only
                // when there is no holder listener and isShowInterstitial is false.
                if ((adHolder != null) && (adHolder.getListener() != null)) {
                    adHolder.getListener().onAdClick();

                } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                AdReporter.getInstance().reportAdAction(8, 1, 0, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                        sdkInfo.getOriginid(), adRequest, "5");
            }

            @Override
            public void onPageDismiss() {
                // Dismiss and skip both clear requestDone, which showAdInParallel sets to true.
                strategyConfig.requestDone = false;
                // Clearing the shared static reference drops the published ad for every instance
                // once the page closes.
                if (AdSdkHolder.ksFullScreenVideo != null) AdSdkHolder.ksFullScreenVideo = null;
                if ((adHolder != null) && (adHolder.getListener() != null)) {
                    adHolder.getListener().onAdDismiss();
                } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
                    interstitialListener.onAdDismiss();
                }
                AdReporter.getInstance().reportAdAction(8, 1, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                        sdkInfo.getOriginid(), adRequest, "5");

            }

            @Override
            public void onSkippedVideo() {
                strategyConfig.requestDone = false;
                if ((adHolder != null) && (adHolder.getListener() != null)) {
                    adHolder.getListener().onSkippedVideo();
                } else if (strategyConfig.isShowInterstitial == false) {
                    if (interstitialListener != null) {
                        interstitialListener.onSkippedVideo();
                    }
                }
                AdReporter.getInstance().reportAdAction(8, 1, 1, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                        sdkInfo.getOriginid(), adRequest, "5");
            }

            @Override
            public void onVideoPlayEnd() {
                // Completion goes to the holder's load callback, not to the interaction listener.
                if ((adHolder != null) && (adHolder.getLoadCallback() != null)) {
                    adHolder.getLoadCallback().onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // A play error clears the shared ad reference but leaves requestDone set.
                if (AdSdkHolder.ksFullScreenVideo != null) AdSdkHolder.ksFullScreenVideo = null;
                reportAdEnd(2, String.valueOf(code));
                AdReporter.getInstance().reportAdAction(7, 3, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, String.valueOf(code), adData, adSlot,
                        String.valueOf(extra), adRequest, "5");
            }

            @Override
            public void onVideoPlayStart() {
                // The preload origin is removed only when isShowInterstitial is false.
                if (!strategyConfig.isShowInterstitial) {
                    removePreloadOrigin(sdkInfo.getOriginid());
                }
                reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }
        });
        // Playback is always portrait, whatever screenOrientation was used for the load.
        mFullScreenVideoAd.showFullScreenVideoAd(act,
                new KsVideoPlayConfig.Builder()
                        .showLandscape(false)
                        .build());
        // The show action is reported right after showFullScreenVideoAd returns, before any
        // interaction callback.
        AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                sdkInfo.getOriginid(), adRequest, "5");
    }

    /**
     * Shows the loaded ad, reports the show unless adRequest asked to skip it, and does nothing
     * but set the request id and requestDone when no ad has loaded.
     */
    public void showAdInParallel(String action_type, String sourceId, String originId, SAAllianceAdData saAllianceAdData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：快手广告SAAllianceAdImpl.isParallelAdShowing ");
        adData.setCrequestid(action_type);
        // Set before showing and cleared again on dismiss or skip.
        strategyConfig.requestDone = true;
        if (ksAd != null) {
            // Bids with this instance's ad ECPM. For example, 500 gives
            // setBidEcpm(500, 490). Values of 10 or less skip the call, so the second argument
            // stays positive.
            int bidEcpm = ksAd.getECPM();
            if (bidEcpm > 10) {
                ksAd.setBidEcpm(bidEcpm, bidEcpm - 10);
            }
            showAd(ksAd, activity);
            // skipShowReport holds back exactly one show report; it is reset below so the next
            // show is reported.
            if (!adRequest.skipShowReport) {
                AdReporter.getInstance().reportAdShow(1, sdkInfo, sourceId, originId,
                        String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                        "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
            }
            adRequest.skipShowReport = false;
        }
    }
}
