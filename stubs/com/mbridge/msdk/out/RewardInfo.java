// Stand-in for the Mintegral ad SDK (com.mbridge): what a closed full-screen ad tells.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    /** The stand-in shows no reward alert, so its status is always 0. */
    public int getRewardAlertStatus() {
        return 0;
    }
}
