// Stand-in for the Mintegral ad SDK (com.mbridge): a bid request, answered with the stand-in's price.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.MtgStandIn;

import java.util.UUID;

public class BidManager {
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
    }

    public BidManager(SplashBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /**
     * Answers with MtgStandIn.price and a random token, never reaching Mintegral's servers.
     */
    public void bid() {
        MtgStandIn.post(() -> {
            if (MtgStandIn.noFill) {
                listener.onFailed("no fill");
                return;
            }
            listener.onSuccessed(new BidResponsed(String.valueOf(MtgStandIn.price), UUID.randomUUID().toString()));
        });
    }
}
