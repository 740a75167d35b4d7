// Stand-in for Glide's RequestBuilder: decodes the image in the background and sets it on the view on the main thread; a resource id is set at once.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last request made for each view; an older one that finishes later is dropped. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Object model;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public void into(ImageView view) {
        LATEST.put(view, this);
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = decode((String) model);
            MAIN.post(() -> {
                if (LATEST.get(view) == this) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    /** Returns null when the model is null or the image cannot be read. */
    private static Bitmap decode(String urlOrPath) {
        if (urlOrPath == null) {
            return null;
        }
        if (!urlOrPath.startsWith("http://") && !urlOrPath.startsWith("https://")) {
            return BitmapFactory.decodeFile(urlOrPath);
        }
        try (InputStream in = new URL(urlOrPath).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
