/*
 * Forwards a tagged message to KLog.logInfo and adds nothing to it.
 */
package com.seldenix.ssp.ad.util;

import com.seldenix.ssp.ad.common.KLog;

public class ZLogUtil {

    public static void log(String tag, String message) {
        KLog.logInfo(tag, message);
    }
}
