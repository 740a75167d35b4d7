// Stand-in for the Kuaishou ad SDK (com.kwad): a full-screen video ad, shown in a Dialog.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * A plain Dialog stands in for the full-screen player: only start, click and dismiss fire,
     * never play end or skip.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        KsStandIn.dialog(activity, KsStandIn.view(activity, v -> listener.onAdClicked()),
                () -> listener.onPageDismiss());
        listener.onVideoPlayStart();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
