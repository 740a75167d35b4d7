// Stand-in for the AppLog SDK.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/** Keeps the config given at init and writes each event and header value to the log. */
public class a_2 {
    private static p config;

    public static void e(boolean value) {
    }

    public static void b(Context context, p initConfig) {
        config = initConfig;
        Log.i("AppLog", "init " + initConfig.appId + " channel " + initConfig.channel);
    }

    public static void f(String key, int value) {
        Log.i("AppLog", "header " + key + "=" + value);
    }

    public static void d(String event) {
        Log.i("AppLog", "event " + event + (config != null ? " app " + config.appId : ""));
    }
}
