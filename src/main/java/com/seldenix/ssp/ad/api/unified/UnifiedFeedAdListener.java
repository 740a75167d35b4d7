/*
 * Load listener of unified feed ads: all ads of one load.
 */
package com.seldenix.ssp.ad.api.unified;

import com.seldenix.ssp.ad.api.AdBase;

import java.util.List;

public interface UnifiedFeedAdListener extends AdBase {
    void onAdsLoaded(List<?> adsList);
}
