/*
 * Loads a GDT rewarded video for bidding and shows it later from a static slot shared by every
 * instance. Building the object starts the load at once. The SDK then calls back into this object
 * as its RewardVideoADListener. A load with a positive eCPM is stored in
 * AdSdkHolder.qqRewardVideo. Every load result, whether success, zero price or error, raises
 * dispatcher.rewardBiddingCount and passes the price to dispatcher.updateBiddingPrice.
 * showCachedAd or consumeCachedAd plays whatever ad sits in that slot, and onADShow empties it.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.util.Log;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 激励视频广告-gdt广告
 */
public class GdtRewardVideoAd extends BaseRewardAd implements RewardVideoADListener {
    /**
     * A new holder is made on each loadAd call. The click, close, reward and completion callbacks
     * forward to its interaction listener first, if it has one.
     */
    public BiddingAdListener adListener6 = null;
    public RewardVideoAD rewardVideoAd = null;
    /**
     * Static, so it is shared by all instances. Only preloadCache sets it, and nothing here sets
     * it back to false.
     */
    public static boolean preloaded = false;
    /**
     * Static raw getECPM value from the last onADLoad of any instance. It is written even when the
     * value is zero or negative.
     */
    public static int ecpm = 0;
    public GdtRewardVideoAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, AdRequestParams adRequest,
                            SAAllianceAdData adData, BidInfo bidInfo, AdEventListener adEventListener,
                            AdLifecycleListener lifecycleListener, String dspDspids, AdDispatcher dispatcher) {
        // Passes AdSlotIds.slotFeed as the slot. The click and exposure monitoring calls below use
        // the same id.
        super(activity, sdkinfo, AdSlotIds.slotFeed, adRequest, adData, bidInfo, adEventListener,
                lifecycleListener, dspDspids, dispatcher);

        this.isBidding = true;
        this.thirdPosId = ConfigHolder.getDeviceId();
        // The load starts from the constructor, so SDK callbacks can arrive soon after
        // construction. loadAd is final, so subclasses cannot change what runs here.
        loadAd(this.adRequest);
    }

    public final void loadAd(AdRequestParams adRequest) {
        // Replacing the holder means any callback after this point is routed to the new holder,
        // not the old one.
        adListener6 = new BiddingAdListener();
        loadStartTime = System.currentTimeMillis();
        // The load-start event (status 0) is sent before the null check, so a null request is
        // still reported.
        AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        if (adRequest == null) {
            // Inside this branch adRequest is always null, so the failure is signalled whenever a
            // biddingHandler exists.
            if (this.biddingHandler != null && (adRequest == null || !adRequest.isParallel)) {
                this.biddingHandler.onSourceFailed();
            }
            return;
        }

        // Uses the ntagid as the GDT placement id. If the weak reference has been cleared, get()
        // yields null.
        rewardVideoAd = new RewardVideoAD(this.activityRef.get(), sdkInfo.getNtagid(), this);
        rewardVideoAd.loadAD();
        // Request event code 4 with status 0 marks the request start. onADLoad sends status 1 and
        // onError sends status 2 under the same code.
        AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "6");
    }

    public void showCachedAd(String dspDspids, String sdkPosId, String thirdPosId,
                             SAAllianceAdData adData, AdInteractionListener adInteractionListener, Activity activity) {
        this.interactionListener = adInteractionListener;
        adRequest.cacheUsed = false;
        // requestDone is set back to false in onADClose.
        dispatcher.requestDone = true;
        long loadStart = System.currentTimeMillis();
        // loadEnd is read straight after loadStart, so loadDuration is close to 0 ms and does not
        // measure loading.
        long loadEnd = System.currentTimeMillis();
        this.adData.setCrequestid(dspDspids);
        long loadDuration = loadEnd - loadStart;
        AdReporter.getInstance().reportPosEvent(1, sdkInfo, sdkPosId, thirdPosId, //上报点位请求
                String.valueOf(loadStart), String.valueOf(loadStart), "", this.adData,
                adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
        try {
            // Shows the ad in the shared static slot, which may have been loaded by another
            // instance. If the slot is null, nothing is shown and no show event is sent, but the
            // win notice and the reports below still run.
            RewardVideoAD cachedAd = AdSdkHolder.qqRewardVideo;
            if (cachedAd != null) {
                cachedAd.showAD(activity);
                AdReporter.getInstance().reportShowEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", this.adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
            }
        } catch (Exception e) {
            // 展示失败时忽略
        }
        try {
            // The win notice is sent whether or not an ad was shown.
            this.dispatcher.adManager.reportWin(2, 1, null);
        } catch (Exception e) {
            Log.e("ADallianceLog", "sendBiddingSuccess报错：" + e.getMessage());

        }
        // Load event status 2 here, followed by a show event (7, 7) and an end event that carries
        // loadDuration.
        AdReporter.getInstance().reportLoadEvent(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEnd), "", "", this.adData, adSlot,
                0, sdkInfo.getOriginid(), adRequest, "6");
        //统计展现上报
        AdReporter.getInstance().reportShowEvent(7, 7, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot,
                sdkInfo.getOriginid(), adRequest, "6");
        AdReporter.getInstance().reportEndEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEnd), String.valueOf(loadDuration),
                "", this.adData, 0, adRequest, "6", adSlot);
    }

    public void consumeCachedAd(String dspDspids, WeakReference<Activity> activity,
                                String ntagid, String sdkPosId, String thirdPosId, SAAllianceAdData adData,
                                AdRequestParams adRequestParams, BidInfo bidInfo) {
        KLog.logInfo("ADallianceLog", "直接消耗GDT bidding缓存广告");
        // Overwrites the shared sdkInfo ntagid with the caller's value before showing.
        sdkInfo.setNtagid(ntagid);
        dispatcher.requestDone = true;
        try {
            this.adData.setCrequestid(dspDspids);

            RewardVideoAD cachedAd = AdSdkHolder.qqRewardVideo;
            if (cachedAd != null) {
                cachedAd.showAD(activity.get());
                AdReporter.getInstance().reportShowEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", this.adData, bidInfo, sdkInfo.getOriginid(), adRequestParams, "6");
                // skipShowReport suppresses the position report for one show only, because it is
                // reset to false right after.
                if (!this.adRequest.skipShowReport) {
                    AdReporter.getInstance().reportPosEvent(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData,
                            bidInfo, 0, "", adRequest, "6");
                }
                this.adRequest.skipShowReport = false;
            }
        } catch (Exception e) {
            // 展示失败时忽略
        }
        try {
            this.dispatcher.adManager.reportWin(2, 1, null);
        } catch (Exception e) {
            // 竞价结果通知失败时忽略
        }
    }

    public void preloadCache() {
        // Runs only while the limit has not passed cacheNum, and each call raises the limit by
        // one. For example, with limit 2 and cacheNum 2 the body runs and the limit becomes 3. A
        // second call with cacheNum still 2 then does nothing.
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum) {
            dispatcher.interstitialCacheLimit++;
            // Registration and the preloaded flag only happen if an ad is already waiting in the
            // shared slot.
            if (AdSdkHolder.qqRewardVideo != null) {
                registerRequestOrigin(sdkInfo.getOriginid());
                preloaded = true;
                KLog.logInfo("ADallianceLog", "优量汇bidding预加载缓存");
                clearCacheIfExhausted();

            }
        }
    }
    /**
     * 广告被点击回调
     */
    @Override
    public void onADClick() {
        SdkLog.logDebug(this, "gdt reward video ad click, ad view: " + adListener6 + "; listener: " +
                (adListener6 == null ? "null" : adListener6.getInteractionListener()));
        reportCaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
        if (adListener6 != null && adListener6.getInteractionListener() != null) {
            adListener6.getInteractionListener().onAdClick();
        } else if (!dispatcher.isShowReward && interactionListener != null) {
            interactionListener.onAdClick();
        }
        // Show event 8 with sub-status 1, 0 marks a click. onADClose sends 1, 2.
        AdReporter.getInstance().reportShowEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
    }
    /**
     * 广告被关闭时回调
     */
    @Override
    public void onADClose() {
        if (AdSdkHolder.qqRewardVideo != null) {
            this.dispatcher.requestDone = false;
        }
        // requestDone always ends up false on close, whatever state the shared slot is in.
        dispatcher.requestDone = false;
        SdkLog.logDebug(this, "gdt reward video ad close, ad view: " + adListener6 + "; listener: " +
                (adListener6 == null ? "null" : adListener6.getInteractionListener()));
        if (adListener6 != null && adListener6.getInteractionListener() != null) {
            adListener6.getInteractionListener().onAdClose();
        } else if (!dispatcher.isShowReward && interactionListener != null) {
            interactionListener.onAdClose();
        }
        AdReporter.getInstance().reportShowEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
    }
    /**
     * 广告露出回调
     */
    @Override
    public void onADExpose() {
        SdkLog.logDebug(this, "gdt reward video ad expose...");
        reportPaMonitor(AdSlotIds.slotFeed, sdkInfo.getNtagid());
    }
    /**
     * 广告加载成功回调
     * 此回调后可以获取层级于其他广告平台的价格
     * rewardVideoAD.getECPM()>0说明此广告参与了竟价。
     */
    @Override
    public void onADLoad() {
        // Position type 6 matches the "6" tag used in every report of this class.
        adData.setSpostype(6);
        long onLoadedTime = System.currentTimeMillis();
        try{
            //这里获取gdt的 ecpm，为广告加入排序提供依据。
            sdkInfo.setSortPrice(rewardVideoAd.getECPM() / 100.0f + "");
            ecpm = rewardVideoAd.getECPM();
            // Only a positive eCPM counts as a usable load. Only then is the listener told, the ad
            // stored in the shared slot, and success reported. A zero price still falls through to
            // the bidding count.
            if (rewardVideoAd.getECPM() > 0) {
                AdLog.logInfo("gdt bidding onADLoaded");
                onAdLoaded2(adListener6);
                AdSdkHolder.qqRewardVideo=rewardVideoAd;

                AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(onLoadedTime), String.valueOf(onLoadedTime), "", 1, ""+ecpm, "6");
                //统计加载上报
                AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(onLoadedTime), "", "", adData,
                        adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            }
            // The count rises once per load result, and onError does the same. The dispatcher gets
            // type 6 together with both the bidding and ready counts.
            dispatcher.rewardBiddingCount++;
            dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
        }catch (Exception e){
            // If an exception occurs before the count is raised, this path neither raises it nor
            // calls updateBiddingPrice.
            sdkInfo.setSortPrice("-1");
            Log.e("ADallianceLog", "优量汇bidding获取价格报错： " + e.getMessage());

        }

    }

    /**
     * 广告显示回调
     */
    @Override
    public void onADShow() {
        SdkLog.logDebug(this, "gdt reward video ad show, ad view: " + adListener6 + "; listener: " +
                (adListener6 == null ? "null" : adListener6.getInteractionListener()));
        if (!dispatcher.isShowReward ){
            // The request origin is unregistered only outside reward-show mode.
            unregisterRequestOrigin(sdkInfo.getOriginid());
        }
        //当前缓存清空
        AdSdkHolder.qqRewardVideo=null;
        reportExposure(adListener6, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

    }

    /**
     * 广告加载失败回调，使用统计
     * @param adError
     */
    @Override
    public void onError(AdError adError) {
        // Exceptions here, including one from a null adError, are swallowed so the error callback
        // and reports still run.
        try {
            Log.e("ADallianceLog", "GDT bidding错误： " + adError.getErrorMsg());
            onAdResult(adListener6);
            sdkInfo.setSortPrice("-1");
            dispatcher.rewardBiddingCount++;
            dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
        } catch (Exception e) {
        }

        // The error is forwarded only when the holder, its error callback and adError are all
        // non-null.
        if (adListener6 != null && adListener6.getErrorCallback() != null && adError != null) {
            adListener6.getErrorCallback().onError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.create(sdkInfo));
        }
        // Load status 2 carries the SDK message and code. The code is "-1" when adError is null.
        AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), adError != null?adError.getErrorMsg():"", adError != null?adError.getErrorCode()+"":"-1", adData,
                adSlot, 2, sdkInfo.getOriginid(), adRequest, "6");
        //统计请求上报
        AdReporter.getInstance().reportRequestEvent(4, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", 2, "", "6");
    }

    /**
     * 获得奖励回调
     * @param map
     */
    @Override
    public void onReward(Map<String, Object> map) {
        SdkLog.logDebug(this, "gdt reward video ad reward, ad view: " + adListener6 + "; listener: " +
                (adListener6 == null ? "null" : adListener6.getInteractionListener()) + "; map: " + map);
        if (adListener6 != null && adListener6.getInteractionListener() != null) {
            // Reward verification is forwarded under the same listener priority as clicks.
            adListener6.getInteractionListener().onRewardVerify();
        } else if (!dispatcher.isShowReward && interactionListener != null) {
            interactionListener.onRewardVerify();
        }
    }

    /**
     * 相关素材缓存完成回调
     */
    @Override
    public void onVideoCached() {
        // Only logs. Caching the material does not change any state.
        SdkLog.logDebug(this, "gdt reward video ad, video cached...");

    }

    /**
     * 视频播放结束回调
     */
    @Override
    public void onVideoComplete() {
        SdkLog.logDebug(this, "gdt reward video ad video complete, ad view: " + adListener6 + "; listener: " +
                (adListener6 == null ? "null" : adListener6.getInteractionListener()));
        if (adListener6 != null && adListener6.getInteractionListener() != null) {
            adListener6.getInteractionListener().onVideoComplete();

        } else if (!dispatcher.isShowReward && interactionListener != null) {
            interactionListener.onVideoComplete();
        }

    }
}
