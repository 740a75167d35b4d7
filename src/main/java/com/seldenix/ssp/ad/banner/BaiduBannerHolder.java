/*
 * Banner result carrying a Baidu AdView plus the inherited listener slots.
 */
package com.seldenix.ssp.ad.banner;

import com.baidu.mobads.sdk.api.AdView;

public class BaiduBannerHolder extends AbstractBannerAd {

    public AdView adView = null;

    public BaiduBannerHolder(AdView adView) {
        this.adView = adView;
    }
}
