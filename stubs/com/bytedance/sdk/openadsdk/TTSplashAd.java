// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    /**
     * SplashAd here ignores this listener, unlike the SDK, which reports click-eye events.
     */
    void setSplashClickEyeListener(ISplashClickEyeListener listener);

    void setSplashCardListener(ISplashCardListener listener);

    void splashClickEyeAnimationFinish();

    MediationSplashManager getMediationManager();

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
