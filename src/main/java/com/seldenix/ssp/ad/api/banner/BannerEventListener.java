/*
 * onAdLoaded defaults to onAdShow and onAdError to onRenderFail. Implementing the four abstract
 * methods therefore covers all six callbacks.
 */
package com.seldenix.ssp.ad.api.banner;

import com.seldenix.ssp.ad.bean.LMAdInfo;

/**
 * Interaction listener of a banner ad.
 */
public interface BannerEventListener {
    void onAdShow(LMAdInfo info);

    void onAdClick();

    void onAdClose();

    void onRenderFail(int code, String msg);

    default void onAdLoaded(LMAdInfo info) { onAdShow(info); }

    default void onAdError(int code, String msg) { onRenderFail(code, msg); }
}
