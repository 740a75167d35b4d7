// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/** Shown in a Dialog: exposure at once, a tap is a click, closing it is the close. */
public class ExpressInterstitialAd {
    private final Context context;
    private ExpressInterstitialListener listener;
    private boolean ready;

    /**
     * The ad place id is ignored here, so every place gets the same ad, whereas the Baidu SDK
     * requests an ad for the given place.
     */
    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.context = context;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        BaiduStandIn.post(() -> {
            if (BaiduStandIn.noFill) {
                listener.onNoAd(BaiduStandIn.NO_FILL, "no fill");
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

    public void show() {
        show((Activity) context);
    }

    public void show(Activity activity) {
        ready = false;
        BaiduStandIn.showDialog(activity, BaiduStandIn.adView(activity, null, listener::onAdClick), listener::onAdClose);
        listener.onADExposed();
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(String secondPrice) {
    }
}
