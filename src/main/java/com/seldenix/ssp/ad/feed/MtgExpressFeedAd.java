/*
 * Loads an MBridge native advanced ad into a view group sized from the screen, then puts that view
 * into the host container or the cache, depending on bidding mode. The constructor starts
 * loadNativeAd at once. loadNativeAd builds the handler from the tag id, registers the listener
 * and calls load. On success the listener reports the load and calls showAd, which either exposes
 * the view through exposeAd or caches it. Failures, exposure, clicks and close all go through the
 * listener to callbacks, AdReporter and biddingHandler. In parallel mode, failures are counted
 * against cacheState.parallelTotal.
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
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 信息流 -- MBridge 原生高级广告
 */
public class MtgExpressFeedAd extends FeedAdBase {


    /**
     * Caller-side callbacks, replaced by a new holder on each loadNativeAd and null-checked before
     * every use.
     */
    public TtExpressHolder callbacks;

    /**
     * Stays null if its construction in loadNativeAd throws; in that case loading is abandoned.
     */
    public MBNativeAdvancedHandler nativeHandler;



    public MtgExpressFeedAd(WeakReference<Activity> context, Sdkinfo sdkInfo, ViewGroup container, AdRequestParams adRequestParams, SAAllianceAdData adData, BidInfo bidInfo, AdCallbackWrapper adCallback, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher biddingResponseHandlerer) {
        super(context, sdkInfo, container, AdSlotIds.slotNative, adRequestParams, adData, bidInfo, adCallback, adLifecycleListener, sdkPosId, biddingResponseHandlerer);

        thirdPosId = ConfigHolder.getAppSecret();

        // Loading begins before the constructor returns, so on success the ad is shown with no
        // further call from the creator.
        loadNativeAd(adRequestParams);
    }



    /**
     * 展示广告
     */
    public final void showAd() {
        // Hands the SDK a new weak reference to the current activity each time an ad is shown.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>(activityRef.get()));
        // The view is added only if it exists and has no parent, because Android's addView throws
        // IllegalStateException for a view that already has a parent.
        if (adContainer != null && adContainer.getParent() == null) {
            if (callbacks != null && callbacks.getCallback() != null) {
                if (!adRequest.isParallel) {
                    exposeAd();
                } else {
                    // In bidding, requestDone means another loader in this dispatcher already
                    // exposed its ad, so this one goes to the cache instead of the container.
                    if (cacheState.requestDone) {
                        addToCache();
                    } else {
                        exposeAd();
                    }
                }
            }
        }

        // The monitor and end reports run whether or not the view was placed above.
        reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

        if (biddingHandler != null && !adRequest.isParallel) {  //非竞价逻辑
            biddingHandler.onSourceLoaded();
        }

        // Status 1 is sent on this success path; onLoadFailed sends 2.
        reportAdEnd(1, "");
    }


    /**
     * Sets requestDone before adding the view, so any later showAd that checks the same cacheState
     * takes the cache path. It then sends event report 7 with the current time.
     */
    public void exposeAd() {
        cacheState.requestDone = true;
        container.addView(adContainer);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    /**
     * Moves the loaded view into preContainer, removing whatever that container held, and tags
     * adData with reqId. It sends a preload report and the same event 7 report that exposeAd
     * sends.
     */
    @Override
    public void preloadAd(String reqId, ViewGroup preContainer) {
        super.preloadAd(reqId, preContainer);
        SdkConfig2.isLoading = false;
        adData.setCrequestid(reqId);
        // The data id given to sdkInfo is adData's hash code.
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportPreload(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
        preContainer.removeAllViews();
        preContainer.addView(adContainer);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    /**
     * Null until loadNativeAd reaches getAdViewGroup; showAd checks it for null.
     */
    public ViewGroup adContainer;



    /**
     * 加载 MBridge 信息流广告
     *
     * @param adRequestParams
     */
    public final void loadNativeAd(AdRequestParams adRequestParams) {
        callbacks = new TtExpressHolder();
        adData.setSpostype(3);
        loadStartTime = System.currentTimeMillis();
        // Start-of-load report with status 0 and the start time; the success and failure reports
        // in the listener use status 1.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequestParams, "3");

        try {
            // The tag id must contain "_": split[0] and split[1] go to the handler as its two ids.
            // Without "_", split[1] throws ArrayIndexOutOfBoundsException, the catch below finds
            // nativeHandler null, and the load is failed.
            String[] split = sdkInfo.getNtagid().split("_");
            nativeHandler = new MBNativeAdvancedHandler(activityRef.get(), split[0], split[1]);
            // Size is screen width minus 2 × 10dp by 260dp minus 2 × 10dp. At density 3.0 the
            // margin is (int)(30 + 0.5) = 30 and the height is 780, so a 1080px-wide screen gives
            // 1020 × 720.
            int margin = dpToPx(10, activityRef.get());
            int height = dpToPx(260, activityRef.get());
            int width = activityRef.get().getResources().getDisplayMetrics().widthPixels;
            nativeHandler.setNativeViewSize(width - margin * 2, height - margin * 2);

            nativeHandler.setCloseButtonState(MBMultiStateEnum.positive);
            // 声明视频是否静音播放
            nativeHandler.setPlayMuteState(1);
            nativeHandler.autoLoopPlay(3);

            // Styles for the title and media elements. A JSONException here happens after the
            // handler exists, so it is only printed and loading goes on.
            JSONObject jsonObject = new JSONObject("{\"list\": [{\n\"target\": \"title\",\n\"values\": {\n\"paddingLeft\": 15,\"backgroundColor\": \"yellow\",\n                    \"fontSize\": 15,\n                    \"color\": \"red\"\n                  }\n              },{\n                  \"target\": \"mediaContent\",\n\n                  \"values\": {\n                      \"paddingLeft\": 2\n                  }\n              }]\n            }");
            nativeHandler.setViewElementStyle(jsonObject);

            adContainer = nativeHandler.getAdViewGroup();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown after the handler was built is printed, and loading continues
            // with whatever setup had finished.
            if (nativeHandler == null) {
                // No handler to load with: counts as a failed load, so the run moves on.
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // Counts this load as finished. With parallelTotal 3, the third ended load makes
                // parallelDone 3, and 3 >= 3 reports the failure once.
                if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
                return;
            }
        }




        // Registered before load() so that every result reaches this listener.
        nativeHandler.setAdListener(new NativeAdvancedAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds ids, String message) {
                AdLog.logError("onLoadFailed: " + message + " " + ids.toString());
                // onAdResult runs before any failure notice goes out.
                onAdResult(callbacks);
                if (biddingHandler != null) {     //非竞价逻辑

                    if (!adRequestParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }

                }

                // In bidding, each failure counts one finished parallel load, and biddingHandler
                // hears onSourceFailed only when the count reaches parallelTotal.
                if (adRequest.isParallel) {
                    cacheState.parallelDone++;
                    if (biddingHandler != null && cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }

                }

                if (callbacks != null && callbacks.getAdInfo() != null) {
                    // Code 10001 and the SDK message go to the ad-info callback; the same code
                    // goes to onAdError below.
                    callbacks.getAdInfo().onFail(AdErrorFactory.create(10001,
                            message), AdErrorInfo.from(sdkInfo));
                }

                long loadTime = System.currentTimeMillis();
                // End-of-load report with the failure message and ids; the field that the success
                // path sets to 0 is 2 here.
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadTime), message, ids.toString(), adData, adSlot, 2, "", adRequestParams, "3");

                if (callbacks != null && callbacks.getCallback() != null) {
                    callbacks.getCallback().onAdError(10001, message);
                }

                reportAdEnd(2, ids.toString());
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                AdLog.logInfo("mtg onAdLoaded");
                adData.setSpostype(3);


                // Order on success: notify loaded, report the load, then place the ad immediately
                // through showAd.
                onAdLoaded2(callbacks);
                long loadTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadTime), "", "", adData, adSlot, 0, "", adRequestParams, "3");
                showAd();
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
                KLog.logInfo("ADallianceLog", "mtg 固定价格 信息流广告曝光 " + ids.toString());
                // This callback is the one that fires the exposure report.
                reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

            }

            @Override
            public void closeFullScreen(MBridgeIds ids) {

            }

            @Override
            public void onClick(MBridgeIds ids) {
                // A click sends the monitor report, then the caller's onAdClick, then event 8 with
                // subtype 0; onClose uses event 8 with subtype 2.
                reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());

                if (callbacks != null && callbacks.getCallback() != null) {
                    callbacks.getCallback().onAdClick();
                }


                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "3");
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {

            }

            // Does nothing; impressions are reported from showFullScreen.
            @Override
            public void onLogImpression(MBridgeIds ids) {
            }

            @Override
            public void onClose(MBridgeIds ids) {

                if (callbacks != null && callbacks.getCallback() != null) {
                    callbacks.getCallback().onAdClose();
                }

                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequestParams, "3");
            }
        });
        // Results arrive only through the listener registered above.
        nativeHandler.load();
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public static int dpToPx(float dp, Activity context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
