package com.seldenix.ssp.ad.common;

import java.nio.charset.StandardCharsets;

public class CodecUtil {

    // The UTF-8 bytes of a request body.
    public static byte[] encodeToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
