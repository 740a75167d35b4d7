/*
 * Loads a Sigmob splash ad as a bidding source, reports its load and bidding events, and holds the
 * loaded ad until it is shown through showCachedBid. The constructor starts the load at once, and
 * the Sigmob SDK then calls back into this object as its listener. A successful load turns the
 * SDK's ecpm into a sort price and an integer bid. A success or a failure then raises the shared
 * AdDispatcher's splashBiddingCount and calls updateBiddingPrice, so the dispatcher counts every
 * source that has finished. Click and close events go to the delegate's listener first, or to the
 * inherited listener if the delegate has none.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob bidding splash ad
 */

public class SigmobBiddingSplashAd extends SplashAdBase implements WindSplashADListener{

    /**
     * 开屏广告实体
     */
    public WindSplashAD splashAd;

    /**
     * Integer bid taken from the SDK on a ready load. It stays 0 after a failed or not-ready load,
     * and showCachedBid sends a win notice only when it is above 10.
     */
    public int ecpm = 0;

    /**
     * Replaced with a new BasicSplashAd on each load. Its error callback and ad listener take
     * priority over the inherited listener in the callbacks below.
     */
    public BasicSplashAd delegate = null;

    /**
     * Kept from construction. showCachedBid shows the ad in this container, not in its own
     * adContainer argument.
     */
    public ViewGroup container;

    public SigmobBiddingSplashAd(
            WeakReference<Activity> activityWeakReference,
            Sdkinfo sdkInfo,
            ViewGroup adContainer,
            int adHeight,
            AdRequestParams adRequest,
            SAAllianceAdData adData,
            BidInfo loadBidding,
            AdCallback errorCallBack,
            AdLifecycleListener lifecycleListener,
            String posId,
            AdDispatcher strategy
    ) {
        super(activityWeakReference, sdkInfo, AdSlotIds.slotDraw, adContainer, adHeight, adRequest, adData, loadBidding, errorCallBack,lifecycleListener,posId,strategy);
        // The SDK token from ConfigHolder becomes thirdPosId for every report this object sends.
        this.thirdPosId = ConfigHolder.getSdkToken();
        container = adContainer;
        // The load begins inside the constructor, so the callbacks can only arrive after this
        // point.
        loadSplashAd(adRequest);
    }


    /**
     * Records loadStartTime and sends a load report with status 0 and a bidding report with code 4
     * and status 0. It then builds the request from sdkInfo's ntagid and registers this object as
     * the SDK listener.
     */
    public final void loadSplashAd(AdRequestParams adRequest) {
        loadStartTime = System.currentTimeMillis();
        delegate = new BasicSplashAd();
        // Spostype is set before the reports below, so both of them carry it.
        adData.setSpostype(1);
        AdReporter.getInstance().reportLoad(0,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(loadStartTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        AdReporter.getInstance().reportBidding(4,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(loadStartTime),String.valueOf(loadStartTime),"",0,"","1");
        String placementId = sdkInfo.getNtagid();

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(placementId, "userId", null);
        splashAdRequest.setDisableAutoHideAd(true);

        splashAdRequest.setFetchDelay(5);

        TextUtils.isEmpty("");

        splashAd = new WindSplashAD(splashAdRequest, this);

        // Start loading ads
        splashAd.loadAd();

    }



    /**
     * request succeeded
     */
    @Override
    public void onSplashAdLoadSuccess(String placementId) {

        AdLog.logInfo("sigMob onADLoaded");
        // onAdLoaded2 runs before the reports and before the price is read.
        onAdLoaded2(delegate);
        long endLoadTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        // Only a ready ad gets a real price. Otherwise the sort price is "-1", and ecpm keeps its
        // earlier value.
        if (splashAd.isReady()) {
            // The SDK ecpm string is divided by 100 for the sort price but kept whole for ecpm.
            // For example, "350" gives a sort price of "3.5" and an ecpm of 350.
            sdkInfo.setSortPrice("" + (Float.parseFloat(splashAd.getEcpm()) / 100));
            ecpm = (int)Float.parseFloat(splashAd.getEcpm());

            // onSourceLoaded is called only for a non-parallel request that has a bidding handler.
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceLoaded();
            }
        } else {
            sdkInfo.setSortPrice("-1");
        }
        AdReporter.getInstance().reportBidding(4,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),String.valueOf(endLoadTime),"",1,ecpm+"","1");

        // The counter is raised before it is read. If two sources have already finished, this one
        // passes 3 as the length.
        int length =++strategy.splashBiddingCount;

        strategy.updateBiddingPrice(1,sdkInfo,length,strategy.splashReadyCount);
    }

    /**
     * request failed
     */
    @Override
    public void onSplashAdLoadFail(WindAdError error, String s) {
        String message = "Sigmob广告 加载fail"+error.getMessage()+error.getErrorCode();
        AdLog.logError(message);
        // Failure runs onAdResult and then reports a bidding error through the delegate's
        // callback. It does not call the inherited listener.
        onAdResult(delegate);
        if (delegate != null && delegate.getErrorCallback() != null){
            delegate.getErrorCallback().onBiddingError(AdErrorFactory.create(error.getErrorCode(), error.getMessage()), AdErrorInfo.of(sdkInfo));
        }
        // Like the success path, this raises the shared counter, so a failed source still counts
        // toward the dispatcher's total.
        sdkInfo.setSortPrice("-1");
        int length =++strategy.splashBiddingCount;
        strategy.updateBiddingPrice(1,sdkInfo,length,strategy.splashReadyCount);
        long endLoadTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),error.getMessage(),String.valueOf(error.getErrorCode()),adData,adSlot,2,sdkInfo.getOriginid(),adRequest,"1");
        AdReporter.getInstance().reportBidding(4,sdkInfo,sdkPosId,thirdPosId,
                String.valueOf(endLoadTime),String.valueOf(endLoadTime),"",2,"","1");

    }

    /**
     * ad display
     */
    @Override
    public void onSplashAdShow(String s) {
        reportPaMonitor(AdSlotIds.slotDraw,sdkInfo.getNtagid());
        // Exposure is reported only after the display monitor has been sent.
        reportExposure(delegate,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);
    }


    /**
     * ad display error
     */
    @Override
    public void onSplashAdShowError(WindAdError windAdError, String s) {
        AdLog.logError("Sigmob广告 AdShowError"+windAdError.getMessage()+windAdError.getErrorCode());
    }

    /**
     * ad click
     */
    @Override
    public void onSplashAdClick(String s) {
        reportCaMonitor(AdSlotIds.slotDraw,sdkInfo.getNtagid());
        if (delegate != null && delegate.getAdListener() != null){
            delegate.getAdListener().onAdClick();
        }else if (listener != null){
            listener.onAdClick();
        }
        // Action 8 with stage 0 marks a click. onSplashAdClose sends the same action with stage 1.
        AdReporter.getInstance().reportAction(8, 1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");
    }

    /**
     * ad dismiss
     */
    @Override
    public void onSplashAdClose(String s) {
        // Clearing the ad makes any later showCachedBid call do nothing.
        splashAd = null;
        if (delegate != null && delegate.getAdListener() != null){
            delegate.getAdListener().onAdSkip();
        }else if (listener != null){
            listener.onAdSkip();
        }
        AdReporter.getInstance().reportAction(8, 1,1,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",
                adData,adSlot,sdkInfo.getOriginid(),adRequest,"1");
    }

    /**
     * Left empty. Listeners learn of a skip only through onSplashAdClose, which calls onAdSkip.
     */
    @Override
    public void onSplashAdSkip(String s) {

    }


    /**
     * Shows the cached ad only if one is still held. rtCodeRer is stored as the request id on this
     * object's adData, and the show report uses attach as its position argument.
     */
    public void showCachedBid(String rtCodeRer,ViewGroup adContainer,String attach, SAAllianceAdData adData){

        if (splashAd != null){
            this.adData.setCrequestid(rtCodeRer);
            KLog.logInfo("ADallianceLog","直接消耗sigmob bidding缓存广告");
            Map<String, Object> biddingInfoMap = new HashMap<>();
            // win notice: the highest loss price is reported 10 below the winning ecpm
            if (ecpm > 10){
                // An ecpm of 350 reports 350 as the auction price and 340 as the highest loss
                // price. An ecpm of 10 or less skips the win notice and setBidEcpm, but the ad is
                // still shown.
                biddingInfoMap.put("AUCTION_PRICE", ecpm);
                biddingInfoMap.put("HIGHEST_LOSS_PRICE", ecpm - 10);
                biddingInfoMap.put("CURRENCY", "CNY");
                splashAd.sendWinNotificationWithInfo(biddingInfoMap);

                splashAd.setBidEcpm(ecpm);
            }
            splashAd.show(container);
            AdReporter.getInstance().reportAction(7,0,0,sdkInfo,sdkPosId,
                    String.valueOf(System.currentTimeMillis()),attach,"",this.adData,adSlot,"",adRequest,"1");
        }
    }
}
