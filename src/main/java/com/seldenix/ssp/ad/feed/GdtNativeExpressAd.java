/*
 * Loads one express feed ad from the GDT SDK for a bidding round and shows it later. The
 * constructor starts the load, and the SDK calls back into this object as its listener. onADLoaded
 * keeps the first view, turns its ECPM into a sort price and adds one to the shared feed bidding
 * count. onNoAD sets the price to -1 and adds to the same count. preloadAd or showBiddingCache
 * then renders the stored view into a container, clears the BidDispatcher static slot and calls
 * reportLoss. Click, close, exposure, render and video events go to the current holder and
 * AdReporter.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as its own NativeExpressADListener, so every load callback for nativeExpressAd comes back
 * to this instance.
 */
public class GdtNativeExpressAd extends FeedAdBase implements NativeExpressAD.NativeExpressADListener {
    /**
     * Per instance. Each loadAd replaces it, so callbacks reach the holder of this instance's
     * latest load.
     */
    public GdtAdHolder holder;
    /**
     * Null until the first loadAd. Once it is set, later loadAd calls skip the SDK request.
     */
    public NativeExpressAD nativeExpressAd = null;
    /**
     * Set from the first entry of the loaded list. While it is null, preloadAd and
     * showBiddingCache return before rendering.
     */
    public NativeExpressADView adView;
    /**
     * The container given at construction. onADLoaded clears it and makes it visible.
     */
    public ViewGroup container4;
    /**
     * Static, so every instance shares one value and the latest onADLoaded overwrites it. It holds
     * the raw ECPM that reportStage sends.
     */
    public static int ecpm;//记录本次bidding的竞价价格



    /**
     * loadAd is called last, after thirdPosId and isBidding are set, because the SDK may call back
     * into this object once the load is under way.
     */
    public GdtNativeExpressAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup container, AdRequestParams
            adRequest, SAAllianceAdData data, BidInfo bidInfo, AdCallbackWrapper
            callbackWrapper, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher cacheDispatcher) {
        super(activityRef, sdkInfo, container, AdSlotIds.slotFeed, adRequest, data, bidInfo, callbackWrapper,
                adLifecycleListener, sdkPosId, cacheDispatcher);
        container4 = container;
        thirdPosId= ConfigHolder.getDeviceId();
        this.isBidding = true;
        loadAd(this.adRequest);
    }

    /**
     * Per-instance listener. It forwards video events to this instance's current holder, and each
     * callback does nothing while the holder or feed listener is null.
     */
    public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            // onVideoCached is passed on as onVideoLoad.
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoLoad();
            }
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoComplete();
            }
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, com.qq.e.comm.util.AdError adError) {
            AdLog.logError("onVideoError");
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoError(-1, "gdt express ad video error");
            }
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        }

        // onVideoReady is passed on as onVideoResume, and the duration argument is dropped.
        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoResume();
            }
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoStart();
            }
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            if (getHolder() != null && getHolder().getFeedListener() != null) {
                getHolder().getFeedListener().onVideoPause();
            }
        }
    };

    /**
     * Returns whichever holder the latest loadAd created, so callbacks always go to the newest
     * one.
     */
    public GdtAdHolder getHolder() {
        return holder;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        adData.setSpostype(3);

        try {
            // Clears the container given at construction, not the one later used for display. Any
            // exception here, including one from a null container, is swallowed so that price
            // handling still runs.
            if (container4.getVisibility() != View.VISIBLE) {
                container4.setVisibility(View.VISIBLE);
            }
            if (container4.getChildCount() > 0) {
                container4.removeAllViews();
            }

        } catch (Exception e) {
        }
        // Only the first view is used, which matches loadAD(1). An empty list throws here, outside
        // any try, so no bidding count is recorded.
        adView = list.get(0);
        // bidding需要
        boolean biddingCounted = false;
        try {
            // Converts ECPM to a price string by dividing by 100. For example, 1250 becomes "12.5"
            // and 0 becomes "0.0".
            sdkInfo.setSortPrice(adView.getECPM() / 100.0f + "");
            KLog.logInfo("ADallianceLog", "GDT 信息流 bidding 获取价格 " + sdkInfo.getSortPrice() + " getECPM " + adView.getECPM());
            ecpm = adView.getECPM();
            // A zero or negative price gives no fill report, but the response still counts as a
            // finished bid further down.
            if (adView.getECPM() <= 0) {
                KLog.logInfo("ADallianceLog", "GDT 信息流 bidding 获取价格小于0不报填充 " + adView.getECPM());
            } else {
                AdLog.logInfo("gdt bidding onAdLoaded");
                // Passes this load's holder to the base class before the load and stage reports
                // are sent.
                onAdLoaded2(holder);
                long endTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, this.thirdPosId
                        , String.valueOf(endTime), "", "", adData, this.adSlot, 0, "", adRequest, "3");
               AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getDeviceId(),
                       String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "",
                       1, ecpm + "", "3");

            }
            // The flag is set just before the count changes. If the increment or
            // updateBiddingPrice throws, the catch block does not add a second count for the same
            // response.
            biddingCounted = true;
            cacheState.feedBiddingCount++;
            cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount, cacheState.feedReadyCount);
        } catch (Exception e) {
            // Any failure resets the price to -1. The response then takes part in the bid with no
            // usable price.
            sdkInfo.setSortPrice("-1");
            if (!biddingCounted) {
                try {
                    cacheState.feedBiddingCount++;
                    cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount, cacheState.feedReadyCount);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        AdLog.logError("优量汇 ：无广告填充" + adError.getErrorMsg() + "    " + adError.getErrorCode());
        // The holder is released first but is still read afterwards through the field.
        onAdResult(holder);
        if (holder != null && holder.getAdInfo() != null) {
            holder.getAdInfo().onError(
                    AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()),
                    AdErrorInfo.fromSdkInfo(sdkInfo));
        }
        // Reports the failure with the SDK's message and code. The status argument is 2 here,
        // where the success path passes 0.
        long endTime = System.currentTimeMillis();
        String errorMsg = adError.getErrorMsg();
        String errCode = String.valueOf(adError.getErrorCode());
        AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, this.thirdPosId
                , String.valueOf(endTime), errorMsg, errCode, adData, this.adSlot, 2, "", adRequest, "3");

        try {
            // A no-fill still adds one to feedBiddingCount with price -1, so updateBiddingPrice
            // sees every finished response.
            sdkInfo.setSortPrice("-1");
            cacheState.feedBiddingCount++;
            cacheState.updateBiddingPrice(3, sdkInfo,cacheState.feedBiddingCount, cacheState.feedReadyCount);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        // Sends the click monitor for this slot's tag id before the holder callback and the click
        // event report.
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (holder != null && holder.getCallback() != null) {
            holder.getCallback().onAdClick();
        }
        AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId
                , String.valueOf(System.currentTimeMillis()), this.thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        // fixSortPrice runs on sdkInfo before the monitor and exposure reports read it.
        fixSortPrice(sdkInfo);
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        reportExposure(holder, sdkPosId, this.thirdPosId, sdkInfo, adData, adSlot, adRequest);
    }


    @Override
    public void onADClosed(NativeExpressADView view) {
        if (holder != null && holder.getCallback() != null) {
            holder.getCallback().onAdClose();
        }
        // Sends a close event report. It has the same first arguments as the click report, but the
        // third argument is 2 instead of 0.
        AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId
                , String.valueOf(System.currentTimeMillis()), this.thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        AdLog.logError("onRenderFail");
        if (holder != null && holder.getCallback() != null) {
            holder.getCallback().onError(-1, "gdt express feed view render fail");
        }
        // A render failure ends with reportAdEnd(2), and a render success ends with
        // reportAdEnd(1).
        reportAdEnd(2, "");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        try {
            // Wrapped in a try so that a reporting error does not reach the SDK callback.
            reportAdEnd(1, "");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }

    @Override
    public void preloadAd(String mSdkPosId, ViewGroup container) {
        super.preloadAd(mSdkPosId, container);
        // Copies this instance's uuid and the request ids into sdkInfo before the bidding event
        // reads them.
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportBiddingEvent(12, 2, 2, sdkInfo, sdkPosId, thirdPosId, adData
                , adRequest, "", "3");
        // Cleared before the null check, so loading ends even when no view was loaded.
        SdkConfig2.loading = false;//预加载结束
        // The request id is replaced with the position id given to this call.
        adData.setCrequestid(mSdkPosId);
        // The early return happens whenever no view has loaded. It leaves pendingBidding
        // set.
        if (adView == null) {
            KLog.logInfo("ADallianceLog" , "nativeExpressADView null");
            return;
        }


        // Stores the ad data's hash code as its id, which the second bidding event then reports.
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportBiddingEvent(12, 0, 0, sdkInfo, sdkPosId
                , "", adData, adRequest, adData.uuid, "3");
        adView.setNegativeFeedbackListener(new NegativeFeedbackListener() {

            @Override
            public void onComplainSuccess() {
            }
        });

        // 视频广告加载视频素材videoview 可以被缓存进行预加载
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(mediaListener);
            adView.preloadVideo();
        }
        try {
            // Prepares the container passed in: it is made visible and emptied, then the view is
            // rendered and added. The display event is sent only if addView succeeds, because any
            // exception skips the rest of the block.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            adView.render();
            container.addView(adView);

            AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId,
                    String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
        } catch (Exception ignore) {
        }
        // Runs even when rendering failed, so the dispatcher's static slot never keeps this
        // instance after a show attempt.
        BidDispatcher.gdtNativeExpressAd = null;

        try{
            // Wrapped in a try, so a failure such as a null adManager is only logged.
            cacheState.adManager.reportLoss(4 , 1 , null);
        }catch (Exception e){
            Log.e("ADallianceLog" , "sendBiddingSuccess报错："+e.getMessage());
        }
    }

    /**
     * For a request of 300 by 200 dp, the size becomes 350 by 440 dp before conversion. On a
     * screen where dpToPx doubles values, that gives 700 by 880 px.
     */
    public final ADSize buildAdSize(AdRequestParams adRequestParams) {
        // 请求尺寸宽加50、高加240，再由dp换算为px
        int adWidth = adRequestParams.getWidth() + 50;
        int adHeight = adRequestParams.getHeight() + 240;
        int widthPx = DensityUtils.dpToPx(activityRef.get(), adWidth);
        int heightPx = DensityUtils.dpToPx(activityRef.get(), adHeight);
        return new ADSize(widthPx, heightPx);
    }

    /**
     * Only the first call shows the ad. Later calls, made once requestDone is set, go to the cache
     * branch instead.
     */
    public void showBiddingCache(String posId, ViewGroup container, String sdkPosId, String deviceId, SAAllianceAdData adData) {
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(this.adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(this.adData.getCrequestid());
        // Reports the same bidding event as preloadAd, but uses the deviceId argument where
        // preloadAd uses thirdPosId.
        AdReporter.getInstance().reportBiddingEvent(12, 2, 2, sdkInfo, sdkPosId, deviceId, this.adData
                , adRequest, "", "3");


        if (!cacheState.requestDone) {
            this.adData.setCrequestid(posId);
            sdkInfo.setmAdDataId(this.adData.hashCode());
            // Sets the show flag to "4" on this path, which preloadAd does not set.
            sdkInfo.setIsShow("4");
            AdReporter.getInstance().reportBiddingEvent(12, 0, 0, sdkInfo, sdkPosId
                    , "", this.adData, adRequest, this.adData.uuid, "3");
            KLog.logInfo("ADallianceLog","直接展示优量汇 信息流 bidding缓存广告");
            // Set before the null check on adView. A show attempt with no loaded view still marks
            // the request as done, so later calls go to addToCache.
            cacheState.requestDone = true;

            if (adView == null) {
                KLog.logInfo("ADallianceLog", "nativeExpressADView null");
                return;
            }
            adView.setNegativeFeedbackListener(new NegativeFeedbackListener() {

                @Override
                public void onComplainSuccess() {
                }
            });
            // 视频广告加载视频素材
            if (adView.getBoundData().getAdPatternType() == 2) {
                adView.setMediaListener(mediaListener);
                adView.preloadVideo();
            }
            try{
                // The container parameter is used here, not the container given at construction.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                adView.render();

                container.addView(adView);  //加载缓存的广告
                AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), deviceId, "", this.adData, adSlot, "", adRequest, "3");
            }catch (Exception ignore){}



            // Clears the static slot after the show attempt, as preloadAd does.
            BidDispatcher.gdtNativeExpressAd = null;

            try{
                cacheState.adManager.reportLoss(4 , 1 , null);
            }catch (Exception e){
                Log.e("ADallianceLog" , "sendBiddingSuccess报错："+e.getMessage());
            }
        } else {
            // addToCache runs only while the dispatcher's static slot still holds an instance.
            if (BidDispatcher.gdtNativeExpressAd != null) {
                addToCache();
            }
        }
    }

    /**
     * Creates a fresh holder for this instance, then starts a single-ad load. The load starts only
     * once per instance, because nativeExpressAd is created at most once.
     */
    public final void loadAd(AdRequestParams adRequest) {
        holder = new GdtAdHolder();
        // The request is prepared before buildAdSize reads its width and height.
        adRequest.prepare();
        adData.setSpostype(3);

        if (nativeExpressAd == null) {
            // The load start time is recorded before the SDK object exists. The same timestamp
            // goes into both the load event and the stage report.
            loadStartTime = System.currentTimeMillis();
            AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, this.thirdPosId
                    , String.valueOf(loadStartTime), "", "", adData, this.adSlot, 0, "", adRequest, "3");
            // The ad size comes from buildAdSize, and this object is passed as the listener for
            // all load and view callbacks.
            nativeExpressAd = new NativeExpressAD(activityRef.get(), buildAdSize(adRequest), sdkInfo.getNtagid(), this);
            try {
                // Sets autoplay policy 1 with muted autoplay and a detail page with sound, and
                // bounds video duration between 2 and 5. If setting these options fails, the error
                // is printed and the load still goes ahead.
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .setDetailPageMuted(false)
                        .build();
                nativeExpressAd.setVideoOption(option);
                nativeExpressAd.setMinVideoDuration(2);
                nativeExpressAd.setMaxVideoDuration(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends the stage report with the app secret, where onADLoaded sends the device id.
            AdReporter.getInstance().reportStage(4,sdkInfo,sdkPosId,ConfigHolder.getAppSecret(),String.valueOf(loadStartTime),
                    String.valueOf(loadStartTime), "" ,
                    0 , "" , "3");
            // Requests a single ad. The result arrives in onADLoaded or onNoAD.
            nativeExpressAd.loadAD(1);
        }

    }

}
