package com.seldenix.ssp.ad.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.seldenix.ssp.ad.common.ImageLoadTask;

import java.io.IOException;

/**
 * Loads the creatives of the SDK's own ads from their URLs in the background and answers on the
 * main thread. Loaded bitmaps are kept in memory, so a load(url) ahead of time makes the later
 * load with a callback answer at once.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url, Exception e);
    }

    public static ImageLoader instance;

    public final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(String url) {
        load(url, null);
    }

    public void loadImage(String url, ImageLoadCallback callback) {
        load(url, callback);
    }

    public void load(final String url, final ImageLoadCallback callback) {
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(url, cached);
            }
            return;
        }
        new ImageLoadTask(url) {
            @Override
            public void onImageLoaded(Drawable drawable) {
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                if (callback == null) {
                    return;
                }
                if (bitmap != null) {
                    callback.onSuccess(url, bitmap);
                } else {
                    callback.onFailure(url, new IOException("image not loaded: " + url));
                }
            }
        }.execute();
    }
}
