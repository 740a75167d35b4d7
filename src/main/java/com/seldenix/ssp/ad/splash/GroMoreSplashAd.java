/*
 * Loads one splash ad through the TTAdSdk native loader and routes the result into the
 * dispatcher's bidding, parallel or preload flow. The constructor registers the instance and
 * starts loadSplash at once. The load listener updates shared counters and flags on the
 * AdDispatcher (parallelDone, requestDone, filledOnce, rewardCacheLimit). It then either puts the
 * splash view into the container, caches the ad, or reports a fallback. Interaction listeners go
 * on the loaded ad only after a ready ad has been stored in splashAd. Every stage and event is
 * reported through AdReporter.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashCardListener;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

public class GroMoreSplashAd extends SplashAdBase {
    /**
     * Set only in onSplashAdLoad when a container exists and the mediation manager reports ready;
     * the show methods read its view from here.
     */
    public TTSplashAd splashAd = null;


    /**
     * Recreated on every loadSplash call, so listeners attached during a load see that load's
     * holder.
     */
    public SplashCallbackHolder2 callbackHolder = null;


    /**
     * The base class must have set its fields before loadSplash runs, because loading starts
     * inside the constructor.
     */
    public GroMoreSplashAd(final WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup adContainer, int timeOut, AdRequestParams adRequest, SAAllianceAdData adData,
                           BidInfo bidinfo, AdCallback adCallback, AdLifecycleListener lifecycleListener, final String sdkPosId, AdDispatcher strategy) {
        super(activityRef, sdkInfo, AdSlotIds.slotReward, adContainer, timeOut, adRequest, adData, bidinfo, adCallback, lifecycleListener, sdkPosId, strategy);
        thirdPosId = ConfigHolder.getImei();
        // Adds this instance to the registry list keyed "groSplash" before loading begins.
        SplashAdRegistry.getAdList("groSplash").add(this);
        loadSplash(this.adRequest);
    }


    public final void loadSplash(final AdRequestParams params){
        callbackHolder = new SplashCallbackHolder2();
        // Initializes the SDK on demand when the manager flag shows it is not ready yet.
        if (!AdSdkManager.ttInitialized) {
            AdSdkManager.initTouTiaoSdk();
        }
        // Kept for onTimeout, which reports the elapsed time since this moment.
        loadStartTime = System.currentTimeMillis();
        // Stage 0 marks the request start; stage 1 reports the outcome, with the code before the
        // origin id set to 0 on load, 2 on error and 3 on timeout.
        AdReporter.getInstance().reportSplashStage(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
        // Requests a single ad sized to the full screen width and height of the activity.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sdkInfo.getNtagid())
                .setAdCount(1)
                .setImageAcceptedSize(DensityUtils.getScreenWidth(activityRef.get()), DensityUtils.getScreenHeight(activityRef.get()))
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        ttAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.logError("Gromore广告 加载fail"+i+" "+s);
                // Runs before the error callback and before the failure is reported.
                onAdResult(callbackHolder);
                // Marks the failure on the shared dispatcher; the parallel show decision in
                // onSplashAdLoad reads this flag.
                strategy.filledOnce=true;
                if(biddingHandler != null && !params.isParallel){
                    biddingHandler.onSourceFailed();
                }
                if (params.isParallel && biddingHandler != null) {
                    // Each finished parallel source bumps the shared counter; the bidding handler
                    // is told only once the counter reaches parallelTotal. For example, with a
                    // total of 3, only the third finished source triggers it.
                    strategy.parallelDone++;
                    // 所有广告都返回后，通知监听器
                    if (strategy.parallelDone >= strategy.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }
                if (callbackHolder != null && callbackHolder.getErrorCallback() != null) {
                    callbackHolder.getErrorCallback().onAdError(AdErrorFactory.create(i, s), AdErrorInfo.create(sdkInfo));
                }
                long reqEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportSplashStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reqEndTime), s, String.valueOf(i), adData, adSlot, 2, sdkInfo.getOriginid(), params,"1");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdLog.logInfo("groMore onADLoaded");
                // Done before onAdLoaded2 so the ad data carries the type when callbacks fire.
                adData.setSpostype(1);
                onAdLoaded2(callbackHolder);
                long reqEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportSplashStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reqEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
                // A missing container or an ad that is not ready counts as a failed source, and
                // splashAd is not assigned on this path.
                if (adContainer == null || !ad.getMediationManager().isReady()) {
                    if(biddingHandler != null && !params.isParallel){
                        biddingHandler.onSourceFailed();
                    }
                    if (params.isParallel && biddingHandler != null) {
                        strategy.parallelDone++;
                        // 所有广告都返回后，通知监听器
                        if (strategy.parallelDone >= strategy.parallelTotal){
                            biddingHandler.onSourceFailed();
                        }
                    }
                } else {
                    splashAd = ad;
                    // A preloaded ad is not shown here; it is only marked loaded and recorded as a
                    // preloaded origin.
                    if(adRequest.preload){
                        if(biddingHandler != null && !adRequest.isParallel){
                            setLoaded(true);
                            addPreloadedOrigin(sdkInfo);
                        } else {
                            // Outside non-parallel bidding, the ad is kept only while
                            // rewardCacheLimit <= cacheNum, and the limit grows by one for each ad
                            // kept.
                            if(strategy.rewardCacheLimit<=strategy.cacheNum){
                                strategy.rewardCacheLimit=strategy.rewardCacheLimit+1;
                                setLoaded(true);
                                addPreloadedOrigin(sdkInfo);
                            }
                        }
                    }else if(biddingHandler != null && !params.isParallel) {
                        // Any exception from adding the view is swallowed, so the report below
                        // only happens after the view was added.
                        try {
                            adContainer.removeAllViews();
                            adContainer.addView(splashAd.getSplashView());
                            AdReporter.getInstance().reportSplashEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(), params,"1");
                        } catch (Exception e) {

                        }
                    } else {
                        // Only the first parallel source to load takes the show decision; later
                        // ones go to retryNextAd.
                        if (!strategy.requestDone) {
                            strategy.requestDone = true;
                            // 并行模式下按随机比重决定直接展示还是走缓存流程
                            if ((sdkInfo.getRandom() > 0 || strategy.filledOnce) && sdkInfo.getRandom() != 1) {
                                // The timestamp test is true unless random equals splashTimestamp
                                // exactly. Example: random 0.7 shows. Random 0.3 shows only if
                                // filledOnce is set; otherwise it goes to retryNextAd.
                                if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategy.splashTimestamp || sdkInfo.getRandom() < strategy.splashTimestamp)) {
                                    showGroMoreSplash(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                }else if(strategy.filledOnce){
                                    showGroMoreSplash(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                                } else {
                                    retryNextAd();
                                }
                            }else{
                                showGroMoreSplash(sdkInfo.getNtagid(), adContainer, sdkPosId, thirdPosId, adData, activityRef.get());
                            }
                        }else{
                            retryNextAd();
                        }
                    }
                }
                // Non-parallel bidding is told the source loaded after the branches above,
                // including the not-ready branch.
                if(biddingHandler != null && !params.isParallel){
                    biddingHandler.onSourceLoaded();
                }
                // No listeners are attached when this load stored no ad.
                if (splashAd == null) {
                    return;
                }
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        reportCaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                        // The holder's listener takes precedence; the base listener is used only
                        // when the holder has none.
                        if(callbackHolder!=null&&callbackHolder.getAdListener()!=null){
                            callbackHolder.getAdListener().onAdClick();
                        }else if(listener!=null){
                            listener.onAdClick();
                        }
                        AdReporter.getInstance().reportSplashEvent(8,1,0, sdkInfo, sdkPosId , String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(), params,"1");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // A shown ad clears the failure flag and the loaded mark, so the next
                        // parallel round starts fresh.
                        strategy.filledOnce = false;
                        reportPaMonitor(AdSlotIds.slotReward, sdkInfo.getNtagid());
                        setLoaded(false);
                        reportExposure(callbackHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        AdReporter.getInstance().reportAdAction(13, 1, 0, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "","1");
                    }

                    @Override
                    public void onAdSkip() {
                        AdReporter.getInstance().reportAdAction(13, 1, 1, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "","1");
                        setLoaded(false);
                        // Clears requestDone so a later parallel load can take the show decision
                        // again.
                        strategy.requestDone=false;
                        if(callbackHolder!=null&&callbackHolder.getAdListener()!=null){
                            callbackHolder.getAdListener().onAdSkip();
                        }else if(listener!=null){
                            listener.onAdSkip();
                        }
                        AdReporter.getInstance().reportSplashEvent(8,1,1, sdkInfo, sdkPosId , String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(), params,"1");
                    }

                    @Override
                    public void onAdTimeOver() {
                        AdReporter.getInstance().reportAdAction(13, 1, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "","1");
                        setLoaded(false);
                        // Reads callbackHolder without a null check, relying on loadSplash having
                        // created it.
                        if(callbackHolder.getAdListener()!=null){
                            callbackHolder.getAdListener().onAdTimeOver();
                        }else if(listener!=null){
                            listener.onAdTimeOver();
                        }
                        AdReporter.getInstance().reportSplashEvent(8,1,2, sdkInfo, sdkPosId , String.valueOf(System.currentTimeMillis()), thirdPosId, "",adData, adSlot, sdkInfo.getOriginid(), params,"1");
                    }
                });
                splashAd.setSplashClickEyeListener(new ISplashClickEyeListener() {
                    @Override
                    public boolean isSupportSplashClickEye(boolean b) {
                        // Finishes the click-eye animation right away and returns false for the
                        // click-eye mode.
                        ad.splashClickEyeAnimationFinish();
                        return false;
                    }
                    @Override
                    public void onSplashClickEyeAnimationStart() {
                    }

                    @Override
                    public void onSplashClickEyeAnimationFinish() {
                    }

                });
                splashAd.setSplashCardListener(new ISplashCardListener() {
                    @Override
                    public void onSplashEyeReady() {
                        // Finishes the click-eye animation as soon as the splash eye reports
                        // ready.
                        ad.splashClickEyeAnimationFinish();
                    }

                    @Override
                    public void onSplashClickEyeClose() {

                    }

                    @Override
                    public void setSupportSplashClickEye(boolean b) {

                    }

                    @Override
                    public Activity getActivity() {
                        // Returns null rather than the hosting activity.
                        return null;
                    }
                });
            }

            @Override
            public void onTimeout() {
                AdLog.logError("Gromore广告 加载timeout");
                if(biddingHandler != null && !params.isParallel){
                    biddingHandler.onSourceFailed();
                }
                if (params.isParallel && biddingHandler != null) {
                    strategy.parallelDone++;
                    // 所有广告都返回后，通知监听器
                    if (strategy.parallelDone >= strategy.parallelTotal){
                        biddingHandler.onSourceFailed();
                    }
                }
                long reqEndTime = System.currentTimeMillis();
                // Example: a load started at 1000 ms that times out at 4500 ms reports 3500,
                // passed in the message slot of the stage report.
                long usedTime = reqEndTime - loadStartTime;
                AdReporter.getInstance().reportSplashStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reqEndTime), String.valueOf(usedTime), "", adData, adSlot, 3, sdkInfo.getOriginid(), params,"1");
            }
        });
    }

    /**
     * Requires splashAd to be set, because the view comes from it.
     */
    public void showGroMoreSplash(String ntagid, ViewGroup mAdContainer, String sdkPosId, String adspaceid, SAAllianceAdData mAdData, Activity groMoreActivity) {
        KLog.logInfo("ADallianceLog", "并行策略：首先展示GroMorem穿山甲广告");
        // Writes the given tag id back into sdkInfo; the callers shown pass sdkInfo's own tag id.
        sdkInfo.setNtagid(ntagid);
        // Reported before the view is added, so the event is sent even when adding the view
        // throws.
        AdReporter.getInstance().reportSplashEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), adspaceid, "", mAdData, adSlot, sdkInfo.getOriginid(), adRequest,"1");
        try {
            mAdContainer.removeAllViews();
            mAdContainer.addView(splashAd.getSplashView());
        } catch (Exception e) {

        }
    }

    /**
     * Used when this parallel source may not show: it caches the ad if the limit allows, or else
     * reports a fallback.
     */
    public void retryNextAd() {
        long reqEndTime = System.currentTimeMillis();

        // Example: limit 2 and cacheNum 2 caches the ad and raises the limit to 3; a second call
        // with cacheNum still 2 reports a fallback.
        if(strategy.rewardCacheLimit<=strategy.cacheNum){
            strategy.rewardCacheLimit=strategy.rewardCacheLimit+1;
            setLoaded(true);
            addToCache(sdkInfo);
            AdReporter.getInstance().reportSplashStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(reqEndTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"1");
        }else{
            AdReporter.getInstance().reportFallback(2,String.valueOf(System.currentTimeMillis()),1,"1",sdkInfo.getNtagid());
        }
    }

    @Override
    public void showSplashView(ViewGroup mAdContainer, String sdkPosId, String adspaceid, SAAllianceAdData mAdData, final Activity splashActivity) {
        // Resets the shown flag on the request before the exposure report is sent.
        adRequest.shown = false;
        AdReporter.getInstance().reportExposure(1, sdkInfo, sdkPosId, adspaceid,
                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");

        AdReporter.getInstance().reportSplashEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), adspaceid, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        try {
            mAdContainer.removeAllViews();
            mAdContainer.addView(splashAd.getSplashView());
            // The 7/0 event is sent only when the view was added without an exception; the 7/7
            // event above is sent in every case.
            AdReporter.getInstance().reportSplashEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), adspaceid, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
        } catch (Exception e) {

        }
    }
}
