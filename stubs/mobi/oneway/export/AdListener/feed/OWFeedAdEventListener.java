// Stand-in for the OneWay ad SDK (mobi.oneway): a feed ad's event listener.
package mobi.oneway.export.AdListener.feed;

import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdEventListener {
    void onExposured(IFeedAd ad);

    void onClicked(IFeedAd ad);
}
