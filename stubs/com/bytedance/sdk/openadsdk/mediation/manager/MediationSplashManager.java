// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();
}
