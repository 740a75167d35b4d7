/*
 * Requests one banner from UnifiedBannerView as soon as an instance is built, with this object as
 * the view's listener. When an ad arrives, the code marks the bid slot. It then either places the
 * view in the container or, in parallel mode once another result has been shown, caches it through
 * cacheAd(). A failure goes to the bidding handler, either at once or after the parallel count is
 * reached, and to the wrapper's secondary listener. Exposure, click and close go to gdtAdView's
 * primary listener, and each step is reported through AdReporter with the shared adData and
 * adSlot.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class GdtBannerAd extends BannerAdBase implements UnifiedBannerADListener {

    /**
     * Same object handed to the base class; its isParallel flag gates the bidding-handler calls,
     * while the base field adRequest.isParallel chooses between showing and caching.
     */
    public AdRequestParams requestParams;
    public UnifiedBannerView unifiedBannerView = null;
    public GdtBannerAdView gdtAdView;

    public GdtBannerAd(WeakReference<Activity> weakActivity, Sdkinfo sdkinfo2, ViewGroup container, AdRequestParams adRequestParams, SAAllianceAdData adData, BidInfo adSlot, AdSettings2 adRequest, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher cache) {
        super(weakActivity, sdkinfo2, AdSlotIds.slotFeed, container, adRequestParams, adData, adSlot, adRequest, biddingHandler, sdkPosId, cache);
        this.requestParams = adRequestParams;
        thirdPosId = ConfigHolder.getDeviceId();
        // Loading begins inside the constructor, so requestParams and thirdPosId must be assigned
        // before this call, because the callbacks read both.
        loadBannerAd(requestParams);
    }

    public final void loadBannerAd(AdRequestParams params) {
        SdkLog.logDebug(this, "load gdt banner ad, params: " + params + "; third pos id: " + sdkInfo.getNtagid());
        // Set on the shared adData before the first report, so every report from this ad carries
        // it.
        adData.setSpostype(4);
        // Start time for the status-0 request report; onADReceive and onNoAD later send status 1
        // with their own timestamps.
        loadStartTime = System.currentTimeMillis();
        // 广告请求
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", params, "4");
        // activityRef.get() yields null once the Activity has been collected; this object receives
        // all load and interaction callbacks.
        unifiedBannerView = new UnifiedBannerView(activityRef.get(), sdkInfo.getNtagid(), this);
        unifiedBannerView.setRefresh(0);

        // The wrapper is built before loadAD() so that every callback finds gdtAdView set and can
        // reach its listeners.
        gdtAdView = new GdtBannerAdView(unifiedBannerView);
        unifiedBannerView.loadAD();
    }

    @Override
    public void onADReceive() {
        Log.i("ADallianceLog", "gdt onADReceive");
        SdkLog.logDebug(this, "gdt banner ad receiver, container: " + container + "; unified " +
                "banner view: " + unifiedBannerView + "; gdt banner ad view: " + gdtAdView + "; " +
                "listener: " + (gdtAdView != null ? gdtAdView.getPrimaryListener() : null));

        onAdLoaded2(gdtAdView);
        final String crequestid = adData.getCrequestid();
        final long endTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(endTime), "", "", adData, adSlot, 0, "", requestParams, "4");
        ConfigHolder.getEventTimestamp(crequestid);

        // Leaves the slot flag alone, only logging, when it is already set and the request is not
        // parallel; in every other case it sets the flag to true.
        if (adSlot != null) {
            if (adSlot.isFlag() && !requestParams.isParallel) {
                SdkLog.logDebug(this, "gdt banner ad receiver, banner ad HAD render ...");
            } else {
                SdkLog.logDebug(this, "gdt banner ad receiver, banner ad NOT render ...");
                adSlot.setFlag(true);
            }
        }

        // With two parallel sources, the first to arrive sees requestDone false, shows its view
        // and sets requestDone; the second sees true and goes to cacheAd() instead. A non-parallel
        // load always shows.
        if (!adRequest.isParallel) {
            showBannerView();
        } else {
            if (!cache.requestDone) {
                showBannerView();
            } else {
                cacheAd();
            }
        }

        // biddingHandler.onSourceLoaded is called only for non-parallel loads, after the show-or-cache
        // decision.
        if (biddingHandler != null && !requestParams.isParallel) {
            biddingHandler.onSourceLoaded();
        }

        final long reportTs = System.currentTimeMillis();
        AdReporter.getInstance().reportFill(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(reportTs), "", "", adData);
        // Status 1 with an empty code marks a successful end; onNoAD sends status 2 only for error
        // code 5011.
        reportAdEnd(1, "");
    }

    @Override
    public void reportCacheConsumption(ViewGroup container) {
        super.reportCacheConsumption(container);
        // Places a cached ad into the given container, replacing what it held, and reports the
        // same event 7 as showBannerView; if either is null only the base method runs.
        if (container != null && unifiedBannerView != null) {
            container.removeAllViews();
            container.addView(unifiedBannerView);
            final long now = System.currentTimeMillis();
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(now), thirdPosId, "", adData, adSlot, "", requestParams, "4");
        }
    }

    public void showBannerView() {
        // Set before the null check, so even without a container later parallel results go to the
        // cache.
        cache.requestDone = true;
        if (container != null && unifiedBannerView != null) {
            container.removeAllViews();
            container.addView(unifiedBannerView);
            final long now = System.currentTimeMillis();
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(now), thirdPosId, "", adData, adSlot, "", requestParams, "4");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdResult(gdtAdView);
        /** 触发OnAdLoaded事件*/
        if (biddingHandler != null && !requestParams.isParallel) {
            biddingHandler.onSourceFailed();
        }
        // Each parallel failure adds one to parallelDone; with parallelTotal 2 the first failure
        // only counts, and the second reaches 2 and reports the source as failed.
        if (biddingHandler != null && adRequest.isParallel) {
            cache.parallelDone ++;
            if (cache.parallelDone >= cache.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }

        if (gdtAdView != null && gdtAdView.getSecondaryListener() != null) {
            gdtAdView.getSecondaryListener().onAdError(
                    AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()),
                    AdErrorInfo.from(sdkInfo));
        }

        final long reportTs = System.currentTimeMillis();
        // Defaults kept when adError is null: code -1 and an empty message.
        int errorCode = -1;
        String errorMsg = "";
        if (null != adError) {
            errorCode = adError.getErrorCode();
            errorMsg = adError.getErrorMsg();
        }

        Log.e("ADallianceLog", "gdt :" + errorCode + "; error message: " + errorMsg);
        // Code 5011 also ends the ad with status 2 and is reported with request status 2; any
        // other code is reported with status 1 and no reportAdEnd call.
        if (errorCode == 5011) {
            reportAdEnd(2, String.valueOf(errorCode));
            AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                    String.valueOf(reportTs), errorMsg, String.valueOf(errorCode), adData, adSlot, 2, "", requestParams, "4");
        } else {
            AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                    String.valueOf(reportTs), errorMsg, String.valueOf(errorCode), adData, adSlot, 1, "", requestParams, "4");
        }
    }

    @Override
    public void onADExposure() {
        SdkLog.logDebug(this, "gdt banner ad exposure...");
        // Exposure monitoring, the primary listener's onAdShow and the play count all run before
        // the exposure report.
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (gdtAdView != null && gdtAdView.getPrimaryListener() != null) {
            gdtAdView.getPrimaryListener().onAdShow(AdDataConverter.convert(sdkInfo));
        }
        AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "\u6d41\u91cf\u6c47", sdkInfo.getNtagid(), sdkInfo.getGroupId());

        final long reportTs = System.currentTimeMillis();
        // Event 7 with second argument 1 here, while placing the view in a container sends 7 with
        // 0.
        AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
    }

    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt banner ad click... gdt banner ad view: " + gdtAdView + "; listener: " + (gdtAdView != null ? gdtAdView.getPrimaryListener() : null));
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (gdtAdView != null && gdtAdView.getPrimaryListener() != null) {
            gdtAdView.getPrimaryListener().onAdClick();
        }

        final long reportTs = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (gdtAdView != null && gdtAdView.getPrimaryListener() != null) {
            gdtAdView.getPrimaryListener().onAdClose();
        }

        final long reportTs = System.currentTimeMillis();
        // Close is event 8 with third argument 2, the same report TtBannerAd sends when a dislike
        // reason is chosen.
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
    }
}
