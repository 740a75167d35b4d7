/*
 * Empty slot subclass that BiddingSplashAd creates on each load.
 */
package com.seldenix.ssp.ad.splash;

public class SplashSlot extends SplashListenerBase {

}
