/*
 * Wraps a TTAdSdk native express feed ad as a FeedAdBase. The constructor starts the load; the
 * load listener maps the ad's image mode into a TtAdHolder, hands it to the base class, binds
 * interaction, dislike and video listeners, then calls render(). A successful render stores the
 * rendered view in adView, and preloadAd later puts that view into the caller's container. The
 * static accessors forward to base-class fields and report methods so the listener classes can
 * reach them. The first onAdShow after each load posts a check one second later that reports
 * exposure if the view is on screen.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 穿山甲模板信息流广告
 */
public class ExpressFeedAd3 extends FeedAdBase {
    /**
     * Static, so one instance is shared by every ExpressFeedAd3; each loadExpressAd call replaces
     * it with a new TTAdNative.
     */
    public static TTAdNative adNative;
    /**
     * Null until onRenderSuccess assigns the rendered view; preloadAd and onFeedRendered use it.
     */
    public View adView;
    /**
     * Created again on each load; onRenderSuccess reassigns it to the holder its listener was
     * bound with.
     */
    public TtAdHolder feedHolder;
    /**
     * Set true on each successful load and cleared by the first onAdShow, so only one delayed
     * visibility check is posted per load.
     */
    public boolean needExposureCheck = false;

    /**
     * Loading starts inside the constructor, so the SDK request is already in flight when the
     * object is returned.
     */
    public ExpressFeedAd3(WeakReference<Activity> activityRef,
                          Sdkinfo sdkInfo,
                          AdRequestParams requestParams,
                          SAAllianceAdData adData,
                          BidInfo bidInfo,
                          AdCallbackWrapper callbackWrapper,
                          AdLifecycleListener maskListener,
                          String sdkPosId,
                          AdDispatcher dispatcher) {
        super(activityRef, sdkInfo, null, AdSlotIds.slotBanner, requestParams, adData, bidInfo, callbackWrapper, maskListener, sdkPosId, dispatcher);

        // Must be set before loadExpressAd, because the load report and later reports read
        // thirdPosId.
        thirdPosId = ConfigHolder.getAppId();

        loadExpressAd(requestParams);

    }

    /**
     * Call only after onRenderSuccess has set adView, since it adds adView to viewGroup;
     * super.preloadAd runs first so super.uuid is available for sdkInfo.
     */
    @Override
    public void preloadAd(String uuid, ViewGroup viewGroup) {
        super.preloadAd(uuid, viewGroup);

        sdkInfo.setUUID(super.uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());

        AdReporter.getInstance().reportStage(12,
                2,
                2,
                sdkInfo,
                sdkPosId,
                thirdPosId,
                adData,
                adRequest,
                "", "3");

        // Global flag in SdkConfig2, cleared for every ad type on each preload, not just this
        // instance.
        SdkConfig2.useCache = false;
        // Replaces the request id with the preload uuid; sdkInfo copied the old value a few lines
        // above, before this overwrite.
        adData.setCrequestid(uuid);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportStage(12,
                0,
                0,
                sdkInfo,
                sdkPosId,
                "",
                adData,
                adRequest,
                adData.uuid, "3");

        // Clears whatever the container held, so the rendered ad is its only child afterwards.
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        AdReporter.getInstance().reportAction(7,
                0, 0,
                sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,
                "",
                adData,
                adSlot,
                sdkInfo.getOriginid(),
                adRequest, "3");
    }

    /**
     * Builds a single-ad AdSlot from requestParams and asks the SDK for it; the outcome arrives
     * asynchronously in the listener below.
     */
    public final void loadExpressAd(AdRequestParams requestParams) {

        feedHolder = new TtAdHolder();

        adData.setSpostype(3);
        // Kept in a field and also sent as the load-start timestamp in the report on the next
        // line.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", requestParams, "3");

        boolean autoPlayFeed = false;
        // Only policy value 2 turns auto-play off; any other value, including 0, enables it.
        if (requestParams.getAutoPlayPolicy() != 2) {
            autoPlayFeed = true;
        }
        // Worked example: a width of 328 dp with a height of 200 dp asks for 328 dp by 260 dp,
        // both converted to pixels; any other width keeps height at 0.
        int width = DensityUtils.dpToPxSize(activityRef.get(), requestParams.getWidth());
        int height = 0;
        // 宽度为 328 的模板额外指定高度
        if (requestParams.getWidth() == 328)
            height = DensityUtils.dpToPxSize(activityRef.get(), requestParams.getHeight() + 60);

        // Requests one ad with the ad code from sdkInfo, the computed pixel size, the auto-play
        // flag and deep-link support.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setIsAutoPlay(autoPlayFeed)
                .setSupportDeepLink(true)
                .build();

        TTAdManager adManager = TTAdSdk.getAdManager();
        //创建TTAdNative对象,用于调用广告请求接口
        adNative = adManager.createAdNative(activityRef.get());
        adNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLog.logError("tt express feed ad load error, error code: " + code + "; error message: " + message);

                // Passes the holder to the base class's onAdResult before any failure callbacks
                // run.
                dismissFeedView(ExpressFeedAd3.this, feedHolder);
                // The null check uses getExpressListener but the call uses getErrorListener; both
                // return biddingHandler, so the check covers the call. This only runs for
                // non-bidding requests.
                if (getExpressListener(ExpressFeedAd3.this) != null && !requestParams.isParallel) {
                    getErrorListener(ExpressFeedAd3.this).onSourceFailed();
                }
                // For parallel requests each failure counts toward the shared total; with
                // parallelTotal 3, only the third failure calls onSourceFailed on the retry
                // listener.
                if (adRequest.isParallel) {
                    if (++cacheState.parallelDone >= cacheState.parallelTotal) {
                        getRetryListener(ExpressFeedAd3.this).onSourceFailed();
                    }
                }
                // Forwards the SDK code and message to the holder's ad info, if one is attached,
                // as an error object plus sdkInfo details.
                if (feedHolder != null && feedHolder.getAdInfo() != null) {
                    feedHolder.getAdInfo().onError(AdErrorFactory.create(code, message), AdErrorInfo.create(sdkInfo));
                }

                long endTime = System.currentTimeMillis();
                // Reports the failure with the current time, the SDK message and the code as a
                // string.
                AdReporter.getInstance().reportLoad(1,
                        sdkInfo, sdkPosId,
                        getLoadSlotId(ExpressFeedAd3.this),
                        String.valueOf(endTime), message, String.valueOf(code),
                        adData, getLoadRequestInfo(ExpressFeedAd3.this),
                        2,
                        "", requestParams, "3");

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdLog.logInfo("穿山甲 onNativeExpressAdLoad");
                // An empty or null-first result is treated as a load failure through onAllAdError
                // with code -1; no listeners are bound and render() is not called.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {

                    SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad load, data is null or empty");
                    reportLoadFailure(ExpressFeedAd3.this, -1, "tt express feed ad data is empty");
                    return;
                }

                adData.setSpostype(3);
                // Arms the one-shot exposure check that the first onAdShow will consume.
                needExposureCheck = true;

                TTNativeExpressAd ad = ads.get(0);

                int imgMode = ad.getImageMode();
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad load, tt img mode: " + imgMode);

                // Maps SDK image modes 2, 3, 4 and 5 to 10, 20, 30 and 40; for example mode 4
                // becomes 30, and any other mode leaves -1.
                int adMode = -1;
                switch (imgMode) {
                    case 2:
                        adMode = 10;
                        break;
                    case 3:
                        adMode = 20;
                        break;
                    case 4:
                        adMode = 30;
                        break;
                    case 5:
                        adMode = 40;
                        break;
                }

                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad load, ad mode: " + adMode);

                feedHolder.setAdStyle(adMode);
                // The SDK's interaction type is stored as the holder's sequence.
                feedHolder.setSequence(ad.getInteractionType());

                // Hands the filled holder to the base class through onAdLoaded2 before rendering
                // has happened.
                applyFeedHolder(ExpressFeedAd3.this, feedHolder);

                long currTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1,
                        sdkInfo, sdkPosId,
                        getRenderSlotId(ExpressFeedAd3.this),
                        String.valueOf(currTime), "",
                        "", adData,
                        getRenderRequestInfo(ExpressFeedAd3.this),
                        0,
                        "", requestParams, "3");
                // Listeners are attached before render() so render success or failure reaches
                // ExpressInteractionListener.
                bindExpressAd(ExpressFeedAd3.this, ad, feedHolder);
                ad.render();
            }
        });
    }

    /**
     * Runs once a rendered ad is ready: refreshes the ids in sdkInfo, reports the stage, marks the
     * request done, fires the holder's exposure callback with adView and reports the action.
     */
    public void onFeedRendered() {
        sdkInfo.setUUID(super.uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());

        AdReporter.getInstance().reportStage(12,
                2,
                2,
                sdkInfo,
                sdkPosId,
                thirdPosId,
                adData,
                adRequest,
                "", "3");

        // In parallel mode this makes later successful renders go to addToCache instead of showing
        // again.
        cacheState.requestDone = true;
        // Requires the holder's callback to be non-null; onRenderSuccess only calls this method
        // after checking that.
        feedHolder.getCallback().onAdExpose(adView);
        AdReporter.getInstance().reportAction(7,
                0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "3");
    }

    /**
     * Forwards the click to reportCaMonitor with the given slot id and ad code.
     */
    public static void notifyAction(ExpressFeedAd3 ad, String slotId, String id) {
        ad.reportCaMonitor(slotId, id);
    }

    /**
     * Needs an Activity context, because of the cast, to read the display size; returns whatever
     * getLocalVisibleRect reports for the view.
     */
    public static boolean isViewVisible(Context context, View view, int offsetDp) {
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;

        Rect rect = new Rect(0, 0, screenWidth, screenHeight);

        int[] position = new int[2];
        position[1] += DensityUtils.dpToPx(context, offsetDp);

        // Fills position with the view's x and y in its window.
        view.getLocationInWindow(position);
        // Stores the window y coordinate as the view's tag, replacing any earlier tag.
        view.setTag(position[1]);
        // getLocalVisibleRect overwrites rect with the view's visible part and returns true when
        // any part of it is visible.
        if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getClickSlotId(ExpressFeedAd3 ad) {
        return ad.thirdPosId;
    }

    /**
     * Forwards to reportAdEnd; reportRenderError below does the same, with 1 passed on render
     * success and 2 on render failure.
     */
    public static void reportStatus(ExpressFeedAd3 ad, int a, String s) {
        ad.reportAdEnd(a, s);
    }

    /**
     * Wrapper for onAdLoaded2; dismissFeedView below wraps onAdResult in the same way.
     */
    public static void applyFeedHolder(ExpressFeedAd3 ad, AdResult result) {
        ad.onAdLoaded2(result);
    }

    /**
     * Forwards a show event to reportPaMonitor, the counterpart of notifyAction for clicks.
     */
    public static void notifyShow(ExpressFeedAd3 ad, String slotId, String id) {
        ad.reportPaMonitor(slotId, id);
    }

    public static BidInfo getClickRequestInfo(ExpressFeedAd3 ad) {
        return ad.adSlot;
    }

    /**
     * Routes a load failure into onAllAdError with the given code and message.
     */
    public static void reportLoadFailure(ExpressFeedAd3 ad, int extraCode, String extraInfo) {
        ad.onAllAdError(extraCode, extraInfo);
    }

    /**
     * Returns the raw WeakReference, so callers must cast the result of get() and handle a cleared
     * reference.
     */
    public static WeakReference getActivityRef(ExpressFeedAd3 ad) {
        return ad.activityRef;
    }

    public static String getExposureSlotId(ExpressFeedAd3 ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getExposureRequestInfo(ExpressFeedAd3 ad) {
        return ad.adSlot;
    }

    /**
     * These accessors are named per event, but each group returns one shared field: every listener
     * getter returns biddingHandler, every slot id getter returns thirdPosId, and every request
     * info getter returns adSlot.
     */
    public static AdLifecycleListener getNativeListener(ExpressFeedAd3 ad) {
        return ad.biddingHandler;
    }

    public static AdLifecycleListener getErrorListener(ExpressFeedAd3 ad) {
        return ad.biddingHandler;
    }

    public static AdLifecycleListener getCompleteListener(ExpressFeedAd3 ad) {
        return ad.biddingHandler;
    }

    public static String getReportSlotId(ExpressFeedAd3 ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getDislikeRequestInfo(ExpressFeedAd3 ad) {
        return ad.adSlot;
    }

    public static AdLifecycleListener getRetryListener(ExpressFeedAd3 ad) {
        return ad.biddingHandler;
    }

    public static String getLoadSlotId(ExpressFeedAd3 ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getLoadRequestInfo(ExpressFeedAd3 ad) {
        return ad.adSlot;
    }

    public static String getRenderSlotId(ExpressFeedAd3 ad) {
        return ad.thirdPosId;
    }

    public static BidInfo getRenderRequestInfo(ExpressFeedAd3 ad) {
        return ad.adSlot;
    }

    public static AdLifecycleListener getExpressListener(ExpressFeedAd3 ad) {
        return ad.biddingHandler;
    }

    public static void reportRenderError(ExpressFeedAd3 ad, int a, String msg) {
        ad.reportAdEnd(a, msg);
    }

    public static void dismissFeedView(ExpressFeedAd3 ad, AdResult result) {
        ad.onAdResult(result);
    }

    /**
     * Returns its argument unchanged.
     */
    public static TTNativeExpressAd passThrough(TTNativeExpressAd ad) {
        return ad;
    }

    /**
     * Static entry used by the load listener to attach this instance's listeners to the loaded ad.
     */
    public static void bindExpressAd(ExpressFeedAd3 ad, TTNativeExpressAd expressAd, TtAdHolder holder) {
        ad.bindExpressAdListeners(expressAd, holder);
    }

    /**
     * Attaches three listener sets to the express ad: interaction, via ExpressInteractionListener,
     * plus dislike and video, which forward to the holder's callbacks.
     */
    public final void bindExpressAdListeners(final TTNativeExpressAd expressAd, final TtAdHolder holder) {
        SdkLog.logDebug(this, "tt express feed ad bind listener, tt native express ad: " + expressAd + "; tt express feed ad view: " + holder);

        // Nothing is bound when either argument is null, so that ad then reports no clicks, shows
        // or render results here.
        if (expressAd == null || holder == null)
            return;


        expressAd.setExpressInteractionListener(new ExpressInteractionListener(this, holder));

        // The dislike dialog is tied to the activity from the weak reference at bind time.
        expressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad dislike selected, i: " +
                        i + "; s: " + s + "; listener: " + (holder != null ? holder.getCallback() : null));

                // A dislike choice closes the ad through the holder callback, then is reported as
                // action 8 with sub-values 1 and 2, where a click reports 1 and 0.
                if (holder != null && holder.getCallback() != null) {
                    holder.getCallback().onAdClose();
                }
                AdReporter.getInstance().reportAction(8,
                        1,
                        2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), getReportSlotId(ExpressFeedAd3.this), "", adData,
                        getDislikeRequestInfo(ExpressFeedAd3.this),
                        "",
                        adRequest, "3");
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad dislike cancel ...");
            }
        });

        // Each video event is passed to the holder's feed listener only when that listener exists;
        // progress and retry-click events are ignored.
        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video play, video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    holder.getFeedListener().onVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused() {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video pause, video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    holder.getFeedListener().onVideoPause();
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video continue play, video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    holder.getFeedListener().onVideoResume();
                }
            }

            @Override
            public void onProgressUpdate(long pos, long total) {

            }

            @Override
            public void onVideoLoad() {

                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video load, video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    holder.getFeedListener().onVideoLoad();
                }
            }

            @Override
            public void onVideoError(int i, int i1) {
                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video error, i: " + i + "; i1: " + i1 + "; video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    // The second SDK error int is sent on as a string message.
                    holder.getFeedListener().onVideoError(i, String.valueOf(i1));
                }
            }

            @Override
            public void onClickRetry() {

            }

            @Override
            public void onVideoAdComplete() {

                SdkLog.logDebug(ExpressFeedAd3.this, "tt express feed ad video complete, ad view: " + holder + "; video listener: " + (holder != null ? holder.getFeedListener() : null));

                if (holder != null && holder.getFeedListener() != null) {
                    holder.getFeedListener().onVideoComplete();
                }
            }
        });
    }

    /**
     * Receives click, show and render events for one express ad and routes them to the owning feed
     * ad and to the holder it was bound with.
     */
    public static class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        public final ExpressFeedAd3 feedAd;
        public final TtAdHolder holder;

        public ExpressInteractionListener(ExpressFeedAd3 feedAd, TtAdHolder holder) {
            this.feedAd = feedAd;
            this.holder = holder;
        }

        @Override
        public void onAdClicked(View view, int type) {

            // Click monitoring uses the banner slot id and the ad code from sdkInfo.
            notifyAction(feedAd, AdSlotIds.slotBanner, feedAd.sdkInfo.getNtagid());

            if (holder != null && holder.getCallback() != null) {
                holder.getCallback().onAdClick();
            }
            AdReporter.getInstance().reportAction(8,
                    1,
                    0, feedAd.sdkInfo, feedAd.sdkPosId, String.valueOf(System.currentTimeMillis()),
                    getClickSlotId(feedAd), "", feedAd.adData, getClickRequestInfo(feedAd), "",
                    feedAd.adRequest, "3");
        }

        @Override
        public void onAdShow(View view, int type) {

            // Every show is sent to monitoring; only the first show after a load schedules a
            // visibility check.
            notifyShow(feedAd, AdSlotIds.slotBanner, feedAd.sdkInfo.getNtagid());

            // 首次展示后延迟检查广告是否真正可见
            if (feedAd.needExposureCheck) {
                feedAd.needExposureCheck = false;
                // The no-argument Handler posts to the looper of the thread running onAdShow, so
                // the check runs on that thread after 1000 ms.
                new Handler().postDelayed(new ExposureCheckTask(this, view), 1000);
            }
        }

        /**
         * Passes the SDK code and message to the holder callback, then ends the ad with status 2
         * and the code as a string.
         */
        @Override
        public void onRenderFail(View view, String s, int code) {

            if (holder != null && holder.getCallback() != null) {
                holder.getCallback().onRenderError(code, s);
            }
            reportRenderError(feedAd, 2, String.valueOf(code));
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {

            // Saves the rendered view so preloadAd and onFeedRendered can place and report it.
            feedAd.adView = view;
            AdLog.logInfo("onRenderSuccess ");

            // Same pattern as on error: getNativeListener and getCompleteListener both return
            // biddingHandler. Non-bidding only.
            if (getNativeListener(feedAd) != null && !feedAd.adRequest.isParallel) {
                getCompleteListener(feedAd).onSourceLoaded();
            }
            // Replaces the holder created by the latest load with the one this listener was bound
            // with.
            feedAd.feedHolder = holder;
            if (holder != null && holder.getCallback() != null) {
                // Non-parallel requests always show at once; in parallel mode only the first
                // render before requestDone shows, and later ones are cached.
                if (!feedAd.adRequest.isParallel) {
                    feedAd.onFeedRendered();
                } else {
                    if (!feedAd.cacheState.requestDone) {
                        feedAd.onFeedRendered();
                    } else {
                        feedAd.addToCache();
                    }
                }
            }
            // Ends the ad with status 1 whether or not a holder callback ran.
            reportStatus(feedAd, 1, "");
            passThrough(null);
        }
    }

    /**
     * Runs once, one second after the first show, and reports exposure only if the ad view is then
     * at least partly visible on screen.
     */
    public static class ExposureCheckTask implements Runnable {
        public final ExpressInteractionListener listener;
        public final View view;

        public ExposureCheckTask(ExpressInteractionListener listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void run() {

            // Reads the activity from the weak reference when the task runs, not when it was
            // posted.
            if (isViewVisible((Context) getActivityRef(listener.feedAd).get(), view, 0)) {
                listener.feedAd.reportExposure(listener.holder, listener.feedAd.sdkPosId,
                        getExposureSlotId(listener.feedAd),
                        listener.feedAd.sdkInfo,
                        listener.feedAd.adData,
                        getExposureRequestInfo(listener.feedAd),
                        listener.feedAd.adRequest);
            }
        }
    }
}
