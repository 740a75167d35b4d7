/*
 * Callback that hands an event name to a reporter.
 */
package com.seldenix.ssp.ad.tracking;

public interface EventReporter {
    //事件上报接口

      void report(String eventName);

}
