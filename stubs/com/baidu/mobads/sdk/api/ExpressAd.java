// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** render() reports success; the view reports its exposure once on screen; a tap is a click. */
class ExpressAd implements ExpressResponse {
    private final Context context;
    private ExpressInteractionListener listener;
    private View view;

    ExpressAd(Context context) {
        this.context = context;
    }

    public void render() {
        BaiduStandIn.post(() -> { if (listener != null) listener.onAdRenderSuccess(getExpressAdView(), view.getWidth(), view.getHeight()); });
    }

    public View getExpressAdView() {
        if (view == null) {
            view = BaiduStandIn.adView(context, () -> { if (listener != null) listener.onAdExposed(); },
                    () -> { if (listener != null) listener.onAdClick(); });
        }
        return view;
    }

    public void bindInteractionActivity(Activity activity) {
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(String secondPrice) {
    }
}
