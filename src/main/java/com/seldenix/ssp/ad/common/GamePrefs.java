/*
 * Static helpers around one SharedPreferences file named "yx_game", plus a network check and a
 * random number source. Each accessor opens the file on first use and caches it in the static
 * prefs field, so later calls reuse the same handle; initPrefs opens it eagerly.
 * markFirstLaunchDone does not open the file itself, so prefs must already have been set by
 * another call before it runs.
 */
package com.seldenix.ssp.ad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class GamePrefs {

    public static GamePrefs instance;

    /**
     * Shared by all static methods; null until the first accessor or initPrefs runs.
     */
    public static SharedPreferences prefs = null;

    public static String uploadAppListTimeKey = "UPLOAD_APPLIST_TIME";

    public static void putLong2(Context context, String key, long value) {
        if (GamePrefs.prefs == null) {
            GamePrefs.prefs = context.getSharedPreferences("yx_game",
                    Context.MODE_PRIVATE);
        }
        // commit writes to disk synchronously, so the value is persisted by the time this method
        // returns.
        GamePrefs.prefs.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        if (GamePrefs.prefs == null) {
            GamePrefs.prefs = context.getSharedPreferences("yx_game",
                    Context.MODE_PRIVATE);
        }
        long objV;
        objV = GamePrefs.prefs.getLong(key, def);
        return objV;
    }

    public static void markFirstLaunchDone() {
        SharedPreferences.Editor editor = GamePrefs.prefs.edit();
        editor.putBoolean("FIRST", false);
        editor.commit();
    }

    public static void putString2(Context context, String key, String value) {
        if (GamePrefs.prefs == null) {
            GamePrefs.prefs = context.getSharedPreferences("yx_game",
                    Context.MODE_PRIVATE);
        }
        GamePrefs.prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        if (GamePrefs.prefs == null) {
            GamePrefs.prefs = context.getSharedPreferences("yx_game",
                    Context.MODE_PRIVATE);
        }
        String objV;
        objV = GamePrefs.prefs.getString(key, def);
        return objV;
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized GamePrefs getInstance() {
        if (GamePrefs.instance == null) {
            GamePrefs.instance = new GamePrefs();
        }
        return GamePrefs.instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                    .getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static double randomDouble() {
        // A new Random is made per call; the result lies in [0.0, 1.0).
        return new Random().nextDouble();
    }

    public void initPrefs(Context context) {
        if (context == null) {
            return;
        }

        GamePrefs.prefs = context.getSharedPreferences("yx_game",
                Context.MODE_PRIVATE);
        GamePrefs.prefs.edit();
    }
}
