package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.bean.LMAdInfo;

/**
 * Interaction listener of a reward video ad.
 */
public interface AdInteractionListener {
    void onAdExposure(LMAdInfo info);

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify();

    void onAdFinish();
}
