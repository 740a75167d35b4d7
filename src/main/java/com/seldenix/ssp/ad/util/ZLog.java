/*
 * Passes debug messages to AdLog.logInfo and errors to AdLog.logError, unchanged.
 */
package com.seldenix.ssp.ad.util;

import com.seldenix.ssp.ad.common.AdLog;

public class ZLog {

    public static void debug(String message) {
        AdLog.logInfo(message);
    }

    public static void error(String message) {
        AdLog.logError(message);
    }
}
