/*
 * Express-ad holder that adds one TTNativeExpressAd field, null until something assigns it.
 */
package com.seldenix.ssp.ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtAdHolder extends AbstractExpressAd{
    public TTNativeExpressAd ttAd = null;
}
