/*
 * Holds a Kuaishou-independent express ad reference alongside the base holder state, null until
 * assigned.
 */
package com.seldenix.ssp.ad.interstitial2;

import com.seldenix.ssp.ad.interstitial.AdHolderBase;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ExpressAdHolder extends AdHolderBase {
    public TTNativeExpressAd expressAd = null;
}
