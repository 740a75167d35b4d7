/*
 * Holds one UnifiedInterstitialAD, with the listeners and callbacks that GdtInterstitialAd2 reads
 * coming from AdHolderBase.
 */
package com.seldenix.ssp.ad.interstitial2;

import com.seldenix.ssp.ad.interstitial.AdHolderBase;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GdtInterstitialAdWrapper extends AdHolderBase {

    public UnifiedInterstitialAD ad = null;

    public GdtInterstitialAdWrapper(UnifiedInterstitialAD ad) {
        this.ad = ad;
    }

}
