/*
 * Turns an input string into a URL-safe Base64 token. The first eight characters become an id that
 * is XOR-masked with an HMAC-SHA1 digest of the secret bytes, and a second HMAC over the id and
 * the secret yields a short check value. Any exception makes sign return null.
 */
package com.seldenix.ssp.ad.common;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class UrlSigner {

    // Output layout: 8 masked id bytes, 4 bytes of HMAC, then the payload, Base64 made URL-safe
    public static String sign(String data) {
        try {
            byte[] secretKey = "".getBytes();
            Mac hmac = Mac.getInstance("HmacSHA1");

            SecretKeySpec part1Key = new SecretKeySpec("".getBytes(), "HmacSHA1");
            SecretKeySpec part2Key = new SecretKeySpec("".getBytes(), "HmacSHA1");

            String uuid="";
            // Input of 8 or more characters uses only its first 8 as the id; shorter input gets a
            // prefix from a loop run 8 minus its length times, e.g. 5 times for a 3-character
            // input.
            if(data.length() >= 8){
                uuid = data.substring(0, 8);
            } else {
                String temp = "";
                for(int i = 0; i < 8 - data.length(); i++){
                    temp = temp + "";
                }
                uuid = temp + data;
            }

            byte[] xx = uuid.getBytes();
            hmac.reset();
            hmac.init(part1Key);
            hmac.update(secretKey);
            // Only the first 8 bytes of this digest are used, as the mask for the id.
            byte[] key = java.util.Arrays.copyOf(hmac.doFinal(), 20);
            byte[] sig = new byte[8];

            for (int i = 0; i < 8; i++) {
                sig[i] = (byte) (key[i] ^ xx[i]);
            }

            // The check value covers the unmasked id followed by the secret bytes, and only its
            // first 4 bytes are kept.
            byte[] secret = new byte[8 + secretKey.length];
            System.arraycopy(xx, 0, secret, 0, 8);
            System.arraycopy(secretKey, 0, secret, 8, secretKey.length);

            hmac.reset();
            hmac.init(part2Key);
            hmac.update(secret);
            byte[] hmacResult= Arrays.copyOf(hmac.doFinal(),4);

            byte[] outputBytes = new byte[sig.length + hmacResult.length + secretKey.length];
            System.arraycopy(sig, 0, outputBytes, 0, sig.length);
            System.arraycopy(hmacResult, 0, outputBytes, sig.length, hmacResult.length);
            System.arraycopy(secretKey, 0, outputBytes, sig.length + hmacResult.length, secretKey.length);

            String base64SingedUrl = toUrlSafe(new String(Base64.encodeBase64(outputBytes), ""));
            return base64SingedUrl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps '+' to '-' and '/' to '_', the URL-safe Base64 alphabet.
     */
    public static String toUrlSafe(String str) {
        return str.replace('+', '-').replace('/', '_').replace("", "").replace("", "");
    }
}
