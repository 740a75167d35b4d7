/*
 * Holds a UnifiedInterstitialAD next to the AdHolderBase callbacks; the handler makes one for each
 * load.
 */
package com.seldenix.ssp.ad.interstitial;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GdtInterstitialAdWrapper extends AdHolderBase {

    public UnifiedInterstitialAD ad = null;

    public GdtInterstitialAdWrapper(UnifiedInterstitialAD ad) {
        this.ad = ad;
    }
}
