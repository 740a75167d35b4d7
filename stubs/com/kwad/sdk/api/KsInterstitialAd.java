// Stand-in for the Kuaishou ad SDK (com.kwad): an interstitial, shown in a Dialog.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * A plain Dialog reports show at once, and closed then dismissed on close; no video callbacks
     * ever fire.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        KsStandIn.dialog(activity, KsStandIn.view(activity, v -> listener.onAdClicked()), () -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
