// Stand-in for the Mintegral ad SDK (com.mbridge): the banner view; a load puts the ad in it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mbridge.msdk.MtgStandIn;

public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made: after a post the banner fills with a plain view, reports success, then
     * impression once attached.
     */
    public void load() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            View ad = MtgStandIn.view(getContext(), () -> listener.onClick(ids));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onLoadSuccessed(ids);
            MtgStandIn.onShown(ad, () -> listener.onLogImpression(ids));
        });
    }

    /**
     * The token is ignored; this loads exactly as load() does.
     */
    public void loadFromBid(String token) {
        load();
    }
}
