package com.seldenix.ssp.ad.base.listener;

import com.seldenix.ssp.ad.api.listener.AdInteractionListener;

/**
 * A loaded interstitial ad: the app sets its interaction listener here.
 */
public interface ListenerHolder {
    void setListener(AdInteractionListener listener);
}
