// Stand-in for the Sigmob ad SDK (com.sigmob): the splash ad.
package com.sigmob.windad.Splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sigmob.windad.SigmobStandIn;

import java.util.Map;

/** show puts the ad into the container and reports it, then closes after SHOW_MS. */
public class WindSplashAD {
    static final long SHOW_MS = 5000;
    private final String placementId;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        placementId = request.placementId;
        this.listener = listener;
    }

    public void loadAd() {
        SigmobStandIn.post(() -> {
            if (SigmobStandIn.noFill) {
                listener.onSplashAdLoadFail(SigmobStandIn.noFillError(), placementId);
                return;
            }
            ready = true;
            listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(SigmobStandIn.view(container.getContext(), () -> listener.onSplashAdClick(placementId)));
        listener.onSplashAdShow(placementId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onSplashAdClose(placementId), SHOW_MS);
    }

    public String getEcpm() {
        return String.valueOf(SigmobStandIn.price);
    }

    /**
     * In this stub the bid price is ignored, while the real SDK uses it in bidding.
     */
    public void setBidEcpm(int ecpm) {
    }

    /**
     * In this stub nothing is sent, while the real SDK reports the win to the network.
     */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }
}
