/*
 * Extends AbstractExpressAd with a TTNativeExpressAd field that is null until assigned.
 */
package com.seldenix.ssp.ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ExpressAdHolder extends AbstractExpressAd {
    public TTNativeExpressAd expressAd = null;
}
