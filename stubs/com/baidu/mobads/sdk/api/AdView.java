// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/** The banner: it loads once created, shows the ad inside itself, and reports the show once on screen. */
public class AdView extends RelativeLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        BaiduStandIn.post(() -> {
            if (listener == null) return;
            if (BaiduStandIn.noFill) {
                listener.onAdFailed("no fill");
                return;
            }
            listener.onAdReady(this);
            addView(BaiduStandIn.adView(context, () -> listener.onAdShow(new JSONObject()), () -> listener.onAdClick(new JSONObject())),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
