// Stand-in for the GDT SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.GdtStandIn;

/** An image interstitial (pattern type 1, no video) shown in a Dialog. */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(() -> {
            if (GdtStandIn.noFill) listener.onNoAD(GdtStandIn.noFillError());
            else listener.onADReceive();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        GdtStandIn.showDialog(activity, GdtStandIn.adView(activity, null, listener::onADClicked), listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getECPM() {
        return GdtStandIn.price;
    }

    /**
     * These three setters keep nothing in this stub, so media callbacks, video options and
     * verification options never reach the ad, unlike the SDK.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }
}
