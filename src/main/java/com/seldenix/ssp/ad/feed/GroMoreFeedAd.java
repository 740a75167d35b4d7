/*
 * Loads one GroMore feed ad through the TTAdSdk native loader as soon as it is constructed, and
 * passes the result into the bidding and caching flow of FeedAdBase. loadFeedAd2 builds the slot
 * and listener. After a successful express render, the ad view is either shown at once through
 * showFeedAd or handed to addToCache. preloadAd later places a cached view into a container. Each
 * stage sends request, load or event records through AdReporter, and cacheState holds the parallel
 * counters and the requestDone flag that decide between showing and caching.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroMoreFeedAd extends FeedAdBase {

    /**
     * First ad of the loaded list, kept so the render callbacks can reach its view; it is set to
     * null once the ad is shown or placed.
     */
    public TTFeedAd feedAd = null;
    /**
     * Created fresh at the start of each load; its callback gets the bound view, clicks and render
     * errors, and its adInfo gets load errors.
     */
    public ExpressAdHolder adHolder = null;
    /**
     * Rendered view from feedAd.getAdView(), set only in onRenderSuccess and null until then;
     * showFeedAd, preloadAd and the delayed visibility check all read it.
     */
    public View adView = null;

    /**
     * The load starts inside the constructor, so thirdPosId is set first because the load reports
     * include it.
     */
    public GroMoreFeedAd(WeakReference<Activity> weakReference, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adInfo, AdCallbackWrapper callback, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher dispatcher) {
        super(weakReference, sdkinfo, null, AdSlotIds.SDK_GROMORE, adRequest, adData, adInfo, callback, adLifecycleListener, sdkPosId, dispatcher);
        thirdPosId = ConfigHolder.getImei();
        loadFeedAd2(this.adRequest);
    }

    /**
     * Copies the request ids into sdkInfo for the request report, then binds adView through the
     * holder's callback. Setting cacheState.requestDone before binding makes any later render
     * success on a parallel request go to addToCache instead.
     */
    public void showFeedAd() {
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportRequest(12, 2, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "3");

        cacheState.requestDone = true;
        adHolder.getCallback().bindView(adView);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(), adRequest, "3");
        // The ad object is dropped once its view is handed over; adView still holds the view.
        feedAd = null;
    }

    /**
     * Places a cached ad into frameLayout and removes any views it already holds. The request is
     * reported first under the current ids. adData then takes sspRequestId as its request id, and
     * the request is reported again with the adData hash as its id before the view is attached and
     * the event is reported.
     */
    @Override
    public void preloadAd(String sspRequestId, ViewGroup frameLayout){
        super.preloadAd(sspRequestId, frameLayout);

        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportRequest(12, 2, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "3");

        SdkConfig2.preloadFlag = false;
        adData.setCrequestid(sspRequestId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");

        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        feedAd = null;
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(),  adRequest, "3");
    }

    /**
     * Builds a one-ad slot and asks the TTAdSdk loader for a feed ad, and the results arrive
     * through the FeedAdListener below. The load start is reported with result code 0 before the
     * request goes out.
     */
    public final void loadFeedAd2(AdRequestParams adRequest){
        adHolder = new ExpressAdHolder();
        adData.setSpostype(3);
        AdReporter.getInstance().reportLoadResult(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()),  "", "", adData, adSlot, 0, "", adRequest, "3");

        int expressWidth = adRequest.getExpressWidth();
        int expressHeight = adRequest.getExpressHeight();
        // The accepted express size comes from the request in dp and is converted to pixels for
        // the current activity; for example, a 300 x 200 dp request on a density-3 screen becomes
        // 900 x 600 px.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setUserID("1234")
                .setExpressViewAcceptedSize(DensityUtils.dpToPx(activityRef.get(), expressWidth), DensityUtils.dpToPx(activityRef.get(), expressHeight))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener(){

            // A load failure first notifies onAdResult and then the bidding handler. A serial
            // request fails this source at once, while a parallel request fails only when its done
            // count reaches the total.
            @Override
            public void onError(int i, String s) {
                AdLog.logError("Gromore广告 加载fail " + i + " " + s);
                onAdResult(adHolder);

                if(biddingHandler != null && !adRequest.isParallel){
                    biddingHandler.onSourceFailed();
                }
                // Short-circuit evaluation means the counter is incremented only when the request
                // is parallel and a handler exists. With parallelTotal 3, the completion that
                // takes parallelDone from 2 to 3 calls onSourceFailed.
                if(GroMoreFeedAd.this.adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal){
                    biddingHandler.onSourceFailed();
                }

                if(adHolder != null && adHolder.getAdInfo() != null){
                    adHolder.getAdInfo().onError(AdErrorFactory.createError(i, s), AdErrorInfo.createInfo(sdkInfo));
                }

                long currentTimeMillis = System.currentTimeMillis();
                // The failure report carries the SDK message and code with status 2.
                AdReporter.getInstance().reportLoadResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), s, String.valueOf(i), adData, adSlot, 2, "", adRequest, "3");
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                AdLog.logInfo("groMore onFeedAdLoad");
                // A null or empty list, or a null first ad, goes to onAllAdError with code -1, and
                // nothing else runs.
                if(list == null || list.isEmpty() || list.get(0) == null){
                    onAllAdError(-1, "groMore express feed ad data is empty");
                    return;
                }
                adData.setSpostype(3);
                // The load is reported as a success before rendering, so success here does not yet
                // mean a view exists.
                onAdLoaded2(adHolder);

                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "3");

                feedAd = list.get(0);
                // Render callbacks are attached only for express ads, while render() is called in
                // both cases.
                if (feedAd.getMediationManager().isExpress()){
                    AdLog.logError("isExpress "+feedAd.getMediationManager().isExpress());
                    feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                        @Override
                        public void onAdClick() {
                            // A click records a monitor hit, forwards to the holder's callback
                            // when one is set and reports event 8.
                            reportCaMonitor(AdSlotIds.EVENT_SOURCE_GROMORE, sdkInfo.getNtagid());
                            if(adHolder != null && adHolder.getCallback() != null){
                                adHolder.getCallback().onAdClick();
                            }
                            AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), GroMoreFeedAd.this.adRequest,  "3");
                        }

                        @Override
                        public void onAdShow() {
                            // The monitor hit is recorded at once on show, unlike the exposure
                            // report below.
                            reportPaMonitor(AdSlotIds.EVENT_SOURCE_GROMORE, sdkInfo.getNtagid());

                            // 延时1秒检查广告是否可见，可见才上报曝光
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // adView and the activity are read when the task runs, one
                                    // second after onAdShow, not when it is posted.
                                    boolean isVisible = DensityUtils.isViewVisible(activityRef.get(), adView, 0);
                                    KLog.logInfo("ADallianceLog", " groMore isVisible " + isVisible);
                                    if (isVisible) {
                                        KLog.logInfo("ADallianceLog", " groMore ReportSuccess isVisible is true ");
                                        reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, GroMoreFeedAd.this.adRequest);
                                    }
                                }
                            }, 1000);
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            // Render failures go only to the holder's callback; no load report or
                            // bidding call is made here.
                            AdLog.logError("Gromore广告 onRenderFail " + i + " " + s);
                            if(adHolder != null && adHolder.getCallback() != null){
                                adHolder.getCallback().onError(i, s);
                            }
                        }

                        // A serial request is shown at once. A parallel request is shown only
                        // while requestDone is false, and otherwise its view is cached. adView is
                        // stored even when the holder has no callback, but then nothing else
                        // happens.
                        @Override
                        public void onRenderSuccess(View view, float v, float v1, boolean b) {
                            adView = feedAd.getAdView();
                            if(adHolder != null && adHolder.getCallback() != null){
                                if(!GroMoreFeedAd.this.adRequest.isParallel) {
                                    showFeedAd();
                                }else if(!cacheState.requestDone){
                                    showFeedAd();
                                }else {
                                    addToCache();
                                }
                            }
                        }

                    });
                }
                // Rendering starts here, and for express ads its outcome comes back through the
                // listener above.
                feedAd.render();

            }

        });
    }

}
