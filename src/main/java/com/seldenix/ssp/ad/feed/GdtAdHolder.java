/*
 * Express-ad holder that adds one NativeExpressADView field, null until something assigns it.
 */
package com.seldenix.ssp.ad.feed;

import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtAdHolder extends AbstractExpressAd {

    public NativeExpressADView gdtAdView = null;

}
