package com.seldenix.ssp.ad.callback;

import com.seldenix.ssp.ad.api.AdBase;

public interface AdLoadListener extends AdBase {

    /**
     * Hands over the interaction listener to attach, on top of AdBase.
     */
    void bindAd(AdInteractionListener listener);
}
