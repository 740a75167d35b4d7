/*
 * Requests one Sigmob native unified ad for the draw slot as soon as it is constructed, records
 * its eCPM for bidding, and binds the first returned ad to a bare container. Exposure, click and
 * dislike events from that ad go to the reporters and to the callback from biddingHelper. On
 * success the load listener stores the list, derives the sort price and bid price from the eCPM,
 * builds the container through showNativeAd and reports step and bid results. On failure it
 * reports the error, sets the sort price to -1 and updates cacheState. preloadAd and onBidWin both
 * report the request, send a win notice when the bid price is above 10 and pass adContainer to
 * bindContainer, so they rely on a successful load having set both.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigmobNativeAd2 extends FeedAdBase {

    public WindNativeUnifiedAd unifiedAd;
    /**
     * Integer eCPM taken from the SDK; it stays 0 until a load succeeds, so no win notice is sent
     * before then.
     */
    public int bidPrice;
    public List<WindNativeAdData> nativeAds;

    /**
     * Created in initAdRequest; its getCallback and getAdInfo supply the client listeners for
     * load, click, close and failure.
     */
    public TtExpressAdWrapper biddingHelper = null;

    /**
     * Set only by showNativeAd when at least one ad arrives; handed to the client through
     * bindContainer.
     */
    public ViewGroup adContainer;

    public SigmobNativeAd2(WeakReference<Activity> activity, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdCallbackWrapper callback, AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher dispatcher) {
        super(activity, sdkInfo, null, AdSlotIds.slotDraw, adRequest, adData, adSlot, callback, lifecycleListener, sdkPosId, dispatcher);
        // Set before initAdRequest because the start reports there pass thirdPosId.
        this.thirdPosId = ConfigHolder.getSdkToken();
        initAdRequest(adRequest);
    }

    /**
     * 初始化广告请求
     */
    public final void initAdRequest(AdRequestParams adRequest) {
        biddingHelper = new TtExpressAdWrapper();
        loadStartTime = System.currentTimeMillis();
        adData.setSpostype(3);
        AdReporter.getInstance().reportStep(0, sdkInfo, sdkPosId, thirdPosId, String. valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "3");
        // Bid result status 0 marks the start; the listener later reports 1 with the price on
        // success or 2 on error.
        AdReporter.getInstance().reportBidResult(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "3");

        // 创建一个用于传递广告请求附加参数的Map对象
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("user_id", "");
        // 创建广告请求
        if (unifiedAd == null) {
            // Created only if absent; the constructor calls initAdRequest once, so a single ad
            // object serves each instance.
            unifiedAd = new WindNativeUnifiedAd(new WindNativeAdRequest(sdkInfo.getNtagid(), "", parameters));
        }
        // 设置广告加载监听器
        unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<WindNativeAdData> list, String sessionId) {
                AdLog.logInfo("sigMob onAdLoaded");
                // An empty or null list leaves nativeAds unset, and showNativeAd then builds
                // nothing.
                if (list != null && list.size() > 0) {
                    nativeAds = list;
                }
                // 广告加载成功
                onAdLoaded2(biddingHelper);
                // 以ECPM进行降序
                sdkInfo.setSortPrice("" + Float.parseFloat(unifiedAd.getEcpm()) / 100.0F);
                // The cast truncates, so "1250.7" gives a bid price of 1250.
                bidPrice = (int) Float.parseFloat(unifiedAd.getEcpm());
                // Runs after the sort price is set, because showNativeAd passes sdkInfo to
                // updateBiddingPrice.
                showNativeAd();
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportStep(1, sdkInfo, sdkPosId, thirdPosId, String. valueOf(currentTime), "", "", adData, adSlot, 0, "", adRequest, "3");
                AdReporter.getInstance().reportBidResult(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 1,  bidPrice + "", "3");
            }

            @Override
            public void onAdError(WindAdError error, String sessionId) {
                // 广告加载失败
                AdLog.logError("Sigmob广告 加载fail" + error.getMessage() + error.getErrorCode());
                onAdResult(biddingHelper);
                if (biddingHelper != null && biddingHelper.getCallback() != null) {
                    biddingHelper.getCallback().onAdFailed(error.getErrorCode(), error.toString());
                }
                reportAdEnd(2, String.valueOf(sessionId));
                if (biddingHelper != null && biddingHelper.getAdInfo() != null) {
                    biddingHelper.getAdInfo().onFailed(AdErrorFactory.create(error.getErrorCode(), error.getMessage()), AdErrorInfo.create(sdkInfo));
                }
                // 以ECPM进行降序
                sdkInfo.setSortPrice("-1");
                // The pre-increment counts this source before updateBiddingPrice reads the count;
                // showNativeAd makes the same call on success, but only when ads were returned.
                cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportStep(1, sdkInfo, sdkPosId, thirdPosId, String. valueOf(currentTime), error.getMessage(), String.valueOf(error.getErrorCode()), adData, adSlot, 2, "", adRequest, "3");
                AdReporter.getInstance().reportBidResult(4, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 2, "", "3");
            }
        });
        // 加载广告
        unifiedAd.loadAd(1);
    }

    @Override
    public void preloadAd(String posId, ViewGroup container) {
        super.preloadAd(posId, container);
        SdkConfig2.sigmobEnabled = false;
        this.adData.setCrequestid(posId);
        // The id is taken from adData's hash after the request id has been set on it.
        this.sdkInfo.setmAdDataId(this.adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0, 0, sdkInfo, sdkPosId, "", this.adData, adRequest, this.adData.uuid, "3");

        if (biddingHelper != null) {
            Map<String, Object> biddingInfo = new HashMap<>();
            // A win notice goes out only above 10; for example a bid price of 120 sends
            // AUCTION_PRICE 120, HIGHEST_LOSS_PRICE 110 and CNY, then sets the bid eCPM to 120. At
            // 10 or below, the container is still bound.
            if (bidPrice > 10) {
                biddingInfo.put("AUCTION_PRICE", bidPrice);
                biddingInfo.put("HIGHEST_LOSS_PRICE", bidPrice - 10);
                biddingInfo.put("CURRENCY", "CNY");
                unifiedAd.sendWinNotificationWithInfo(biddingInfo);
                unifiedAd.setBidEcpm(bidPrice);
            }
            biddingHelper.getCallback().bindContainer(adContainer);
            AdReporter.getInstance().reportAction2(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, "", adRequest, "3");
        }
    }

    public void onBidWin(String crequestId) {
        // Unlike preloadAd, this marks the shared request as done and calls biddingHelper without
        // checking it first.
        cacheState.requestDone = true;
        this.adData.setCrequestid(crequestId);
        this.sdkInfo.setmAdDataId(this.adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0, 0, sdkInfo, sdkPosId, "", this.adData, adRequest, this.adData.uuid, "3");

        Map<String, Object> biddingInfo = new HashMap<>();
        if (bidPrice > 10) {
            biddingInfo.put("AUCTION_PRICE", bidPrice);
            biddingInfo.put("HIGHEST_LOSS_PRICE", bidPrice - 10);
            biddingInfo.put("CURRENCY", "CNY");
            unifiedAd.sendWinNotificationWithInfo(biddingInfo);
            unifiedAd.setBidEcpm(bidPrice);
        }
        biddingHelper.getCallback().bindContainer(adContainer);
        AdReporter.getInstance().reportAction2(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot, "", adRequest, "3");
    }

    public final void showNativeAd() {
        Log.i("devlog", "-----------showNativeAd-----------");
        // This local shadows the adData field, so the listeners below name
        // SigmobNativeAd2.this.adData to reach the request data.
        WindNativeAdData adData;
        if (nativeAds != null && nativeAds.size() > 0) {
            adData = nativeAds.get(0);
            // 创建一个广告视图容器
            adContainer = new ViewGroup(activityRef.get()) {
                @Override
                public void onLayout(boolean changed, int l, int t, int r, int b) {
                }
            };

            // 处理广告交互事件
            adData.bindViewForInteraction(adContainer, null, null, adContainer, new NativeADEventListener() {

                @Override
                public void onAdExposed() {
                    // 广告展示
                    reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
                    // Here exposure is reported only when the SDK signals that the ad was shown.
                    reportExposure(biddingHelper, sdkPosId, thirdPosId, sdkInfo, SigmobNativeAd2.this.adData, adSlot, adRequest);
                }

                @Override
                public void onAdClicked() {
                    // 广告点击
                    reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
                    if (biddingHelper != null && biddingHelper.getCallback() != null) {
                        biddingHelper.getCallback().onAdClick();
                    }
                    AdReporter.getInstance().reportAction2(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", SigmobNativeAd2.this.adData, adSlot,"", adRequest, "3");
                }

                @Override
                public void onAdError(WindAdError error) {
                    AdLog.logError("onADError: ");
                }

                @Override
                public void onAdDetailShow() {
                }

                @Override
                public void onAdDetailDismiss() {
                }
            });

            // Choosing a dislike reason counts as closing the ad: the client gets onAdClose and
            // action 8 is reported with the value 2.
            adData.setDislikeInteractionCallback(activityRef.get(), new WindNativeAdData.DislikeInteractionCallback() {

                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    if (biddingHelper != null && biddingHelper.getCallback() != null) {
                        biddingHelper.getCallback().onAdClose();
                    }
                    AdReporter.getInstance().reportAction2(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", SigmobNativeAd2.this.adData, adSlot,"", adRequest, "3");
                }

                @Override
                public void onCancel() {
                }
            });
            // Counts this source as bid-ready once the ad has been bound.
            cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
        }
    }

}
