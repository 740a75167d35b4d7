/*
 * Implements AdLoaderFactory so that each createLoader call returns a new AdDispatcher bound to
 * the given Activity.
 */
package com.seldenix.ssp.ad.bidding;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdLoaderFactory;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;

public class ActivityBidFactory implements AdLoaderFactory {
    public ActivityBidFactory() {
    }

    @Override
    public AdLoader createLoader(Activity activity) {
        return new AdDispatcher(activity);
    }
}
