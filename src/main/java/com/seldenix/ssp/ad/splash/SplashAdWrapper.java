/*
 * An empty subclass that inherits all of its behaviour from SplashListenerBase.
 */
package com.seldenix.ssp.ad.splash;

public class SplashAdWrapper extends SplashListenerBase {

}
