// Stand-in for the OneWay ad SDK (mobi.oneway): a feed ad, whose view the app builds.
package mobi.oneway.export.feed;

import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;

public interface IFeedAd {
    String getTitle();

    String getIconImage();

    List<String> getImages();

    void handleAdEvent(ViewGroup adView, OWFeedAdEventListener listener);
}
