/*
 * Carries one TTFeedAd alongside the NativeAdItem fields that the loader fills in.
 */
package com.seldenix.ssp.ad.nativead;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public class TtFeedAdView extends NativeAdItem {

    public TTFeedAd feedAd = null;

    public TtFeedAdView(TTFeedAd ad) {
        super();
        this.feedAd = ad;
    }
}
