// Stand-in for the OneWay ad SDK (mobi.oneway): the feed ad loader.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.OneWayStandIn;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class OWFeedAd {
    public OWFeedAd(Activity activity, String placementId) {
    }

    public void load(OWFeedAdListener listener) {
        // Unlike the SDK, which requests ads for the placement over the network, this answers
        // every load with one fixed ad on the next main-looper turn.
        OneWayStandIn.post(() -> {
            if (OneWayStandIn.noFill) {
                listener.onError(OnewaySdkError.NO_FILL, "no fill");
                return;
            }
            listener.onAdLoad(Collections.singletonList(new FeedAd()));
        });
    }

    /** The stand-in's feed ad has a title and no pictures (empty URLs). */
    private static class FeedAd implements IFeedAd {
        @Override
        public String getTitle() {
            return "Ad";
        }

        @Override
        public String getIconImage() {
            return "";
        }

        @Override
        public List<String> getImages() {
            return Collections.singletonList("");
        }

        @Override
        public void handleAdEvent(ViewGroup adView, OWFeedAdEventListener listener) {
            adView.setOnClickListener(v -> listener.onClicked(this));
            OneWayStandIn.onShown(adView, () -> listener.onExposured(this));
        }
    }
}
