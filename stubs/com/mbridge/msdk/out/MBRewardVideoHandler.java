// Stand-in for the Mintegral ad SDK (com.mbridge): the reward video.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MtgStandIn;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void load() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                listener.onVideoLoadFail(ids, "no fill");
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the video through: shown, completed, then closed with the reward. */
    public void show() {
        ready = false;
        // No video plays in this stub: the callbacks arrive one after another and no full-screen
        // page opens, unlike the SDK.
        MtgStandIn.post(() -> {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
