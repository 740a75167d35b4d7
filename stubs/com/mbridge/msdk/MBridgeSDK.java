// Stand-in for the Mintegral ad SDK (com.mbridge): the SDK object MBridgeSDKFactory hands out.
package com.mbridge.msdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface MBridgeSDK {
    void updateDialogWeakActivity(WeakReference<Activity> activity);
}
