/*
 * Adds no members of its own and acts only through its parent.
 */
package com.seldenix.ssp.ad.splash;

public class SplashSlot2 extends SplashListenerBase {

}
