/*
 * Session object whose listener splash callbacks prefer over the plain listener.
 */
package com.seldenix.ssp.ad.splash;

public class SplashSession extends SplashListenerBase {

}
