// Stand-in for Tencent X5 (TBS) QbSdk: no X5 core can be had here, so pages use the system WebView and init reports that.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static final Map<String, Object> settings = new HashMap<>();

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        /** isX5 is false: the system WebView is used. */
        void onViewInitFinished(boolean isX5);
    }
}
