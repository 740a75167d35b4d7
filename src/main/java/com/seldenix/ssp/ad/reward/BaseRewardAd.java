/*
 * Shared base for the reward video loaders that run under AdDispatcher. It builds a per-instance
 * request id and reports the first exposure of a request only once. It also keeps the static
 * preload bookkeeping in step: AdDispatcher.rewardCache and rewardLoading, plus the platform slots
 * in AdSdkHolder. RewardAdHandler calls registerRequestOrigin when a preloaded ad sits in the
 * cache and unregisterRequestOrigin once an ad is shown. clearCacheIfExhausted drops cached
 * platform ads once requestCounter reaches dispatcher.cacheNum. The empty play and video methods
 * are hooks for subclasses to override.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class BaseRewardAd extends AdLoadManager<AdEventListener> {
    /**
     * Fallback listener. reportExposure and the subclass callbacks use it only when the holder has
     * no listener and dispatcher.isShowReward is false.
     */
    public AdInteractionListener interactionListener;
    public AdDispatcher dispatcher;
    /**
     * Here it only changes the log text in addToParallelCache; RewardAdHandler sets it to true.
     */
    public boolean isBidding = false;
    public boolean sessionFlag = false;
    /**
     * Counts registerRequestOrigin calls since the shared origin list last emptied.
     * clearCacheIfExhausted compares it against dispatcher.cacheNum.
     */
    public int requestCounter = 0;
    public String requestId;

    public BaseRewardAd(final WeakReference<Activity> mainActivity, Sdkinfo sdkinfo, String adSlotId,
                        AdRequestParams adRequestParam, SAAllianceAdData adData, BidInfo adSlot,
                        AdEventListener listener, AdLifecycleListener biddingHandler,
                        String sdkPosId, AdDispatcher dispatcher) {
        super(mainActivity, sdkinfo, adSlotId, adRequestParam, adData, adSlot,
                listener, biddingHandler, sdkPosId, dispatcher);
        this.dispatcher = dispatcher;
        // The id joins three pieces as text: a UUID with its dashes removed, the current
        // millisecond clock, and the incremented static AdCacheManager.sequence.
        this.requestId = UUID.randomUUID().toString().replace("-", "") +
                System.currentTimeMillis() + (++AdCacheManager.sequence);
    }

    public void reportExposure(AdListenerHolder holder, String sdkPosId, String thirdPosId,
                                 Sdkinfo sdk, SAAllianceAdData adData, BidInfo adSlot, AdRequestParams adRequestParams){

        KLog.logInfo("ADallianceLog","AdExposureReport: " + holder +" isShowIng:"+adRequestParams.exposed);

        // exposed works as a once-only latch on the request params, so a second show callback for
        // the same params reports nothing. RewardAdHandler.showAdWithReport resets it to false
        // before each show.
        if(!adRequestParams.exposed) {
            adRequestParams.exposed = true;
            sdk.setRequestId(adData.getCrequestid());
            // The holder's listener takes precedence. The instance listener is tried only outside
            // isShowReward mode, so a show may notify no listener while the reports below still
            // run.
            if(holder != null && holder.getInteractionListener()!=null) {
                holder.getInteractionListener().onAdExposure(AdDataConverter.convert(sdk));
                AdReporter.getInstance().reportExposureEvent(12,7, 0, sdk,
                        sdkPosId, thirdPosId, adData, adRequestParams, requestId, "6");
                KLog.logInfo("ADallianceLog","rewardVideoAdView");
            }
            else if(!dispatcher.isShowReward) {
                if (interactionListener != null) {
                    interactionListener.onAdExposure(AdDataConverter.convert(sdk));
                    AdReporter.getInstance().reportExposureEvent(12,7, 0, sdk,
                            sdkPosId, thirdPosId, adData, adRequestParams, requestId, "6");
                    KLog.logInfo("ADallianceLog","mlistener");
                }
            }
            // The play count and the event report below are recorded whether or not any listener
            // was notified.
            AdDispatcher.recordPlayCount(sdk.getOriginid(), AdSdkManager.describePlatformWithGroMore(sdk.getPlatformId()),sdk.getNtagid(),sdk.getGroupId());
            AdReporter.getInstance().reportAdEvent(7, 1, 0, sdk, sdkPosId,
                    String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdk.getOriginid(), adRequestParams, "6");
            KLog.logInfo("ADallianceLog","上报7 1 0");
            // getheadBiddingStatus() must be non-null here; only the value "1" adds the
            // head-bidding report.
            if(sdk.getheadBiddingStatus().equals("1")) {
                AdReporter.getInstance().reportHeadBidding(7, 5, 0, sdk, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, adRequestParams, "6");
                KLog.logInfo("ADallianceLog","上报7 5 0");
            }
        }

    }

    public void setSessionFlag(boolean flag){
        this.sessionFlag=flag;
    }

    public void playAd(final String sdkPosId, final String thirdPosId, final SAAllianceAdData adData, final Activity mainActivity) {
    }

    public void playAdWithListener(final String sdkPosId, final String thirdPosId, final SAAllianceAdData adData, final Activity mainActivity, final AdInteractionListener listener) {
    }

    public boolean isSessionFlag(){
        return sessionFlag;
    }

    // 预加载次数达到缓存上限时，清空未标记预加载的平台缓存广告
    public void clearCacheIfExhausted() {
        // Example: with cacheNum 2, the second registerRequestOrigin brings requestCounter to 2.
        // The slots whose platform preload flag is false are then set to null, and flagged slots
        // stay.
        if(requestCounter>=dispatcher.cacheNum){
            if (!GdtRewardVideoAd.preloaded) {
                AdSdkHolder.qqRewardVideo=null;
                GdtRewardVideoAd.preloaded = false;
            }
            if (!RewardVideoAdapter2.biddingPreloaded) {
                AdSdkHolder.ksRewardVideo = null;
                RewardVideoAdapter2.biddingPreloaded = false;
            }
            if (!RewardAdHandler.bidPreloaded) {
                AdSdkHolder.baiduRewardVideo = null;
                RewardAdHandler.bidPreloaded = false;
            }
            if (!RewardVideoAd2.bidPreloaded) {
                AdSdkHolder.sigmobRewardVideo = null;
                RewardVideoAd2.bidPreloaded = false;
            }
        }
    }

    public void addToParallelCache(String plam) {
        // Stores this loader under the request's cache key; plam is used only to name the platform
        // in the log.
        AdCacheManager.getInstance().cacheReward(this, adRequest.getCacheKey());
        String biddingStr = "";
        if (isBidding) {
            biddingStr = " Bidding";
        }
        KLog.logInfo("ADallianceLog", "并行策略：" + AdSdkManager.describePlatformWithGroMore(plam) + biddingStr + "  广告加入缓存中");
    }

    public void registerRequestOrigin(String originid) {
        // Adds originid even when it is already present, so the list can hold duplicates;
        // unregisterRequestOrigin removes all of them.
        requestCounter++;
        AdDispatcher.rewardLoading = true;
        AdDispatcher.rewardCache.add(originid);
    }

    public void unregisterRequestOrigin(String originid) {
        KLog.logInfo("ADallianceLog","并行策略：preloadReward_request_origin_counter_list "+AdDispatcher.rewardCache);
        if(AdDispatcher.rewardCache.size()>0) {
            // remove(Object) drops the first match. That match is at index i, because earlier
            // elements were already checked, so i-- re-tests the element that shifted into that
            // slot. Example: [a, b, a] with origin a ends as [b].
            for (int i = 0; i < AdDispatcher.rewardCache.size(); i++) {
                if (originid.equals(AdDispatcher.rewardCache.get(i))) {
                    AdDispatcher.rewardCache.remove(originid);
                    i--;
                }

            }
            // Loading stops and the counter resets only when no origins remain; other pending
            // origins keep rewardLoading true.
            if (AdDispatcher.rewardCache.size() == 0) {
                AdDispatcher.rewardLoading = false;
                requestCounter = 0;
            }

        } else {
            AdDispatcher.rewardLoading = false;
            requestCounter = 0;
        }
    }

    /**
     * Callbacks of rewardvideo.RewardVideoActivity, the reward video screen of the own (NM) ads;
     * RewardVideoAd5 and RewardVideoAd6 override them.
     */
    public void onAdShown() {}

    public void onVideoLoaded() {}

    public void onVideoLoadFailed() {}

    public void handleAdClick(Activity activity) {}

    public void handleVideoError(Activity activity) {}

    public void completeVideo(Activity activity) {}

    public void closeAd(Activity activity) {}

    public void notifyAdClose() {}
}
