/*
 * Wraps an inflated banner view in an AbstractBannerAd so it can be passed on.
 */
package com.seldenix.ssp.ad.banner;

import android.view.View;

public class NmBannerView extends AbstractBannerAd {
    public View view = null;

    public NmBannerView(View view) {
        this.view = view;
    }
}
