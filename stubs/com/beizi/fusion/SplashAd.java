// Stand-in for the Beizi ad SDK (com.beizi): the splash ad.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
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
