package com.seldenix.ssp.ad.banner;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Holds a TT express ad reference for a banner.
 */
public class BannerAdView extends AbstractBannerAd {

    /**
     * Starts null; TtBannerAd never assigns it.
     */
    public TTNativeExpressAd expressAd = null;
}
