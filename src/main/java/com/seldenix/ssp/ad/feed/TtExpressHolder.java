/*
 * Express ad holder that also carries a TTNativeExpressAd, null until assigned.
 */
package com.seldenix.ssp.ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtExpressHolder extends AbstractExpressAd {
    public TTNativeExpressAd ttAd = null;
}
