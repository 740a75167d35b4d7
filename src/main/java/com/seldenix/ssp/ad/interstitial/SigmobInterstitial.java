/*
 * Wraps one Sigmob interstitial for the mediation layer: the constructor sets the third-party id
 * and starts loading at once, and the listener registered in startLoad forwards clicks,
 * dismissals, load errors and play errors to the holder's listener or error callback while
 * reporting each step through AdReporter. On load success the ad is published in the static
 * AdSdkHolder.sigmobInterstitial slot and its eCPM becomes both bidPrice and the sort price used
 * by strategyConfig. showAd sets strategyConfig.requestDone to true, and closing or play end
 * clears the static slot and resets the flag. showAd relies on sigmobAd from a successful load,
 * and preloadForBidding reads the same static slot.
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
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitial extends AbstractAdAdapter {

    /**
     * The Sigmob ad object; set in startLoad and nulled on load error, close or play end.
     */
    public WindInterstitialAd sigmobAd;
    /**
     * Receives this adapter's callbacks; a fresh holder is made for every load.
     */
    public InterstitialAdHolder adHolder;

    public SigmobInterstitial(WeakReference<Activity> weakReference,
                             Sdkinfo sdkInfo, AdRequestParams adRequestParams,
                             SAAllianceAdData adData, BidInfo bidInfo, AdLoadListener listener,
                             AdLifecycleListener lifecycleListener, String callerSlot,
                             AdDispatcher adLoadManager) {

        super(weakReference, sdkInfo, AdSlotIds.slotDraw, adRequestParams, adData, bidInfo,
                listener, lifecycleListener,callerSlot, adLoadManager);

        // The third-party position id comes from the shared SDK token, not from sdkInfo.
        thirdPosId = ConfigHolder.getSdkToken();
        // Loading begins inside the constructor, so callbacks can arrive as soon as the object
        // exists.
        startLoad(adRequestParams);
    }

    public void startLoad(final AdRequestParams adRequestParams) {
        // A new holder per load keeps this load's callbacks apart from any earlier load's
        // listener.
        adHolder = new InterstitialAdHolder();
        adData.setSpostype(5);
        loadStartTime = System.currentTimeMillis();
        // Reports the load start with status 0; the success and error callbacks later report
        // status 1 for the same load.
        AdReporter.getInstance().reportLoadResult(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "","", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams,"5");

        Map<String, Object> options = new HashMap<>();
        // The options map is passed to the Sigmob request below.
        options.put("lance", "");
        AdReporter.getInstance().reportLoadEvent(4, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "","5");
        // sdkInfo's ntagid is used as the Sigmob placement id.
        WindInterstitialAdRequest sigMobInterstitialAdRequest = new WindInterstitialAdRequest(sdkInfo.getNtagid(),
                "", options);
        sigmobAd = new WindInterstitialAd(sigMobInterstitialAdRequest);
        // The listener is registered before loadAd, so no callback from this load is missed.
        sigmobAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdClicked(String placementId) {
                reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
                // A click goes to the holder's listener first, and falls back to
                // interstitialListener only when there is none and isShowInterstitial is false.
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClick();
                } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 0,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), adRequestParams,"5");

            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                // The static slot and sigmobAd are cleared together, and only when the slot is
                // still set.
                if (AdSdkHolder.sigmobInterstitial != null) {
                    AdSdkHolder.sigmobInterstitial = null;
                    sigmobAd = null;
                }
                // Resets the flag that showAd set, so another interstitial request can proceed.
                strategyConfig.requestDone = false;
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdDismiss();
                } else if (!strategyConfig.isShowInterstitial && interstitialListener != null) {
                    interstitialListener.onAdDismiss();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 2,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), adRequestParams,"5");

            }

            // Preload results are ignored; only the load success and error callbacks settle the
            // load.
            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {

            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {

            }


            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                AdLog.logInfo("sigMob onADLoaded");
                // The holder is handed over before the ad is published in the static slot below.
                onAdLoaded2(adHolder);
                AdSdkHolder.sigmobInterstitial = sigmobAd;
                // The SDK's eCPM string is divided by 100 for the sort price, so "1250" gives
                // "12.5".
                sdkInfo.setSortPrice(String.valueOf(Float.parseFloat(sigmobAd.getEcpm()) / 100f));
                // The cast truncates, so an eCPM of "99.9" gives a bidPrice of 99.
                bidPrice = (int) Float.parseFloat(sigmobAd.getEcpm());
                // The pre-increment bumps the shared bidding count before it is passed, so each
                // finished load, success or error, adds exactly one.
                strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadResult(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(currentTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams,"5");
                AdReporter.getInstance().reportLoadEvent(4, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", 1, sigmobAd.getEcpm()+"","5");

            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                // With sigmobAd null after a failed load, showAd has no ad to show.
                sigmobAd =null;
                AdLog.logError("Sigmob广告 加载fail" + windAdError.getMessage() + windAdError.getErrorCode());
                // onAdResult runs before the error callback, which is skipped when the holder has
                // none.
                onAdResult(adHolder);
                if (adHolder != null && adHolder.getErrorCallback() != null) {
                    adHolder.getErrorCallback().onAdLoadError(
                            AdErrorFactory.create(windAdError.getErrorCode(), windAdError.getMessage()),
                            AdErrorInfo.fromSdkInfo(sdkInfo));
                }
                // A sort price of "-1" goes into the bidding update for a failed load.
                sdkInfo.setSortPrice("-1");
                strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadResult(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(currentTime), windAdError.getMessage(), String.valueOf(windAdError.getErrorCode()), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams,"5");
                AdReporter.getInstance().reportLoadEvent(4, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(currentTime), String.valueOf(currentTime), "", 2, "","5");

            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
                // Exposure is reported when playback starts, not when show is called.
                reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onInterstitialAdPlayEnd(String s) {
                // Play end clears the static slot like close does, and resets requestDone only
                // when the slot was still set.
                if (AdSdkHolder.sigmobInterstitial != null) {
                    AdSdkHolder.sigmobInterstitial = null;
                    sigmobAd = null;
                    strategyConfig.requestDone = false;
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
                // Play errors reach only the holder's listener; there is no fallback to
                // interstitialListener.
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdPlayError(windAdError.getErrorCode(),"");
                }
                AdReporter.getInstance().reportAdEvent(7, 3, 2,
                        sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,  "", adData, adSlot,sdkInfo.getOriginid(), adRequestParams,"5");
            }
        });
        sigmobAd.loadAd();
    }

    public void showAd(String crequestid, String sdkPosId, String thirdPostId, SAAllianceAdData data, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示sigmob广告");
        // The flag stays true until the ad is closed or finishes playing.
        strategyConfig.requestDone = true;
        data.setCrequestid(crequestid);
        Map<String, Object> param = new HashMap<>();
        // send the win notice only when a bid price above 10 was loaded
        if (this.bidPrice > 10) {
            // For a bidPrice of 1250 this sends an auction price of 1250 and a highest loss price
            // of 1240.
            param.put("AUCTION_PRICE", this.bidPrice);
            param.put("HIGHEST_LOSS_PRICE", this.bidPrice - 10);
            param.put("CURRENCY", "CNY");

            sigmobAd.sendWinNotificationWithInfo(param);
            // The same price is passed to the ad as its bid eCPM.
            sigmobAd.setBidEcpm(this.bidPrice);
        }
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("scene_id", "menu_1");
        sigmobAd.show(options);

        AdReporter.getInstance().reportAdEvent(7, 0, 0,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPostId, "", data, adSlot,sdkInfo.getOriginid(), adRequest,"5");
        // The exposure event is sent here only for non-parallel calls.
        if (!adRequest.parallelCall) {
            AdReporter.getInstance().reportExposureEvent(1, sdkInfo, sdkPosId, thirdPostId,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", data, adSlot, 0, sdkInfo.getOriginid(), adRequest,"5");
        }
        // Clearing parallelCall means the next show reports exposure here unless the flag is set
        // again.
        adRequest.parallelCall = false;
    }

    public void preloadForBidding() {
        // Returns early while splashCacheLimit is above cacheNum; otherwise the limit grows by one
        // on each call.
        if (strategyConfig.splashCacheLimit > strategyConfig.cacheNum)
            return;
        strategyConfig.splashCacheLimit++;
        // Counts as a preload only when a loaded ad sits in the static slot.
        if (AdSdkHolder.sigmobInterstitial != null) {
            addPreloadOrigin(sdkInfo.getOriginid());
            bidPreloaded = true;
            KLog.logInfo("ADallianceLog", "sigMob插屏bidding预加载缓存");
            // clearStaticCaches is called only after the origin is recorded and bidPreloaded is
            // set.
            clearStaticCaches();
        }
    }

    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean bidPreloaded;
    /**
     * Stays 0 until a load succeeds, so showAd sends no win notice for an ad that never reported
     * an eCPM.
     */
    public int bidPrice;
}
