/*
 * Shared base for banner sources that keeps the host container and the dispatcher and adds two
 * steps of the parallel strategy. cacheAd stores this ad in the banner cache under the request's
 * cache key, logs it and reports load state 2. reportCacheConsumption logs when a cached ad is
 * taken and sends a cache-fetch report plus a stage 7/7 report.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.common.KLog;

import java.lang.ref.WeakReference;

public class BannerAdBase extends AdLoadManager<AdSettings2> {

    public ViewGroup container = null;
    /**
     * Only changes log text: when true, both methods append " Bidding" to the platform
     * description.
     */
    public boolean bidding = false;
    /**
     * The same dispatcher is also given to the parent; BaiduBannerAd reads requestDone,
     * parallelDone and parallelTotal on it.
     */
    public AdDispatcher cache;

    public BannerAdBase(
            WeakReference<Activity> activityRef,
            Sdkinfo sdkinfo,
            String sdkPosId,
            ViewGroup container,
            AdRequestParams params,
            SAAllianceAdData adData,
            BidInfo adSlot,
            AdSettings2 extraInfo,
            AdLifecycleListener biddingHandler,
            String thirdPosId,
            AdDispatcher cache) {
        super(activityRef, sdkinfo, sdkPosId, params, adData, adSlot, extraInfo, biddingHandler, thirdPosId, cache);
        this.container = container;
        this.cache = cache;
    }

    public void reportCacheConsumption(ViewGroup container) {
        String bid = bidding ? " Bidding" : "";
        KLog.logInfo("ADallianceLog", "并行策略：消耗缓存 " + AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()) + bid + " 广告");
        long ts = System.currentTimeMillis();
        // A single ts value fills both time arguments, so they match exactly.
        AdReporter.getInstance().reportCacheFetch(
                1
                , sdkInfo
                , sdkPosId
                , thirdPosId
                , String.valueOf(ts)
                , String.valueOf(ts)
                , ""
                , adData
                , adSlot
                , 0
                , ""
                , adRequest
                , "4"
        );

        // Stage 7/7 passes the origin id in the position where the show path in BaiduBannerAd
        // passes an empty string.
        AdReporter.getInstance().reportStage(
                7
                , 7
                , 0
                , sdkInfo
                , sdkPosId
                , String.valueOf(System.currentTimeMillis())
                , thirdPosId
                , ""
                , adData
                , adSlot
                , sdkInfo.getOriginid()
                , adRequest
                , "4"
        );
    }

    public void cacheAd() {
        // Cached under the request's key; the log and report run only after the cache call
        // returns.
        AdCacheManager.getInstance().cacheBanner(this, adRequest.getCacheKey());
        String bid = bidding ? " Bidding" : "";
        KLog.logInfo("ADallianceLog", "并行策略：  " + AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()) + bid + "  广告加入缓存");
        // Load state 2 marks caching; its two time fields come from separate clock reads and may
        // differ by a millisecond.
        AdReporter.getInstance().reportLoadState(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "4");

    }

}
