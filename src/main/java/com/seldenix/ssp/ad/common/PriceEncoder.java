package com.seldenix.ssp.ad.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PriceEncoder {

    // The win price as it goes into an auction notice URL.
    public static String encode(String price) throws UnsupportedEncodingException {
        return URLEncoder.encode(price, "utf-8");
    }
}
