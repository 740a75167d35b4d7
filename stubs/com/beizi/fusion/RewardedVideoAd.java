// Stand-in for the Beizi ad SDK (com.beizi): the reward video.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAd {
    private final RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String posId, RewardedVideoAdListener listener, long timeoutMillis,
                           int orientation) {
        this.listener = listener;
    }

    public void loadAd() {
        BeiziStandIn.post(() -> {
            if (BeiziStandIn.noFill) {
                listener.onRewardedVideoAdFailedToLoad(BeiziStandIn.NO_FILL);
                return;
            }
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays the video through: shown, rewarded, then closed. */
    public void showAd(Activity activity) {
        loaded = false;
        // No video plays: all three callbacks fire together, unlike the real SDK, which reports
        // them during playback.
        BeiziStandIn.post(() -> {
            listener.onRewardedVideoAdShown();
            listener.onRewarded();
            listener.onRewardedVideoAdClosed();
        });
    }
}
