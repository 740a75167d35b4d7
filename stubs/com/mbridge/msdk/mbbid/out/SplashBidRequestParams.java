// Stand-in for the Mintegral ad SDK (com.mbridge): a splash bid's request.
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams {
    final String placementId;
    final String unitId;

    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int countdownSeconds,
                                  int orientation, int zoomOut) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
