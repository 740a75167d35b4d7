package com.seldenix.ssp.ad.api.listener;

import com.seldenix.ssp.ad.api.reward.AdInteractionListener;

/**
 * A loaded reward video ad: the app sets its interaction listener here.
 */
public interface InterstitialAd2 {
    void setInteractionListener(AdInteractionListener listener);
}
