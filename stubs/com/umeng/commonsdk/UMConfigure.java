// Stand-in for UMeng's UMConfigure (common SDK, not on Maven Central): keeps the init values and a per-install UMID in the app's SharedPreferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // In this stub init only stores and logs these values, while the real call starts UMeng's
        // SDK.
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        if (logEnabled) {
            Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }

    public static String getUMIDString(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("umeng_common", Context.MODE_PRIVATE);
        String umid = prefs.getString("umid", null);
        if (umid == null) {
            umid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("umid", umid).apply();
        }
        return umid;
    }
}
