package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

/**
 * One tracking URL. __SDKID__ and __NTAGID__ in it are filled in when sdkid is empty.
 */
@Keep
public class Ca {

    private String url;
    private String sdkid;

    public String getUrl() {
        return url;
    }

    public String getSdkid() {
        return sdkid;
    }
}
