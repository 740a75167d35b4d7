/*
 * Holds a TTNativeExpressAd on top of the shared express ad type.
 */
package com.seldenix.ssp.ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtFeedAd extends AbstractExpressAd {
    public TTNativeExpressAd expressAd = null;
}
