/*
 * Extends AbstractExpressAd with one public View field, null until assigned.
 */
package com.seldenix.ssp.ad.feed;

import android.view.View;

public class FeedAdView extends AbstractExpressAd {
    public View view = null;
}
