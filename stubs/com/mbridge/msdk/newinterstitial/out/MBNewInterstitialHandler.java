// Stand-in for the Mintegral ad SDK (com.mbridge): the interstitial, shown in a Dialog.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.MtgStandIn;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;
    private String requestId;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * No resource downloads: after a post both successes fire back to back, and only noFill makes
     * it fail.
     */
    public void load() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                listener.onResourceLoadFail(ids, "no fill");
                return;
            }
            requestId = UUID.randomUUID().toString();
            ready = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * onVideoComplete, onShowFail and onEndcardShow never fire in this stub.
     */
    public void show() {
        ready = false;
        MtgStandIn.dialog(context, MtgStandIn.view(context, () -> listener.onAdClicked(ids)),
                () -> listener.onAdClose(ids, new RewardInfo(true)));
        listener.onAdShow(ids);
    }
}
