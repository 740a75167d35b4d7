/*
 * Base for splash slots that holds an event listener and an error callback, both null until
 * assigned. Splash loaders check each one for null and fall back to their own listener when the
 * slot has none.
 */
package com.seldenix.ssp.ad.splash;

import com.seldenix.ssp.ad.api.AdErrorCallback;
import com.seldenix.ssp.ad.api.listener.AdEventListener;
import com.seldenix.ssp.ad.api.listener.AdListenerHolder;
import com.seldenix.ssp.ad.dispatch.AbstractAd;

public abstract class SplashListenerBase extends AbstractAd implements AdListenerHolder {
    public AdEventListener adListener = null;
    public AdErrorCallback errorCallback = null;

    @Override
    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    public AdErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public AdEventListener getAdListener() {
        return adListener;
    }

}
