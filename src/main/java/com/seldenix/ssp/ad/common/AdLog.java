/*
 * Sends info and error messages to Logcat under one shared tag, only while DebugConfig reports
 * debug mode as on.
 */
package com.seldenix.ssp.ad.common;

import android.util.Log;

import com.seldenix.ssp.ad.utils.DebugConfig;

public class AdLog {
    public static String TAG = "ADallianceLog";

    public static void logInfo(Object object) {
        if (DebugConfig.isDebugEnabled()){
            Log.i(TAG, object.toString());
        }
    }

    public static void logError(Object object) {
        if (DebugConfig.isDebugEnabled()) {
            Log.e(TAG, object.toString());
        }
    }
}
