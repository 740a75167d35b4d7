package com.seldenix.ssp.ad.banner;

/**
 * Whether the cached Mintegral bidding banner has been shown.
 */
public class SdkConfig2 {

    public static boolean cachedBannerShown;
}
