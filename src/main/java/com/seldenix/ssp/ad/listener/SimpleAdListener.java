/*
 * Callbacks for an ad's error with code and message, click and show.
 */
package com.seldenix.ssp.ad.listener;

public interface SimpleAdListener {

    void onAdError(int code, String message);

    void onAdClick();

    void onAdShow();
}
