/*
 * Holds a TTNativeExpressAd next to the AdHolderBase callbacks; the field starts null.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TouTiaoInterstitialWrapper extends AdHolderBase {
    public TTNativeExpressAd expressAd = null;
}
