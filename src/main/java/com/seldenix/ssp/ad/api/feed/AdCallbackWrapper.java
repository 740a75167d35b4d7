package com.seldenix.ssp.ad.api.feed;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource;

import java.util.List;

/**
 * Load listener of express feed ads: all ads of one load.
 */
public interface AdCallbackWrapper extends AdBase {
    void onAdsLoaded(List<ExpressAdCallbackSource> ads);
}
