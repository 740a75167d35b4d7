/*
 * Loads a Baidu splash ad in bidding mode, records its price, then shows it and passes its events
 * to listeners and the reporting service. The constructor calls loadAd right away. loadAd builds
 * the SDK SplashAd with an anonymous listener and starts loading. The listener callbacks write the
 * eCPM into ecpm and into the Sdkinfo sort price, update the shared strategy's bidding counters
 * and send reports. showBiddingAd sends a win price only after onADLoaded has filled ecpm, and
 * shows nothing once onAdDismissed or onAdFailed has cleared splashAd. The static getters only
 * read fields of the given instance for use inside that listener.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.lang.ref.WeakReference;


/**
 * Passes the full-screen slot id to SplashAdBase, which keeps the container, the timeout and the
 * shared AdDispatcher as strategy.
 */
public class BiddingSplashAd extends SplashAdBase {

    /**
     * Set true by onAdClick and nowhere else in this class.
     */
    public boolean clicked;
    /**
     * Replaced with a new SplashSlot on each loadAd call. When its listener or error callback is
     * set, it is used ahead of the base listener in the click, dismiss, landing-page and failure
     * callbacks.
     */
    public SplashSlot slot;
    public ViewGroup container;
    /**
     * Set by loadAd and set back to null by onAdDismissed and onAdFailed. showBiddingAd and
     * preloadBiddingAd skip their work while it is null.
     */
    public com.baidu.mobads.sdk.api.SplashAd splashAd;
    /**
     * Raw ECPM level string that onADLoaded fills in. While it is still empty, showBiddingAd skips
     * biddingSuccess.
     */
    public String ecpm="";
    public BiddingSplashAd(WeakReference<Activity> activityReference, Sdkinfo sdkInfo, ViewGroup containerView,
                     int timeoutMillis, AdRequestParams thisAdRequest, SAAllianceAdData thisAdData, BidInfo thisSlot, AdCallback errorCallback,
                     AdLifecycleListener listener, String requestId, AdDispatcher thisAdDispatcher) {
        super(activityReference, sdkInfo, AdSlotIds.slotFullScreen, containerView, timeoutMillis,
                thisAdRequest, thisAdData, thisSlot, errorCallback, listener, requestId, thisAdDispatcher);
        container=containerView;
        // The request-id getters below all return this package name.
        thirdPosId= ConfigHolder.getPackageName();
        biddingEnabled=true;
            // Loading starts inside the constructor, so container, thirdPosId and biddingEnabled
            // are already set when the listener can first run.
            loadAd();
    }

    public static void notifyBiddingResult(BiddingSplashAd setDismissedNotifier, AdResult state) {
        setDismissedNotifier.onAdLoaded2(state);
    }

    public static void reportPlatformEvent(BiddingSplashAd trackImpression, String slotIds, String appSecret) {
        trackImpression.reportPaMonitor(slotIds, appSecret);
    }

    public static SplashSlot getSlot(BiddingSplashAd ad) {
        return ad.slot;
    }

    public static void reportFailure(BiddingSplashAd trackImpression, AdResult state) {
        trackImpression.onAdResult(state);
    }

    public static void dispatchEvent(BiddingSplashAd trackImpression, String slotIds, String appSecret) {
        trackImpression.reportCaMonitor(slotIds, appSecret);
    }

    /**
     * getRequestTime and getRequestTimeMillis both return the loadStartTime that loadAd sets.
     */
    public static long getRequestTime(BiddingSplashAd ad) {
        return ad.loadStartTime;
    }

    public static long getRequestTimeMillis(BiddingSplashAd ad) {
        return ad.loadStartTime;
    }

    /**
     * The getters named for fail, present, click, dismiss, bid, cache and load requests all return
     * thirdPosId.
     */
    public static String getFailRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    /**
     * Each data-slot getter returns the same adSlot, whatever event it is named for.
     */
    public static BidInfo getFailDataSlot(BiddingSplashAd ad) {
        return ad.adSlot;
    }

    public static String getPresentRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getPresentDataSlot(BiddingSplashAd ad) {
        return ad.adSlot;
    }

    public static String getPresentReportId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static String getClickRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static com.baidu.mobads.sdk.api.SplashAd getSplashAd(BiddingSplashAd ad) {
        return ad.splashAd;
    }

    public static String getClickReportRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getClickDataSlot(BiddingSplashAd ad) {
        return ad.adSlot;
    }

    public static String getDismissRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getDismissDataSlot(BiddingSplashAd ad) {
        return ad.adSlot;
    }

    public static String getBidRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getBidDataSlot(BiddingSplashAd ad) {
        return ad.adSlot;
    }

    public static String getCacheRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    /**
     * Returns the value it stored. The listener calls it with null to drop the ad.
     */
    public static com.baidu.mobads.sdk.api.SplashAd setSplashAd(BiddingSplashAd ad, com.baidu.mobads.sdk.api.SplashAd state) {
        ad.splashAd = state;
        return state;
    }

    public static String getLoadRequestId(BiddingSplashAd ad) {
        return ad.thirdPosId;
    }

    /**
     * Shows the loaded ad in viewGroup, or in the constructor's container when viewGroup is null,
     * then reports the display. If both are null, nothing is shown or reported. crequestId and
     * strategy.requestDone are set before the null check, so they change even when splashAd is
     * gone.
     */
    public void showBiddingAd(String crequestId, ViewGroup viewGroup, String requestID, String ntagId, SAAllianceAdData gmAdData) {

            KLog.logInfo("ADallianceLog", "并行 百度广告BIDDING消耗");
            adData.setCrequestid(crequestId);
            strategy.requestDone=true;
            if (splashAd != null) {
                // report the win price as the eCPM minus 10, only when it stays positive
                if (ecpm!=null && !ecpm.equals("")) {
                    try {
                    // Example: ecpm "25.7" gives 15.7, which is truncated to 15 and sent as "15".
                    // ecpm "8" gives -2, so nothing is sent. A non-numeric string throws, the
                    // exception is ignored, and nothing is sent.
                    int ecpmPrice=(int) (Float.parseFloat(ecpm)-10);
                    if (ecpmPrice>0){
                        String bidPrice=String.valueOf(ecpmPrice);
                        splashAd.biddingSuccess(bidPrice);
                    }
                    } catch (NumberFormatException e) {
                    }
                }
                if (viewGroup!=null) {
                    splashAd.show(viewGroup);
                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, requestID, String.valueOf(System.currentTimeMillis()), ntagId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                }else if (container!=null){
                    splashAd.show(container);
                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, requestID, String.valueOf(System.currentTimeMillis()), ntagId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                }
            }
    }

    /**
     * Reports the load start and a bidding request, then builds the SDK SplashAd from the
     * application context and the ntag id and starts a load whose result comes back through
     * splashListener. Calling it again replaces slot, loadStartTime and splashAd.
     */
    public final void loadAd() {
        slot = new SplashSlot();
        // This timestamp goes into both reports below, and onAdFailed later reports it again as
        // the request time.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "1");

        com.baidu.mobads.sdk.api.SplashInteractionListener splashListener = new com.baidu.mobads.sdk.api.SplashInteractionListener() {

            @Override
            public void onADLoaded() {
                AdLog.logInfo("百度 " + "bidding onADLoaded");
                adData.setSpostype(1);
                // Nothing is reported or priced when splashAd is already null.
                if (getSplashAd(BiddingSplashAd.this)!=null){
                    long bidResponseTime = System.currentTimeMillis();
                    notifyBiddingResult(BiddingSplashAd.this, getSlot(BiddingSplashAd.this));
                    try {
                        // The ECPM level is parsed as an integer and divided by 100 to give the
                        // sort price, so "1250" becomes "12.5". A null or non-integer level
                        // throws, and the sort price becomes "-1".
                        sdkInfo.setSortPrice(""+(float) Integer.parseInt(getSplashAd(BiddingSplashAd.this).getECPMLevel())/100);
                    } catch (Exception e) {
                        sdkInfo.setSortPrice("-1");
                    }
                    // The raw, undivided level is kept for the win price in showBiddingAd and sent
                    // with the bidding report.
                    ecpm = getSplashAd(BiddingSplashAd.this).getECPMLevel();
                    AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(bidResponseTime), String.valueOf(bidResponseTime),  "", 1, ecpm, "1");
                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getBidRequestId(BiddingSplashAd.this), String.valueOf(bidResponseTime), "", "", adData, getBidDataSlot(BiddingSplashAd.this), 0, sdkInfo.getOriginid(), adRequest, "1");
                    long cacheSuccessTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportFill(0, sdkInfo.getOriginid(), sdkPosId, getCacheRequestId(BiddingSplashAd.this), String.valueOf(cacheSuccessTime), "", "", adData);
                }

            }

            @Override
            public void onAdCacheSuccess() {
                AdLog.logInfo("bd_bid " + "onAdCacheSuccess");
                // If the cached ad is not ready, its sort price becomes -1, so the price from
                // onADLoaded survives only when isReady is true.
                if (getSplashAd(BiddingSplashAd.this).isReady()) {
                    KLog.logInfo("ADallianceLog", "isReady" + getSplashAd(BiddingSplashAd.this).isReady());
                } else {
                    sdkInfo.setSortPrice("-1");
                }
                try {
                    // Cache success, cache failure and load failure each pre-increment the shared
                    // splashBiddingCount before the update. The count still rises if the update
                    // throws, because the exception is swallowed after the increment.
                    strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdCacheFailed() {
                AdLog.logError("onAdCacheFailed");
                try {
                    // The sort price is set to -1 before the count update, so the update sees no
                    // price from this ad.
                    sdkInfo.setSortPrice("-1");
                    strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdPresent() {
                String ntagId = sdkInfo.getNtagid();
                // On display, sends a monitor report with the ntag id, then calls reportExposure,
                // which notifies a listener and sends the show reports.
                reportPlatformEvent(BiddingSplashAd.this, AdSlotIds.slotFullScreen, ntagId);
                reportExposure(getSlot(BiddingSplashAd.this), sdkPosId, getPresentRequestId(BiddingSplashAd.this),sdkInfo, adData, getPresentDataSlot(BiddingSplashAd.this), adRequest);
                AdReporter.getInstance().reportAction(13, 1, 0, sdkInfo, sdkPosId, getPresentReportId(BiddingSplashAd.this), adData, adRequest, "", "1");
            }

            @Override
            public void onAdClick() {
                AdReporter.getInstance().reportAction(13, 1, 1, sdkInfo, sdkPosId, getClickRequestId(BiddingSplashAd.this), adData, adRequest, "", "1");
                clicked = true;
                // Clears the requestDone flag that showBiddingAd set on the shared strategy.
                strategy.requestDone=false;
                dispatchEvent(BiddingSplashAd.this, AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                // The slot's listener receives the click when set; otherwise the base listener
                // does, if present.
                if (getSlot(BiddingSplashAd.this)!=null&&getSlot(BiddingSplashAd.this).getAdListener()!=null)
                    getSlot(BiddingSplashAd.this).getAdListener().onAdClick();
                else {
                    if (listener!=null)
                        listener.onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), getClickReportRequestId(BiddingSplashAd.this), "", adData, getClickDataSlot(BiddingSplashAd.this), sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdDismissed() {
                // Dropping splashAd first makes later showBiddingAd and preloadBiddingAd calls
                // skip this ad.
                setSplashAd(BiddingSplashAd.this, null);
                // The static splashStarted flag gates the time-over callback. A dismiss seen while
                // it is false only sets it to true and notifies nobody. Each dismiss after that
                // notifies the slot's listener or the base listener.
                if (AdDispatcher.splashStarted) {
                    if (getSlot(BiddingSplashAd.this)!=null&&getSlot(BiddingSplashAd.this).getAdListener()!=null)
                        getSlot(BiddingSplashAd.this).getAdListener().onAdTimeOver();
                    else {
                        if (listener!=null)
                            listener.onAdTimeOver();
                    }
                } else {
                    AdDispatcher.splashStarted = true;
                }
                AdReporter.getInstance().reportEvent(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), getDismissRequestId(BiddingSplashAd.this), "", adData, getDismissDataSlot(BiddingSplashAd.this), sdkInfo.getOriginid(), adRequest, "1");
            }

            @Override
            public void onAdFailed(String reason) {
                // Failure clears splashAd, sends the result and a failed-bidding report that uses
                // loadStartTime for both times, reports the load failure with the SDK reason, and
                // counts the outcome for strategy. Last, it passes a 10001 error to the slot's
                // error callback, if there is one.
                setSplashAd(BiddingSplashAd.this, null);
                AdLog.logError("广告加载失败：" + reason);
                reportFailure(BiddingSplashAd.this, getSlot(BiddingSplashAd.this));
                AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(getRequestTime(BiddingSplashAd.this)),  String.valueOf(getRequestTimeMillis(BiddingSplashAd.this)), "", 2, "", "1");
                long loadFailedTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getFailRequestId(BiddingSplashAd.this), String.valueOf(loadFailedTime), reason, "", adData, getFailDataSlot(BiddingSplashAd.this), 2, sdkInfo.getOriginid(), adRequest, "1");
                try {
                    sdkInfo.setSortPrice("-1");
                    strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                } catch (Exception e) {
                }
                if (getSlot(BiddingSplashAd.this)!=null&&getSlot(BiddingSplashAd.this).getErrorCallback() != null)
                    getSlot(BiddingSplashAd.this).getErrorCallback().onError(AdErrorFactory.create(10001, reason), AdErrorInfo.from(sdkInfo));
            }

            @Override
            public void onLpClosed() {

                // A closed landing page ends the ad the same way a dismiss does: the slot's
                // listener or the base listener gets onAdTimeOver, but without the splashStarted
                // check that onAdDismissed uses.
                AdReporter.getInstance().reportAction(13, 1, 1, sdkInfo, sdkPosId, getLoadRequestId(BiddingSplashAd.this), adData, adRequest, "", "1");
                if (getSlot(BiddingSplashAd.this) != null && getSlot(BiddingSplashAd.this).getAdListener() != null)
                    getSlot(BiddingSplashAd.this).getAdListener().onAdTimeOver();
                else {
                    if (listener!=null)
                        listener.onAdTimeOver();
                }
            }
        };

        RequestParameters.Builder splashBuilder = new RequestParameters.Builder();
        // SDK extras are passed as strings. This timeout is fixed and separate from the
        // timeoutMillis given to the constructor.
        splashBuilder.addExtra("timeout", "4200");
        splashBuilder.addExtra("displayDownloadInfo", "true");
        splashBuilder.addExtra("use_dialog_frame","true");
        // Built from the application context held by AdSdkManager, not from the activity
        // reference.
        splashAd = new com.baidu.mobads.sdk.api.SplashAd(AdSdkManager.getInstance().getAppContext(), sdkInfo.getNtagid(), splashBuilder.build(), splashListener);

        // The result of load arrives through the splashListener callbacks.
        splashAd.load();

    }

    // marks the loaded ad as a preloaded splash while the cache limit allows it
    public void preloadBiddingAd() {
        // The limit is raised only when splashAd is not null and gets cached.
        if (strategy.rewardCacheLimit<=strategy.cacheNum&&adRequest.preload){
            if (splashAd!=null){
                // Raising the shared limit and adding the origin id to AdDispatcher.splashCache
                // happen together. reportExposure may later remove that id through
                // removePreloadedOrigin.
                strategy.rewardCacheLimit++;
                addPreloadedOrigin(sdkInfo);
                KLog.logInfo("ADallianceLog", "百度开屏bidding预加载缓存");
            }
        }
    }

}
