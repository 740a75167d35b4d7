// Stand-in for the MSA OAID SDK's MdidSdkHelper (vendor AAR, device service): accepts a non-empty certificate and answers with this device's OAID, a random id made once per process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    public static boolean InitCert(Context context, String certPem) {
        return certPem != null && !certPem.isEmpty();
    }

    /** Answers through listener before returning; 0 means the ids were delivered. */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              IIdentifierListener listener) {
        listener.onSupport(() -> isGetOAID ? OAID : null);
        return 0;
    }
}
