/*
 * A SplashListenerBase subclass with no members of its own.
 */
package com.seldenix.ssp.ad.splash;

public class BasicSplashAd extends SplashListenerBase {

}
