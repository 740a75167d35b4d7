package com.seldenix.ssp.ad.api;

import android.app.Activity;

/**
 * Gives the loader bound to an activity.
 */
public interface AdLoaderFactory {
    AdLoader createLoader(Activity activity);
}
