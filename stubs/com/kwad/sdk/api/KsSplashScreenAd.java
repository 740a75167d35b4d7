// Stand-in for the Kuaishou ad SDK (com.kwad): a splash ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Its view reports the show once on screen, then the show end after SHOW_MS; a tap is a click. */
public class KsSplashScreenAd {
    static final long SHOW_MS = 5000;

    KsSplashScreenAd() {
    }

    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm) {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = KsStandIn.view(context, v -> listener.onAdClicked());
        KsStandIn.onShown(view, () -> {
            listener.onAdShowStart();
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdShowEnd, SHOW_MS);
        });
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
