// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.Mediation;

/** Shown in a Dialog: the show is reported once it is on screen, a tap is a click, closing it is the close. */
class FullScreenVideoAd implements TTFullScreenVideoAd {
    private final Mediation mediation;
    private FullScreenVideoAdInteractionListener listener;

    FullScreenVideoAd(String codeId) {
        this.mediation = new Mediation(codeId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.showDialog(activity, TTAdSdk.adView(activity, () -> { if (listener != null) listener.onAdShow(); },
                () -> { if (listener != null) listener.onAdVideoBarClick(); }), () -> { if (listener != null) listener.onAdClose(); });
    }

    public Mediation getMediationManager() {
        return mediation;
    }
}
