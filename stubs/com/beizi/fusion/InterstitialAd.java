// Stand-in for the Beizi ad SDK (com.beizi): the interstitial, shown in a Dialog.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final InterstitialAdListener listener;
    private boolean loaded;

    /**
     * posId and the timeout are ignored here, whereas Beizi requests the ad for that posId.
     */
    public InterstitialAd(Context context, String posId, InterstitialAdListener listener, long timeoutMillis) {
        this.listener = listener;
    }

    public void setAdVersion(int version) {
    }

    public void loadAd() {
        BeiziStandIn.post(() -> {
            if (BeiziStandIn.noFill) {
                listener.onAdFailed(BeiziStandIn.NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        BeiziStandIn.dialog(activity, BeiziStandIn.view(activity, listener::onAdClick), listener::onAdClosed);
        listener.onAdShown();
    }
}
