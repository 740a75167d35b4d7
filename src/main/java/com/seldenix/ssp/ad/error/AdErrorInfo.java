/*
 * Each static factory delegates to create, so from, of, fromSdkInfo, fromSdkinfo and createInfo
 * all give the same result.
 */
package com.seldenix.ssp.ad.error;

import com.seldenix.ssp.ad.bean.Sdkinfo;

/**
 * Which ad source an error came from: the platform and its slot id, taken from the Sdkinfo.
 */
public class AdErrorInfo {
    private final String sdkId;
    private final String slotId;

    public AdErrorInfo(String sdkId, String slotId) {
        this.sdkId = sdkId;
        this.slotId = slotId;
    }

    public static AdErrorInfo create(Sdkinfo sdkInfo) {
        // A null Sdkinfo yields empty strings for both fields, never nulls; otherwise the slot id
        // is the source's ntagid.
        return sdkInfo == null ? new AdErrorInfo("", "") : new AdErrorInfo(sdkInfo.getSdkid(), sdkInfo.getNtagid());
    }

    public static AdErrorInfo from(Sdkinfo sdkInfo) { return create(sdkInfo); }

    public static AdErrorInfo fromSdkInfo(Sdkinfo sdkInfo) { return create(sdkInfo); }

    public static AdErrorInfo fromSdkinfo(Sdkinfo sdkInfo) { return create(sdkInfo); }

    public static AdErrorInfo of(Sdkinfo sdkInfo) { return create(sdkInfo); }

    public static AdErrorInfo createInfo(Sdkinfo sdkInfo) { return create(sdkInfo); }

    public String getSdkId() {
        return sdkId;
    }

    public String getSlotId() {
        return slotId;
    }
}
