// Stand-in for the Kuaishou ad SDK (com.kwad): a splash ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd {
    KsSplashScreenAd() {
    }

    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm) {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = KsStandIn.view(context, v -> listener.onAdClicked());
        KsStandIn.onShown(view, listener::onAdShowStart);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
