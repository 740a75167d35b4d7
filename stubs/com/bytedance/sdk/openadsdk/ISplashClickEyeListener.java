// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean support);

    void onSplashClickEyeAnimationFinish();

    void onSplashClickEyeAnimationStart();
}
