package com.seldenix.ssp.ad.util;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * The Mintegral bid response of the banner being bid for, until its ad is loaded.
 */
public class BidResponseStore {

    public static BidResponsed bidResponse;
}
