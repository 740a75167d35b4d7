/*
 * Holder type extending AdHolderBase with an initially null TTNativeExpressAd field.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ExpressAdHolder extends AdHolderBase {
    public TTNativeExpressAd ttExpressAd = null;
}
