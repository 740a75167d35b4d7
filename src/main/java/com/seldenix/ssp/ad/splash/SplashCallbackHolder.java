package com.seldenix.ssp.ad.splash;

/**
 * 开屏相关回调的容器。
 */
public class SplashCallbackHolder extends SplashListenerBase {
}
