package com.seldenix.ssp.ad.api.listener;

import com.seldenix.ssp.ad.bean.LMAdInfo;

/**
 * Interaction listener of an interstitial or full screen video ad.
 */
public interface AdInteractionListener {
    void onAdShow(LMAdInfo info);

    void onAdClick();

    void onAdDismiss();

    void onSkippedVideo();

    void onAdPlayError(int code, String msg);

    default void onRenderFail(int code, String msg) { onAdPlayError(code, msg); }

    default void onAdError(int code, String msg) { onAdPlayError(code, msg); }
}
