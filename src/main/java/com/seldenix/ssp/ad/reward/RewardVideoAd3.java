/*
 * Loads and shows a bid-based reward video through the MBridge bid handler, and gets the bid price
 * that precedes it. The static requestBidPrice runs a bid, stores the returned token in
 * AdSdkHolder.adOrderId and the scaled price in cnyPrice, and passes the price to the dispatcher;
 * a later load reads that token, passes it to loadFromBid and clears it. The constructor starts
 * one of two loads: the bidding load shows the ad from its own load-success callback, while the
 * direct load parks a ready handler in AdSdkHolder.mbridgeRewardVideoHandler for showBiddingAd to
 * show later. Each load's listener forwards playback events to an interaction listener and sends
 * reports through AdReporter, and the static handler, response and price are shared by every
 * instance.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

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
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.videocommon.download.NetStateOnReceive;

import java.lang.ref.WeakReference;

/**
 * A reward ad on the native slot. Fields such as thirdPosId, adSlot, adData, sdkInfo, adRequest,
 * interactionListener and biddingHandler are used here but not declared, so they come from
 * BaseRewardAd.
 */
public class RewardVideoAd3 extends BaseRewardAd {
    /**
     * Replaced by each load method. Only the bidding-path callbacks read its interaction listener
     * and error callback; the direct path forwards to the interactionListener field that
     * showBiddingAd sets. Callbacks read the field, not a copy, so a second load on the same
     * instance redirects the earlier listener's events to the new state.
     */
    public RewardRequestState adState;
    /**
     * Static, so each new load replaces it. Each instance's own load callbacks use the handler
     * field below instead.
     */
    public static MBBidRewardVideoHandler bidVideoHandler;

    /**
     * Per-instance handler. The load-success callbacks call isBidReady and showFromBid on this
     * field rather than the static one, so a load by another instance does not change which
     * handler they use.
     */
    private MBBidRewardVideoHandler handler;
    /**
     * Created on the first load and kept, because both load methods build it only while it is
     * still null.
     */
    public NetStateOnReceive netStateReceiver;
    /**
     * Result of the last successful requestBidPrice across all instances; its failure callback
     * sets it back to null.
     */
    public static BidResponsed bidResponse;
    /**
     * Last bid price after scaling by 6.8 in requestBidPrice. The direct path's onAdShow sets it
     * back to 0.0.
     */
    public static  double cnyPrice;

    /**
     * The load starts inside the constructor, so the dispatcher, its adManager and the listeners
     * passed in must be ready before the object is built. The parent is always given
     * AdSlotIds.slotNative.
     */
    public RewardVideoAd3(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequestParams,
                  SAAllianceAdData adData, BidInfo adSlot,
                  AdEventListener parentListener, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher dispatcher) {
        super(activityRef, sdkInfo, AdSlotIds.slotNative, adRequestParams, adData, adSlot, parentListener, biddingHandler, sdkPosId, dispatcher);
        // The app secret becomes thirdPosId, which every slot-id accessor below returns, so each
        // report from this instance carries it.
        this.thirdPosId = ConfigHolder.getAppSecret();
        this.isBidding = true;

        // isShowReward picks the path; both paths create the static handler
        // and consume AdSdkHolder.adOrderId.
        if (dispatcher.isShowReward) {
            loadBiddingAd(adRequestParams);
        } else {
            loadDirectAd(adRequestParams);
        }
    }
    /**
     * Reports the load start with state 0, builds the handler with its listener, then loads using
     * the stored bid token. The ad is shown from onVideoLoadSuccess, not by the caller.
     */
    public final void loadBiddingAd(AdRequestParams adRequestParams) {
        //请求上报
        AdReporter.getInstance().reportLoad(0,sdkInfo,sdkPosId,thirdPosId, String.valueOf(System.currentTimeMillis()),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

        // A fresh state for this load, which the listener callbacks below report into.
        adState = new RewardRequestState();
        loadStartTime = System.currentTimeMillis();

        // With no request params the load is still reported and biddingHandler is told onSourceFailed,
        // but no handler is created and nothing is loaded.
        if (adRequestParams == null) {
            if (biddingHandler != null) biddingHandler.onSourceFailed();
            return;
        }

        try {
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            // ntagid must hold at least one underscore, for example "111_222" gives split[0] "111"
            // and split[1] "222". With no underscore split[1] throws, and a null ntagid throws
            // too; the catch below turns either into onSourceFailed with no load.
            String adSecret = sdkInfo.getNtagid();
            String[] split = adSecret.split("_");
            handler = new MBBidRewardVideoHandler(split[0], split[1]);
            // Publishing the handler to the static field lets setRewardPlus and loadFromBid below,
            // and getBidVideoHandler, reach it.
            bidVideoHandler = handler;
            bidVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    try {
                        // A failure in the win report is logged and swallowed so the show reports
                        // after it still run.
                        dispatcher.adManager.reportWin(2,2,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reportShowBid(RewardVideoAd3.this,AdSlotIds.slotNative,sdkInfo.getNtagid());
                    // Clears any handler parked by the direct path, so showBiddingAd cannot show
                    // it after this ad has shown.
                    AdSdkHolder.mbridgeRewardVideoHandler = null;
                    reportExposure(adState, sdkPosId,getSlotId(RewardVideoAd3.this),sdkInfo, adData, getShowInfo(RewardVideoAd3.this), adRequestParams);

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardinfo) {
                    // As on the direct path below, a completed view gives onRewardVerify first,
                    // and every close gives onAdClose.
                    if (rewardinfo.isCompleteView()) {
                        if (adState != null && adState.getInteractionListener() != null) {
                            adState.getInteractionListener().onRewardVerify();
                        }
                    }
                    if (adState != null && adState.getInteractionListener() != null) {
                        adState.getInteractionListener().onAdClose();
                    }

                    //上报关闭
                    AdReporter.getInstance().reportEvent(8,1,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getCloseSlotId(RewardVideoAd3.this),"",
                            adData,getCloseInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onShowFail(MBridgeIds ids, String errorMsg) {
                    // ids is dereferenced here, so a null ids would throw before the listener and
                    // the report run.
                    AdLog.logError("onShowFail: " + errorMsg + " " + ids.toString());
                    if (adState != null && adState.getInteractionListener() != null) {
                        adState.getInteractionListener().onVideoError();
                    }

                    //上报展示错误
                    AdReporter.getInstance().reportEvent(7,3,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getShowFailSlotId(RewardVideoAd3.this),"",
                            adData,getShowFailInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    // The click goes to reportCaMonitor first, then to the listener, then to the
                    // event report.
                    reportClick(RewardVideoAd3.this,AdSlotIds.slotNative,sdkInfo.getNtagid());
                    if (adState != null && adState.getInteractionListener() != null) {
                        adState.getInteractionListener().onAdClick();
                    }
                    //上报内部点击
                    AdReporter.getInstance().reportEvent(8,1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getClickSlotId(RewardVideoAd3.this),"",
                            adData,getClickInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    if (adState != null && adState.getInteractionListener() != null) {
                        adState.getInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow : " + (TextUtils.isEmpty(ids.getPlacementId())?"":ids.getPlacementId()) +"  " + ids.getUnitId());

                    //上报尾帧展示
                    AdReporter.getInstance().reportEvent(8,2,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getEndcardSlotId(RewardVideoAd3.this),"",
                            adData,getEndcardInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                // Left empty: this listener acts only on onVideoLoadSuccess and onVideoLoadFail.
                @Override
                public void onLoadSuccess(MBridgeIds ids) {

                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
                    AdLog.logError("bidding onVideoLoadFail: " + errorMsg + " "  +ids.toString());
                    // onAdResult receives the failed state before the error callback is told.
                    notifyLoadFailed(RewardVideoAd3.this, adState);

                    //返回错误码
                    if (adState != null && adState.getErrorCallback() != null) {
                        adState.getErrorCallback().onAdFailed(AdErrorFactory.create(10001, errorMsg), AdErrorInfo.of(sdkInfo));
                    }

                    // Both accessors return the same biddingHandler, so the null check covers the
                    // call.
                    if (getLoadFailListener(RewardVideoAd3.this) != null){
                        getLoadFailListenerCopy(RewardVideoAd3.this).onSourceFailed();
                    }
                    //二次上报加载失败
                    long currentTimeMillis = System.currentTimeMillis();
                    String msg = errorMsg;
                    // Second load report: state 1, the SDK message as text and result 2; the
                    // success report below uses result 0.
                    AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,getLoadFailSlotId(RewardVideoAd3.this),String.valueOf(currentTimeMillis),
                            msg,"",adData,getLoadFailInfo(RewardVideoAd3.this),2,sdkInfo.getOriginid(),adRequest,"6");

                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    AdLog.logInfo("mtg bidding onADLoaded");
                    // The source type is set on adData before success is signalled, so code that
                    // reacts to the signal sees 6.
                    adData.setSpostype(6); //标记
                    notifyLoadSucceeded(RewardVideoAd3.this, adState);
                    //二次上报加载成功
                    long currentTimeMillis = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,getLoadSuccessSlotId(RewardVideoAd3.this),String.valueOf(currentTimeMillis),
                            "","",adData,getLoadSuccessInfo(RewardVideoAd3.this),0,sdkInfo.getOriginid(),adRequest,"6");
                    // The ad shows only when the bid is ready and the shared dispatcher has not
                    // already shown one. requestDone is set before showFromBid, so a second load
                    // success on the same dispatcher skips showing; in this class only the direct
                    // path's onAdClose and onShowFail set it back to false.
                    if (handler.isBidReady()) {
                        if (!dispatcher.requestDone) {
                            dispatcher.requestDone = true;
                            // split is the array built from ntagid when this load began; its first
                            // part names the ad to show.
                            handler.showFromBid(split[0]);
                            AdReporter.getInstance().reportEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getBidReadySlotId(RewardVideoAd3.this),"",
                                    adData,getBidReadyInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                        }


                    }

                }
            });

            // At this point the static handler is still the one just built, since the assignment
            // above ran in this same call.
            bidVideoHandler.setRewardPlus(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (biddingHandler != null) biddingHandler.onSourceFailed();
            return;
        }
        // Takes the token that requestBidPrice stored on its last successful bid.
        String adm = AdSdkHolder.adOrderId;
        // This runs outside the try and is reached only when the handler setup above succeeded.
        bidVideoHandler.loadFromBid(adm);
        // Clearing the token after the load call means a token feeds only one load; the next load
        // needs a new successful bid.
        AdSdkHolder.adOrderId = "";
    }

    /**
     * Shows the handler that the direct path parked after a ready load. It stores the listener,
     * marks the request as no longer loading, tags adData with the adapter as request id, reports
     * the request, shows, then reports the render event and the result.
     */
    public void showBiddingAd(String adapter, String adOrigin,String slotId,SAAllianceAdData adData,AdInteractionListener interactionListener){
        // Set first because the direct path's close, click, complete and error callbacks forward
        // to this field, and they can only fire once the show below has started.
        this.interactionListener = interactionListener;
        adRequest.isLoading = false;
        // Uses the same ntagid split as the load, so the first part passed to showFromBid matches
        // the one the handler was built with.
        String adSecret = sdkInfo.getNtagid();
        String[] split = adSecret.split("_");

        long requestStart = System.currentTimeMillis(); long  requestEnd = System.currentTimeMillis();

        // Writes to the instance's adData, which the reports below send; the adData parameter is
        // not what they read.
        this.adData.setCrequestid(adapter);
        AdReporter.getInstance().reportRequest(1,sdkInfo,adOrigin,slotId,String.valueOf(requestStart),String.valueOf(requestStart),
                "",this.adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
        // Requires AdSdkHolder.mbridgeRewardVideoHandler to be set by the direct path's onVideoLoadSuccess
        // and not yet shown; a null here throws, because there is no try around it.
        AdSdkHolder.mbridgeRewardVideoHandler.showFromBid(split[0]);
        //上报渲染等事件
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo,adOrigin,String.valueOf(System.currentTimeMillis()),slotId,"",this.adData,
                adSlot,sdkInfo.getOriginid(),adRequest,"6");
        AdReporter.getInstance().reportResult(1,sdkInfo,adOrigin,slotId,String.valueOf(requestEnd),String.valueOf(requestEnd - requestStart),
                "",this.adData,0,adRequest,"6",adSlot);
    }
    /**
     * Same setup as loadBiddingAd, but the state is created before the load report, and on success
     * the handler is parked for showBiddingAd instead of being shown here.
     */
    public final void loadDirectAd(AdRequestParams adRequestParams) {
        adState = new RewardRequestState();
        loadStartTime = System.currentTimeMillis();

        //请求上报
        AdReporter.getInstance().reportLoad(0,sdkInfo,sdkPosId,thirdPosId, String.valueOf(System.currentTimeMillis()),
                "","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");

        // With no request params the load is still reported and onSourceFailed is called, but
        // nothing is loaded.
        if (adRequestParams == null) {
            if (biddingHandler != null) biddingHandler.onSourceFailed();
            return;
        }

        try {
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            String adSecret = sdkInfo.getNtagid();
            // Needs the same "first_second" ntagid format; a failure here or in the handler setup
            // is caught below and reported as onSourceFailed.
            String[] split = adSecret.split("_");
            handler = new MBBidRewardVideoHandler(split[0], split[1]);
            bidVideoHandler = handler;
            bidVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow(MBridgeIds ids) {
                    try {
                        dispatcher.adManager.reportWin(2,2,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Pairs with registerRequestOrigin in onVideoLoadSuccess, so the origin stays
                    // registered only between a ready load and its show.
                    unregisterRequestOrigin(sdkInfo.getOriginid());
                    // The parked handler is cleared as soon as it shows, so each cached ad is
                    // shown at most once.
                    AdSdkHolder.mbridgeRewardVideoHandler = null;

                    reportShowAlt(RewardVideoAd3.this,AdSlotIds.slotNative,sdkInfo.getNtagid());

                    reportExposure(adState, sdkPosId,getAdShowSlotId(RewardVideoAd3.this),sdkInfo, adData, getAdShowReportInfo(RewardVideoAd3.this), adRequestParams);

                    //上报渲染等事件
                    AdReporter.getInstance().reportEvent(7,7,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getPostShowSlotId(RewardVideoAd3.this),"",
                            adData,getPostShowInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                    // The price is zeroed after the show is reported; a new successful bid sets it
                    // again.
                    cnyPrice = 0.0d;

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardinfo) {
                    // Unlike the bidding path, these callbacks use the interactionListener that
                    // showBiddingAd stored, not adState's.
                    if (rewardinfo.isCompleteView()) {
                        if (interactionListener != null ) interactionListener.onRewardVerify();
                    }
                    if (interactionListener != null ) interactionListener.onAdClose();

                    // Letting requestDone go back to false after a close allows a bidding-path
                    // load on this dispatcher to show again.
                    dispatcher.requestDone = false;
                    //上报关闭
                    AdReporter.getInstance().reportEvent(8,1,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getAdCloseSlotId(RewardVideoAd3.this),"",
                            adData,getAdCloseInfo(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onShowFail(MBridgeIds ids, String errorMsg) {
                    AdLog.logError("onShowFail: " + errorMsg + " " + ids.toString());
                    // A failed show also sets requestDone back to false, so the dispatcher is not
                    // left waiting on an ad that never appeared.
                    dispatcher.requestDone = false;
                    if (interactionListener != null) interactionListener.onVideoError();
                    //上报展示错误
                    AdReporter.getInstance().reportEvent(7,3,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getShowFailSlotIdAlt(RewardVideoAd3.this),"",
                            adData,getShowFailInfoAlt(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    reportClickAlt(RewardVideoAd3.this,AdSlotIds.slotNative,sdkInfo.getNtagid());
                    if (interactionListener != null) interactionListener.onAdClick();

                    //上报内部点击
                    AdReporter.getInstance().reportEvent(8,1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getClickSlotIdAlt(RewardVideoAd3.this),"",
                            adData,getClickInfoAlt(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    if (interactionListener != null) interactionListener.onVideoComplete();
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    AdLog.logInfo("onEndcardShow : " + (TextUtils.isEmpty(ids.getPlacementId())?"":ids.getPlacementId()) +"  " + ids.getUnitId());

                    //上报尾帧展示
                    AdReporter.getInstance().reportEvent(8,2,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),getEndcardSlotIdAlt(RewardVideoAd3.this),"",
                            adData,getEndcardInfoAlt(RewardVideoAd3.this),sdkInfo.getOriginid(),adRequest,"6");
                }

                @Override
                public void onLoadSuccess(MBridgeIds ids) {

                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
                    AdLog.logError("bidding onVideoLoadFail: " + errorMsg + " "  +ids.toString());
                    // onAdResult receives the failed state, as on the bidding path.
                    notifyLoadFailedCopy(RewardVideoAd3.this, adState);
                    if (adState != null && adState.getErrorCallback() != null) {
                        adState.getErrorCallback().onAdFailed(AdErrorFactory.create(10001, errorMsg), AdErrorInfo.of(sdkInfo));
                    }
                    // setBidVideoHandler returns what it assigns, so this one statement clears
                    // both the static handler and the parked handler. It clears the static handler
                    // even if another instance's later load had replaced it.
                    AdSdkHolder.mbridgeRewardVideoHandler = setBidVideoHandler(null);

                    // Both accessors return biddingHandler, so the null check covers the call.
                    if (getBidFailListener(RewardVideoAd3.this) != null){
                        getBidFailListenerCopy(RewardVideoAd3.this).onSourceFailed();
                    }

                    //上报二次加载失败
                    long currentTimeMillis = System.currentTimeMillis();
                    String msg = errorMsg;
                    AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,getBidFailSlotId(RewardVideoAd3.this),String.valueOf(currentTimeMillis),
                            msg,"",adData,getBidFailInfo(RewardVideoAd3.this),2,sdkInfo.getOriginid(),adRequest,"6");

                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    AdLog.logInfo("mtg bidding onADLoaded");
                    adData.setSpostype(6);
                    // Success is signalled through onAdLoaded2 with this load's state, as on the
                    // bidding path.
                    notifyLoadSucceededBid(RewardVideoAd3.this, adState);

                    long currentTimeMillis = System.currentTimeMillis();
                    // Registers the origin on each load success, ready or not; only onAdShow
                    // unregisters it.
                    registerRequestOrigin(sdkInfo.getOriginid());

                    //上报二次加载成功
                    AdReporter.getInstance().reportLoad(1,sdkInfo,sdkPosId,getSecondLoadSlotId(RewardVideoAd3.this),String.valueOf(currentTimeMillis),
                            "","",adData,getSecondLoadInfo(RewardVideoAd3.this),0,sdkInfo.getOriginid(),adRequest,"6");

                    // A further load report with state 2, sharing the same timestamp as the one
                    // before it.
                    AdReporter.getInstance().reportLoad(2,sdkInfo,sdkPosId,getBidLoadSlotId(RewardVideoAd3.this),String.valueOf(currentTimeMillis),
                            "","",adData,getBidLoadInfo(RewardVideoAd3.this),0,sdkInfo.getOriginid(),adRequest,"6");

                    if (handler.isBidReady()) {
                        // A ready handler is parked in AdSdkHolder.mbridgeRewardVideoHandler for
                        // showBiddingAd, and onAdShow sets that field back to null, so each cached
                        // ad is shown at most once.
                        AdSdkHolder.mbridgeRewardVideoHandler = handler;
                        KLog.logInfo("ADallianceLog","并行策略：mtg bidding广告加入缓存");
                        clearCacheIfExhausted();
                    }

                }
            });

            bidVideoHandler.setRewardPlus(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (biddingHandler != null) biddingHandler.onSourceFailed();
            return;
        }
        // As on the bidding path, the load runs only after the setup in the try succeeded, and
        // consumes the stored token.
        String adm = AdSdkHolder.adOrderId;
        bidVideoHandler.loadFromBid(adm);
        AdSdkHolder.adOrderId = "";
    }

    /**
     * Runs a bid for the reward slot and records the result in shared state. secret uses the same
     * "first_second" format as ntagid; a secret without an underscore throws in the split before
     * the try and reaches the caller. Success stores the response, the scaled price and the token;
     * failure and any exception inside the try set the sort price to "-1". Each outcome calls
     * updateBiddingPrice with source 6 and an incremented rewardBiddingCount.
     */
    public static void requestBidPrice(String secret, Sdkinfo cver, BidInfo adSlot, AdRequestParams adRequest, SAAllianceAdData adData, String sdkPosId, AdDispatcher dispatcher){
        String[] split = secret.split("_");
        long start = System.currentTimeMillis();
        try {
            SplashBidRequestParams splashBidRequestParams = new SplashBidRequestParams(split[0],split[1]
                    ,true, 2,  30, 30);
            BidManager bidManager = new BidManager(splashBidRequestParams);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    bidResponse = null;
                    AdLog.logError("mtg 竞价失败：" + msg);
                    //竞价结果回传接口数据上报

                    try {
                        // "-1" is the sort price given to a failed bid; any exception while
                        // updating the dispatcher is dropped.
                        cver.setSortPrice("-1");
                        // The pre-increment stores and passes the new value, so a count of 2
                        // becomes 3 and 3 is what is passed.
                        dispatcher.updateBiddingPrice(6,cver, ++ dispatcher.rewardBiddingCount,dispatcher.rewardReadyCount);
                    } catch (Exception e) {
                    }

                    long currentTimeMillis = System.currentTimeMillis();
                    // Bid result report with result 2 and no price; success reports 1 with the
                    // price, and the start report below uses 0.
                    AdReporter.getInstance().reportBidResult(4,cver,cver.getSdkid(),ConfigHolder.getAppSecret(),String.valueOf(currentTimeMillis),String.valueOf(currentTimeMillis),"",2,"","6");
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                        bidResponse = bidResponsed;
                        String srcPriceInUS = bidResponsed.getPrice();
                        KLog.logInfo("ADallianceLog","mtg_reward_竞价成功获得广告价格美元："+srcPriceInUS);
                        // The price string is parsed and multiplied by 6.8, so a price of "0.5"
                        // gives 3.4. A non-numeric price throws here, before the fields below are
                        // set.
                        double inRMB = Double.parseDouble(srcPriceInUS) * 6.8d;
                    cnyPrice = inRMB;
                        // This token is what the next loadBiddingAd or loadDirectAd passes to
                        // loadFromBid.
                        AdSdkHolder.adOrderId = bidResponsed.getBidToken();
                        KLog.logInfo("ADallianceLog","mtg_reward_竞价成功获得广告价格：" + inRMB + " token=" + AdSdkHolder.adOrderId);

                        try {
                            // The sort price is the scaled value as text, for example "3.4", the
                            // same number as cnyPrice.
                            cver.setSortPrice("" + inRMB);
                            dispatcher.updateBiddingPrice(6,cver, ++ dispatcher.rewardBiddingCount,dispatcher.rewardReadyCount);
                        } catch (Exception e) {
                        }

                        long currentTimeMillis = System.currentTimeMillis();
                        AdReporter.getInstance().reportBidResult(4,cver,cver.getSdkid(),ConfigHolder.getAppSecret(),String.valueOf(currentTimeMillis),String.valueOf(currentTimeMillis),"",1,cnyPrice+"","6");

                }
            });
            // bid() is called only after the listener is set; outcomes are handled by that
            // listener.
            bidManager.bid();

            // Reported after bid() returns, with the same start time for both time fields and
            // result 0.
            AdReporter.getInstance().reportBidResult(4,cver,cver.getSdkid(),ConfigHolder.getAppSecret(),String.valueOf(start),String.valueOf(start),"",0,"","6");
        } catch (Exception e) {
            // Exceptions in the try end here without a bid result report, and bidResponse and the
            // token keep their previous values.
            cver.setSortPrice("-1");
            dispatcher.updateBiddingPrice(6,cver, ++ dispatcher.rewardBiddingCount,dispatcher.rewardReadyCount);
        }
    }

    //============== accessors used by the listeners =================
    public static String getSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    /**
     * Each String accessor in this group returns thirdPosId and each BidInfo accessor returns
     * adSlot, so every report from this instance carries the same slot id and slot; the separate
     * names only mark where they are called.
     */
    public static BidInfo getShowInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getCloseSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getCloseInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getClickSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getClickInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getEndcardSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getEndcardInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getLoadFailSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getLoadFailInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getShowFailSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getShowFailInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getLoadSuccessSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getLoadSuccessInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getClickSlotIdAlt(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getClickInfoAlt(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getEndcardSlotIdAlt(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getEndcardInfoAlt(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getBidLoadSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getBidLoadInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getBidReadySlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getBidReadyInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getSecondLoadSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getSecondLoadInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    /**
     * All four listener accessors return the same biddingHandler, so a null check through one
     * covers a call through another.
     */
    public static AdLifecycleListener getLoadFailListener(RewardVideoAd3 instance) { return instance.biddingHandler; }
    public static AdLifecycleListener getLoadFailListenerCopy(RewardVideoAd3 instance) { return instance.biddingHandler; }
    public static AdLifecycleListener getBidFailListener(RewardVideoAd3 instance) { return instance.biddingHandler; }
    public static AdLifecycleListener getBidFailListenerCopy(RewardVideoAd3 instance) { return instance.biddingHandler; }
    public static String getBidFailSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getBidFailInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getShowFailSlotIdAlt(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getShowFailInfoAlt(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getAdShowSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getAdShowReportInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getPostShowSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getPostShowInfo(RewardVideoAd3 instance) { return instance.adSlot; }
    public static String getAdCloseSlotId(RewardVideoAd3 instance) { return instance.thirdPosId; }
    public static BidInfo getAdCloseInfo(RewardVideoAd3 instance) { return instance.adSlot; }

    // Field access
    public static MBBidRewardVideoHandler setBidVideoHandler(MBBidRewardVideoHandler value) { return bidVideoHandler = value; }
    /**
     * Returns whichever handler the most recent load built, across all instances, or null after a
     * direct-path load failure. setBidVideoHandler above returns its argument after assigning it,
     * which lets one statement clear two fields.
     */
    public static MBBidRewardVideoHandler getBidVideoHandler() { return bidVideoHandler; }

    // Method call wrappers
    public static void notifyLoadFailed(RewardVideoAd3 instance, AdResult arg1) { instance.onAdResult(arg1); }

    /**
     * The failure wrappers call onAdResult and the success wrappers call onAdLoaded2; each pair
     * does the same thing for its own path.
     */
    public static void notifyLoadSucceeded(RewardVideoAd3 instance, AdResult arg1) { instance.onAdLoaded2(arg1); }

    /**
     * The show wrappers for both paths call reportPaMonitor with the same arguments.
     */
    public static void reportShowBid(RewardVideoAd3 instance, String arg1, String arg2) { instance.reportPaMonitor(arg1, arg2); }

    public static void reportShowAlt(RewardVideoAd3 instance, String arg1, String arg2) { instance.reportPaMonitor(arg1, arg2); }

    public static void notifyLoadFailedCopy(RewardVideoAd3 instance, AdResult arg1) { instance.onAdResult(arg1); }

    public static void notifyLoadSucceededBid(RewardVideoAd3 instance, AdResult arg1) { instance.onAdLoaded2(arg1); }

    /**
     * The click wrappers for both paths call reportCaMonitor with the slot name and ntagid passed
     * in.
     */
    public static void reportClick(RewardVideoAd3 instance, String arg1, String arg2) { instance.reportCaMonitor(arg1, arg2); }

    public static void reportClickAlt(RewardVideoAd3 instance, String arg1, String arg2) { instance.reportCaMonitor(arg1, arg2); }
}
