/*
 * Runs an MBridge header-bidding banner. The static requestBid asks MBridge for a bid and turns
 * its price into a sort price. It counts finished bids on the shared AdDispatcher so prices are
 * compared once enough banner bids are in. A winning bid's token is kept in AdSdkHolder.appId,
 * which the constructor's initBannerView then loads with and clears. The view's load, click, close
 * and impression callbacks report to AdReporter and drive the bidding handler, and the adSlot flag
 * lets only the first render mark the slot and end the ad. Showing goes through displayBanner or
 * reportCacheConsumption, which attach the view to a container.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.util.BidResponseStore;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.lang.ref.WeakReference;

/**
 * MTG Banner广告加载和报告上传。
 */
public class MtgBiddingBannerAd extends BannerAdBase {
    /**
     * Same request the base class receives, kept here because initBannerView and the listener
     * callbacks read isParallel from it and report with it.
     */
    public AdRequestParams adRequest2;

    public MBBannerView bannerView;
    /**
     * Wraps bannerView; its primary and secondary listeners receive click, close, show and error
     * events, and each callback checks them for null first.
     */
    public MtgBannerHolder bannerHolder;
    /**
     * Shared layout parameters, resized in place by applyBannerSize and then set on the view.
     */
    public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Chosen by applyBannerSize and passed to bannerView.init, so it must be set before init is
     * called.
     */
    public BannerSize bannerSize;

    public MtgBiddingBannerAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, ViewGroup container,
                       AdRequestParams adRequest, SAAllianceAdData allianceAdData, BidInfo bidding,
                       AdSettings2 adSettings2, AdLifecycleListener listener, String tak_id, AdDispatcher cache) {
        super(activity, sdkinfo, AdSlotIds.slotNative, container, adRequest, allianceAdData, bidding, adSettings2, listener, tak_id, cache);
        // The MBridge SDK is initialized here, before initBannerView creates an MBBannerView.
        if (!AdSdkManager.mtgInitialized) {
            AdSdkManager.initMtgSdk();
        }
        // adRequest2 and sdkInfo must be assigned before initBannerView, which reads both while
        // reporting and splitting the tag id.
        adRequest2 = adRequest;
        this.sdkInfo = sdkinfo;
        this.thirdPosId = ConfigHolder.getAppSecret();
        // 初始化Banner View。
        initBannerView();
    }

    /**
     * Asks MBridge for a banner bid for ntagid, written as appId_adUnitId. Every outcome (failure,
     * success or a thrown exception) sets a sort price on sdkInfo and increments
     * dispatcher.bannerBiddingCount. When that count reaches bannerReadyCount, updateBiddingPrice
     * compares prices. The bid is asynchronous, so the method returns before any price is known.
     */
    public static void requestBid(String ntagid, Sdkinfo sdkInfo, BidInfo biddingInfo, AdRequestParams adRequestParams, SAAllianceAdData allianceAdData, String mTakId, AdDispatcher dispatcher) {
        // With fewer than two parts, descrip[1] throws inside the try below, and the catch records
        // the source as having no bid.
        String[] descrip = ntagid.split("_");

        // The same timestamp is sent as both the start and end time in the opening bidding report.
        long requestTimestamp = System.currentTimeMillis();

        // 数平下发的广告位ID不是全路径，分割获取app id以及广告位id。
        try {
            // 上传某SDK请求参数。
            AdReporter.getInstance().reportSdkRequest(0, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(requestTimestamp), "", "", allianceAdData, biddingInfo, 0, sdkInfo.getOriginid(), adRequestParams, "4");
            // 上传Bidding数据开始请求的时间。
            AdReporter.getInstance().reportBidding(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(requestTimestamp), String.valueOf(requestTimestamp), "", 0, "", "4");

            // MBridge初始化bidding。
            String mBridgeAppId = descrip[0];
            String mBridgeAdUnitId = descrip[1];
            DisplayMetrics dm = new DisplayMetrics();

            ((WindowManager) AdSdkManager.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Width is the shorter screen side, so portrait and landscape give the same size, and
            // height is 3/20 of it. For example, a 1080x2340 screen gives 1080 wide and 1080*3/20
            // = 162 high, with integer division dropping any fraction.
            int bannerWidth = Math.min(screenWidth, screenHeight);
            int bannerHeight = bannerWidth * 3 / 20;

            // 处理响应。
            BidManager bidManager = new BidManager(new BannerBidRequestParams(mBridgeAppId, mBridgeAdUnitId, bannerWidth, bannerHeight));
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String errorMsg) {
                    // Clears any earlier stored response so it is not kept after this failure.
                    BidResponseStore.bidResponse = null;
                    AdLog.logError("竞价失败：" + errorMsg);
                    Log.e("ADallianceLog", "mtg banner 竞价失败: " + errorMsg);
                    // 更新价格。
                    try {
                        // A sort price of -1 marks this source as having no bid when prices are
                        // compared.
                        sdkInfo.setSortPrice("-1");
                        // The counter is shared by all banner bids in the round, so whichever bid
                        // finishes last, success or failure, triggers the comparison. Exceptions
                        // here are swallowed so the report below still runs.
                        if (++dispatcher.bannerBiddingCount >= dispatcher.bannerReadyCount) {
                            dispatcher.updateBiddingPrice(4, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
                        }
                    } catch (Exception ignored) {
                    }
                    // 上传请求结束Bidding的时间。
                    long responseTimestamp = System.currentTimeMillis();
                    // Status 2 in this report marks the bid as failed, against 1 on success.
                    AdReporter.getInstance().reportBidding(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(responseTimestamp), String.valueOf(responseTimestamp), "", 2, "", "4");
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    AdLog.logInfo("mtg bidding success");
                    Log.e("ADallianceLog", "mtg banner 竞价 success: ");
                    // 保存竞价响应。
                    BidResponseStore.bidResponse = bidResponsed;
                    String price = bidResponsed.getPrice();
                    // The bid price is multiplied by 6.8 before use as a sort price; for example,
                    // a price of "1.5" becomes 10.2.
                    double mPrice = Double.parseDouble(price) * 6.8;
                    // 更新价格。
                    try {
                        // The bid token is stored globally; initBannerView passes it to
                        // loadFromBid and then resets it to an empty string.
                        AdSdkHolder.appId = bidResponsed.getBidToken();
                        sdkInfo.setSortPrice(mPrice + "");
                        if (++dispatcher.bannerBiddingCount >= dispatcher.bannerReadyCount) {
                            dispatcher.updateBiddingPrice(4, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
                        }
                    } catch (Exception ignored) {
                    }
                    // 上传请求结束Bidding的时间。
                    long responseTimestamp = System.currentTimeMillis();
                    AdReporter.getInstance().reportBidding(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(responseTimestamp), String.valueOf(responseTimestamp), "", 1, mPrice + "", "4");
                }
            });
            // Starts the asynchronous bid; the listener above handles the outcome.
            bidManager.bid();
        } catch (Exception e) {
            // 更新价格。
            sdkInfo.setSortPrice("-1");
            // Any exception in the setup, such as a malformed ntagid, counts as a finished bid
            // with no price, so the round can still complete.
            if (++dispatcher.bannerBiddingCount >= dispatcher.bannerReadyCount) {
                dispatcher.updateBiddingPrice(4, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
            }
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, 90 dp gives 247.5 +
     * 0.5 = 248.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Maps adSize to an MBridge BannerSize: 0, 1 and 2 pass types 4, 2 and 1 with zero width and
     * height, 3 is 728x90, and anything else is 800x600. The size is then converted from dp to
     * pixels on the shared layoutParams, so 728x90 at density 2 gives 1456x180.
     */
    public void applyBannerSize(MBBannerView bannerView, int adSize) {
        switch (adSize) {
            case 0:
                bannerSize = new BannerSize(4, 0, 0);
                break;
            case 1:
                bannerSize = new BannerSize(2, 0, 0);
                break;
            case 2:
                bannerSize = new BannerSize(1, 0, 0);
                break;
            case 3:
                bannerSize = new BannerSize(3, 728, 90);
                break;
            default:
                bannerSize = new BannerSize(5, 800, 600);
        }
        // activityRef.get() must still return the activity here, since dpToPx reads its resources.
        layoutParams.width = (dpToPx(activityRef.get(), bannerSize.getWidth()));
        layoutParams.height = (dpToPx(activityRef.get(), bannerSize.getHeight()));
        bannerView.setLayoutParams(layoutParams);
    }

    /**
     * The first call, while SdkConfig2.cachedBannerShown is false, sets that flag and shows the
     * banner; once the flag is set, calls go to cacheAd instead.
     */
    public void displayCachedBanner() {
        if (!SdkConfig2.cachedBannerShown) {
            KLog.logInfo("ADallianceLog", "直接展示mtg banner bidding缓存广告");
            SdkConfig2.cachedBannerShown = true;
            // Points MBridge dialogs at the current activity before the view is attached.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>((Activity) activityRef.get()));
            // The view is added only when it has no parent yet and a primary listener exists, so
            // it is never attached to two containers.
            if (bannerView != null && bannerView.getParent() == null && (bannerHolder != null && bannerHolder.getPrimaryListener() != null)) {
                container.addView(bannerView);
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "4");
            }
            // 曝光监控上报。
            reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

            // The adSlot flag makes reportAdEnd run once per slot; if another path already set it,
            // this returns early.
            if (adSlot != null) {
                if (adSlot.isFlag()) {
                    return;
                } else {
                    adSlot.setFlag(true);
                }
            }
            reportAdEnd(1, "");
        } else {
            cacheAd();
        }
    }

    /**
     * Builds and loads the MBridge view. It is called from the constructor, so every field it
     * reads must be set before that call.
     */
    public final void initBannerView() {
        bannerView = new MBBannerView(activityRef.get());
        bannerHolder = new MtgBannerHolder(bannerView);
        // Always size 0 here, so init below gets type 4 with zero width and height.
        applyBannerSize(bannerView, 0);

        // 上传请求SDK的时间 初始化
        AdReporter.getInstance().reportSdkRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest2, "4");

        // ntagid holds two ids joined by an underscore, passed to init in that order.
        String[] descrip = sdkInfo.getNtagid().split("_");
        String homosphereAdUnitId = descrip[0];
        String homosphereAdId = descrip[1];

        bannerView.init(bannerSize, homosphereAdUnitId, homosphereAdId);

        // 广告的自动刷新时间。
        bannerView.setRefreshTime(10);

        // Whether to show the close button on the banner.
        bannerView.setAllowShowCloseBtn(true);

        // Each callback logs and, where shown, reports to AdReporter; load success, load failure
        // and impression also notify the bidding handler when one is attached.
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void closeFullScreen(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg banner closeFullScreen: " + ids.toString());
            }

            @Override
            public void onClick(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg banner onAdClick: " + ids.toString());

                // 点击监控上报。
                reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                if (bannerHolder != null && bannerHolder.getPrimaryListener() != null) {
                    bannerHolder.getPrimaryListener().onAdClick();
                }

                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest2, "4");
            }

            @Override
            public void onCloseBanner(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg banner onCloseBanner: " + ids.toString());

                if (bannerHolder != null && bannerHolder.getPrimaryListener() != null) {
                    bannerHolder.getPrimaryListener().onAdClose();
                }

                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest2, "4");
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg banner onLeaveApp: " + ids.toString());
            }

            @Override
            public void onLoadFailed(MBridgeIds ids, String reason) {
                Log.e("ADallianceLog", "mtg bidding banner onLoadFailed: " + reason + "  " + ids.toString());
                // onAdResult is called with the holder even on failure.
                onAdResult(bannerHolder);

                // bidding start
                if (biddingHandler != null) {
                    // In a sequential run a failure is passed on at once. In a parallel run, only
                    // the failure that brings cache.parallelDone up to cache.parallelTotal calls
                    // onSourceFailed; with three sources, that is the third.
                    if (!adRequest2.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                } // bidding end

                // parallel start
                if (biddingHandler != null) {
                    if (adRequest.isParallel && ++cache.parallelDone >= cache.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                } // parallel end

                if (bannerHolder != null && bannerHolder.getSecondaryListener() != null) {
                    // Error code 100 carries the SDK's reason text to the secondary listener.
                    bannerHolder.getSecondaryListener().onError(
                            AdErrorFactory.create(100, reason), AdErrorInfo.from(sdkInfo));
                }
                long l = System.currentTimeMillis();
                Log.e("ADallianceLog", "MTG :-1; error message: " + reason);
                // 上传请求SDK的时间 初始化
                AdReporter.getInstance().reportSdkRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(l), reason, String.valueOf(-1), adData, adSlot, 1, "", adRequest2, "4");
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg bidding banner onLoadSuccessed: " + ids.toString());
                SdkLog.logDebug(MtgBiddingBannerAd.this, "gdt banner ad receiver, "
                        +"container: " + container
                        +"; unified banner view: " + bannerView
                        +"; gdt banner ad view: " + bannerHolder
                        +"; listener: " + (bannerHolder != null ? bannerHolder.getPrimaryListener() : null));

                onAdLoaded2(bannerHolder);


                // 掉数平结果回调接口，请求结果为加载成功
                String entity = adData.getCrequestid();
                long l = System.currentTimeMillis();
                // 上传SDK请求参数
                AdReporter.getInstance().reportSdkRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(l), "", "", adData, adSlot, 0, "", adRequest2, "4");
                // Milliseconds since the event timestamp recorded for this request id.
                long l1 = l - ConfigHolder.getEventTimestamp(entity);
                if (adSlot != null) {
                    // In a sequential run, a set flag means another load already rendered. This
                    // load is then only reported with show type 3 and the elapsed time, and is not
                    // displayed.
                    if (adSlot.isFlag()) {
                        if (!adRequest2.isParallel) {
                            SdkLog.logDebug(MtgBiddingBannerAd.this,"gdt banner ad receiver, banner ad HAD render ...");
                            // 上传SDK展示参数
                            AdReporter.getInstance().reportShow(3, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(l), String.valueOf(l1), "", adData);
                            return;
                        }
                    }
                    SdkLog.logDebug(MtgBiddingBannerAd.this,"gdt banner ad receiver, banner ad NOT render ...");
                    // Claims the slot so later loads take the early-return branch above.
                    adSlot.setFlag(true);
                }

                // Goes through displayCachedBanner, which either attaches the view or caches the
                // ad.
                displayBanner();

                // bidding start
                if (biddingHandler != null) {
                    if (!adRequest2.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                } // bidding end

                long l2 = System.currentTimeMillis();
                // 上传SDK请求参数
                AdReporter.getInstance().reportShow(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(l2), "", "", adData);
                reportAdEnd(1, "");
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg bidding banner onLogImpression: " + ids.toString());
                SdkLog.logDebug(MtgBiddingBannerAd.this, "MTG banner ad receiver, "
                        +"container: " + container
                        +"; unified banner view: "
                        +"; MTG banner ad view: " + bannerHolder
                        +"; listener: " + (bannerHolder != null ? bannerHolder.getPrimaryListener() : null));

                // The impression repeats the load bookkeeping (onAdLoaded2, slot flag, bidding
                // handler, show report) before the exposure callbacks.
                onAdLoaded2(bannerHolder);

                if (adSlot != null) {
                    // Sets the flag when it is unset, and always in parallel mode. Unlike
                    // onLoadSuccessed there is no early return, so every impression is reported.
                    if (!adSlot.isFlag() || adRequest2.isParallel) {
                        SdkLog.logDebug(MtgBiddingBannerAd.this, "MTG banner ad receiver, banner ad NOT render ...");
                        adSlot.setFlag(true);
                    }
                }

                if (biddingHandler != null) {
                    if (!adRequest2.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                }

                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportShow(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData);
                reportAdEnd(1, "");

                SdkLog.logDebug(MtgBiddingBannerAd.this, "MTG banner ad exposure...");

                // 曝光监控上报。
                reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                if (bannerHolder != null && bannerHolder.getPrimaryListener() != null) {
                    bannerHolder.getPrimaryListener().onAdShow(AdDataConverter.convert(sdkInfo));
                }
                // Counts this play against the origin, tag and group ids under the MTGBidding
                // name.
                AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "MTGBidding", sdkInfo.getNtagid(), sdkInfo.getGroupId());

                AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest2, "4");
                // 上传曝光监听器的注册
                AdReporter.getInstance().reportExposure(7, 5, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, adRequest2, "4");
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
                Log.e("ADallianceLog", "mtg banner showFullScreen: " + ids.toString());

            }
        });

        //Call load method to load ad
        bannerView.loadFromBid(AdSdkHolder.appId);
        // Clears the shared bid token once loadFromBid has used it, so the next banner cannot load
        // with the same token.
        AdSdkHolder.appId = "";
    }

    /**
     * Banner架构中展示广告。
     */
    public final void displayBanner() {
        // 展示Banner广告并上报数据。
        displayCachedBanner();
    }

    /**
     * 广告容器加载Banner View。
     *
     * @param container
     */
    @Override
    public void reportCacheConsumption(ViewGroup container) {
        // The base bookkeeping runs first, then the view is attached.
        super.reportCacheConsumption(container);
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>((Activity) activityRef.get()));
        // Unlike displayCachedBanner, this clears the container first and needs no primary
        // listener; a view that already has a parent is left where it is.
        if (bannerView != null && bannerView.getParent() == null) {
            container.removeAllViews();
            container.addView(bannerView);
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "4");
        }
        // 曝光监控上报。
        reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());
        // Same once-per-slot guard as in displayCachedBanner before reportAdEnd.
        if (adSlot != null) {
            if (adSlot.isFlag()) {
                return;
            } else {
                adSlot.setFlag(true);
            }
        }
        reportAdEnd(1, "");
    }

}
