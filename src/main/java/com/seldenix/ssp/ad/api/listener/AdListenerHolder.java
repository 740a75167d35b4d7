package com.seldenix.ssp.ad.api.listener;

/**
 * A loaded splash ad: the app sets its interaction listener here.
 */
public interface AdListenerHolder {
    void setAdListener(AdEventListener listener);
}
