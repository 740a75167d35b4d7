package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;

/**
 * Load listener of a reward video ad.
 */
public interface AdEventListener extends AdBase {
    void onAdLoaded(InterstitialAd2 ad);
}
