/*
 * A stream ad's load listener, handed an interaction listener through bindAd.
 */
package com.seldenix.ssp.ad.api.stream;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.callback.AdInteractionListener;

public interface StreamAdListener extends AdBase {

    void bindAd(AdInteractionListener listener);
}
