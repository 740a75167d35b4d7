/*
 * Requests a single GDT native unified ad as soon as it is constructed and turns the result into a
 * GdtNativeAdItem for the SDK's feed flow. The constructor calls loadAd, which records the start
 * time, reports the request and starts NativeUnifiedAD with this object as its listener. The GDT
 * SDK then calls onADLoaded or onNoAD. onADLoaded fills the item, passes it on through onAdResult,
 * reports timings and, outside parallel mode, settles the bidding handler. It then binds views and
 * forwards exposure, click, error and video events to the listeners held on the item.
 */
package com.seldenix.ssp.ad.nativead;

import android.app.Activity;
import android.text.TextUtils;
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
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdLoader extends NativeAdSession implements NativeADUnifiedListener {
    /**
     * Created anew by each loadAd call; the only request issued on it is loadData(1).
     */
    public NativeUnifiedAD nativeAd = null;
    /**
     * First ad of the list from the latest onADLoaded call; the click, event and media callbacks
     * are registered on it.
     */
    public NativeUnifiedADData unifiedAdData = null;
    /**
     * Item built from unifiedAdData; the anonymous callbacks read its listeners when an event
     * fires, so listeners set after loading still receive later events.
     */
    public GdtNativeAdItem feedAd = null;
    /**
     * Same params as passed to the base; isParallel decides whether the bidding handler is told of
     * success or failure.
     */
    public AdRequestParams params;
    /**
     * Holds the sdkInfo argument: getNtagid supplies the id given to NativeUnifiedAD, and
     * getOriginid goes into the load-link report.
     */
    public Sdkinfo sdkInfo2;

    public GdtNativeAdLoader(WeakReference<Activity> activity, Sdkinfo sdkInfo,
                             AdRequestParams params, SAAllianceAdData adData, BidInfo slotId,
                             UnifiedFeedAdListener listener, AdLifecycleListener bidResultListener, String sid) {
        super(activity, sdkInfo, AdSlotIds.slotFeed, params, adData, slotId, listener, bidResultListener, sid);
        this.params = params;
        this.sdkInfo2 = sdkInfo;
        // thirdPosId has to be set before loadAd runs, because the request report sent there
        // carries it.
        this.thirdPosId = ConfigHolder.getDeviceId();
        // Loading starts inside the constructor, so with null params the failure path runs before
        // the constructor returns.
        loadAd(this.params);
    }

    /**
     * Only the first list entry is used, matching the single ad asked for by loadData(1); a null
     * list, an empty list or a null first entry all take the failure path.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        SdkLog.logDebug(this,"gdt unified feed ad load, list: " + list);
        boolean flag = (list != null) && (!list.isEmpty()) && (list.get(0) != null);
        // On an empty result the bidding handler is notified only when not in parallel mode, while
        // onAllAdError runs in every case with code -1.
        if(!flag) {
            SdkLog.logDebug(this,"gdt unified feed ad load, ad data is null or empty");
            if(biddingHandler != null) {
                if (!params.isParallel) {
                    biddingHandler.onSourceFailed();
                }
            }
            onAllAdError(-1, "gdt unified feed ad data is empty");
            return;
        }
        unifiedAdData = list.get(0);
        feedAd = new GdtNativeAdItem(unifiedAdData);
        feedAd.setDesc(unifiedAdData.getDesc());
        feedAd.setTitle(unifiedAdData.getTitle());
        // Only app ads get type 4; any other ad keeps the item's default type of -1.
        if(unifiedAdData.isAppAd()) {
            feedAd.setType(4);
        }
        // Images are gathered by pattern type: 1 appends the icon and then the main image,
        // skipping empty strings; 3 takes the whole image list; 4 takes the main image. Any other
        // type, such as 2, leaves the list empty. For example, pattern 1 with an empty icon and
        // image url "a" yields ["a"].
        List<String> imgList = new ArrayList<String>();
        int patternType = unifiedAdData.getAdPatternType();
        if(patternType == 1) {
            String icon = unifiedAdData.getIconUrl();
            String img = unifiedAdData.getImgUrl();
            if(!TextUtils.isEmpty(icon)) {
                imgList.add(imgList.size(), icon);
            }
            if(!TextUtils.isEmpty(img)) {
                imgList.add(imgList.size(), img);
            }
        }else if(patternType == 3) {
            imgList.addAll(unifiedAdData.getImgList());
        }else if(patternType == 4) {
            String img = unifiedAdData.getImgUrl();
            if(!TextUtils.isEmpty(img)) {
                imgList.add(img);
            }
        }
        feedAd.setImageList(imgList);
        // Map the GDT ad pattern type to the SDK's ad mode
        int mode = -1;
        patternType = unifiedAdData.getAdPatternType();
        SdkLog.logDebug(this,"gdt unified feed ad load, ad pattern type: " + patternType);
        if(patternType == 1) {
            mode = 20;
        }else if(patternType == 3) {
            mode = 30;
        }else if(patternType == 2) {
            mode = 40;
        }else if(patternType == 4) {
            mode = 10;
        }
        SdkLog.logDebug(this,"gdt unified feed ad load, ad mode: " + mode);
        feedAd.setMode(mode);
        // The item is handed on before any view is bound, so getContainer, getViews and
        // getMediaView below see only what has been set on it by the time onAdResult returns.
        onAdResult(feedAd);

        // Load success is reported three ways, with durations measured from loadStartTime, which
        // loadAd set. For example, a request started at 1000 ms that loads at 1350 ms reports
        // "350".
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo2, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "4");

        long nWinTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadLink(1, sdkInfo2, sdkPosId, thirdPosId, String.valueOf(nWinTime),
                String.valueOf(nWinTime - loadStartTime), "", adData, adSlot, 0, sdkInfo2.getOriginid(), params,
                "2");

        AdReporter.getInstance().reportRequest(1, sdkInfo2, sdkPosId, thirdPosId, String.valueOf(nWinTime),
                String.valueOf(nWinTime - loadStartTime), "", adData, adSlot, 0, "", params, "2");

        // useTime is measured from the timestamp ConfigHolder keeps for this crequestid, not from
        // loadStartTime.
        String crequestid = adData.getCrequestid();
        long nRenTime = System.currentTimeMillis();
        long useTime = nRenTime - ConfigHolder.getEventTimestamp(crequestid);
        // The slot's flag decides whether this load goes on to bind. The first load (flag unset),
        // or any load in parallel mode, sets the flag and proceeds. A later non-parallel load with
        // the flag already set only reports a render and returns, skipping onSourceLoaded, binding
        // and listener registration. A null adSlot skips this gate.
        if(adSlot != null) {
            if(!adSlot.isFlag() || params.isParallel) {
                SdkLog.logDebug(this, "gdt unified feed ad load, unified feed ad NOT render ...");
                adSlot.setFlag(true);
            }else {
                SdkLog.logDebug(this, "gdt unified feed ad load, unified feed ad HAD render ...");
                AdReporter.getInstance().reportRender(3,
                        sdkInfo2.getNtagid(), sdkPosId, thirdPosId, String.valueOf(nRenTime),
                        String.valueOf(useTime), "", adData);
                return;
            }
        }
        // Success reaches the bidding handler only outside parallel mode, as on the empty-result
        // and no-ad paths.
        if(biddingHandler != null) {
            if (!params.isParallel) {
                biddingHandler.onSourceLoaded();
            }
        }
        ViewGroup container = feedAd.getContainer();
        List<View> clickViews = feedAd.getViews();
        // Click binding needs the container to be GDT's NativeAdContainer; any other ViewGroup, or
        // missing click views, leaves the ad unbound, though the event listener below is still
        // registered.
        if (container != null && container instanceof NativeAdContainer && clickViews != null) {
            unifiedAdData.bindAdToView(activityRef.get(), (NativeAdContainer) container, null, clickViews);
        }
        // Each callback looks up the item's listener when the event fires and skips the app
        // callback when it is null; the monitor and event reports still run either way.
        unifiedAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad expose, ad view: " + feedAd + "; listener: " + ((feedAd != null) ? feedAd.getListener() : null));
                GdtNativeAdLoader.this.reportPaMonitor(AdSlotIds.slotFeed, sdkInfo2.getNtagid());
                if(feedAd != null && feedAd.getListener() != null) {
                    feedAd.getListener().onAdShow();
                }

                AdReporter.getInstance().reportEvent(7, 1, 0,
                        sdkInfo2, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "2");
            }

            @Override
            public void onADClicked() {
                SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad click, ad view: " + feedAd + "; listener: " + ((feedAd != null) ? feedAd.getListener() : null));
                reportCaMonitor(AdSlotIds.slotFeed, sdkInfo2.getNtagid());
                if(feedAd != null && feedAd.getListener() != null) {
                    feedAd.getListener().onAdClick();
                }

                AdReporter.getInstance().reportEvent(8, 1, 0,
                        sdkInfo2, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "2");
            }

            @Override
            public void onADError(AdError error) {
                // A null error is passed on as code -1 with an empty message, and reportAdEnd
                // receives the code as a string, e.g. "-1".
                int code = -1;
                String msg = "";
                if(error != null) {
                    code = error.getErrorCode();
                    msg = error.getErrorMsg();
                }
                SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad error, error code: " + code + "; error message: " + msg + "; ad view: " + feedAd
                        + "; listener: " + ((feedAd != null) ? feedAd.getListener() : null));
                if(feedAd != null && feedAd.getListener() != null) {
                    feedAd.getListener().onAdError(code, msg);
                }

                reportAdEnd(2, String.valueOf(code));
            }

            @Override
            public void onADStatusChanged() {

            }
        });
        MediaView mediaView = feedAd.getMediaView();
        SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad, media view: " + mediaView);
        // Video callbacks are registered only when a MediaView has been set on the item. Init,
        // loading, ready, click and stop events are dropped, and the others go to the item's video
        // listener if one is present.
        if(mediaView != null) {
            unifiedAdData.bindMediaView(mediaView, null, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoLoaded(int i) {
                    // The int argument is only logged; onVideoLoad itself takes no arguments.
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video load, i: " + i + "; ad view: " + feedAd + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video start, ad view: " + feedAd + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoStart();
                    }
                }

                @Override
                public void onVideoResume() {
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video resume, ad view: " + feedAd + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoResume();
                    }
                }

                @Override
                public void onVideoPause() {
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video pause, ad view: " + feedAd + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoPause();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoCompleted() {
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video completed, ad view: " + feedAd + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    // As in onADError, a null error becomes code -1 with an empty message, but no
                    // end report is sent for video errors.
                    int code = -1;
                    String msg = "";
                    if(error != null) {
                        code = error.getErrorCode();
                        msg = error.getErrorMsg();
                    }
                    SdkLog.logDebug(GdtNativeAdLoader.this, "gdt unified feed ad video error, error code: " + code + "; error message: " + msg + "; ad view: " + feedAd
                            + "; video listener: " + ((feedAd != null) ? feedAd.getVideoListener() : null));
                    if(feedAd != null && feedAd.getVideoListener() != null) {
                        feedAd.getVideoListener().onVideoError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Failure path: the bidding handler hears of it only outside parallel mode, and onAllAdError
     * gets the GDT code and message (-1 and "" for a null error). The request report then carries
     * the time elapsed since loadStartTime and the code.
     */
    @Override
    public void onNoAD(AdError error) {
        if(biddingHandler != null) {
            if (!params.isParallel) {
                biddingHandler.onSourceFailed();
            }
        }
        long nLossTime = System.currentTimeMillis();
        long duration = nLossTime - loadStartTime;
        int code = -1;
        String msg = "";
        if(error != null) {
            code = error.getErrorCode();
            msg = error.getErrorMsg();
        }
        SdkLog.logDebug(this, "gdt unified feed ad no ad, error code: " + code + "; error message: " + msg);
        onAllAdError(code, msg);

        AdReporter.getInstance().reportRequest(1, sdkInfo2, sdkPosId, thirdPosId, String.valueOf(nLossTime),
                String.valueOf(duration), String.valueOf(code), adData, adSlot, 2, "", params, "2");
    }

    /**
     * The argument is what gets checked and reported here, while the later callbacks read the
     * params field set by the constructor. With null params the bidding handler is told of failure
     * whatever the parallel setting, unlike the other failure paths.
     */
    public final void loadAd(AdRequestParams params) {
        SdkLog.logDebug(this, "load gdt unified feed ad, params: " + params + "; third pos id: " + sdkInfo2.getNtagid());
        if(params == null) {
            if(biddingHandler != null) {
                biddingHandler.onSourceFailed();
            }
            onAllAdError(-1, "gdt unified ad params is null");
            return;
        }else {
            // loadStartTime is set before the request goes out so that both the success and
            // failure reports have a base for their durations.
            loadStartTime = System.currentTimeMillis();
            AdReporter.getInstance().reportRequest(0, sdkInfo2, sdkPosId, thirdPosId,
                    String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", params, "2");
        }
        // Each call replaces any earlier NativeUnifiedAD; loadData(1) asks for one ad, and the
        // result comes back to onADLoaded or onNoAD on this object.
        nativeAd = new NativeUnifiedAD(activityRef.get(), sdkInfo2.getNtagid(), this);
        nativeAd.loadData(1);
    }
}
