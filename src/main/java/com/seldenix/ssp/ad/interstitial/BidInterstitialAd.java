/*
 * Fetches a bid price for one MBridge interstitial source, then loads and either shows or caches
 * that source's ad. requestBidPrice runs on its own and must finish before an adapter is built: it
 * stores the winning token in AdSdkHolder.adType and a scaled price on the Sdkinfo, and counts the
 * outcome into the AdDispatcher. The constructor then picks one of two setups by
 * strategyConfig.isShowInterstitial. Each setup passes AdSdkHolder.adType to loadFromBid and then
 * clears it. The bid setup shows the ad as soon as it is ready, gated by the shared requestDone
 * flag, while the non-bid setup stores the loaded handler in AdSdkHolder for a later show. Both
 * report lifecycle events through AdReporter and notify biddingHandler when a load fails.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.content.IntentFilter;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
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
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.videocommon.download.NetStateOnReceive;

import java.lang.ref.WeakReference;

public class BidInterstitialAd extends AbstractAdAdapter {
    /**
     * Created anew by whichever setup method runs; the SDK callbacks below read it back through
     * the outer instance.
     */
    public MBBidNewInterstitialHandler interstitialHandler;
    /**
     * Fresh per setup; it is the object passed to onAdLoaded2, onAdResult and reportExposure, and
     * the bid path reads the click, dismiss and error callbacks from it.
     */
    public PangleExpressAdHolder interstitialCallback;
    public NetStateOnReceive netStateReceiver;

    /**
     * The base class gets AdSlotIds.slotNative as the slot. thirdPosId is then overwritten with
     * the configured app id before loading starts, because every report made by the callbacks
     * reads it. Loading begins inside the constructor itself.
     */
    public BidInterstitialAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo mobData, AdLoadListener onAdLoadListener, AdLifecycleListener biddingHandler, String sdkAppId, AdDispatcher strategyConfig) {
        super(activityRef, sdkInfo, AdSlotIds.slotNative, adRequest, adData, mobData, onAdLoadListener, biddingHandler, sdkAppId, strategyConfig);
        this.thirdPosId = ConfigHolder.getAppId();
        this.biddingEnabled = true;
        if (this.strategyConfig.isShowInterstitial) {
            this.setupBidInterstitial(adRequest);
        } else {
            this.setupNonBidInterstitial(adRequest);
        }
    }

    /**
     * The ntagid must hold at least two underscore-separated parts, e.g. "A_B" gives
     * BidManager("A", "B"). An id without an underscore makes split[1] throw, and the outer catch
     * then prices the source at -1. Outcomes arrive asynchronously through the listener. Each
     * outcome increments interstitialBiddingCount exactly once and passes the new count, with type
     * 5, to updateBiddingPrice.
     */
    public static void requestBidPrice(String ntagid, Sdkinfo sdkInfo, BidInfo mobData, AdRequestParams adRequest, SAAllianceAdData adData, String sdkAppId, AdDispatcher strategyConfig) {
        String[] split = ntagid.split("_");
        long priceStart = System.currentTimeMillis();

        try {
            BidManager bidManager = new BidManager(split[0], split[1]);
            // Reports the start of the price request with status 0, sending the same start time as
            // both timestamps.
            AdReporter.getInstance().reportBidStatus(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(priceStart), String.valueOf(priceStart), "", 0, "", "5");
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String message) {
                    // Clears the response shared through RewardVideoAd3 so that an earlier success
                    // is not taken for this bid.
                    RewardVideoAd3.bidResponse = null;
                    AdLog.logError("竞价失败：" + message);
                    try {
                        // A sort price of -1 marks the source as unpriced when updateBiddingPrice
                        // ranks it. Exceptions in this block are swallowed so that the failure
                        // report below still goes out.
                        sdkInfo.setSortPrice("-1");
                        int biddingCount = ++strategyConfig.interstitialBiddingCount;
                        strategyConfig.updateBiddingPrice(5, sdkInfo, biddingCount, strategyConfig.interstitialReadyCount);
                    } catch (Exception e) {
                    }

                    long priceEnd = System.currentTimeMillis();
                    // Status 2 records the failed price request; the success path sends 1.
                    AdReporter.getInstance().reportBidStatus(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(priceEnd), String.valueOf(priceEnd), "", 2, "", "5");
                }

                @Override
                public void onSuccessed(BidResponsed response) {
                    RewardVideoAd3.bidResponse = response;
                    String price = response.getPrice();
                    // A price that is not numeric throws here, before the token or price is
                    // stored.
                    double cpmPrice = Double.parseDouble(price);
                    // The returned price is multiplied by 6.8 before it is logged, stored and
                    // reported. For example, "2.5" becomes 17.0, and setSortPrice receives the
                    // string "17.0".
                    cpmPrice = cpmPrice * 6.8D;
                    KLog.logInfo("ADallianceLog", "mtg_interstiad_竞价成功获得广告价格：" + cpmPrice + " token=" + response.getBidToken());

                    try {
                        // Parks the bid token in the shared AdSdkHolder.adType. The next setup
                        // method reads it as the loadFromBid argument and then resets it to an
                        // empty string.
                        AdSdkHolder.adType = response.getBidToken();
                        sdkInfo.setSortPrice(cpmPrice + "");
                        int biddingCount = ++strategyConfig.interstitialBiddingCount;
                        strategyConfig.updateBiddingPrice(5, sdkInfo, biddingCount, strategyConfig.interstitialReadyCount);
                    } catch (Exception e) {
                    }

                    try {
                        // A failure in reportWin is only printed, so the success status report
                        // below is still sent.
                        strategyConfig.adManager.reportWin(3, 2, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    long priceEnd = System.currentTimeMillis();
                    // Status 1 carries the scaled price as a string, matching what was stored as
                    // the sort price.
                    AdReporter.getInstance().reportBidStatus(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(priceEnd), String.valueOf(priceEnd), "", 1, cpmPrice + "", "5");
                }
            });
            // Starts the asynchronous bid. This method returns before either listener callback
            // runs.
            bidManager.bid();
        } catch (Exception e) {
            // Reached when the ntagid has no second part or when BidManager setup throws. The
            // source is priced -1 and counted like a failed bid, and no status 2 report is sent.
            sdkInfo.setSortPrice("-1");
            strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
        }

    }

    /**
     * Loads with the token left in AdSdkHolder.adType and shows the ad on its own once resources
     * are ready, unless another adapter on the same dispatcher has already claimed the show.
     */
    public final void setupBidInterstitial(AdRequestParams adRequest) {
        try {
            this.interstitialCallback = new PangleExpressAdHolder();
            // The receiver is created only once per adapter, even if a setup method runs again.
            if (this.netStateReceiver == null) {
                this.netStateReceiver = new NetStateOnReceive();
                new IntentFilter().addAction("android.net.conn.CONNECTIVITY_CHANGE");
            }

            String[] split = this.sdkInfo.getNtagid().split("_");
            // Uses the same "A_B" split of the ntagid as requestBidPrice, so the handler and the
            // bid refer to the same pair of ids.
            this.interstitialHandler = new MBBidNewInterstitialHandler(this.activityRef.get(), split[0], split[1]);
            this.interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                }

                public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                    AdLog.logInfo("mtg bidding onADLoaded");
                    // Stamps spostype 5 on the ad data before onAdLoaded2 receives it.
                    BidInterstitialAd.this.adData.setSpostype(5);
                    BidInterstitialAd.this.onAdLoaded2(BidInterstitialAd.this.interstitialCallback);
                    long endReq = System.currentTimeMillis();
                    // Load result type 1 with status 0 here; onResourceLoadFail sends the same
                    // type with status 2 and the error text.
                    AdReporter.getInstance().reportLoadEvent(1, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, String.valueOf(endReq), "", "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, 0, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                    // requestDone is shared by every adapter on this AdDispatcher. The first ready
                    // ad to find it false claims it and shows, so a second ready ad does not show
                    // as well. onAdClose releases it again.
                    if (BidInterstitialAd.this.interstitialHandler != null && BidInterstitialAd.this.interstitialHandler.isBidReady() && !BidInterstitialAd.this.strategyConfig.requestDone) {
                        BidInterstitialAd.this.strategyConfig.requestDone = true;
                        BidInterstitialAd.this.interstitialHandler.showFromBid();
                        // The show event (7) is reported right after showFromBid is called, before
                        // the SDK confirms the show through onAdShow.
                        AdReporter.getInstance().reportAdEvent(7, 0, 0, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                    }

                }

                public void onVideoComplete(MBridgeIds mBridgeIds) {
                }

                public void onAdShow(MBridgeIds mBridgeIds) {
                    BidInterstitialAd.this.reportPaMonitor(AdSlotIds.slotNative, BidInterstitialAd.this.sdkInfo.getNtagid());
                    // Exposure is counted only when the SDK reports the ad on screen, not when
                    // showFromBid is called.
                    BidInterstitialAd.this.reportExposure(BidInterstitialAd.this.interstitialCallback, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.adRequest);
                }

                public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                    AdLog.logError("onShowFail: " + errorMsg);
                    // Event 7 with codes 3 and 2 marks the failed show; the error text is sent
                    // where other events send the origin id.
                    AdReporter.getInstance().reportAdEvent(7, 3, 2, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, errorMsg, adRequest, "5");
                }

                public void onAdClicked(MBridgeIds mBridgeIds) {
                    BidInterstitialAd.this.reportCaMonitor(AdSlotIds.slotNative, BidInterstitialAd.this.sdkInfo.getNtagid());
                    // The holder's listener may be unset, so the click is forwarded only if
                    // someone registered for it.
                    if (BidInterstitialAd.this.interstitialCallback.getListener() != null) {
                        BidInterstitialAd.this.interstitialCallback.getListener().onAdClick();
                    }

                    AdReporter.getInstance().reportAdEvent(8, 1, 0, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    AdLog.logInfo("onEndcardShow: " + mBridgeIds.toString());
                    AdReporter.getInstance().reportAdEvent(8, 2, 0, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    rewardInfo.getRewardAlertStatus();
                }

                // A failed load hands control back in one of two ways. A non-parallel request
                // tells biddingHandler at once. A parallel request increments parallelDone and
                // reports failure only once all parallel sources have ended; e.g. with
                // parallelTotal 3, the third call reaching here triggers onSourceFailed.
                public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                    AdLog.logError("onResourceLoadFail errorMsg: " + errorMsg + " " + mBridgeIds.toString());
                    // The holder is passed to onAdResult before any failover is signalled.
                    BidInterstitialAd.this.onAdResult(BidInterstitialAd.this.interstitialCallback);
                    if (BidInterstitialAd.this.biddingHandler != null && !adRequest.isParallel) {
                        BidInterstitialAd.this.biddingHandler.onSourceFailed();
                    }

                    if (adRequest.isParallel) {
                        ++BidInterstitialAd.this.strategyConfig.parallelDone;
                        if (BidInterstitialAd.this.strategyConfig.parallelDone >= BidInterstitialAd.this.strategyConfig.parallelTotal) {
                            BidInterstitialAd.this.biddingHandler.onSourceFailed();
                        }
                    }

                    // The error callback receives code 10001 with the SDK message, plus error info
                    // built from this source's Sdkinfo.
                    if (BidInterstitialAd.this.interstitialCallback != null && BidInterstitialAd.this.interstitialCallback.getErrorCallback() != null) {
                        BidInterstitialAd.this.interstitialCallback.getErrorCallback().onError(AdErrorFactory.create(10001, errorMsg), AdErrorInfo.create(BidInterstitialAd.this.sdkInfo));
                    }

                    long endReq = System.currentTimeMillis();
                    // The failure load report carries the SDK error message and the MBridgeIds
                    // text.
                    AdReporter.getInstance().reportLoadEvent(1, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, String.valueOf(endReq), errorMsg, mBridgeIds.toString(), BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, 2, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    // Releases the shared show slot taken in onResourceLoadSuccess so that a later
                    // ready ad may show.
                    BidInterstitialAd.this.strategyConfig.requestDone = false;
                    if (BidInterstitialAd.this.interstitialCallback.getListener() != null) {
                        BidInterstitialAd.this.interstitialCallback.getListener().onAdDismiss();
                    }

                    AdReporter.getInstance().reportAdEvent(8, 1, 2, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }
            });
            // The token is read and then cleared, so each token is used for one load only. A load
            // that starts with no successful bid in between receives the empty string.
            String adType = AdSdkHolder.adType;
            this.interstitialHandler.loadFromBid(adType);
            AdSdkHolder.adType = "";
        } catch (Exception e) {
            if (this.biddingHandler != null && !adRequest.isParallel) {
                this.biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel) {
                ++this.strategyConfig.parallelDone;
                if (this.strategyConfig.parallelDone >= this.strategyConfig.parallelTotal && this.biddingHandler != null) {
                    this.biddingHandler.onSourceFailed();
                }
            }
        }

    }

    /**
     * Loads without showing: a successful load is published in
     * AdSdkHolder.mbridgeInterstitialHandler so the ad can be shown later. Clicks and dismisses go
     * to the static interstitialListener, not to the holder's listener.
     */
    public final void setupNonBidInterstitial(AdRequestParams adRequest) {
        try {
            this.interstitialCallback = new PangleExpressAdHolder();
            if (this.netStateReceiver == null) {
                this.netStateReceiver = new NetStateOnReceive();
                new IntentFilter().addAction("android.net.conn.CONNECTIVITY_CHANGE");
            }

            // Reports the load request (type 0) before the handler is built; the bid setup sends
            // no such start event.
            AdReporter.getInstance().reportLoadEvent(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), adRequest, "5");
            String[] split = this.sdkInfo.getNtagid().split("_");
            this.interstitialHandler = new MBBidNewInterstitialHandler(this.activityRef.get(), split[0], split[1]);
            this.interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                    AdLog.logInfo("onLoadCampaignSuccess" + mBridgeIds.toString());
                }

                public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                    AdLog.logInfo("mtg bidding onADLoaded");
                    BidInterstitialAd.this.adData.setSpostype(5);
                    BidInterstitialAd.this.onAdLoaded2(BidInterstitialAd.this.interstitialCallback);
                    long endReq = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadEvent(1, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, String.valueOf(endReq), "", "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, 0, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                    // Type 2 is reported alongside type 1 with the same timestamp.
                    AdReporter.getInstance().reportLoadEvent(2, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, String.valueOf(endReq), "", "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, 0, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                    // A direct, non-preload request publishes its handler in
                    // AdSdkHolder.mbridgeInterstitialHandler for a later show, without the cache limit.
                    if (BidInterstitialAd.this.biddingHandler != null && !adRequest.isParallel) {
                        BidInterstitialAd.this.addPreloadOrigin(BidInterstitialAd.this.sdkInfo.getOriginid());
                        AdSdkHolder.mbridgeInterstitialHandler = BidInterstitialAd.this.interstitialHandler;
                    } else {
                        // Parallel requests, and requests without a biddingHandler, are cached
                        // only while splashCacheLimit is at most cacheNum, and each admission
                        // raises the limit by one. With cacheNum 2 and a limit starting at 0, the
                        // loads seen at 0, 1 and 2 are admitted and the fourth is turned away.
                        AdDispatcher config = BidInterstitialAd.this.strategyConfig;
                        int cacheCount = config.splashCacheLimit;
                        if (cacheCount <= config.cacheNum) {
                            config.splashCacheLimit = cacheCount + 1;
                            BidInterstitialAd.this.addPreloadOrigin(BidInterstitialAd.this.sdkInfo.getOriginid());
                            // Only one handler is held, so a newer admitted load replaces any
                            // handler stored earlier.
                            AdSdkHolder.mbridgeInterstitialHandler = BidInterstitialAd.this.interstitialHandler;
                            BidInterstitialAd.this.clearStaticCaches();
                            KLog.logInfo("ADallianceLog", "并行策略：mtg_bid广告加入缓存");
                        } else {
                            // Over the limit the handler is not published, and a pool event
                            // records the rejection with this source's ntagid.
                            AdReporter.getInstance().reportPoolEvent(2, String.valueOf(System.currentTimeMillis()), 1, "6", BidInterstitialAd.this.sdkInfo.getNtagid());
                        }
                    }

                }

                public void onVideoComplete(MBridgeIds mBridgeIds) {
                }

                public void onAdShow(MBridgeIds mBridgeIds) {
                    BidInterstitialAd.this.reportPaMonitor(AdSlotIds.slotNative, BidInterstitialAd.this.sdkInfo.getNtagid());
                    // Undoes the addPreloadOrigin made when this ad was cached, since the cached
                    // ad has now been shown.
                    BidInterstitialAd.this.removePreloadOrigin(BidInterstitialAd.this.sdkInfo.getOriginid());
                    BidInterstitialAd.this.reportExposure(BidInterstitialAd.this.interstitialCallback, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.adRequest);
                }

                public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                    AdLog.logError("onShowFail: " + errorMsg);
                    AdReporter.getInstance().reportAdEvent(7, 3, 2, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, errorMsg, adRequest, "5");
                }

                public void onAdClicked(MBridgeIds mBridgeIds) {
                    BidInterstitialAd.this.reportCaMonitor(AdSlotIds.slotNative, BidInterstitialAd.this.sdkInfo.getNtagid());
                    // The static listener may be unset, in which case the click is only reported.
                    if (BidInterstitialAd.interstitialListener != null) {
                        BidInterstitialAd.interstitialListener.onAdClick();
                    }

                    AdReporter.getInstance().reportAdEvent(8, 1, 0, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    AdReporter.getInstance().reportAdEvent(8, 2, 0, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    rewardInfo.getRewardAlertStatus();
                }

                public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                    AdLog.logError("onResourceLoadFail errorMsg: " + errorMsg + " " + mBridgeIds.toString());
                    BidInterstitialAd.this.onAdResult(BidInterstitialAd.this.interstitialCallback);
                    if (BidInterstitialAd.this.biddingHandler != null && !adRequest.isParallel) {
                        BidInterstitialAd.this.biddingHandler.onSourceFailed();
                    }

                    if (adRequest.isParallel) {
                        ++BidInterstitialAd.this.strategyConfig.parallelDone;
                        if (BidInterstitialAd.this.strategyConfig.parallelDone >= BidInterstitialAd.this.strategyConfig.parallelTotal) {
                            BidInterstitialAd.this.biddingHandler.onSourceFailed();
                        }
                    }

                    if (BidInterstitialAd.this.interstitialCallback != null && BidInterstitialAd.this.interstitialCallback.getErrorCallback() != null) {
                        BidInterstitialAd.this.interstitialCallback.getErrorCallback().onError(AdErrorFactory.create(10001, errorMsg), AdErrorInfo.create(BidInterstitialAd.this.sdkInfo));
                    }

                    long endReq = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadEvent(1, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, BidInterstitialAd.this.thirdPosId, String.valueOf(endReq), errorMsg, mBridgeIds.toString(), BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, 2, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }

                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    // Drops the cached handler so AdSdkHolder no longer points at the ad that has
                    // just closed.
                    if (AdSdkHolder.mbridgeInterstitialHandler != null) {
                        AdSdkHolder.mbridgeInterstitialHandler = null;
                        BidInterstitialAd.this.strategyConfig.requestDone = false;
                    }

                    // The shared show flag is cleared whether or not a cached handler was present.
                    BidInterstitialAd.this.strategyConfig.requestDone = false;
                    if (BidInterstitialAd.interstitialListener != null) {
                        BidInterstitialAd.interstitialListener.onAdDismiss();
                    }

                    AdReporter.getInstance().reportAdEvent(8, 1, 2, BidInterstitialAd.this.sdkInfo, BidInterstitialAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BidInterstitialAd.this.thirdPosId, "", BidInterstitialAd.this.adData, BidInterstitialAd.this.adSlot, BidInterstitialAd.this.sdkInfo.getOriginid(), adRequest, "5");
                }
            });
            // The token is consumed and cleared here just as in the bid setup.
            String adType = AdSdkHolder.adType;
            this.interstitialHandler.loadFromBid(adType);
            AdSdkHolder.adType = "";
        } catch (Exception e) {
            if (this.biddingHandler != null && !adRequest.isParallel) {
                this.biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel) {
                ++this.strategyConfig.parallelDone;
                if (this.strategyConfig.parallelDone >= this.strategyConfig.parallelTotal && this.biddingHandler != null) {
                    this.biddingHandler.onSourceFailed();
                }
            }
        }

    }
}
