// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface ISplashCardListener {
    Activity getActivity();

    void onSplashClickEyeClose();

    void onSplashEyeReady();

    void setSupportSplashClickEye(boolean support);
}
