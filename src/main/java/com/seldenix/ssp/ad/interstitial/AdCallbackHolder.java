/*
 * Holder that adds a TTNativeExpressAd reference, initially null, to AdHolderBase.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class AdCallbackHolder extends AdHolderBase {
    public TTNativeExpressAd ttExpressAd = null;
}
