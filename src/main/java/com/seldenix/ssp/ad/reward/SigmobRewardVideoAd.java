/*
 * Wraps the Sigmob WindRewardVideoAd SDK as one reward ad source driven by an AdDispatcher. The
 * constructor picks one of two load paths. loadAdThenReport installs a listener that, on fill,
 * either shows the ad at once or chooses between showing and caching from shared dispatcher flags.
 * reportThenLoadAd reports the request first, and on fill only registers or caches the ad so
 * playAd or playAdWithListener can show it later. Both paths share the rewardVideoAd and adState
 * fields and the dispatcher fields requestDone, filledOnce, interstitialCacheLimit, cacheNum,
 * parallelDone and parallelTotal, which other sources on the same dispatcher also read.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob激励广告
 */
public class SigmobRewardVideoAd extends BaseRewardAd {
   /**
    * Built by each load path and set to null in onRewardAdPlayStart. showSigmobAd, playAd and
    * playAdWithListener call show on it, so they need a loaded instance whose playback has not yet
    * started.
    */
   public WindRewardVideoAd rewardVideoAd;
   /**
    * A fresh holder is made on every load. The loadAdThenReport listener sends all interaction
    * callbacks through it. The reportThenLoadAd listener uses the inherited interactionListener
    * instead, and reaches adState only for load errors and play errors.
    */
   public RewardCallbackHolder adState;
   /**
    * Creates a Sigmob reward ad, registers it under "sigReward" and starts loading at once.
    * dispatcher.isShowReward picks the strategy: load then show on fill, or report then load into
    * the cache for a later showAd call.
    */
   public SigmobRewardVideoAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdEventListener adLoadListener, AdLifecycleListener lifecycleListener, String oriAdPosId, AdDispatcher dispatcher) {
      // AdSlotIds.slotDraw goes to the base class here and is also the slot passed to the play and
      // click monitor reports below.
      super(activity, sdkinfo, AdSlotIds.slotDraw, adRequest, adData, adSlot, adLoadListener, lifecycleListener, oriAdPosId, dispatcher);
      // thirdPosId comes from the global SDK token, not from the placement, and is sent with every
      // report this class makes.
      thirdPosId = ConfigHolder.getSdkToken();
      // Added before loading starts, so the instance is in the "sigReward" list whatever the load
      // outcome.
      RewardRegistry.getRewardList("sigReward").add(this);
      if (this.dispatcher.isShowReward) {
         loadAdThenReport(adRequest);
      }else {
         reportThenLoadAd(adRequest);
      }
   }


   /**
    * Show-on-fill path. It builds the SDK request, installs a listener that handles fill, failure,
    * playback and clicks, then starts loading and sends the first load report.
    */
   public final void loadAdThenReport(AdRequestParams adRequest) {
      adState = new RewardCallbackHolder();
      Map<String, Object> options = new HashMap<>();
      // Both load paths build this same option map with an empty "lance" entry.
      options.put("lance", "");
      // The Sigmob placement id is sdkInfo.getNtagid(); the second request argument is passed
      // empty.
      rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(sdkInfo.getNtagid(), "", options));
      rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
         @Override
         public void onRewardAdLoadSuccess(String placementId) {
            AdLog.logInfo("sigMob onADLoaded");
            // Spostype is set on adData before onAdLoaded2 and before the fill report, so both see
            // the updated value.
            adData.setSpostype(6);
            onAdLoaded2(adState);
            /*************************************起竞+lance事件上报 开始*****************************************/
            long reportTime = System.currentTimeMillis();
            // Fill report with the same arguments as the load report sent after loadAd, except
            // that the first argument is 1. A failure sends first argument 1 again, with the SDK
            // message, the error code and status 2.
            AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            /*************************************起竞+lance事件上报 结束*****************************************/

            //是否是竞价模式
            if(null != biddingHandler && !adRequest.isParallel){
               // In bidding mode, without parallel loading, the ad is shown at once without going
               // through showSigmobAd. No show-request report is sent here, and skipShowReport is
               // left untouched.
               Map<String, String> options = new HashMap<String, String>();
               options.put("scene_id", "menu_1");
               rewardVideoAd.show(options);
               /*************************************起竞+付费事件上报 开始*****************************************/
               AdReporter.getInstance().reportAdEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,"",adRequest,"6");
               /*************************************起竞+付费事件上报 结束*****************************************/
            } else {
               //非竞价广告
               if (dispatcher.requestDone){
                  //请求广告流程虽然结束了，但是还未曝光，此时也进入轮询
                  advanceToNextAd();
               } else {
                  //请求流程未结束，是并行状态
                  dispatcher.requestDone = true;
                  //如果不是并行广告或者此时只有这一条广告发生了填充
                  if ((!(sdkInfo.getRandom() > 0) && !dispatcher.filledOnce) || sdkInfo.getRandom() == 1) {
                     // Reached only while requestDone was false, and requestDone is set to true
                     // first, so any later fill on this dispatcher goes to advanceToNextAd.
                     // filledOnce is set by this class on a load error and cleared on play start.
                     // The first test shows when random is not positive and filledOnce is false,
                     // or when random is exactly 1. With random 0 and filledOnce false, the ad is
                     // shown here.
                     showSigmobAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                  } else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > dispatcher.rewardTimestamp || sdkInfo.getRandom() < dispatcher.rewardTimestamp)) {
                     // Shows when random is at least 0.5 and differs from
                     // dispatcher.rewardTimestamp. With random 0.7 and rewardTimestamp 0.3, the ad
                     // is shown here.
                     showSigmobAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                  } else if (dispatcher.filledOnce) {
                     // Falls back to showing when an earlier load on this dispatcher has failed.
                     // With random 0.3 and filledOnce true, this branch shows the ad.
                     showSigmobAd(sdkInfo.getNtagid(), sdkPosId, thirdPosId, adData, activityRef.get());
                  } else {
                     // With random 0.3 and filledOnce false, all three tests fail, so the fill is
                     // cached through advanceToNextAd instead of shown.
                     advanceToNextAd();
                  }
               }
            }
            // 竞价模式下把结果上报
            if(null != biddingHandler && !adRequest.isParallel){
               // The bidding handler is told of the fill only after show has already been called
               // in the bidding branch above.
               biddingHandler.onSourceLoaded();
            }

         }

         @Override
         public void onRewardAdLoadError(WindAdError error, String placementId) {
            AdLog.logError("Sigmob广告 加载fail"+error.getMessage()+error.getErrorCode());
            onAdResult(adState);
            // Set after onAdResult; the show decision in later fills on this shared dispatcher
            // then takes the filledOnce branch.
            dispatcher.filledOnce = true;

            /*************************************请求、填充数据结果时的数据整理 开始*****************************************/
            if(biddingHandler != null && !adRequest.isParallel){
               biddingHandler.onSourceFailed();
            }
            // Counts parallel sources that have finished with an error. When the count reaches
            // parallelTotal, the bidding handler is told that the whole group failed.
            if(adRequest.isParallel){
               dispatcher.parallelDone++;
               if(dispatcher.parallelDone>=dispatcher.parallelTotal){
                  //回调结果
                  biddingHandler.onSourceFailed();
               }
            }
            if (adState != null && adState.getErrorCallback() != null) {
               // The SDK error code and message are turned into the SDK-neutral error types before
               // they reach the error callback.
               adState.getErrorCallback().onLoadError( AdErrorFactory.create(error.getErrorCode(), error.getMessage()), AdErrorInfo.of(sdkInfo));
            }
            /*************************************请求、填充数据结果时的数据整理 结束*****************************************/

            /*************************************AdNet、Client 错误事件上报 开始*****************************************/
            long loadTime1 = System.currentTimeMillis();
            AdReporter.getInstance().reportLoadEvent(1,sdkInfo,sdkPosId,thirdPosId,String.valueOf(loadTime1),error.getMessage(),String.valueOf(error.getErrorCode()),adData,adSlot,2,sdkInfo.getOriginid(),adRequest,"6");
            /*************************************AdNet、Client 错误事件上报 结束*****************************************/

         }

         // Preload outcomes are ignored; only load success and load error drive the flow.
         @Override
         public void onRewardAdPreLoadSuccess(String placementId) {

         }

         @Override
         public void onRewardAdPreLoadFail(String placementId) {

         }

         @Override
         public void onRewardAdPlayStart(String placementId) {
            // On play start the instance is used up. filledOnce is cleared for the next decision,
            // rewardVideoAd is dropped so it cannot be shown twice, the session flag is turned off
            // and the exposure is reported.
            reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());

            dispatcher.filledOnce = false;
            rewardVideoAd = null;
            setSessionFlag(false);
            reportExposure(adState, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

         }

         @Override
         public void onRewardAdPlayEnd(String placementId) {
            // requestDone is reset on play end and on close, so the next fill on this dispatcher
            // goes through the show decision again instead of straight to the cache.
            dispatcher.requestDone = false;
            if (null != adState && adState.getInteractionListener() != null) {
               adState.getInteractionListener().onVideoComplete();
            }

         }

         @Override
         public void onRewardAdPlayError(WindAdError error, String placementId) {
            // A play error notifies only the adState holder, then closes the session with
            // reportAdEnd and sends an error event with status 2.
            if (null != adState && adState.getInteractionListener() != null) {
               adState.getInteractionListener().onVideoError();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            reportAdEnd(2,"");
            /*************************************展示、播放时的数据整理 结束*****************************************/
            /*************************************展示、播放时的错误事件 上报 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(7,3,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,"",adRequest,"6");
            /*************************************展示、播放时的错误事件 上报 结束*****************************************/
         }

         @Override
         public void onRewardAdClicked(String placementId) {
            // The click is sent to the monitor before the listener callback and the event report.
            reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());

            if (null != adState && adState.getInteractionListener() != null) {
               adState.getInteractionListener().onAdClick();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(8,1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            /*************************************展示、播放时的数据整理 结束*****************************************/

         }

         @Override
         public void onRewardAdClosed(String placementId) {
            // Close resets requestDone in the same way play end does, so the reset still happens
            // when one of the two callbacks is not delivered.
            dispatcher.requestDone = false;
            if (null != adState && adState.getInteractionListener() != null) {
               adState.getInteractionListener().onAdClose();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(8,1,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            /*************************************展示、播放时的数据整理 结束*****************************************/

         }

         @Override
         public void onRewardAdRewarded(WindRewardInfo info, String placementId) {
            if (null != adState && adState.getInteractionListener() != null) {
               // The reward callback fires with no check of the WindRewardInfo contents.
               adState.getInteractionListener().onRewardVerify();
            }
         }
      });

      // Load starts before loadStartTime is taken, so the first load report here is timestamped
      // after loadAd is called. reportThenLoadAd reports before loading.
      rewardVideoAd.loadAd();
      loadStartTime = System.currentTimeMillis();
      /*************************************起竞 请求时的数据整理 开始*****************************************/
      AdReporter.getInstance().reportLoadEvent(0,sdkInfo,sdkPosId, thirdPosId,String.valueOf(loadStartTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
      /*************************************起竞 请求时的数据整理 结束*****************************************/
   }

   /**
    * Shows a loaded ad that the parallel decision in loadAdThenReport chose. skipShowReport
    * suppresses the show-request report for one show only, because it is reset to false right
    * after.
    */
   public void showSigmobAd(String ntagid, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity2) {
      KLog.logInfo("ADallianceLog","并行策略：首先展示sigmob广告");
      // Writes back the placement id; every caller here passes sdkInfo.getNtagid(), so the value
      // stays the same.
      sdkInfo.setNtagid(ntagid);
      Map<String, String> options = new HashMap<>();
      options.put("scene_id", "menu_1");
      rewardVideoAd.show(options);
      AdReporter.getInstance().reportAdEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,"",adRequest,"6");
      if(!adRequest.skipShowReport) AdReporter.getInstance().reportShowRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"",adData,adSlot,0,"",adRequest,"6");
      adRequest.skipShowReport = false;
   }


   /**
    * Cache-for-later path. It reports the load request first, then loads. On fill it only
    * registers the ad or caches it, and shows nothing; playback starts when playAd or
    * playAdWithListener is called.
    */
   public final void reportThenLoadAd(AdRequestParams adRequest) {
      adState = new RewardCallbackHolder();
      loadStartTime = System.currentTimeMillis();

      /*************************************起竞 请求 ******************************************/
      AdReporter.getInstance().reportLoadEvent(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
      /*************************************起竞 请求 ******************************************/
      Map<String, Object> options = new HashMap<>();
      options.put("lance", "");
      rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(sdkInfo.getNtagid(), "", options));
      rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
         @Override
         public void onRewardAdLoadSuccess(String placementId) {
            AdLog.logInfo("sigMob onADLoaded");
            adData.setSpostype(6);
            onAdLoaded2(adState);
            /*************************************起竞+lance 请求、广告填充 开始*****************************************/
            long reportTime = System.currentTimeMillis();
            AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
            // This path sends the fill report (first argument 1) and the stage-2 report together.
            // In loadAdThenReport, the stage-2 report comes only from advanceToNextAd.
            AdReporter.getInstance().reportLoadEvent(2,sdkInfo, sdkPosId, thirdPosId, String.valueOf(reportTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(),adRequest,"6");
            /*************************************起竞+lance 请求、广告填充  结束*****************************************/

            //是否是竞价模式
            if(null!=biddingHandler && !adRequest.isParallel){
               // In bidding mode the fill is always kept: its origin is registered and the session
               // flag is set, so that it can be played later. unregisterRequestOrigin in
               // onRewardAdPlayStart undoes the registration.
               registerRequestOrigin(sdkInfo.getOriginid());
               setSessionFlag(true);
            }else{
               // 非竞价：未超出上限时加入缓存
               if(dispatcher.interstitialCacheLimit<=dispatcher.cacheNum){
                  dispatcher.interstitialCacheLimit++;
                  registerRequestOrigin(sdkInfo.getOriginid());
                  setSessionFlag(true);
                  KLog.logInfo("ADallianceLog","并行策略：sigmob广告加入缓存");
                  // Runs right after the fill is cached.
                  clearCacheIfExhausted();
               }else{
                  //删除此条数据的缓存，防止命中时计算错误
                  AdReporter.getInstance().reportCacheDiscard(2,String.valueOf(System.currentTimeMillis()),1,"6",sdkInfo.getNtagid());
               }
            }

            // 竞价模式下把结果上报
            if(null != biddingHandler && !adRequest.isParallel){
               biddingHandler.onSourceLoaded();
            }
         }

         @Override
         public void onRewardAdLoadError(WindAdError error, String placementId) {
            AdLog.logError("Sigmob广告 加载fail"+error.getMessage()+error.getErrorCode());
            onAdResult(adState);

            /*************************************请求、填充数据结果时的数据整理 开始*****************************************/
            if (null != biddingHandler && !adRequest.isParallel) {
               biddingHandler.onSourceFailed();
            }
            if(adRequest.isParallel){
               dispatcher.parallelDone++;
               if(dispatcher.parallelDone>=dispatcher.parallelTotal){
                  //回调结果
                  biddingHandler.onSourceFailed();
               }
            }
            if (adState != null && adState.getErrorCallback() != null) {
               adState.getErrorCallback().onLoadError( AdErrorFactory.create(error.getErrorCode(), error.getMessage()), AdErrorInfo.of(sdkInfo));
            }
            /*************************************请求、填充数据结果时的数据整理 结束*****************************************/

            /*************************************AdNet、Client 错误事件上报 开始*****************************************/
            long loadTime1 = System.currentTimeMillis();
            AdReporter.getInstance().reportLoadEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadTime1), error.getMessage(), String.valueOf(error.getErrorCode()), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "6");
            /*************************************AdNet、Client 错误事件上报 结束*****************************************/

         }

         @Override
         public void onRewardAdPreLoadSuccess(String placementId) {

         }

         @Override
         public void onRewardAdPreLoadFail(String placementId) {

         }

         @Override
         public void onRewardAdPlayStart(String placementId) {
            reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
            // Releases the origin registered when the ad filled, before the instance is dropped.
            unregisterRequestOrigin(sdkInfo.getOriginid());

            rewardVideoAd = null;
            setSessionFlag(false);
            reportExposure(adState, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            // This extra event (7, 7, 0) is sent only by this path's play start.
            AdReporter.getInstance().reportAdEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");

         }

         @Override
         public void onRewardAdPlayEnd(String placementId) {
            // Goes through interactionListener, which only playAdWithListener sets. After a plain
            // playAd this listener may be null, and then nothing is notified. Unlike the other
            // path, play end here does not reset requestDone; only close does.
            if (null != interactionListener) {
               interactionListener.onVideoComplete();
            }

         }

         @Override
         public void onRewardAdPlayError(WindAdError error, String placementId) {
            // A play error is sent to both the adState holder and the stored interaction listener.
            if (null != adState && adState.getInteractionListener() != null) {
               adState.getInteractionListener().onVideoError();
            }
            if (null != interactionListener) {
               interactionListener.onVideoError();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            reportAdEnd(2,"");
            /*************************************展示、播放时的数据整理 结束*****************************************/
            /*************************************展示、播放时的错误事件 上报 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(7,3,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,"",adRequest,"6");
            /*************************************展示、播放时的错误事件 上报 结束*****************************************/
         }

         @Override
         public void onRewardAdClicked(String placementId) {
            reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());

            if (null != interactionListener) {
               // Clicks, closes and rewards in this path reach only interactionListener, not
               // adState.
               interactionListener.onAdClick();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(8,1,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            /*************************************展示、播放时的数据整理 结束*****************************************/

         }

         @Override
         public void onRewardAdClosed(String placementId) {
            // Resets requestDone so the next fill on this dispatcher goes through the show
            // decision again.
            dispatcher.requestDone = false;
            if (null != interactionListener) {
               interactionListener.onAdClose();
            }
            /*************************************展示、播放时的数据整理 开始*****************************************/
            AdReporter.getInstance().reportAdEvent(8,1,2,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),adRequest,"6");
            /*************************************展示、播放时的数据整理 结束*****************************************/

         }

         @Override
         public void onRewardAdRewarded(WindRewardInfo info, String placementId) {
            if (null != interactionListener) {
               // The reward is passed to interactionListener with no check of the WindRewardInfo
               // contents.
               interactionListener.onRewardVerify();
            }
         }
      });
      rewardVideoAd.loadAd();
   }


   /**
    * Caches a fill that the show decision did not play. It uses the same limit check as the fill
    * handler in reportThenLoadAd but registers the ad by platform id through addToParallelCache,
    * and sends the stage-2 load report. When the limit is passed, only a discard report is sent.
    */
   public void advanceToNextAd() {
      long reportTime = System.currentTimeMillis();
      if(dispatcher.interstitialCacheLimit<=dispatcher.cacheNum){
         dispatcher.interstitialCacheLimit++;
         setSessionFlag(true);
         addToParallelCache(sdkInfo.getPlatformId());
         AdReporter.getInstance().reportLoadEvent(2,sdkInfo,sdkPosId,thirdPosId,String.valueOf(reportTime),"","",adData,adSlot,0,sdkInfo.getOriginid(),adRequest,"6");
      }else{
         //删除此条数据的缓存，防止命中时计算错误
         AdReporter.getInstance().reportCacheDiscard(2,String.valueOf(System.currentTimeMillis()),1,"6",sdkInfo.getNtagid());
      }
   }

   /**
    * Plays a cached ad with no caller listener. It needs rewardVideoAd to be loaded and not yet
    * started, because play start sets it to null. The reports use this.adData, not the adData
    * parameter, which shadows the field. The show-result duration is the time spent across the
    * show-request report, show and the event report.
    */
   @Override
   public void playAd(String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
      // Cleared before showing, so the request no longer counts as waiting for a show.
      adRequest.showPending = false;
      long actionLoadTime = System.currentTimeMillis();
      /*************************************起竞+lance 缓存广告展示 开始*****************************************/
      AdReporter.getInstance().reportShowRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
      /*************************************起竞+lance 缓存广告展示 结束*****************************************/

      Map<String, String> options = new HashMap<String, String>();
      options.put("scene_id", "menu_1");
      rewardVideoAd.show(options);
      /*************************************起竞+付费事件上报 开始*****************************************/
      AdReporter.getInstance().reportAdEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",this.adData,adSlot,"",adRequest,"6");
      /*************************************起竞+付费事件上报 结束*****************************************/
      long actionLoadTime_end = System.currentTimeMillis();
      AdReporter.getInstance().reportShowResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(actionLoadTime_end), String.valueOf(actionLoadTime_end - actionLoadTime), "", this.adData, 0, adRequest, "6",adSlot);

   }

   @Override
   public void playAdWithListener(String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity, AdInteractionListener adInteractionListener) {
      // Stored before show, so that callbacks installed by reportThenLoadAd can reach the caller's
      // listener from play start onward. A listener installed by loadAdThenReport never reads this
      // field.
      interactionListener = adInteractionListener;

      adRequest.showPending = false;
      /*************************************起竞+lance 缓存广告展示 开始*****************************************/
      long currentTime = System.currentTimeMillis();
      // Unlike playAd, both timestamps for reportShowResult are read here, before the report and
      // the show call, rather than one before and one after.
      long showTime = System.currentTimeMillis();
      AdReporter.getInstance().reportShowRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime), String.valueOf(currentTime), "", this.adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
      /*************************************起竞+lance 缓存广告展示 结束*****************************************/

      Map<String, String> options = new HashMap<String, String>();
      options.put("scene_id", "menu_1");
      rewardVideoAd.show(options);
      /*************************************起竞+付费事件上报 开始*****************************************/
      AdReporter.getInstance().reportAdEvent(7,0,0,sdkInfo,sdkPosId,String.valueOf(System.currentTimeMillis()),thirdPosId,"",this.adData,adSlot,"",adRequest,"6");
      /*************************************起竞+付费事件上报 结束*****************************************/
      AdReporter.getInstance().reportShowResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(showTime), String.valueOf(showTime - currentTime), "", this.adData, 0, adRequest, "6",adSlot);

   }


}
