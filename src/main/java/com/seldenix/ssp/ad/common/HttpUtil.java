/*
 * Reads an HttpURLConnection response body fully into memory, as bytes or as a decoded string.
 * readString calls readBytes, then takes the charset from the Content-Type header, falling back to
 * UTF-8 when none is given.
 */
package com.seldenix.ssp.ad.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executors;

public class HttpUtil {

    public static String emptyString1 = "";
    public static String emptyString2 = "";

    static {
        Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "BIDDING_THREAD"));
        new Handler(Looper.getMainLooper());
    }

    public static byte[] readBytes(HttpURLConnection urlConnection) throws IllegalStateException,
            IOException {
        InputStream inputStream;
        byte[] respon_byte;
        inputStream = urlConnection.getInputStream();
        ByteArrayOutputStream bytestreams = new ByteArrayOutputStream();

        try {
            int ch;
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks until read returns a value no greater than zero; the stream
            // is closed in finally even if a read fails, and a failing close is ignored.
            while ((ch = inputStream.read(buffer)) > 0) {
                bytestreams.write(buffer, 0, ch);
            }
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
        }
        respon_byte = bytestreams.toByteArray();
        return respon_byte;
    }

    public static String readString(HttpURLConnection urlConnection) throws IOException {
        byte[] data = readBytes(urlConnection);
        if (data == null)
            return null;
        if (data.length == 0)
            return "";
        String charset = null;
        String responseString;
        try {
            String contentType = urlConnection.getContentType();
            // Example: "text/html; charset=ISO-8859-1; x=1" finds "charset=", takes the text after
            // its 8 characters, cuts at the next ";" and trims, giving "ISO-8859-1". Searching a
            // lowercased copy keeps the indexes valid for the original string.
            int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
            if (at >= 0) charset = contentType.substring(at + 8).split(";")[0].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (charset == null) {
            charset = "UTF-8";
        }
        // An unknown charset name throws UnsupportedEncodingException, an IOException, to the
        // caller.
        responseString = new String(data, charset);
        return responseString;
    }
}
