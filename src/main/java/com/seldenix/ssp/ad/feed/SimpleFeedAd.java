/*
 * Feed ad type that adds nothing to AbstractExpressAd.
 */
package com.seldenix.ssp.ad.feed;

public class SimpleFeedAd extends AbstractExpressAd {
}
