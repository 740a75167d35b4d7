// Stand-in for the Beizi ad SDK (com.beizi): the splash ad.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** show puts the ad into the container and reports it, then closes after SHOW_MS. */
public class SplashAd {
    static final long SHOW_MS = 5000;
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeoutMillis) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        BeiziStandIn.post(() -> {
            if (BeiziStandIn.noFill) {
                listener.onAdFailedToLoad(BeiziStandIn.NO_FILL);
                return;
            }
            listener.onAdLoaded();
        });
    }

    public void show(ViewGroup container) {
        container.addView(BeiziStandIn.view(container.getContext(), listener::onAdClicked));
        listener.onAdShown();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdClosed, SHOW_MS);
    }

    public void reportNotShow() {
    }

    /** The stand-in's splash has no click-eye (shrunk) mode. */
    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
    }

    public interface SplashClickEyeListener {
        void isSupportSplashClickEye(boolean support);

        void onSplashClickEyeAnimationFinish();
    }
}
