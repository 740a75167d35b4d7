package com.seldenix.ssp.ad.utils;

/**
 * The SDK's debug switch, set from the init config; AdLog prints only while it is on.
 */
public class DebugConfig {

    public static boolean debug;

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }
}
