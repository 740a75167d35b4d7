package com.seldenix.ssp.ad.widget;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream, if any, and ignores an error in closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
