/*
 * Holds the state and helpers that splash ad loaders share: the container, the timeout, the shared
 * AdDispatcher strategy, a per-instance request id and a loaded flag. Subclasses call
 * reportExposure when an ad appears; it stamps the request id onto the ad data, notifies a
 * listener and sends show reports. addPreloadedOrigin and removePreloadedOrigin keep the static
 * AdDispatcher.splashCache list and the splashLoading flag in step.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.api.listener.AdEventListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class SplashAdBase extends AdLoadManager<AdCallback> {
    public ViewGroup adContainer = null;
    public AdEventListener listener;
    public int timeoutMillis = 3000;
    public boolean biddingEnabled = false;
    /**
     * Built from a dash-free UUID, the current time in milliseconds and the next value of the
     * shared AdCacheManager.sequence.
     */
    public String requestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + (++AdCacheManager.sequence);
    /**
     * Shared dispatcher from the constructor. Subclasses read and change its counters and flags.
     */
    public AdDispatcher strategy;

    public boolean loaded = false;

    public SplashAdBase(WeakReference<Activity> activityReference, Sdkinfo sdkInfo, String sdkPosId, ViewGroup containerView,
                     int timeoutMillis, AdRequestParams thisAdRequest, SAAllianceAdData thisAdData, BidInfo thisSlot, AdCallback adCallback,
                     AdLifecycleListener listener, String thirdPosId, AdDispatcher thisAdDispatcher) {
        super(activityReference, sdkInfo, sdkPosId, thisAdRequest, thisAdData, thisSlot, adCallback, listener, thirdPosId, thisAdDispatcher);
        this.adContainer = containerView;
        this.timeoutMillis = timeoutMillis;
        this.strategy=thisAdDispatcher;
    }

    /**
     * Does nothing in this class.
     */
    public void showSplashView(ViewGroup containerView, String requestId, String ntagId, SAAllianceAdData adData, Activity currActivity) {

    }

    /**
     * Overwrites the ad data's crequestid with this instance's requestId and copies it to sdkInfo,
     * replacing any id set earlier, such as the one from showBiddingAd.
     */
    public void reportExposure(SplashListenerBase slot, String requestId, String ntagId, Sdkinfo sdkInfo, SAAllianceAdData thisAdData, BidInfo adSlot, AdRequestParams adRequest) {
        KLog.logInfo("ADallianceLog", "SplashAdExposureReport: " + slot + " isShowIng:" + adRequest.isShowing);
        thisAdData.setCrequestid(this.requestId);
        sdkInfo.setRequestId(thisAdData.getCrequestid());
        // The slot's listener takes precedence. The base listener is used only when
        // isShowInterstitial is false, and only that branch removes the origin from the preloaded
        // list. If neither listener applies, no onAdShow call or show report is sent, but the play
        // count and event reports below still run.
        if (slot != null&&slot.getAdListener() != null) {
            slot.getAdListener().onAdShow(AdDataConverter.convert(sdkInfo));
            AdReporter.getInstance().reportShow(12, 7, 0, sdkInfo, requestId, ntagId, thisAdData, adRequest, this.requestId, "1");
            KLog.logInfo("ADallianceLog", "splashAdView");
        } else {
            if (!strategy.isShowInterstitial) {
                if (listener!=null){
                    removePreloadedOrigin(sdkInfo);
                    listener.onAdShow(AdDataConverter.convert(sdkInfo));
                    AdReporter.getInstance().reportShow(12, 7, 0, sdkInfo, requestId, ntagId, thisAdData, adRequest, this.requestId, "1");
                    KLog.logInfo("ADallianceLog", "mlistener");
                }
            }
        }
        AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()), sdkInfo.getNtagid(), sdkInfo.getGroupId());
        AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, requestId, String.valueOf(System.currentTimeMillis()), ntagId, "", thisAdData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        KLog.logInfo("ADallianceLog", "上报7 1 0");
        // Needs a non-null head-bidding status. Only "1" adds the extra head-bidding report.
        if (sdkInfo.getheadBiddingStatus().equals("1")) {
            AdReporter.getInstance().reportHeadBidding(7, 5, 0, sdkInfo, requestId, String.valueOf(System.currentTimeMillis()), ntagId, "", thisAdData, adSlot, adRequest, "1");
            KLog.logInfo("ADallianceLog", "上报7 5 0");
        }
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Caches this instance under the request's cache key. The sdkInfo argument is used only for
     * the log line.
     */
    public void addToCache(Sdkinfo sdkInfo) {
        AdCacheManager.getInstance().cacheSplash(this,adRequest.getCacheKey());
        String bidding = "";
        if (biddingEnabled) {
            bidding = " Bidding";
        }
        KLog.logInfo("ADallianceLog", "并行策略：" + AdSdkManager.describePlatformWithGroMore(sdkInfo.getPlatformId()) + bidding + "  广告加入缓存中");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addPreloadedOrigin(Sdkinfo sdkInfo) {
        AdDispatcher.splashLoading=true;
        // The same origin id can be added more than once; removePreloadedOrigin drops every copy
        // at once.
        AdDispatcher.splashCache.add(sdkInfo.getOriginid());
        KLog.logInfo("ADallianceLog","并行策略：preloadSplash_isReadyAdNum " + AdDispatcher.splashCache);
    }

    public void removePreloadedOrigin(Sdkinfo sdkInfo) {
        KLog.logInfo("ADallianceLog", "并行策略：preloadSplash_request_origin_counter_list " +  AdDispatcher.splashCache);
        if (AdDispatcher.splashCache.size() > 0) {
            // Walks backwards so that removing by index does not skip the element that shifts into
            // the gap. For example, [a, b, a] with origin a removes index 2, then index 0, leaving
            // [b].
            for (int i = AdDispatcher.splashCache.size() - 1; i >= 0; i--) {
                if (sdkInfo.getOriginid().equals( AdDispatcher.splashCache.get(i))) {
                    AdDispatcher.splashCache.remove(i);
                }
            }
            // splashLoading becomes false once no preloaded origins remain, and also when the list
            // was already empty.
            if (AdDispatcher.splashCache.size() == 0) {
                AdDispatcher.splashLoading = false;
            }
        } else {
            AdDispatcher.splashLoading = false;
        }
    }
}
