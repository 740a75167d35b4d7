/*
 * Loads one interstitial ad through the Sigmob WindInterstitialAd library for the ad dispatcher.
 * The ad is either shown as soon as it loads or kept loaded for a later show. The constructor adds
 * the instance to the "sigInter" cache list and picks loadAndShow or loadForCache from
 * strategyConfig.isShowInterstitial. Each load method builds a request from the slot's ntagid,
 * attaches an anonymous listener and calls loadAd. Listener callbacks report stages and
 * interactions to AdReporter and update the round state shared on strategyConfig (requestDone,
 * filledOnce, parallelDone, splashCacheLimit). A cached ad is shown later through
 * onAdLoadFinished.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.util.Log;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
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
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob 插屏广告的实现类
 */
public class SigmobInterstitialAd extends AbstractAdAdapter {

  /**
   * Replaced with a fresh holder at the start of each load method. The listener methods read this
   * field when they fire, so they use whichever holder is current at that moment.
   */
  public InterstitialAdHolder callbacks;
  /**
   * Set to null on play end, on close, and on a load error in loadAndShow. It is not recreated
   * until one of the load methods runs again.
   */
  public WindInterstitialAd interstitialAd;


  /**
   * Passes AdSlotIds.slotDraw as the slot to the base class and then starts a load at once, so
   * constructing the object is what sends the ad request.
   */
  public SigmobInterstitialAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo,
                                 AdRequestParams adRequest, SAAllianceAdData adData,
                                 BidInfo biddingHandler, AdLoadListener callback,
                                 AdLifecycleListener lifecycleListener, String adTypeKey,AdDispatcher strategyConfig) {
    super(activityRef, sdkinfo, AdSlotIds.slotDraw, adRequest, adData, biddingHandler,
      callback, lifecycleListener, adTypeKey, strategyConfig);
    // thirdPosId comes from ConfigHolder's SDK token and is passed to every AdReporter call this
    // instance makes.
    this.thirdPosId=ConfigHolder.getSdkToken();
    // Added to the "sigInter" list before the load starts, so the list holds this instance whether
    // or not the load succeeds.
    InterstitialCacheManager.getCacheList("sigInter").add(this);
    // true means the ad is shown as soon as it loads (loadAndShow). false means it is loaded and
    // held, to be shown later by onAdLoadFinished (loadForCache).
    if(this.strategyConfig.isShowInterstitial){
      loadAndShow(adRequest);
    }else {
      loadForCache(adRequest);
    }

  }

  public void loadAndShow(AdRequestParams params) {
    callbacks = new InterstitialAdHolder();
    // Kept on the instance and also sent as the time of the stage-0 report.
    loadStartTime = System.currentTimeMillis();
    AdReporter.getInstance().reportStage(0, this.sdkInfo, this.sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", this.adData, this.adSlot,0, this.sdkInfo.getOriginid(), params, "5");
    Map<String, Object> options = new HashMap<String, Object>();
    options.put("lance","");
    // The placement id is sdkInfo.getNtagid(); the listener passes the same id to the monitor
    // reports.
    WindInterstitialAdRequest request = new WindInterstitialAdRequest(sdkInfo.getNtagid(), "", options);
    interstitialAd = new WindInterstitialAd(request);
    interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
      @Override
      public void onInterstitialAdLoadSuccess(String placementId) {
        AdLog.logInfo("sigMob onADLoaded");
        adData.setSpostype(5);
        onAdLoaded2(callbacks);
        long loadStopTime = System.currentTimeMillis();
        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStopTime), "", "", adData, adSlot,0, sdkInfo.getOriginid(), params, "5");
        // Serial bidding case: with a handler and no parallel mode, the ad is shown right away if
        // the library reports it ready. Otherwise only a log line is written and nothing is shown.
        if (biddingHandler != null && !params.isParallel) {
          Map<String, String> options = new HashMap<String, String>();
          options.put("scene_id", "567");
          if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(options);
            AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
          }else {
            Log.d("windSDK", "------Ad is not Ready------");
          }
        }else {
          // requestDone acts as a one-shot gate on the shared strategyConfig. The first source to
          // load in a round decides whether to show, and later ones go to tryNextPlatform.
          // onInterstitialAdClosed sets it back to false.
          if (!strategyConfig.requestDone) {
            strategyConfig.requestDone = true;

            // Worked cases. random 0 with filledOnce false, or random exactly 1.00, goes straight
            // to the show at the outer else. random 0.7 that differs from interstitialTimestamp is
            // shown. random 0.3 is shown only if filledOnce is true (set by an earlier load
            // error); with filledOnce false it goes to tryNextPlatform.
            if ((sdkInfo.getRandom() > 0 || strategyConfig.filledOnce) && sdkInfo.getRandom() != 1.00) {
              if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                // showWithScene does not use its activity argument, so a cleared WeakReference
                // here does not change what is shown.
                showWithScene(sdkInfo.getNtagid(),sdkPosId, thirdPosId, adData, activityRef.get());
              } else {
                boolean isFilledOnce = strategyConfig.filledOnce;
                if (isFilledOnce) {
                  showWithScene(sdkInfo.getNtagid(),sdkPosId, thirdPosId, adData, activityRef.get());
                } else {
                  tryNextPlatform();
                }
              }
            } else {
              showWithScene(sdkInfo.getNtagid(),sdkPosId, thirdPosId, adData, activityRef.get());
            }
          } else {
            // A source whose load completes after another source has claimed the round is not
            // shown; tryNextPlatform may hold it in the cache instead.
            tryNextPlatform();
          }
        }

      }

      @Override
      public void onInterstitialAdPreLoadSuccess(String s) {

      }


      @Override
      public void onInterstitialAdPreLoadFail(String s) {

      }

      @Override
      public void onInterstitialAdPlayStart(String placementId) {
        reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
        // Clearing filledOnce on play start means an earlier load error only counts until some ad
        // actually plays.
        strategyConfig.filledOnce  = false;
        reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
      }

      @Override
      public void onInterstitialAdPlayEnd(String placementId) {
        interstitialAd = null;
      }

      @Override
      public void onInterstitialAdClicked(String placementId) {
        reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
        // With no listener set, the click is still reported below.
        if (callbacks.getListener() != null) {
          callbacks.getListener().onAdClick();
        }
        AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }

      @Override
      public void onInterstitialAdClosed(String s) {
        interstitialAd = null;
        // Clearing requestDone and the load-finished flag lets the next round decide again which
        // source to show.
        strategyConfig.requestDone = false;
        setLoadFinished(false);
        if (callbacks.getListener() != null) {
          callbacks.getListener().onAdDismiss();
        }
        AdReporter.getInstance().reportInteraction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }

      @Override
      public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        interstitialAd = null;
        AdLog.logError("Sigmob广告 加载fail" + windAdError.getMessage() + windAdError.getErrorCode());
        onAdResult(callbacks);
        // filledOnce true lets the next source that loads with a random value under 0.5 still be
        // shown, through the branch at the filledOnce check above.
        strategyConfig.filledOnce = true;
        if (biddingHandler != null && !params.isParallel) {
          biddingHandler.onSourceFailed();
        }
        // In parallel mode parallelDone counts failures only. For example, with parallelTotal 3
        // the third failure calls onSourceFailed.
        if (params.isParallel) {
          strategyConfig.parallelDone++;
          if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
            biddingHandler.onSourceFailed();
          }
        }
        // Guarded because the caller may not have supplied an error callback; the failure is still
        // reported below.
        if (callbacks != null && callbacks.getErrorCallback() != null) {
          callbacks.getErrorCallback().onAdLoadFailed(AdErrorFactory.create(windAdError.getErrorCode(), windAdError.getMessage()), AdErrorInfo.of(sdkInfo));
        }
        long mEndTime = System.currentTimeMillis();
        // Same stage as the success report, but with status 2 plus the library's message and code
        // instead of status 0 and empty strings.
        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(mEndTime), windAdError.getMessage(), String.valueOf(windAdError.getErrorCode()), adData, adSlot,2, sdkInfo.getOriginid(), params, "5");

      }

      @Override
      public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (callbacks.getListener() != null) {
          callbacks.getListener().onAdPlayError(windAdError.getErrorCode(), "");
        }
        AdReporter.getInstance().reportInteraction(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }
    });

    interstitialAd.loadAd();
  }


  /**
   * Shows the loaded ad with scene "menu_1", writes ntagid back into sdkInfo and reports the show.
   * The slot event is reported only when adRequest.reported is false, and the flag is always
   * cleared afterwards. Example: if reported is true, the slot event is skipped and the flag
   * becomes false, so the next call reports it.
   */
  public void showWithScene(String ntagid,String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
    KLog.logInfo("ADallianceLog","并行策略：首先展示sigmob广告");
    sdkInfo.setNtagid(ntagid);
    Map<String, String> options = new HashMap<String, String>();
    options.put("scene_id", "menu_1");
    interstitialAd.show(options);
    AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), adRequest, "5");
    if (!adRequest.reported) {
      AdReporter.getInstance().reportSlotEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0,sdkInfo.getOriginid(), adRequest, "5");
    }
    adRequest.reported = false;

  }



  /**
   * Uses the same request setup as loadAndShow but never shows on load. A ready ad records its
   * origin id in the preload set and marks the instance load-finished for a later
   * onAdLoadFinished.
   */
  public void loadForCache(AdRequestParams params) {
    callbacks = new InterstitialAdHolder();
    loadStartTime = System.currentTimeMillis();
    AdReporter.getInstance().reportStage(0, this.sdkInfo, this.sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", this.adData, this.adSlot,0, this.sdkInfo.getOriginid(), params, "5");
    Map<String, Object> options = new HashMap<String, Object>();
    options.put("lance","");
    WindInterstitialAdRequest request = new WindInterstitialAdRequest(sdkInfo.getNtagid(), "", options);
    interstitialAd = new WindInterstitialAd(request);
    interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
      @Override
      public void onInterstitialAdLoadSuccess(String placementId) {
        AdLog.logInfo("sigMob onADLoaded");
        adData.setSpostype(5);
        onAdLoaded2(callbacks);
        long loadStopTime = System.currentTimeMillis();
        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStopTime), "", "", adData, adSlot,0, sdkInfo.getOriginid(), params, "5");
        // Stage 2 is reported right after stage 1 on every successful load in this path, including
        // loads that the cache limit below then turns away.
        AdReporter.getInstance().reportStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0,sdkInfo.getOriginid(), params, "5");
        if (biddingHandler != null && !params.isParallel) {
          Map<String, String> options = new HashMap<String, String>();
          options.put("scene_id", "567");
          // In the serial bidding case only a ready ad is registered. A not-ready ad leaves the
          // load-finished flag unset and only writes a log line.
          if (interstitialAd != null && interstitialAd.isReady()) {
            //缓存成功
            addPreloadOrigin(sdkInfo.getOriginid());
            setLoadFinished(true);
          }else {
            Log.i("windSDK", "------Ad is not Ready------");
          }
        }else {
          // An ad is kept only while splashCacheLimit is not greater than cacheNum, and each kept
          // ad raises splashCacheLimit by one. Example: with cacheNum 1 and splashCacheLimit 0,
          // two ads are kept (0 to 1, then 1 to 2) and the third reports no fill.
          if (!(strategyConfig.splashCacheLimit > strategyConfig.cacheNum)) {
            strategyConfig.splashCacheLimit = strategyConfig.splashCacheLimit + 1;
            addPreloadOrigin(sdkInfo.getOriginid());
            setLoadFinished(true);
            clearStaticCaches();
            KLog.logInfo("ADallianceLog","并行策略：sigmob广告加入缓存");
          } else {
            AdReporter.getInstance().reportNoFill(2, String.valueOf(System.currentTimeMillis()), 1, "5",sdkInfo.getNtagid());
          }

        }

      }

      @Override
      public void onInterstitialAdPreLoadSuccess(String s) {

      }


      @Override
      public void onInterstitialAdPreLoadFail(String s) {

      }

      @Override
      public void onInterstitialAdPlayStart(String placementId) {
        reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
        // Playing the cached ad removes its origin id from the preload set, undoing
        // addPreloadOrigin from the load callback. Unlike loadAndShow, this path leaves filledOnce
        // unchanged.
        removePreloadOrigin(sdkInfo.getOriginid());
        reportExposure(callbacks, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
      }

      @Override
      public void onInterstitialAdPlayEnd(String placementId) {
        interstitialAd = null;
      }

      @Override
      public void onInterstitialAdClicked(String placementId) {
        reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());
        // Click and close in this path notify the base-class interstitialListener; play errors
        // still go to the holder's listener.
        if (interstitialListener != null) {
          interstitialListener.onAdClick();
        }
        AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }

      @Override
      public void onInterstitialAdClosed(String s) {
        interstitialAd = null;
        strategyConfig.requestDone = false;
        setLoadFinished(false);
        if (interstitialListener != null) {
          interstitialListener.onAdDismiss();
        }
        AdReporter.getInstance().reportInteraction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }

      @Override
      public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        // Unlike loadAndShow's handler, this one keeps interstitialAd and does not set filledOnce.
        AdLog.logError("Sigmob广告 加载fail" + windAdError.getMessage() + windAdError.getErrorCode());
        onAdResult(callbacks);
        if (biddingHandler != null && !params.isParallel) {
          biddingHandler.onSourceFailed();
        }
        if (params.isParallel) {
          strategyConfig.parallelDone++;
          if (strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
            biddingHandler.onSourceFailed();
          }
        }
        if (callbacks != null && callbacks.getErrorCallback() != null) {
          callbacks.getErrorCallback().onAdLoadFailed(AdErrorFactory.create(windAdError.getErrorCode(), windAdError.getMessage()), AdErrorInfo.of(sdkInfo));
        }
        long mEndTime = System.currentTimeMillis();
        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(mEndTime), windAdError.getMessage(), String.valueOf(windAdError.getErrorCode()), adData, adSlot,2, sdkInfo.getOriginid(), params, "5");

      }

      @Override
      public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (callbacks.getListener() != null) {
          callbacks.getListener().onAdPlayError(windAdError.getErrorCode(), "");
        }
        AdReporter.getInstance().reportInteraction(7, 3, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot,sdkInfo.getOriginid(), params, "5");
      }
    });

    interstitialAd.loadAd();
  }

  /**
   * Handles a loaded ad that was not chosen for an immediate show. It uses the same
   * splashCacheLimit/cacheNum gate as loadForCache: within the limit it marks the load finished,
   * records the platform id with addToCache and reports stage 2. Over the limit it reports no fill
   * instead.
   */
  public void tryNextPlatform() {

    if (!(strategyConfig.splashCacheLimit > strategyConfig.cacheNum)) {
      strategyConfig.splashCacheLimit = strategyConfig.splashCacheLimit + 1;
      setLoadFinished(true);
      addToCache(sdkInfo.getPlatformId());
      AdReporter.getInstance().reportStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0,sdkInfo.getOriginid(), adRequest, "5");
    } else {
      AdReporter.getInstance().reportNoFill(2, String.valueOf(System.currentTimeMillis()), 1, "5",sdkInfo.getNtagid());
    }

  }

  /**
   * Shows an ad held from an earlier load. It expects interstitialAd to be non-null, meaning no
   * close, play end or loadAndShow load error has happened since that load. Reports use the field
   * adData rather than the parameter. Unlike showWithScene, the slot event is always reported.
   */
  @Override
  public void onAdLoadFinished(String sdkPosId,String thirdPosId, SAAllianceAdData adData, Activity activity) {
    // skipReport is cleared before showing, so the exposure reported from the play-start callback
    // sees it as false.
    adRequest.skipReport=false;
    Map<String, String> options = new HashMap<String, String>();
    options.put("scene_id", "menu_1");
    interstitialAd.show(options);
    AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot,sdkInfo.getOriginid(), adRequest, "5");
    AdReporter.getInstance().reportSlotEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, adSlot, 0,sdkInfo.getOriginid(), adRequest, "5");
    AdReporter.getInstance().reportInteraction(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", this.adData, adSlot,sdkInfo.getOriginid(), adRequest, "5");

  }
}
