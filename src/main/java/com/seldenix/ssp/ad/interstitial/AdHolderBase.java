/*
 * Base for ad holders that keep three callback references for one ad, all null until assigned. The
 * interaction listener is set through the ListenerHolder setter. The load and error callbacks have
 * no setters, so callers assign those public fields directly, and the getters return them as
 * stored.
 */
package com.seldenix.ssp.ad.interstitial;

import com.seldenix.ssp.ad.api.AdErrorCallback;
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
import com.seldenix.ssp.ad.base.listener.ListenerHolder;
import com.seldenix.ssp.ad.api.BaseVideoListener;
import com.seldenix.ssp.ad.dispatch.AbstractAd;

public abstract class AdHolderBase extends AbstractAd implements ListenerHolder {

    public AdInteractionListener listener = null;

    public BaseVideoListener loadCallback = null;

    public AdErrorCallback errorCallback = null;

    @Override
    public void setListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public AdErrorCallback getErrorCallback() {
        return this.errorCallback;
    }

    public AdInteractionListener getListener() {
        return this.listener;
    }

    public BaseVideoListener getLoadCallback() {
        return this.loadCallback;
    }
}
