// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.Mediation;

/** Its view reports the show once on screen (after the pass that attached it), then the time over after TTAdSdk.SPLASH_MS; a tap is a click. */
class SplashAd implements TTSplashAd {
    private final Context context;
    private final Mediation mediation;
    private AdInteractionListener listener;
    private View view;

    SplashAd(Context context, String codeId) {
        this.context = context;
        this.mediation = new Mediation(codeId);
    }

    public View getSplashView() {
        if (view == null) {
            view = TTAdSdk.adView(context, () -> TTAdSdk.post(() -> {
                if (listener != null) listener.onAdShow(view, 2);
                TTAdSdk.postDelayed(() -> { if (listener != null) listener.onAdTimeOver(); }, TTAdSdk.SPLASH_MS);
            }), () -> { if (listener != null) listener.onAdClicked(view, 2); });
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
    }

    public void setSplashCardListener(ISplashCardListener listener) {
    }

    public void splashClickEyeAnimationFinish() {
    }

    public Mediation getMediationManager() {
        return mediation;
    }
}
