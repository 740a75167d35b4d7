// Stand-in for the Mintegral ad SDK (com.mbridge): the splash ad.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mbridge.msdk.MtgStandIn;

/** show puts the ad into the container and reports it, then dismisses after SHOW_MS. */
public class MBSplashHandler {
    static final long SHOW_MS = 5000;
    private static final int REQ_TYPE = 1;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    /**
     * canSkip and countdownSeconds are ignored in this stub, so there is no skip button and
     * onAdTick never comes, unlike the SDK's countdown.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                loadListener.onLoadFailed(ids, "no fill", REQ_TYPE);
                return;
            }
            ready = true;
            loadListener.onLoadSuccessed(ids, REQ_TYPE);
        });
    }

    public void preLoadByToken(String token) {
        preLoad();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReady(String token) {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(MtgStandIn.view(container.getContext(), () -> showListener.onAdClicked(ids)));
        showListener.onShowSuccessed(ids);
        new Handler(Looper.getMainLooper()).postDelayed(() -> showListener.onDismiss(ids, REQ_TYPE), SHOW_MS);
    }

    public void show(ViewGroup container, String token) {
        show(container);
    }
}
