/*
 * Forwards event names to AdReporter with zeros for the other arguments, through either the static
 * method or the instance method, skipping activation and app_launch. A null event throws
 * NullPointerException.
 */
package com.seldenix.ssp.ad.tracking;

import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.common.KLog;

public class KeyEventReporter  implements EventReporter{

    public static void reportKeyEvent(String event) {
        // 过滤掉激活和启动事件
        if (!event.equals("activation") && !event.equals("app_launch")) {

            AdReporter.getInstance().reportEvent(0,0,event,0);
            KLog.logInfo("ADallianceLog", "关键行为事件上报 "+ event);

        }
    }

    @Override
    public void report(String event) {
        reportKeyEvent(event);
    }
}
