// Stand-in for the Mintegral ad SDK (com.mbridge): the reward video loaded from a bid.
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void loadFromBid(String token) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid(String token) {
        show();
    }
}
