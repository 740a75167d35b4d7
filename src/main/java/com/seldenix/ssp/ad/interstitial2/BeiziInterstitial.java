package com.seldenix.ssp.ad.interstitial2;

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
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.beizi.fusion.InterstitialAdListener;

import java.lang.ref.WeakReference;

/**
 * Adapter that starts a Beizi interstitial request as soon as it is built. In serial mode the ad
 * is shown on load. In parallel mode the first ad to load is shown, and later ones are cached or
 * discarded.
 */
public class BeiziInterstitial extends AbstractAdAdapter {

    public com.beizi.fusion.InterstitialAd interstitialAd;
    public InterstitialListenerHolder cachedListenerHolder = null;
    public InterstitialListenerHolder listenerHolder;

    public BeiziInterstitial(WeakReference<Activity> ref, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener bidLoadListener, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher strategyConfig) {
        super(ref, sdkInfo, "", adRequest, adData, adSlot, bidLoadListener, biddingHandler, sdkPosId, strategyConfig);
        // The constructor passes "" to super, so thirdPosId only gets its value here, before the
        // load report that uses it.
        this.thirdPosId = ConfigHolder.getAppName();
        // activityRef is a WeakReference, so get() returns null once the Activity has been
        // collected.
        requestAd(activityRef.get(), adRequest);
    }

    public void requestAd(Activity activity, AdRequestParams adRequest) {
        // Each request gets a fresh holder, so callbacks from this load reach only this request's
        // listeners.
        listenerHolder = new InterstitialListenerHolder();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime),
                "",
                "",
                adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5"
        );
        interstitialAd = new com.beizi.fusion.InterstitialAd(activity, sdkInfo.getNtagid(), new InterstitialAdListener() {

            @Override
            public void onAdClosed() {
                if (listenerHolder.getListener() != null) {
                    listenerHolder.getListener().onAdDismiss();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                        adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            }

            @Override
            public void onAdFailed(int code) {
                AdLog.logError("倍孜广告加载失败" + code);
                onAdResult(listenerHolder);
                if (biddingHandler!=null){
                    // In serial mode the failure is reported straight away. In parallel mode it
                    // waits for the shared count below.
                    if (!adRequest.isParallel){
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adRequest.isParallel){
                    AdDispatcher config = strategyConfig;
                    // Each failed parallel source bumps the shared counter. The failure is
                    // reported only once the counter reaches parallelTotal.
                    config.parallelDone++;
                    if (config.parallelDone >= config.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (listenerHolder != null && listenerHolder.getErrorCallback() != null) {
                    listenerHolder.getErrorCallback().onError(AdErrorFactory.create(code, "广告加载失败"), AdErrorInfo.of(sdkInfo));
                }
                long loadFailTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadFailTime),
                        "",
                        String.valueOf(code),
                        adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5"
                );
            }

            @Override
            public void onAdLoaded() {
                AdLog.logInfo("倍孜广告加载成功");
                // The source type is set before onAdLoaded2 so that listeners and reports see
                // this ad as type 5.
                adData.setSpostype(5);//5代表beizi
                onAdLoaded2(listenerHolder);
                long loadSuccessTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadSuccessTime),
                        "",
                        "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                if (biddingHandler != null && !adRequest.isParallel){
                    //先校验广告是否已加载，再展示
                    if (interstitialAd!=null && interstitialAd.isLoaded()){
                        interstitialAd.showAd(activity);
                        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,"",
                                adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                    }
                }else {
                    //融合处理，如果并行上限就丢弃广告，否则就加入缓存
                    AdDispatcher config = strategyConfig;
                    // Only the first source to load in a parallel round sets requestDone and is
                    // shown. Later ones fall through to the cache or discard branches.
                    if (!config.requestDone) {
                        config.requestDone = true;
                        // This must come before showCachedAd, which shows whatever ad AdSdkHolder
                        // currently holds.
                        AdSdkHolder.beiziInterstitial = interstitialAd;
                        showCachedAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                    } else if (config.splashCacheLimit <= config.cacheNum){
                        config.splashCacheLimit++;
                        AdSdkHolder.beiziInterstitial = interstitialAd;
                        KLog.logInfo("ADallianceLog", "并行策略：倍孜广告加入缓存");
                        AdReporter.getInstance().reportLoad(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadSuccessTime),
                                "",
                                "",
                                adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                    }else{
                        AdReporter.getInstance().reportDiscard(2, String.valueOf(System.currentTimeMillis()), 1, "5", sdkInfo.getNtagid());
                    }
                }
            }

            @Override
            public void onAdShown() {
                //广告展示回调
                reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                reportExposure(listenerHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, BeiziInterstitial.this.adRequest);
            }

            @Override
            public void onAdClick() {
                //广告点击回调
                reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                if (listenerHolder.getListener() != null) {
                    listenerHolder.getListener().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                        adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            }

        }, 5000L);
        interstitialAd.setAdVersion(1);
        interstitialAd.loadAd();
    }

    /**
     * This shows the shared AdSdkHolder ad, not necessarily this instance's. The ntagId is set
     * first so that every report below carries it.
     */
    public void showCachedAd(String ntagId, String sdkPosId, String tagForCache, SAAllianceAdData adData, Activity activity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示倍孜广告");
        sdkInfo.setNtagid(ntagId);
        AdSdkHolder.beiziInterstitial.showAd(activity);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                tagForCache,
                "",
                this.adData, adSlot, "", adRequest, "5");
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), tagForCache,
                "",
                this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        if (!adRequest.skipExposureReport) {
            //曝光
            AdReporter.getInstance().reportImpression(1, sdkInfo, sdkPosId,
                    tagForCache,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "",
                    this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
        }
        // The skip flag lasts for one show only. It is cleared here so the next show reports its
        // exposure again.
        adRequest.skipExposureReport = false;
    }
}
