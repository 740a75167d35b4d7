/*
 * Loads one native express feed ad from the com.qq.e SDK, renders it into the caller's container,
 * and turns the SDK's callbacks into reports and calls on the current GdtAdHolder. The constructor
 * starts loading at once: loadAd builds the request, and the SDK answers through onNoAD or
 * onADLoaded on this object. onADLoaded clears the container, keeps the first view, and either
 * renders it now or caches it, depending on the parallel flag and cacheState. Rendering, exposure,
 * click, close and video events then come back through the SDK to the holder's callback or feed
 * listener, and most of them are also sent to AdReporter.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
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
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class GdtExpressFeedAd extends FeedAdBase implements
        NativeExpressAD.NativeExpressADListener{

    /**
     * Created once, by the first loadAd call. While it is non-null, a later loadAd call only
     * replaces the holder and sends no new request.
     */
    public NativeExpressAD gdtAd = null;
    /**
     * Set from the first entry of the loaded list in onADLoaded. renderAd and preloadAd
     * dereference it, so they only work after a load has succeeded.
     */
    public NativeExpressADView adView;
    /**
     * One per loader. Each callback forwards to whatever this loader's getCurrentAd returns at
     * that moment, not to the view passed in. It does nothing while no holder or feed listener
     * is set. onVideoReady is forwarded as onVideoResume.
     */
    public NativeExpressMediaListener videoListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoCached(NativeExpressADView adView) {
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoLoad();
            }
        }
        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoComplete();
            }
        }
        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            AdLog.logError("onVideoError");
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoError(-1, "gdt express ad video error");
            }
        }
        @Override
        public void onVideoInit(NativeExpressADView adView) {
        }
        @Override
        public void onVideoLoading(NativeExpressADView adView) {
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView adView){
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoPause();
            }
        }
        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration) {
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoResume();
            }
        }
        @Override
        public void onVideoStart(NativeExpressADView adView) {
            if (getCurrentAd() != null && getCurrentAd().getFeedListener() != null) {
                getCurrentAd().getFeedListener().onVideoStart();
            }
        }

    };
    /**
     * Per loader: each loadAd call replaces the holder seen by this loader and its videoListener.
     */
    public GdtAdHolder currentAd;

    /**
     * The container passed to the constructor. onADLoaded makes it visible and empties it, and
     * renderAd and preloadAd add adView to it.
     */
    public ViewGroup container3;

    public GdtExpressFeedAd(WeakReference<Activity> activity, Sdkinfo traderinfo,
                              ViewGroup container, AdRequestParams advertising, SAAllianceAdData positioninfo,
                              BidInfo bidInfo, AdCallbackWrapper cb, AdLifecycleListener lifecycleListener,
                              String appid,

                              AdDispatcher dispatcher) {


        super(activity, traderinfo, container, AdSlotIds.slotFeed, advertising, positioninfo,bidInfo, cb, lifecycleListener,appid,

                dispatcher);
        this.container3=container;
        // loadAd reads thirdPosId for its first report, so it is assigned before loading starts.
        thirdPosId = ConfigHolder.getDeviceId();
        // Loading begins during construction, so the SDK callbacks can arrive on this object as
        // soon as the request completes.
        loadAd(advertising);
    }
    public final void loadAd(final AdRequestParams advertising){
        // The holder is replaced before the null check, so every call swaps the holder that the
        // callbacks and videoListener use, even when no new request follows.
        currentAd = new GdtAdHolder();
        advertising.prepare();
        adData.setSpostype(3);
        if(gdtAd == null) {
            // This start time is sent as the timestamp string of the load report. The report's
            // first argument is 0 here, while onNoAD and onADLoaded send 1.
            loadStartTime = System.currentTimeMillis();
            AdReporter.getInstance().reportLoad(
                    0, sdkInfo, sdkPosId, thirdPosId,
                    String.valueOf(loadStartTime), "", "", adData,
                    adSlot, 0, "", advertising,
                    "3");
            // Passing this as the listener is what routes onNoAD, onADLoaded and the render, click
            // and close callbacks back to this class.
            gdtAd = new NativeExpressAD(activityRef.get(), buildAdSize(advertising),
                    sdkInfo.getNtagid(), this);
            // The video options are set inside a try block, so a failure while building or
            // applying them is only printed and loadAD below still runs.
            try {
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .setDetailPageMuted(false)
                        .build();
                gdtAd.setVideoOption(option);
                gdtAd.setMinVideoDuration(2);
                gdtAd.setMaxVideoDuration(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This requests a single ad, and onADLoaded reads only index 0 of the returned list.
            gdtAd.loadAD(1);
        }
    }

    /**
     * The requested width is padded by 50 and the height by 240 before DensityUtils converts both
     * values. For example, a request of 300 by 200 becomes 350 by 440 before conversion.
     */
    public final ADSize buildAdSize(AdRequestParams real) {
        int width = real.getWidth() + 50;
        int height = real.getHeight() + 240;
        width = DensityUtils.convertSize(activityRef.get(), width);
        height = DensityUtils.convertSize(activityRef.get(), height);
        ADSize adSize = new ADSize(width, height);
        return  adSize;

    }

    @Override
    public void onNoAD(AdError adError) {
        AdLog.logError("优量汇 ：无广告填充" + adError.getErrorCode() + " " + adError.getErrorMsg());
        // The holder is handed to onAdResult before any bidding, error or report handling runs.
        onAdResult(currentAd);
        // Outside preload, every failure reaches the lifecycle listener. In preload, the listener
        // fires once parallelDone reaches parallelTotal, for example on the third failure when
        // parallelTotal is 3.
        if(biddingHandler != null && !adRequest.isParallel){
            biddingHandler.onSourceFailed();
        }
        if(adRequest.isParallel){
            cacheState.parallelDone++;
            if(cacheState.parallelDone >= cacheState.parallelTotal){
                biddingHandler.onSourceFailed();
            }
        }
        // The error is forwarded only when a holder with an error callback exists. It is built
        // from the SDK's own code and message.
        if (currentAd != null && currentAd.getAdInfo() != null){
            currentAd.getAdInfo().onError(
                    AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()),
                    AdErrorInfo.of(sdkInfo)
            );
        }
        long loadFailedTime = System.currentTimeMillis();
        // The failure report carries the SDK's message and code, with 2 where the start report
        // sent 0.
        AdReporter.getInstance().reportLoad(
                1, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadFailedTime), adError.getErrorMsg(), String.valueOf(adError.getErrorCode()),
                adData,
                adSlot, 2, "", adRequest,
                "3");
    }
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        AdLog.logInfo("gdt onAdLoaded");
        adData.setSpostype(3);
        // The holder is handed to onAdLoaded2 before the success report and before the container
        // is touched.
        onAdLoaded2(currentAd);
        long loadSuccTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(
                1, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadSuccTime), "", "", adData,
                adSlot,
                0, "", adRequest,
                "3");
        // Any exception while adjusting the container is swallowed, so the view is still taken and
        // rendered below.
        try {
            if (container3.getVisibility() != View.VISIBLE) {
                container3.setVisibility(View.VISIBLE);
            }
            // Earlier children are removed so that renderAd ends with only the new ad view in the
            // container.
            if (container3.getChildCount() > 0) {
                container3.removeAllViews();
            }
        } catch (Exception e) {
        }
        // The code assumes the list has at least one entry; an empty list would throw here.
        adView = adList.get(0);
        // Complaint success is accepted and ignored.
        adView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
            }
        });
        // Only pattern type 2 gets this loader's video listener and a video preload.
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(videoListener);
            adView.preloadVideo();
        }
        // in preload mode only the first loaded ad is rendered; later ones go to the cache
        if(!adRequest.isParallel){
            renderAd();
        }else{
            // requestDone is set by renderAd. The first ad loaded in preload mode is rendered, and
            // any ad loaded after that, while the flag stays true, goes to addToCache.
            if(!cacheState.requestDone){
                renderAd();
            }else{
                addToCache();
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        AdLog.logError("onRenderFail");
        if (currentAd != null && currentAd.getCallback() != null) {
            currentAd.getCallback().onRenderFail(-1,"gdt express feed view render fail");
        }
        reportAdEnd(2, "");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Outside preload mode a successful render notifies the bidding handler. Any exception is
        // swallowed so that it never reaches the SDK callback.
        try {
            if(biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceLoaded();
            }
            reportAdEnd(1, "");
        } catch (Exception e) {

        }
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        // Exposure is reported against whichever holder is current when the SDK fires it.
        reportExposure(currentAd, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if(currentAd != null && currentAd.getCallback() != null) {
            currentAd.getCallback().onAdClick();
        }
        // Click and close send the same action report, with 0 for a click and 2 for a close as the
        // third argument.
        AdReporter.getInstance().reportAdAction(8, 1,
                0,
                sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData,
                adSlot,"",adRequest,
                "3");
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        if(currentAd != null && currentAd.getCallback() != null) {
            currentAd.getCallback().onAdClose();
        }
        AdReporter.getInstance().reportAdAction(8, 1,
                2,
                sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",
                adData,
                adSlot,"",adRequest,
                "3");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {

    }

    /**
     * videoListener calls this on every event, so video events go to the holder that is current at
     * that moment.
     */
    public GdtAdHolder  getCurrentAd() {
        return currentAd;
    }
    @Override
    public void preloadAd(String cr ,ViewGroup preloadView) {
        super.preloadAd(cr,preloadView);
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportRequest(12,2,2, sdkInfo, sdkPosId, thirdPosId,      adData,adRequest, "", "3");
        SdkConfig2.usingCache=false;
        // The request id is replaced only after the first report, so sdkInfo still holds the
        // earlier id copied above, while the second report reads cr through adData.
        adData.setCrequestid(cr);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0,0,sdkInfo,sdkPosId,"",      adData,adRequest,adData.uuid, "3");
        // adView must have been set by onADLoaded before preloading, or this line throws.
        adView.render();
        container3.addView(adView);
        AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, this.sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, "", adRequest,
                "3");

    }

    public void renderAd(){
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportRequest(12,2,2, sdkInfo, sdkPosId, thirdPosId,      adData,adRequest, "", "3");
        // The flag is set before rendering, so any ad loaded later in preload mode is cached
        // instead of replacing this one.
        cacheState.requestDone = true;
        adView.render();
        container3.addView(adView);
        AdReporter.getInstance().reportAdAction(7, 0, 0, sdkInfo, this.sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, "", adRequest,
                "3");
    }
}
