/*
 * Requests one feed ad from the TT ad SDK as soon as the loader is constructed, converts it into a
 * TtFeedAdView and passes it to onAdResult. AdReporter records each load start, failure and
 * success, and unless the request runs in parallel the bidding handler learns whether this source
 * failed or loaded. After a successful load, the shared adSlot flag decides whether the ad counts
 * as already rendered. Only on the first render are video and interaction listeners attached, and
 * they forward SDK events to the listeners stored on the view. The container and clickable views
 * are read from the view once, after onAdResult and the success reports, so views set later are
 * never registered.
 */
package com.seldenix.ssp.ad.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.unified.UnifiedFeedAdListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TtUnifiedFeedLoader extends NativeAdSession {
    /**
     * Keeps the sdk info given to the constructor; its ntagid is the TT code id and also goes into
     * the render and monitor reports.
     */
    public Sdkinfo sdkInfo3;
    /**
     * Replaced with a fresh TTAdNative on each load call.
     */
    public TTAdNative adNative = null;

    public TtUnifiedFeedLoader(WeakReference<Activity> activityRef,
                               Sdkinfo sdkInfo,
                               AdRequestParams params,
                               SAAllianceAdData adData,
                               BidInfo trackInfo,
                               UnifiedFeedAdListener listener,
                               AdLifecycleListener biddingHandler,
                               String requestId) {
        super(activityRef, sdkInfo, AdSlotIds.slotBanner, params, adData, trackInfo, listener, biddingHandler, requestId);
        // Overwrites whatever thirdPosId the superclass set with the app id, and every AdReporter
        // call here sends this value.
        this.thirdPosId = ConfigHolder.getAppId();
        this.sdkInfo3 = sdkInfo;
        // The request starts inside the constructor, so the listener and bidding handler passed to
        // super must already be usable.
        loadUnifiedFeedAd(params);
    }


    /**
     * Either fails at once on null params or starts an asynchronous SDK request. All later work
     * happens in the FeedAdListener callbacks, which capture params.
     */
    public final void loadUnifiedFeedAd(final AdRequestParams params) {
        SdkLog.logDebug(TtUnifiedFeedLoader.this, "load tt unified feed ad, params: " + params + "; third pos id: " + sdkInfo3.getNtagid());
        // With null params, isParallel cannot be read, so the bidding handler is told of the
        // failure in every case. No request report is sent, because loadStartTime is not yet set.
        if (params == null) {
            if (biddingHandler != null) {
                biddingHandler.onSourceFailed();
            }
            onAllAdError(-1, "tt unified feed ad params is null");
            return;
        }
        // Both the error path and the success path subtract this start time to get the reported
        // duration.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, sdkInfo3, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData,
                adSlot, 0, "", params, "2");
        // Only adType 2 turns autoplay off. For example, adType 1 or 3 leaves it true.
        boolean autoPlay = true;
        if (params.getAdType() == 2) {
            autoPlay = false;
        }
        // Asks for a single ad and passes both the image size and the express size from params, so
        // the SDK gets both whichever layout it serves.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo3.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(params.getImageWidth(), params.getImageHeight())
                .setExpressViewAcceptedSize(params.getExpressWidth(), params.getExpressHeight())
                .setIsAutoPlay(autoPlay)
                .setSupportDeepLink(true)
                .build();
        // Uses whatever activity the weak reference still holds at this moment.
        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load error, error code: " + code + "; error message: " + message);
                // Parallel requests never notify the bidding handler from this callback.
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // The end time is taken after onAllAdError returns, so the reported duration
                // includes the time spent in that call.
                onAllAdError(code, message);
                long loadReqEndTime = System.currentTimeMillis();
                long sdkKeepTime = loadReqEndTime - loadStartTime;
                // Example: a start at 1000 ms and an error at 1350 ms report a keep time of "350"
                // with the SDK error code as a string.
                AdReporter.getInstance().reportRequest(1, sdkInfo3, sdkPosId, thirdPosId, String.valueOf(loadReqEndTime), String.valueOf(sdkKeepTime), String.valueOf(code), adData,
                        adSlot, 2, "", params, "2");
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load, list: " + ads);

                // Unlike onError, an empty result sends no closing request report, only the
                // failure callbacks.
                if (ads == null || ads.isEmpty()) {
                    SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load, ad data is null or empty");
                    if (biddingHandler != null && !params.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    onAllAdError(-1, "tt unified feed ad data is empty");
                    return;
                }
                // Only the first entry is used, which matches setAdCount(1). A null first entry
                // fails the same way as an empty list.
                final TTFeedAd ad = ads.get(0);
                if (ad == null) {
                    SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load, ad data is null or empty");
                    if (biddingHandler != null && !params.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    onAllAdError(-1, "tt unified feed ad data is empty");
                    return;
                }

                // Title, description and the ad logo bitmap are copied from the SDK ad before the
                // mode and images are filled in.
                final TtFeedAdView feedView = new TtFeedAdView(ad);
                feedView.setTitle(ad.getTitle());
                feedView.setDesc(ad.getDescription());
                feedView.setBitmap(ad.getAdLogo());

                int imageMode = ad.getImageMode();
                SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load, tt ad img mode: " + imageMode);
                // Map the TT image mode to the internal ad mode
                int mode = -1;
                // Example: image mode 3 gives mode 20 and mode 5 gives 40. Any value not listed,
                // such as 1, keeps mode at -1.
                switch (imageMode) {
                    case 2:
                        mode = 10;
                        break;
                    case 3:
                        mode = 20;
                        break;
                    case 4:
                        mode = 30;
                        break;
                    case 5:
                        mode = 40;
                        break;
                }
                SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad load, ad mode: " + mode);
                feedView.setMode(mode);
                List<String> imageList = new ArrayList<>();
                List<TTImage> ttImageList = ad.getImageList();
                // Keeps the SDK order but drops null images and null or empty URLs. For example,
                // [a, null, ""] becomes [a].
                for (TTImage image : ttImageList) {
                    if (image == null) {
                        continue;
                    }
                    String url = image.getImageUrl();
                    if (url == null || url.isEmpty()) {
                        continue;
                    }
                    imageList.add(url);
                }
                feedView.setImageList(imageList);

                // The caller receives the view before any reporting and before the listeners below
                // are attached.
                onAdResult(feedView);

                // This load-time event differs from the later show event only in its second
                // argument and its final string.
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo3, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                        "", params, "4");

                // One end time feeds both the timing report and the request report, so both carry
                // the same keep time.
                long loadReqEndTime = System.currentTimeMillis();
                long sdkKeepTime = loadReqEndTime - loadStartTime;
                AdReporter.getInstance().reportTiming(1, sdkInfo3, sdkPosId, thirdPosId, String.valueOf(loadReqEndTime), String.valueOf(sdkKeepTime),
                        "", adData, adSlot, 0, sdkInfo3.getOriginid(),
                        params, "2");

                AdReporter.getInstance().reportRequest(1, sdkInfo3, sdkPosId, thirdPosId, String.valueOf(loadReqEndTime), String.valueOf(sdkKeepTime), "", adData,
                        adSlot, 0, "", params, "2");

                String crequestId = adData.getCrequestid();
                long realEnd = System.currentTimeMillis();
                // Unlike sdkKeepTime, this duration runs from the event timestamp stored in
                // ConfigHolder for the creative request id, not from loadStartTime.
                long realKeepTime = realEnd - ConfigHolder.getEventTimestamp(crequestId);
                // The first load with the flag unset sets it and continues. If the flag is already
                // set and skipCallback is false, only a render is reported and the method returns
                // before any video or interaction listener is registered. A null adSlot skips
                // this block.
                if (adSlot != null) {
                    if (adSlot.isFlag() && !params.isParallel) {
                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad render success, unified feed ad HAD render ...");
                        // Passes the ntagid string rather than the whole sdk info, together with
                        // realKeepTime measured from the stored event timestamp.
                        AdReporter.getInstance().reportRender(3,
                                sdkInfo3.getNtagid(), sdkPosId, thirdPosId, String.valueOf(realEnd), String.valueOf(realKeepTime), "",
                                adData);
                        return;
                    } else {
                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad render success, unified feed ad NOT render ...");
                        // A parallel request reaches this branch even when the flag is already
                        // true, and it sets the flag again.
                        adSlot.setFlag(true);
                    }
                }


                // Runs only when the early return above was not taken, so an ad counted as already
                // rendered never reports onSourceLoaded.
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceLoaded();
                }


                // Each callback looks up the view's video listener when the event fires, so a
                // listener set on the view after load still receives events. Events are dropped
                // while it is null.
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {

                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video start play, ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoStart();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {

                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video pause, ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoPause();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {

                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video continue play, ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoResume();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video load, ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int i, int i1) {

                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video error, i: " + i + "; i1: " + i1 + "; ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoError(i, String.valueOf(i1));
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {

                        SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad video complete, ad view: " + feedView + "; video listener: " + (feedView == null ? null : feedView.getVideoListener()));
                        if (feedView != null && feedView.getVideoListener() != null) {

                            feedView.getVideoListener().onVideoComplete();
                        }
                    }
                });

                // Interaction is registered only when both the container and the clickable views
                // are already set on the view at this point; otherwise clicks and shows are not
                // tracked here.
                ViewGroup parent = feedView.getContainer();
                List<View> clickable = feedView.getViews();
                if (parent != null && clickable != null) {
                    ad.registerViewForInteraction(parent, clickable, null, new TTNativeAd.AdInteractionListener() {
                        // Plain clicks are handled the same way as creative clicks.
                        @Override
                        public void onAdClicked(View clickView, TTNativeAd ad) {
                            onAdCreativeClick(clickView, ad);
                        }

                        @Override
                        public void onAdCreativeClick(View clickView, TTNativeAd ad) {
                            SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad click, ad view: " + feedView + "; listener: " + (feedView == null ? null : feedView.getListener()));
                            // On a click, the monitor report runs first, then the view's listener,
                            // then the click event report, which is sent even when no listener is
                            // set.
                            reportCaMonitor(AdSlotIds.slotBanner, sdkInfo3.getNtagid());
                            if (feedView != null && feedView.getListener() != null) {
                                feedView.getListener().onAdClick();
                            }
                            AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo3, sdkPosId,
                                    String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                                    "", params, "2");
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            SdkLog.logDebug(TtUnifiedFeedLoader.this, "tt unified feed ad show, ad view: " + feedView + "; listener: " + (feedView == null ? null : feedView.getListener()));
                            // Mirrors the click path: a monitor report, then the view's listener,
                            // then a show event that is always reported.
                            reportPaMonitor(AdSlotIds.slotBanner, sdkInfo3.getNtagid());
                            if (feedView != null && feedView.getListener() != null) {
                                feedView.getListener().onAdShow();
                            }
                            AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo3, sdkPosId,
                                    String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,
                                    "", params, "2");
                        }


                    });
                }

            }
        });


    }
}
