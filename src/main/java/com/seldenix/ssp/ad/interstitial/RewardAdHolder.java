/*
 * Concrete holder that adds nothing; RewardVideoAd2 creates one per load.
 */
package com.seldenix.ssp.ad.interstitial;

public class RewardAdHolder extends AdHolderBase {
}
