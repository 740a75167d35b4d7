/*
 * Empty subclass of SplashListenerBase; GroMoreSplashAd creates one for each load to hold its
 * callbacks.
 */
package com.seldenix.ssp.ad.splash;

public class SplashCallbackHolder2 extends SplashListenerBase {
}
