// Stand-in for the OneWay ad SDK (mobi.oneway): the splash ad.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.OneWayStandIn;
import mobi.oneway.export.enums.OnewaySdkError;

/** showSplashAd puts the ad into the container and reports it, then finishes after SHOW_MS. */
public class OWSplashAd {
    static final long SHOW_MS = 5000;
    private final Activity activity;
    private final OWSplashAdListener listener;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadSplashAd() {
        OneWayStandIn.post(() -> {
            if (OneWayStandIn.noFill) {
                listener.onAdError(OnewaySdkError.NO_FILL, "no fill");
                return;
            }
            listener.onAdReady();
        });
    }

    public void showSplashAd(ViewGroup container) {
        container.addView(OneWayStandIn.view(activity, listener::onAdClick));
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdFinish, SHOW_MS);
    }
}
