/*
 * Forwards each log message to one KeyEventReporter created when the class loads, so every log
 * call reports through that same instance.
 */
package com.seldenix.ssp.ad.log;

import com.seldenix.ssp.ad.tracking.EventReporter;
import com.seldenix.ssp.ad.tracking.KeyEventReporter;

public final class LogDelegate {
    private static final EventReporter delegate = createDelegate();

    public static void log(String message){
        delegate.report(message);
    }

    private static EventReporter createDelegate() {
        return new KeyEventReporter();
    }
}
