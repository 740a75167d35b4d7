// Stand-in for the Sigmob ad SDK (com.sigmob): the reward video.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.SigmobStandIn;

import java.util.Map;

public class WindRewardVideoAd {
    private final String placementId;
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setCurrency(String currency) {
    }

    public void loadAd() {
        SigmobStandIn.post(() -> {
            if (SigmobStandIn.noFill) {
                listener.onRewardAdLoadError(SigmobStandIn.noFillError(), placementId);
                return;
            }
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    /** Plays the video through: started, ended, rewarded, then closed. */
    public void show(Map<String, String> options) {
        // In this stub nothing is shown: start, end, reward and close are posted together, while
        // the real SDK plays a video on screen first.
        SigmobStandIn.post(() -> {
            listener.onRewardAdPlayStart(placementId);
            listener.onRewardAdPlayEnd(placementId);
            listener.onRewardAdRewarded(new WindRewardInfo(), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }

    public String getEcpm() {
        return String.valueOf(SigmobStandIn.price);
    }

    public void setBidEcpm(int ecpm) {
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }
}
