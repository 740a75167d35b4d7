/*
 * Holds a TTNativeExpressAd together with the AdHolderBase state.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class PangleExpressAdHolder extends AdHolderBase {
    public TTNativeExpressAd ttExpressAd = null;
}
