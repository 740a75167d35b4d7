// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationFullScreenManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();
}
