/*
 * Shared base for interstitial adapters: it builds a per-instance request id, reports a shown ad
 * once per request, and tracks preloaded origins in the static list and flag on AdDispatcher.
 * Subclasses call addPreloadOrigin when they cache an ad and removePreloadOrigin when it is shown,
 * so preloadCount and AdDispatcher.interstitialLoading follow the list's contents. reportExposure
 * sends the show callback to the holder's listener, or failing that to the static
 * interstitialListener, then records the play count and sends the concurrent exposure reports.
 * clearStaticCaches drops cached SDK objects in AdSdkHolder once preloadCount reaches the
 * strategy's cacheNum.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.interstitial2.GdtInterstitialAd2;
import com.seldenix.ssp.ad.reward.RewardVideoAdapter2;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Base class of the interstitial ad adapters
 */
public class AbstractAdAdapter extends AdLoadManager<AdLoadListener> {

    /**
     * Static fallback that receives show and click callbacks when an ad holder has no listener of
     * its own; it is shared by every adapter instance and is read only when
     * strategyConfig.isShowInterstitial is false.
     */
    public static AdInteractionListener interstitialListener;
    /**
     * Whether to start competitive bidding
     */
    public boolean biddingEnabled = false;
    public boolean loadFinished = false;
    public AdDispatcher strategyConfig;
    /**
     * Counts addPreloadOrigin calls since the last reset; clearStaticCaches compares it with
     * strategyConfig.cacheNum, and it goes back to 0 once the shared origin list is empty.
     */
    public int preloadCount = 0;
    public String requestId;


    public AbstractAdAdapter(WeakReference<Activity> activity, Sdkinfo sdkinfo, String adTypeStr, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdLoadListener listener, AdLifecycleListener lifecycleListener, String sourceTag, AdDispatcher strategyConfig) {
        super(activity, sdkinfo, adTypeStr, adRequest, adData, adSlot, listener, lifecycleListener, sourceTag, strategyConfig);
        // The id is a dash-free random UUID, then the current epoch milliseconds, then the
        // incremented shared AdCacheManager.sequence, so two adapters built in the same
        // millisecond still differ in the suffix.
        requestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + (++AdCacheManager.sequence);
        this.strategyConfig = strategyConfig;
    }

    public void onAdLoadFinished(String crequestId, String sourceTag, SAAllianceAdData adData, Activity activity) {
    }

    public void reportExposure(AdHolderBase adHolder, String sourceTag, String posId, Sdkinfo sdkinfo, SAAllianceAdData adData, BidInfo adSlot, AdRequestParams adRequest) {
        //曝光
        KLog.logInfo("ADallianceLog", "InterstitialAdExposureReport: " + adHolder + " isShowIng:" + adRequest.isShowing);
        // adRequest.isShowing guards the whole block and is set before any callback runs, so the
        // show callbacks and reports fire at most once per request even if exposure is signalled
        // again.
        if (!adRequest.isShowing) {
            adRequest.isShowing = true;
            sdkinfo.setRequestId(adData.getCrequestid());
            if (adHolder != null && adHolder.getListener() != null) {
                adHolder.getListener().onAdShow(AdDataConverter.convert(sdkinfo));
                //上报优先级上报曝光
                AdReporter.getInstance().reportExposureEvent(12, 7, 0, sdkinfo, sourceTag, posId,
                        adData, adRequest, requestId, "5");
                KLog.logInfo("ADallianceLog", "interstitialAdView");
            } else {
                // With no holder listener, the static interstitialListener is told only when
                // isShowInterstitial is false; otherwise no show callback or priority report is
                // sent, though the play count and concurrent reports below still run.
                if (!strategyConfig.isShowInterstitial) {
                    if (AbstractAdAdapter.interstitialListener != null) {
                        AbstractAdAdapter.interstitialListener.onAdShow(AdDataConverter.convert(sdkinfo));
                        //上报优先级上报曝光
                        AdReporter.getInstance().reportExposureEvent(12, 7, 0, sdkinfo, sourceTag, posId,
                                adData, adRequest, requestId, "5");
                        KLog.logInfo("ADallianceLog", "InterstitialAdListener");
                    }
                }
            }
            //在曝光时机上报播放次数
            AdDispatcher.recordPlayCount(sdkinfo.getOriginid(), AdSdkManager.describePlatformWithGroMore(sdkinfo.getPlatformId()), sdkinfo.getNtagid(), sdkinfo.getGroupId());
            //上报 曝光并发上报
            AdReporter.getInstance().reportInteraction(7, 1, 0, sdkinfo, sourceTag,
                    String.valueOf(System.currentTimeMillis()), posId, "", adData, adSlot, sdkinfo.getOriginid(), adRequest, "5");
            KLog.logInfo("ADallianceLog", "上报7 1 0");

            //上报并行曝光
            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                // Sent only when headBiddingStatus is exactly "1"; equals is called on the
                // returned value, so that value must not be null.
                AdReporter.getInstance().reportHeadBidding(7, 5, 0, sdkinfo, sourceTag,
                        String.valueOf(System.currentTimeMillis()), posId, "", adData, adSlot, adRequest, "5");
                KLog.logInfo("ADallianceLog", "上报7 5 0");
            }
        }
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    //清理静态变量缓存
    public void clearStaticCaches(){
        // Nothing is cleared until preloadCount reaches cacheNum; each AdSdkHolder slot is then
        // nulled only when its platform's preload flag is false, so a preloaded ad stays cached.
        if (preloadCount >= strategyConfig.cacheNum) {
            if (!GdtInterstitialAd2.bidPreloaded) {
                AdSdkHolder.qqInterstitial = null;
                GdtInterstitialAd2.bidPreloaded = false;
            }
            if (!RewardVideoAdapter2.biddingPreloaded) {
                AdSdkHolder.ksInterstitial = null;
                RewardVideoAdapter2.biddingPreloaded = false;
            }
            if (!BaiduExpressInterstitial.preloadCached) {
                AdSdkHolder.baiduExpressInterstitial = null;
                BaiduExpressInterstitial.preloadCached = false;
            }
            if (!SigmobInterstitial.bidPreloaded) {
                AdSdkHolder.sigmobInterstitial = null;
                SigmobInterstitial.bidPreloaded = false;
            }
        }
    }
    //加入缓存
    public void addToCache(String platformId) {
        AdCacheManager.getInstance().cacheInterstitial(this, adRequest.getCacheKey());
        String biddingFlag = biddingEnabled ? " Bidding" : "";
        KLog.logInfo("ADallianceLog", "并行策略：" + AdSdkManager.describePlatformWithGroMore(platformId) + biddingFlag + "  广告加入缓存中");

    }

    public void addPreloadOrigin(String origin) {
        // Each call adds one entry, so the same origin can appear more than once;
        // removePreloadOrigin takes them all out.
        preloadCount++;
        AdDispatcher.interstitialLoading = true;
        AdDispatcher.interstitialCache.add(origin);
    }


    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void removePreloadOrigin(String origin) {
        KLog.logInfo("ADallianceLog", "并行策略：preloadInterstitial_request_origin_counter_list " + AdDispatcher.interstitialCache);
        // Removes matching entries for this origin. Once the list is empty, interstitialLoading and
        // preloadCount are reset.
        if (AdDispatcher.interstitialCache.size() > 0) {
            // remove(origin) takes out the first equal element and i-- re-checks the shrunken
            // list, e.g. [a, b, a] with origin a ends as [b].
            for (int i = 0; i < AdDispatcher.interstitialCache.size(); i++) {
                if (origin.equals(AdDispatcher.interstitialCache.get(i))) {
                    AdDispatcher.interstitialCache.remove(origin);
                    i--;
                }
            }
            if (AdDispatcher.interstitialCache.size() == 0) {
                AdDispatcher.interstitialLoading = false;
                preloadCount = 0;
            }
        } else {
            AdDispatcher.interstitialLoading = false;
            preloadCount = 0;
        }
    }

}
