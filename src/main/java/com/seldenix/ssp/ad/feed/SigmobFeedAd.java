/*
 * Loads one native ad from the Sigmob SDK for the draw slot, wraps it in a bare container view and
 * hands it to the host callback or to a cache. The constructor sets thirdPosId and starts loadAd
 * at once. On failure, the load listener reports through the holder, the bidding handler and
 * AdReporter. On success, it stores the ad list and calls showNativeAd, which binds exposure,
 * click and dislike listeners to the first ad and then calls displayAd or addToCache. preloadAd
 * later attaches the same container to a caller's view. The methods share mAdHolder, adList,
 * adContainer and the inherited cacheState.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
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

public class SigmobFeedAd extends FeedAdBase {

    /**
     * Created on the first loadAd and reused afterwards; later calls only replace its load
     * listener.
     */
    public WindNativeUnifiedAd unifiedAd;
    /**
     * Set only by a non-empty load result, so an empty result leaves the earlier list, or null, in
     * place.
     */
    public List<WindNativeAdData> adList;
    /**
     * Built anew by each showNativeAd that finds an ad; displayAd and preloadAd both hand out this
     * view.
     */
    public ViewGroup adContainer;
    /**
     * Replaced with a fresh wrapper on every loadAd, so events after a reload go to the new
     * holder.
     */
    public TtExpressAdWrapper mAdHolder = null;

    public SigmobFeedAd(WeakReference<Activity> weakActivity, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData ssp_advalue, BidInfo ssp_bid, AdCallbackWrapper ssp_callback, AdLifecycleListener adLifecycleListener, String sdkPosId, AdDispatcher adDispatcher) {
        // The slot is always the draw slot, whatever the request holds, and the third argument is
        // passed as null.
        super(weakActivity, sdkinfo, null, AdSlotIds.slotDraw, adRequest, ssp_advalue, ssp_bid, ssp_callback, adLifecycleListener, sdkPosId, adDispatcher);

        // Set before loadAd, because every load and event report sends thirdPosId.
        thirdPosId = ConfigHolder.getSdkToken();
        loadAd(adRequest);
    }

    public final void showNativeAd(final AdRequestParams params) {
        Log.i("lance", "-----------showNativeAd-----------");
        // With no ad there is nothing to bind: no container is built, and neither displayAd nor
        // addToCache runs.
        if (adList == null || adList.size() <= 0) {
            return;
        }
        WindNativeAdData currentAd = adList.get(0);
        // The empty onLayout means this container never positions its children itself.
        adContainer = new ViewGroup(activityRef.get()) {
            @Override
            public void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };
        // The callbacks below read this instance's fields when the event fires, so they use
        // whatever mAdHolder holds at that moment, not at bind time.
        currentAd.bindViewForInteraction(adContainer, null, null, adContainer, new NativeADEventListener() {
            @Override
            public void onAdError(WindAdError windAdError) {
                AdLog.logError("onADError: ");

            }

            @Override
            public void onAdExposed() {

                reportPaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());


                reportExposure(mAdHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);


            }

            @Override
            public void onAdClicked() {

                reportCaMonitor(AdSlotIds.slotDraw, sdkInfo.getNtagid());

                if (mAdHolder != null && mAdHolder.getCallback() != null) {
                    mAdHolder.getCallback().onAdClick();
                }
                // Click report; it differs from the dislike report below only in its third
                // argument, 0 versus 2.
                AdReporter.getInstance().reportEvent(8, 1, 0
                        , sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, "", adRequest, "3");


            }

            @Override
            public void onAdDetailShow() {


            }

            @Override
            public void onAdDetailDismiss() {

            }
        });
        currentAd.setDislikeInteractionCallback(activityRef.get(), new WindNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // Any dislike choice counts as a close; the chosen index, text and flag are
                // ignored.
                if (mAdHolder != null && mAdHolder.getCallback() != null) {
                    mAdHolder.getCallback().onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2
                        , sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        thirdPosId, "", adData, adSlot, "", adRequest, "3");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {
            }
        });


        // Show right away unless an ad of the parallel request has already been shown; then cache it
        if (mAdHolder != null && mAdHolder.getCallback() != null) {
            // Example: with isParallel true, the first source to get here finds requestDone false
            // and displays, which sets requestDone; a source arriving later goes to addToCache. If
            // the holder has no callback, nothing is shown or cached.
            if (!adRequest.isParallel) {
                displayAd();
            } else {
                if (!cacheState.requestDone) {
                    displayAd();
                } else {
                    addToCache();
                }
            }
        }
    }

    public void displayAd() {
        // Set before showing so that any parallel result arriving afterwards is cached rather than
        // shown; callers must already have checked that the holder's callback is non-null.
        cacheState.requestDone = true;
        mAdHolder.getCallback().showAd(adContainer);
        AdReporter.getInstance().reportEvent(7, 0, 0,
                sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, "", adRequest, "3");
    }

    @Override
    public void preloadAd(String crequestid, ViewGroup splash_container) {
        super.preloadAd(crequestid, splash_container);
        // Clears the pending preload flag before any reporting.
        SdkConfig2.preloadPending = false;
        adData.setCrequestid(crequestid);
        // Ties the sdk info to this ad data object through its hash code.
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportStage(12, 0, 0,
                sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
        // Needs the container built by showNativeAd, and the container must not already have a
        // parent, since an Android view can be attached to only one.
        splash_container.addView(adContainer);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    public final void loadAd(final AdRequestParams adRequest) {
        mAdHolder = new TtExpressAdWrapper();
        Map<String, Object> options = new HashMap<>();
        // The user id is sent empty.
        options.put("user_id", "");
        if (unifiedAd == null) {
            unifiedAd = new WindNativeUnifiedAd(new WindNativeAdRequest(sdkInfo.getNtagid(), "", 3, options));
        }
        adData.setSpostype(3);
        unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {


            @Override
            public void onAdError(WindAdError windAdError, String s) {
                AdLog.logError("Sigmob广告 加载fail" + windAdError.getMessage() + windAdError.getErrorCode());
                // onAdResult runs first, so the base class sees the result before the callbacks
                // and reports.
                onAdResult(mAdHolder);

                if (mAdHolder != null && mAdHolder.getCallback() != null) {
                    mAdHolder.getCallback().onAdFailed(windAdError.getErrorCode(), windAdError.toString());
                }
                reportAdEnd(2, String.valueOf(s));
                if (biddingHandler != null) {
                    // Outside parallel mode, a single failure ends this source at once.
                    if (!adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }

                if (SigmobFeedAd.this.adRequest.isParallel) {
                    // Counts failures across the parallel group: with parallelTotal 3, the third
                    // failure brings parallelDone to 3, and only then is the bidding handler told.
                    if (++cacheState.parallelDone >= cacheState.parallelTotal && biddingHandler != null) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (mAdHolder != null && mAdHolder.getAdInfo() != null) {
                    mAdHolder.getAdInfo().onLoadFailed(AdErrorFactory.create(windAdError.getErrorCode(), windAdError.getMessage()), AdErrorInfo.of(sdkInfo));
                }
                long endTime1 = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(endTime1), windAdError.getMessage(), String.valueOf(windAdError.getErrorCode()), adData, adSlot, 2, "", adRequest, "3");

            }

            @Override
            public void onAdLoad(List<WindNativeAdData> list, String s) {
                AdLog.logInfo("sigMob onAdLoaded");

                if (list != null && list.size() > 0) {
                    adList = list;
                }
                adData.setSpostype(3);
                // onAdLoaded2 runs before showNativeAd, so the base class records success before
                // the ad can be shown or cached; the success load report is sent last.
                onAdLoaded2(mAdHolder);
                showNativeAd(adRequest);
                long endTime1 = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(endTime1),
                        "", "", adData, adSlot, 0, "", adRequest, "3");

            }
        });
        unifiedAd.loadAd();


        // loadStartTime is recorded after the SDK load call has been issued, and the start report
        // carries that time.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "3");
    }
}
