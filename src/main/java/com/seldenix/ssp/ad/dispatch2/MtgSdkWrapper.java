/*
 * Single shared factory for Mintegral reward video handlers, reached through getInstance.
 */
package com.seldenix.ssp.ad.dispatch2;

import android.app.Activity;

import com.mbridge.msdk.out.MBRewardVideoHandler;

/**
 * Makes the Mintegral reward video handlers.
 */
public class MtgSdkWrapper {

    private static final MtgSdkWrapper instance = new MtgSdkWrapper();

    public static MtgSdkWrapper getInstance() {
        return instance;
    }

    public MBRewardVideoHandler createRewardHandler(Activity activity, String placementId, String unitId) {
        // The activity argument is not used; the handler is built from the two ids alone.
        return new MBRewardVideoHandler(placementId, unitId);
    }
}
