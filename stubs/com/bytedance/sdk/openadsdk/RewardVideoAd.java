// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.Mediation;

class RewardVideoAd implements TTRewardVideoAd {
    private final Mediation mediation;
    private RewardAdInteractionListener listener;

    RewardVideoAd(String codeId) {
        this.mediation = new Mediation(codeId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays through: show, then completion, reward and close. */
    public void showRewardVideoAd(Activity activity) {
        // Nothing is displayed; every callback fires in one task, unlike the real SDK's
        // full-screen playback.
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }

    public Mediation getMediationManager() {
        return mediation;
    }
}
