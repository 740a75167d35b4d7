// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** A large-image express ad: render() reports success, the view reports its show once on screen, a tap is a click. */
class ExpressAd implements TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    ExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = TTAdSdk.adView(context, () -> { if (listener != null) listener.onAdShow(view, 2); },
                    () -> { if (listener != null) listener.onAdClicked(view, 2); });
        }
        return view;
    }

    public int getImageMode() {
        return 3;
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * Rendering always succeeds here, so onRenderFail is never called, unlike the real SDK, where
     * render can fail.
     */
    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null) listener.onRenderSuccess(getExpressAdView(), slot.expressWidth, slot.expressHeight);
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }
}
