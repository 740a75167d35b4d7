package com.seldenix.ssp.ad.common;

import android.util.Log;

/**
 * Writes debug and info messages to Logcat while debugEnabled is set, which it is by default, with
 * a tag built from the passed object.
 */
public class SdkLog extends Thread {

    public static boolean debugEnabled = true;
    public static final String TAG = SdkLog.class.getSimpleName();

    /**
     * Example: an instance of com.example.Player gives "AD_ALLIANCE_SDK_Player", while the String
     * "Net" gives "AD_ALLIANCE_SDK_Net". A null object logs an error and returns null.
     */
    public static String buildTag(Object obj) {
        if (obj == null) {
            Log.e(TAG, "getPureClassName() : object is null.");
            return null;
        }
        String className = obj.getClass().getName();
        String tag = "";
        if ("java.lang.String".equals(className)) {
            tag = "AD_ALLIANCE_SDK"  + "_" + obj.toString();
        } else {
            int index = className.lastIndexOf('.');
            if (index > 0) {
                tag = "AD_ALLIANCE_SDK" + "_" + className.substring(index + 1);
            } else {
                tag = "AD_ALLIANCE_SDK" + "_" + className;
            }
        }
        return tag;
    }

    public static void logDebug(Object obj, String content) {
        if (debugEnabled) {
            // Concatenating with "" makes a null content log as the text "null".
            Log.d(buildTag(obj), "" + content);
        }
    }

    public static void logInfo(Object obj, String content) {
        if (debugEnabled) {
            Log.i(buildTag(obj), "" + content);
        }
    }
}
