// Stand-in for the Mintegral ad SDK (com.mbridge): the native advanced ad, a ready-made view.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.MtgStandIn;

import org.json.JSONObject;

public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private NativeAdvancedAdListener listener;
    private ViewGroup adViewGroup;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        ids = new MBridgeIds(placementId, unitId);
        adViewGroup = new FrameLayout(activity);
    }

    /**
     * These setters do nothing in this stub, whereas the SDK applies size, close button, mute,
     * loop and style to the ad view.
     */
    public void setNativeViewSize(int width, int height) {
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int state) {
    }

    public void setViewElementStyle(JSONObject style) {
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            View ad = MtgStandIn.view(activity, () -> listener.onClick(ids));
            adViewGroup.addView(ad);
            listener.onLoadSuccessed(ids);
            MtgStandIn.onShown(ad, () -> listener.onLogImpression(ids));
        });
    }

    /**
     * The token is ignored here, while the SDK loads the ad the bid won.
     */
    public void loadByToken(String token) {
        load();
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }
}
