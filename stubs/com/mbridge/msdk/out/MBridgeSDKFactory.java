// Stand-in for the Mintegral ad SDK (com.mbridge): the SDK's entry point.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    // The stand-in opens no dialog of its own, so it needs no activity for one.
    private static final MBridgeSDK SDK = activity -> { };

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
