/*
 * Reads and writes strings in a named SharedPreferences file, using "configuration" when the name
 * is null or empty. Every call reopens the file by name and stores it in the static prefs field,
 * so that field holds the file used most recently.
 */
package com.seldenix.ssp.ad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtil {
    public static SharedPreferences prefs=null;

    public static SharedPreferences getPrefs(Context context,String configurationName) {
        if (TextUtils.isEmpty(configurationName))
            prefs = context.getSharedPreferences("configuration",
                    Context.MODE_PRIVATE);
        else
            prefs = context.getSharedPreferences(configurationName,
                    Context.MODE_PRIVATE);
        return prefs;
    }
    public static String getString2(Context context, String configurationName,
                                    String key) {
        prefs = getPrefs(context,configurationName);
        // A missing key yields an empty string.
        return prefs.getString(key, "");
    }
    public static void putString(Context context, String configurationName,
                                 String key, String val) {
        SharedPreferences.Editor editor = getPrefs(context,configurationName).edit();
        editor.putString(key, val);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
