package com.seldenix.ssp.ad.api.splash;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.api.listener.AdListenerHolder;

/**
 * Load listener of a splash ad: the loaded ad, or the timeout of the whole load.
 */
public interface AdCallback extends AdBase {
    void onAdLoaded(AdListenerHolder ad);

    void onTimeout();
}
