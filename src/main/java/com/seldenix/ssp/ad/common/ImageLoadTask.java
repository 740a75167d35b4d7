/*
 * Downloads an image on an AsyncTask worker thread and hands the result to a subclass on the main
 * thread. doInBackground reads the whole response at the URL into memory, decodes it into a Bitmap
 * and wraps it in a Drawable; onPostExecute then passes that Drawable to onImageLoaded.
 */
package com.seldenix.ssp.ad.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
    public String url;

    public ImageLoadTask(String path) {
        url = path;
    }

    @Override
    public Drawable doInBackground(Void... objects) {
        Drawable drawable = null;
        try {
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[4096];
            while ((nRead = input.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            byte[] img = buffer.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(img,0,img.length);
            drawable = new BitmapDrawable(bmp);
            input.close();
            buffer.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
       // On a malformed URL or an I/O error the exception is printed and null is returned, so
       // onImageLoaded receives null.
       return  drawable;
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        onImageLoaded(drawable);
    }

    /**
     * Implemented by subclasses; called on the main thread with the decoded image or null.
     */
    public  abstract  void onImageLoaded(Drawable drawable);
}
