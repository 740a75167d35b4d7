/*
 * Callbacks for an ad's error with code and message, click, show and skip.
 */
package com.seldenix.ssp.ad.callback;

public interface AdEventListener {
    void onAdError(int code, String message);

    void onAdClick();

    void onAdShow();

    void onAdSkip();
}
