/*
 * KsFullScreenAd creates one of these per load as its holder.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class PangleNativeAdHolder extends AdHolderBase {
    public TTNativeExpressAd ttExpressAd = null;
}
