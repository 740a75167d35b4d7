/*
 * Empty concrete slot that adds nothing to SplashListenerBase.
 */
package com.seldenix.ssp.ad.splash;

public class SplashDefaultSlot extends SplashListenerBase {
}
