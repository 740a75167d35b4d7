package com.seldenix.ssp.ad.api;

/**
 * Video progress of an ad that plays one.
 */
public interface BaseVideoListener {
    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int code, String msg);
}
