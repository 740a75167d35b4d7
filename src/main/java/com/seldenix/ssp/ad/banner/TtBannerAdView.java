/*
 * Holds a TTNativeExpressAd on an AbstractBannerAd wrapper; null until assigned.
 */
package com.seldenix.ssp.ad.banner;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtBannerAdView extends AbstractBannerAd {

    public TTNativeExpressAd expressAd = null;

}
