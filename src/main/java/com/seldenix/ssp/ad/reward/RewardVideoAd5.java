/*
 * Loads one reward-video ad when the object is built, keeps the first response entry with load
 * type 0 and post type 6, and then either plays it at once or marks it as cached. The choice rests
 * on state shared through the dispatcher: the instance flags requestDone, parallelDone and
 * parallelTotal, and the static AdDispatcher flags expressLoading and filledOnce. Playing passes
 * this instance to RewardVideoActivity through a static field. The remaining public methods
 * forward video events to the listeners, report them, and finish the given Activity. Load and
 * playback failures reach biddingHandler.onSourceFailed; in parallel mode this happens only once
 * parallelDone reaches parallelTotal.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.ssp.ad.rewardvideo.RewardVideoActivity;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The fields and helpers used here but not declared here, such as sdkInfo, adData, adSlot,
 * dispatcher, biddingHandler, interactionListener and the report helpers, are inherited from
 * BaseRewardAd.
 */
public class RewardVideoAd5 extends BaseRewardAd {
    /**
     * Holds the entry chosen from the response. This is the ad that is played and sent to the
     * activity, while adData, the one passed to the constructor, is what most reports carry.
     */
    public SAAllianceAdData adData7;
    /**
     * Stays null until the first launch, which is why every listener call below checks it first.
     */
    public RewardLandingSession videoController = null;

    public RewardVideoAd5(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo bidInfo,  AdEventListener wrapListener,AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher dispatcher) {
        super(activityRef, sdkInfo, AdSlotIds.slotVideo, adRequest, adData, bidInfo, wrapListener,lifecycleListener, sdkPosId, dispatcher);
        // Building the object starts the network request, so super must have set every field that
        // the request and its callbacks read.
        requestAd(adRequest);
    }

    private final void requestAd(AdRequestParams adRequest) {
        // onVideoLoaded measures from this value; a start at 1000 ms and a load at 3500 ms report
        // a stage cost of 2500.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportStage(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime),"", "" , adData , adSlot ,0 , sdkInfo.getOriginid() , adRequest,"6");
        new AdDataRequest(adRequest, 6,0,sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(),"0", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData response) {
                try {
                    List<SAAllianceAdData> dataList =  response.getData();

                    // dataList is the same list as response.getData(), so a null or empty list
                    // takes the failure branch below.
                    if (response.getData() != null && !response.getData().isEmpty() && dataList.size()>0) {
                        boolean matched = false;
                        for (SAAllianceAdData ad:dataList
                        ) {

                            int posttype = ad.getSpostype();
                            // Only the first matching entry is handled, so adData7 holds the first
                            // match. Without one it fails like a request.
                            if (ad.getLoadtype() == 0 && posttype == 6) {
                                matched = true;

                                adData7 =ad;
                                // isShowReward decides whether a match goes through the
                                // show-or-cache strategy or is only cached.
                                if (dispatcher.isShowReward)
                                {
                                    chooseDisplayStrategy(adRequest);
                                }
                                else
                                {
                                    cacheAndNotify(adRequest);
                                }
                                break;
                            }

                        }
                        if (!matched) {
                            // Calls this callback's own onError, so a response with no matching
                            // entry gets the same log and failure accounting as a network error,
                            // but not the stage report sent by the empty-response branch.
                            onError(100005, "ADX广告加载失败");
                        }
                    }
                    else
                    {
                        // Outside parallel mode a failed source is reported to the bidding handler
                        // at once.
                        if (biddingHandler != null && !adRequest.isParallel) {
                            biddingHandler.onSourceFailed();
                        }
                        if (adRequest.isParallel) {
                            // in parallel mode the failure is reported once all requests are done
                            dispatcher.parallelDone++;
                            // parallelDone is shared by every request on the dispatcher; with
                            // parallelTotal 3, the failures raise it to 1, then 2, and only the
                            // third failure reaches 3 and reports.
                            if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                                biddingHandler.onSourceFailed();
                            }

                        }
                        long expiredTime = System.currentTimeMillis();

                        // Stage 1 with result 2 and code 100005 marks a load that returned no
                        // usable data.
                        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId,String.valueOf(expiredTime),"ADX\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25",String.valueOf(100005) , adData,  adSlot,2, sdkInfo.getOriginid() , adRequest,"6");
                    }

                }  catch (Exception e) {
                    // chooseDisplayStrategy and launchRewardActivity run inside the try, so
                    // exceptions from them end here too: they get the failure accounting but no
                    // report and no rethrow.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        dispatcher.parallelDone++;
                        if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                // Network failures and the no-match case both reach this point; the error code
                // only goes into the log.
                AdLog.logError("\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25: " + errorMsg + " " + code);
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel) {
                    dispatcher.parallelDone++;
                    if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }

            }
        }).execute();
    }

    // Either shows the preferred ad now or caches it, depending on the dispatcher state and the random split
    private final void chooseDisplayStrategy(AdRequestParams adRequest) {
        // In serial bidding the ad launches directly, skipping playRewardVideo, so requestDone is
        // left as it is and the show event is not reported.
        if (biddingHandler != null && !adRequest.isParallel ) {
            launchRewardActivity(adRequest);
        }
        else if (dispatcher.requestDone) {
            AdDispatcher.expressLoading = true;
            AdReporter.getInstance().reportStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"6");

            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u4f18\u63a8\u5e7f\u544a\u52a0\u5165\u7f13\u5b58");
        }
        else if (!(sdkInfo.getRandom() > 0.0) && !AdDispatcher.filledOnce || sdkInfo.getRandom() == 1.0) {
            playRewardVideo(adRequest);
            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u9996\u5148\u5c55\u793a\u4f18\u63a8\u5e7f\u544a");
        }
        else if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > dispatcher.rewardTimestamp || sdkInfo.getRandom()  < dispatcher.rewardTimestamp)) {
            playRewardVideo(adRequest);
            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u9996\u5148\u5c55\u793a\u4f18\u63a8\u5e7f\u544a");
        }
        else if (AdDispatcher.filledOnce)
        {
            playRewardVideo(adRequest);
            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u9996\u5148\u5c55\u793a\u4f18\u63a8\u5e7f\u544a");
        }
        else
        {
            // Same caching step as the requestDone branch: the flag is raised and stage 2 is
            // reported, but nothing is launched.
            AdDispatcher.expressLoading = true;
            AdReporter.getInstance().reportStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"6");

            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u4f18\u63a8\u5e7f\u544a\u52a0\u5165\u7f13\u5b58");
        }
    }

    /**
     * Both branches set expressLoading and register the origin id, which showWithRequestId later
     * unregisters; they differ only in the log line.
     */
    private final void cacheAndNotify(AdRequestParams adRequest ) {
             AdReporter.getInstance().reportStage(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"6");

        if (biddingHandler != null && !adRequest.isParallel ) {
            AdDispatcher.expressLoading = true;
            registerRequestOrigin(sdkInfo.getOriginid());
        }else{
            AdDispatcher.expressLoading = true;
            registerRequestOrigin(sdkInfo.getOriginid());
            KLog.logInfo("ADallianceLog", "\u5e76\u884c\u7b56\u7565\uff1a\u4f18\u63a8\u5e7f\u544a\u52a0\u5165\u7f13\u5b58");
        }

    }


    public void playRewardVideo(AdRequestParams adRequest) {
        // The flag is set before the check. The cached branch clears it again, so it stays true
        // only when no cached ad was pending.
        dispatcher.requestDone = true;
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"6");

        // When a cached ad was pending, launching now uses it up, so the flag is cleared after the
        // launch.
        if (AdDispatcher.expressLoading)
        {
            dispatcher.requestDone = false;
            launchRewardActivity(adRequest);
            AdDispatcher.expressLoading = false;
        }
        else{
            launchRewardActivity(adRequest);


        }
    }

    /**
     * Shows a cached ad later: it stores the listener, stamps the request id on adData and undoes
     * the origin registration made by cacheAndNotify. Unlike playRewardVideo, it never sets
     * requestDone to true.
     */
    public void showWithRequestId(String requestId, AdRequestParams adRequest,AdInteractionListener listener) {
        interactionListener = listener;
        adData.setCrequestid(requestId);
        unregisterRequestOrigin(sdkInfo.getOriginid());
        AdReporter.getInstance().reportEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"6");

        if (AdDispatcher.expressLoading)
        {
            dispatcher.requestDone = false;
            launchRewardActivity(adRequest);
            AdDispatcher.expressLoading = false;
        }
        else{
            launchRewardActivity(adRequest);

        }
    }



    private final void launchRewardActivity(AdRequestParams adRequest) {



        // The checks report through notifyError and stop before any landing session or activity
        // is created. adData7 must already be set by onSuccess.
        if(adRequest==null){
            onAllAdError(-1 , "nm reward video ad params is null");
            return;
        }

        // The video URL is checked on adData7, so both adData7 and its material must be non-null
        // here.
        if (adData7.getMaterial().getVideourl()  == null) {
            onAllAdError(-1 , "nm reward video ad url is null");

            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            onAllAdError(-1 , "nm reward video ad activity is null");
            return;
        }

        // A new session is made on each launch and passed to onAdLoaded2 before the activity
        // starts, so the later callbacks can reach its listener.
        videoController = new RewardLandingSession();
        onAdLoaded2(videoController);
        AdReporter.getInstance().reportRequestStart(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);

        // A static field, so activity callbacks go to the ad launched most recently.
        RewardVideoActivity.adCallback=this;
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        // This putExtra overload takes only a Parcelable or Serializable value, so
        // SAAllianceAdData must be one of them.
        intent.putExtra("extra_name_land_page_ad_data", adData7);
        activity.startActivity(intent);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest,"6");

    }

    /**
     * A click counts as the end of the ad as well: each listener gets onAdClick and then
     * onAdFinish before the activity closes.
     */
    public void handleAdClick(Activity context){
        if(null!=videoController && null!=videoController.getInteractionListener())
            videoController.getInteractionListener().onAdClick();

        if(null!=interactionListener)
            interactionListener.onAdClick();
        if(null!=videoController && null!=videoController.getInteractionListener())
            videoController.getInteractionListener().onAdFinish();
        if(null!=interactionListener)
            interactionListener.onAdFinish();
        long currentTimeMillis = System.currentTimeMillis();
        // The duration is in whole seconds from the startTime set in onAdShown; a start at 10000
        // ms and a click at 13750 ms give 3750 / 1000 = 3.
        AdRequestParams.clickTimestamp=""+currentTimeMillis;
        AdRequestParams.clickDuration= ""+ (int) ((currentTimeMillis-AdRequestParams.startTime)/1000L);


        onAdClick2(adData7.getMaterial(),adData7);
        reportCaMonitorForData(AdSlotIds.slotVideo,sdkInfo.getNtagid(),adData7);
        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"6");
        context.finish();

    }

    /**
     * Sends the same event 8 report as completeVideo, but calls onAdFinish instead of
     * onVideoComplete and leaves requestDone unchanged.
     */
    public void closeAd(Activity context){
        if(null!=videoController && null!=videoController.getInteractionListener())
            videoController.getInteractionListener().onAdFinish();
        if(null!=interactionListener)
            interactionListener.onAdFinish();
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"6");
        context.finish();

    }

    /**
     * Resets the static click fields for this showing: the down point copies the current
     * downX/downY, the up point is zeroed, and startTime becomes the base for the click duration.
     */
    public void onAdShown() {
        reportExposure(videoController,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);

        AdRequestParams.clickDownX=""+AdRequestParams.downX;
        AdRequestParams.clickDownY=""+AdRequestParams.downY;
        AdRequestParams.clickUpX="0";
        AdRequestParams.clickUpY="0";
        AdRequestParams.startTime=System.currentTimeMillis();
        Log.e("myGestureListenerAdPara",AdRequestParams.clickDownX+"   "+AdRequestParams.clickDownY);
        Log.e("myGestureListenerAdPara",AdRequestParams.clickUpX+"   "+AdRequestParams.clickUpY);
        reportPaMonitorWithPrice("","",adData7,"");
        AdReporter.getInstance().reportDisplay(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);

    }

    /**
     * A playback error gets the same bidding-failure accounting as a failed load before the
     * activity closes.
     */
    public void handleVideoError(Activity context) {
        if (null != videoController && null != videoController.getInteractionListener())
            videoController.getInteractionListener().onVideoError();
        if (null != interactionListener)
            interactionListener.onVideoError();
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }
        if (adRequest.isParallel) {
            // in parallel mode the failure is reported once all requests are done
            dispatcher.parallelDone++;
            if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }
        context.finish();


    }

    /**
     * Clearing requestDone lets the next match in chooseDisplayStrategy play instead of being
     * cached.
     */
    public void completeVideo(Activity context){
        if(null!=videoController && null!=videoController.getInteractionListener())
            videoController.getInteractionListener().onVideoComplete();
        if(null!=interactionListener)
            interactionListener.onVideoComplete();
        dispatcher.requestDone = false;
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"6");
        context.finish();

    }

    /**
     * Only forwards the close to both listeners; it sends no report and does not finish any
     * activity.
     */
    public void notifyAdClose(){

        if(null!=videoController && null!=videoController.getInteractionListener())
            videoController.getInteractionListener().onAdClose();
        if(null!=interactionListener)
            interactionListener.onAdClose();
    }

    /**
     * The loaded signal goes to the bidding handler only outside parallel mode, while the duration
     * and stage reports are always sent, with the cost measured from loadStartTime.
     */
    public void onVideoLoaded() {
        reportAdEnd(1, "");
        long expiredTime = System.currentTimeMillis();
        long stageCostTime = expiredTime - loadStartTime;
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceLoaded();
        }
        AdReporter.getInstance().reportDuration(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(expiredTime), String.valueOf(stageCostTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest,"6");
        AdReporter.getInstance().reportStage(1, sdkInfo, sdkPosId, thirdPosId,  String.valueOf(expiredTime), "", "", adData,  adSlot, 0, sdkInfo.getOriginid(), adRequest,"6");

    }

    /**
     * A failed video load only reports the end result 2; it does not call the bidding failure
     * path.
     */
    public void onVideoLoadFailed() {
        reportAdEnd(2, "");
    }

    }
