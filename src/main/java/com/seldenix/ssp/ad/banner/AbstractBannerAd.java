/*
 * Base for banner results holding a banner event listener and an error callback; both start null,
 * so BaiduBannerAd null-checks them before forwarding show, click, close and error events.
 */
package com.seldenix.ssp.ad.banner;

import com.seldenix.ssp.ad.api.AdErrorCallback;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.banner.BannerEventListener;
import com.seldenix.ssp.ad.dispatch.AbstractAd;

abstract public class AbstractBannerAd extends AbstractAd implements AdResult {


    public BannerEventListener primaryListener = null;

    public AdErrorCallback secondaryListener = null;

    public AdErrorCallback getSecondaryListener() {
        return secondaryListener;
    }

    public BannerEventListener getPrimaryListener() {
        return primaryListener;
    }

}
