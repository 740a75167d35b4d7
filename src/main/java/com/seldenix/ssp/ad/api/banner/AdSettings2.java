package com.seldenix.ssp.ad.api.banner;

import com.seldenix.ssp.ad.api.AdBase;

import java.util.List;

/**
 * Load listener of banner ads: all ads of one load.
 */
public interface AdSettings2 extends AdBase {
    void onAdsLoaded(List<?> ads);
}
