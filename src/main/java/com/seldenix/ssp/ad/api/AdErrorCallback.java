/*
 * A callback for one ad source's error, together with the error info it carries. onError is its
 * only abstract method, so a lambda can implement it. Every default method is just another name
 * that forwards to onError, so each implementation handles every name in one place.
 */
package com.seldenix.ssp.ad.api;

import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;

/**
 * Error of one ad source, with the source it came from. Callers use several names for the same
 * callback; each one forwards to onError.
 */
public interface AdErrorCallback {
    void onError(AdErrorFactory.AdError error, AdErrorInfo info);

    /**
     * Overriding any of these aliases bypasses onError for that name only.
     */
    default void onAdError(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onAdLoadError(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onAdLoadFailed(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onBiddingError(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onAdFail(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onFail(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onFailed(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onLoadFailed(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onLoadError(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void onAdFailed(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }

    default void notifyError(AdErrorFactory.AdError error, AdErrorInfo info) { onError(error, info); }
}
