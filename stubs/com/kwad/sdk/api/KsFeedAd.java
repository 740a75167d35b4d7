// Stand-in for the Kuaishou ad SDK (com.kwad): a feed ad, a ready-made view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private AdInteractionListener listener;

    KsFeedAd() {
    }

    /**
     * Every ad returns the shared KsStandIn.price, unlike Kuaishou, where each loaded ad reports
     * its own price.
     */
    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public View getFeedView(Context context) {
        View view = KsStandIn.view(context, v -> listener.onAdClicked());
        KsStandIn.onShown(view, () -> listener.onAdShow());
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
