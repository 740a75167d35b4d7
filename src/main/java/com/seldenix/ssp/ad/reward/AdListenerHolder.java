/*
 * Holds one ad's interaction listener and error callback so that SDK callbacks can look them up
 * through the getters. The listener is set through the InterstitialAd2 setter, and errorCallback
 * can only be assigned through its public field. Both are null until assigned.
 */
package com.seldenix.ssp.ad.reward;

import com.seldenix.ssp.ad.api.AdErrorCallback;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.dispatch.AbstractAd;

public abstract class AdListenerHolder extends AbstractAd implements InterstitialAd2 {
    public AdInteractionListener interactionListener = null;
    public AdErrorCallback errorCallback = null;

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public AdErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
