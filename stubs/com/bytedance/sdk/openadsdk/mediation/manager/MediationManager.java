// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;

import java.util.List;

public interface MediationManager {
    /**
     * Does nothing in this stub; the SDK preloads the listed ads.
     */
    void preload(Context context, List<MediationPreloadRequestInfo> infos, int parallelNum, int requestIntervalS);
}
