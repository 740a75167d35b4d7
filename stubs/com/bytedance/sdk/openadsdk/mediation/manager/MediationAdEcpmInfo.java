// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.UUID;

public class MediationAdEcpmInfo {
    private final String slotId;
    private final String ecpm;
    private final String requestId = UUID.randomUUID().toString();

    MediationAdEcpmInfo(String slotId, String ecpm) {
        this.slotId = slotId;
        this.ecpm = ecpm;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    /**
     * Always 1 in this stub, whatever ad it describes.
     */
    public int getReqBiddingType() {
        return 1;
    }

    public String getRequestId() {
        return requestId;
    }
}
