/*
 * Each instance sends one request for its slot's ads as soon as it is built. requestAd reports the
 * start, runs an AdDataRequest and picks the first item with loadtype 0 and spostype 2 from the
 * reply. A match is reported, signalled to a non-parallel bidding handler and wrapped in
 * StreamAdData for onAdResult. A reply with no match goes through the same onError path as a
 * failed request, which reports the failure and ends in onAllAdError.
 */
package com.seldenix.ssp.ad.stream;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.stream.StreamAdListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.callback.AdInteractionListener;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * NM stream ad: requests the own ads of its slot as soon as it is built and hands the first
 * stream ad (spostype 2) to the StreamAdListener.
 */
public class StreamAd extends AdLoadManager<StreamAdListener> {

    /**
     * The loaded stream ad handed to StreamAdListener.bindAd.
     */
    public static class StreamAdData implements AdInteractionListener {
        public SAAllianceAdData adData;

        public StreamAdData(SAAllianceAdData adData) {
            this.adData = adData;
        }
    }

    public StreamAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequestParams, SAAllianceAdData adData, BidInfo adSlot, StreamAdListener listener, AdLifecycleListener biddingHandler, String requestId) {
        super(activityRef, sdkInfo, AdSlotIds.slotVideo, adRequestParams, adData, adSlot, listener, biddingHandler, requestId, null);
        // The request starts inside the constructor, so every new StreamAd issues it without a
        // separate load call.
        requestAd(adRequest);
    }

    public final void requestAd(final AdRequestParams params) {
        loadStartTime = System.currentTimeMillis();
        // Event 0 carries loadStartTime and is sent before the request exists.
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params, "2");

        new AdDataRequest(params, 2, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "0", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData t) {
                // A null reply and a null list are handled the same way: both skip the loop and
                // end in the 100005 error.
                List<SAAllianceAdData> advs = t == null ? null : t.getData();
                if (advs != null) {
                    for (SAAllianceAdData item : advs) {
                        // Items that do not match are skipped. The return below stops at the first
                        // match, so later matches are ignored.
                        if (item.getLoadtype() == 0 && item.getSpostype() == 2) {
                            AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params, "2");
                            // The bidding handler hears about the result only for non-parallel
                            // requests, and it does so before onAdResult.
                            if (biddingHandler != null && !params.isParallel) {
                                biddingHandler.onSourceLoaded();
                            }
                            onAdResult(new StreamAdData(item));
                            return;
                        }
                    }
                }
                // Calling the callback's own onError sends this case through the same failure
                // report and bidding signal as a failed request.
                onError(100005, "ADX广告加载失败");
            }

            @Override
            public void onError(int code, String msg) {
                // The failure report uses status 2 and carries both the message and the code.
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), msg, String.valueOf(code), adData, adSlot, 2, sdkInfo.getOriginid(), params, "2");
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                onAllAdError(code, msg);
            }
        }).execute();
    }
}
