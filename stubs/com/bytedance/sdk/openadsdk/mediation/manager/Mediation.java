// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** An ad's mediation side: always ready, rendered as an express ad, priced at TTAdSdk.price when loaded. */
public class Mediation implements MediationNativeManager, MediationRewardManager, MediationFullScreenManager, MediationSplashManager {
    private final MediationAdEcpmInfo ecpm;

    public Mediation(String slotId) {
        this.ecpm = new MediationAdEcpmInfo(slotId, String.valueOf(TTAdSdk.price));
    }

    public boolean isReady() {
        return true;
    }

    public boolean isExpress() {
        return true;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return ecpm;
    }
}
