/*
 * Loads a com.qq.e SplashAD as a bidding source. The constructor sets biddingEnabled and starts a
 * fetch-only load. On load, onADLoaded turns the returned eCPM into sdkInfo's sort price and
 * passes it to strategy.updateBiddingPrice along with a response count. A no-fill sets the sort
 * price to "-1" and goes through the same count update. Nothing is shown on load:
 * showCachedBiddingAd later shows the fetched ad and reports a win, and reloadBiddingAd records it
 * as preloaded while cache room remains.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class GdtSplashBiddingAd extends SplashAdBase implements SplashADListener {
    /**
     * Replaced on each loadBiddingAd. Its ad listener takes precedence over the inherited listener
     * for click and dismiss.
     */
    public SplashAdListenerWrapper listener3 = null;
    /**
     * Static, so it is shared by every instance. It holds the eCPM of the most recent load and is
     * not reset by a no-fill.
     */
    public static int lastEcpm = 0;
    public SplashAD splashAd;

    public GdtSplashBiddingAd(
            WeakReference<Activity> activityRef,
            Sdkinfo sdkInfo, ViewGroup adContainer, int timeoutMillis, AdRequestParams extras, SAAllianceAdData adData, BidInfo bidInfo, AdCallback callback,
            AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher adDispatcher
    ) {
        super(activityRef, sdkInfo, AdSlotIds.slotFeed, adContainer, timeoutMillis, extras, adData, bidInfo, callback, lifecycleListener, sdkPosId, adDispatcher);
        // Set before loadBiddingAd runs.
        biddingEnabled = true;
        this.thirdPosId = ConfigHolder.getDeviceId();
        loadBiddingAd(adRequest);
    }

    public void reloadBiddingAd() {
        // Needs both cache room and a preload request. When splashAd is null the limit still
        // rises, but nothing is recorded.
        if ((strategy.rewardCacheLimit <= strategy.cacheNum) && adRequest.preload) {
            strategy.rewardCacheLimit++;
            if (splashAd != null) {
                addPreloadedOrigin(sdkInfo);
                KLog.logInfo("ADallianceLog", "GDT开屏bidding预加载缓存");
            }
        }
    }

    @Override
    public void onADClicked() {
        SdkLog.logDebug(this, "gdt splash ad click, ad view: " + listener3 + "; listener: " + (listener3 != null ? listener3.getAdListener() : null));
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        // Same priority as the plain source: the wrapper's ad listener first, then the inherited
        // listener.
        if (listener3 != null && listener3.getAdListener() != null)
            listener3.getAdListener().onAdClick();
        else if (listener != null) listener.onAdClick();

        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(curTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
    }

    @Override
    public void onADDismissed() {
        AdReporter.getInstance().reportStatus(13, 1,2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest,"","1");
        SdkLog.logDebug(this, "gdt splash ad dismiss, ad view: " + listener3 + "; listener: " + (listener3 != null ? listener3.getAdListener() : null));
        // Both branches call onAdTimeOver. Only the started branch resets the shared flag.
        if (AdDispatcher.splashStarted) {
            if (listener3 != null && listener3.getAdListener() != null)
                listener3.getAdListener().onAdTimeOver();
            else if (listener != null) listener.onAdTimeOver();
            AdDispatcher.splashStarted = false;
        }else {
            if (listener3 != null && listener3.getAdListener() != null) {
                listener3.getAdListener().onAdTimeOver();
            }else if(listener != null) {
                listener.onAdTimeOver();
            }
        }
        long curTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(curTime), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"1");
    }

    @Override
    public void onADExposure() {
        // Unlike the plain source, exposure here only reports and leaves filledOnce and the loaded
        // flag untouched.
        reportExposure(listener3, sdkPosId, thirdPosId, sdkInfo, adData, adSlot,adRequest);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        AdLog.logInfo("gdt bidding onADLoaded");
        adData.setSpostype(1);
        onAdLoaded2(listener3);
        long curTime = System.currentTimeMillis();
        // Elapsed time since loadBiddingAd set loadStartTime, sent as the duration field.
        long loadMs = curTime - loadStartTime;
        AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(curTime), String.valueOf(loadMs), "", adData, adSlot, 0,sdkInfo.getOriginid(),adRequest,"1");
        try {
            if (splashAd != null) {
                // An eCPM of 2500 becomes the sort price "25.0", while lastEcpm keeps the raw 2500
                // for the bidding report.
                sdkInfo.setSortPrice(splashAd.getECPM()/100.0f +"");
                lastEcpm = splashAd.getECPM();
            }
            // Loads and no-fills both raise this count before updateBiddingPrice, so it counts
            // responses of both kinds.
            strategy.splashBiddingCount++;
            strategy.updateBiddingPrice(1, sdkInfo, strategy.splashBiddingCount, strategy.splashReadyCount);
            AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(curTime), String.valueOf(loadMs), "", 1, lastEcpm+"", "1");
        } catch (Exception e) {
            // Any exception in the pricing block leaves the price at "-1", the same as a no-fill.
            sdkInfo.setSortPrice("-1");
        }
    }

    @Override
    public void onADPresent() {
        SdkLog.logDebug(this, "gdt splash ad present...");
        reportAdEnd(1,"");
        AdReporter.getInstance().reportStatus(13, 1,0, sdkInfo, sdkPosId, thirdPosId, adData, adRequest,"","1");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        KLog.logInfo("ADallianceLog", "l time " + millisUntilFinished);
    }

    @Override
    public void onNoAD(AdError adError) {
        AdLog.logError("GDTSplashBidding error  " + adError.getErrorMsg() + "   " + adError.getErrorCode());
        // A message containing 102006 also logs a note that no matching ad was found and that
        // retrying is not allowed.
        if (adError.getErrorMsg().contains("102006")){
            AdLog.logError("102006\t" + "没有匹配到合适的广告。禁止重试，否则可能触发系统策略导致流量收益下降");
        }
        adError.getErrorCode();
        Integer.parseInt( "6000");
        onAdResult(listener3);
        try {
            sdkInfo.setSortPrice("-1");
            // Exceptions from the count update are swallowed so the error callback and report
            // still run.
            strategy.splashBiddingCount++;
            strategy.updateBiddingPrice(1, sdkInfo, strategy.splashBiddingCount, strategy.splashReadyCount);
        } catch (Exception ignored) {

        }
        if(listener3 != null && listener3.getErrorCallback() != null) {
            listener3.getErrorCallback().onBiddingError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.fromSdkinfo(sdkInfo));
        }
        // The load start time fills both time slots of the failed bidding report.
        AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 2, "", "1");
    }

    public final void loadBiddingAd(AdRequestParams adRequestParams) {
        SdkLog.logDebug(this, "load gdt splash ad, params: " + adRequestParams + "; third pos id: " + sdkInfo.getNtagid() + "; time out: " + timeoutMillis);
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequestParams,"1");
        // Reports the bidding start with status 0. onADLoaded sends 1 and onNoAD sends 2 in the
        // same position.
        AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "1");
        listener3 = new SplashAdListenerWrapper();
        splashAd = new SplashAD(activityRef.get(), sdkInfo.getNtagid(), this, timeoutMillis);
        splashAd.fetchAdOnly();
    }

    public void showCachedBiddingAd(String adId, final ViewGroup container, final String sdkPosId, AdRequestParams adRequestParams) {
        // Set before the null check, so the request counts as done even when nothing is shown.
        strategy.requestDone = true;
        adData.setCrequestid(adId);
        if (splashAd != null) {
            KLog.logInfo("ADallianceLog", "直接消耗GDT bidding缓存广告");
            // The container is used without a null check, so callers must pass one whenever
            // splashAd is set.
            container.removeAllViews();
            try {
                splashAd.showAd(container);
                // The win report and event report run only if showAd returns normally. An
                // exception is printed and skips both.
                strategy.adManager.reportWin(1, 1, null);
                // this.sdkPosId is the source's id, and the sdkPosId parameter goes into the
                // third-position slot.
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, this.sdkPosId, String.valueOf(System.currentTimeMillis()), sdkPosId,"", adData, adSlot, sdkInfo.getOriginid(),adRequestParams,"1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
