/*
 * Holds one MBBannerView as an AbstractBannerAd, so base-class listeners can be attached to it.
 */
package com.seldenix.ssp.ad.banner;

import com.mbridge.msdk.out.MBBannerView;

public class MtgBannerHolder extends AbstractBannerAd {
    public MBBannerView bannerView = null;

    public MtgBannerHolder(MBBannerView bannerView) {
        this.bannerView = bannerView;
    }
}
