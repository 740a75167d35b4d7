/*
 * Wraps one Baidu splash ad as a SplashAdBase source: the constructor registers the instance under
 * "bdSplash" and starts a load, and the SDK listener's callbacks then drive reporting, caching and
 * display. Load results arrive in onADLoaded and onAdCacheSuccess. There, the preload flag, a
 * serial bidding handler and the AdDispatcher's shared fields (requestDone, filledOnce,
 * rewardCacheLimit, parallelDone) decide whether the ad is shown now, cached for later or counted
 * as failed. Presentation, clicks and closing are forwarded to the SplashSlot's listener when it
 * has one, otherwise to the base listener.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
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
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import java.lang.ref.WeakReference;

public class BaiduSplashAd extends SplashAdBase {
   /**
    * Set just before load(); set to null in onAdDismissed and onAdFailed, so one instance shows at
    * most one loaded ad.
    */
   public SplashAd splashAd;
   /**
    * Replaced by a fresh SplashSlot on every loadSplash call; callbacks prefer its listener over
    * the inherited one.
    */
   public SplashSlot listenerHolder;
   /**
    * Set to true by onAdClick; nothing in this class clears it.
    */
   public boolean clicked;

   public BaiduSplashAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, ViewGroup container, int num, AdRequestParams params, SAAllianceAdData adData, BidInfo adSlot, AdCallback callback, AdLifecycleListener handler, String sdkPosId, AdDispatcher strategy) {
      super(activityRef, sdkinfo, AdSlotIds.slotFullScreen, container, num, params, adData, adSlot, callback, handler, sdkPosId, strategy);
      // thirdPosId must be set before loadSplash, because every report sent from the load path
      // includes it.
      this.thirdPosId = ConfigHolder.getPackageName();
      // Registering before the load lets SplashAdRegistry.hasReadyAd("bdSplash") find this
      // instance once a callback calls setLoaded(true).
      SplashAdRegistry.getAdList("bdSplash").add(this);
      this.loadSplash();
   }

   public final void loadSplash() {
      this.listenerHolder = new SplashSlot();
      // The start time is reported as status 0 here; onADLoaded later reports status 1 with its
      // own end time.
      this.loadStartTime = System.currentTimeMillis();
      AdReporter.getInstance().reportLoadEvent(0, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "1");
      SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
         @Override
         public void onADLoaded() {
            AdLog.logInfo("百度 onADLoaded");
            BaiduSplashAd.this.adData.setSpostype(1);
            // The null check skips the loaded steps if onAdFailed or onAdDismissed has already
            // cleared splashAd.
            if (BaiduSplashAd.this.splashAd != null) {
               long loadEnd = System.currentTimeMillis();
               BaiduSplashAd.this.onAdLoaded2(BaiduSplashAd.this.listenerHolder);
               AdReporter.getInstance().reportLoadEvent(1, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, String.valueOf(loadEnd), "", "", BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, 0, BaiduSplashAd.this.sdkInfo.getOriginid(), BaiduSplashAd.this.adRequest, "1");
               long paStart = System.currentTimeMillis();
               AdReporter.getInstance().reportLoaded(0, BaiduSplashAd.this.sdkInfo.getNtagid(), BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, String.valueOf(paStart), "", "", BaiduSplashAd.this.adData);
               // Only a serial bidding handler is told about the load here; parallel requests
               // report through the parallelDone counter instead.
               if (BaiduSplashAd.this.biddingHandler != null && !BaiduSplashAd.this.adRequest.isParallel) {
                  BaiduSplashAd.this.biddingHandler.onSourceLoaded();
               }
            }

         }

         @Override
         public void onAdCacheSuccess() {
            AdLog.logInfo("onAdCacheSuccess");
            // A cached ad that is not ready falls through to the failure handling at the end of
            // this method.
            if (BaiduSplashAd.this.splashAd.isReady()) {
               if (BaiduSplashAd.this.adRequest.preload) {
                  // Without a serial bidding handler, a preloaded ad is kept only while
                  // rewardCacheLimit <= cacheNum. For example, with cacheNum 2 the limit counts 0,
                  // 1, 2, so three ads are admitted and the fourth (limit 3) is not.
                  if (BaiduSplashAd.this.biddingHandler == null || BaiduSplashAd.this.adRequest.isParallel) {
                     AdDispatcher dispatcher = BaiduSplashAd.this.strategy;
                     if (dispatcher.rewardCacheLimit <= BaiduSplashAd.this.strategy.cacheNum) {
                        dispatcher.rewardCacheLimit++;
                        BaiduSplashAd.this.setLoaded(true);
                        BaiduSplashAd.this.addPreloadedOrigin(BaiduSplashAd.this.sdkInfo);
                     }
                  } else {
                     // A serial bidding handler does the selection itself, so the ad is always
                     // marked loaded and recorded as preloaded.
                     BaiduSplashAd.this.setLoaded(true);
                     BaiduSplashAd.this.addPreloadedOrigin(BaiduSplashAd.this.sdkInfo);
                  }
               } else if (BaiduSplashAd.this.biddingHandler != null && !BaiduSplashAd.this.adRequest.isParallel) {
                  // Serial bidding without preload shows the ad at once and reports display event
                  // 7.
                  BaiduSplashAd.this.splashAd.show(BaiduSplashAd.this.adContainer);
                  AdReporter.getInstance().reportEvent(7, 0, 0, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BaiduSplashAd.this.thirdPosId, "", BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, BaiduSplashAd.this.sdkInfo.getOriginid(), BaiduSplashAd.this.adRequest, "1");
               } else if (BaiduSplashAd.this.strategy.requestDone) {
                  // Another parallel source has already claimed the first slot, so this ad only
                  // goes to the cache.
                  BaiduSplashAd.this.requestNextAd();
               } else {
                  BaiduSplashAd.this.strategy.requestDone = true;
                  // Parallel strategy: the source's random weight decides whether this ad is shown now or passed on
                  if (!(BaiduSplashAd.this.sdkInfo.getRandom() > 0.0D) && !BaiduSplashAd.this.strategy.filledOnce || BaiduSplashAd.this.sdkInfo.getRandom() == 1.0D) {
                     BaiduSplashAd.this.showAdFirst(BaiduSplashAd.this.sdkInfo.getNtagid(), BaiduSplashAd.this.adContainer, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, (Activity)BaiduSplashAd.this.activityRef.get());
                  } else if (BaiduSplashAd.this.sdkInfo.getRandom() >= 0.5D && (BaiduSplashAd.this.sdkInfo.getRandom() > BaiduSplashAd.this.strategy.splashTimestamp || BaiduSplashAd.this.sdkInfo.getRandom() < BaiduSplashAd.this.strategy.splashTimestamp)) {
                     BaiduSplashAd.this.showAdFirst(BaiduSplashAd.this.sdkInfo.getNtagid(), BaiduSplashAd.this.adContainer, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, (Activity)BaiduSplashAd.this.activityRef.get());
                  } else if (BaiduSplashAd.this.strategy.filledOnce) {
                     BaiduSplashAd.this.showAdFirst(BaiduSplashAd.this.sdkInfo.getNtagid(), BaiduSplashAd.this.adContainer, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, (Activity)BaiduSplashAd.this.activityRef.get());
                  } else {
                     BaiduSplashAd.this.requestNextAd();
                  }
               }
               // Returning here keeps a ready ad from reaching the failure handling below.
               return;
            }

            if (BaiduSplashAd.this.biddingHandler != null && !BaiduSplashAd.this.adRequest.isParallel) {
               BaiduSplashAd.this.biddingHandler.onSourceFailed();
            }

            if (BaiduSplashAd.this.adRequest.isParallel) {
               AdDispatcher dispatcher = BaiduSplashAd.this.strategy;
               // Each parallel source that finishes raises parallelDone. The handler is told only
               // once all of them are done; for example, with parallelTotal 3 it is told on the
               // third.
               ++dispatcher.parallelDone;
               if (dispatcher.parallelDone >= BaiduSplashAd.this.strategy.parallelTotal) {
                  BaiduSplashAd.this.biddingHandler.onSourceFailed();
               }
            }

         }

         @Override
         public void onAdClick() {
            BaiduSplashAd.this.clicked = true;
            BaiduSplashAd.this.reportCaMonitor(AdSlotIds.slotFullScreen, BaiduSplashAd.this.sdkInfo.getNtagid());
            // Exactly one listener gets the click: the SplashSlot's if it has one, otherwise the
            // inherited listener.
            if (BaiduSplashAd.this.listenerHolder != null && BaiduSplashAd.this.listenerHolder.getAdListener() != null) {
               BaiduSplashAd.this.listenerHolder.getAdListener().onAdClick();
            } else if (BaiduSplashAd.this.listener != null) {
               BaiduSplashAd.this.listener.onAdClick();
            }

            AdReporter.getInstance().reportEvent(8, 1, 0, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BaiduSplashAd.this.thirdPosId, "", BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, BaiduSplashAd.this.sdkInfo.getOriginid(), BaiduSplashAd.this.adRequest, "1");
         }

         @Override
         public void onAdCacheFailed() {
            AdLog.logInfo("onAdCacheFailed");
         }

         @Override
         public void onLpClosed() {
            // A closed landing page is reported as page event 13 with sub-status 1, and the
            // listener is told the splash time is over.
            AdReporter.getInstance().reportPageEvent(13, 1, 1, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, BaiduSplashAd.this.adRequest, "", "1");
            if (BaiduSplashAd.this.listenerHolder != null && BaiduSplashAd.this.listenerHolder.getAdListener() != null) {
               BaiduSplashAd.this.listenerHolder.getAdListener().onAdTimeOver();
            } else if (BaiduSplashAd.this.listener != null) {
               BaiduSplashAd.this.listener.onAdTimeOver();
            }

         }

         @Override
         public void onAdPresent() {
            BaiduSplashAd.this.reportPaMonitor(AdSlotIds.slotFullScreen, BaiduSplashAd.this.sdkInfo.getNtagid());
            // A successful presentation clears filledOnce, so the next parallel decision starts
            // without the failure fallback.
            BaiduSplashAd.this.strategy.filledOnce = false;
            // Clearing loaded stops SplashSlotRegistry.hasReadyAd from counting an ad that is
            // already on screen.
            BaiduSplashAd.this.setLoaded(false);
            BaiduSplashAd.this.reportExposure(BaiduSplashAd.this.listenerHolder, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, BaiduSplashAd.this.adRequest);
            AdReporter.getInstance().reportPageEvent(13, 1, 0, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, BaiduSplashAd.this.adRequest, "", "1");
         }

         @Override
         public void onAdDismissed() {
            AdReporter.getInstance().reportPageEvent(13, 1, 2, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, BaiduSplashAd.this.adData, BaiduSplashAd.this.adRequest, "", "1");
            // The static splashStarted flag suppresses onAdTimeOver on the first dismissal only.
            // That call sets the flag, and later dismissals notify the listener.
            if (AdDispatcher.splashStarted) {
               if (BaiduSplashAd.this.listenerHolder != null && BaiduSplashAd.this.listenerHolder.getAdListener() != null) {
                  BaiduSplashAd.this.listenerHolder.getAdListener().onAdTimeOver();
               } else if (BaiduSplashAd.this.listener != null) {
                  BaiduSplashAd.this.listener.onAdTimeOver();
               }
            } else {
               AdDispatcher.splashStarted = true;
            }

            // Dropping the SDK object prevents a second show; onADLoaded's null check also relies
            // on this.
            BaiduSplashAd.this.splashAd = null;
            BaiduSplashAd.this.setLoaded(false);
            AdReporter.getInstance().reportEvent(8, 1, 1, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, String.valueOf(System.currentTimeMillis()), BaiduSplashAd.this.thirdPosId, "", BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, BaiduSplashAd.this.sdkInfo.getOriginid(), BaiduSplashAd.this.adRequest, "1");
         }

         @Override
         public void onAdFailed(String message) {
            AdLog.logError("广告加载失败：" + message);
            // The result callback runs before filledOnce is set, so it sees the state from before
            // this failure.
            BaiduSplashAd.this.onAdResult(BaiduSplashAd.this.listenerHolder);
            // Marks a failure so that the next parallel decision in onAdCacheSuccess shows its ad
            // even with a weight below 0.5.
            BaiduSplashAd.this.strategy.filledOnce = true;
            BaiduSplashAd.this.splashAd = null;
            if (BaiduSplashAd.this.biddingHandler != null && !BaiduSplashAd.this.adRequest.isParallel) {
               BaiduSplashAd.this.biddingHandler.onSourceFailed();
            }

            if (BaiduSplashAd.this.adRequest.isParallel) {
               AdDispatcher dispatcher = BaiduSplashAd.this.strategy;
               ++dispatcher.parallelDone;
               if (dispatcher.parallelDone >= BaiduSplashAd.this.strategy.parallelTotal) {
                  BaiduSplashAd.this.biddingHandler.onSourceFailed();
               }
            }

            if (BaiduSplashAd.this.listenerHolder != null && BaiduSplashAd.this.listenerHolder.getErrorCallback() != null) {
               // The SDK's failure text is wrapped under error code 10001 together with this
               // source's info.
               BaiduSplashAd.this.listenerHolder.getErrorCallback().onError(AdErrorFactory.create(10001, message), AdErrorInfo.create(BaiduSplashAd.this.sdkInfo));
            }

            long failTime = System.currentTimeMillis();
            // Same status 1 load report as onADLoaded, but carrying the failure message and result
            // 2.
            AdReporter.getInstance().reportLoadEvent(1, BaiduSplashAd.this.sdkInfo, BaiduSplashAd.this.sdkPosId, BaiduSplashAd.this.thirdPosId, String.valueOf(failTime), message, "", BaiduSplashAd.this.adData, BaiduSplashAd.this.adSlot, 2, BaiduSplashAd.this.sdkInfo.getOriginid(), BaiduSplashAd.this.adRequest, "1");
         }
      };
      RequestParameters.Builder builder = new RequestParameters.Builder();
      // The request options are passed to the SDK as string extras.
      builder.addExtra("timeout", "4200");
      builder.addExtra("displayDownloadInfo", "true");
      builder.addExtra("use_dialog_frame", "true");
      RequestParameters requestParameters = builder.build();

      // splashAd is assigned before load() so that callbacks fired during or after loading find a
      // non-null reference.
      this.splashAd = new SplashAd(AdSdkManager.getInstance().getAppContext(), this.sdkInfo.getNtagid(), requestParameters, splashInteractionListener);
      this.splashAd.load();
   }

   /**
    * Caches the loaded ad when the shared counter still allows it, using the same rewardCacheLimit
    * <= cacheNum rule as the preload path. Otherwise it only reports a skip.
    */
   public void requestNextAd() {
      long loadEnd = System.currentTimeMillis();
      AdDispatcher dispatcher = this.strategy;
      if (dispatcher.rewardCacheLimit <= this.strategy.cacheNum) {
         dispatcher.rewardCacheLimit++;
         this.setLoaded(true);
         this.addToCache(this.sdkInfo);
         AdReporter.getInstance().reportLoadEvent(2, this.sdkInfo, this.sdkPosId, this.thirdPosId, String.valueOf(loadEnd), "", "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "1");
      } else {
         AdReporter.getInstance().reportSkip(2, String.valueOf(System.currentTimeMillis()), 1, "1", this.sdkInfo.getNtagid());
      }

   }

   public void showAdFirst(String ntagid, ViewGroup adContainer, String sdkPosId, String thirdPosId, SAAllianceAdData adData, Activity activity) {
      KLog.logInfo("ADallianceLog", "并行策略：首先展示百青藤广告");
      // The ad is shown from this instance's splashAd into the given container; the passed ids
      // feed only the display report.
      this.splashAd.show(adContainer);
      AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "1");
   }

   @Override
   public void showSplashView(ViewGroup adContainer, String ntagid, String adSlotId, SAAllianceAdData adData, Activity activity) {
      // Clearing autoShow records that this show was requested by the caller and not triggered by
      // the load path.
      this.adRequest.autoShow = false;
      AdReporter.getInstance().reportStart(1, this.sdkInfo, ntagid, adSlotId, String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", this.adData, this.adSlot, 0, this.sdkInfo.getOriginid(), this.adRequest, "1");
      // If the ad is not ready, only the start report is sent: nothing is shown and no listener is
      // told.
      if (this.splashAd.isReady()) {
         this.splashAd.show(adContainer);
         AdReporter.getInstance().reportEvent(7, 0, 0, this.sdkInfo, ntagid, String.valueOf(System.currentTimeMillis()), adSlotId, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "1");
         // A second event 7 report with sub-type 7 follows the plain display report for a show
         // requested this way.
         AdReporter.getInstance().reportEvent(7, 7, 0, this.sdkInfo, ntagid, String.valueOf(System.currentTimeMillis()), adSlotId, "", this.adData, this.adSlot, this.sdkInfo.getOriginid(), this.adRequest, "1");
      }

   }
}
