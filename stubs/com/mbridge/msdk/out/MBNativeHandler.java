// Stand-in for the Mintegral ad SDK (com.mbridge): the native ad, whose view the app builds from a Campaign.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MtgStandIn;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private NativeListener.NativeAdListener adListener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    /** The stand-in never redirects nor downloads, so it has nothing to track. */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void load() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                adListener.onAdLoadError("no fill");
                return;
            }
            adListener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> adListener.onAdClick(campaign));
        MtgStandIn.onShown(view, () -> adListener.onLoggingImpression(0));
    }
}
