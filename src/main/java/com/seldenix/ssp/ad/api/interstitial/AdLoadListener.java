package com.seldenix.ssp.ad.api.interstitial;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.base.listener.ListenerHolder;

/**
 * Load listener of an interstitial or full screen video ad.
 */
public interface AdLoadListener extends AdBase {
    void onAdLoaded(ListenerHolder ad);
}
