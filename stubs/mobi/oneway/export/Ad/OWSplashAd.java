// Stand-in for the OneWay ad SDK (mobi.oneway): the splash ad.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.OneWayStandIn;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashAd {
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
    }
}
