package com.seldenix.ssp.ad.convert;

import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.LMAdInfoPrice;
import com.seldenix.ssp.ad.bean.Sdkinfo;

/**
 * The ad info handed to the app when an ad is shown, taken from the source that showed it.
 */
public class AdDataConverter {

    public static LMAdInfo convert(Sdkinfo sdkInfo) {
        LMAdInfoPrice info = new LMAdInfoPrice();
        if (sdkInfo == null) {
            return info;
        }
        info.setPrice(sdkInfo.getSortPrice());
        info.setNtagid(sdkInfo.getNtagid());
        info.setOrigin(sdkInfo.getOriginid());
        info.setcRequestId(sdkInfo.getRequestId());
        info.setAdType(sdkInfo.getheadBiddingStatus());
        return info;
    }

    public static LMAdInfo fromSdkInfo(Sdkinfo sdkInfo) {
        return convert(sdkInfo);
    }
}
