/*
 * Wraps the MBridge splash SDK as one splash source for the ad dispatcher. The static
 * requestBidPrice prices the source, passes the price to the AdDispatcher and stores the bid token
 * in AdSdkHolder.adSlotId. Building an instance then starts a load at once, by token when one is
 * stored and without one otherwise. The load listener uses the request's preload and parallel
 * flags and the dispatcher's shared counters and flags to decide whether to cache the ad, show it
 * at once or report failure to the bidding handler. The show listener clears the global token and
 * the dispatcher's filledOnce flag after a successful show.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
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
import com.seldenix.ssp.ad.reward.RewardVideoAd3;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.lang.ref.WeakReference;

public class MtgSplashAd extends SplashAdBase {

    /**
     * Static, so each new instance replaces it. Each instance's own load callback and show paths
     * use the handler field below instead.
     */
    public static MBSplashHandler splashHandler;

    /**
     * This instance's SDK handler, created in loadSplashAd. If the ntagid has fewer than two
     * underscore parts or creation throws, it is never assigned, and the show methods dereference
     * it directly.
     */
    private MBSplashHandler handler;

    /**
     * A new SplashSlot2 is made on each load. In the callbacks its ad listener and error callback
     * are used first, and the base listener only when the slot has none.
     */
    public SplashSlot2 slot;

    /**
     * Target view for shows started from the load listener. showSplashView and showMtgFirst use
     * their own container argument instead.
     */
    public ViewGroup container;

    /**
     * Construction adds the instance to the "mtgSplash" registry list and starts loading at once.
     * A bid token must already be in AdSdkHolder.adSlotId before construction for the token path
     * to be taken.
     */
    public MtgSplashAd(WeakReference<Activity> activity, Sdkinfo sdkInfo, ViewGroup container, int allianceId,
                             AdRequestParams params, SAAllianceAdData adData,
                             BidInfo customizeInfo, AdCallback adCallback,
                             AdLifecycleListener biddingHandler1, String sdkPosId,
                             AdDispatcher strategy) {
        super(activity, sdkInfo, AdSlotIds.slotNative, container, allianceId, params, adData, customizeInfo,
                adCallback, biddingHandler1, sdkPosId, strategy);
        this.container = container;
        // The app secret fills thirdPosId, and every report below sends it in that position.
        thirdPosId = ConfigHolder.getAppSecret();
        SplashAdRegistry.getAdList("mtgSplash").add(this);

        loadSplashAd();
    }

    /**
     * Runs a bid for the splash placement before any instance exists. Each outcome (failure,
     * success, or an exception during setup) sets the sort price and calls updateBiddingPrice with
     * a pre-incremented splashBiddingCount, so the dispatcher counts this bidder against
     * splashReadyCount.
     */
    public static void requestBidPrice(String appId, final Sdkinfo sdkinfo, final BidInfo bidInfo, final AdRequestParams params, final SAAllianceAdData adData, String sdkPosId, final AdDispatcher strategy){
        long start = System.currentTimeMillis();
        // The start report uses status 0, and the failure and success reports below use 2 and 1.
        AdReporter.getInstance().reportBidResult(4, sdkinfo, sdkinfo.getSdkid(),
                ConfigHolder.getAppSecret(), String.valueOf(start), String.valueOf(start), "", 0, "", "1");


        try {
            // appId must have at least two underscore-separated parts; "a_b" gives "a" and "b".
            // With fewer parts, split[1] throws and the outer catch scores the source at -1.
            String[] split = appId.split("_");
            SplashBidRequestParams splashBidRequestParams = new SplashBidRequestParams(split[0], split[1], true, 2, 30, 30);
            BidManager bidManager = new BidManager(splashBidRequestParams);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    AdLog.logError("mtg 竞价失败：" + msg);
                    // Clears the bid response shared through RewardVideoAd3, so after this failure
                    // it no longer holds an earlier result.
                    RewardVideoAd3.bidResponse = null;
                    try {
                        sdkinfo.setSortPrice("-1");
                        // -1 marks a failed price. The inner catch swallows errors so the failure
                        // report below still runs.
                        strategy.updateBiddingPrice(1, sdkinfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                    }catch(Exception ignored){};

                    long end = System.currentTimeMillis();
                    AdReporter.getInstance().reportBidResult(4, sdkinfo, sdkinfo.getSdkid(),
                            ConfigHolder.getAppSecret(), String.valueOf(end), String.valueOf(end), "", 2, "","1");
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    try {
                        // The splash result overwrites whatever the shared RewardVideoAd3 field
                        // held before.
                        RewardVideoAd3.bidResponse = bidResponsed;
                        String price = bidResponsed.getPrice();
                        // Stores the token globally. loadSplashAd reads it to choose
                        // preLoadByToken, and the show paths pass it to show().
                        AdSdkHolder.adSlotId = bidResponsed.getBidToken();
                        // 转元价格
                        double v = Double.parseDouble(price) * 6.8;
                        price = v + "";
                        KLog.logInfo("ADallianceLog", "mtg_splash_竞价成功获得广告价格：" + price + " token=" + AdSdkHolder.adSlotId);
                        try{
                            sdkinfo.setSortPrice(v + "");
                            strategy.updateBiddingPrice(1, sdkinfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                        }catch(Exception ignored){};
                        //竞价成功
                        long end = System.currentTimeMillis();
                        AdReporter.getInstance().reportBidResult(4, sdkinfo, sdkinfo.getSdkid(),
                                ConfigHolder.getAppSecret(), String.valueOf(end), String.valueOf(end), "", 1, v+"","1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            bidManager.bid();
        }catch(Exception ignored){
            // Setup failures, such as a short appId, are scored like a failed bid but send no
            // failure report. This updateBiddingPrice call has no try around it.
            sdkinfo.setSortPrice("-1");
            strategy.updateBiddingPrice(1, sdkinfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
        };

    }

    /**
     * Shows this instance after it wins the dispatcher's requestDone race. It reads the token from
     * AdSdkHolder now, not the one captured at load. An empty value falls back to the untokened
     * show.
     */
    public void showMtgFirst(String ntagid, ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData,
                             Activity activity){
        KLog.logInfo("ADallianceLog", "并行策略：首先展示mtg广告");
        sdkInfo.setNtagid(ntagid);
        if (!AdSdkHolder.adSlotId.isEmpty())
            handler.show(container,AdSdkHolder.adSlotId);
        else
            handler.show(container);
        AdReporter.getInstance().reportShowEvent(7, 0, 0, this.sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                "", adData, adSlot, this.sdkInfo.getOriginid(), adRequest, "1");
    }

    /**
     * Keeps a loaded ad that did not win the show as a cache entry. Entries are admitted while
     * rewardCacheLimit <= cacheNum, and each one raises the limit. With limit 1 and cacheNum 2,
     * two calls cache (the limit ends at 3) and a third only reports ad status.
     */
    public void retryLoad(){
        long start = System.currentTimeMillis();
        if (strategy.rewardCacheLimit <= strategy.cacheNum) {
            strategy.rewardCacheLimit++;
            setLoaded(true);
            addPreloadedOrigin(sdkInfo);
            AdReporter.getInstance().reportLoadEvent(2, sdkInfo,
                    sdkPosId, thirdPosId, String.valueOf(start), "", "", adData,
                    adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
        } else {
            AdReporter.getInstance().reportAdStatus(2,
                    String.valueOf(System.currentTimeMillis()), 1, "1", sdkInfo.getNtagid());
        }
    }

    /**
     * Splits the ntagid into two parts to build the handler, attaches the load and show listeners,
     * reports the load request, then preloads. Any exception during setup goes to the final catch.
     * It reports failure like onLoadFailed, but with code -1 and without setting filledOnce.
     */
    public void loadSplashAd() {
        slot = new SplashSlot2();

        String[] split = sdkInfo.getNtagid().split("_");
        try {
            handler = new MBSplashHandler(split[0], split[1], true, 2);
            // The listeners are attached through the static field while it still points at this
            // handler, so they bind to this instance's handler.
            splashHandler = handler;
            // The token is captured once here. The load listener keeps this value even if
            // AdSdkHolder.adSlotId changes before the load finishes.
            final String token = AdSdkHolder.adSlotId;

            splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
                    AdLog.logInfo("mtg onADLoaded");
                    adData.setSpostype(1);
                    onAdLoaded2(slot);
                    long start = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadEvent(1, sdkInfo,
                            sdkPosId, thirdPosId, String.valueOf(start), "", "", adData,
                            adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
                    // Three cases follow. A preload only caches. A non-parallel bid shows at once.
                    // Otherwise the source competes through the dispatcher's requestDone flag.
                    if (handler != null) {
                        if (adRequest.preload) {
                            // A preload for a non-parallel bid is cached regardless of the limit.
                            // Other preloads are capped by rewardCacheLimit, as in retryLoad.
                            if (biddingHandler != null && !adRequest.isParallel) {
                                setLoaded(true);
                                addPreloadedOrigin(sdkInfo);
                            } else {
                                if (strategy.rewardCacheLimit <= strategy.cacheNum) {
                                    strategy.rewardCacheLimit++;
                                    setLoaded(true);
                                    addPreloadedOrigin(sdkInfo);
                                }
                            }
                        } else if (biddingHandler != null && !adRequest.isParallel) {
                            // With a bid token, the ad bound to that token must be ready. An
                            // untokened load checks plain readiness.
                            if (!token.isEmpty()) {
                                if (handler.isReady(token)) {
                                    KLog.logInfo("ADallianceLog", "mtg token bidding 展示广告");
                                    handler.show(container, token);
                                    AdReporter.getInstance().reportShowEvent(7, 0, 0, sdkInfo,
                                            sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                                            "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                                } else {
                                    AdLog.logError("mtg token bidding not ready");
                                    if (biddingHandler != null && !adRequest.isParallel) {
                                        biddingHandler.onSourceFailed();
                                        // Returning here skips the onSourceLoaded call at the end of
                                        // the success handler. The bidding handler gets only
                                        // onSourceFailed for a token that is not ready.
                                        return;
                                    }
                                }
                            } else {
                                if (handler.isReady()) {
                                    handler.show(container);
                                    AdReporter.getInstance().reportShowEvent(7, 0, 0, sdkInfo,
                                            sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                                            "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                                } else {
                                    if (biddingHandler != null && !adRequest.isParallel)
                                        biddingHandler.onSourceFailed();
                                }
                            }
                        } else {
                            if (!token.isEmpty()) {
                                if (handler.isReady(token)) {
                                    // requestDone is shared on the dispatcher. The first source to
                                    // get here claims the show, and later ones are cached through
                                    // retryLoad.
                                    if (!strategy.requestDone) {
                                        strategy.requestDone = true;
                                        showMtgFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData,
                                                (Activity) activityRef.get());
                                    } else {
                                        retryLoad();
                                    }
                                } else {
                                    // Short-circuit evaluation counts this source only for
                                    // parallel requests. Only the source that brings parallelDone
                                    // up to parallelTotal reports failure.
                                    if (adRequest.isParallel && ++strategy.parallelDone >= strategy.parallelTotal) {
                                        biddingHandler.onSourceFailed();
                                    }
                                }
                            } else {
                                if (!strategy.requestDone) {
                                    strategy.requestDone = true;
                                    // Parsed as (random <= 0 && !filledOnce) || random == 1.0.
                                    // Random 0 before any load failure shows, and random 1.0
                                    // always shows. The second test passes for any random of at
                                    // least 0.5 that is not equal to splashTimestamp, e.g. 0.7
                                    // against 0.3. Random 0.3 falls to the last branch, which
                                    // shows only if an earlier failure set filledOnce and caches
                                    // otherwise.
                                    if (sdkInfo.getRandom() <= 0 && !strategy.filledOnce || (sdkInfo.getRandom() == 1.0))
                                        showMtgFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData,
                                                (Activity) activityRef.get());
                                    else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategy.splashTimestamp
                                            || sdkInfo.getRandom() < strategy.splashTimestamp))
                                        showMtgFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData,
                                                (Activity) activityRef.get());
                                    else {
                                        if (strategy.filledOnce)
                                            showMtgFirst(sdkInfo.getNtagid(), container, sdkPosId, thirdPosId, adData,
                                                    (Activity) activityRef.get());
                                        else
                                            retryLoad();
                                    }
                                } else {
                                    retryLoad();
                                }
                            }

                        }

                        // This is reached by every success branch except the not-ready token case
                        // above. So a non-parallel bid always gets onSourceLoaded once the handler
                        // exists.
                        if (biddingHandler != null && !adRequest.isParallel)
                            biddingHandler.onSourceLoaded();

                    }
                }

                @Override
                public void onLoadFailed(MBridgeIds mBridgeIds, String s, int reqType) {
                    AdLog.logError("mtg onLoadFailed " + s + " " + reqType);
                    onAdResult(slot);
                    // Setting filledOnce changes the next untokened load's random check: random 0
                    // no longer passes the first test but shows through the filledOnce fallback.
                    // onShowSuccessed clears it.
                    strategy.filledOnce = true;
                    // The non-parallel and parallel failure paths test isParallel in opposite
                    // ways, so at most one of them fires.
                    if (biddingHandler != null && !adRequest.isParallel)
                        biddingHandler.onSourceFailed();
                    if (adRequest.isParallel && ++strategy.parallelDone >= strategy.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                    if (slot != null && slot.getErrorCallback() != null) {
                        // The error is built from the SDK's reqType and message.
                        slot.getErrorCallback().onAdError(AdErrorFactory.create(reqType, s), AdErrorInfo.fromSdkInfo(sdkInfo));
                    }
                    long start = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadEvent(1, sdkInfo,
                            sdkPosId, thirdPosId, String.valueOf(start), s, String.valueOf(reqType),
                            adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "1");
                }

                @Override
                public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

                }

            });

            splashHandler.setSplashShowListener(new MBSplashShowListener() {
                @Override
                public void onShowSuccessed(MBridgeIds mBridgeIds) {
                    // A successful show resets filledOnce and clears the global token, so the next
                    // load takes the untokened preLoad path. setLoaded(false) marks this ad as no
                    // longer loaded.
                    strategy.filledOnce = false;
                    AdSdkHolder.adSlotId="";
                    setLoaded(false);
                    reportExposure(slot, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                    AdReporter.getInstance().reportClose(13, 1, 0, sdkInfo,
                            sdkPosId, thirdPosId, adData, adRequest, "", "1");

                }

                @Override
                public void onShowFailed(MBridgeIds mBridgeIds, String s) {
                    AdLog.logError("onShowFailed " + s);
                    // The SDK message goes in the position where the other reports send the origin
                    // id, and the listeners receive -1.
                    AdReporter.getInstance().reportShowEvent(7, 3, 2, sdkInfo,
                            sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                            "", adData, adSlot, s, adRequest, "1");
                    if (slot != null && slot.getAdListener() != null) {
                        slot.getAdListener().onAdShowFailed(-1);
                    } else if (listener != null) {
                        listener.onAdShowFailed(-1);
                    }
                }

                @Override
                public void onAdTick(MBridgeIds mBridgeIds, long l) {

                }

                @Override
                public void onDismiss(MBridgeIds mBridgeIds, int reqType) {
                    // Dismissal reports a close with third code 2 (show success used 0), clears
                    // the loaded state, notifies one listener, then sends an end-of-ad show event.
                    AdReporter.getInstance().reportClose(13, 1, 2, sdkInfo,
                            sdkPosId, thirdPosId, adData, adRequest, "", "1");
                    setLoaded(false);
                    if (slot != null && slot.getAdListener() != null) {
                        slot.getAdListener().onAdTimeOver();
                    } else if (listener != null) {
                        listener.onAdTimeOver();
                    }
                    // 广告结束
                    AdReporter.getInstance().reportShowEvent(8, 1, 1, sdkInfo,
                            sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                            "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");

                }

                @Override
                public void onAdClicked(MBridgeIds mBridgeIds) {
                    // A click sends show event 8 with third code 0, where dismissal uses 1, then a
                    // monitor report and one listener notification.
                    AdReporter.getInstance().reportShowEvent(8, 1, 0, sdkInfo,
                            sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                            "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                    reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());

                    if (slot != null && slot.getAdListener() != null) {
                        slot.getAdListener().onAdClick();
                    } else if (listener != null) {
                        listener.onAdClick();
                    }

                }

                @Override
                public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

                }
            });

            // The load-request report uses first argument 0. The listener and the catch report
            // outcomes with first argument 1.
            AdReporter.getInstance().reportLoadEvent(0, sdkInfo,
                    sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData,
                    adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");

            // An empty token preloads without one. Otherwise the ad is fetched for the bid token
            // and the dispatcher's adManager gets reportWin. Errors from reportWin are printed and
            // do not reach the outer catch.
            if(token.isEmpty())
                splashHandler.preLoad();
            else {
                splashHandler.preLoadByToken(token);
                try {
                    strategy.adManager.reportWin(1, 2, null);
                } catch (Exception e) {
                    e.printStackTrace();
                };
            }

        } catch (Exception e) {
            if (biddingHandler != null && !adRequest.isParallel)
                biddingHandler.onSourceFailed();
            if (adRequest.isParallel && ++strategy.parallelDone >= strategy.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
            if (slot != null && slot.getErrorCallback() != null) {
                slot.getErrorCallback().onAdError(AdErrorFactory.create(-1, e.getMessage()), AdErrorInfo.fromSdkInfo(sdkInfo));
            }
            // e.getMessage() may be null. It is passed unchanged to both the error and this
            // report.
            AdReporter.getInstance().reportLoadEvent(1, sdkInfo,
                    sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), e.getMessage(), "",
                    adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "1");
        }
    }

    @Override
    public void showSplashView(ViewGroup container, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
        // Clears the pending-show flag and reports the show request. It then shows with the
        // current global token if there is one, and sends two show events that differ only in the
        // second code (0, then 7).
        adRequest.isShowPending=false;
        AdReporter.getInstance().reportAdShow(1, sdkInfo,
                sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");


        if (!AdSdkHolder.adSlotId.isEmpty())
            handler.show(container,AdSdkHolder.adSlotId);
        else
            handler.show(container);
        AdReporter.getInstance().reportShowEvent(7, 0, 0, sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");

        AdReporter.getInstance().reportShowEvent(7, 7, 0, sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
    }




}
