package com.seldenix.ssp.ad.interstitial2;

import com.seldenix.ssp.ad.interstitial.AdHolderBase;

/**
 * A holder type for the interstitial flow. All of its behaviour comes from AdHolderBase.
 */
public class InterstitialListenerHolder extends AdHolderBase {
}
