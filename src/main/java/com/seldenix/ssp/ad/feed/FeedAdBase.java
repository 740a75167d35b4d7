/*
 * Sends the reports and app callbacks for a feed ad source, and moves finished ads into and out of
 * the request cache. A subclass loads and renders the ad, then calls reportExposure on each
 * impression. reportExposure sends several exposure and action reports. It fires onAdShow only
 * while loadState.serialRequesting is false, and then sets that flag. In parallel mode an ad that
 * loads too late goes into the cache through addToCache under the request's cache key. preloadAd
 * later serves it to a new request id. requestUuid is fixed per instance and ties this ad's
 * exposure reports together.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.convert.AdDataConverter;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class FeedAdBase extends AdLoadManager<AdCallbackWrapper> {
    /**
     * Layout the subclass puts the rendered ad into; assigned by the constructor.
     */
    public ViewGroup container = null;
    // 是否竞价
    public boolean isBidding = false;
    /**
     * The same dispatcher handed to the superclass; subclasses read its requestDone and parallel
     * counters through this field.
     */
    public AdDispatcher cacheState;
    /**
     * Built once per instance from three parts: a UUID with its dashes removed, then the
     * millisecond clock value, then the pre-incremented global AdCacheManager.sequence. The
     * counter keeps two instances created in the same millisecond apart.
     */
    public String requestUuid = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + (++AdCacheManager.sequence);

    public FeedAdBase(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup container,
                      String sdkPosId, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                      AdCallbackWrapper callbackWrapper, AdLifecycleListener biddingHandler, String thirdPosId, AdDispatcher cacheState) {

        super(activityRef, sdkInfo, sdkPosId, adRequest, adData,
                adSlot, callbackWrapper, biddingHandler, thirdPosId, cacheState);
        this.cacheState = cacheState;
        this.container = container;

    }

    /**
     * Before any report, item gets this instance's uuid and the ad data's uuid, and adData's
     * crequestid is overwritten with requestUuid, so every report below carries that id.
     */
    public void reportExposure(AbstractExpressAd adListener, String sdkPosId, String thirdPosId, Sdkinfo item, SAAllianceAdData adData, BidInfo adSlot, AdRequestParams adRequest) {
        item.setUUID(uuid);
        item.setmAdDataUUid(adData.uuid);
        adData.setCrequestid(requestUuid);
        item.setmAdDatagetCrequestid(adData.getCrequestid());
        // This first exposure report is sent on every call, even when the guard below returns
        // early.
        AdReporter.getInstance().reportExposure(12, 2, 3, item, sdkPosId, thirdPosId, adData, adRequest, requestUuid, "3");
        KLog.logInfo("ADallianceLog", "FeedAdExposureReport: " + adListener + " isShowIng:" + loadState.serialRequesting);
        // Makes the rest of the method run once per show: the first call sets the flag and goes
        // on, and later calls return here until the flag is cleared, as MintegralFeedAd.preloadAd
        // does.
        if (loadState.serialRequesting) {
            return;
        } else {
            loadState.serialRequesting = true;
        }
        item.setRequestId(adData.getCrequestid());
        // With no listener or no callback, the onAdShow call and its report are skipped, but the
        // reports after this block still go out.
        if (adListener != null && adListener.getCallback() != null) {
            adListener.getCallback().onAdShow(AdDataConverter.convert(item));
            AdReporter.getInstance().reportExposure(12, 7, 0, item, sdkPosId, thirdPosId, adData, adRequest, requestUuid, "3");
            KLog.logInfo("ADallianceLog", "expressFeedAdView");
        }
        // item is marked as shown before this report reads it; this report uses adData.uuid as its
        // id and an empty third position id.
        item.setIsShow("2");
        AdReporter.getInstance().reportExposure(12, 0, 0, item, sdkPosId, "", adData, this.adRequest, adData.uuid, "3");
        // Adds one play for this source, keyed by its origin id, platform description, tag id and
        // group id.
        AdDispatcher.recordPlayCount(item.getOriginid(), AdSdkManager.describePlatformWithGroMore(item.getPlatformId()),item.getNtagid(),item.getGroupId());
        item.setFeedShowUUID(requestUuid);
        AdReporter.getInstance().reportAction(7, 1, 0, item, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, item.getOriginid(), adRequest, "3");
        KLog.logInfo("ADallianceLog", "上报7 1 0");
        // equals is called on the returned status, so a null status throws a NullPointerException;
        // the bid-status report is sent only for the status "1".
        if (item.getheadBiddingStatus().equals("1")) {
            AdReporter.getInstance().reportBidStatus(7, 5, 0, item, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, adRequest, "3");
            KLog.logInfo("ADallianceLog", "上报7 5 0");
        }
    }

    /**
     * Takes a cached ad for a new request: adData's crequestid is replaced by the caller's, then a
     * preload report and an action report follow, with one clock reading used for both preload
     * timestamps.
     */
    public void preloadAd(String crequestId, ViewGroup container) {
        adData.setCrequestid(crequestId);
        // The label only changes the log line below.
        String isBid = "";
        if (isBidding) {
            isBid = " Bidding";
        }
        KLog.logInfo("ADallianceLog", "并行策略：消耗缓存 " + AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()) + isBid + " 广告");
        long eventTime = System.currentTimeMillis();
        AdReporter.getInstance().reportPreload(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(eventTime), String.valueOf(eventTime), "", adData, adSlot, 0, "", adRequest, "3");
        AdReporter.getInstance().reportAction(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "3");
    }

    //缓存广告
    public void addToCache() {
        // 添加到缓存
        AdCacheManager.getInstance().cacheFeed(this, adRequest.getCacheKey());
        // By this point the instance is stored under adRequest.getCacheKey(); the label only
        // changes the log line.
        String isBid = "";
        if (isBidding) {
            isBid = " Bidding";
        }
        KLog.logInfo("ADallianceLog", "并行策略：  " + AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()) + isBid + "  广告加入缓存");
        AdReporter.getInstance().reportLoadState(2, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "3");
    }
}
