/*
 * Subclass of SplashListenerBase with no members of its own; each splash load creates one.
 */
package com.seldenix.ssp.ad.splash;

public class SplashAdListenerWrapper extends SplashListenerBase {
}
