/*
 * Loads one GroMore express banner through TTAdSdk as soon as it is built, passes the ad's clicks,
 * shows, render results and dislikes to the banner view's listeners, and reports each step through
 * AdReporter. The loaded view is kept in bannerView before render() is called. A successful render
 * either shows it or caches it. In a parallel request, the first source to render shows its banner
 * and sets the shared cache.requestDone, so later sources cache theirs instead. Failed parallel
 * sources are counted in the shared cache.parallelDone.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroMoreBannerAd extends BannerAdBase {

    /**
     * Created anew on each load, from the activity held by activityRef.
     */
    public TTAdNative ttAdNative = null;
    public AdRequestParams requestParams;
    /**
     * Made fresh by every loadBannerAd call. Its primary listener gets click, show, render-fail
     * and close events; its secondary listener gets load errors.
     */
    public TtBannerAdView ttBannerAdView = null;
    /**
     * Null until an ad loads; showBannerView and reportCacheConsumption add this view to a
     * container.
     */
    public View bannerView = null;
    /**
     * Sets requestParams, thirdPosId and sdkInfo before starting the load, because loadBannerAd
     * and its callbacks read them. thirdPosId here is the app id from ConfigHolder, not the slot's
     * code id.
     */
    public GroMoreBannerAd(WeakReference<Activity> weakActivity, Sdkinfo sdkinfo2, ViewGroup container, AdRequestParams adRequestParams, SAAllianceAdData adData, BidInfo adSlot, AdSettings2 adRequest, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher cache) {
        super(weakActivity, sdkinfo2, AdSlotIds.slotBanner, container, adRequestParams, adData, adSlot, adRequest, biddingHandler, sdkPosId, cache);
        this.requestParams = adRequestParams;
        this.thirdPosId = ConfigHolder.getAppId();
        this.sdkInfo = sdkinfo2;
        loadBannerAd(requestParams);
    }

    /**
     * Asks TTAdSdk for one express banner under the code id from sdkInfo, with the image and
     * express sizes taken from params. The answer arrives in the listener below.
     */
    public final void loadBannerAd(final AdRequestParams params) {
        SdkLog.logDebug(this, "load tt banner ad, params: " + params + "; third pos id: " + sdkInfo.getNtagid());
        ttBannerAdView = new TtBannerAdView();
        adData.setSpostype(4);
        // Start of this load, also sent as the time of the request report.
        loadStartTime = System.currentTimeMillis();

        // 广告请求
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", params, "4");
        params.isAutoHeight();
        // Only one ad is asked for, so only ads.get(0) is used.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(params.getImageWidth(), params.getImageHeight())
                .setExpressViewAcceptedSize(params.getExpressWidth(), params.getExpressHeight())
                .build();
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        // 请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ADallianceLog", "GroMore banner:" + code + "; error message: " + message);
                onAdResult(ttBannerAdView);
                // When params is not parallel, this source fails at once. When adRequest is
                // parallel, each failed source adds one to the shared counter, and the handler
                // hears of failure only when the count reaches the total. For example, with
                // parallelTotal 3, the third failure makes parallelDone 3 and calls
                // onSourceFailed.
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceFailed();
                }

                if (biddingHandler != null && adRequest.isParallel) {
                    cache.parallelDone ++;
                    if (cache.parallelDone >= cache.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

                // The secondary listener gets the SDK's code and message as an error built by
                // AdErrorFactory, along with the source info.
                if (ttBannerAdView != null && ttBannerAdView.getSecondaryListener() != null) {
                    ttBannerAdView.getSecondaryListener().onAdError(
                            AdErrorFactory.create(code, message),
                            AdErrorInfo.from(sdkInfo));
                }

                // Reports the answer to the request with the SDK's message and code.
                final long reportTs = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(reportTs), message, String.valueOf(code), adData, adSlot, 2, "", params, "4");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("ADallianceLog", "GroMore onNativeExpressAdLoad");
                // A null list, an empty list or a null first ad counts as a failure. Only a
                // non-parallel request tells the bidding handler; then onAllAdError is raised with
                // code -1, and nothing is reported or shown.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (biddingHandler != null && !params.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    onAllAdError(-1, "gromore banner data is empty");
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);
                onAdLoaded2(ttBannerAdView);
                // Reports the request as answered and then the fill, both before the ad is
                // rendered.
                final long reportTs2 = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(reportTs2), "", "", adData, adSlot, 0, "", params, "4");

                bindExpressListeners(ad, ttBannerAdView);

                // Kept before render() so the render callback can show or cache this view.
                bannerView = ad.getExpressAdView();

                final long reportTs = System.currentTimeMillis();
                AdReporter.getInstance().reportFill(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(reportTs), "", "", adData);

                // Rendering answers in onRenderSuccess or onRenderFail, bound just above.
                ad.render();
            }
        });
    }

    /**
     * Binds nothing unless both the ad and the view are given. Each callback passes on to the
     * view's primary listener only when one is set.
     */
    public final void bindExpressListeners(TTNativeExpressAd expressAd, final TtBannerAdView bannerAdView) {
        SdkLog.logDebug(this, "tt banner ad bind listener, tt native express ad: " + expressAd + "; banner ad view: " + bannerAdView);
        if (expressAd != null && bannerAdView != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad click, view: " + view + "; i: " + i + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));
                    reportCaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                    if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                        bannerAdView.getPrimaryListener().onAdClick();
                    }

                    final long reportTs = System.currentTimeMillis();// 上报时间
                    AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
                }

                @Override
                public void onAdShow(View view, int type) {
                    //这里触发曝光回调
                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad show, view: " + view + "; i: " + type + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));
                    reportPaMonitor(AdSlotIds.slotBanner, sdkInfo.getNtagid());
                    if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                        bannerAdView.getPrimaryListener().onAdShow(AdDataConverter.convert(sdkInfo));
                    }
                    // Counts a play for this source under the name GroMore, with its tag and group
                    // ids.
                    AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "GroMore", sdkInfo.getNtagid(), sdkInfo.getGroupId());

                    final long reportTs = System.currentTimeMillis();// 上报时间
                    AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad render fail, view: " + view + "; s: " + s + "; i: " + i + "; listener: " + (bannerAdView != null ? bannerAdView.getPrimaryListener() : null));
                    if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                        bannerAdView.getPrimaryListener().onRenderFail(i, s);
                    }
                    // Ends the load with status 2 and the SDK's code; a successful render ends it
                    // with status 1.
                    reportAdEnd(2, String.valueOf(i));
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {

                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad render success, container: " + container + "; view: " + view + "; v: " + v + "; v1: " + v1);
                    final String crequestid = adData.getCrequestid();
                    final long showTime = System.currentTimeMillis();
                    ConfigHolder.getEventTimestamp(crequestid);
                    if (adSlot != null) {
                        // After this check the slot's flag is set: it is set when it was unset,
                        // and on every parallel request.
                        if (!adSlot.isFlag() || requestParams.isParallel) {
                            SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad render success, banner ad NOT render ...");
                            adSlot.setFlag(true);
                        }
                    }

                    // A non-parallel request shows its banner at once. In a parallel one, the
                    // first source to render finds requestDone false and shows its banner, and
                    // showBannerView then sets requestDone, so each later source caches its
                    // banner. For example, with sources A and B, A renders first and shows; B
                    // renders after and goes to cacheAd.
                    if (!adRequest.isParallel) {
                        showBannerView();
                    } else {
                        if (!cache.requestDone) {
                            showBannerView();
                        } else {
                            cacheAd();
                        }
                    }

                    // Only a request whose params are not parallel tells the bidding handler of
                    // success here.
                    if (biddingHandler != null && !requestParams.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }

                    reportAdEnd(1, "");
                }
            });

            // Choosing a dislike reason closes the ad through the primary listener and reports it;
            // cancelling only logs.
            expressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad dislike, selected i: " + i + "; s: " + s);

                    if (bannerAdView != null && bannerAdView.getPrimaryListener() != null) {
                        bannerAdView.getPrimaryListener().onAdClose();
                    }

                    final long reportTs = System.currentTimeMillis();// 上报时间
                    AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(reportTs), thirdPosId, "", adData, adSlot, "", requestParams, "4");
                }

                @Override
                public void onCancel() {
                    SdkLog.logDebug(GroMoreBannerAd.this, "tt banner ad dislike, cancel ...");
                }

                @Override
                public void onShow() {

                }
            });
        }
    }

    /**
     * Sets requestDone first so that parallel sources rendering later cache instead of showing.
     * The container's old views are removed before the banner goes in. With no container nothing
     * is shown, yet the show is still reported.
     */
    public void showBannerView() {
        cache.requestDone = true;
        if (container != null) {
            container.removeAllViews();
            container.addView(bannerView);
        }
        final long now = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(now), thirdPosId, "", adData, adSlot, "", adRequest, "4");
    }

    /**
     * Puts a cached banner into the given container, which must not be null. Unlike
     * showBannerView, it leaves the container's existing views in place.
     */
    @Override
    public void reportCacheConsumption(ViewGroup container) {
        super.reportCacheConsumption(container);
        container.addView(bannerView);
        final long now = System.currentTimeMillis();// 上报时间
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(now), thirdPosId, "", adData, adSlot, "", adRequest, "4");
    }
}
