/*
 * The three extra error methods default to onAdError with the same code, so a single override
 * handles every error path.
 */
package com.seldenix.ssp.ad.api.listener;

import com.seldenix.ssp.ad.bean.LMAdInfo;

/**
 * Interaction listener of a splash ad.
 */
public interface AdEventListener {
    void onAdShow(LMAdInfo info);

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();

    void onAdError(int code);

    default void onAdShowError(int code) { onAdError(code); }

    default void onAdShowFailed(int code) { onAdError(code); }

    default void onError(int code) { onAdError(code); }
}
