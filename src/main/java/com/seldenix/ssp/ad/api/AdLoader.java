/*
 * Declares the calls an activity's loader offers for interstitial, splash, reward and express feed
 * ads. Each call takes the request's AdRequestParams and a listener, and the calls that place a
 * view also take a container.
 */
package com.seldenix.ssp.ad.api;

import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.api.splash.AdCallback;

/**
 * Loads the ads of one activity.
 */
public interface AdLoader {
    void loadAndShowInterstitialAd(AdRequestParams params, AdLoadListener listener);

    void loadSplashAd(AdRequestParams params, ViewGroup container, int timeout, AdCallback callback);

    void requestSplashStrategy(AdRequestParams params, ViewGroup container, int timeout, AdCallback callback);

    /**
     * Unlike the other two reward calls, this takes an interaction listener rather than a load
     * listener.
     */
    void loadParallelRewardAd(AdRequestParams params, AdInteractionListener listener);

    void loadExpressFeedAd(AdRequestParams params, ViewGroup container, AdCallbackWrapper callback);

    void preloadRewardAd(AdRequestParams params, AdEventListener listener);

    void loadAndShowRewardAd(AdRequestParams params, AdEventListener listener);
}
