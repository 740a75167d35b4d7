// Stand-in for the GDT SDK.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.GdtStandIn;

/** Loads on fetchAdOnly; showAd puts the ad into the container, and it dismisses after SHOW_MS. */
public class SplashAD {
    static final long SHOW_MS = 5000;
    private final Context context;
    private final SplashADListener listener;

    /**
     * The posId and fetchDelay are ignored in this stub, and the dismiss comes after the fixed
     * SHOW_MS.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GdtStandIn.post(() -> {
            if (GdtStandIn.noFill) listener.onNoAD(GdtStandIn.noFillError());
            else listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
        });
    }

    public void showAd(ViewGroup container) {
        View view = GdtStandIn.adView(context, null, listener::onADClicked);
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, SHOW_MS);
    }

    public int getECPM() {
        return GdtStandIn.price;
    }
}
