/*
 * Streams an HTTP response body into a file on a new thread, creating the parent folders first. A
 * handler tied to the main looper delivers the outcome, so onComplete and onFailure run on the
 * main thread, not on the worker.
 */
package com.seldenix.ssp.ad.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载推广应用的安装包：后台线程写入 dir/fileName，结果在主线程回调
 */
public class ApkDownloader {

    public interface DownloadCallback {
        void onComplete(String filePath);

        void onFailure(Exception e);
    }

    public static void download(final String url, final String dir, final String fileName, final DownloadCallback callback) {
        // Bound explicitly to the main looper, so download can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, fileName);
                HttpURLConnection connection = null;
                try {
                    file.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200, for example 204 or 206, is sent down the failure
                    // path.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("download failed, http " + connection.getResponseCode() + ": " + url);
                    }
                    // try-with-resources closes both streams before the success post, so the file
                    // is fully written when onComplete gets its path.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    // A partly written file is deleted on any failure, including a non-200 status,
                    // before onFailure is posted.
                    file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
