package com.seldenix.ssp.ad.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seldenix.ssp.ad.base.RequestConfig;

import org.apache.http.HttpHost;

/**
 * The image loads of ImageLoadBuilder: shows the placeholder, then the image of url once loaded,
 * unless the view has been given another URL (or cleared) in the meantime.
 */
public class ImageLoader {

    /**
     * The view tag that holds the URL a view waits for; ImageLoadBuilder.clearTarget clears it.
     */
    public static final int TAG_URL = 1090453505;

    public static void load(Activity activity, Context context, final ImageView imageView, final String url,
                            boolean cacheFlag, boolean skipFlag, int width, int height, Bitmap placeholder,
                            int cornerRadius, float maxHeight, float maxRatio, Object tag, RequestConfig config,
                            int flags, int avgTypeFlag, HttpHost proxy, String errorUrl) {
        imageView.setTag(TAG_URL, url);
        if (placeholder != null) {
            imageView.setImageBitmap(placeholder);
        }
        com.seldenix.ssp.ad.image.ImageLoader.getInstance().load(url, new com.seldenix.ssp.ad.image.ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                if (loadedUrl != null && loadedUrl.equals(imageView.getTag(TAG_URL))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(String loadedUrl, Exception e) {
            }
        });
    }
}
