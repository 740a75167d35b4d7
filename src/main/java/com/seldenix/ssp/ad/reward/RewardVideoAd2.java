/*
 * Wraps a Sigmob reward video ad as one bidding source for an AdDispatcher. The constructor starts
 * a load straight away. The anonymous WindRewardVideoAdListener sends each SDK event to the
 * listeners in callbackHolder, or to interactionListener when the holder has none and the
 * dispatcher's isShowReward flag is false, and reports the event through AdReporter. When a load
 * succeeds, the SDK's eCPM becomes both the sort price and the ecpm field. Every finished load,
 * whether it succeeds or fails, advances dispatcher.rewardBiddingCount and calls
 * updateBiddingPrice. showAd and showAdWithCallback play the loaded ad and send a win notice only
 * when ecpm is above 10. The static helpers expose instance fields and base-class methods to the
 * listener.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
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
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** 激励广告适配类*/
public class RewardVideoAd2 extends BaseRewardAd{
    /**
     * Set by loadRewardAd, which the constructor calls, so it is non-null once construction
     * finishes; both show methods play through it.
     */
    public WindRewardVideoAd rewardVideoAd;

    /**
     * The SDK's eCPM string truncated to an int when a load succeeds, and 0 before that; it is the
     * auction price in the win notice.
     */
    public int ecpm;

    /**
     * Static, so every instance shares it; preloadBidAd sets it to true and nothing in this class
     * resets it.
     */
    public static boolean bidPreloaded;
    /**
     * This class only reads its interaction listener and error callback, and passes it as the
     * AdResult to the base class's load callbacks.
     */
    public RewardCallbackHolder callbackHolder;
    /**
     * Passes AdSlotIds.slotDraw as the slot and sets thirdPosId from the SDK token, which later
     * serves as the request id in every load, click, close and error report; building an instance
     * starts a network load at once.
     */
    public RewardVideoAd2(final WeakReference<Activity> atyRef, final Sdkinfo sdkInfo, final AdRequestParams adRequest, final SAAllianceAdData adData,
                          BidInfo mBidInfo, final AdEventListener rewardAdListener,
                          final AdLifecycleListener biddingHandler,
                          final String sdkPosId, final AdDispatcher dispatcher) {
        super(atyRef, sdkInfo, AdSlotIds.slotDraw, adRequest, adData, mBidInfo, rewardAdListener, biddingHandler, sdkPosId, dispatcher);
        thirdPosId = ConfigHolder.getSdkToken();
        loadRewardAd(adRequest);

    }

    public final void loadRewardAd(final AdRequestParams adRequest) {
        // Each load gets a fresh holder, so listeners registered against an earlier load of this
        // instance are dropped.
        callbackHolder = new RewardCallbackHolder();
        // Spostype 6 matches the "6" type code passed as the last argument of every report in this
        // class.
        adData.setSpostype(6);
        Map<String, Object> data = new HashMap<>();
        String bid_token = "";
        data.put("lance", bid_token);
        // The placement id is the source's ntagid; the extra options map carries a single "lance"
        // entry holding an empty string.
        WindRewardAdRequest wadRequest = new WindRewardAdRequest(sdkInfo.getNtagid(), "", data);

        rewardVideoAd = new WindRewardVideoAd(wadRequest);
        // Callbacks can fire at any time after loadAd, so each handler reads callbackHolder,
        // dispatcher and interactionListener at the moment the event arrives.
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
            }
            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                // Reward verification goes to the holder's listener, falling back to
                // interactionListener.
                if (callbackHolder != null && callbackHolder.getInteractionListener() != null) {
                    callbackHolder.getInteractionListener().onRewardVerify();
                }else if(!dispatcher.isShowReward && interactionListener != null){
                    interactionListener.onRewardVerify();
                }
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
            }

            /** 点击*/
            @Override
            public void onRewardAdClicked(String placementId) {
                // The monitor click report runs before any listener callback, so it is sent even
                // when no listener is set.
                reportClick(RewardVideoAd2.this, AdSlotIds.slotDraw,sdkInfo.getNtagid());
                if(callbackHolder != null && callbackHolder.getInteractionListener() != null){
                    callbackHolder.getInteractionListener().onAdClick();
                }else if(!dispatcher.isShowReward && interactionListener != null){
                    interactionListener.onAdClick();
                }

                // The click event differs from the close event only in its third code: 0 here and
                // 2 in onRewardAdClosed.
                AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),
                        getClickRequestId(RewardVideoAd2.this),
                        "",
                        adData,
                        getClickAdData(RewardVideoAd2.this),
                        sdkInfo.getOriginid(),
                        adRequest, "6");
            }

            /** 关闭*/
            @Override
            public void onRewardAdClosed(String placementId) {
                // Clears the flag that both show paths depend on: showAd sets it to true, and
                // closing the ad puts it back to false.
                dispatcher.requestDone = false;
                if(callbackHolder != null && callbackHolder.getInteractionListener() != null){
                    callbackHolder.getInteractionListener().onAdClose();
                }else if(!dispatcher.isShowReward && interactionListener != null){
                    interactionListener.onAdClose();
                }

                AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),
                        getCloseRequestId(RewardVideoAd2.this),
                        "",
                        adData,
                        getCloseAdData(RewardVideoAd2.this),
                        sdkInfo.getOriginid(),
                        adRequest, "6");
            }

            /**
             * loadFail
             * @param windAdError
             * @param placementId
             */
            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
                AdLog.logError("Sigmob广告 加载fail"  + windAdError.getMessage() + windAdError.getErrorCode());
                // The base class is told about the failure before any report goes out, with the
                // holder passed as the AdResult.
                notifyLoadError(RewardVideoAd2.this, callbackHolder);

                long ts = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId,
                        getLoadErrorRequestId(RewardVideoAd2.this),
                        String.valueOf(ts),
                        windAdError.getMessage(),
                        String.valueOf(windAdError.getErrorCode()),
                        adData,
                        getLoadErrorAdData(RewardVideoAd2.this),
                        2, sdkInfo.getOriginid(),
                        adRequest, "6");
                // Stat events carry status 2 on a load error, 1 on a load success and 0 at load
                // start.
                AdReporter.getInstance().reportStatEvent(4, sdkInfo, sdkPosId, getLoadErrorRequestId(RewardVideoAd2.this), String.valueOf(ts), String.valueOf(ts), "", 2, "", "6");

                // A price of "-1" ranks this source as failed, while a success stores eCPM divided
                // by 100.
                sdkInfo.setSortPrice("-1");
                // Failures also advance the shared counter, so updateBiddingPrice runs once per
                // finished load whatever the outcome.
                int biddingCount = ++dispatcher.rewardBiddingCount;
                dispatcher.updateBiddingPrice(6, sdkInfo, biddingCount, dispatcher.rewardReadyCount);
                // The error callback is optional; the SDK error code and message are converted
                // through AdErrorFactory only when a callback is set.
                if(callbackHolder != null && callbackHolder.getErrorCallback() != null) {
                    callbackHolder.getErrorCallback().onError(AdErrorFactory.create(windAdError.getErrorCode(), windAdError.getMessage()),
                            AdErrorInfo.create(sdkInfo));
                }
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                AdLog.logInfo("sigMob onADLoaded");
                // The base class is notified first, before the price is set and before the
                // dispatcher is updated.
                notifyLoadSuccess(RewardVideoAd2.this, callbackHolder);
                long loadSuccessTs = System.currentTimeMillis();
                // Static handle used by preloadBidAd; it is null until some instance loads
                // successfully.
                AdSdkHolder.sigmobRewardVideo = getRewardVideoAd(RewardVideoAd2.this);

                /**ecpm需为cpm除100*/
                sdkInfo.setSortPrice("" + Float.parseFloat(getRewardVideoAd(RewardVideoAd2.this).getEcpm()) / 100);
                // Example: getEcpm() "1234.5" gives sort price "12.345" and ecpm 1234. A string
                // that is not numeric makes Float.parseFloat throw out of this callback, skipping
                // everything after it.
                ecpm = (int)Float.parseFloat(getRewardVideoAd(RewardVideoAd2.this).getEcpm());

                // Uses the same shared counter as the error path, so success and failure are
                // counted together.
                int biddingCount = ++dispatcher.rewardBiddingCount;
                dispatcher.updateBiddingPrice(6, sdkInfo, biddingCount, dispatcher.rewardReadyCount);
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId,
                        getLoadSuccessRequestId(RewardVideoAd2.this),
                        String.valueOf(loadSuccessTs),
                        "",
                        "",
                        adData,
                        getLoadSuccessAdData(RewardVideoAd2.this),
                        0, sdkInfo.getOriginid(),
                        adRequest, "6");
                // Unlike the load event, the stat event is keyed by getBidRequestId and carries
                // the truncated ecpm as a string.
                AdReporter.getInstance().reportStatEvent(4, sdkInfo, sdkPosId,
                        getBidRequestId(RewardVideoAd2.this),
                        String.valueOf(loadSuccessTs),
                        String.valueOf(loadSuccessTs),
                        "", 1, "" + ecpm, "6");
                // getEventHandler and getAdLoader both return biddingHandler, so this is a null
                // check on that handler. Parallel requests skip onSourceLoaded.
                if (getEventHandler(RewardVideoAd2.this) != null && !adRequest.isParallel) {
                    getAdLoader(RewardVideoAd2.this).onSourceLoaded();
                }
            }


            @Override
            public void onRewardAdPlayStart(String placementId) {
                // The monitor play-start report goes out before the static handle is cleared.
                reportPlayStart(RewardVideoAd2.this, AdSlotIds.slotDraw,sdkInfo.getNtagid());
                // Cleared once playback starts, so preloadBidAd stops preloading until a new load.
                AdSdkHolder.sigmobRewardVideo = null;

                // Exposure is reported through the holder with the play-start request id and
                // adSlot.
                reportExposure(callbackHolder, sdkPosId, getPlayStartRequestId(RewardVideoAd2.this), sdkInfo,
                        adData, getPlayStartAdData(RewardVideoAd2.this), adRequest);
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                // Same fallback order as the reward, click and close events.
                if(callbackHolder != null && callbackHolder.getInteractionListener() != null){
                    callbackHolder.getInteractionListener().onVideoComplete();
                }else if(!dispatcher.isShowReward && interactionListener != null){
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                // Play errors reach only the holder's listener and never fall back to
                // interactionListener.
                if(callbackHolder != null && callbackHolder.getInteractionListener() != null){
                    callbackHolder.getInteractionListener().onVideoError();
                }

                // Ends the ad in the base class with code 2 and an empty message before the play
                // error is reported.
                finishWithCode(RewardVideoAd2.this, 2, "");

                AdReporter.getInstance().reportAdEvent(7, 3, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),
                        getPlayErrorRequestId(RewardVideoAd2.this),
                        "",
                        adData,
                        getPlayErrorAdData(RewardVideoAd2.this),
                        "",
                        adRequest, "6");
            }
        });

        // Recorded before the start reports and before loadAd, so it marks the moment the request
        // began.
        loadStartTime = System.currentTimeMillis();
        // The load-start report passes thirdPosId as the request id and adSlot as the bid info.
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),
                adRequest, "6");
        AdReporter.getInstance().reportStatEvent(4, sdkInfo, sdkPosId,
                thirdPosId,
                String.valueOf(loadStartTime),
                String.valueOf(loadStartTime),
                "", 0, "", "6");

        // The currency is set before loadAd and matches the CURRENCY entry that the show methods
        // put into the win notice.
        rewardVideoAd.setCurrency("CNY");
        // Asynchronous: the outcome arrives only through the listener registered above.
        rewardVideoAd.loadAd();
    }

    /**
     * Plays the ad and reports the show; ecpm is still 0 if no load has succeeded, so in that case
     * no win notice is sent.
     */
    public void showAd(String crequestId, String pid, String requestId, SAAllianceAdData adData, Activity activity) {
        // Stays true until onRewardAdClosed resets it.
        dispatcher.requestDone = true;
        // Stamps the crequest id on this instance's adData field.
        this.adData.setCrequestid(crequestId);
        Map<String, Object> options = new HashMap<>();

        // Example: with ecpm 500, AUCTION_PRICE is 500 and HIGHEST_LOSS_PRICE is 490; with ecpm 10
        // or lower, no win notice is sent and no bid eCPM is set.
        if(ecpm > 10) {
            options.put("AUCTION_PRICE", ecpm);
            options.put("HIGHEST_LOSS_PRICE", ecpm - 10);
            options.put("CURRENCY", "CNY");
            // Uses this instance's own loaded ad.
            rewardVideoAd.sendWinNotificationWithInfo(options);
            rewardVideoAd.setBidEcpm(ecpm);
        }

        HashMap<String, String> headers = new HashMap<>();
        // The scene headers are fixed literal strings that stay the same for every show.
        headers.put("scene_id", "scene_id");
        headers.put("scene_desc", "scene_desc");

        rewardVideoAd.show(headers);

        // Reported right after show() is called, using the pid and requestId the caller passes in.
        AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, pid,
                String.valueOf(System.currentTimeMillis()),
                requestId,
                "",
                this.adData,
                adSlot,
                "",
                this.adRequest, "6");

        // The play event is sent only when no earlier path has recorded the show.
        if(!this.adRequest.showRecorded){
            AdReporter.getInstance().reportPlayEvent(1, sdkInfo, pid, requestId, String.valueOf(System.currentTimeMillis()),
                    String.valueOf(System.currentTimeMillis()), "", this.adData, this.adSlot, 0,
                    "", adRequest, "6");
        }
        // Reset whatever the value was before, so the next showAd call will report the play event
        // again.
        this.adRequest.showRecorded = false;
    }

    /**
     * Unlike showAd, this path always reports the play event, also reports a show event and does
     * not set dispatcher.requestDone.
     */
    public void showAdWithCallback(String crequestId, String pid, String requestId, SAAllianceAdData adData, Activity activity, AdInteractionListener interactionListener) {
        // Kept as the fallback listener for click, close, video-complete and reward events.
        this.interactionListener = interactionListener;
        // Clears the pending-report flag on the shared request before any report is sent.
        this.adRequest.reportPending = false;
        long playTs = System.currentTimeMillis();
        long showTs = System.currentTimeMillis();
        // Both timestamps are read one after the other, so delay is the few milliseconds between
        // the two calls, usually 0.
        long delay = showTs - playTs;
        this.adData.setCrequestid(crequestId);
        // The play event here passes sdkInfo.getOriginid(), where showAd passes an empty string.
        AdReporter.getInstance().reportPlayEvent(1, sdkInfo, pid, requestId, String.valueOf(playTs),
                String.valueOf(playTs), "", this.adData, this.adSlot, 0,
                sdkInfo.getOriginid(),
                adRequest, "6");

        Map<String, Object> options = new HashMap<>();

        // Same win-notice rule as showAd: only an ecpm above 10 triggers it, with the loss price
        // 10 below.
        if(ecpm > 10) {
            options.put("AUCTION_PRICE", ecpm);
            options.put("HIGHEST_LOSS_PRICE", ecpm - 10);
            options.put("CURRENCY", "CNY");
            rewardVideoAd.sendWinNotificationWithInfo(options);
            rewardVideoAd.setBidEcpm(ecpm);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("scene_id", "scene_id");
        headers.put("scene_desc", "scene_desc");

        rewardVideoAd.show(headers);

        AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, pid,
                String.valueOf(System.currentTimeMillis()),
                requestId,
                "",
                this.adData,
                adSlot,
                "",
                this.adRequest, "6");

        // The show event carries the show timestamp and the computed delay.
        AdReporter.getInstance().reportShowEvent(1, sdkInfo, pid, requestId, String.valueOf(showTs), String.valueOf(delay),
            "", this.adData, 0, this.adRequest, "6", this.adSlot);
    }


    /**
     * Marks a held Sigmob bidding ad as preloaded, using the dispatcher's interstitialCacheLimit
     * and cacheNum as the gate.
     */
    public void preloadBidAd() {
        // Example: limit 3 and cacheNum 2 returns at once; limit 2 and cacheNum 2 goes on and
        // raises the limit to 3, so the next call returns.
        if(dispatcher.interstitialCacheLimit > dispatcher.cacheNum) {
            return;
        }
        dispatcher.interstitialCacheLimit++;
        // The static handle is set on a successful load and cleared when playback starts, so this
        // runs only while a loaded ad that has not yet played is held.
        if(AdSdkHolder.sigmobRewardVideo != null){
            registerRequestOrigin(sdkInfo.getOriginid());
            bidPreloaded = true;
            KLog.logInfo("ADallianceLog", "sigMob bidding预加载缓存");
            // Called only after the origin has been registered and the flag set.
            clearCacheIfExhausted();
        }
    }

    /**
     * Static accessors give the anonymous listener access to instance state and base-class
     * methods.
     */
    public static WindRewardVideoAd getRewardVideoAd(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.rewardVideoAd;
    }

    /**
     * Returns the same biddingHandler as getEventHandler.
     */
    public static AdLifecycleListener getAdLoader(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.biddingHandler;
    }

    public static AdLifecycleListener getEventHandler(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.biddingHandler;
    }

    public static void reportClick(RewardVideoAd2 rewardVideoAd2, String slotid,String token){
        rewardVideoAd2.reportCaMonitor(slotid,token);
    }

    public static void reportPlayStart(RewardVideoAd2 rewardVideoAd2, String slotid,String token){
        rewardVideoAd2.reportPaMonitor(slotid,token);
    }

    public static void finishWithCode(RewardVideoAd2 rewardVideoAd2, int code, String message){
        rewardVideoAd2.reportAdEnd(code, message);
    }

    /**
     * Every request-id getter in this class returns thirdPosId.
     */
    public static String getBidRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getLoadSuccessRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getLoadErrorRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getPlayErrorRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getCloseRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getClickRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    public static String getPlayStartRequestId(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.thirdPosId;
    }

    /**
     * Every ad-data getter in this class returns adSlot.
     */
    public static BidInfo getLoadSuccessAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    public static BidInfo getLoadErrorAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    public static BidInfo getPlayErrorAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    public static BidInfo getCloseAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    public static BidInfo getClickAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    public static BidInfo getPlayStartAdData(RewardVideoAd2 rewardVideoAd2){
        return rewardVideoAd2.adSlot;
    }

    /**
     * Routes a load failure to the base class's onAdResult.
     */
    public static void notifyLoadError(RewardVideoAd2 rewardVideoAd2, AdResult adResult){
        rewardVideoAd2.onAdResult(adResult);
    }

    /**
     * Routes a load success to the base class's onAdLoaded2.
     */
    public static void notifyLoadSuccess(RewardVideoAd2 rewardVideoAd2, AdResult adResult){
        rewardVideoAd2.onAdLoaded2(adResult);
    }
}
