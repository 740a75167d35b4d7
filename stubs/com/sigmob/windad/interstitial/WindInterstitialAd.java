// Stand-in for the Sigmob ad SDK (com.sigmob): the interstitial, a video played through (show is given no Context for a Dialog).
package com.sigmob.windad.interstitial;

import com.sigmob.windad.SigmobStandIn;

import java.util.Map;

public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener listener;
    private boolean ready;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        SigmobStandIn.post(() -> {
            if (SigmobStandIn.noFill) {
                listener.onInterstitialAdLoadError(SigmobStandIn.noFillError(), placementId);
                return;
            }
            ready = true;
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * In this stub nothing is shown: play start, play end and close are posted at once, while the
     * real SDK plays a video on screen.
     */
    public void show(Map<String, String> options) {
        ready = false;
        SigmobStandIn.post(() -> {
            listener.onInterstitialAdPlayStart(placementId);
            listener.onInterstitialAdPlayEnd(placementId);
            listener.onInterstitialAdClosed(placementId);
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
