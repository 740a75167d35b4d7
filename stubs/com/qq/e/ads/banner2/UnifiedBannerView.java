// Stand-in for the GDT SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.GdtStandIn;

/** The banner itself: a load puts the ad view inside it; exposure is reported once it is on screen. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(() -> {
            if (GdtStandIn.noFill) {
                listener.onNoAD(GdtStandIn.noFillError());
                return;
            }
            listener.onADReceive();
            removeAllViews();
            addView(GdtStandIn.adView(getContext(), listener::onADExposure, listener::onADClicked));
        });
    }

    public void setRefresh(int seconds) {
    }
}
