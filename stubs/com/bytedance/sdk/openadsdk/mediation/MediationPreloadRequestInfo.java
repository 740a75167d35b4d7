// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo {
    public MediationPreloadRequestInfo(int adType, AdSlot slot, List<String> codeIds) {
    }
}
