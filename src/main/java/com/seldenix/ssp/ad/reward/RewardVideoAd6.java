/*
 * Runs one bidding reward-video source for spostype 6. Building an instance at once requests ad
 * data and keeps the first entry that has loadtype 0 and spostype 6. It then reports a whole-unit
 * price, or -1, to the dispatcher and raises its rewardBiddingCount. Later, attachAdListener, or a
 * flag set by preloadBiddingCache, leads to showBiddingAd, which opens RewardVideoActivity with
 * the stored entry. The show, click, close, completion and error methods send each event to both
 * the session's listener and the directly attached listener, report it, and most of them finish
 * the passed activity. Several steps share static fields in AdDispatcher, AdRequestParams and
 * RewardVideoActivity.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.rewardvideo.RewardVideoActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 优推 ADX 激励视频 bidding 广告
 */
public class RewardVideoAd6 extends BaseRewardAd {
    /**
     * Per instance, so it holds the spostype 6 entry of this instance's own answer; showing,
     * clicking and monitoring all read this copy.
     */
    public SAAllianceAdData adData8;
    public RewardLandingSession session = null;
    public String bidPrice = "";

    public RewardVideoAd6(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams params,
                          SAAllianceAdData adData, BidInfo bidInfo, AdEventListener interactionListener,
                          AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher adDispatcher) {
        super(activityRef, sdkInfo, AdSlotIds.slotVideo, params, adData, bidInfo, interactionListener, lifecycleListener, sdkPosId, adDispatcher);

        // Bidding is flagged before requestRewardAd runs, because the request is sent from the
        // constructor itself.
        this.isBidding = true;
        requestRewardAd(params);
    }

    /**
     * Stamps loadStartTime, which onVideoLoaded subtracts to get the load duration, reports a load
     * start, then executes the request. Every outcome path in the callback raises
     * rewardBiddingCount and calls updateBiddingPrice, including a usable bid, a low price, no
     * match, an empty list, an exception and a network error.
     */
    public final void requestRewardAd(final AdRequestParams requestParams) {
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime),
                "", "", adData, adSlot, 0, sdkInfo.getOriginid(), requestParams, "6");
        AdDataRequest adDataRequest = new AdDataRequest(requestParams, 6, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "30", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData data) {
                try {
                    List<SAAllianceAdData> adDataList = data.getData();
                    // Whenever this branch is taken, exactly one entry is counted below, for
                    // the first spostype 6 item; a list with no such item is counted once as a
                    // failure after the loop.
                    if (adDataList != null && adDataList.size() > 0 && !data.getData().isEmpty()) {
                        boolean matched = false;
                        for (SAAllianceAdData adData : adDataList) {
                            int spostype = adData.getSpostype();
                            // Only entries with loadtype 0 are considered; any other value is
                            // skipped even when spostype is 6.
                            if (adData.getLoadtype() != 0) {
                                continue;
                            }

                            if (spostype == 6) {
                                matched = true;
                                long endTime = System.currentTimeMillis();
                                // The load report passes the instance's own adData field, not the
                                // loop variable of the same name that hides it here.
                                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                                        String.valueOf(endTime), "", "",
                                        RewardVideoAd6.this.adData, adSlot, 0, sdkInfo.getOriginid(), requestParams, "6");
                                // Stored before the price check, so a losing entry is still kept
                                // for preloadBiddingCache and showBiddingAd to read.
                                adData8 = adData;
                                // The price string is parsed and divided by 100 with integer
                                // division, so "3599" gives 35; a non-numeric price throws into
                                // the outer catch, which reports -1.
                                KLog.logInfo("ADallianceLog", "优推ADX Reward Price：" + (int) (Integer.parseInt(adData.getPrice()) / 100));
                                // "2999" gives 29 and falls to the -1 branch, while "3000" gives
                                // 30 and passes, keeping the raw string in bidPrice.
                                if ((int) (Integer.parseInt(adData.getPrice()) / 100) >= 30) {
                                    bidPrice = adData.getPrice();
                                    try {
                                        // The sort price becomes the divided value as text, e.g.
                                        // "35"; failures in this update are swallowed so the
                                        // bidding report below still goes out.
                                        sdkInfo.setSortPrice((int) (Integer.parseInt(adData.getPrice()) / 100) + "");
                                        dispatcher.rewardBiddingCount++;
                                        dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                                    } catch (Exception ignored) {
                                    }
                                    long times = System.currentTimeMillis();
                                    AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(times),
                                            String.valueOf(times), "", 1, bidPrice, "6");
                                } else {
                                    sdkInfo.setSortPrice("-1");
                                    dispatcher.rewardBiddingCount++;
                                    dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                                }
                                // Stops at the first matching entry, so any later spostype 6
                                // entries are ignored.
                                break;
                            }
                        }
                        if (!matched) {
                            sdkInfo.setSortPrice("-1");
                            dispatcher.rewardBiddingCount++;
                            dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                        }
                    } else {
                        AdLog.logError("激励广告素材 adDataList null");

                        try {
                            // A null or empty list is counted as a -1 bid and then reported as a
                            // failed load with code 100005.
                            sdkInfo.setSortPrice("-1");
                            dispatcher.rewardBiddingCount++;
                            dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                        } catch (Exception e) {
                        }

                        long currentTimeMillis = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId,
                                thirdPosId, String.valueOf(currentTimeMillis), "ADX广告加载失败", String.valueOf(100005),
                                adData, adSlot, 2, sdkInfo.getOriginid(), requestParams, "6");
                    }
                } catch (Exception e) {
                    // Any exception in the handling above, such as a non-numeric price, still
                    // counts this source with a sort price of -1.
                    sdkInfo.setSortPrice("-1");
                    dispatcher.rewardBiddingCount++;
                    dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdLog.logError("广告请求失败: " + msg + " " + code);

                // A failed request is counted the same way as a losing bid.
                sdkInfo.setSortPrice("-1");
                dispatcher.rewardBiddingCount++;
                dispatcher.updateBiddingPrice(6, sdkInfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
            }
        });
        adDataRequest.execute();
    }

    /**
     * Takes the caller's listener, tags the ad data with tagId and calls unregisterRequestOrigin
     * for this source's origin id. If the static drawLoading flag was set by preloadBiddingCache,
     * the ad is shown right away and the flag is cleared only after showBiddingAd returns; being
     * static, the flag is shared by every instance.
     */
    public void attachAdListener(String tagId, AdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
        adData.setCrequestid(tagId);
        unregisterRequestOrigin(sdkInfo.getOriginid());
        if (AdDispatcher.drawLoading) {
            // requestDone is reset before the show, the same reset completeVideo does.
            dispatcher.requestDone = false;
            showBiddingAd();
            AdDispatcher.drawLoading = false;
        }
    }

    /**
     * After the exposure report, copies the static touch-down coordinates into the monitor fields,
     * zeroes the up coordinates and stamps startTime for handleAdClick's click delay. All of these
     * fields are static, so the latest shown ad overwrites them.
     */
    public void onAdShown() {
        reportExposure(session, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
        //mygesturelistener 上报监测使用
        AdRequestParams.monitorDownX = AdRequestParams.downX + "";
        AdRequestParams.monitorDownY = AdRequestParams.downY + "";
        AdRequestParams.monitorUpX = "0";
        AdRequestParams.monitorUpY = "0";
        AdRequestParams.startTime = System.currentTimeMillis();
        Log.e("myGestureListenerAdPara", AdRequestParams.monitorDownX + "   " + AdRequestParams.monitorDownY);
        Log.e("myGestureListenerAdPara", AdRequestParams.monitorUpX + "   " + AdRequestParams.monitorUpY);
        // The monitor report uses the stored spostype 6 entry and the sort price set during
        // bidding, e.g. "35".
        reportPaMonitorWithPrice("", "", adData8, sdkInfo.getSortPrice());
        AdReporter.getInstance().reportExposure(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
    }

    /**
     * Sends click and then finish, first to the session listener and then to the attached
     * listener, before any reporting; either listener may be absent. adData8 must have been set by
     * a matching bidding entry.
     */
    public void handleAdClick(Activity activity) {
        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onAdClick();
            }
        }

        if (interactionListener != null) {
            interactionListener.onAdClick();
        }

        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onAdFinish();
            }
        }

        if (interactionListener != null) {
            interactionListener.onAdFinish();
        }

        long currentTimeMillis_ = System.currentTimeMillis();
        AdRequestParams.clickTime = currentTimeMillis_ + "";
        // The delay is whole seconds since onAdShown: startTime 10000 and a click at 14500 give
        // 4500 ms, which becomes "4" after the integer cast.
        AdRequestParams.clickDelaySeconds = ((int) ((currentTimeMillis_ - AdRequestParams.startTime) / 1000L)) + "";

        onAdClick2(adData8.getMaterial(), adData8);
        reportLedpMonitor(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData8);

        AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        activity.finish();
    }

    /**
     * Sends finish, not close, to both listeners and reports the same event codes as
     * completeVideo, but leaves dispatcher.requestDone unchanged.
     */
    public void closeAd(Activity activity) {
        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onAdFinish();
            }
        }

        if (interactionListener != null) {
            interactionListener.onAdFinish();
        }
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        activity.finish();
    }

    public void completeVideo(Activity activity) {
        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onVideoComplete();
            }
        }

        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }
        // Resets dispatcher.requestDone to false, as attachAdListener does before a cached show.
        dispatcher.requestDone = false;
        AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "6");
        activity.finish();
    }

    public void onVideoLoadFailed() {
        reportAdEnd(2, "");
    }

    public void onVideoLoaded() {
        reportAdEnd(1, "");
        long currentTimeMillis = System.currentTimeMillis();
        // Measured from the loadStartTime stamped in requestRewardAd, e.g. a start at 1000 and a
        // load at 3400 give 2400 ms.
        long loadDuration = currentTimeMillis - loadStartTime;
        // Parallel requests do not call onSourceFailed from here.
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }
        AdReporter.getInstance().reportLoadDuration(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis),
                String.valueOf(loadDuration), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "6");
    }

    public void preloadBiddingCache() {
        // Acts only once the dispatcher's cacheNum has reached interstitialCacheLimit and a
        // spostype 6 entry was stored. It sets the static drawLoading flag so the next
        // attachAdListener call shows the ad at once.
        if (dispatcher.interstitialCacheLimit <= dispatcher.cacheNum && adData8 != null) {
            registerRequestOrigin(sdkInfo.getOriginid());
            AdDispatcher.drawLoading = true;
            KLog.logInfo("ADallianceLog", "优推bidding预加载缓存");
            clearCacheIfExhausted();
        }
    }

    /**
     * Forwards close to the session listener, then to the attached one; it reports nothing and
     * does not finish any activity.
     */
    public void notifyAdClose() {
        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onAdClose();
            }
        }

        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    /**
     * Returns with an error when the request params are missing or the stored material has no
     * video URL. Otherwise it creates a new session, hands it to onAdLoaded2 and reports the show
     * before starting the activity.
     */
    public void showBiddingAd() {
        KLog.logInfo("ADallianceLog", "并行 优推BIDDING广告消耗");
        if (adRequest == null) {
            onAllAdError(-1, "nm reward video ad params is null");
            return;
        }

        if (adData8.getMaterial().getVideourl() == null) {
            onAllAdError(-1, "nm reward video ad url is null");
            return;
        }
        session = new RewardLandingSession();
        onAdLoaded2(session);
        AdReporter.getInstance().reportShow(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);
        // Set before startActivity. Because the field is static, a later show replaces it; the
        // entry itself travels in the intent under extra_name_land_page_ad_data.
        RewardVideoActivity.adCallback = this;
        Intent intent = new Intent(activityRef.get(), RewardVideoActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", adData8);
        activityRef.get().startActivity(intent);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                thirdPosId, "", adData, adSlot, "", adRequest, "6");
    }

    @Override
    public void handleVideoError(Activity activity) {
        if (session != null) {
            if (session.getInteractionListener() != null) {
                session.getInteractionListener().onVideoError();
            }
        }

        if (interactionListener != null) {
            interactionListener.onVideoError();
        }
        // A non-parallel request signals failure at once.
        if (biddingHandler != null && !adRequest.isParallel) {
            biddingHandler.onSourceFailed();
        }

        // 并行请求：全部结束后才回调失败
        if (adRequest.isParallel) {
            if (biddingHandler != null) {
                dispatcher.parallelDone++;
                // With parallelTotal 3, the first two errors raise parallelDone to 1 and 2 without
                // a callback, and the third reaches 3 and calls onSourceFailed. Nothing is counted
                // when biddingHandler is null.
                if (dispatcher.parallelDone >= dispatcher.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
            }
        }
        activity.finish();
    }

}
