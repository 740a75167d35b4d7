/*
 * Loads one express banner through the TTAdNative loader as soon as an instance is built. A
 * successful load hands bannerAdView to the base class, binds interaction and dislike callbacks to
 * the ad, then calls render(); the view is only placed once onRenderSuccess fires. In that
 * callback the bid slot is marked and the view is shown in the container or, in parallel mode
 * after another result was shown, cached through cacheAd(). Load errors and an empty result take
 * the failure paths, and show, click and dislike events reach bannerAdView's primary listener and
 * AdReporter.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class TtBannerAd extends BannerAdBase {

    /**
     * Same object as the constructor's adRequest; its isParallel flag gates the bidding-handler
     * calls and the slot-flag branch, while the base field adRequest decides show or cache.
     */
    public AdRequestParams adRequest3;
    public TTAdNative nativeAdLoader = null;
    /**
     * Created fresh in loadAd and passed to the base class and to bindListeners; the listeners it
     * exposes receive every forwarded event.
     */
    public BannerAdView bannerAdView = null;
    /**
     * Set in onRenderSuccess and added to a container by attachBannerView or
     * reportCacheConsumption; null until the ad has rendered.
     */
    public View bannerView = null;

    public TtBannerAd(WeakReference<Activity> activityRef,
                      Sdkinfo sdkInfo,
                      ViewGroup container,
                      AdRequestParams adRequest,
                      SAAllianceAdData adData,
                      BidInfo bidInfo,
                      AdSettings2 adSettings,
                      AdLifecycleListener lifecycleListener,
                      String thirdPosId,
                      AdDispatcher mgr) {
        // The constructor argument named thirdPosId fills the base-class slot that GdtBannerAd
        // fills with sdkPosId.
        super(activityRef, sdkInfo, AdSlotIds.slotBanner, container, adRequest, adData, bidInfo, adSettings, lifecycleListener, thirdPosId, mgr);

        // The field thirdPosId is then overwritten with ConfigHolder.getAppId(), the value every
        // report here carries.
        this.thirdPosId = ConfigHolder.getAppId();

        this.adRequest3 = adRequest;

        // Loading starts in the constructor, after adRequest3 is assigned so the callbacks can
        // read it.
        loadAd(adRequest3);
    }

    /** 绑定广告事件
     * /////////////////////////////////////////////////////////////////////////////////
     */

    public final void bindListeners(TTNativeExpressAd expressAd, BannerAdView bannerAdView) {
        SdkLog.logDebug(this, "tt banner ad bind listener, tt native express ad: " + expressAd + "; banner ad view: " + bannerAdView);

        // With either argument null no callback is bound, so the ad then renders with no listeners
        // attached.
        if (expressAd == null || bannerAdView == null) {
            return;
        }

        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad click, view: " + view + "; i: " + i + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));

                reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());

                if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                    bannerAdView.getPrimaryListener().onAdClick();
                }

                // 点击上报
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest3, "4");
            }

            @Override
            public void onAdShow(View view, int i) {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad show, view: " + view + "; i: " + i + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));

                // Exposure order: monitor, primary listener onAdShow, play count under a fixed
                // channel label, then event 7 with second argument 1.
                reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());

                if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                    bannerAdView.getPrimaryListener().onAdShow(AdDataConverter.fromSdkInfo(sdkInfo));
                }

                /** 统计监测
                 * /////////////////////////////////////////////////////////////////////////////////
                 */

                AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "穿山甲", sdkInfo.getNtagid(), sdkInfo.getGroupId());

                // 曝光上报
                AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest3, "4");
            }

            @Override
            public void onRenderFail(View view, java.lang.String s, int i) {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad render fail, view: " + view + "; s: " + s + "; i: " + i + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));

                /** 回调
                 * /////////////////////////////////////////////////////////////////////////////////
                 */

                if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                    bannerAdView.getPrimaryListener().onRenderFail(i, s);
                }

                // Render failure ends the ad with status 2 and the failure code as a string.
                reportAdEnd(2, String.valueOf(i));
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad render success, container: " + container + "; view: " + view + "; v: " + v + "; v1: " + v1);

                // Stored first, because attachBannerView and reportCacheConsumption both add this
                // field to the container.
                bannerView = view;

                String crequestid = adData.getCrequestid();
                ConfigHolder.getEventTimestamp(crequestid);

                // Net effect of the nested branches: the flag is left as is, with a log line, only
                // when it is already set and adRequest3 is not parallel; otherwise it becomes
                // true.
                if (adSlot != null) {
                    if (adSlot.isFlag()) {
                        if (!adRequest3.isParallel) {
                            SdkLog.logDebug(TtBannerAd.this, "tt banner ad render success, banner ad HAD render ...");
                        } else {
                            SdkLog.logDebug(TtBannerAd.this, "tt banner ad render success, banner ad NOT render ...");
                            adSlot.setFlag(true);
                        }
                    } else {
                        SdkLog.logDebug(TtBannerAd.this, "tt banner ad render success, banner ad NOT render ...");
                        adSlot.setFlag(true);
                    }
                }

                // Show-or-cache reads the base field adRequest; the first parallel result to
                // render finds requestDone false and is shown, and each later one is cached.
                if (!adRequest.isParallel) {
                    attachBannerView();
                } else {
                    if (!cache.requestDone) {
                        attachBannerView();
                    } else {
                        cacheAd();
                    }
                }

                // Only non-parallel loads report success to the bidding handler here.
                if (biddingHandler != null && !adRequest3.isParallel) {
                    biddingHandler.onSourceLoaded();
                }

                reportAdEnd(1, "");
            }
        });

        expressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, java.lang.String s, boolean b) {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad dislike, selected i: " + i + "; s: " + s);

                if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                    bannerAdView.getPrimaryListener().onAdClose();
                }

                // A chosen dislike reason closes the ad through the primary listener and is
                // reported as event 8 with third argument 2.
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest3, "4");
            }

            @Override
            public void onCancel() {
                SdkLog.logDebug(TtBannerAd.this, "tt banner ad dislike, cancel ...");
            }
        });
    }

    // 将广告视图放入容器并上报曝光
    public void attachBannerView() {
        //请求完毕
        cache.requestDone = true;

        //将广告填充至容器
        if (container != null) {
            // Previous content is removed so the container holds only this banner.
            container.removeAllViews();
            container.addView(bannerView);
        }
        // Event 7 with second argument 0 is reported even when container is null.
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "4");
    }


    @Override
    public void reportCacheConsumption(ViewGroup container) {
        // Adds the rendered view to the caller's container and reports event 7 with 0, like
        // attachBannerView, but without clearing the container first.
        super.reportCacheConsumption(container);

        //将广告视图添加到容器
        container.addView(bannerView);

        //曝光上报
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "4");
    }

    /** 加载广告数据
     * /////////////////////////////////////////////////////////////////////////////////
     */

    public final void loadAd(AdRequestParams adRequest) {
        SdkLog.logDebug(this, "load tt banner ad, params: " + adRequest + "; third pos id: " + sdkInfo.getNtagid());

        // A new wrapper for each load, created before the request so both the success and error
        // callbacks can pass it on.
        bannerAdView = new BannerAdView();

        adData.setSpostype(4);

        //记录开始加载时间
        loadStartTime = System.currentTimeMillis();

        // 上报：开始加载
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "4");

        // Auto play is on for every policy except 2: policy 2 gives false, while 0 or 1 give true.
        boolean autoPlay = adRequest.getAutoPlayPolicy() != 2;
        // Asks for a single ad, which is why only ads.get(0) is used; the image and express sizes
        // come from the request parameters.
        AdSlot tAdSlot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(adRequest.getImageWidth(), adRequest.getImageHeight())
                .setExpressViewAcceptedSize(adRequest.getExpressWidth(), adRequest.getExpressHeight())
                .setIsAutoPlay(autoPlay)
                .setSupportDeepLink(true)
                .build();


        nativeAdLoader = TTAdSdk.getAdManager().createAdNative(activityRef.get());

        nativeAdLoader.loadBannerExpressAd(tAdSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("ADallianceLog", "穿山甲 onNativeExpressAdLoad");

                // A null list, an empty list or a null first entry all count as failure; this path
                // reports through onAllAdError with code -1 rather than the onError steps.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }

                    onAllAdError(-1, "tt banner data is empty");

                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                // Marks the load as done in the base class before rendering; display waits for
                // onRenderSuccess.
                onAdLoaded2(bannerAdView);

                long endTime = System.currentTimeMillis();

                // 上报：广告加载成功上报
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(endTime), "", "", adData, adSlot, 0, "", adRequest, "4");

                // 绑定监听器
                bindListeners(ad, bannerAdView);

                // Listeners are bound before render() below, so the render callbacks reach
                // onRenderSuccess or onRenderFail; this fresh timestamp goes into the metric
                // report.
                endTime = System.currentTimeMillis();

                // 上报：度量事件上报
                AdReporter.getInstance().reportMetric(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(endTime), "", "", adData);

                // 渲染广告
                ad.render();
            }

            @Override
            public void onError(int code, String message) {
                Log.e("ADallianceLog", "穿山甲 :" + code + "; error message: " + message);

                /** 回调
                 * /////////////////////////////////////////////////////////////////////////////////
                 */

                onAdResult(bannerAdView);

                // Non-parallel loads fail the source at once; parallel ones go through the counter
                // below.
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }

                // Counts finished parallel requests. onSourceFailed fires when the count reaches
                // parallelTotal; for example, with a total of 3, the third completion triggers it.
                // A higher count keeps triggering it.
                if (biddingHandler != null && TtBannerAd.this.adRequest.isParallel) {
                    cache.parallelDone++;
                    if (cache.parallelDone >= cache.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                // The secondary listener gets the SDK code and message converted into an error
                // object.
                if (bannerAdView != null && bannerAdView.getSecondaryListener() != null) {
                    bannerAdView.getSecondaryListener().onAdError(AdErrorFactory.create(code, message), AdErrorInfo.fromSdkInfo(sdkInfo));
                }

                // The load failure is reported with status 1 and result 2, carrying the SDK
                // message and code.
                long endTime = System.currentTimeMillis();

                // 上报: 广告失败上报
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(endTime), message, String.valueOf(code), adData, adSlot, 2, "", adRequest, "4");
            }
        });
    }
}
