// Stand-in for the OneWay ad SDK (mobi.oneway): the reward video.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.OneWayStandIn;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardedAd {
    private final String placementId;
    private final OWRewardedAdListener listener;
    private boolean ready;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        OneWayStandIn.post(() -> {
            if (OneWayStandIn.noFill) {
                listener.onSdkError(OnewaySdkError.NO_FILL, "no fill");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the video through: shown, finished with the reward, then closed. */
    public void show(Activity activity, String tag) {
        ready = false;
        // No video plays here: show, finish and close run at once in one main-looper task, where
        // the SDK waits for the video to end.
        OneWayStandIn.post(() -> {
            listener.onAdShow(tag);
            listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED, placementId);
            listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
        });
    }
}
