// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

/** show puts the ad into the container and reports it, then dismisses after BaiduStandIn.SPLASH_MS. */
public class SplashAd {
    private final Context context;
    private final SplashInteractionListener listener;
    private boolean ready;

    /**
     * The ad place id and the request parameters are ignored here, whereas the Baidu SDK uses them
     * to request the splash ad.
     */
    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        BaiduStandIn.post(() -> {
            if (BaiduStandIn.noFill) {
                listener.onAdFailed("no fill");
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(BaiduStandIn.adView(context, null, listener::onAdClick));
        listener.onAdPresent();
        BaiduStandIn.postDelayed(listener::onAdDismissed, BaiduStandIn.SPLASH_MS);
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(String secondPrice) {
    }
}
