package com.raldador.youzi.ad;

import android.app.Application;

import com.raldador.youzi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts GroMore for the app and holds the ad work asked for before it is ready.
 */
public class GromoreHelper {
    private static boolean ready;
    private static final List<Runnable> pending = new ArrayList<>();

    /**
     * GroMore (its stand-in) has no init call of its own: once the app has given its id, it is
     * ready, and the work queued so far runs in the order it was posted.
     */
    public static void initGromore(Application application, String appId, String packageName) {
        AppUtils.logDebug("GromoreHelper", "initGromore: " + packageName + "，AdAppId=" + appId);
        ready = true;
        List<Runnable> queued = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : queued) {
            runnable.run();
        }
    }

    public static void post(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            pending.add(runnable);
        }
    }
}
