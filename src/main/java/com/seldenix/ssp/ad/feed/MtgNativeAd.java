/*
 * Runs an MBridge native advanced ad as one bidding source of a feed slot. startBidding asks
 * MBridge for a bid, turns the returned price into a sort price for the shared AdDispatcher, and
 * stores the bid token in AdSdkHolder.adPosition. The constructor then calls setupAndLoad, which
 * builds an MBNativeAdvancedHandler and loads it by that token. A successful load goes through
 * refreshAd: the view is shown only if the dispatcher has not yet marked the request done, and
 * otherwise the ad is cached. Failures are counted against the dispatcher's parallel totals before
 * the bidding listener hears of them, and clicks, closes and exposures are forwarded to the app
 * callback and reported.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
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
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MtgNativeAd extends FeedAdBase {

    /**
     * Created in setupAndLoad. It stays null when the placement id has no '_' or the handler
     * constructor throws, and that sends the load down the failure path.
     */
    public MBNativeAdvancedHandler mtgHandler;
    /**
     * View group taken from the handler. It is attached only while it has no parent, so it never
     * ends up in two containers.
     */
    public ViewGroup adView;
    /**
     * Carries the app callback and ad info that the listener methods notify. A new one is created
     * at the start of each setupAndLoad.
     */
    public TtExpressHolder expressHolder;

    public MtgNativeAd(WeakReference<Activity> activity, Sdkinfo sdkInfo, final ViewGroup container,
                       AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                       final AdCallbackWrapper callback, AdLifecycleListener biddingHandler, String adSlotId, AdDispatcher cacheState) {
        super(activity, sdkInfo, container, AdSlotIds.slotNative, adRequest, adData, adSlot, callback, biddingHandler, adSlotId, cacheState);
        // The third-party id sent with every report is the app secret from ConfigHolder, not the
        // placement id.
        this.thirdPosId = ConfigHolder.getAppSecret();
        isBidding = true;

        // Loading starts inside the constructor, so the bid token from startBidding must already
        // be in AdSdkHolder.adPosition.
        setupAndLoad(adRequest);
    }

    public static void startBidding(String sdkPositionId, Sdkinfo sdkInfo, BidInfo adSlot, AdRequestParams
            adRequest, SAAllianceAdData adData, String adSlotId, AdDispatcher cacheState) {
        // sdkPositionId holds two ids joined by '_', so "A_B" gives A and B. With no '_', split[1]
        // throws, and the catch at the bottom records price -1.
        String[] split = sdkPositionId.split("_");
        long reqApiTime = System.currentTimeMillis();
        try {
            BidManager mBidManager = new BidManager(split[0], split[1]);
            mBidManager.bid();
            // The bid request is reported with status 0. The listener reports 2 on failure and 1
            // on success.
            AdReporter.getInstance().reportBid(4, sdkInfo, sdkInfo.getSdkid(),
                    ConfigHolder.getAppSecret(), String.valueOf(reqApiTime), String.valueOf(reqApiTime), "", 0, "", "3");
            mBidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String s) {
                    // bidResponse is a static field shared with RewardVideoAd3, so a failure here
                    // clears whatever response it last held.
                    RewardVideoAd3.bidResponse = null;
                    AdLog.logError("竞价失败：" + s);
                    try {
                        sdkInfo.setSortPrice("-1");
                        // The pre-increment passes the updated bidding count, so this source still
                        // counts as answered, with sort price -1.
                        cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
                    } catch (Exception e) {
                    }
                    long reqApiTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportBid(4, sdkInfo, sdkInfo.getSdkid(),
                            ConfigHolder.getAppSecret(), String.valueOf(reqApiTime), String.valueOf(reqApiTime), "", 2, "", "3");
                }

                @Override
                public void onSuccessed(BidResponsed responsed) {
                    AdLog.logInfo("mtg bidding success");
                    RewardVideoAd3.bidResponse = responsed;
                    String price = responsed.getPrice();
                    // For example, price "2" gives 2 × 6.8 = 13.6, stored as sort price "13.6". A
                    // price string that is not a number throws here, before any state is updated.
                    double aDouble = Double.parseDouble(price) * 6.8;

                    try {
                        // setupAndLoad later passes this token to loadByToken.
                        AdSdkHolder.adPosition = responsed.getBidToken();
                        sdkInfo.setSortPrice("" + aDouble);
                        cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
                    } catch (Exception e) {
                    }
                    long reqApiTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportBid(4, sdkInfo, sdkInfo.getSdkid(),
                            ConfigHolder.getAppSecret(), String.valueOf(reqApiTime), String.valueOf(reqApiTime), "", 1, "" + Double.parseDouble(price) * 6.8, "3");

                }
            });
        } catch (Exception e) {
            // An exception while creating or starting the bid still counts this source as
            // answered, with price -1.
            sdkInfo.setSortPrice("-1");
            cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
        }
    }

    public void showCachedAd() {
        // requestDone lives on the shared dispatcher, so only the first load to reach here shows
        // directly. Any later load goes to addToCache.
        if (!cacheState.requestDone) {
            KLog.logInfo("ADallianceLog", "直接展示mtg " + "信息流 bidding缓存广告");
            cacheState.requestDone = true;
            // Points the SDK's dialogs at the current activity before the view is shown.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>((activityRef.get())));

            // The view is attached only if it exists, has no parent and an app callback is set.
            // The monitor and end reports below run either way.
            if (adView != null && adView.getParent() == null) {
                if (expressHolder != null && expressHolder.getCallback() != null) {
                    container.addView(adView);
                    AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
                }
            }
            reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());
            reportAdEnd(1, "");
        } else {
            addToCache();
        }

    }

    /**
     * Called from onLoadSuccessed.
     */
    public final void refreshAd() {

        showCachedAd();
    }

    @Override
    public void preloadAd(String sdkPositionId, ViewGroup addContainer) {
        super.preloadAd(sdkPositionId, addContainer);
        // Used when a cached ad is shown later. It tags the request with the position id and the
        // data's hash, then places the view in the given container.
        SdkConfig2.needPreload = false;
        adData.setCrequestid(sdkPositionId);
        sdkInfo.setmAdDataId(adData.hashCode());

        AdReporter.getInstance().reportPreload(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid,"3");

        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>((activityRef.get())));
        if (adView != null && adView.getParent() == null) {
            // Unlike showCachedAd, this clears the container first and does not require an app
            // callback.
            addContainer.removeAllViews();
            addContainer.addView(adView);
            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
        }
        reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());
        reportAdEnd(1, "");
    }

    public final void setupAndLoad(AdRequestParams adRequestParams) {
        // Replaced on every call, so a callback or ad info set on an earlier holder is dropped.
        expressHolder = new TtExpressHolder();
        adData.setSpostype(3);
        try {
            AdReporter.getInstance().reportAdRequest(0, sdkInfo,
                    sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "",
                    "", adData, adSlot, 0, "", adRequestParams, "3");
            // Uses the same '_' id format as startBidding. A missing second part throws here, and
            // mtgHandler stays null.
            String[] split = sdkInfo.getNtagid().split("_");
            mtgHandler =
                    new MBNativeAdvancedHandler(activityRef.get(), split[0], split[1]);
            // For example, with density 2.75 and a width of 1080 px, the 10 dp margin is 28 px and
            // 260 dp is 715 px, so the view is 1024 × 659 px.
            int tag_margins = dpToPx(10, activityRef.get());
            int height = dpToPx(260, activityRef.get());
            int width = activityRef.get().getResources().getDisplayMetrics().widthPixels;
            mtgHandler.setNativeViewSize(
                    width - tag_margins * 2, height - tag_margins * 2);  //设置广告视图大小
            mtgHandler.setCloseButtonState(MBMultiStateEnum.positive);
            mtgHandler.setPlayMuteState(1);      //静音播放视频
            mtgHandler.autoLoopPlay(3);
            // Styles the title and media elements. A parse error here is caught after mtgHandler
            // is already set, so loading still goes ahead with adView left null.
            JSONObject object =
                    new JSONObject("{\"list\": [{\n" +
                            "\"target\": \"title\",\n" +
                            "\"values\": {\n" +
                            "\"paddingLeft\": 15,\"backgroundColor\": \"yellow\",\n" +
                            "                    \"fontSize\": 15,\n" +
                            "                    \"color\": \"red\"\n" +
                            "                  }\n" +
                            "              },{\n" +
                            "                  \"target\": \"mediaContent\",\n" +
                            "\n" +
                            "                  \"values\": {\n" +
                            "                      \"paddingLeft\": 2\n" +
                            "                  }\n" +
                            "              }]\n" +
                            "            }");
            mtgHandler.setViewElementStyle(object);

            adView = mtgHandler.getAdViewGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mtgHandler == null) {
            // No handler to load with: counts as a failed load, so the run moves on.
            if (biddingHandler != null && !adRequestParams.isParallel) {
                biddingHandler.onSourceFailed();
            }
            // In parallel mode, failure is reported only when this increment makes parallelDone
            // reach parallelTotal; with a total of 3, the third failure triggers it. When there is
            // no bidding handler, the counter is not incremented.
            if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
            return;
        }

        mtgHandler.setAdListener(new NativeAdvancedAdListener() {

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                AdLog.logInfo("mtg bidding onAdLoaded");
                adData.setSpostype(3);
                // onAdLoaded2 runs before the success report and before refreshAd, which decides
                // between showing now and caching.
                onAdLoaded2(expressHolder);

                long reqApiTime1 = System.currentTimeMillis();
                AdReporter.getInstance().reportAdRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reqApiTime1), "", "",
                        adData, adSlot, 0, "", adRequestParams, "3");

                refreshAd();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                AdLog.logError("onLoadFailed: " + error + " " + mBridgeIds.toString());
                onAdResult(expressHolder);

                // Follows the same counting rule as the early failure path above.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (MtgNativeAd.this.adRequest.isParallel && biddingHandler != null) {
                    if (++cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                // Error code 10001 goes to both the ad info and the app callback.
                if (expressHolder != null && expressHolder.getAdInfo() != null) {
                    expressHolder.getAdInfo().onError(AdErrorFactory.create(10001, error),
                            AdErrorInfo.of(sdkInfo));
                }
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportAdRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime), error, mBridgeIds.toString(),
                        adData, adSlot, 2, "", adRequestParams, "3");
                if (expressHolder != null && expressHolder.getCallback() != null) {
                    expressHolder.getCallback().onAdFailed(10001, error);
                }
                // The end report gets 2 here, and 1 when the ad is shown or preloaded.
                reportAdEnd(2, mBridgeIds.toString());
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                KLog.logInfo("ADallianceLog", "onLogImpression:");
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());
                if (expressHolder != null && expressHolder.getCallback() != null) {
                    expressHolder.getCallback().onAdClick();
                }
                AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "3");
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                KLog.logInfo("ADallianceLog", "showFullScreen:");
                // Exposure is reported when the SDK shows the full-screen view, not from
                // onLogImpression, which only logs.
                reportExposure(expressHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, MtgNativeAd.this.adRequest);
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }


            @Override
            public void onClose(MBridgeIds mBridgeIds) {
                if (expressHolder != null && expressHolder.getCallback() != null) {
                    expressHolder.getCallback().onAdClose();
                }
                // A close is reported as event 8 with values 1 and 2, and a click as event 8 with
                // 1 and 0.
                AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "3");
            }
        });

        // Loads by the static bid token from startBidding. The listener is attached first, so the
        // load result reaches it.
        mtgHandler.loadByToken(AdSdkHolder.adPosition);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public static int dpToPx(float dpValue, Activity activity) {
        final float scale = activity.getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
