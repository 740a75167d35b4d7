/*
 * Adds a field for a TTNativeExpressAd to the shared express ad state; the field starts as null.
 */
package com.seldenix.ssp.ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtExpressAdWrapper extends AbstractExpressAd {
    public TTNativeExpressAd ttAd = null;
}
