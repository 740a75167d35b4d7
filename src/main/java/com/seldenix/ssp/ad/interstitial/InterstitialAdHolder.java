/*
 * Holds a loaded interstitial's express ad alongside the base holder state.
 */
package com.seldenix.ssp.ad.interstitial;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 插屏广告
 */

public class InterstitialAdHolder extends AdHolderBase {
	public TTNativeExpressAd expressAd = null;
}
