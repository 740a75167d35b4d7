/*
 * Loads a Kuaishou splash ad as a bidding source, keeps it for a later show, and reports each
 * load, show, click and skip event through AdReporter. Construction starts loadSplashAd at once. A
 * load whose ECPM is positive puts the ad and its ECPM in static fields. showCachedSplash then
 * passes that ad to showSplashAd, which builds its view, puts it in the container and routes its
 * callbacks to the session listener first, else to the plain listener. The static ad is cleared by
 * a load error, a show end, a show error or a skip, and those fields are shared by every adapter
 * instance.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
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
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.ref.WeakReference;

public class SplashAdapter extends SplashAdBase {
    /**
     * Set by each showSplashAd call and null until the first one.
     */
    public View splashView;//开屏View对象
    /**
     * Replaced by a new SplashSession at the start of each loadSplashAd, so callbacks from an
     * older load see the newer session.
     */
    public SplashSession splashSession = null;

    public SplashAdapter(WeakReference<Activity> activity, Sdkinfo sdkinfoBean, ViewGroup container, int countdown,
                         AdRequestParams adRequest, SAAllianceAdData allianceAdData,
                         BidInfo bidInfo, AdCallback listener, AdLifecycleListener requestManager, String cacheStatePosId, AdDispatcher strategy) {
        super(activity, sdkinfoBean, AdSlotIds.slotInterstitial, container, countdown, adRequest, allianceAdData, bidInfo, listener, requestManager, cacheStatePosId, strategy);
        // Set before loadSplashAd because every report in the load path sends thirdPosId.
        this.thirdPosId = ConfigHolder.getUserToken();
        biddingEnabled = true;
        loadSplashAd();


    }

    /**
     * Static, so a load by any instance replaces the ad another instance may still be waiting to
     * show. It is set only when a load returns a positive ECPM.
     */
    public static KsSplashScreenAd pendingSplashAd;  // 保存广告数据
    /**
     * Also static. It holds the ECPM of the latest accepted load, and is applied to
     * whichever ad is shown next.
     */
    public static int bidEcpm;


    /**
     * The parameter hides the static field of the same name, so the ad passed in is shown even if
     * the static one has since been cleared.
     */
    public final void showSplashAd(KsSplashScreenAd pendingSplashAd, Activity activity, ViewGroup adContainer){

        // Uses the static bidEcpm from the newest accepted load, which may belong to a different
        // ad than the one passed in.
        pendingSplashAd.setBidEcpm(bidEcpm);
        //调用view对象
        splashView = pendingSplashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            //点击回调
            public void onAdClicked() {
                // Click goes to the session listener when it has one; otherwise it falls back to
                // the listener given to the constructor.
                reportCaMonitor(AdSlotIds.slotInterstitial,sdkInfo.getNtagid());
                if (splashSession!= null&&splashSession.getAdListener() !=null)
                    splashSession.getAdListener().onAdClick();
                else if (listener != null)
                    listener.onAdClick();

                AdReporter.getInstance().reportDetail(8,1,0, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData, adSlot,sdkInfo.getOriginid(),adRequest,"1");
            }

            @Override
            //显示完成回调
            public void onAdShowEnd() {
                AdReporter.getInstance().reportPlayEvent(13,1,2, sdkInfo, sdkPosId, thirdPosId,adData,adRequest,"","1");
                // Clearing the static ad stops showCachedSplash from showing the same ad twice.
                SplashAdapter.pendingSplashAd = null;
                if (splashSession!= null&&splashSession.getAdListener() !=null) {
                    // Only the session listener hears about the end; there is no fallback to the
                    // constructor listener here.
                    splashSession.getAdListener().onAdTimeOver();
                }
            }

            @Override
            //展示失败回调
            public void onAdShowError(int code, String extra) {
                // The error code is passed on, while the extra text only goes into the report.
                if (splashSession != null && splashSession.getAdListener() != null)
                    splashSession.getAdListener().onAdError(code);
                else if (listener != null) {
                    listener.onAdError(code);
                }
                SplashAdapter.pendingSplashAd = null;
                AdReporter.getInstance().reportDetail(7,3, 2, sdkInfo, sdkPosId
                ,String.valueOf(System.currentTimeMillis()), thirdPosId,String.valueOf(code),adData,adSlot,extra,adRequest,"1");
            }

            @Override
            //广告展示开始回调
            public void onAdShowStart() {
                reportPaMonitor(AdSlotIds.slotInterstitial,sdkInfo.getNtagid());
                reportExposure(splashSession, sdkPosId, thirdPosId, sdkInfo, adData, adSlot,adRequest);
                AdReporter.getInstance().reportDetail(7,0,0,sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData, adSlot,sdkInfo.getOriginid(),adRequest,"1");
                AdReporter.getInstance().reportPlayEvent(13,1,0, sdkInfo, sdkPosId, thirdPosId,adData,adRequest,"","1");
            }

            @Override
            //下载中的弹窗取消关闭回调
            public void onDownloadTipsDialogCancel() {
                if (splashSession!= null&&splashSession.getAdListener() !=null)
                    splashSession.getAdListener().onAdTimeOver();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                if (splashSession!= null&&splashSession.getAdListener() !=null)
                    splashSession.getAdListener().onAdTimeOver();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }
            @Override
                    //跳过广告回调
            public void onSkippedAd() {
                AdReporter.getInstance().reportPlayEvent(13,1,1, sdkInfo, sdkPosId, thirdPosId,adData,adRequest,"","1");
                SplashAdapter.pendingSplashAd = null;
                // Undoes the requestDone flag set by showCachedSplash, so the dispatcher sees no
                // finished request after a skip.
                strategy.requestDone = false;
                if (splashSession!= null&&splashSession.getAdListener() !=null)
                    splashSession.getAdListener().onAdSkip();
                AdReporter.getInstance().reportDetail(8,1, 1, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData, adSlot,sdkInfo.getOriginid(),adRequest,"1");

            }
        });
        //从父控件移除其他view对象
        if (!activity.isFinishing()) {
            // Reached only while the activity is not finishing; otherwise the view is built but
            // never attached. Errors from removing or adding views are swallowed, so the container
            // can be left empty.
            try {
                adContainer.removeAllViews();
                //添加开屏View对象
                adContainer.addView(splashView);
            } catch (Exception e) {
            }
        }
    }
    public void showCachedSplash(String crequestId,ViewGroup adContainer,Activity activity) {
        // The request id is set on the shared ad data before showing, so the show and click
        // reports carry it.
        adData.setCrequestid(crequestId);
        // requestDone is set even when no ad is pending and nothing is shown.
        strategy.requestDone = true;
        if (pendingSplashAd != null) {
            KLog.logInfo("ADallianceLog","并行 快手广告BIDDING消耗");
            try {
                // Any exception while building or attaching the view is swallowed, and no error
                // callback is sent.
                showSplashAd(pendingSplashAd,activity,adContainer);
            } catch (Exception e) {
            }
        }
    }

    public void preloadCachedSplash() {
        // Runs only when caching is enabled and the limit is not above cacheNum. The limit then
        // grows by one only when an ad is pending and gets cached.
        if ((strategy.rewardCacheLimit <= strategy.cacheNum) && adRequest.preload) {
            // Example: with rewardCacheLimit 2, cacheNum 3, preload on and an ad pending, the
            // limit becomes 3. The next call still passes because 3 <= 3 and raises it to 4, and
            // calls after that do nothing.
            if ((pendingSplashAd != null)) {
                strategy.rewardCacheLimit = strategy.rewardCacheLimit + 1;
                addPreloadedOrigin(sdkInfo);
                KLog.logInfo("ADallianceLog","快手开屏bidding预加载缓存");
            }
        }
    }


    /**
     * Sends the load-start and bid-request reports, then asks the Kuaishou load manager for a
     * splash ad. Long.parseLong throws on a non-numeric ntagid, and that exception leaves this
     * method and the constructor.
     */
    public void loadSplashAd() {
        splashSession = new SplashSession();
        //上报广告拉取开始
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().report(0,sdkInfo, sdkPosId, thirdPosId,String.valueOf(loadStartTime),
                "","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
        AdReporter.getInstance().reportBidRequest(4, sdkInfo, sdkPosId,
                ConfigHolder.getAppSecret(), String.valueOf(loadStartTime),String.valueOf(loadStartTime),"",0,"","1");
        //创建一个长整型ntagid
        long appId = Long.parseLong(sdkInfo.getNtagid());
        // Without a load manager no request is sent, yet the bidding handler still gets onSourceFailed
        // unless callbackOnFailure is set.
        if (KsAdSDK.getLoadManager() == null) {
            // Only non-parallel requests tell the bidding handler that this source failed.
            if (biddingHandler!=null&&!adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            return;
        }
        //创建场景& 调用loadSplashScreenAd 加载广告 监听回调
        KsScene scene = new KsScene.Builder(appId).build();
        if (KsAdSDK.getLoadManager() != null) {
            // 发起广告请求
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                //加载失败的回调方法
                @Override
                public void onError(int code, String msg) {
                    // Clears the static ad even if an earlier load had left one pending.
                    pendingSplashAd = null;
                    AdLog.logError("快手广告 " + msg + code);
                    onAdResult(splashSession);
                    try{
                        // Errors count as bidding responses too, so the count goes up on both
                        // failure and success. Any exception from the price update is swallowed.
                        int count = ++strategy.splashBiddingCount;
                        strategy.updateBiddingPrice(1,sdkInfo, count, strategy.splashReadyCount);
                    }catch (Exception e) {}
                    if (splashSession != null&&splashSession.getErrorCallback() != null)
                        splashSession.getErrorCallback().onAdError(AdErrorFactory.create(code, msg), AdErrorInfo.create(sdkInfo));
                    long loadEndTimeMillis = System.currentTimeMillis();
                    AdReporter.getInstance().report(1,sdkInfo, sdkPosId,thirdPosId,String.valueOf(loadEndTimeMillis), msg,
                            String.valueOf(code),adData,adSlot,2,sdkInfo.getOriginid(),adRequest,"1");
                }

                //有广告加载出来后的回调方法
                @Override
                public void onRequestResult(int adNumber) {
                }
                //开屏广告的回调方法
                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ad) {
                    adData.setSpostype(1);
                    try {
                        // Example: an ECPM of 1250 gives a sort price of "12.5". The price is set
                        // even when the ECPM is zero or less.
                        long loadEndTimeMillis = System.currentTimeMillis();
                        //设置ecpm
                        sdkInfo.setSortPrice("" + ad.getECPM() / 100.0F);
                        KLog.logInfo("ADallianceLog","快手  ECPM:   " + sdkInfo.getSortPrice());
                        // An ad with an ECPM of zero or less is dropped: it is not stored,
                        // onAdLoaded2 is not called and no success report is sent.
                        if (ad.getECPM() > 0) {
                            AdLog.logInfo("ks bidding onADLoaded");
                            bidEcpm = ad.getECPM();
                            // onAdLoaded2 runs before the new ad is stored, so during that call
                            // pendingSplashAd still holds the earlier value.
                            onAdLoaded2(splashSession);
                            pendingSplashAd = ad;
                            AdReporter.getInstance().reportBidRequest(4, sdkInfo, sdkPosId, thirdPosId,String.valueOf(loadEndTimeMillis),String.valueOf(loadEndTimeMillis),"",1,"" + bidEcpm,"1");
                            AdReporter.getInstance().report(1,sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTimeMillis),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"1");
                        }
                        // Reached for every load that does not throw first, whether or not the ad
                        // was kept.
                        int count = ++strategy.splashBiddingCount;
                        strategy.updateBiddingPrice(1,sdkInfo, count, strategy.splashReadyCount);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


}
