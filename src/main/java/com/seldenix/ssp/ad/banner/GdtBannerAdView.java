/*
 * Wraps the UnifiedBannerView so the loader can pass it to base-class callbacks and listener
 * lookups.
 */
package com.seldenix.ssp.ad.banner;

import com.qq.e.ads.banner2.UnifiedBannerView;

public class GdtBannerAdView extends AbstractBannerAd {
    public UnifiedBannerView unifiedBannerView = null;

    public GdtBannerAdView(UnifiedBannerView unifiedBannerView) {
        this.unifiedBannerView = unifiedBannerView;
    }
}
