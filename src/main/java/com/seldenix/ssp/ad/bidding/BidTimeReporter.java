/*
 * Passes the current time in milliseconds to AdCacheManager.clearExpired.
 */
package com.seldenix.ssp.ad.bidding;

public class BidTimeReporter {
    public static void reportCurrentTime() {
        long currentTime = System.currentTimeMillis();
        AdCacheManager.getInstance().clearExpired(currentTime);
    }
}
